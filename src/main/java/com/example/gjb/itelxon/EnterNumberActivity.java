/*
 * Shows a one-field entry screen set up through static fields assigned before launch: prompt,
 * initial text and inputMode. SUBMIT returns the text in the enteredValue extra with RESULT_OK;
 * CANCEL returns an empty value with RESULT_CANCELED.
 */
package com.example.gjb.itelxon;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class EnterNumberActivity extends AppCompatActivity {

    static String initialValue = "";
    static String activityPrompt = "Please Enter a Value.\nDon't make any mistakes!!!\nThank you!!!";
    /**
     * 0 selects upper-case text, 1 whole numbers and 2 decimals; any other value keeps the
     * layout's input type.
     */
    static int inputMode = 0;
    private EditText inputValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_number);
        ((TextView)findViewById(R.id.input_prompt)).setText(activityPrompt);

        inputValue = findViewById(R.id.editText);
        switch (inputMode) {
            case 0 : inputValue.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
                        break;
            case 1 : inputValue.setInputType(InputType.TYPE_CLASS_NUMBER);
                        break;
            case 2 : inputValue.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                        break;
        }
        inputValue.setText(initialValue);
        inputValue.requestFocus();
        // With everything selected, the first keystroke replaces the initial value.
        inputValue.selectAll();
    }
    @Override
    public void onBackPressed() { }

    /**
     * Buttons are told apart by their upper-cased labels, so the layout text must read Submit or
     * Cancel, in any letter case.
     */
    public void onClickButton (View view) {
        Button button = (Button) view;
        if (button.getText().toString().toUpperCase().equals("SUBMIT")) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("enteredValue", inputValue.getText().toString());
            setResult(RESULT_OK, returnIntent);
            finish();
        }
        if (button.getText().toString().toUpperCase().equals("CANCEL")) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("enteredValue", "");
            setResult(RESULT_CANCELED, returnIntent);
            finish();
        }
    }
}
