/*
 * Checks how MainActivity's request loop picks the next screen from a server reply, how a failed
 * exchange is shown with retry and activation buttons, and what a cancelled scan sends. screenFor
 * and assertOpens from ServerHarness give the intent produced for a reply and check the class it
 * targets.
 */
package com.example.gjb.itelxon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;

import server.ServerStandIn;

public class RequestLoopTest extends ServerHarness {

    @Test
    public void eachReplyOpensTheScreenItAsksFor() throws Exception {
        // A modern scan reply with Use QR set limits the scanner to QR codes and passes the whole
        // reply on as webRequest.
        Intent modernScan = screenFor("Scan Barcode\t1", "Use UPC\t0", "Use QR\t1");
        assertOpens(GBCapture.class, modernScan);
        assertEquals("QR_CODE", modernScan.getStringExtra("SCAN_FORMATS"));
        assertTrue(modernScan.getStringExtra("webRequest").contains("Scan Barcode\t1"));

        // A classic Get Input with Input Types UPC opens the scanner with the UPC formats listed
        // first; Barcode Request set opens the scanner too.
        Intent classicScan = screenFor("Command\tGet Input", "Input Types\tUPC");
        assertOpens(GBCapture.class, classicScan);
        assertTrue(classicScan.getStringExtra("SCAN_FORMATS").startsWith("UPC_A,UPC_E,"));
        assertOpens(GBCapture.class, screenFor("Command\tGet Input", "Barcode Request\t1", "Use QR\t1"));

        assertOpens(MenuSelection.class, screenFor("Menu Screen\t1"));
        assertOpens(EnterPinPasswordActivity.class, screenFor("PIN/Pwd Request\t1"));
        // List replies are passed on as netRequest rather than webRequest.
        Intent list = screenFor("ListView\t1", "Item 1\t3\tA");
        assertOpens(ListViewActivity.class, list);
        assertTrue(list.getStringExtra("netRequest").contains("Item 1\t3\tA"));
        // ModernInput with an Input object opens form B; with only a label it opens form C.
        assertOpens(ModernInputActivityB.class, screenFor("ModernInput\t1", "Object 1\tInput\t\tT"));
        assertOpens(ModernInputActivityC.class, screenFor("ModernInput\t1", "Object 1\tLabel\tHi\tN"));
        Intent entry = screenFor("Command\tGet Input", "Object 1\tPrompt\tQuantity");
        assertOpens(EnterManualBarcodeActivity.class, entry);
        // A Get Input with prompts but no barcode request opens typed entry with isManualUpc
        // false.
        assertFalse(entry.getBooleanExtra("isManualUpc", true));
    }

    @Test
    public void failedExchangeShowsErrorWithRetryAndActivation() throws Exception {
        MainActivity main = startLoop();
        TextView error = main.findViewById(R.id.DisplayErrorMessage);
        // With no reply queued the exchange fails, and the server's message fills the error view.
        assertEquals("No Reply is Queued at the Server.", error.getText().toString());
        assertTrue(error.isShown());
        assertTrue(main.findViewById(R.id.ErrorScanActivationCode).isShown());

        server.queueReply(ServerStandIn.success("Menu Screen\t1"));
        main.findViewById(R.id.ErrorRetryButton).performClick();
        server.takeRequest();
        // Retry sends the response T0, then hides the error and opens the menu from the queued
        // reply.
        assertEquals("T0", nextResponse());
        assertFalse(error.isShown());
        assertOpens(MenuSelection.class, shadowOf(main).getNextStartedActivity());

        main.findViewById(R.id.ErrorScanActivationCode).performClick();
        assertOpens(ActivationRequiredActivity.class, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void cancelledScanSendsEscapeTerm() throws Exception {
        GBCapture capture = openScreen(GBCapture.class, "Scan Barcode\t1");
        // Cancelling the scan sends T followed by a carriage return.
        assertEquals("T\r", answer(capture, Activity.RESULT_CANCELED, null));
    }
}
