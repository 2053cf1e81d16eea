/*
 * Runs the app end to end under Robolectric. It opens a ServerStandIn server, reports a connected
 * WiFi network and stores the loopback address as the server address, then launches MainActivity
 * with a launcher intent. Each activity the current screen starts is built from the intent it was
 * given, until a screen starts nothing more. The class of that last screen and the non-empty texts
 * of its visible views are then printed.
 */
package com.example.gjb.itelxon;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import server.ServerStandIn;

/**
 * The start: runs the app in its host, Robolectric, with the server stand-in up, WiFi reported
 * connected and the server address pointed at this machine. It launches MainActivity as the
 * launcher would and prints the screen then on top: its activity class and visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The server is closed when the run ends, even if building a screen throws.
        try (ServerStandIn server = new ServerStandIn()) {
            Context context = RuntimeEnvironment.getApplication();
            ConnectivityManager connectivity =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // The network is reported as WiFi, available and connected, so the app's connectivity
            // checks pass.
            shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                    NetworkInfo.State.CONNECTED));
            new gbConfig(context).setValue("RFGunMeister IP Address", "127.0.0.1");

            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClass(context, MainActivity.class);
            Activity top = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
            Intent next;
            // getNextStartedActivity consumes the intent it returns, so each pass sees a newer
            // start; the loop stops at the first screen that started nothing.
            while ((next = shadowOf(top).getNextStartedActivity()) != null) {
                Class<? extends Activity> screen =
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                top = Robolectric.buildActivity(screen, next).setup().get();
            }
            System.out.println("Screen: " + top.getClass().getName());
            printTexts(top.getWindow().getDecorView());
        }
    }

    private static void printTexts(View view) {
        // isShown is false when this view or any ancestor is not visible, so whole hidden subtrees
        // are skipped.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        // Children are visited in layout order, so texts print top-down as they are nested.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
