/*
 * Tests the network layer against the ServerStandIn server. NetServiceLocator finds the
 * RFGunMeister service and reports why it cannot, NetRequestResponse sends one request and parses
 * the reply, and gbNetString checks a reply and URL-encodes text. A plain AppCompatActivity serves
 * as the context these classes take.
 */
package com.example.gjb.itelxon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AppCompatActivity;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import server.ServerStandIn;

public class NetworkTest extends ServerHarness {
    AppCompatActivity activity;

    @Before
    public void createActivity() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @Test
    public void locatorFindsTheServer() {
        NetServiceLocator locator = new NetServiceLocator(activity, "RFGunMeister");
        // Execute(0) returns true once the named service is found, leaving its address and port on
        // the locator.
        assertTrue(locator.Execute(0));
        assertEquals("127.0.0.1", locator.serviceAddress);
        assertTrue(locator.servicePort > 0);
    }

    @Test
    public void locatorErrors() throws Exception {
        // An unknown service name fails with the same message as a closed server, naming
        // RFGunMeister either way.
        assertFalse(new NetServiceLocator(activity, "Other Service").Execute(0));
        NetServiceLocator locator = new NetServiceLocator(activity, "Other Service");
        locator.Execute(0);
        assertEquals("Unable to Locate RFGunMeister Program", locator.errorMessage);

        server.close();
        locator = new NetServiceLocator(activity, "RFGunMeister");
        assertFalse(locator.Execute(0));
        assertEquals("Unable to Locate RFGunMeister Program", locator.errorMessage);

        // With WiFi reported off, the message becomes the WiFi one, even though the server is also
        // closed.
        setWifi(false);
        assertFalse(locator.Execute(0));
        assertEquals("This Device is Not Connected to a WiFi Network.", locator.errorMessage);
    }

    @Test
    public void requestAndReply() throws Exception {
        new gbConfig(app).setValue("Device ID", "GUN7");
        new gbConfig(app).setValue("Old Setting", "x");
        // Lines starting with ! before the reply body change settings: !SET stores a value in
        // gbConfig and !DEL removes a key, as the checks below confirm.
        server.queueReply("!SET\tShift\tDay\n!DEL\tOld Setting\n"
                + ServerStandIn.success("Menu Screen\t1"));
        NetRequestResponse net = new NetRequestResponse(activity, "Response=T0");
        // Kept to show the request leaves the default host name verifier as the same object.
        HostnameVerifier hostChecks = HttpsURLConnection.getDefaultHostnameVerifier();

        assertTrue(net.Execute());
        assertSame(hostChecks, HttpsURLConnection.getDefaultHostnameVerifier());
        // The request body is the stored Device ID, the caller's line and a Version line, each
        // ending in a newline.
        assertEquals("Device ID=GUN7\nResponse=T0\nVersion=2025A\n", server.takeRequest());
        assertTrue(net.netResponseString.Success());
        assertEquals("1", net.netResponseString.getValue("Menu Screen"));
        assertEquals("Day", new gbConfig(app).getValue("Shift", ""));
        assertFalse(new gbConfig(app).valueExists("Old Setting"));

        server.queueReply("!SET\tShift\tNight\n");
        assertTrue(new NetRequestResponse(activity, "Response=T0").Execute());
        assertEquals("Night", new gbConfig(app).getValue("Shift", ""));
        // Tab, newline and the two UTF-8 bytes of é are each percent-encoded, in lowercase hex.
        assertEquals("Tab%09Line%0a%c3%a9", new gbNetString("Tab\tLine\n\u00e9").myUrlEncode());
    }

    @Test
    public void replyFailures() {
        server.queueReply(ServerStandIn.failure("Unknown Item"));
        NetRequestResponse net = new NetRequestResponse(activity, "Response=T0");
        // Execute is true because the exchange completed; the server's refusal shows only through
        // Success and errorMsg.
        assertTrue(net.Execute());
        assertFalse(net.netResponseString.Success());
        assertEquals("Unknown Item", net.netResponseString.errorMsg);

        // Even with a Success 1 line, this bare text fails Success with the generic communication
        // error.
        gbNetString cut = new gbNetString("Success\t1\nMenu Screen\t1");
        assertFalse(cut.Success());
        assertEquals("Error communicating with RFGunMeister", cut.errorMsg);

        setWifi(false);
        net = new NetRequestResponse(activity, "Response=T0");
        assertFalse(net.Execute());
        // With WiFi off, Execute fails before any exchange and the message goes in ErrorMsg.
        assertEquals("This Device is Not Connected to a WiFi Network.", net.ErrorMsg);
    }
}
