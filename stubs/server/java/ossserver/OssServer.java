/*
 * Stand-in for the object storage service (OSS) that the app reaches with the real OSS SDK
 * (cloud/obvivia/OssManager): a working replacement keeping the objects in memory. Not part of the
 * app: it is on the test class path only. The app's endpoint (app/config2/AppConfig.ossEndpoint)
 * is pointed at it with the system property "grapecollege.oss.endpoint".
 */
package ossserver;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * HTTP/1.1 server on the loopback address and a free port, reached as http://localhost:&lt;port&gt;.
 * The SDK takes an endpoint that is neither an OSS domain nor an IP for a bucket's own domain and
 * sends the bare object key, so this server is the domain of one bucket: PUT /&lt;key&gt; stores
 * the body with its Content-Type, which tests read back. Requests must be signed (an
 * "OSS ..." Authorization header); errors are OSS error documents. Header names go out as OSS
 * writes them (the SDK looks some up by their exact case), one request per connection.
 */
public final class OssServer {

    /** One stored object. */
    public static final class StoredObject {
        public final String contentType;
        public final byte[] content;
        final String etag;

        StoredObject(String contentType, byte[] content) {
            this.contentType = contentType;
            this.content = content;
            this.etag = "\"" + hex(md5(content)) + "\"";
        }
    }

    /** A request as read from the connection; header names in any case. */
    private static final class Request {
        String method;
        String key;
        final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        byte[] body = new byte[0];
    }

    private final ServerSocket socket;
    /** Keyed by object key. */
    private final Map<String, StoredObject> objects = new ConcurrentHashMap<>();
    private volatile boolean bucketExists = true;

    private OssServer(ServerSocket socket) {
        this.socket = socket;
    }

