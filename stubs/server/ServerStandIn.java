/*
 * Stand-in for the back-office server that drives the handhelds; the real server is a separate
 * program that can't be had here. It listens on loopback only: it answers the app's discovery
 * datagram on UDP port 17476 and takes one request per TCP connection. Device activation is always
 * refused; every other request gets the next reply that its caller queued.
 */
package server;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class ServerStandIn implements Closeable {
    public static final String SERVICE_NAME = "RFGunMeister";
    public static final int DISCOVERY_PORT = 17476;

    private final DatagramSocket discovery;
    private final ServerSocket requestSocket;
    private final ConcurrentLinkedQueue<String> replies = new ConcurrentLinkedQueue<>();
    private final BlockingQueue<String> requests = new LinkedBlockingQueue<>();

    public ServerStandIn() throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        discovery = new DatagramSocket(null);
        discovery.setReuseAddress(true);
        discovery.bind(new InetSocketAddress(loopback, DISCOVERY_PORT));
        requestSocket = new ServerSocket(0, 50, loopback);
        startDaemon(this::answerDiscovery);
        startDaemon(this::answerRequests);
    }

    /** A successful reply holding the given lines. */
    public static String success(String... lines) {
        return "Success\t1\n" + String.join("\n", lines) + (lines.length > 0 ? "\n" : "") + "EOF_EOF_EOF";
    }

    /** A failure reply carrying a message for the user. */
    public static String failure(String message) {
        return "Success\t0\nMessage\t" + message + "\nEOF_EOF_EOF";
    }

    /** Queues the whole text of the reply to the next request that is not an activation. */
    public void queueReply(String reply) {
        replies.add(reply);
    }

    /** The next request received (the lines the app sent), or null if none comes within 5 s. */
    public String takeRequest() throws InterruptedException {
        return requests.poll(5, TimeUnit.SECONDS);
    }

    @Override
    public void close() throws IOException {
        discovery.close();
        requestSocket.close();
    }

    private static void startDaemon(Runnable loop) {
        Thread thread = new Thread(loop, "server-stand-in");
        thread.setDaemon(true);
        thread.start();
    }

    private void answerDiscovery() {
        byte[] buffer = new byte[256];
        while (!discovery.isClosed()) {
            try {
                DatagramPacket received = new DatagramPacket(buffer, buffer.length);
                discovery.receive(received);
                String answer = String.format("%-32s%s:%d", SERVICE_NAME,
                        requestSocket.getInetAddress().getHostAddress(), requestSocket.getLocalPort());
                byte[] data = answer.getBytes(StandardCharsets.US_ASCII);
                discovery.send(new DatagramPacket(data, data.length, received.getSocketAddress()));
            } catch (IOException e) {
                // closed
            }
        }
    }

    private void answerRequests() {
        while (!requestSocket.isClosed()) {
            try (Socket connection = requestSocket.accept()) {
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(connection.getInputStream(), StandardCharsets.ISO_8859_1));
                StringBuilder request = new StringBuilder();
                int c;
                while ((c = in.read()) != -1) {
                    request.append((char) c);
                    if (c != '\n') continue;
                    int lineStart = request.lastIndexOf("\n", request.length() - 2) + 1;
                    if (request.indexOf("Version=", lineStart) == lineStart) break;
                }
                String text = request.toString();
                requests.add(text);
                OutputStream out = connection.getOutputStream();
                out.write(replyTo(text).getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
            } catch (IOException e) {
                // closed, or the client went away
            }
        }
    }

    private String replyTo(String request) {
        if (request.contains("\n#Activate=") || request.contains("\n#TestDeviceActivation="))
            return failure("This Device is Not Activated.");
        String reply = replies.poll();
        return reply != null ? reply : failure("No Reply is Queued at the Server.");
    }
}
