/*
 * Drives ActivationRequiredActivity through scanning an activation code against the ServerStandIn
 * server from ServerHarness. Each test gets a fresh screen built with justStarted false; only the
 * start-up check builds its own with justStarted true. A scan is simulated by clicking the scan
 * button, taking the scanner intent the activity started and feeding a decoded QR result straight
 * back. The tests then read the prompt and the scan button's label, which reads Continue after
 * some results.
 */
package com.example.gjb.itelxon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import server.ServerStandIn;

public class ActivationTest extends ServerHarness {
    /** The literal that frames a valid activation code's four lines. */
    static final String FRAME = "iTelxon";
    ActivationRequiredActivity activation;

    @Before
    public void openActivation() {
        // The start-up path with justStarted true is covered by
        // registeredDeviceIsCheckedWithTheServerOnStart.
        activation = Robolectric.buildActivity(ActivationRequiredActivity.class,
                new Intent(app, ActivationRequiredActivity.class).putExtra("justStarted", false)).setup().get();
    }

    /** Presses the scan button and hands back what the scanner read, as the library returns it. */
    private void scan(String contents) {
        // The click starts GBCapture; receiveResult then hands the result to the activity as if
        // the scanner had returned, without running GBCapture.
        activation.findViewById(R.id.ActivationScanButton).performClick();
        Intent scanner = shadowOf(activation).getNextStartedActivity();
        shadowOf(activation).receiveResult(scanner, Activity.RESULT_OK, decoded(contents, BarcodeFormat.QR_CODE));
    }

    private String prompt() {
        return ((TextView) activation.findViewById(R.id.ActivationRequiredTextView)).getText().toString();
    }

    private String scanButton() {
        return ((TextView) activation.findViewById(R.id.ActivationScanButton)).getText().toString();
    }

    @Test
    public void scanButtonOpensScannerInActivationMode() {
        activation.findViewById(R.id.ActivationScanButton).performClick();

        Intent scanner = shadowOf(activation).getNextStartedActivity();
        assertEquals(GBCapture.class.getName(), scanner.getComponent().getClassName());
        // Activation codes are read as QR only, so the scanner gets just that one format.
        assertEquals("QR_CODE", scanner.getStringExtra("SCAN_FORMATS"));
        GBCapture capture = Robolectric.buildActivity(GBCapture.class, scanner).setup().get();
        assertTrue(((TextView) capture.findViewById(R.id.scanner_prompt)).getText().toString()
                .startsWith("Scan the Activation Code"));
        assertTrue(capture.findViewById(R.id.scanner_cancel_button).isShown());
        // In activation mode the scanner shows its cancel button but not the numbered command
        // buttons.
        assertFalse(capture.findViewById(R.id.scanner_button_1).isShown());

        String before = prompt();
        // A cancelled scan with no data leaves the prompt and the button label as they were.
        shadowOf(activation).receiveResult(scanner, Activity.RESULT_CANCELED, null);
        assertEquals(before, prompt());
        assertEquals("Scan Activation Barcode", scanButton());
    }

    @Test
    public void activationIsRefusedByTheServer() throws Exception {
        new gbConfig(app).deleteValue("RFGunMeister IP Address");
        // A valid code is the frame line, the code, a Server line and the frame again; the Server
        // line restores the address deleted above, and CODE42 goes out as an Activate request.
        scan(FRAME + "\nCODE42\nServer:127.0.0.1\n" + FRAME);

        assertEquals("127.0.0.1", new gbConfig(app).getValue("RFGunMeister IP Address", ""));
        assertTrue(server.takeRequest().contains("\n#Activate=CODE42\n"));
        // The server's refusal turns the button into Continue and keeps the screen open.
        assertEquals("This Device is Not Activated.", prompt());
        assertEquals("Continue", scanButton());
        assertFalse(activation.isFinishing());
    }

    @Test
    public void invalidCodeThenContinueChecksWifiAndServer() throws Exception {
        // A framed code without the Server line is reported as invalid.
        scan(FRAME + "\nCODE42\n" + FRAME);
        String invalid = "You Scanned an Invalid Barcode.\n\nPlease try Again.";
        assertEquals(invalid, prompt());
        assertEquals("Continue", scanButton());

        // Continue checks WiFi first, then looks for the server; each failure replaces the prompt
        // with its own message.
        setWifi(false);
        activation.findViewById(R.id.ActivationScanButton).performClick();
        assertTrue(prompt().startsWith("A WiFi Connection is not Available."));

        setWifi(true);
        // With the server closed the service cannot be found, and a second button appears that
        // reopens the scanner and hides itself once pressed.
        server.close();
        activation.findViewById(R.id.ActivationScanButton).performClick();
        assertTrue(prompt().startsWith("The RFGunMeister Service Cannot be Located."));
        View second = activation.findViewById(R.id.ActivationScanButton2);
        assertTrue(second.isShown());
        second.performClick();
        assertEquals(GBCapture.class.getName(),
                shadowOf(activation).getNextStartedActivity().getComponent().getClassName());
        assertFalse(second.isShown());

        scan("still not an activation code");
        assertEquals(invalid, prompt());
        // The new server is stored in the inherited field so the harness uses it from here on;
        // Continue then returns to the not-activated prompt with the original button label.
        server = new ServerStandIn();
        activation.findViewById(R.id.ActivationScanButton).performClick();
        assertTrue(prompt().startsWith("This Device has not been Activated."));
        assertEquals("Scan Activation Barcode", scanButton());
    }

    @Test
    public void registeredDeviceIsCheckedWithTheServerOnStart() throws Exception {
        // A stored device ID and the Valid Device flag make a screen started with justStarted true
        // ask the server whether the device is still activated.
        new gbConfig(app).setValue("Device ID", "GUN7");
        new gbConfig(app).setBooleanValue("Valid Device", true);

        ActivationRequiredActivity started = Robolectric.buildActivity(ActivationRequiredActivity.class,
                new Intent(app, ActivationRequiredActivity.class).putExtra("justStarted", true)).setup().get();

        // Here the check ends with the not-activated prompt and the scan button shown, and the
        // screen stays open.
        assertTrue(server.takeRequest().contains("\n#TestDeviceActivation=Yes\n"));
        TextView prompt = started.findViewById(R.id.ActivationRequiredTextView);
        assertEquals("This Device is Not Activated.", prompt.getText().toString());
        assertTrue(prompt.isShown());
        assertTrue(started.findViewById(R.id.ActivationScanButton).isShown());
        assertFalse(started.isFinishing());
    }
}
