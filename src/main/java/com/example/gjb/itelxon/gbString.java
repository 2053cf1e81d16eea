package com.example.gjb.itelxon;

/**
 * Enscapsulates strings with with functions operate on them and return them in specific formats
 */
public class gbString {

    protected String sValue; // All is built around this value

    public gbString(String s) {
        sValue = s;
    }

    public String getValue() {
        return sValue;
    }

    public void setValue(String s) {
        sValue = s;
    }

    /**
     * If the delimiter is absent, the whole value is returned.
     */
    public String Before(String Delimiter) {
        int Idx = sValue.indexOf(Delimiter);
        if (Idx < 0)
            return sValue;
        return sValue.substring(0, Idx);
    }

    /**
     * If the delimiter is absent, the result is empty.
     */
    public String After(String Delimiter) {
        int Idx = sValue.indexOf(Delimiter);
        if (Idx < 0)
            return("");
        String sRet = sValue.substring(Idx + Delimiter.length());
        return sRet;
    }

    /**
     * Consumes the value. Text up to the first delimiter is returned and the rest is kept. With no
     * delimiter, everything is returned and the value becomes empty.
     */
    public String Extract(String Delimiter) {
        String sRet = Before(Delimiter);
        sValue = After(Delimiter);
        return sRet;
    }

    /**
     * Takes at most NumChars from the front and keeps the rest. A shorter value is returned whole
     * and leaves the value empty.
     */
    public String LExtract(int NumChars) {
        String sRet;
        if (sValue.length() <= NumChars) {
            sRet = sValue;
            sValue = "";
        }
        else {
            sRet = sValue.substring(0, NumChars);
            sValue = sValue.substring(NumChars);
        }
        return sRet;
    }

    /**
     * The search advances by one character, so overlapping matches count: "aa" in "aaa" counts 2.
     */
    public int SubsCount(String Substring) {
        int Cnt = 0;
        int I = 0;
        while (I >= 0) {
            I = sValue.indexOf(Substring, I);
            if (I >= 0) {
                ++Cnt;
                ++I;
            }
        }
        return Cnt;
    }

    public String[] BuildArray(String Delimiter) {
        // There is always one more element than delimiters, so a trailing delimiter yields an
        // empty last element: "a\tb\t" gives ["a","b",""]. The copy is consumed, not sValue.
        int CntElements = SubsCount(Delimiter);
        String[] Elements = new String[CntElements + 1];
        gbString tempValue = new gbString(sValue);
        for (int i = 0; i <= CntElements; i++)
            Elements[i] = tempValue.Extract(Delimiter);
        return Elements;
    }

    // Alter a specific element identified by sequential position (0, 1, 2, ...)
    public void SetArrayElement(int ElementIndex, String Delimiter, String newValue) {
        String[] Elements = BuildArray(Delimiter);
        // An index outside the element count throws ArrayIndexOutOfBoundsException.
        Elements[ElementIndex] = newValue;
        sValue = "";
        for (int i = 0; i < Elements.length; i++) {
            if (i > 0)
                sValue = sValue + Delimiter;
            sValue = sValue + Elements[i];
        }
    }

    public String AllNums() {
        String OutStr = "";
        for (int i = 0; i < sValue.length(); i++){
            char c = sValue.charAt(i);
            if ((c >= '0') && (c <= '9'))
                OutStr += c;
        }
        return OutStr;
    }

    public String AllNumsF() {
        String OutStr = "";
        for (int i = 0; i < sValue.length(); i++){
            char c = sValue.charAt(i);
            if (((c >= '0') && (c <= '9')) || (c == '.'))
                OutStr += c;
        }
        return OutStr;
    }

    // Here is the magic behind StrToInt, and then some
    public int intValue() {
        // The sign and every other non-digit are dropped, so "-12" gives 12. A string with no
        // digits throws NumberFormatException.
        String sInt = AllNums();
        return Integer.parseInt(sInt);
    }

    public Double doubleValue() {
        String sDouble = AllNumsF();
        return Double.parseDouble(sDouble);
    }

    // To facilitate pass-through of desired # decimal places if besides 2
    public static String commaDoubleStr(Double value, Integer decPlaces) {
        // Formats the absolute value, so the sign is dropped. For 1234567.891 with 2 places,
        // "1234567.89" becomes "1234,567.89" and then "1,234,567.89".
        String doubleStr = String.format("%." + Integer.toString(decPlaces) + "f", Math.abs(value));

        // Minimum string length at which the next comma is needed
        int iPos = decPlaces + 5;
        // If there are no decimals, there is no decimal point and that means one number off
        if (decPlaces == 0){
            // Strips the sign and any other non-digits from the formatted text.
            --iPos;
            gbString gStr = new gbString(doubleStr);
            doubleStr = gStr.AllNums();
        }

        while (doubleStr.length() >= iPos) {
            int commaPos = doubleStr.length() - iPos + 1;
            doubleStr = doubleStr.substring(0, commaPos) + "," + doubleStr.substring(commaPos);
            iPos += 4; // +4 for the next group of three digits plus the added comma
        }

        return doubleStr;
    }

