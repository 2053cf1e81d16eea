/*
 * Limits an edit field to one decimal point and a fixed count of characters after it; returning ""
 * rejects the typed text, while null keeps it unchanged.
 */
package com.example.gjb.itelxon;

import android.text.InputFilter;
import android.text.Spanned;

public class DecimalDigitsInputFilter implements InputFilter {

    private final int decimalDigits;

    public DecimalDigitsInputFilter(int decimalDigits) {
        this.decimalDigits = decimalDigits;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        if (source.equals(".") && dest.toString().contains(".")) {
            return "";
        }
        int posDot = dest.toString().indexOf(".");
        if (posDot != -1) {
            // The count includes the dot itself: with decimalDigits 2, "1.2" gives 3-1=2 and
            // accepts another digit, while "1.25" gives 4-1=3 and refuses it.
            int digitsAfterDot = dest.length() - posDot;
            if (dend > posDot) {
                if (digitsAfterDot > decimalDigits) {
                    return "";
                } else {
                    return null;
                }
            }
        }
        return null;
    }
}
