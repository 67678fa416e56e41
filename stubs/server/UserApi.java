package server;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in server module: the parents' accounts under /user/ (register, log in, reset the password, log out), kept
 * in memory, and the SMS gateway /mobile/getMessage, which prints each code it sends to the log. Passwords are the
 * MD5 the app sends; each log in hands out a new token, which the other modules check through check(). Register
 * and reset need the code sent to the phone and sign = MD5(phone|code|key), key being the one of that screen.
 */
public class UserApi {
    /** The sign keys of the register screen and of the reset screen. */
    public static final String REGIST_KEY = "SIGN_KEY_PLACEHOLDER";
    public static final String RESET_KEY = "YOUR_SIGN_KEY";

    /** One parent account. */
    public static class Account {
        public final String userid;
        public final String phone;
        String password;
        public String token;
        /** The push id of the device the account last signed in on. */
        public String jpushId;
        public String nickname = "";
        public String headbig = "";
        /** The child's profile (ChildInfo): birthday "yyyy-MM-dd", gender 1 boy / 2 girl, class 1-3 (0 unset). */
        public String birthday = "";
        public int gender;
        public int classType;
        /** The companion index (growth points) the parent has earned, and their records, newest first. */
        public int grouth;
        public final List<Map<String, Object>> grouthRecords = new CopyOnWriteArrayList<>();

        Account(String userid, String phone, String password) {
            this.userid = userid;
            this.phone = phone;
            this.password = password;
        }

        /** Adds growth points and a growth record (GrowRecord: id, title; ProfileApi gives its picture and page). */
        public void grow(int points, String title) {
            grouth += points;
            Map<String, Object> record = new LinkedHashMap<>();
            record.put("id", UUID.randomUUID().toString());
            record.put("title", title);
            grouthRecords.add(0, record);
        }
    }

    private final Map<String, Account> byPhone = new ConcurrentHashMap<>();
    private final Map<String, Account> byId = new ConcurrentHashMap<>();
    /** The SMS code last sent to each phone, until it is used. */
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    UserApi(StandInServer server) {
        server.route("/user/UserRegister", call -> {
            String phone = call.need("phone");
            if (byPhone.containsKey(phone)) {
                throw new StandInServer.Failure("-110", "phone already registered: " + phone);
            }
            checkCode(call, phone, REGIST_KEY);
            Account account = register(phone, call.need("password"));
            pushId(call, account);
            return loginInfo(account);
        });
        server.route("/user/isValidPhone", call -> {
            String phone = call.need("phone");
            if (byPhone.containsKey(phone)) {
                throw new StandInServer.Failure("-120", "phone already registered: " + phone);
            }
            return null;
        });
        server.route("/mobile/getMessage", call -> {
            String phone = call.need("phone");
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(phone, code);
            System.out.println("stand-in SMS to " + phone + ": your code is " + code);
            return null;
        });
        server.route("/user/ResetPwd", call -> {
            Account account = byPhone.get(call.need("phone"));
            if (account == null) {
                throw new StandInServer.Failure("1109", "no such user");
            }
            checkCode(call, account.phone, RESET_KEY);
            account.password = call.need("password");
            pushId(call, account);
            return loginInfo(account);
        });
        server.route("/user/logout", call -> {
            call.user().token = null;
            return null;
        });
        server.route("/user/Login", call -> {
            Account account = byPhone.get(call.need("loginId"));
            if (account == null) {
                throw new StandInServer.Failure("1109", "no such user");
            }
            if (!account.password.equals(call.need("token"))) {
                throw new StandInServer.Failure("1105", "wrong password");
            }
            pushId(call, account);
            return loginInfo(account);
        });
    }

    /** The code the SMS gateway last sent to this phone and not yet used, else null. */
    public String sentCode(String phone) {
        return codes.get(phone);
    }

    /** Takes the code sent to the phone (else 1901) if sign is MD5(phone|code|key) (else -210). */
    private void checkCode(StandInServer.Call call, String phone, String key) throws StandInServer.Failure {
        String code = call.need("code");
        if (!code.equals(codes.get(phone))) {
            throw new StandInServer.Failure("1901", "wrong code for " + phone);
        }
        if (!md5(phone + "|" + code + "|" + key).equals(call.need("sign"))) {
            throw new StandInServer.Failure("-210", "wrong sign");
        }
        codes.remove(phone);
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Keeps the push id the app sent, if any. */
    private static void pushId(StandInServer.Call call, Account account) {
        String id = call.get("jpushId");
        if (id != null && !id.isEmpty()) {
            account.jpushId = id;
        }
    }

    /** A new account of this phone and password (the MD5 that the app sends). */
    public synchronized Account register(String phone, String password) {
        Account account = new Account(String.valueOf(10000 + byId.size() + 1), phone, password);
        byPhone.put(phone, account);
        byId.put(account.userid, account);
        return account;
    }

    /** A new token for the account, and what the app saves of it (LoginInfo). */
    public Map<String, Object> loginInfo(Account account) {
        account.token = UUID.randomUUID().toString().replace("-", "");
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("userid", account.userid);
        info.put("token", account.token);
        info.put("nickname", account.nickname);
        info.put("headbig", account.headbig);
        return info;
    }

    /** The account whose token this is, else the server's invalid-token error (30002). */
    public Account check(String userId, String token) throws StandInServer.Failure {
        Account account = userId == null ? null : byId.get(userId);
        if (account == null || account.token == null || !account.token.equals(token)) {
            throw new StandInServer.Failure("30002", "invalid token for user " + userId);
        }
        return account;
    }

    public Account byPhone(String phone) {
        return byPhone.get(phone);
    }

    public Account byId(String userid) {
        return byId.get(userid);
    }

    public Collection<Account> all() {
        return byId.values();
    }
}
