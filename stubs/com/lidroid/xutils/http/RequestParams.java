// Stand-in for xUtils' RequestParams: body parameters, sent as a form body, or as a multipart
// body once a file or stream is among them.
package com.lidroid.xutils.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Builds the request body itself and writes it out through getContentType, getContentLength and
 * writeTo with a ProgressListener, whereas xUtils' RequestParams hands its body out as an
 * HttpEntity from getEntity().
 */
public class RequestParams {

    private final List<Part> parts = new ArrayList<>();
    private final String boundary = "----xutils" + UUID.randomUUID().toString().replace("-", "");
    private boolean multipart;

    public void addBodyParameter(String name, String value) {
        parts.add(new Part(name, value == null ? "" : value, null, null, 0));
    }

    public void addBodyParameter(String name, File file) {
        parts.add(new Part(name, null, file, null, file.length()));
        multipart = true;
    }

    public void addBodyParameter(String name, InputStream stream, long length) {
        parts.add(new Part(name, null, null, stream, length));
        multipart = true;
    }

    /** The Content-Type header of the body. */
    public String getContentType() {
        return multipart ? "multipart/form-data; boundary=" + boundary
                : "application/x-www-form-urlencoded; charset=UTF-8";
    }

    /** The body's length in bytes. */
    public long getContentLength() throws IOException {
        if (!multipart) {
            return formBody().length;
        }
        long length = closing().length;
        for (Part part : parts) {
            length += part.head().length + part.length + 2;
        }
        return length;
    }

    /** Writes the body, telling the listener of each chunk written. */
    public void writeTo(OutputStream out, ProgressListener listener) throws IOException {
        if (!multipart) {
            byte[] body = formBody();
            out.write(body);
            listener.onWritten(body.length);
            return;
        }
        byte[] buffer = new byte[8192];
        for (Part part : parts) {
            out.write(part.head());
            listener.onWritten(part.head().length);
            if (part.value != null) {
                out.write(part.value.getBytes("UTF-8"));
                listener.onWritten(part.length);
            } else {
                InputStream in = part.file != null ? new FileInputStream(part.file) : part.stream;
                try {
                    long left = part.length;
                    int n;
                    while (left > 0 && (n = in.read(buffer, 0, (int) Math.min(buffer.length, left))) > 0) {
                        out.write(buffer, 0, n);
                        left -= n;
                        listener.onWritten(n);
                    }
                    if (left > 0) {
                        throw new IOException("body part " + part.name + " ended " + left + " bytes short");
                    }
                } finally {
                    in.close();
                }
            }
            out.write("\r\n".getBytes("UTF-8"));
            listener.onWritten(2);
        }
        out.write(closing());
        listener.onWritten(closing().length);
    }

    private byte[] formBody() throws UnsupportedEncodingException {
        StringBuilder body = new StringBuilder();
        for (Part part : parts) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(part.name, "UTF-8")).append('=')
                    .append(URLEncoder.encode(part.value, "UTF-8"));
        }
        return body.toString().getBytes("UTF-8");
    }

    private byte[] closing() throws UnsupportedEncodingException {
        return ("--" + boundary + "--\r\n").getBytes("UTF-8");
    }

    public interface ProgressListener {
        void onWritten(long bytes);
    }

    private final class Part {
        final String name;
        final String value;
        final File file;
        final InputStream stream;
        final long length;

        Part(String name, String value, File file, InputStream stream, long length) {
            this.name = name;
            this.value = value;
            this.file = file;
            this.stream = stream;
            this.length = value != null ? utf8Length(value) : length;
        }

        byte[] head() throws UnsupportedEncodingException {
            StringBuilder head = new StringBuilder("--").append(boundary).append("\r\n")
                    .append("Content-Disposition: form-data; name=\"").append(name).append('"');
            if (value != null) {
                head.append("\r\nContent-Type: text/plain; charset=UTF-8");
            } else {
                head.append("; filename=\"").append(file != null ? file.getName() : name).append('"')
                        .append("\r\nContent-Type: application/octet-stream");
            }
            return head.append("\r\n\r\n").toString().getBytes("UTF-8");
        }
    }

    private static long utf8Length(String value) {
        try {
            return value.getBytes("UTF-8").length;
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
