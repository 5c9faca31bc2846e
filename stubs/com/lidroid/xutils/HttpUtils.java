// Stand-in for xUtils' HttpUtils over java.net.HttpURLConnection: send (POST a form or multipart
// body) and download (GET to a file, resuming a partial one). Each request runs on its own
// thread; the callback hears onStart, onLoading (at most once a second, and at the end),
// onSuccess or onFailure on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

    private static final int TIMEOUT = 15000;
    /**
     * The progress interval is fixed at one second here, while in xUtils it is the callback's own
     * rate, set through setRate.
     */
    private static final long RATE = 1000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * send and download return nothing here, so a started request can't be cancelled, whereas
     * xUtils returns an HttpHandler for that.
     */
    public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                     final RequestCallBack<String> callBack) {
        start(callBack, new Job<String>() {
            @Override
            public String run(Progress progress) throws IOException, HttpException {
                HttpURLConnection conn = open(url);
                try {
                    conn.setRequestMethod(method.name());
                    if (params != null) {
                        long total = params.getContentLength();
                        conn.setDoOutput(true);
                        conn.setFixedLengthStreamingMode(total);
                        conn.setRequestProperty("Content-Type", params.getContentType());
                        OutputStream out = conn.getOutputStream();
                        try {
                            progress.begin(total, true);
                            params.writeTo(out, progress);
                            progress.end();
                        } finally {
                            out.close();
                        }
                    }
                    checkStatus(conn);
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    copy(conn, body, progress);
                    return body.toString("UTF-8");
                } finally {
                    conn.disconnect();
                }
            }
        });
    }

    public void download(final String url, final String target, final boolean autoResume,
                         final RequestCallBack<File> callBack) {
        start(callBack, new Job<File>() {
            @Override
            public File run(Progress progress) throws IOException, HttpException {
                File file = new File(target);
                long have = autoResume && file.isFile() ? file.length() : 0;
                HttpURLConnection conn = open(url);
                try {
                    if (have > 0) {
                        conn.setRequestProperty("Range", "bytes=" + have + "-");
                    }
                    if (have > 0 && conn.getResponseCode() == 416) {
                        return file; // the partial file is already whole
                    }
                    checkStatus(conn);
                    boolean append = have > 0 && conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
                    File dir = file.getParentFile();
                    if (dir != null && !dir.exists()) {
                        dir.mkdirs();
                    }
                    OutputStream out = new FileOutputStream(file, append);
                    try {
                        progress.offset = append ? have : 0;
                        copy(conn, out, progress);
                    } finally {
                        out.close();
                    }
                    return file;
                } finally {
                    conn.disconnect();
                }
            }
        });
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        return conn;
    }

    private static void checkStatus(HttpURLConnection conn) throws IOException, HttpException {
        int status = conn.getResponseCode();
        if (status >= 300) {
            throw new HttpException(status, conn.getResponseMessage());
        }
    }

    private static void copy(HttpURLConnection conn, OutputStream out, Progress progress) throws IOException {
        long length = conn.getContentLengthLong();
        progress.begin(length < 0 ? -1 : progress.offset + length, false);
        progress.onWritten(progress.offset);
        InputStream in = conn.getInputStream();
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                progress.onWritten(n);
            }
        } finally {
            in.close();
        }
        progress.end();
    }

    private <T> void start(final RequestCallBack<T> callBack, final Job<T> job) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        // Each request gets a new thread, with no limit on how many run at once, whereas xUtils
        // runs requests on a shared pool of a few threads.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final T result = job.run(new Progress(callBack));
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(new ResponseInfo<T>(result));
                        }
                    });
                } catch (final HttpException e) {
                    fail(callBack, e, e.getMessage());
                } catch (final IOException e) {
                    fail(callBack, new HttpException(e), e.toString());
                }
            }
        }, "HttpUtils").start();
    }

    private <T> void fail(final RequestCallBack<T> callBack, final HttpException error, final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(error, msg);
            }
        });
    }

    private interface Job<T> {
        T run(Progress progress) throws IOException, HttpException;
    }

    /** Counts the bytes of one direction and reports them to the callback on the main thread. */
    private final class Progress implements RequestParams.ProgressListener {
        final RequestCallBack<?> callBack;
        long total;
        long current;
        long offset;
        boolean uploading;
        long lastReport;

        Progress(RequestCallBack<?> callBack) {
            this.callBack = callBack;
        }

        void begin(long total, boolean uploading) {
            this.total = total;
            this.uploading = uploading;
            this.current = 0;
            this.lastReport = 0;
        }

        @Override
        public void onWritten(long bytes) {
            current += bytes;
            long now = System.currentTimeMillis();
            if (now - lastReport >= RATE) {
                lastReport = now;
                report();
            }
        }

        void end() {
            report();
        }

        private void report() {
            final long t = total;
            final long c = current;
            final boolean up = uploading;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onLoading(t, c, up);
                }
            });
        }
    }
}
