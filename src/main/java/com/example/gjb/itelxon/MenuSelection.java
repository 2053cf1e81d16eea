/*
 * Builds a menu of up to fifteen buttons under up to four prompts from the "webRequest" extra, and
 * reports which button was pressed. onCreate hides everything, then walks "Object 1", "Object 2"
 * and onward until one is missing. Each object is split on tabs into either a Button (result code
 * and label) or a Prompt (text). onClickMenuBtn stores the chosen code in the static menuResult,
 * which MainActivity reads once this screen finishes.
 */
package com.example.gjb.itelxon;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class MenuSelection extends AppCompatActivity {
    int[] Prompts = new int[]{
            R.id.MenuPrompt1,
            R.id.MenuPrompt2,
            R.id.MenuPrompt3,
            R.id.MenuPrompt4
    };
    int[] Buttons = new int[]{
            R.id.MenuButton1,
            R.id.MenuButton2,
            R.id.MenuButton3,
            R.id.MenuButton4,
            R.id.MenuButton5,
            R.id.MenuButton6,
            R.id.MenuButton7,
            R.id.MenuButton8,
            R.id.MenuButton9,
            R.id.MenuButton10,
            R.id.MenuButton11,
            R.id.MenuButton12,
            R.id.MenuButton13,
            R.id.MenuButton14,
            R.id.MenuButton15
    };
    /**
     * Codes parsed from each Button object, kept at the same index as the button slot they label.
     */
    int[] ButtonResults = new int[]{
            0x00,
            0x00,
            0x00,
            0x00,
            0x00,
            0x00,
            0x00,
            0x00,
            0x00,
            0x00,
            0x00,
            0x00,
            0x00,
            0x00,
            0x00
    };
    static String menuResult = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_selection);

        for (int i = 0; i < Prompts.length; ++i)
            findViewById(Prompts[i]).setVisibility(View.GONE);
        for (int i = 0; i < Buttons.length; ++i)
            findViewById(Buttons[i]).setVisibility(View.GONE);

        Intent intent = getIntent();
        int paramNum = 0;
        // -1 means the next prompt starts a new label at Prompts[promptCount]; otherwise
        // consecutive prompts are appended to label promptNum on new lines.
        int promptNum = -1;
        gbNetString pr = new gbNetString(intent.getStringExtra("webRequest"));

        int promptCount = 0;
        int buttonCount = 0;
        while (pr.indexOfValue("Object " + String.valueOf(paramNum + 1)) >= 0)
        {
            gbString obj = new gbNetString(pr.getValue("Object " + String.valueOf(paramNum + 1)));
            ++paramNum;
            String[] objA = obj.BuildArray("\t");
            if ((objA.length >= 3) &&
                objA[0].equals("Button")) {
                String buttonResult = objA[1];
                // Example: the object "Button\t65\tOK" labels the next slot OK and stores 65 for
                // it.
                ButtonResults[buttonCount] = Integer.parseInt(buttonResult);
                String buttonText = objA[2];
                Button btn = findViewById(Buttons[buttonCount]);
                btn.setText(buttonText);
                btn.setVisibility(View.VISIBLE);
                // A button resets promptNum so the next prompt opens the label for the following
                // group; any button in slots 0 to 4, for example, points it at Prompts[1].
                if ((buttonCount >= 0) && (buttonCount <5)) { promptNum = -1; promptCount = 1; }
                if ((buttonCount >= 5) && (buttonCount < 10)) { promptNum = -1; promptCount = 2; }
                if ((buttonCount >= 10) && (buttonCount < 15)) { promptNum = -1; promptCount = 3; }
                ++buttonCount;
            }
            // Trace for Prompt A, Button x, Button y, Prompt B, Button z: A fills Prompts[0] and
            // sets buttonCount to 0, and x and y take slots 0 and 1. B then fills Prompts[1] and
            // moves buttonCount to 5, so z lands in MenuButton6.
            if ((objA.length >= 2) &&
                objA[0].equals("Prompt") &&
                !objA[1].equals("")) {
                String promptText = objA[1];
                if (promptNum == -1) {
                    TextView lbl = findViewById(Prompts[promptCount]);
                    lbl.setText(promptText);
                    lbl.setVisibility(View.VISIBLE);
                    promptNum = promptCount;
                }
                else {
                    TextView lbl = findViewById(Prompts[promptNum]);
                    lbl.setText(lbl.getText() + "\n" + promptText);
                }

                // Each of the first three prompts heads the next group of five buttons; a fourth
                // follows the last group
                if (      promptNum == 1) { buttonCount = 5; }
                else if ( promptNum == 2) { buttonCount = 10; }
                else if ( promptNum == 0) { buttonCount = 0; }
            }

        }
    }

    public void onClickMenuBtn(View view) {
        int viewId = view.getId();
        for (int i = 0; i < Buttons.length; ++i)
            if (Buttons[i] == viewId) {
                // The code is sent as a single character after "T", so code 65 gives "TA".
                menuResult = "T" + (char) ButtonResults[i];
                setResult(RESULT_OK);
                finish();
                return;
            }
        // A view not found in Buttons yields "T\r" instead.
        menuResult = "T\r";
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back is ignored; a menu button must be chosen
    }

}
