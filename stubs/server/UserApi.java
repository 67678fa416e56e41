package server;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in server module: the parents' accounts under /user/ (register, log in), kept in memory. Passwords are
 * the MD5 the app sends; each log in hands out a new token, which the other modules check through check().
 */
public class UserApi {

    /** One parent account. */
    public static class Account {
        public final String userid;
        public final String phone;
        String password;
        public String token;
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

        /** Adds growth points and a growth record (GrowRecord: title, imgUrl, linkUrl). */
        public void grow(int points, String title) {
            grouth += points;
            Map<String, Object> record = new LinkedHashMap<>();
            record.put("title", title);
            record.put("imgUrl", "");
            record.put("linkUrl", "");
            grouthRecords.add(0, record);
        }
    }

    private final Map<String, Account> byPhone = new ConcurrentHashMap<>();
    private final Map<String, Account> byId = new ConcurrentHashMap<>();

    UserApi(StandInServer server) {
        server.route("/user/UserRegister", call -> {
            String phone = call.need("phone");
            if (byPhone.containsKey(phone)) {
                throw new StandInServer.Failure("-110", "phone already registered: " + phone);
            }
            return loginInfo(register(phone, call.need("password")));
        });
        server.route("/user/Login", call -> {
            Account account = byPhone.get(call.need("loginId"));
            if (account == null) {
                throw new StandInServer.Failure("1109", "no such user");
            }
            if (!account.password.equals(call.need("token"))) {
                throw new StandInServer.Failure("1105", "wrong password");
            }
            return loginInfo(account);
        });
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
