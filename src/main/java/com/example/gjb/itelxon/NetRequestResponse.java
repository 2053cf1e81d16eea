/*
 * Sends one request over a plain socket to the service that NetServiceLocator finds, and keeps the
 * reply after applying any configuration lines at its start. Execute builds the request from the
 * device id, the caller's request string and a version line. It reads the answer byte by byte and
 * stores it both as ResponseString and parsed in netResponseString. On any failure it returns
 * false, with ErrorMsg holding the locator's message or a generic one.
 */
package com.example.gjb.itelxon;

import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Socket;

public class NetRequestResponse {
    AppCompatActivity parent;
    /**
     * Filled only when Execute succeeds.
     */
    public gbNetString netResponseString = new gbNetString("");
    String RequestString;
    public String ResponseString;
    public String ErrorMsg;
    public NetRequestResponse(AppCompatActivity parent, String requestString) {
        this.parent = parent;
        RequestString = requestString;
        ErrorMsg = "";
        ResponseString = "";
    }
    public boolean Execute() {
        // Lets the blocking socket work below run on the calling thread without a StrictMode
        // violation.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        gbHttpsTrustManager.installTrustManager();

        NetServiceLocator serviceLoc = new NetServiceLocator(parent, "RFGunMeister");
        String theRequest;
        if (!serviceLoc.Execute(0)) {
            ErrorMsg = serviceLoc.errorMessage;
            return false;
        } else {
            // Set now, so every later failure returns with this generic message; it is cleared
            // only on success.
            ErrorMsg = "Error Communicating with RFGunMeister";
        }

        theRequest = "Device ID=" + new gbDeviceInfo(parent.getApplicationContext()).getDeviceId() + "\n";
        theRequest += RequestString + "\n";
        theRequest += "Version=2025A\n";

        Socket sock;
        try {
            sock = new Socket(serviceLoc.serviceAddress, serviceLoc.servicePort);
        } catch (Exception e) {
            return false;
        }
        try (sock) {
            // Each read waits at most 1500 ms. A timeout throws, which ends in the catch and
            // returns false.
            sock.setSoTimeout(1500);
            BufferedReader input = new BufferedReader(new InputStreamReader(sock.getInputStream()));
            sock.getOutputStream().write(theRequest.getBytes());

            int b;
            // Reading stops at end of stream or at the first byte of 127 or above, and zero bytes
            // are dropped.
            while (((b = input.read()) != -1) && b < 127) {
                if (b != 0) ResponseString += (char) b;
            }
            ResponseString = ProcessConfig(ResponseString);

            netResponseString.setValue(ResponseString);
            netResponseString.refresh();
        } catch (Exception ignored) {
            return false;
        }

        ErrorMsg = "";
        return true;
    }

    private String ProcessConfig(String string) {
        gbString a_response = new gbString(string);
        String[] strings;

        // Leading lines that start with "!" are tab-separated commands. "!SET", key, value stores
        // a value in gbConfig, and "!DEL", key deletes one. The remaining text is the response.
        while ( a_response.getValue().startsWith("!") ) {
            strings = new gbString(a_response.Extract("\n")).BuildArray("\t");
            if ((strings.length >= 3) && strings[0].equals("!SET")) new gbConfig(parent.getApplicationContext()).setValue(strings[1], strings[2]);
            if ((strings.length >= 2) && strings[0].equals("!DEL")) new gbConfig(parent.getApplicationContext()).deleteValue(strings[1]);
        }

        return a_response.getValue();
    }
}
