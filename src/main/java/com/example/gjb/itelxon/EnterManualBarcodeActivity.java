/*
 * Collects a typed barcode or value in place of a scan, laid out from the server request passed as
 * the webRequest extra. onCreate reads flags, joins prompts from numbered Prompt objects, fills up
 * to four buttons from Button objects with term-key codes, and picks the keyboard type. A button
 * press checks that required input is present and, when asked, non-zero. It then stores "T", the
 * key's character and the text in the static EnterManualResult and finishes with RESULT_OK.
 */
package com.example.gjb.itelxon;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class EnterManualBarcodeActivity extends AppCompatActivity {

    /**
     * Static, so the caller can read it after this activity finishes; it is cleared on each
     * onCreate.
     */
    static String EnterManualResult = "";
    int [] ButtonIds = new int[] {R.id.ManualBarocdeButton1, R.id.ManualBarocdeButton2, R.id.ManualBarocdeButton3, R.id.ManualBarocdeButton4};
    /**
     * Term-key codes parsed from the Button objects, in the same slot order as ButtonIds.
     */
    int [] ButtonResults = new int[] {0,0,0,0};
    String inputRequiredTermKeys = "";
    EditText editor = null;
    boolean isManualUPC = false;
    boolean itemNumbersOk = false;
    boolean nonZeroValueRequired = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_manual_barcode);
        EnterManualResult = "";
        editor = findViewById(R.id.ManualBarcodeEdit);
        for (int b = 0; b < ButtonIds.length; b++) {
           findViewById(ButtonIds[b]).setVisibility(View.GONE);
        }
        Intent intent = getIntent();

        gbNetString webRequest = new gbNetString(intent.getStringExtra("webRequest"));
        Log.d("EnterManualBarcodeActivity.onCreate", "webRequest: " + webRequest.getValue());

        nonZeroValueRequired = (webRequest.getValue("Non-Zero Value Required").equals("1"));
        // Wrapping in commas lets termKeyIsInputRequired match whole entries: "13,20" becomes
        // ",13,20,", so a search for ",1," finds nothing.
        inputRequiredTermKeys = "," + webRequest.getValue("Input Required Term Keys") + ",";
        isManualUPC =  intent.getBooleanExtra("isManualUpc",false);
        if (webRequest.getValue("Use Item Numbers").equals("1")) itemNumbersOk = true;

        int buttonControl = 0;
        TextView prompt = findViewById(R.id.ManualBarcodePrompt);
        prompt.setText("");
        int object = 1;
        // Walks "Object 1", "Object 2", and so on until an index is missing, tab-splitting each
        // object into its type and fields.
        while (true) {
            if (webRequest.indexOfValue("Object " + String.valueOf(object)) < 0) break;
            gbString workString = new gbString(webRequest.getValue("Object " + String.valueOf(object++)));
            String[] objectInfo = workString.BuildArray("\t");
            if (objectInfo.length >= 2) {
                if (objectInfo[0].equals("Prompt")) {
                    if (!objectInfo[1].equals("")) {
                        String promptString = prompt.getText().toString();
                        if (!promptString.equals("")) promptString = promptString + "\n";
                        prompt.setText(promptString + ScanToManual(objectInfo[1]));
                    }
                }
            }
            if (objectInfo.length >= 3) {
                if (objectInfo[0].equals("Button")) {
                    Button theButton = findViewById(ButtonIds[buttonControl]);
                    theButton.setText(objectInfo[2]);
                    theButton.setVisibility(View.VISIBLE);
                    // The term key is stored as a number and later cast to a char to build the
                    // result.
                    ButtonResults[buttonControl++] = Integer.parseInt(objectInfo[1]);
                }
            }
        }
        // Manual UPC mode ignores Default Result and Valid Chars, and allows letters only when
        // item numbers are accepted.
        if (isManualUPC) {
            if (itemNumbersOk) editor.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
                else editor.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            editor.setText(webRequest.getValue("Default Result"));
            if (webRequest.getValue("Valid Chars").equals("0123456789")) editor.setInputType(InputType.TYPE_CLASS_NUMBER);
                else editor.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        }
        editor.requestFocus();
    }

    /**
     * In manual UPC mode only, a prompt starting with "Scan " is replaced; for example, "Scan
     * Item" becomes "Manually Enter a Product UPC Number" when item numbers are off.
     */
    private String ScanToManual (String prompt) {
        if (!isManualUPC) return prompt;
        if (prompt.indexOf("Scan ") != 0) return prompt;
        return "Manually Enter " + (itemNumbersOk ? "an Item Number or a Product UPC Number" : "a Product UPC Number");
    }
    private boolean termKeyIsInputRequired (int termKey) {
        // When no required keys were sent (",,") in manual UPC mode, keys 13 and 14 still require
        // input.
        if ((termKey == 13 || termKey == 14) && inputRequiredTermKeys.equals(",,") && isManualUPC) return true;
        String tKey = "," + Integer.toString(termKey) + ",";
        return inputRequiredTermKeys.contains(tKey);
    }
    @Override
    public void onBackPressed() { }

    /**
     * The pressed view is matched against the four button slots; a view that matches none of them
     * yields escape (char 27) as the term key.
     */
    public void onClickManualEntryButton(View v) {
        int bid = v.getId();
        String enteredInput = String.valueOf(editor.getText()).trim();
        for (int b = 0; b < ButtonIds.length; b++) {
            if (ButtonIds[b] == bid) {
                int TermKeyPressed = ButtonResults[b];
                if (termKeyIsInputRequired(TermKeyPressed) && enteredInput.equals("")) return;
                // The zero check reads the input as a decimal number; input that can't be read
                // counts as zero.
                Double value = 0.0;
                try {
                    value = gbString.StrToReal(enteredInput);
                } catch (Exception ex) { }
                // Because unreadable input counts as zero, "ABC" on an input-required key is
                // refused when Non-Zero Value Required is 1.
                if ((termKeyIsInputRequired(TermKeyPressed) && nonZeroValueRequired && (value == 0))) return;
                // The untrimmed editor text goes into the result, even though the checks above
                // used the trimmed copy.
                EnterManualResult = "T" + (char)ButtonResults[b] + editor.getText();
                setResult(RESULT_OK);
                finish();
                return;
            }
        }
        EnterManualResult = "T\u001B" + editor.getText();
        setResult(RESULT_OK);
        finish();
    }
}
