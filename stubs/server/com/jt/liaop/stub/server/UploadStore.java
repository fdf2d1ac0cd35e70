// Stand-in for Tencent COS: keeps uploaded files in memory and serves them back (paths upload/...).
package com.jt.liaop.stub.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/** upload/put (auth, data in Base64) keeps a file and answers its url and file_id; GET upload/file?id= serves it. */
public class UploadStore {

    private static final Map<ApiServer, UploadStore> stores = Collections.synchronizedMap(new WeakHashMap<>());

    private final List<byte[]> files = new ArrayList<>();// file_id n is files[n-1]

    public static void install(ApiServer server) {
        UploadStore s = new UploadStore();
        stores.put(server, s);
        server.route("/upload/put", p -> {
            // Any non-empty auth is accepted here, unlike Tencent COS, which verifies the request
            // signature and refuses a wrong one.
            if (p.get("auth") == null || p.get("auth").isEmpty()) {
                return ApiServer.fail("缺少上传签名");
            }
            String id = s.put(Base64.getDecoder().decode(p.getOrDefault("data", "")));
            JsonObject o = ApiServer.ok();
            o.addProperty("file_id", id);
            o.addProperty("url", server.url() + "upload/file?id=" + id);
            return o;
        });
        server.route("/upload/file", p -> {
            byte[] file = s.file(p.get("id"));
            return file != null ? file : ApiServer.fail("没有这个文件");
        });
    }

    /** The store of a running server, for tests. */
    public static UploadStore of(ApiServer server) {
        return stores.get(server);
    }

    /** Keeps the file; returns its file_id. */
    public synchronized String put(byte[] data) {
        files.add(data);
        return String.valueOf(files.size());
    }

    /** The file with that file_id, or null. */
    public synchronized byte[] file(String id) {
        try {
            int n = Integer.parseInt(id);
            return n >= 1 && n <= files.size() ? files.get(n - 1) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
