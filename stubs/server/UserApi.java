package server;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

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

        Account(String userid, String phone, String password) {
            this.userid = userid;
            this.phone = phone;
            this.password = password;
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
            Account account = new Account(String.valueOf(10000 + byId.size() + 1), phone, call.need("password"));
            byPhone.put(phone, account);
            byId.put(account.userid, account);
            return loginInfo(account);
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

    /** A new token for the account, and what the app saves of it (LoginInfo). */
    private Map<String, Object> loginInfo(Account account) {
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
}
