/*
 * Takes a four-digit PIN and then a password through one numeric field, mirroring the digits
 * across eight display cells. Every key event re-renders the cells through displayPinPassword.
 * Once the eighth cell is filled, the digits are split into the static enteredPin (first four) and
 * enteredPassword (the rest), and the activity finishes with RESULT_OK. A repeating timer keeps
 * requesting the soft keyboard for that field until onDestroy cancels it.
 */
package com.example.gjb.itelxon;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class EnterPinPasswordActivity extends AppCompatActivity {

    static String enteredPin = "";
    static String enteredPassword = "";
    EditText hiddenEditor = null;
    TextView titleDisplay = null;
    Timer timer = null;
    int [] digitDisplays = new int[]{R.id.PinDigit1, R.id.PinDigit2, R.id.PinDigit3, R.id.PinDigit4,
            R.id.PwdDigit1, R.id.PwdDigit2, R.id.PwdDigit3, R.id.PwdDigit4};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_pin_password);

        Intent intent = getIntent();
        gbNetString webRequest = new gbNetString(intent.getStringExtra("webRequest"));
        gbString workString = new gbString(webRequest.getValue("Object 1"));
        titleDisplay = findViewById(R.id.CompanyNamePrompt);
        // The title is the text after the tab in Object 1.
        titleDisplay.setText(workString.After("\t"));

        hiddenEditor = findViewById(R.id.HiddenEditText);
        hiddenEditor.setText("");
        displayPinPassword();

        // A true result from displayPinPassword means the eighth cell now holds a character, so
        // entry is complete; Enter is consumed so it never reaches the field.
        hiddenEditor.setOnKeyListener((view, keyCode, event) -> {
            if (displayPinPassword()) {
                gbString workString1 = new gbString(String.valueOf(hiddenEditor.getText()));
                workString1.sValue = workString1.AllNums();
                // LExtract takes characters from the front and leaves the rest in sValue, as the
                // per-digit loop in displayPinPassword also relies on, so the password is whatever
                // follows the first four digits.
                enteredPin = workString1.LExtract(4);
                enteredPassword = workString1.sValue;
                setResult(RESULT_OK);
                finish();
            }
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                Log.d("onKeyListener","keyCode == KeyEvent.KEYCODE_ENTER");
                return true;
            }
            return false;
        });
        hiddenEditor.setInputType(InputType.TYPE_CLASS_NUMBER);
        hiddenEditor.requestFocus();
        class ShowKeyboardTask extends TimerTask {
            @Override
            public void run() {
                ( (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(hiddenEditor, 0);
            }
        }
        timer = new Timer();
        // Re-requests the soft keyboard every 2.5 s, because showSoftInput can fail while the
        // window is not yet focused. The timer is cancelled in onDestroy.
        timer.scheduleAtFixedRate(new ShowKeyboardTask(),0,2500);

    }
    /**
     * Deals digits one per cell from the front of the numeric text. Password cells 5 to 8 show "*"
     * when more digits follow, and a cell already showing "*" stays masked. For "123456", cell 5
     * shows "*" and cell 6 shows "6", so only the latest password digit is visible.
     */
    private boolean displayPinPassword() {
        gbString workString =  new gbString(String.valueOf(hiddenEditor.getText()));
        workString.sValue = workString.AllNums();
        int displayNumber = 0;
        boolean displayBlank = true;
        for (int displayDigit: digitDisplays) {
            ++displayNumber;
            TextView textview = findViewById(displayDigit);
            String output = workString.LExtract(1);
            if (displayNumber >= 5) {
                if (!workString.getValue().equals("")) {
                    output = "*";
                }
            }
            if ((textview.getText().equals("*") && !output.equals(""))) output = "*";
            textview.setText(output);
            // Overwritten on every pass, so only the eighth cell decides the return value.
            displayBlank = output.equals("");
        }
        return !displayBlank;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the keyboard task, which would otherwise keep firing after the activity is
        // destroyed.
        timer.cancel();
    }
    @Override
    public void onBackPressed() { }
}
