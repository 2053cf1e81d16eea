package com.example.gjb.itelxon;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.URLUtil;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

/**
 * Plays VIDEO_SAMPLE with standard controls and keeps the playback position when the activity is
 * recreated.
 */
public class VideoViewerActivity extends AppCompatActivity {

    // Constants
    private static final String PLAYBACK_TIME = "play_time";
    /**
     * This is a valid URL, so getMedia streams it. A bare name would instead be looked up under
     * res/raw.
     */
    private static final String VIDEO_SAMPLE = "https://www.w3schools.com/html/movie.mp4";

    // UI references
    private VideoView mVideoView;
    private TextView mBufferingTextView;

    // Track the current position of video playback
    private int mCurrentPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_viewer);

        mVideoView = findViewById(R.id.videoview);
        mBufferingTextView = findViewById(R.id.buffering_textview);

        // If there is a savedInstanceState, get the current playback position
        if (savedInstanceState != null) {
            // The position is in milliseconds. It is applied only once the player reports
            // prepared.
            mCurrentPosition = savedInstanceState.getInt(PLAYBACK_TIME);
        }

        // Set up a MediaController for the VideoView
        MediaController controller = new MediaController(this);
        controller.setMediaPlayer(mVideoView);
        // The controller must be attached to the VideoView so its buttons drive this player.
        mVideoView.setMediaController(controller);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The player is set up in onStart and released in onStop, so each visible period starts
        // from a fresh source. The position comes from mCurrentPosition.
        initializePlayer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // From API 24 a paused activity can still be visible in multi-window mode, so playback
        // keeps going until onStop. Older versions pause here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            mVideoView.pause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The position is kept first, then stopping playback frees the media resources while the
        // activity is not visible.
        mCurrentPosition = mVideoView.getCurrentPosition();
        releasePlayer();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Save the current playback position (in milliseconds) to the instance state bundle. From
        // API 28 this runs after onStop, which has released the player and kept its position.
        outState.putInt(PLAYBACK_TIME, Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? mCurrentPosition : mVideoView.getCurrentPosition());
    }

    private void initializePlayer() {
        // Show the "Buffering..." message while the video loads
        mBufferingTextView.setText("Buffering...");
        // The visibility constant is inherited from View. Any View subclass would give the same
        // value.
        mBufferingTextView.setVisibility(VideoView.VISIBLE);

        // Parse the media
        Uri mediaUri = getMedia(VIDEO_SAMPLE);
        // Set the URI for the VideoView
        mVideoView.setVideoURI(mediaUri);

        // Listener for onPrepared() event
        mVideoView.setOnPreparedListener(
                new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        // Hide buffering message
                        mBufferingTextView.setVisibility(VideoView.INVISIBLE);

                        // Resume video
                        if (mCurrentPosition > 0) {
                            mVideoView.seekTo(mCurrentPosition);
                        } else {
                            // Skipping to 1 shows the first frame of the video.
                            mVideoView.seekTo(1);
                        }
                        // Start playing!
                        mVideoView.start();
                    }
                });

        // Listener for onCompletion() event
        mVideoView.setOnCompletionListener(
                new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        Toast.makeText(VideoViewerActivity.this,  "Playback completed.", Toast.LENGTH_SHORT).show();
                        // Return the video position to the start.
                        mVideoView.seekTo(0);
                    }
                });

        // Listener for onError() event
        mVideoView.setOnErrorListener(
                new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                        mBufferingTextView.setText ("MediaPlayer.OnErrorListener: (" + String.valueOf(what) + "," + String.valueOf(extra) + ")");
                        // Returning false makes VideoView also call the completion listener, so
                        // the completion toast shows after an error too.
                        return false;
                    }
                });
    }

    private void releasePlayer() {
        mVideoView.stopPlayback();
    }

    // Get a Uri for the media sample regardless of whether that sample is
    // embedded in the app resources or available on the internet.
    private Uri getMedia(String mediaName) {
        // Anything that is not a valid URL is treated as a raw resource name in this package.
        if (URLUtil.isValidUrl(mediaName)) {
            // Media name is an external URL.
            return Uri.parse(mediaName);
        } else {
            // Media name is a raw resource embedded in the app.
            return Uri.parse("android.resource://" + getPackageName() + "/raw/" + mediaName);
        }
    }
}
