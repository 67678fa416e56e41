package server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Stand-in server module: the language game's theme packs, answers and recordings.
 * /level/GetSourcesUrl hands out the theme pack of the class the game plays (known by its appkey), a zip built
 * from levels.json with a folder "theme_T/L/" for each level L of theme T: the pictures of the level (answers
 * 1_1-1_4, story pages 2_i, question 3_1 and awards 3_2/3_3, record question 4_1 and upload screen 4_2, and the
 * theme's end page 5_1 in its last level; all one small blank JPEG) and its voices (2_i.mp3, 5_1.mp3,
 * question.mp3; one second of silent MP3). /api/PostLevelMedia_v2 takes a tapped answer's score, or a recorded
 * answer (multipart part "file", kept by recordings() as "<theme>_<level>.m4a", with a share key); either one
 * passes the level (LanguageApi's Player.level), the first time with growth. When the growth records of the
 * account end in HINT_RUN levels in a row (or a multiple of it) with no other game between, the reply's hasMsg
 * asks the parent to take turns with other kinds of games. /api/getShareKey gives the share key of a recording.
 */
public class LevelApi {
    /** levels.json: a class's theme bounds (as HSLData.chapterNode) and story pages of each level. */
    static class Pack {
        String name;
        int[] themes;
        int[] pages;
    }

    /** The growth of a level passed the first time, the title of its growth record, the run that asks for a rest. */
    public static final int LEVEL_GROUTH = 2;
    public static final String GROUTH_TITLE = "语言关卡 ";
    public static final int HINT_RUN = 3;

    private static final byte[] PICTURE = picture();
    private static final byte[] VOICE = silence();

    /** The answer recordings each user sent, by userid, then by file name ("<theme>_<level>.m4a"). */
    private final Map<String, Map<String, byte[]>> recordings = new ConcurrentHashMap<>();
    /** The share key of each recording, by "userid/file name". */
    private final Map<String, String> shareKeys = new ConcurrentHashMap<>();

    LevelApi(StandInServer server) {
        Map<String, Pack> packs = new Gson().fromJson(new InputStreamReader(
                getClass().getResourceAsStream("/server/levels.json"), StandardCharsets.UTF_8),
                new TypeToken<Map<String, Pack>>() { }.getType());
        server.route("/level/GetSourcesUrl", call -> {
            server.language.check(call.get("uid"), call.get("token"));
            Pack pack = packs.get(call.get("appkey"));
            int theme = call.num("bigLev", 0);
            if (pack == null || theme < 1 || theme >= pack.themes.length) {
                throw new StandInServer.Failure("-210", "no theme pack " + theme + " for " + call.get("appkey"));
            }
            return server.serve(pack.name + "_theme_" + theme + ".zip", zip(pack, theme), "application/zip");
        });
        server.route("/api/PostLevelMedia_v2", call -> {
            LanguageApi.Player player = server.language.check(call.get("uid"), call.get("token"));
            String theme = call.need("big_lev");
            int level = call.num("small_lev", 0);
            if (level < 1) {
                throw new StandInServer.Failure("-210", "no level " + call.get("small_lev"));
            }
            Map<String, Object> data = new LinkedHashMap<>();
            byte[] voice = call.files.get("file");
            if (voice != null) {
                String name = theme + "_" + level + ".m4a";
                recordings(player.account).put(name, voice);
                data.put("tokenKey", shareKey(player.account, name));
            }
            boolean hint = false;
            if (level > player.level) {
                player.level = level;
                player.account.grow(LEVEL_GROUTH, GROUTH_TITLE + theme + "-" + level);
                call.grouth(LEVEL_GROUTH, "陪伴指数+" + LEVEL_GROUTH);
                int run = 0;
                while (run < player.account.grouthRecords.size() && String.valueOf(
                        player.account.grouthRecords.get(run).get("title")).startsWith(GROUTH_TITLE)) {
                    run++;
                }
                hint = run % HINT_RUN == 0;
            }
            data.put("hasMsg", hint);
            return data;
        });
        server.route("/api/getShareKey", call -> {
            LanguageApi.Player player = server.language.check(call.get("uid"), call.get("token"));
            String name = call.need("big_lev") + "_" + call.need("small_lev") + ".m4a";
            if (!recordings(player.account).containsKey(name)) {
                throw new StandInServer.Failure("-1", "no recording " + name);
            }
            return shareKey(player.account, name);
        });
    }

    /** The answer recordings this user sent, by file name ("<theme>_<level>.m4a"). */
    public Map<String, byte[]> recordings(UserApi.Account account) {
        return recordings.computeIfAbsent(account.userid, id -> new ConcurrentHashMap<>());
    }

    private String shareKey(UserApi.Account account, String name) {
        return shareKeys.computeIfAbsent(account.userid + "/" + name, k -> UUID.randomUUID().toString());
    }

    /** Theme pack theme of a class: levels after the theme's lower bound (from it for the first) to its upper one. */
    private static byte[] zip(Pack pack, int theme) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            int last = pack.themes[theme];
            for (int level = theme == 1 ? pack.themes[0] : pack.themes[theme - 1] + 1; level <= last; level++) {
                String dir = "theme_" + theme + "/" + level + "/";
                for (int i = 1; i <= 4; i++) {
                    put(zip, dir + "1_" + i + ".jpg", PICTURE);
                }
                for (int i = 1; i <= pack.pages[level]; i++) {
                    put(zip, dir + "2_" + i + ".jpg", PICTURE);
                    put(zip, dir + "2_" + i + ".mp3", VOICE);
                }
                for (int i = 1; i <= 3; i++) {
                    put(zip, dir + "3_" + i + ".jpg", PICTURE);
                }
                put(zip, dir + "4_1.jpg", PICTURE);
                put(zip, dir + "4_2.jpg", PICTURE);
                put(zip, dir + "question.mp3", VOICE);
                if (level == last) {
                    put(zip, dir + "5_1.jpg", PICTURE);
                    put(zip, dir + "5_1.mp3", VOICE);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return bytes.toByteArray();
    }

    private static void put(ZipOutputStream zip, String name, byte[] bytes) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(bytes);
        zip.closeEntry();
    }

    /** A blank 4x3 JPEG. */
    private static byte[] picture() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "jpg", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** One second of silence: 28 MPEG-1 layer III frames, 32 kbit/s, 32 kHz mono, 144 bytes each, all-zero data. */
    private static byte[] silence() {
        byte[] mp3 = new byte[28 * 144];
        for (int i = 0; i < mp3.length; i += 144) {
            mp3[i] = (byte) 0xFF;
            mp3[i + 1] = (byte) 0xFB;
            mp3[i + 2] = 0x18;
            mp3[i + 3] = (byte) 0xC0;
        }
        return mp3;
    }
}
