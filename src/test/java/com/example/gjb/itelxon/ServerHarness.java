package com.example.gjb.itelxon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import server.ServerStandIn;

/**
 * Tests against the server stand-in: WiFi reported connected, the server address setting at
 * loopback, and MainActivity's request loop entered behind the activation check.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerHarness {
    ServerStandIn server;
    Application app;
    MainActivity main;

    @Before
    public void startServer() throws Exception {
        server = new ServerStandIn();
        app = RuntimeEnvironment.getApplication();
        // Every test starts with WiFi reported connected; a test can call setWifi(false)
        // afterwards to take it away.
        setWifi(true);
        // The server listens on loopback only, so the app's server address setting must point
        // there before MainActivity starts.
        new gbConfig(app).setValue("RFGunMeister IP Address", "127.0.0.1");
    }

    @After
    public void stopServer() throws Exception {
        // Frees UDP port 17476 and the request socket so the next test's server can bind again.
        server.close();
    }

    void setWifi(boolean connected) {
        ConnectivityManager connectivity =
                (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how "no connection" is reported.
        shadowOf(connectivity).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED) : null);
    }

    /** MainActivity as launched, with the activation screen's result handed back as the host does. */
    MainActivity startLoop() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity opens the activation screen first; handing back RESULT_CANCELED is what
        // lets it go on into the request loop.
        Intent activation = shadowOf(main).getNextStartedActivity();
        shadowOf(main).receiveResult(activation, Activity.RESULT_CANCELED, null);
        return main;
    }

    /** Queues a reply, enters the loop, and gives the Intent of the screen the reply asks for. */
    Intent screenFor(String... replyLines) throws Exception {
        // Queue before starting the loop: the first request that is not an activation takes this
        // reply, and a later one would get the "No Reply is Queued" failure instead.
        server.queueReply(ServerStandIn.success(replyLines));
        startLoop();
        assertEquals("T0", nextResponse());
        return shadowOf(main).getNextStartedActivity();
    }

    static void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /** Starts the screen that a reply with these lines asks for, with MainActivity's Intent. */
    <T extends Activity> T openScreen(Class<T> screen, String... replyLines) throws Exception {
        return open(screen, screenFor(replyLines));
    }

    /** Starts the screen that MainActivity asked for last, with that very Intent. */
    <T extends Activity> T openNext(Class<T> screen) {
        // Each getNextStartedActivity call removes the Intent it returns, so this gives the screen
        // started after the one screenFor returned.
        return open(screen, shadowOf(main).getNextStartedActivity());
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        assertOpens(screen, intent);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Hands a finished screen's result back to MainActivity; gives the response then sent. */
    String answer(Activity screen) throws Exception {
        return answer(screen, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    String answer(Activity screen, int resultCode, Intent result) throws Exception {
        // The Intent must be the very one MainActivity started, since it is used to find the
        // request code; open builds screens with it for that reason.
        shadowOf(main).receiveResult(screen.getIntent(), resultCode, result);
        return nextResponse();
    }

    /** The result the scanner library returns for a decoded code. */
    static Intent decoded(String contents, BarcodeFormat format) {
        return CaptureManager.resultIntent(
                new BarcodeResult(new Result(contents, null, null, format), null), null);
    }

    /** What the app sent in its next request after "Response=", up to the version line. */
    String nextResponse() throws Exception {
        String request = server.takeRequest();
        int start = request.indexOf("Response=") + "Response=".length();
        // For "Response=T0\nVersion=2\n" this gives "T0". If no request arrives within 5 s,
        // request is null and this throws NullPointerException.
        return request.substring(start, request.lastIndexOf("\nVersion="));
    }
}
