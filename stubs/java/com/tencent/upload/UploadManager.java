// Stand-in for Tencent COS upload SDK manager (com.tencent.upload.UploadManager): sends each task's
// file to the server stand-in (path upload/put), which keeps it and serves it back at the URL that
// onUploadSucceed gets; the listener is called on the manager's own thread.
package com.tencent.upload;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.upload.task.ITask;
import com.tencent.upload.task.UploadTask;
import com.tencent.upload.task.data.FileInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UploadManager {

    // 本替身的错误码
    private static final int NO_FILE = -1;// the local file could not be read
    private static final int NO_SERVER = -2;// the server could not be reached
    private static final int REFUSED = -3;// the server refused the upload

    private final ExecutorService thread = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "cos-upload");
        t.setDaemon(true);
        return t;
    });
    private final Set<Integer> canceled = Collections.synchronizedSet(new HashSet<Integer>());
    private volatile boolean closed;

    /**
     * All arguments are ignored here, unlike the COS SDK, which needs appId to reach its service.
     */
    public UploadManager(Context context, String appId, Const.FileType fileType, String persistenceId) {
    }

    /** Uploads in the background, one task after another. */
    public void upload(final UploadTask task) {
        thread.execute(() -> send(task));
    }

    /** A canceled task's listener hears nothing more. */
    public void cancel(int taskId) {
        canceled.add(taskId);
    }

    /** Ends the manager: no listener hears anything more. */
    public void close() {
        closed = true;
        thread.shutdownNow();
    }

    private boolean heard(UploadTask task) {
        return !closed && !canceled.contains(task.getTaskId());
    }

    private void send(UploadTask task) {
        if (!heard(task)) {
            return;
        }
        task.listener.onUploadStateChange(ITask.TaskState.SENDING);
        byte[] data;
        try {
            data = Files.readAllBytes(new File(task.filePath).toPath());
        } catch (IOException e) {
            fail(task, NO_FILE, "读取文件失败: " + e);
            return;
        }
        JsonObject reply;
        try {
            reply = post("upload/put", "auth=" + URLEncoder.encode(task.auth == null ? "" : task.auth, "UTF-8")
                    + "&data=" + URLEncoder.encode(Base64.getEncoder().encodeToString(data), "UTF-8"));
        } catch (IOException e) {
            fail(task, NO_SERVER, "网络错误: " + e);
            return;
        }
        if (!reply.has("status") || !"success".equals(reply.get("status").getAsString())) {
            fail(task, REFUSED, reply.has("error") ? reply.get("error").getAsString() : "");
            return;
        }
        if (!heard(task)) {
            return;
        }
        // Sent once, after the server accepted, with both sizes equal; the COS SDK reports
        // progress repeatedly while sending.
        task.listener.onUploadProgress(data.length, data.length);
        FileInfo info = new FileInfo();
        info.url = reply.get("url").getAsString();
        info.fileId = reply.get("file_id").getAsString();
        task.listener.onUploadStateChange(ITask.TaskState.SUCCEED);
        task.listener.onUploadSucceed(info);
    }

    private void fail(UploadTask task, int code, String message) {
        if (heard(task)) {
            task.listener.onUploadStateChange(ITask.TaskState.FAILED);
            task.listener.onUploadFailed(code, message);
        }
    }

    /** POSTs the form to path on the server stand-in (Java system property liaop.server). */
    private static JsonObject post(String path, String form) throws IOException {
        String server = System.getProperty("liaop.server");
        if (server == null) {
            throw new IOException("liaop.server is not set");
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }
}
