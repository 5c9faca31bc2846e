// Part of the back-end stand-in (see Server): plain HTTP/1.1 on the server's port, one request
// per connection. Reads the request head and body (Content-Length or chunked), parses form and
// multipart/form-data bodies into fields and files, and writes responses.
package server;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class Http {

    private static final int MAX_HEAD = 64 * 1024;

    /** Answers one HTTP request. */
    public interface Handler {
        Response handle(Request request) throws IOException;
    }

    /** An uploaded file: a multipart part with a filename. */
    public static class Part {
        public final String filename;
        public final String contentType;
        public final byte[] data;

        Part(String filename, String contentType, byte[] data) {
            this.filename = filename;
            this.contentType = contentType;
            this.data = data;
        }
    }

    public static class Request {
        public String method;
        public String path;
        /** The query parameters, then the form or multipart text fields. */
        public final Map<String, String> fields = new LinkedHashMap<>();
        public final Map<String, Part> files = new LinkedHashMap<>();
        final Map<String, String> headers = new HashMap<>();
        byte[] head;
        public byte[] body = new byte[0];

        public String header(String name) {
            return headers.get(name.toLowerCase(Locale.ROOT));
        }

        public String field(String name) {
            String value = fields.get(name);
            return value == null ? "" : value;
        }
    }

    public static class Response {
        final int status;
        final String contentType;
        final byte[] body;

        public Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response json(Object value) {
            return new Response(200, "application/json; charset=utf-8", utf8(new Gson().toJson(value)));
        }

        public static Response html(String page) {
            return new Response(200, "text/html; charset=utf-8", utf8(page));
        }

        public static Response notFound() {
            return new Response(404, "text/plain; charset=utf-8", utf8("not found"));
        }

        void writeTo(OutputStream out, boolean withBody) throws IOException {
            String head = "HTTP/1.1 " + status + " " + (status == 200 ? "OK" : status == 404 ? "Not Found" : "Error")
                    + "\r\nContent-Type: " + contentType
                    + "\r\nContent-Length: " + body.length
                    + "\r\nConnection: close\r\n\r\n";
            out.write(head.getBytes(StandardCharsets.ISO_8859_1));
            if (withBody) {
                out.write(body);
            }
        }
    }

    /** Reads the request line and headers; null when the peer sent nothing. */
    static Request readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int matched = 0;
        int b;
        while (matched < 4 && (b = in.read()) != -1) {
            head.write(b);
            matched = (b == (matched % 2 == 0 ? '\r' : '\n')) ? matched + 1 : (b == '\r' ? 1 : 0);
            if (head.size() > MAX_HEAD) {
                throw new IOException("request head too long");
            }
        }
        if (matched < 4) {
            return null;
        }
        Request request = new Request();
        request.head = head.toByteArray();
        String[] lines = new String(request.head, StandardCharsets.ISO_8859_1).split("\r\n");
        String[] requestLine = lines[0].split(" ");
        if (requestLine.length < 2) {
            throw new IOException("bad request line: " + lines[0]);
        }
        request.method = requestLine[0];
        String target = requestLine[1];
        int query = target.indexOf('?');
        // The path is decoded with URLDecoder, which is meant for form data, so a '+' in the path
        // becomes a space here, whereas in a URI path under RFC 3986 a '+' stays a literal plus.
        request.path = decode(query < 0 ? target : target.substring(0, query));
        if (query >= 0) {
            parseForm(target.substring(query + 1), request.fields);
        }
        for (int i = 1; i < lines.length; i++) {
            int colon = lines[i].indexOf(':');
            if (colon > 0) {
                // A header sent twice keeps only its last value in this map, where HTTP lets
                // repeated field values be combined into one comma-separated list.
                request.headers.put(lines[i].substring(0, colon).trim().toLowerCase(Locale.ROOT),
                        lines[i].substring(colon + 1).trim());
            }
        }
        return request;
    }

    /** Reads the body and parses a form or multipart body into fields and files. */
    static void readBody(InputStream in, Request request) throws IOException {
        String length = request.header("content-length");
        // When a request carries both Content-Length and Transfer-Encoding: chunked, this reads
        // the body by Content-Length, unlike RFC 7230, where Transfer-Encoding takes precedence.
        if (length != null) {
            request.body = readFully(in, Integer.parseInt(length));
        } else if ("chunked".equalsIgnoreCase(request.header("transfer-encoding"))) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            int size;
            while ((size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0) {
                body.write(readFully(in, size));
                readLine(in);
            }
            while (!readLine(in).isEmpty()) {
                // trailers
            }
            request.body = body.toByteArray();
        }
        String type = request.header("content-type");
        if (type == null) {
            return;
        }
        String lower = type.toLowerCase(Locale.ROOT);
        if (lower.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(request.body, StandardCharsets.ISO_8859_1), request.fields);
        } else if (lower.startsWith("multipart/form-data")) {
            int at = lower.indexOf("boundary=");
            if (at < 0) {
                throw new IOException("multipart body without boundary");
            }
            String boundary = type.substring(at + "boundary=".length()).split(";")[0].trim();
            if (boundary.startsWith("\"") && boundary.endsWith("\"")) {
                boundary = boundary.substring(1, boundary.length() - 1);
            }
            parseMultipart(request.body, boundary, request);
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Request request) throws IOException {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                return; // closing delimiter
            }
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0) {
                throw new IOException("multipart body ends inside a part");
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) {
                throw new IOException("multipart part without head");
            }
            String name = null;
            String filename = null;
            String contentType = "application/octet-stream";
            for (String line : new String(body, start, headEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                String lower = line.toLowerCase(Locale.ROOT);
                if (lower.startsWith("content-disposition:")) {
                    name = parameter(line, "name");
                    filename = parameter(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    contentType = line.substring(line.indexOf(':') + 1).trim();
                }
            }
            byte[] data = Arrays.copyOfRange(body, headEnd + 4, next);
            if (name != null) {
                if (filename != null) {
                    request.files.put(name, new Part(filename, contentType, data));
                } else {
                    request.fields.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            at = next + 2;
        }
    }

    /** A parameter (name="value") of a Content-Disposition line. */
    private static String parameter(String line, String name) {
        for (String piece : line.split(";")) {
            String p = piece.trim();
            if (p.startsWith(name + "=")) {
                String value = p.substring(name.length() + 1);
                if (value.startsWith("\"") && value.endsWith("\"") && value.length() >= 2) {
                    value = value.substring(1, value.length() - 1);
                }
                return value;
            }
        }
        return null;
    }

    private static void parseForm(String form, Map<String, String> fields) {
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            fields.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readFully(InputStream in, int length) throws IOException {
        byte[] data = new byte[length];
        int read = 0;
        while (read < length) {
            int n = in.read(data, read, length - read);
            if (n < 0) {
                throw new IOException("body ended " + (length - read) + " bytes short");
            }
            read += n;
        }
        return data;
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        int b;
        while ((b = in.read()) != -1 && b != '\n') {
            if (b != '\r') {
                line.append((char) b);
            }
        }
        return line.toString();
    }

    static byte[] utf8(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    /** Escapes text for an HTML page. */
    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
