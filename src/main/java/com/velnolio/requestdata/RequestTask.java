/*
 * Runs one HTTP request on a background pool and hands its outcome to a RequestCallback on the
 * main thread. Configure it through builder(), then call execute: the worker runs the optional
 * QueryBuilder, form-encodes the parameters into the address for GET or into the body for POST,
 * and reads the reply as UTF-8. A non-2xx status or a ResponseJudge rejection reports LOAD_ERROR,
 * other I/O failures report LOAD_NET_DISCONNENT, and otherwise the body goes to onSuccess, with
 * requestKey as the code.
 */
package com.velnolio.requestdata;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.velnolio.callback.RequestCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台线程执行的HTTP请求，结果在主线程交给回调
 */
public class RequestTask {
    /**
     * One cached pool is shared by all tasks: each execute takes an idle thread or starts a new
     * one, so requests run in parallel without queueing.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper when the class loads, so every callback runs on the UI thread
     * whichever thread called execute.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final RequestCallback callback;
    final RequestInfo info = new RequestInfo();
    int requestKey;
    ResponseJudge judge;
    QueryBuilder queryBuilder;

    public RequestTask(Context context, RequestCallback callback) {
        this.callback = callback;
    }

    public RequestBuilder builder() {
        return new RequestBuilder(this);
    }

    public void execute() {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String body;
                try {
                    body = load();
                } catch (ServerException e) {
                    deliver(FProtocol.NetDataProtocol.ResponseStatus.LOAD_ERROR, e.getMessage());
                    return;
                } catch (IOException e) {
                    deliver(FProtocol.NetDataProtocol.ResponseStatus.LOAD_NET_DISCONNENT, e.toString());
                    return;
                }
                // A judge can veto a 2xx reply: false turns it into a LOAD_ERROR whose message is
                // the raw body. With no judge, every 2xx body counts as success.
                if (judge != null && !judge.judge(body)) {
                    deliver(FProtocol.NetDataProtocol.ResponseStatus.LOAD_ERROR, body);
                } else {
                    deliver(null, body);
                }
            }
        });
    }

    private String load() throws IOException {
        if (queryBuilder != null) {
            // Runs first so that anything it adds to the parameter map is part of the encoded
            // query or body.
            queryBuilder.buildQuery(info);
        }
        String query = encode(info.params);
        boolean post = info.method == FProtocol.HttpMethod.POST;
        String url = info.url;
        if (!post && query.length() > 0) {
            url += (url.contains("?") ? "&" : "?") + query;
        }
        // Escaping applies to the full address after the query is appended; the percent and plus
        // signs produced by encode lie in the kept range, so they are not encoded twice. A
        // malformed address throws MalformedURLException, an IOException, and so reports
        // LOAD_NET_DISCONNENT.
        HttpURLConnection connection = (HttpURLConnection) new URL(escape(url)).openConnection();
        try {
            // Both limits are 15 seconds; when one expires a SocketTimeoutException, an
            // IOException, is reported as LOAD_NET_DISCONNENT.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod(info.method.toValue());
            if (post) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                // The body is the same form-encoded string as UTF-8 bytes, and the stream is
                // closed before the status is read.
                out.write(query.getBytes("UTF-8"));
                out.close();
            }
            int code = connection.getResponseCode();
            // Integer division keeps only the hundreds digit: 204/100 = 2 passes, while 404/100 =
            // 4 throws, and so does the -1 that getResponseCode returns for a reply that is not
            // valid HTTP.
            if (code / 100 != 2) {
                throw new ServerException("HTTP " + code);
            }
            return read(connection.getInputStream());
        } finally {
            // Runs on success and on every exception, so the connection is released after the body
            // is read or the error is thrown.
            connection.disconnect();
        }
    }

    /**
     * Joins key=value pairs with &, each side form-encoded in UTF-8, in the HashMap's iteration
     * order; a null map gives an empty string. For example {q: "a b", n: "1"} gives q=a+b&n=1 or
     * n=1&q=a+b.
     */
    private static String encode(Map<String, String> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // A null value is sent as an empty value, k=, rather than dropped.
                String value = entry.getValue() == null ? "" : entry.getValue();
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
            }
        }
        return sb.toString();
    }

    /** 与 Android 的 HTTP 栈一样，地址里的空白和非 ASCII 字符按 UTF-8 转义 */
    private static String escape(String url) throws IOException {
        StringBuilder sb = new StringBuilder();
        // Walks code points rather than chars, so a character outside the BMP is encoded as one
        // four-byte UTF-8 sequence instead of two separate surrogate halves.
        for (int cp : url.codePoints().toArray()) {
            String ch = new String(Character.toChars(cp));
            // Keeps printable ASCII from '!' to '~'; control characters, spaces and anything above
            // 0x7E go through URLEncoder, so é becomes %C3%A9.
            sb.append(cp > ' ' && cp < 0x7f ? ch : URLEncoder.encode(ch, "UTF-8"));
        }
        return sb.toString();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // Copies 4096 bytes at a time until end of stream, then decodes the whole buffer at once,
        // so a multi-byte UTF-8 character split across two reads stays intact.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    /**
     * A null status marks success. Delivery goes through the main-looper Handler, so callbacks may
     * touch views, and with no callback the result is dropped.
     */
    private void deliver(final FProtocol.NetDataProtocol.ResponseStatus status, final String body) {
        if (callback == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (status == null) {
                    callback.onSuccess(requestKey, body);
                } else {
                    callback.onFailure(requestKey, status, body);
                }
            }
        });
    }

    private static class ServerException extends IOException {
        ServerException(String message) {
            super(message);
        }
    }
}
