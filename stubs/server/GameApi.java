package server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in server module: game packages and web pages (P2, P3, P22). /level/getWebSourcesUrl hands out the web
 * sources zip of a game key when the app's version is older than the server's; /grouth/getCloseMsg credits the
 * growth of a finished game once per game record.
 */
public class GameApi {
    /** The version of the web sources that the server holds. */
    static final int WEB_SOURCES_VERSION = 1;
    static final int CLOSE_GROUTH = 5;

    private final Set<String> credited = ConcurrentHashMap.newKeySet();

    GameApi(StandInServer server) {
        server.route("/level/getWebSourcesUrl", call -> {
            call.user();
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("version", WEB_SOURCES_VERSION);
            if (call.num("version", 0) < WEB_SOURCES_VERSION) {
                String key = call.need("gameKey");
                data.put("downUrl", server.serve("web-" + key + "-" + WEB_SOURCES_VERSION + ".zip",
                        zip("index.html", "<html><body>" + key + "</body></html>"), "application/zip"));
            }
            return data;
        });
        server.route("/grouth/getCloseMsg", call -> {
            UserApi.Account account = call.user();
            String game = call.need("type");
            if (credited.add(account.userid + "/" + game + "/" + call.get("gameRecordId"))) {
                account.grow(CLOSE_GROUTH, game);
                call.grouth(CLOSE_GROUTH, "陪伴指数+" + CLOSE_GROUTH);
            } else {
                call.grouth(0, "");
                call.grouth.put("showType", 0);
            }
            return "";
        });
    }

    /** A zip of one file. */
    static byte[] zip(String name, String text) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(text.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }
}
