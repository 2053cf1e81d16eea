/*
 * Checks a first launch with nothing stored: MainActivity starts ActivationRequiredActivity, which
 * shows a prompt about activation and a scan button labelled Scan Activation Barcode, with its
 * second button gone.
 */
package com.example.gjb.itelxon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void freshStartOpensActivationScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Robolectric does not run a started activity by itself, so it is built here from the
        // captured intent to inspect its views.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivationRequiredActivity.class.getName(), next.getComponent().getClassName());
        ActivationRequiredActivity activation =
                Robolectric.buildActivity(ActivationRequiredActivity.class, next).setup().get();
        TextView prompt = activation.findViewById(R.id.ActivationRequiredTextView);
        TextView scan = activation.findViewById(R.id.ActivationScanButton);
        assertTrue(prompt.isShown() && prompt.getText().toString().contains("Activate"));
        assertTrue(scan.isShown());
        assertEquals("Scan Activation Barcode", scan.getText().toString());
        // GONE rather than invisible, so the second button takes no layout space; ActivationTest
        // shows it appearing when the server cannot be found.
        assertEquals(View.GONE, activation.findViewById(R.id.ActivationScanButton2).getVisibility());
    }
}
