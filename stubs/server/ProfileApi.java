package server;

import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in server module: the Me tab (P13-P16): the child's profile (/user/getUserInfo, /user/UpUserInfo) and
 * the areas for the address wheels (/common/getArea, from areas.json).
 */
public class ProfileApi {

    ProfileApi(StandInServer server) {
        server.route("/user/getUserInfo", call -> childInfo(call.user()));
        server.route("/user/UpUserInfo", call -> {
            UserApi.Account account = call.user();
            account.nickname = call.need("nickName");
            account.birthday = call.need("birthday");
            account.gender = call.num("gender", account.gender);
            account.classType = call.num("classType", account.classType);
            return "";
        });
        Object areas = JsonParser.parseReader(new InputStreamReader(
                getClass().getResourceAsStream("/server/areas.json"), StandardCharsets.UTF_8));
        server.route("/common/getArea", call -> areas);
    }

    /** ChildInfo as the app reads it. */
    static Map<String, Object> childInfo(UserApi.Account account) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("nickName", account.nickname);
        info.put("headBig", account.headbig);
        info.put("birthday", account.birthday);
        info.put("gender", account.gender);
        info.put("classType", account.classType);
        info.put("allowEdit", true);
        return info;
    }
}
