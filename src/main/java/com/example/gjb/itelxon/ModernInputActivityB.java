/*
 * Builds an input screen at runtime from the numbered objects in the "webRequest" extra. Each
 * Label becomes a TextView, each Button a Button and an Input an EditText, all added to one
 * vertical LinearLayout in object order. Created buttons are kept in buttons, so editTextChanged
 * can recheck them against the current entry after every edit, enabling or disabling each and
 * swapping its caption. A click runs the entry checks again in onClickModernButton and finishes
 * with a "Modern:" response string. Static helpers let other screens hide the keyboard and test
 * whether a request contains an Input object.
 */
package com.example.gjb.itelxon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class ModernInputActivityB extends AppCompatActivity {
    EditText editText = null;
    String editType = "";
    Integer editDecimals = 0;
    gbNetString webRequest;
    /**
     * Holds the created buttons in object order; editTextChanged walks it to update enabled state
     * and caption.
     */
    ArrayList<Button> buttons = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modern_input_b);

        Intent callingIntent = getIntent();
        webRequest = new gbNetString(callingIntent.getStringExtra("webRequest"));
        LinearLayout lm = findViewById(R.id.ModernActivityLinearLayout);

        Button button;
        TextView label;
        Button firstButton = null;
        TextView firstLabel = null;
        Integer index = 1;

        // Reset before building, so the later checks start from no field, no type and no buttons.
        editText = null;
        editType = "";
        editDecimals = 0;
        buttons = new ArrayList<>();

        while (webRequest.valueExists("Object " + gbString.IntToStr(index))) {
            // index is advanced here, so index-1 is the current object's number below.
            String[] strings = gbString.explodeNetObj(webRequest.getValue("Object " + gbString.IntToStr(index++)));
            if (strings[0].equals("Label")) {
                label = new TextView(this);
                if (firstLabel == null) firstLabel = label;

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                label.setLayoutParams(lp);
                label.setGravity(Gravity.CENTER);
                label.setAllCaps(false);
                label.setText(strings[1]);
                label.setBackground(getResources().getDrawable(R.drawable.mod_textview));
                // strings[2] of a Label is "Y" for a greyed, disabled label.
                if (strings[2].equals("Y")) {
                    label.setEnabled(false);
                    label.setTextColor(getResources().getColor(R.color.label_text_disabled));
                } else label.setTextColor(getResources().getColor(R.color.label_text_enabled));
                // Horizontal margin 12dp, vertical 4dp, padding 12dp. The text size comes from
                // getDimension, which is already in pixels.
                setViewMarginsPaddingTextSize(label, 12, 4, 12, (double)getApplicationContext().getResources().getDimension(R.dimen.text_20));
                lm.addView(label);
            }

            if (strings[0].equals("Button")) {
                button = new Button(this);
                if (firstButton == null) firstButton = button;

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                button.setLayoutParams(lp);
                button.setGravity(Gravity.CENTER);
                button.setAllCaps(false);
                button.setText(strings[1]);
                button.setBackground(getResources().getDrawable(R.drawable.mod_button));
                button.setTextColor(getResources().getColor(R.color.button_text_color));
                // The tag is this object's own number, read back by onClickModernButton and
                // editTextChanged to find the button's object.
                button.setTag(index-1);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onClickModernButton(view);
                    }
                });
                setViewMarginsPaddingTextSize(button, 18, 12, 12, (double)getApplicationContext().getResources().getDimension(R.dimen.text_20));
                lm.addView(button);
                buttons.add(button);
            }

            if (strings[0].equals("Input")) {
                editText = new EditText(this);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                editText.setLayoutParams(lp);
                // Side margins of 96dp make the field narrower than labels and buttons.
                setViewMarginsPaddingTextSize(editText, 96, 16, 16, (double)getApplicationContext().getResources().getDimension(R.dimen.text_20));
                editText.setTextColor(getResources().getColor(R.color.edit_text_color));
                editText.setBackground(getResources().getDrawable(R.drawable.edittext_border));

                Boolean next = false;
                editType = strings[2];
                if (editType.equals("#")) {
                    // strings[3] is the number of decimal places; 0 allows only whole numbers.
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

                if (editType.equals("U")) {
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                    next = true;
                }

                if (!next) {
                    editText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS | InputType.TYPE_CLASS_TEXT);
                    editText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                }
                // Every edit reruns the button checks, including the setText just below.
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        editTextChanged();
                    }
                });

                // This setText triggers editTextChanged while buttons after the field are not yet
                // built, so the call after the loop is needed to cover them.
                editText.setText(strings[1]);
                lm.addView(editText);
            }
        }

        // Runs even without an Input object. The entry is then empty, so only buttons whose rule
        // [3] is "0" come up enabled.
        editTextChanged();

        if (editText != null) {
            editText.requestFocus();
            showSoftKeyboard(editText);
        }
    }

    @Override
    public void onBackPressed() {
        return;
    }

    /**
     * Requests focus and asks for the keyboard twice. The first request is implicit, through the
     * view's context; the second uses flags 0, through the activity's own service.
     */
    public void showSoftKeyboard(EditText editText) {
        if (editText != null) {
            editText.requestFocus();
            InputMethodManager mgr = (InputMethodManager)editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (mgr != null) mgr.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            editText.requestFocus();
            InputMethodManager imgr = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imgr.showSoftInput(editText, 0);
            editText.requestFocus();
        }
    }


    public void onClickModernButton(View view) {
        Integer clicked;
        // Empty when there is no field.
        String value = getInputValue();

        clicked = (Integer) view.getTag();

        String[] modObj = gbString.explodeNetObj(webRequest.getValue("Object " + gbString.IntToStr(clicked)));

        // An empty entry is refused for rules "1" and "U". A "U" entry is also refused unless
        // AllNums leaves it unchanged.
        if ((modObj[3].equals("1") || modObj[3].equals("U")) && value.equals("")) return;
        if (modObj[3].equals("U") && !value.equals(new gbString(value).AllNums())) return;

        // -1 marks an entry that does not parse.
        Double dcm = -1.0;
        try {
            dcm = gbString.StrToReal(value);
        } catch (Exception ex) { }

        // Follows the field type: for "#", a negative or unparseable entry is refused. Zero is
        // refused too when the button's [4] is "1".
        if (editType.equals("#")) {
            if (dcm < 0) return;
            if (modObj[4].equals("1") && dcm == 0) return;
        }


        // Response code "OK" with entry "42" gives "Modern:OK:42".
        String response = "Modern:" + modObj[2] + ":" + value;

        Intent resultIntent = new Intent();
        resultIntent.putExtra("ModernInputResponse", response);
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }


    /**
     * Returns the field's text, or an empty string when the screen has no field.
     */
    private String getInputValue() {
        String value = "";
        if (editText == null) return value;
        return editText.getText().toString();
    }
    /**
     * Parses the entry with gbString.StrToReal. It returns -1.0 when parsing throws, which callers
     * treat like a negative entry.
     */
    private Double getInputDoubleValue() {
        Double value = -1.0;
        try {
            value = gbString.StrToReal(getInputValue());
        } catch (Exception ex) { }
        return value;
    }


    /**
     * Replaces the {{INPUTVALUE}} placeholder in a caption. For "#" fields the parsed value is
     * formatted by commaDoubleStr with editDecimals places; otherwise the raw text is used, so
     * "Pay {{INPUTVALUE}}" with entry "AB12" gives "Pay AB12".
     */
    private String modifyText(String text) {
        if (text.contains("{{INPUTVALUE}}")) return gbString.Replace(text, "{{INPUTVALUE}}",
                (editType.equals("#") ? gbString.commaDoubleStr(getInputDoubleValue(), editDecimals) : getInputValue()));
        return text;
    }

    private void editTextChanged() {
        String entry = getInputValue();
        Double dcm = getInputDoubleValue();

        // For every type except "T", spaces are stripped, and the cursor goes where the first
        // space was, so "12 3" becomes "123" with the cursor at 2. setText fires the watcher
        // again, and that nested call updates the buttons from the stripped text before this call
        // continues.
        if (!editType.equals("T")) {
            if (entry.contains(" ")) {
                Integer index = entry.indexOf(" ");
                entry = gbString.noSpaces(entry);
                editText.setText(entry);
                editText.setSelection(index);
            }
        }

        // inputEntered is false for an empty entry, for a "#" entry that is negative or does not
        // parse, and for a "U" entry that lzNum reduces to "0".
        Boolean inputEntered = true;
        if (entry.equals("")) inputEntered = false;
        if (editType.equals("#") && dcm < 0) inputEntered = false;
        if (editType.equals("U") && gbString.lzNum(entry).equals("0")) inputEntered = false;

        Button button;
        for (Integer i = 0; i < buttons.size(); i++) {
            button = buttons.get(i);
            // Fields of the button's object: [1] is the enabled caption, [3] the entry rule, [4]
            // "1" when the value must be above zero, and [5] the disabled caption.
            String[] modObj = gbString.explodeNetObj(webRequest.getValue("Object " + gbString.IntToStr((Integer)button.getTag())));

            // Any rule other than "0" needs inputEntered.
            Boolean state = modObj[3].equals("0") || inputEntered;     // 0 is entry optional
            if (state && editType.equals("#") && modObj[4].equals("1") && dcm == 0) state = false; // 1 is MUST BE > ZERO
            if (state && modObj[3].equals("U") && (gbString.lzNum(entry).equals("0"))) state = false; // U must be a non-zero whole number
            // A "U" button also stays disabled unless allNums leaves the entry unchanged.
            if (state && modObj[3].equals("U") && !(gbString.allNums(entry).equals(entry))) state = false;
            button.setEnabled(state);
            // Both captions pass through modifyText, so a disabled caption can also show the
            // current entry.
            if (state) button.setText(modifyText(modObj[1]));
            else button.setText(modifyText(modObj[5]));
        }
    }


    /**
     * Sets left and right margins to mx and top and bottom to my, with padd as padding on all
     * sides, each converted from dp. The view's params are cast to LinearLayout.LayoutParams and
     * changed in place, so they must already be set. Text size is applied in pixels because
     * getDimension has already scaled it.
     */
    private void setViewMarginsPaddingTextSize(View v, Integer mx, Integer my, Integer padd, Double textSize) {
        GBScreenUtils gui = new GBScreenUtils();

        Integer margX = gui.dpToPixels(this, mx);
        Integer margY = gui.dpToPixels(this, my);

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v.getLayoutParams();
        lp.setMargins(margX, margY, margX, margY);

        Integer padding = gui.dpToPixels(this, padd);
        v.setPadding(padding,padding, padding, padding);
        if (v instanceof TextView) ((TextView)v).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.floatValue());
        if (v instanceof Button) ((Button) v).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.floatValue());
        if (v instanceof EditText) ((EditText)v).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.floatValue());
    }



    /**
     * Hides the soft keyboard through the focused view's window token, falling back to passedView
     * and then to a fresh View. The result of hideSoftInputFromWindow is only logged.
     */
    public static void hideKeyboard(Activity activity, View passedView) {
        Log.d("hideKeyboard", "**** Hiding the Keyboard... ****");
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);

        View firstView = activity.getCurrentFocus();
        if (firstView == null) {
            Log.d("hideKeyboard", "**** Trying firstView... ****");
            firstView = passedView;
        }

        if (firstView == null) {
            Log.d("hideKeyboard", "**** Creating New View... ****");
            firstView = new View(activity);
        }

        Log.d("hideKeyboard", "**** hideSoftInputFromWindow() ****");
        boolean success = imm.hideSoftInputFromWindow(firstView.getWindowToken(), 0);
        if (success) {
            Log.d("hideKeyboard", "**** Finished! ****");
        } else {
            Log.d("hideKeyboard", "**** Fails ****");
        }
    }


    /**
     * Scans upward from "Object 1" until a number is missing and returns true at the first Input.
     * Label, Input, Button returns true on object 2; objects after a gap are not looked at.
     */
    public static boolean screenIncludesInput(gbNetString webRequest) {
        Integer index = 1;

        while (webRequest.valueExists("Object " + gbString.IntToStr(index))) {
            String[] strings = gbString.explodeNetObj(webRequest.getValue("Object " + gbString.IntToStr(index++)));
            if (strings[0].equals("Input")) {
                return true;
            }
        }
        return false;
    }

}