    public static OssServer start() {
        try {
            final OssServer oss = new OssServer(new ServerSocket(0, 50, InetAddress.getLoopbackAddress()));
            Thread acceptor = new Thread(oss::accept, "oss-server");
            acceptor.setDaemon(true);
            acceptor.start();
            return oss;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * e.g. http://localhost:41235
     */
    public String endpoint() {
        return "http://localhost:" + socket.getLocalPort();
    }

    public void stop() {
        try {
            socket.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    /** Stores an object, as an upload by another client would. */
    public void putObject(String key, String contentType, byte[] content) {
        objects.put(key, new StoredObject(contentType, content));
    }

    /** Makes the bucket again after deleteBucket. */
    public void createBucket() {
        bucketExists = true;
    }

    /** Removes the bucket: uploads then answer NoSuchBucket (its objects stay readable). */
    public void deleteBucket() {
        bucketExists = false;
    }

    /** The object, or null when there is none. */
    public StoredObject object(String key) {
        return objects.get(key);
    }

    private void accept() {
        while (!socket.isClosed()) {
            try {
                final Socket connection = socket.accept();
                Thread handler = new Thread(() -> handle(connection), "oss-connection");
                handler.setDaemon(true);
                handler.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void handle(Socket connection) {
        try (Socket c = connection) {
            Request request = read(new BufferedInputStream(c.getInputStream()));
            if (request != null) serve(request, c.getOutputStream());
        } catch (IOException e) {
            // the client went away
        }
    }

    private void serve(Request request, OutputStream out) throws IOException {
        if (request.key.isEmpty()) {
            error(out, 400, "InvalidObjectName", "The request names no object.");
            return;
        }
        String auth = request.headers.get("Authorization");
        // Only the "OSS " prefix is checked here, so any signature passes, unlike OSS itself,
        // which checks the signature and answers a wrong one with 403 SignatureDoesNotMatch.
        if (auth == null || !auth.startsWith("OSS ")) {
            error(out, 403, "AccessDenied", "The request is not signed.");
            return;
        }
        // Only a PUT of an object is served here; a GET, HEAD or DELETE of an object, which OSS
        // answers, gets 405 MethodNotAllowed.
        switch (request.method) {
            case "PUT":
                putObject(request, out);
                break;
            default:
                error(out, 405, "MethodNotAllowed", "The method is not allowed on this resource.");
        }
    }

    private void putObject(Request request, OutputStream out) throws IOException {
        if (!bucketExists) {
            error(out, 404, "NoSuchBucket", "The specified bucket does not exist.");
            return;
        }
        String md5 = request.headers.get("Content-MD5");
        if (md5 != null && !md5.equals(Base64.getEncoder().encodeToString(md5(request.body)))) {
            error(out, 400, "InvalidDigest", "The Content-MD5 you specified is not valid.");
            return;
        }
        String contentType = request.headers.get("Content-Type");
        StoredObject object = new StoredObject(contentType == null ? "application/octet-stream" : contentType, request.body);
        objects.put(request.key, object);
        Map<String, String> headers = new LinkedHashMap<>();
        headers.put("ETag", object.etag);
        respond(out, 200, headers, new byte[0]);
    }

    private static void error(OutputStream out, int status, String code, String message) throws IOException {
        String requestId = requestId();
        byte[] body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error>\n  <Code>" + code + "</Code>\n  <Message>" + message
                + "</Message>\n  <RequestId>" + requestId + "</RequestId>\n  <HostId>localhost</HostId>\n</Error>\n")
                .getBytes(StandardCharsets.UTF_8);
        Map<String, String> headers = new LinkedHashMap<>();
        headers.put("Content-Type", "application/xml");
        headers.put("x-oss-request-id", requestId);
        respond(out, status, headers, body);
    }

    private static void respond(OutputStream out, int status, Map<String, String> headers, byte[] body) throws IOException {
        StringBuilder head = new StringBuilder("HTTP/1.1 ").append(status).append(status < 300 ? " OK" : " Error").append("\r\n");
        if (!headers.containsKey("x-oss-request-id")) headers.put("x-oss-request-id", requestId());
        headers.put("Date", httpDate(System.currentTimeMillis()));
        headers.put("Content-Length", String.valueOf(body.length));
        headers.put("Connection", "close");
        for (Map.Entry<String, String> header : headers.entrySet()) {
            head.append(header.getKey()).append(": ").append(header.getValue()).append("\r\n");
        }
        head.append("\r\n");
        out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    private static String requestId() {
        return UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.ROOT);
    }

    /** The request, or null when the connection closed before one came. */
    private static Request read(InputStream in) throws IOException {
        String requestLine = line(in);
        if (requestLine == null || requestLine.isEmpty()) return null;
        String[] parts = requestLine.split(" ");
        Request request = new Request();
        request.method = parts[0];
        String path = parts[1];
        int query = path.indexOf('?');
        // The query is dropped, so sub-resources such as ?acl or a multipart part number go
        // unseen, and such a PUT stores its body as the whole object here, unlike OSS.
        request.key = URLDecoder.decode((query < 0 ? path : path.substring(0, query)).substring(1).replace("+", "%2B"), "UTF-8");
        for (String header; (header = line(in)) != null && !header.isEmpty(); ) {
            int colon = header.indexOf(':');
            if (colon > 0) request.headers.put(header.substring(0, colon).trim(), header.substring(colon + 1).trim());
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(request.headers.get("Transfer-Encoding"))) {
            for (int size; (size = Integer.parseInt(line(in).split(";")[0].trim(), 16)) > 0; line(in)) copy(in, body, size);
            while (true) {
                String trailer = line(in);
                if (trailer == null || trailer.isEmpty()) break;
            }
        } else if (request.headers.containsKey("Content-Length")) {
            copy(in, body, Integer.parseInt(request.headers.get("Content-Length")));
        }
        request.body = body.toByteArray();
        return request;
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != -1; ) {
            if (b == '\n') return new String(line.toByteArray(), StandardCharsets.ISO_8859_1).replace("\r", "");
            line.write(b);
        }
        return line.size() == 0 ? null : new String(line.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    private static void copy(InputStream in, ByteArrayOutputStream out, int length) throws IOException {
        byte[] buffer = new byte[8192];
        while (length > 0) {
            int n = in.read(buffer, 0, Math.min(buffer.length, length));
            if (n < 0) throw new IOException("body ended early");
            out.write(buffer, 0, n);
            length -= n;
        }
    }

    private static String httpDate(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date(millis));
    }

    private static byte[] md5(byte[] content) {
        try {
            return MessageDigest.getInstance("MD5").digest(content);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02X", b));
        return sb.toString();
    }
}
