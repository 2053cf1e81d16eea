package com.example.gjb.itelxon;

import java.nio.charset.StandardCharsets;

/**
 * Encapsulates strings received or to be sent on the network with functions to
 * access input values and generate output values in standard format
 */

public class gbNetString extends gbString {

    // Array of newline delimited elements received from RFGunMeister or to be sent
    // First element ([netValues[0]) is the standard response value
    // with successful completion being signified by Success\t1 and
    // failure by Success\t0
    // Last element (netValues[netValues.length-1]) is a check element of
    // "EOF_EOF_EOF"
    // On errors, a flag and message are embedded in the output
    String[] netValues;
    String errorMsg;

    public gbNetString(String s) {
        super(s);
        // netValues is a snapshot of sValue. It does not track later setValue calls, so call
        // refresh after those.
        netValues = BuildArray("\n");
    }

    public gbNetString() {
        // The default is a successful reply with an empty payload.
        super("Success\t1\nEOF_EOF_EOF");
        netValues = BuildArray("\n");
    }

    /**
     * Call this after setValue so that the element array matches the string again.
     */
    public void refresh() {
        netValues = BuildArray("\n");
    }

    // Return the 'payload' (all elements between the first and last)
    public String[] getPayload() {
        // Four elements give a payload of elements 1 and 2. Fewer than two elements give an empty
        // array.
        int CntPayload = netValues.length - 2;
        if (CntPayload < 0)
            CntPayload = 0;
        String[] Payload = new String[CntPayload];
        for (int i = 0; i < CntPayload; i++)
            Payload[i] = netValues[i + 1];
        return(Payload);
    }

    // Add an element to the payload
    // Initial case has netValues consisting of just the initial and closing elements
    public void addToPayload(String sString) {
        // This copies all but the last element. With a single element, the new entry goes first
        // and the lone element becomes the trailer. For example, ["X"] plus "P" gives ["P","X"].
        String[] newArray = new String[netValues.length + 1];
        for (int i = 0; i < netValues.length - 1; i++)
            newArray[i] = netValues[i];
        // Add the new element immediately before the EOF_EOF_EOF
        newArray[newArray.length - 2] = sString;
        // And move the EOF_EOF_EOF line down
        newArray[newArray.length - 1] = netValues[netValues.length - 1];
        netValues = newArray;
        // Now rebuild sValue
        sValue = "";
        for (int i = 0; i < netValues.length; i++) {
            if (i > 0)
                sValue = sValue + "\n";
            sValue = sValue + netValues[i];
        }
    }

    // Add a user-defined action button to the payload
    public void addActionButton(String BtnDefn, int Btn) {
        // The trailing tabs pad the line to a fixed count of empty fields after the button number.
        String sLine = "!B\t" + BtnDefn + "\t" + Integer.toString(Btn) + "\t\t\t\t\t\t\t";
        addToPayload(sLine);
    }

    // Find a value by name
    // Search for a value in the format Name\tValue
    // This is the way the return values are formatted
    // Return the index of the element -- if found -- or -1 if not found
    public int indexOfValue(String Name) {
        for (int i = 0; i < netValues.length; i++) {
            // Save value if lines begins with Name (with a tab following)
            if (netValues[i].indexOf(Name + "\t") == 0)
                return i;
        }
        // Not found
        return -1;
    }

    public boolean valueExists(String Name) {
        return indexOfValue(Name) >= 0;
    }

    public String getValue (String Name) {
        int I = indexOfValue(Name);
        if (I < 0)
            return "";
        gbString aStr = new gbString(netValues[I]);
        // Returns everything after the first tab, and any later tabs are kept.
        String sVal = aStr.After("\t");
        return sVal;
    }

    public boolean Success() {
        // This is set before the checks, so every early false return leaves this message in place.
        errorMsg = "Error communicating with RFGunMeister";
        // If no return, or if last element isn't EOF marker then stop
        if (netValues.length < 2) {
            // DispProblem always returns true, so each failed check ends the call with false.
            if (DispProblem("netValues.length is " + String.valueOf(netValues.length)))
                return false;
        }
        if (!netValues[netValues.length - 1].equals("EOF_EOF_EOF")) {
            if (DispProblem("Missing EOF_EOF_EOF: " + netValues[netValues.length - 1]))
                return false;
        }
        if ((netValues[0].indexOf("Success\t")) != 0) {
            if (DispProblem("indexOf Success: " + String.valueOf(netValues[0].indexOf("Success\t"))))
                return false;
        }
        // Check first field of first line for success or lack thereof
        String[] aLine0 = new gbNetString(netValues[0]).BuildArray("\t");
        if (aLine0.length < 2) {
            if (DispProblem("aLine0.length: " + String.valueOf(aLine0.length)))
                return false;
        }
        if (aLine0[1].equals("1")) {
            errorMsg = "";
            return true;
        }
        // No success status -- not good
        DispProblem("Bad aLine0[1]: " + aLine0[1]);
        // See if there is an error message
        String sMsg = getValue("Message");
        if (!sMsg.equals(""))
            errorMsg = sMsg;
        return false;
    }

    public boolean isWarning() {
        // If no return, or if last element isn't EOF marker then stop
        if (netValues.length < 2)
            return false;
        if (!netValues[netValues.length - 1].equals("EOF_EOF_EOF"))
            return false;
        if ((netValues[0].indexOf("Success\t")) != 0)
            return false;
        // Check first field of first line for warning value
        String[] aLine0 = new gbNetString(netValues[0]).BuildArray("\t");
        // A first line such as "Success\t1", with no third field, counts as no warning.
        if (aLine0.length < 3)
            return false;
        if (aLine0[2].equals("1"))
            return true;
        // No warning status
        return false;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * Allowed characters pass through. Every other character becomes "%" plus two lowercase hex
     * digits for each byte of its UTF-8 code, so a space gives "%20" and a newline gives "%0a".
     */
    public String myUrlEncode() {
        String s = getValue();
        // Exclusive OK-as-is rules
        // characters that match [0-9a-zA-Z] or is - . * _
        String outStr = "";
        for (int n = 0; n < s.length(); n++){
            char c = s.charAt(n);
            if (((c >= 'A') && (c <= 'Z')) ||
                    ((c >= 'a') && (c <= 'z')) ||
                    ((c >= '0') && (c <= '9')) ||
                    (c=='-') || (c=='.') || (c=='*') || (c=='_'))
                outStr += c;
            else {
                String character = new String(Character.toChars(s.codePointAt(n)));
                n += character.length() - 1;
                for (byte b : character.getBytes(StandardCharsets.UTF_8))
                    outStr += String.format("%%%02x", b);
            }
        }
        return (outStr);
    }

    // Problems are not displayed; every reported problem counts as a failure
    private boolean DispProblem(String sProb) {
        // Always true, which turns every reported problem into a failure.
        return true;
    }

}
