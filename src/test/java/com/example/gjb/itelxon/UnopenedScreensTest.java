/*
 * Exercises three screens on their own, without MainActivity or the harness's server: the
 * number-entry screen, configured through its static fields and checked for prompt, prefilled
 * value, input type and the results of Submit and Cancel; the video viewer, driven by invoking the
 * listeners its shadow captured through prepare, completion, error, a stop and restart, and
 * recreation; and the capture screen, checked only for a visible scanner view.
 */
package com.example.gjb.itelxon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

/** The screens that the host can open but nothing in the app does. */
@RunWith(RobolectricTestRunner.class)
public class UnopenedScreensTest {

    /**
     * Clicks every child of the entry field's parent whose text equals the label; each child there
     * must be a TextView or the cast throws.
     */
    private static void press(Activity screen, String label) {
        ViewGroup layout = (ViewGroup) screen.findViewById(R.id.editText).getParent();
        for (int i = 0; i < layout.getChildCount(); i++)
            if (((TextView) layout.getChildAt(i)).getText().toString().equals(label))
                layout.getChildAt(i).performClick();
    }

    @Test
    public void enterNumber() {
        // The screen reads these statics when it is built, so they must be set before
        // buildActivity.
        EnterNumberActivity.activityPrompt = "How Many?";
        EnterNumberActivity.initialValue = "3";
        EnterNumberActivity.inputMode = 1;
        EnterNumberActivity screen = Robolectric.buildActivity(EnterNumberActivity.class).setup().get();
        assertEquals("How Many?", ((TextView) screen.findViewById(R.id.input_prompt)).getText().toString());
        EditText field = screen.findViewById(R.id.editText);
        assertEquals("3", field.getText().toString());
        assertEquals(InputType.TYPE_CLASS_NUMBER, field.getInputType());

        field.setText("42");
        press(screen, "Submit");
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("42", shadowOf(screen).getResultIntent().getStringExtra("enteredValue"));

        // The statics set above still hold for this second instance; Cancel leaves an empty
        // string, not a missing extra.
        screen = Robolectric.buildActivity(EnterNumberActivity.class).setup().get();
        press(screen, "Cancel");
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertEquals("", shadowOf(screen).getResultIntent().getStringExtra("enteredValue"));
    }

    @Test
    public void videoViewer() {
        ActivityController<VideoViewerActivity> controller =
                Robolectric.buildActivity(VideoViewerActivity.class).setup();
        VideoView video = controller.get().findViewById(R.id.videoview);
        TextView buffering = controller.get().findViewById(R.id.buffering_textview);
        ShadowVideoView player = shadowOf(video);
        assertEquals("Buffering...", buffering.getText().toString());
        assertTrue(buffering.isShown());
        assertNotNull(player.getVideoURIString());

        // The VideoView callbacks are never fired by the shadow, so the test invokes the captured
        // listeners itself.
        player.getOnPreparedListener().onPrepared(null);
        assertEquals(View.INVISIBLE, buffering.getVisibility());
        assertEquals(1, video.getCurrentPosition());
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());

        player.getOnCompletionListener().onCompletion(null);
        assertEquals("Playback completed.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, video.getCurrentPosition());

        // The error text shows both codes as "(what,extra)", here 1 and -1004.
        player.getOnErrorListener().onError(null, 1, -1004);
        assertEquals("MediaPlayer.OnErrorListener: (1,-1004)", buffering.getText().toString());

        // Seeking to 5000 ms, then stopping and restarting, must leave the next prepare resuming
        // at 5000 rather than at 1.
        video.seekTo(5000);
        controller.pause().stop().restart().start().resume();
        player.getOnPreparedListener().onPrepared(null);
        assertEquals(5000, video.getCurrentPosition());

        // Recreation gives a new activity and VideoView, so the view and its shadow are looked up
        // again; the 5000 ms position must carry across.
        controller.recreate();
        video = controller.get().findViewById(R.id.videoview);
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        assertEquals(5000, video.getCurrentPosition());
    }

    @Test
    public void captureScreen() {
        MyCaptureActivity capture = Robolectric.buildActivity(MyCaptureActivity.class).setup().get();
        View scanner = capture.findViewById(R.id.zxing_barcode_scanner);
        assertTrue(scanner instanceof DecoratedBarcodeView);
        assertTrue(scanner.isShown());
    }
}
