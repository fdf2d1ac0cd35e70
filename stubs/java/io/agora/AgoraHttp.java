// Not from Agora: the Agora stand-ins' calls to the server stand-in (Java system property liaop.server).
package io.agora;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public final class AgoraHttp {

    private AgoraHttp() {
    }

    /** POSTs key, value, key, value... as a form to path on the server stand-in; returns its JSON reply. */
    public static JsonObject post(String path, String... keyValues) throws IOException {
        String server = System.getProperty("liaop.server");
        if (server == null) {
            throw new IOException("liaop.server is not set");
        }
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < keyValues.length; i += 2) {
            String value = keyValues[i + 1] == null ? "" : keyValues[i + 1];
            form.append(i == 0 ? "" : "&").append(keyValues[i]).append('=').append(URLEncoder.encode(value, "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    public static boolean ok(JsonObject reply) {
        return reply.has("status") && "success".equals(reply.get("status").getAsString());
    }

    public static String error(JsonObject reply) {
        return reply.has("error") ? reply.get("error").getAsString() : "";
    }

    /** A stand-in's own thread (daemon, so it never keeps the process alive). */
    public static ScheduledExecutorService thread(final String name) {
        return Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, name);
            t.setDaemon(true);
            return t;
        });
    }
}
