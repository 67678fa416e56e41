package server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in server module: the language game's expert review, nearby kids, eggs, settings and feedback.
 * /Level/getMagicMediaSrc lists the answer recordings the user sent (LevelApi) and serves them as one zip;
 * /api/CommitLevelToSpecial keeps the recordings picked for the expert ("theme-level,..."), and
 * /api/GetFinallyScore answers the expert's text once review() (an expert's marks, no route) has scored them.
 * /api/GetUserScoreForDistance_ keeps the position each user asks from and lists the others nearest first.
 * /api/GetUserCEggs gives each user five eggs with their ciphers; /api/PostUserCEgg takes an egg's voice, then its
 * photo with the egg's cipher, which opens it. /api/PostReport keeps reports, /api/PostUserInfo the child's name,
 * gender and birthday. /api/UpgradeInfo answers no newer version: this stand-in holds no other build of the app.
 */
public class ExpertApi {
    private static final int EGGS = 5;
    private static final int PAGE = 10;

    /** The recordings a user sent to the expert, and the expert's review of them. */
    public static class Submission {
        /** The recordings picked, each "theme-level". */
        public final List<String> levels;
        /** The expert's text (with the score), null until reviewed. */
        public String feedback;
        /** The expert's score: the mean of the marks. */
        public int score;

        Submission(List<String> levels) {
            this.levels = levels;
        }
    }

    /** One egg of a user, as the app's Egg reads it (state 0 closed, 1 opened), and what was posted to it. */
    public static class Egg {
        public int eggId;
        public String cipher;
        public int state;
        public transient byte[] voice;
        public transient byte[] photo;
    }

    private final StandInServer server;
    private final UserApi users;
    private final SecureRandom random = new SecureRandom();
    private final AtomicInteger zips = new AtomicInteger();
    private final Map<String, Submission> submissions = new ConcurrentHashMap<>();
    /** The position (lat, lng) each user last asked from, by userid. */
    private final Map<String, double[]> places = new ConcurrentHashMap<>();
    private final Map<String, List<Egg>> eggs = new ConcurrentHashMap<>();
    /** The reports (PostReport's fields) in the order they came. */
    public final List<Map<String, String>> reports = new CopyOnWriteArrayList<>();

