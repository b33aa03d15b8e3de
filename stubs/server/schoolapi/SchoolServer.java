/*
 * Replacement for the school's web API, which can't be had here: a small HTTP server on
 * 127.0.0.1 that serves Controller/Action?query under any path prefix (the path of Global.url),
 * by GET or POST, and answers JSON computed from a Store seeded from stubs/server/seed.json.
 * The endpoints themselves are in Api. It also takes multipart/form-data uploads (a file part comes
 * to the endpoint as its file name under the part's name, and its bytes, as ISO-8859-1 text, under
 * that name + CONTENT) and serves the Store's files at their Folder/name (e.g.
 * Global.event_url + "/AssignmentFile/x.pdf").
 */
package schoolapi;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class SchoolServer {

    /** The suffix of the parameter that holds an uploaded file's bytes (see the top). */
    public static final String CONTENT = "#content";

    private final ServerSocket socket;
    private final ExecutorService workers = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "school-api");
        t.setDaemon(true);
        return t;
    });
    public final Store store;
    private final Api api;
    /** How many requests have been answered since the last reset of the count. */
    public final AtomicInteger requests = new AtomicInteger();
    /** The actions whose answers wait until released (see hold). */
    private final Set<String> held = new HashSet<>();

    /** Listens on the given port of 127.0.0.1 (0 for a free one) and starts serving. */
    public SchoolServer(int port, String seedPath) throws IOException {
        store = new Store(seedPath);
        api = new Api(store);
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        workers.execute(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket client = socket.accept();
                    workers.execute(() -> serve(client));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    /**
     * Keeps the answers to the action (Controller/Action) back until release: a test's way to have
     * the answers to requests sent together arrive in a given order.
     */
    public void hold(String action) {
        synchronized (held) {
            held.add(action);
        }
    }

    /** Lets the held answers to the action (or, with null, to every action) go. */
    public void release(String action) {
        synchronized (held) {
            if (action == null) {
                held.clear();
            } else {
                held.remove(action);
            }
            held.notifyAll();
        }
    }

    private void awaitRelease(String action) throws IOException {
        synchronized (held) {
            while (held.contains(action)) {
                try {
                    held.wait();
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
            }
        }
    }

    public int port() {
        return socket.getLocalPort();
    }

    public void stop() throws IOException {
        socket.close();
        workers.shutdownNow();
    }

    private void serve(Socket client) {
        try (Socket c = client) {
            InputStream in = new BufferedInputStream(c.getInputStream());
            String requestLine = readLine(in);
            if (requestLine == null || requestLine.isEmpty()) {
                return;
            }
            // METHOD SP target SP version. A device encodes a raw space in the target; the JDK's
            // client sends it as it is, so the target is all between the first and last space.
            int first = requestLine.indexOf(' ');
            int last = requestLine.lastIndexOf(' ');
            String target = requestLine.substring(first + 1, last > first ? last : requestLine.length());
            int length = 0;
            boolean chunked = false;
            String contentType = "";
            for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
                int colon = h.indexOf(':');
                String name = colon < 0 ? h : h.substring(0, colon).trim().toLowerCase();
                String value = colon < 0 ? "" : h.substring(colon + 1).trim();
                if (name.equals("content-length")) {
                    length = Integer.parseInt(value);
                } else if (name.equals("content-type")) {
                    contentType = value;
                } else if (name.equals("transfer-encoding")) {
                    chunked = value.equalsIgnoreCase("chunked");
                }
            }
            byte[] body = chunked ? readChunked(in) : in.readNBytes(length);

            int q = target.indexOf('?');
            String path = q < 0 ? target : target.substring(0, q);
            Map<String, String> params = new HashMap<>();
            if (q >= 0) {
                parseForm(target.substring(q + 1), params);
            }
            String text = new String(body, StandardCharsets.UTF_8);
            if (contentType.startsWith("application/json") && !text.isBlank()) {
                Object json = JSONValue.parse(text);
                if (json instanceof JSONObject) {
                    for (Object k : ((JSONObject) json).keySet()) {
                        params.put(k.toString(), String.valueOf(((JSONObject) json).get(k)));
                    }
                }
            } else if (contentType.startsWith("multipart/form-data")) {
                parseMultipart(body, contentType.substring(contentType.indexOf("boundary=") + 9), params);
            } else if (!text.isBlank()) {
                parseForm(text, params);
            }
            String[] parts = path.split("/");
            String action = parts.length >= 2 ? parts[parts.length - 2] + "/" + parts[parts.length - 1] : path;
            byte[] file = store.file(decode(action));
            if (file != null) {
                requests.incrementAndGet();
                OutputStream os = c.getOutputStream();
                os.write(("HTTP/1.1 200 OK\r\nContent-Type: application/octet-stream\r\n"
                        + "Content-Length: " + file.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                os.write(file);
                os.flush();
                return;
            }
            awaitRelease(decode(action));
            Object answer;
            int status = 200;
            synchronized (store) {
                answer = api.answer(action, params);
            }
            requests.incrementAndGet();
            if (answer == null) {
                status = 404;
                JSONObject error = new JSONObject();
                error.put("Message", "No endpoint " + action);
                answer = error;
            }
            byte[] out = JSONValue.toJSONString(answer).getBytes(StandardCharsets.UTF_8);
            OutputStream os = c.getOutputStream();
            os.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Not Found") + "\r\n"
                    + "Content-Type: application/json; charset=utf-8\r\n"
                    + "Content-Length: " + out.length + "\r\n"
                    + "Connection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            os.write(out);
            os.flush();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    private static void parseForm(String form, Map<String, String> into) {
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            // A malformed escape is kept as it came (see decode).
            into.put(decode(key), decode(value));
        }
    }

    /** A chunked body: each chunk's size in hex on its line, the chunk, a line end; size 0 ends it. */
    private static byte[] readChunked(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (String size = readLine(in); size != null; size = readLine(in)) {
            int n = Integer.parseInt(size.split(";")[0].trim(), 16);
            if (n == 0) {
                while (size != null && !size.isEmpty()) {
                    size = readLine(in);
                }
                break;
            }
            body.write(in.readNBytes(n));
            readLine(in);
        }
        return body.toByteArray();
    }

    /**
     * The parts of a multipart/form-data body: a field's text under its name; a file's name under
     * the part's name and its bytes under the name + CONTENT.
     */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> into) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0) {
                continue;
            }
            String headers = part.substring(0, end);
            String content = part.substring(end + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            java.util.regex.Matcher filename = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) {
                continue;
            }
            if (filename.find()) {
                into.put(name.group(1), new String(filename.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                into.put(name.group(1) + CONTENT, content);
            } else {
                into.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1 && b != '\n') {
            if (b != '\r') {
                line.write(b);
            }
        }
        return b == -1 && line.size() == 0 ? null : line.toString(StandardCharsets.UTF_8);
    }

    /** Runs the server alone: java schoolapi.SchoolServer [port] [seed]. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8085;
        SchoolServer server = new SchoolServer(port, args.length > 1 ? args[1] : "stubs/server/seed.json");
        System.out.println("School API replacement on http://127.0.0.1:" + server.port() + "/api/");
        Thread.currentThread().join();
    }
}
