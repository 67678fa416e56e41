package server;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in server module: the language game's login, unlock, class and progress. /user/applyOauthToken
 * logs the game in with the parent's user id and token, which the game then sends as its uid and token, and
 * answers its UserInfo (unlock, level); the class the game logs in with (known by its applyAppkey) becomes the
 * user's game class, which the parent's /level/getMagicUserInfo hands back as gameClassType. /api/UpScreenLockState
 * saves the unlock if signed MD5(uid|token|salt), and only once the toy was shown on the screen: nothing here
 * recognises the toy, so only grantUnlock (a test's own call) lets it through.
 */
public class LanguageApi {
    /** The salt of the unlock's sign. */
    public static final String SIGN_SALT = "YOUR_SIGN_SALT";
    /** The app key of each class of the game (HSLData.HSL_KEY), at the index of its class. */
    private static final List<String> CLASS_KEYS = Arrays.asList("", "YOUR_SMALL_CLASS_APP_KEY",
            "YOUR_MIDDLE_CLASS_APP_KEY", "YOUR_BIG_CLASS_APP_KEY");

    /** The game's state of one user. */
    public static class Player {
        public final UserApi.Account account;
        /** The class the game last logged in with (1-3), 0 before that. */
        public int classType;
        /** Levels passed (UserInfo.smallLevel: the game plays level smallLevel + 1). */
        public int level;
        /** The screen unlock was saved. */
        public boolean unlocked;
        /** The toy was shown, so the unlock may be saved. */
        boolean toyShown;
        /** Recordings were sent to the expert (ExpertApi). */
        public boolean audited;
        /** The parent rated the expert's review. */
        public boolean rated;

        Player(UserApi.Account account) {
            this.account = account;
        }
    }

    private final UserApi users;
    private final Map<String, Player> players = new ConcurrentHashMap<>();

    LanguageApi(StandInServer server) {
        users = server.users;
        server.route("/user/applyOauthToken", call -> {
            Player player = player(users.check(call.get("userId"), call.get("token")));
            int classType = CLASS_KEYS.indexOf(call.get("applyAppkey"));
            if (classType > 0) {
                player.classType = classType;
            }
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("userid", player.account.userid);
            info.put("token", player.account.token);
            info.put("nickname", player.account.nickname);
            info.put("headbig", player.account.headbig);
            info.put("gender", player.account.gender);
            info.put("isUnlockedScreen", player.unlocked);
            info.put("smallLevel", player.level);
            info.put("hasSpicalAudit", player.audited);
            info.put("hasFinalFeedback", player.rated);
            return info;
        });
        server.route("/api/UpScreenLockState", call -> {
            String uid = call.need("uid");
            String token = call.need("token");
            Player player = check(uid, token);
            if (!md5(uid + "|" + token + "|" + SIGN_SALT).equals(call.need("sign"))) {
                throw new StandInServer.Failure("-210", "wrong sign");
            }
            if (!player.toyShown) {
                throw new StandInServer.Failure("-1", "no toy was shown to unlock user " + uid);
            }
            player.unlocked = true;
            return null;
        });
        server.route("/level/getMagicUserInfo", call -> {
            UserApi.Account account = call.user();
            Player player = players.get(account.userid);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("classType", account.classType);
            data.put("gameClassType", player != null && player.classType > 0 ? player.classType : account.classType);
            data.put("isInfoComplete", !account.nickname.isEmpty() && !account.birthday.isEmpty()
                    && account.classType > 0);
            return data;
        });
    }

    /** The game's state of this account (new: locked, level 1, no class). */
    public Player player(UserApi.Account account) {
        return players.computeIfAbsent(account.userid, id -> new Player(account));
    }

    /** The game's state of the user whose token this is, else the invalid-token error (30002). */
    public Player check(String uid, String token) throws StandInServer.Failure {
        return player(users.check(uid, token));
    }

    /** The toy was shown to this user's screen: the next unlock call of the game is saved. */
    public void grantUnlock(UserApi.Account account) {
        player(account).toyShown = true;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