    public static String DolStr(Double value) {
        // Negatives are shown in parentheses: -1234.5 gives "($1,234.50)".
        String dolStr = commaDoubleStr(Math.abs(value), 2);
        dolStr = '$' + dolStr;
        if (value < 0)
            dolStr = '(' + dolStr + ')';
        return dolStr;
    }

    public static String Replace(String Source, String Old, String New) {
        gbString wk = new gbString(Source);
        String sNew = "";
        // Each pass takes text up to the next Old, and New is added only when Old was present. For
        // example, "a,b," with "," replaced by ";" gives "a;b;".
        while (!wk.getValue().equals("")) {
            boolean HasMore = wk.getValue().contains(Old);
            sNew = sNew + wk.Extract(Old);
            if (HasMore)
                sNew = sNew + New;
        }
        return sNew;
    }

    // Does the same as Integer.parseInt
    public static Integer StrToInt(String sInt) {
        return Integer.parseInt(sInt);
    }

    // Does the same as Double.parseDouble
    public static Double StrToReal(String sReal) {
        return Double.parseDouble(sReal);
    }

    public static String IntToStr(int i) {
        return Integer.toString(i);
    }

    // IntToStrLZ always outputs the exact string length specified
    public static String IntToStrLZ(int i, int iLen) {
        // Pads with leading zeros. Longer numbers are cut from the right, keeping the leading
        // digits, so 12345 with length 3 gives "123".
        String sRet = Integer.toString(i);
        while (sRet.length() < iLen)
            sRet = "0" + sRet;
        return sRet.substring(0, iLen);
    }


    // Convert RFGunMeister net return string characters into normal
    public static String netFormatString(String InStr) {
        // Control characters 1, 2 and 3 map to tab, newline and carriage return respectively.
        final String DivFld = Character.toString((char) 1); // Divides Fields in a Line
        final String DivLine = Character.toString((char) 2); // Divides Lines in a Subtask
        final String DivSub = Character.toString((char) 3); // Divides Subtasks in a Task

        String OutStr = InStr;
        OutStr = Replace(OutStr, DivFld, "\t");
        OutStr = Replace(OutStr, DivLine, "\n");
        OutStr = Replace(OutStr, DivSub, "\r");
        return OutStr;
    }

    // Inverse of netFormatString
    public static String invNetFormatString(String InStr) {
        final String DivFld = Character.toString((char) 1); // Divides Fields in a Line
        final String DivLine = Character.toString((char) 2); // Divides Lines in a Subtask
        final String DivSub = Character.toString((char) 3); // Divides Subtasks in a Task

        String OutStr = InStr;
        OutStr = Replace(OutStr, "\t", DivFld);
        OutStr = Replace(OutStr, "\n", DivLine);
        OutStr = Replace(OutStr, "\r", DivSub);
        return OutStr;
    }

    // Explode NetObj.  Convert the fields encoded in the net string to a returnable array
    public static String[] explodeNetObj(String InStr) {
        gbString gStr = new gbString(InStr);
        String[] aStr = gStr.BuildArray("\t"); // Obtain values split apart on the TAB
        for (Integer i = 0; i < aStr.length; i++)
            aStr[i] = netFormatString(aStr[i]);
        return aStr;
    }

    // Remove leading zeros (provided to be sure)
    public static String lzNum(String InStr) {
        gbString gStr = new gbString(InStr);
        String sRet = gStr.AllNums();
        // A single "0" is kept, so "000" gives "0".
        while ((sRet.length() > 1) && (sRet.substring(0, 1).equals("0")))
            sRet = sRet.substring(1);
        return sRet;
    }

    // Pass only numbers. Straight up.
    public static String allNums(String InStr) {
        gbString gStr = new gbString(InStr);
        String sRet = gStr.AllNums();
        return sRet;
    }

    // Remove spaces from a string
    public static String noSpaces(String InStr) {
        String OutStr = "";
        char c;
        for (int i = 0; i < InStr.length(); i++){
            c = InStr.charAt(i);
            if (c != ' ')
                OutStr += c;
        }
        return OutStr;
    }

}
