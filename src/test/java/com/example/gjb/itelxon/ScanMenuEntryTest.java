package com.example.gjb.itelxon;

import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Timer;
import java.util.TimerTask;

import server.ServerStandIn;

public class ScanMenuEntryTest extends ServerHarness {
    static final String[] CLASSIC_SCAN = {"Command\tGet Input", "Barcode Request\t1",
            "Object 1\tPrompt\tScan the Item", "Object 2\tPrompt\tor press a key",
            "Object 3\tButton\t13\tAccept", "Object 4\tButton\t66\tBack", "Object 5\tButton\t76\tList"};

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void classicScanner() throws Exception {
        GBCapture capture = openScreen(GBCapture.class, CLASSIC_SCAN);
        assertEquals("Scan the Item\nor press a key", text(capture, R.id.scanner_prompt));
        assertEquals("Back", text(capture, R.id.scanner_button_2));
        assertEquals("List", text(capture, R.id.scanner_button_3));
        assertFalse(capture.findViewById(R.id.scanner_cancel_button).isShown());

        capture.findViewById(R.id.scanner_button_3).performClick();
        server.queueReply(ServerStandIn.success(CLASSIC_SCAN));
        assertEquals("TL\n", answer(capture));

        capture = openNext(GBCapture.class);
        server.queueReply(ServerStandIn.success(CLASSIC_SCAN));
        assertEquals("S0123\u000145\nFormat=CODE_128",
                answer(capture, RESULT_OK, decoded("0123\t45", BarcodeFormat.CODE_128)));

        capture = openNext(GBCapture.class);
        capture.findViewById(R.id.scanner_button_1).performClick();
        shadowOf(main).receiveResult(capture.getIntent(), shadowOf(capture).getResultCode(), null);
        EnterManualBarcodeActivity manual = openNext(EnterManualBarcodeActivity.class);
        assertEquals("Manually Enter a Product UPC Number\nor press a key", text(manual, R.id.ManualBarcodePrompt));
        manual.findViewById(R.id.ManualBarocdeButton1).performClick();
        assertFalse(manual.isFinishing());
        ((EditText) manual.findViewById(R.id.ManualBarcodeEdit)).setText("012345678905");
        manual.findViewById(R.id.ManualBarocdeButton1).performClick();
        assertEquals("T\r012345678905", answer(manual));
    }

    @Test
    public void modernScanner() throws Exception {
        String[] reply = {"Scan Barcode\t1", "Object 1\tLabel\tScan the Pallet\tN",
                "Object 2\tLabel\tLocation A1\tY", "Object 3\tButton\tDone\t27", "Object 4\tButton\tSkip\t9"};
        GBCapture capture = openScreen(GBCapture.class, reply);
        TextView second = capture.findViewById(R.id.scanner_prompt2);
        assertEquals("Scan the Pallet", text(capture, R.id.scanner_prompt));
        assertEquals("Location A1", second.getText().toString());
        assertEquals(app.getColor(R.color.label_text_disabled), second.getCurrentTextColor());
        assertFalse(capture.findViewById(R.id.scanner_prompt3).isShown());
        assertEquals("Skip", text(capture, R.id.scanner_cancel_button));
        assertEquals("Done", text(capture, R.id.scanner_button_3));
        assertFalse(capture.findViewById(R.id.scanner_button_1).isShown());

        capture.findViewById(R.id.scanner_cancel_button).performClick();
        server.queueReply(ServerStandIn.success(reply));
        assertEquals("Barcode:T9\n", answer(capture));

        capture = openNext(GBCapture.class);
        assertEquals("Barcode:S(01)0950\nFormat=QR_CODE",
                answer(capture, RESULT_OK, decoded("(01)0950", BarcodeFormat.QR_CODE)));
    }

    @Test
    public void menuGroupsAndChoice() throws Exception {
        MenuSelection menu = openScreen(MenuSelection.class, "Menu Screen\t1", "Object 1\tPrompt\tMain Menu",
                "Object 2\tButton\t65\tReceive", "Object 3\tButton\t66\tShip", "Object 4\tPrompt\tReports",
                "Object 5\tButton\t67\tStock");
        assertEquals("Main Menu", text(menu, R.id.MenuPrompt1));
        assertEquals("Ship", text(menu, R.id.MenuButton2));
        assertFalse(menu.findViewById(R.id.MenuButton3).isShown());
        assertEquals("Reports", text(menu, R.id.MenuPrompt2));
        assertEquals("Stock", text(menu, R.id.MenuButton6));

        menu.findViewById(R.id.MenuButton6).performClick();
        assertEquals("TC", answer(menu));
    }

    @Test
    public void typedEntryRules() throws Exception {
        EnterManualBarcodeActivity entry = openScreen(EnterManualBarcodeActivity.class, "Command\tGet Input",
                "Object 1\tPrompt\tScan or Type the Quantity", "Object 2\tButton\t13\tOK",
                "Object 3\tButton\t27\tBack", "Input Required Term Keys\t13", "Non-Zero Value Required\t1",
                "Default Result\t0", "Valid Chars\t0123456789");
        EditText field = entry.findViewById(R.id.ManualBarcodeEdit);
        assertEquals("Scan or Type the Quantity", text(entry, R.id.ManualBarcodePrompt));
        assertEquals("0", field.getText().toString());
        assertEquals(InputType.TYPE_CLASS_NUMBER, field.getInputType());
        assertFalse(entry.findViewById(R.id.ManualBarocdeButton3).isShown());

        View ok = entry.findViewById(R.id.ManualBarocdeButton1);
        ok.performClick();
        field.setText("");
        ok.performClick();
        assertFalse(entry.isFinishing());
        field.setText("0.0");
        ok.performClick();
        field.setText("ABC");
        ok.performClick();
        assertFalse(entry.isFinishing());
        field.setText("12");
        ok.performClick();
        assertEquals("T\r12", answer(entry));
    }

    @Test
    public void pinAndPassword() throws Exception {
        EnterPinPasswordActivity pin = openScreen(EnterPinPasswordActivity.class,
                "PIN/Pwd Request\t1", "Object 1\tTitle\tNorth Store");
        assertEquals("North Store", text(pin, R.id.CompanyNamePrompt));
        EditText hidden = pin.findViewById(R.id.HiddenEditText);
        for (char digit : "123456".toCharArray()) type(hidden, digit);
        assertEquals("4", text(pin, R.id.PinDigit4));
        assertEquals("*", text(pin, R.id.PwdDigit1));
        assertEquals("6", text(pin, R.id.PwdDigit2));
        assertEquals("", text(pin, R.id.PwdDigit3));
        assertFalse(pin.isFinishing());

        type(hidden, '7');
        type(hidden, '8');
        assertTrue(pin.isFinishing());
        assertEquals("PIN/Pwd:1234:5678", answer(pin));

        ActivityController<EnterPinPasswordActivity> again =
                Robolectric.buildActivity(EnterPinPasswordActivity.class, pin.getIntent()).setup().destroy();
        Timer keyboardTimer = again.get().timer;
        assertThrows(IllegalStateException.class, () -> keyboardTimer.schedule(new TimerTask() {
            @Override
            public void run() { }
        }, 0));
    }

    private static void type(View view, char digit) {
        int code = KeyEvent.KEYCODE_0 + (digit - '0');
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }
}
