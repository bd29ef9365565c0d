// Stand-in for the Amazon S3 service, which can't be had here: an HTTP server on 127.0.0.1 that
// serves the files of one folder as the objects of a bucket. It answers the path-style requests
// that the AWS SDK sends for an endpoint given as an IP address ("/bucket/key"): HEAD (object
// metadata) and GET (the object), with the file's length and its MD5 as the ETag, and 404
// NoSuchKey for a missing key. Any bucket name serves the same folder; signatures are not checked.
// Plain sockets: the SDK reads "ETag" by its exact name, which the JDK's HttpServer would rewrite.
// Start: java stubs/s3/LocalS3Server.java <folder> [port]   (port 9444 when none is given)
package s3;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

public class LocalS3Server {
    private final File root;
    private final ServerSocket socket;

    /** Serves the files under root on 127.0.0.1; port 0 takes a free one. */
    public LocalS3Server(File root, int port) throws IOException {
        this.root = root.getCanonicalFile();
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::accept, "LocalS3Server");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** The endpoint to give the S3 client, e.g. "http://127.0.0.1:9444". */
    public String getEndpoint() {
        return "http://127.0.0.1:" + socket.getLocalPort();
    }

    public void stop() throws IOException {
        socket.close();
    }

    private void accept() {
        while (!socket.isClosed()) {
            try {
                Socket connection = socket.accept();
                Thread worker = new Thread(() -> serve(connection), "LocalS3Server request");
                worker.setDaemon(true);
                worker.start();
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    /** Answers one request and closes the connection. */
    private void serve(Socket connection) {
        try (Socket c = connection) {
            BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.ISO_8859_1));
            String requestLine = in.readLine();
            if (requestLine == null) {
                return;
            }
            for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                // request headers are not needed
            }
            String[] parts = requestLine.split(" ");
            OutputStream out = c.getOutputStream();
            boolean head = "HEAD".equals(parts[0]);
            if (parts.length < 2 || !head && !"GET".equals(parts[0])) {
                respond(out, "405 Method Not Allowed", "", new byte[0], true);
                return;
            }
            // "/bucket/key": the key is the rest of the path after the bucket.
            String path = new URI(parts[1]).getPath();
            int slash = path.indexOf('/', 1);
            String key = slash < 0 ? "" : path.substring(slash + 1);
            File file = new File(root, key).getCanonicalFile();
            if (key.isEmpty() || !file.isFile() || !file.getPath().startsWith(root.getPath() + File.separator)) {
                byte[] body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>NoSuchKey</Code>"
                        + "<Message>The specified key does not exist.</Message></Error>").getBytes(StandardCharsets.UTF_8);
                respond(out, "404 Not Found", "Content-Type: application/xml\r\n", body, head);
                return;
            }
            byte[] data = Files.readAllBytes(file.toPath());
            String headers = "Content-Type: application/octet-stream\r\n"
                    + "ETag: \"" + md5Hex(data) + "\"\r\n"
                    + "Last-Modified: " + DateTimeFormatter.RFC_1123_DATE_TIME.format(
                            Instant.ofEpochMilli(file.lastModified()).atOffset(ZoneOffset.UTC)) + "\r\n";
            respond(out, "200 OK", headers, data, head);
        } catch (Exception e) {
            // the client went away, or sent no HTTP request
        }
    }

    /** Writes status, headers and the body's length; a HEAD answer leaves out the body itself. */
    private static void respond(OutputStream out, String status, String headers, byte[] body, boolean head) throws IOException {
        String start = "HTTP/1.1 " + status + "\r\n" + headers
                + "Content-Length: " + body.length + "\r\nConnection: close\r\n\r\n";
        out.write(start.getBytes(StandardCharsets.ISO_8859_1));
        if (!head) {
            out.write(body);
        }
        out.flush();
    }

    private static String md5Hex(byte[] data) throws NoSuchAlgorithmException {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: java stubs/s3/LocalS3Server.java <folder> [port]");
            System.exit(2);
        }
        LocalS3Server server = new LocalS3Server(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 9444);
        System.out.println("S3 stand-in at " + server.getEndpoint() + " serving " + server.root);
        Thread.currentThread().join();
    }
}
