package server;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in server module: the upload server. /server/getserver names where to upload; /server/upload takes the
 * multipart part "file", keeps its bytes and serves them at the URL it replies with. Both replies are flat
 * (GetServerRes: success, server; UploadWorkRes: success, path), not the usual envelope.
 */
public class UploadApi {
    private final AtomicInteger uploads = new AtomicInteger();

    UploadApi(StandInServer server) {
        server.route("/server/getserver", call -> {
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("success", true);
            reply.put("server", call.base() + "/server/upload");
            return json(server, reply);
        });
        server.route("/server/upload", call -> {
            byte[] file = call.files.get("file");
            if (file == null) {
                throw new StandInServer.Failure("-210", "no file part");
            }
            String name = call.fileNames.get("file");
            String ext = name != null && name.contains(".") ? name.substring(name.lastIndexOf('.')) : "";
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("success", true);
            reply.put("path", server.serve("upload-" + uploads.incrementAndGet() + ext, file,
                    "application/octet-stream"));
            return json(server, reply);
        });
    }

    private static StandInServer.Raw json(StandInServer server, Object reply) {
        return new StandInServer.Raw(server.gson.toJson(reply).getBytes(StandardCharsets.UTF_8),
                "application/json; charset=utf-8");
    }
}
