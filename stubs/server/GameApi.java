package server;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in server module: game packages and web pages. The game packages of games.json (X games,
 * the AR toy game) are zipped and served at /files/<name>.zip (packageUrl). /level/getWebSourcesUrl hands out the
 * web sources zip of a game key (one folder: info for the common sources, else the class of the key) when the
 * app's version is older than the server's; /grouth/getCloseMsg credits the growth of a finished game once per
 * game record.
 */
public class GameApi {
    /** games.json: packages (name -> file path -> text) and webSources (game key or "common" -> folder). */
    static class Games {
        Map<String, Map<String, String>> packages;
        Map<String, String> webSources;
    }

    /** The version of the web sources that the server holds. */
    static final int WEB_SOURCES_VERSION = 1;
    static final int CLOSE_GROUTH = 5;

    private final Set<String> credited = ConcurrentHashMap.newKeySet();

    GameApi(StandInServer server) {
        Games games = new Gson().fromJson(new InputStreamReader(
                getClass().getResourceAsStream("/server/games.json"), StandardCharsets.UTF_8), Games.class);
        for (Map.Entry<String, Map<String, String>> p : games.packages.entrySet()) {
            server.serve(p.getKey() + ".zip", zip(p.getValue()), "application/zip");
        }
        server.route("/level/getWebSourcesUrl", call -> {
            call.user();
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("version", WEB_SOURCES_VERSION);
            if (call.num("version", 0) < WEB_SOURCES_VERSION) {
                String key = call.need("gameKey");
                String folder = games.webSources.get("true".equals(call.get("isCommon")) ? "common" : key);
                if (folder == null) {
                    throw new StandInServer.Failure("-210", "no web sources for " + key);
                }
                data.put("downUrl", server.serve("web-" + folder + "-" + WEB_SOURCES_VERSION + ".zip",
                        zip(folder + "/index.html", "<html><body>" + folder + "</body></html>"),
                        "application/zip"));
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

    /** Where the server serves the game package of games.json named name (e.g. "x-1", "toy-1"). */
    public static String packageUrl(StandInServer server, String name) {
        return server.url() + "/files/" + name + ".zip";
    }

    /** A zip of one file. */
    static byte[] zip(String name, String text) {
        return zip(Collections.singletonMap(name, text));
    }

    /** A zip of these files (path -> text). */
    static byte[] zip(Map<String, String> files) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, String> f : files.entrySet()) {
                zip.putNextEntry(new ZipEntry(f.getKey()));
                zip.write(f.getValue().getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }
}
