package com.example.gjb.itelxon;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.text.format.Formatter;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.PortUnreachableException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.channels.IllegalBlockingModeException;

/**
 * Broadcasts request over WiFi to locate a network service
 */

public class NetServiceLocator {

    /**
     * The activity supplies the application context for the connectivity, WiFi and configuration
     * lookups.
     */
    private AppCompatActivity parent;
    private String serviceName;

    /**
     * These are results of Execute. Each call resets them first, so read them only after Execute
     * returns.
     */
    public String errorMessage;
    public String serviceAddress;
    public int servicePort;
    public String DebugInfo;

    public NetServiceLocator(AppCompatActivity parent, String serviceName) {
        this.parent = parent;
        this.serviceName = serviceName;
        this.errorMessage = "";
        this.serviceAddress = "";
        this.servicePort = 0;
        this.DebugInfo = "";
    }

    /**
     * An empty active network counts as not connected. Only a connected network of type WiFi
     * passes.
     */
    public boolean wifiConnected() {
        ConnectivityManager connManager = (ConnectivityManager)
                parent.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = connManager.getActiveNetworkInfo();
        // WiFi must be connected
        if (net == null || !net.isConnected() || net.getType() != ConnectivityManager.TYPE_WIFI)
            return false;
        return true;
    }

    public String getIpAddress() {
        WifiManager wifiManager = (WifiManager)
                parent.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ipAddress = wifiInfo.getIpAddress();
        // WifiInfo gives the address packed into an int, and Formatter turns it into dotted text
        // for binding the socket.
        String ipStr = Formatter.formatIpAddress(ipAddress);
        return ipStr;
    }

    public String getNetworkId() {
        WifiManager wifiManager = (WifiManager)
                parent.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int NetworkId = wifiInfo.getNetworkId();
        return String.valueOf(NetworkId);
    }

    public boolean Execute(int ttl) {
        // Set policy to allow network
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        // Without this, sending on the main thread throws NetworkOnMainThreadException. The
        // permissive policy stays set on the calling thread after return.
        StrictMode.setThreadPolicy(policy);

        this.errorMessage = "";
        this.serviceAddress = "";
        this.servicePort = 0;
        // Declare a string variable to hold the data we received.
        gbString receivedData = new gbString("");

        // Make sure this device is connected to a WiFi network before continuing
        if (!wifiConnected()) {
            this.errorMessage = "This Device is Not Connected to a WiFi Network.";
            return false;
        }

        // Use the configured address, or the wide broadcast "255.255.255.255"
        gbConfig Configuration = new gbConfig(parent.getApplicationContext());
        // A stored empty string would not trigger the default here, so it is caught separately
        // below.
        String ipAddress = Configuration.getValue("RFGunMeister IP Address", "255.255.255.255");
        if (ipAddress.equals(""))
            ipAddress = "255.255.255.255"; // fall back to wide broadcast

        // Create a datagram socket bound to this device's WiFi address on any available port
        // Only interested in receiving the UDP broadcasts from the peer at arbitrary port number
        InetSocketAddress socketAddr = new InetSocketAddress(getIpAddress(), 0);
        // The socket is closed on every way out of the try
        try (MulticastSocket multicastSocket = new MulticastSocket(socketAddr)) {

            // Create an InetAddress representing the the broadcast address
            // previously obtained and a datagram (UDP) packet.
            InetAddress broadcastInetAddr = InetAddress.getByName(ipAddress);
            byte[] sendData = serviceName.getBytes();
            DatagramPacket sendPacket = new DatagramPacket(sendData, sendData.length,
                    broadcastInetAddr, 17476);

            // Adjust the Time To Live (TTL) to ensure only very local broadcasts
            int oldHops = multicastSocket.getTimeToLive();
            // The TTL is changed only around the send and restored right after it.
            multicastSocket.setTimeToLive(ttl);
            // Broadcast the UDP packet containing the service name.
            multicastSocket.send(sendPacket);
            // Restore the TTL of the multicast socket.
            multicastSocket.setTimeToLive(oldHops);
            // TODO: Need to loop through all returns to account for multiple receipts

            // Now listen for a reply on the same socket we used before to locate the peer.
            byte[] buffer = new byte[256];
            // Create a packet for receiving the reply.
            DatagramPacket receivedPacket = new DatagramPacket(buffer, buffer.length);
            // Listen on the port for the reply.  Should only take a second or two..
            multicastSocket.setSoTimeout(1500);
            try {
                multicastSocket.receive(receivedPacket);
                // Collect the string value returned into 'receivedData'.
                receivedData.setValue(new String(receivedPacket.getData()));

            } catch (SocketTimeoutException e) {
                this.errorMessage = "Unable to Locate RFGunMeister Program";
                return false;
            } catch (PortUnreachableException e) {
                this.errorMessage = "WiFi Communication Error";
                return false;
            } catch (IllegalBlockingModeException e) {
                this.errorMessage = "WiFi Communication Error";
                return false;
            } catch (IOException e) {
                this.errorMessage = "WiFi Communication Error";
                return false;
            }

        } catch (SocketException e) {
            this.errorMessage = "WiFi Communication Error";
            return false;
        } catch (IOException e) {
            this.errorMessage = "WiFi Communication Error";
            return false;
        }


        // If we made it this far, we have a response.  Does it have good data?

        // Extract the RFGunMeister ID from the string
        String sID = receivedData.LExtract(32).trim().toUpperCase();
        if (!sID.equals(serviceName.toUpperCase())) {
            this.errorMessage = "Unable to Locate RFGunMeister Program";
            return false;
        }

        // Extract the address and port number
        this.serviceAddress = receivedData.Extract(":");
        this.servicePort = receivedData.intValue();

        // And we're done with it all.
        return true;
    }

}
