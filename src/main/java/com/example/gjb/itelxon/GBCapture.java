/*
 * Hosts the ZXing camera scanner through CaptureManager, framed by prompts and buttons. A
 * webRequest without "Scan Barcode" builds prompts and up to two extra buttons from numbered
 * objects. One with "Scan Barcode" switches to the modern layout of labels and tagged buttons, and
 * a gbPrompt extra shows only its prompt and cancel. Button choices go back through static fields
 * that onCreate resets, such as ManualEntrySelected and ButtonPressResponse. Every path ends in
 * initializeCapture, so the lifecycle methods below can forward to captureManager.
 */
package com.example.gjb.itelxon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.journeyapps.barcodescanner.CaptureActivity;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

public class GBCapture extends Activity {

    // Barcode Scanner
    private CaptureActivity cameraManger;
    private CaptureManager captureManager;
    DecoratedBarcodeView mDBV;
    static boolean ManualEntrySelected = false;
    /**
     * Set when the modern layout is chosen; the click handlers branch on it because the same
     * buttons mean different things in each layout.
     */
    static boolean isModernScanner = false;
    private boolean isLightOn = false;

    // Results
    static String scannerResult = "";
    /**
     * Holds the raw request only in the non-modern webRequest layout; it stays empty otherwise.
     */
    static String savedRFGunMeisterRequest = "";
    static String ButtonPressResponse = "";
    gbNetString net = new gbNetString("");
    /**
     * Slots of "viewId:termKey" strings for the non-modern buttons; onClickRFGunButton searches
     * them by the pressed view's id.
     */
    String[] buttonResults = new String[] {"","","","","","",""};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_gbcapture);
        ManualEntrySelected = false;
        scannerResult = "";
        savedRFGunMeisterRequest = "";
        ButtonPressResponse = "";

        mDBV = findViewById(R.id.zxing_barcode_scanner);
        isModernScanner = false;
        findViewById(R.id.scanner_prompt2).setVisibility(View.GONE);
        findViewById(R.id.scanner_prompt3).setVisibility(View.GONE);
        findViewById(R.id.scanner_prompt4).setVisibility(View.GONE);

        Intent intent = getIntent();
        if (intent.hasExtra("webRequest")) {
            net.setValue(intent.getStringExtra("webRequest"));
            net.refresh();
            // The presence of the "Scan Barcode" key is what selects the modern layout.
            if (!net.valueExists("Scan Barcode")) {
                savedRFGunMeisterRequest = net.getValue();
                findViewById(R.id.scanner_button_2).setVisibility(View.GONE);
                findViewById(R.id.scanner_button_3).setVisibility(View.GONE);
                findViewById(R.id.scanner_cancel_button).setVisibility(View.GONE);

                boolean isFirst = true;
                TextView prompt = findViewById(R.id.scanner_prompt);
                prompt.setText("");
                int object = 1;
                while (true) {
                    if (net.indexOfValue("Object " + String.valueOf(object)) < 0) break;
                    gbString workString = new gbString(net.getValue("Object " + String.valueOf(object++)));
                    String[] objectInfo = workString.BuildArray("\t");
                    if (objectInfo.length >= 2) {
                        if (objectInfo[0].equals("Prompt")) {
                            if (!objectInfo[1].equals("")) {
                                if (!isFirst) {
                                    prompt.setText(prompt.getText() + "\n" + objectInfo[1]);
                                } else {
                                    prompt.setText(objectInfo[1]);
                                    isFirst = false;
                                }
                            }
                        }
                    }
                    if (objectInfo.length >= 3) {
                        if (objectInfo[0].equals("Button")) {

                            // Accept and Submit buttons get no view in this layout.
                            if (objectInfo[2].toUpperCase().equals("ACCEPT") || objectInfo[2].toUpperCase().contains("SUBMIT"))
                                continue;
                            // Only buttons 2 and 3 are handed out; findAvailableButton returns
                            // null once both are in use.
                            Button theButton = findAvailableButton();
                            theButton.setText(objectInfo[2]);
                            theButton.setVisibility(View.VISIBLE);
                            for (int b = 0; b < buttonResults.length; b++) {
                                if (buttonResults[b].equals("")) {
                                    buttonResults[b] = theButton.getId() + ":" + objectInfo[1];
                                    break;
                                }
                            }
                        }
                    }
                }
            } else {
                isModernScanner = true;
                setupModernScanner(savedInstanceState);
                return;
            }
        }
        // This also runs after the webRequest setup when both extras are present, replacing its
        // prompt and hiding its buttons.
        if (intent.hasExtra("gbPrompt")) {
            ((TextView)findViewById(R.id.scanner_prompt)).setText(intent.getStringExtra("gbPrompt"));
            findViewById(R.id.scanner_button_1).setVisibility(View.GONE);
            findViewById(R.id.scanner_button_2).setVisibility(View.GONE);
            findViewById(R.id.scanner_button_3).setVisibility(View.GONE);
            findViewById(R.id.scanner_cancel_button).setVisibility(View.VISIBLE);
        }
        initializeCapture(savedInstanceState);
    }

    /**
     * Fills up to four label views from Label objects in a forward pass, then fills buttons in a
     * backward pass that starts at the cancel button. The last Button object therefore lands on
     * cancel, and earlier ones go to buttons 3, 2 and 1. Each button's tag holds the integer term
     * key from field 2, which onClickRFGunButton returns.
     */
    private void setupModernScanner(Bundle savedInstanceState) {
        Integer[] promptIds = new Integer[] {R.id.scanner_prompt, R.id.scanner_prompt2, R.id.scanner_prompt3, R.id.scanner_prompt4};
        for (int p : promptIds) findViewById(p).setVisibility(View.GONE);
        Integer promptIndex = 0;

        int object = 1;
        while (true) {
            if (!net.valueExists("Object " + String.valueOf(object))) break;
            gbString workString = new gbString(net.getValue("Object " + String.valueOf(object++)));
            String[] objectInfo = workString.BuildArray("\t");
            // Objects with fewer than three fields are skipped; object was already incremented, so
            // the loop still advances.
            if (objectInfo.length < 3) continue;
            if (objectInfo[0].equals("Label")) {
                if (!objectInfo[1].equals("")) {
                    // Only four label views exist; a fifth label overruns promptIds.
                    TextView theLabel = findViewById(promptIds[promptIndex++]);
                    theLabel.setText(gbString.netFormatString(objectInfo[1]));
                    theLabel.setBackground(getResources().getDrawable(R.drawable.mod_textview));
                    // "Y" in field 2 shows the label as disabled.
                    if (objectInfo[2].equals("Y")) {
                        theLabel.setEnabled(false);
                        theLabel.setTextColor(this.getResources().getColor(R.color.label_text_disabled));
                    } else {
                        theLabel.setEnabled(true);
                        theLabel.setTextColor(this.getResources().getColor(R.color.label_text_enabled));
                    }
                    theLabel.setVisibility(View.VISIBLE);
                }
            }
        }
        // Buttons are filled from the last object backwards
        Integer [] buttonIds = new Integer[] {R.id.scanner_cancel_button,R.id.scanner_button_3,R.id.scanner_button_2,R.id.scanner_button_1};
        for (int p : buttonIds) findViewById(p).setVisibility(View.GONE);
        Integer buttonIndex = 0;
        // After the forward loop, object is one past the last existing index, so this decrement
        // starts the backward pass at the last object, which then runs down to "Object 0".
        object--;
        while (true) {
            if (object < 0) break;
            gbString workString = new gbString(net.getValue("Object " + object-- ));
            String[] objectInfo = workString.BuildArray("\t");
            // object was already decremented when read, so skipping still moves on.
            if (objectInfo.length < 3) continue;
            if (objectInfo[0].equals("Button")) {
                Button theButton = findViewById(buttonIds[buttonIndex++]);
                theButton.setText(gbString.netFormatString(objectInfo[1]));
                theButton.setTag(gbString.StrToInt(objectInfo[2]));
                theButton.setVisibility(View.VISIBLE);
            }
        }
        initializeCapture(savedInstanceState);
    }

    private void initializeCapture(Bundle savedInstanceState) {
        captureManager = new CaptureManager(this,mDBV);
        // The scan settings come from the launching intent, which IntentIntegrator fills; decode()
        // then starts scanning.
        captureManager.initializeFromIntent(getIntent(),savedInstanceState);
        captureManager.decode();

    }
    /**
     * Returns the first hidden one of buttons 2 and 3; button 1 is never handed out here.
     */
    Button findAvailableButton() {
        Button button = findViewById(R.id.scanner_button_2);
        if (button.getVisibility() == View.GONE) return button;
        button = findViewById(R.id.scanner_button_3);
        if (button.getVisibility() == View.GONE) return button;
        return null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        captureManager.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        captureManager.onResume();
    }

    @Override
    protected void onDestroy() {super.onDestroy(); captureManager.onDestroy(); }

    @Override
    public void onBackPressed() { }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        captureManager.onSaveInstanceState(outState);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The barcode view gets first claim on each key event, and the default handling gets it
        // only if the view declines.
        return mDBV.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    /**
     * In the modern layout this button carries a tag and acts like any other term-key button;
     * otherwise it flags manual entry for the caller.
     */
    public void onClickEnterManually(View view) {
        if (isModernScanner) {onClickRFGunButton(view); return; }
        setResult(RESULT_OK);
        ManualEntrySelected = true;
        finish();
    }

    /**
     * Modern layout: "T" plus the tag's integer as text. Otherwise it is "T" plus the term key as
     * a single char, defaulting to escape (27) when the view id is not found; an entry "id:13"
     * yields "T\r".
     */
    public void onClickRFGunButton(View view) {
        if (isModernScanner) {
            ButtonPressResponse = "T" + gbString.IntToStr((Integer)view.getTag());
            setResult(RESULT_OK);
            finish();
            return;
        }
        ButtonPressResponse = "T" + (char)27;
        String buttonId = String.valueOf(view.getId());
        for (int i = 0; i < buttonResults.length; i++) {
            gbString wString = new gbString(buttonResults[i]);
            if (wString.Before(":").equals(buttonId)) {
                ButtonPressResponse = "T" + (char)Integer.parseInt(wString.After(":"));
                break;
            }
        }
        setResult(RESULT_OK);
        finish();
    }

    /**
     * In the modern layout, cancel is filled first by the backward pass as a term-key button, so
     * it returns its tag instead of RESULT_CANCELED.
     */
    public void onClickCancel(View view) {
        if (isModernScanner) {
            onClickRFGunButton(view);
            return;
        }
        setResult(RESULT_CANCELED);
        finish();
    }

}
