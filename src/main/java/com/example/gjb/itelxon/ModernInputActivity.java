/*
 * Shows a screen described by the numbered objects in the "webRequest" extra, filling a fixed pool
 * of twelve layout buttons and one edit field, then returns the chosen button's response to the
 * caller. onCreate hides every pooled button and walks "Object 1", "Object 2", ... until one is
 * missing. Each Label or Button becomes the next pooled button, and an Input becomes the edit
 * field. A click runs onClickModernButton, which uses the number in the button's tag to read its
 * object back from webRequest, checks the entry against it, and finishes with a "Modern:"
 * response. Top margins depend on the previous element's spacing, and only the last object gets a
 * bottom margin.
 */
package com.example.gjb.itelxon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class ModernInputActivity extends AppCompatActivity {
    /**
     * Seven top slots followed by five bottom slots. Labels and buttons claim them in order, and
     * an Input object moves the next free slot to index 7, the first bottom slot.
     */
    static final Integer inputIDs[] = {
            R.id.ModernTopButton1,
            R.id.ModernTopButton2,
            R.id.ModernTopButton3,
            R.id.ModernTopButton4,
            R.id.ModernTopButton5,
            R.id.ModernTopButton6,
            R.id.ModernTopButton7,
            R.id.ModernBottomButton1,
            R.id.ModernBottomButton2,
            R.id.ModernBottomButton3,
            R.id.ModernBottomButton4,
            R.id.ModernBottomButton5
    };
    /**
     * Set only when an Input object appears. Otherwise it stays null, and onClickModernButton then
     * treats the entry as an empty string.
     */
    EditText editText = null;
    /**
     * Type code of the Input object: "#" is numeric with decimals, "U" is a whole number, and
     * anything else is upper-case text. It stays empty when there is no Input, which skips the
     * numeric checks on click.
     */
    String editType = "";
    Integer editDecimals = 0;
    gbNetString webRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modern_input);

        // Every slot starts hidden, so only the ones claimed by objects below become visible.
        for (Integer i = 0; i < inputIDs.length; i++) {
            Button button = findViewById(inputIDs[i]);
            button.setVisibility(View.GONE);
        }

        Intent callingIntent = getIntent();
        webRequest = new gbNetString(callingIntent.getStringExtra("webRequest"));

        Button button;
        // n carries the spacing of the previous element and starts at 12, so the first element
        // gets at least 12dp above it. m is the bottom margin, index is the object number, and i
        // is the next pooled slot.
        Integer n = 12;
        Integer m = 0;
        Integer index = 1;
        Integer i = 0;
        editText = null;
        while (webRequest.valueExists("Object " + gbString.IntToStr(index))) {
            // Looks one object ahead, so only the last object gets a 12dp bottom margin.
            if(webRequest.valueExists("Object " + gbString.IntToStr(index+1))) m = 0; else m = 12;

            // index is advanced here, so inside this pass the current object's number is index-1.
            String[] strings = gbString.explodeNetObj(webRequest.getValue("Object " + gbString.IntToStr(index++)));
            if (strings[0].equals("Label")) {
                button = findViewById(inputIDs[i++]);
                button.setText(strings[1]);
                button.setBackgroundColor(getResources().getColor(R.color.label_background_color));
                button.setTextColor(getResources().getColor(R.color.label_text_color));
                // The top margin is the larger of the previous spacing and 4. A label after a
                // button gets max(16, 4) = 16dp; a label after a label gets 4dp.
                setViewMargins(button, 12, adjustTopMargin(n, 4), m);
                n = 4;
                button.setVisibility(View.VISIBLE);
            }

            if (strings[0].equals("Button")) {
                button = findViewById(inputIDs[i++]);
                button.setText(strings[1]);
                button.setBackgroundColor(getResources().getColor(R.color.button_background_color));
                button.setTextColor(getResources().getColor(R.color.button_text_color));
                // The tag holds this object's own number, which the click handler uses to look the
                // object up again.
                button.setTag(index-1);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onClickModernButton(view);
                    }
                });
                button.setEnabled(true);
                setViewMargins(button, 16, adjustTopMargin(n, 16), m);
                n = 16;
                button.setVisibility(View.VISIBLE);
            }

            if (strings[0].equals("Input")) {
                // Labels and buttons after the field go into the bottom slots, starting with
                // ModernBottomButton1.
                i = 7;
                editText = findViewById(R.id.ModernEditText);
                Boolean next = false;
                editType = strings[2];
                if (strings[2].equals("#")) {
                    // strings[3] gives the allowed digits after the decimal point; with 0, only
                    // whole numbers can be typed.
                    editDecimals = gbString.StrToInt(strings[3]);
                    if (editDecimals > 0) {
                        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                        editText.setFilters(new InputFilter[]{ new DecimalDigitsInputFilter(editDecimals) });
                    } else {
                        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                    }
                    editText.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                    next = true;
                }
                if (strings[2].equals("U")) {
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                    next = true;
                }
                // Any type other than "#" or "U" becomes upper-case text entry.
                if (!next) editText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS | InputType.TYPE_CLASS_TEXT);
                setViewMargins(editText, 32, adjustTopMargin(n, 16), m);
                n = 16;
                // strings[1] is the field's initial text.
                editText.setText(strings[1]);
                editText.setVisibility(View.VISIBLE);
            }
        }

        if (editText != null) {
            editText.requestFocus();
            InputMethodManager imgr = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imgr.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Gives the larger of the previous element's spacing and this element's own minimum, so the
     * gap between two elements is the bigger of their two spacings.
     */
    private Integer adjustTopMargin(Integer current, Integer minimum) {
        if (current > minimum) return current;
        return minimum;
    }

    @Override
    public void onBackPressed() {
        // The back key is ignored without calling super, so the screen closes only through one of
        // its buttons.
        return;
    }

    public void onClickModernButton(View view) {
        Integer clicked;
        String value = "";
        if (editText != null) value = String.valueOf(editText.getText());

        clicked = (Integer) view.getTag();

        // Fields of the clicked object used here: [2] is the response code and [3] is the entry
        // rule, where "1" or "U" need text. [4] is "1" when a numeric entry must not be zero.
        String[] modObj = gbString.explodeNetObj(webRequest.getValue("Object " + gbString.IntToStr(clicked)));

        // An empty entry is refused for rules "1" and "U". A "U" entry is also refused unless
        // AllNums leaves it unchanged.
        if ((modObj[3].equals("1") || modObj[3].equals("U")) && value.equals("")) return;
        if (modObj[3].equals("U") && !value.equals(new gbString(value).AllNums())) return;

        // -1 stands for an entry that does not parse, so the numeric check below rejects both
        // unparseable and negative text.
        Double dcm = -1.0;
        try {
            dcm = gbString.StrToReal(value);
        } catch (Exception ex) { }

        // These checks follow the field's type, not the button's rule. With "#", an entry of "0"
        // is refused only by a button whose [4] is "1".
        if (editType.equals("#")) {
            if (dcm < 0) return;
            if (modObj[4].equals("1") && dcm == 0) return;
        }


        // Response code "OK" with entry "12.5" gives "Modern:OK:12.5". With no field, the part
        // after the second colon is empty.
        String response = "Modern:" + modObj[2] + ":" + value;

        Intent resultIntent = new Intent();
        resultIntent.putExtra("ModernInputResponse", response);
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    /**
     * Converts the dp values to pixels and sets the same margin on left and right. The view must
     * sit in a LinearLayout, since its existing params are cast and modified in place.
     */
    private void setViewMargins(View v, Integer mx, Integer mt, Integer mb) {
        GBScreenUtils gui = new GBScreenUtils();

        Integer widthPixelsX = gui.dpToPixels(this, mx);
        Integer widthPixelsT = gui.dpToPixels(this, mt);
        Integer widthPixelsB = gui.dpToPixels(this, mb);

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v.getLayoutParams();
        lp.setMargins(widthPixelsX, widthPixelsT, widthPixelsX, widthPixelsB);
    }
}