    ExpertApi(StandInServer server) {
        this.server = server;
        users = server.users;
        server.route("/Level/getMagicMediaSrc", call -> {
            UserApi.Account account = call.user();
            Map<String, byte[]> recordings = new TreeMap<>(server.levels.recordings(account));
            List<Map<String, Object>> items = new ArrayList<>();
            ByteArrayOutputStream zip = new ByteArrayOutputStream();
            try (ZipOutputStream out = new ZipOutputStream(zip)) {
                for (Map.Entry<String, byte[]> file : recordings.entrySet()) {
                    String[] level = file.getKey().replace(".m4a", "").split("_");
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("bigLevel", Integer.parseInt(level[0]));
                    item.put("smallLevel", Integer.parseInt(level[1]));
                    item.put("levelId", items.size() + 1);
                    item.put("userId", account.userid);
                    item.put("mediaSrc", server.serve("record-" + account.userid + "-" + file.getKey(),
                            file.getValue(), "audio/mp4"));
                    items.add(item);
                    out.putNextEntry(new ZipEntry(file.getKey()));
                    out.write(file.getValue());
                    out.closeEntry();
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("isGamePass", submissions.containsKey(account.userid));
            data.put("recordsZipPath", items.isEmpty() ? "" : server.serve("records-" + account.userid + "-"
                    + zips.incrementAndGet() + ".zip", zip.toByteArray(), "application/zip"));
            data.put("mediaLevels", items);
            return data;
        });
        server.route("/api/CommitLevelToSpecial", call -> {
            submit(server.language.check(call.get("uid"), call.get("token")).account, call.need("level"));
            return null;
        });
        server.route("/api/GetFinallyScore", call -> {
            UserApi.Account account = server.language.check(call.get("uid"), call.get("token")).account;
            Submission submission = submissions.get(account.userid);
            if (submission == null || submission.feedback == null) {
                throw new StandInServer.Failure("-214", "no review yet for user " + account.userid);
            }
            return submission.feedback;
        });
        server.route("/api/PostReport", call -> {
            LanguageApi.Player player = server.language.check(call.get("userid"), call.get("token"));
            Map<String, String> report = new LinkedHashMap<>();
            for (String field : Arrays.asList("userid", "content", "remark", "version", "devicetoken",
                    "deviceinfo", "reportType")) {
                report.put(field, call.get(field));
            }
            reports.add(report);
            // type 1 is what the parent says of the expert's review
            player.rated |= "1".equals(call.get("reportType"));
            return null;
        });
        server.route("/api/GetUserScoreForDistance_", call -> {
            UserApi.Account account = server.language.check(call.get("uid"), call.get("token")).account;
            double lat = Double.parseDouble(call.need("lat"));
            double lng = Double.parseDouble(call.need("lng"));
            if (lat != 0 || lng != 0) { // 0,0: the device has no fix
                locate(account, lat, lng);
            }
            List<UserApi.Account> near = new ArrayList<>();
            for (String id : places.keySet()) {
                if (!id.equals(account.userid)) {
                    near.add(users.byId(id));
                }
            }
            near.sort((a, b) -> Double.compare(distance(places.get(a.userid), lat, lng),
                    distance(places.get(b.userid), lat, lng)));
            int from = Math.min(near.size(), (Math.max(call.num("pg", 1), 1) - 1) * PAGE);
            List<Map<String, Object>> page = new ArrayList<>();
            for (UserApi.Account kid : near.subList(from, Math.min(near.size(), from + PAGE))) {
                Submission submission = submissions.get(kid.userid);
                Map<String, Object> user = new LinkedHashMap<>();
                user.put("userid", kid.userid);
                user.put("nickname", kid.nickname);
                user.put("headbig", kid.headbig);
                user.put("text", submission == null || submission.feedback == null ? "" : score(submission));
                page.add(user);
            }
            return page;
        });
        server.route("/api/GetUserCEggs", call -> eggs(server.language.check(call.get("uid"),
                call.get("token")).account));
        server.route("/api/PostUserCEgg", call -> {
            UserApi.Account account = server.language.check(call.get("uid"), call.get("token")).account;
            int index = call.num("index", 0);
            byte[] file = call.files.get("file");
            if (index < 1 || index > EGGS || file == null) {
                throw new StandInServer.Failure("-210", "no egg " + index + " or no file");
            }
            Egg egg = eggs(account).get(index - 1);
            if ("1".equals(call.get("isMedia"))) {
                egg.voice = file;
                return null;
            }
            if (egg.voice == null) {
                throw new StandInServer.Failure("-210", "egg " + index + " has no voice yet");
            }
            if (!egg.cipher.equals(call.get("cipher"))) {
                throw new StandInServer.Failure("-206", "wrong cipher for egg " + index);
            }
            egg.photo = file;
            egg.state = 1;
            return null;
        });
        server.route("/api/UpgradeInfo", call -> {
            server.language.check(call.get("uid"), call.get("token"));
            return null;
        });
        server.route("/api/PostUserInfo", call -> {
            UserApi.Account account = server.language.check(call.get("uid"), call.get("token")).account;
            account.nickname = call.need("name");
            account.gender = call.num("gender", account.gender);
            if (call.get("birthday") != null && !call.get("birthday").isEmpty()) {
                account.birthday = call.get("birthday");
            }
            return null;
        });
    }

    /** Keeps the recordings the user picked for the expert ("theme-level,..."), as CommitLevelToSpecial does. */
    public Submission submit(UserApi.Account account, String levels) {
        List<String> picked = new ArrayList<>();
        for (String level : levels.split(",")) {
            if (!level.trim().isEmpty()) {
                picked.add(level.trim());
            }
        }
        Submission submission = new Submission(picked);
        submissions.put(account.userid, submission);
        server.language.player(account).audited = true;
        return submission;
    }

    /** The user's recordings sent to the expert, or null. */
    public Submission submission(UserApi.Account account) {
        return submissions.get(account.userid);
    }

    /**
     * The expert's review of the user's submission: a mark (0-100) for each recording, in the order sent, and a
     * comment. The score is the mean of the marks; GetFinallyScore answers it with the comment.
     */
    public void review(UserApi.Account account, String comment, int... marks) {
        Submission submission = submissions.get(account.userid);
        if (submission == null || marks.length != submission.levels.size()) {
            throw new IllegalArgumentException("no submission, or not one mark for each recording sent");
        }
        submission.score = Math.round((float) Arrays.stream(marks).sum() / marks.length);
        submission.feedback = score(submission) + "\n" + comment;
    }

    /** The position a user is at, as their last nearby query left it. */
    public void locate(UserApi.Account account, double lat, double lng) {
        places.put(account.userid, new double[] {lat, lng});
    }

    /** The user's five eggs, each with its own cipher (made on first ask). */
    public List<Egg> eggs(UserApi.Account account) {
        return eggs.computeIfAbsent(account.userid, id -> {
            List<Egg> mine = new CopyOnWriteArrayList<>();
            for (int i = 1; i <= EGGS; i++) {
                Egg egg = new Egg();
                egg.eggId = i;
                egg.cipher = String.format("%06d", random.nextInt(1000000));
                mine.add(egg);
            }
            return mine;
        });
    }

    private static String score(Submission submission) {
        return "得分：" + submission.score;
    }

    private static double distance(double[] place, double lat, double lng) {
        double dx = (place[1] - lng) * Math.cos(Math.toRadians(lat));
        return Math.hypot(dx, place[0] - lat);
    }
}
