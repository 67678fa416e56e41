/*
 * Registers handlers on StandInServer that keep all their state in memory. Every route except
 * /common/getArea resolves the caller through call.user() first, so a bad userId or token fails
 * before anything changes. areas.json is parsed once, and that one tree answers each getArea.
 * Uploaded avatars are served under a counter-numbered name whose URL becomes headbig. Each user
 * holds at most one address, which a post replaces. Growth records are listed as copies, each with
 * a shared picture URL and a newly served page.
 */
package server;

import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in server module: the Me tab: the child's profile (/user/getUserInfo, /user/UpUserInfo), the
 * avatar (/user/UpdateUserInfo: the uploaded bytes are served and their URL becomes the account's headbig), the
 * award address, one per user (/userCenter/getUserAddress, postUserAddress, delUserAddress), the areas for the
 * address wheels (/common/getArea, from areas.json) and the growth records (/usercenter/getUserGrowthRecords, each
 * with a picture and a page of its own, delUserGrowthRecord).
 */
public class ProfileApi {
    private final AtomicInteger avatars = new AtomicInteger();
    /** The award address (MyAddress) of each user, by userid. */
    private final Map<String, Map<String, Object>> addresses = new ConcurrentHashMap<>();

    ProfileApi(StandInServer server) {
        server.serve("record.png", ArtApi.PNG, "image/png");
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
        server.route("/user/UpdateUserInfo", call -> {
            UserApi.Account account = call.user();
            byte[] file = call.files.get("file");
            if (file == null) {
                throw new StandInServer.Failure("-210", "no file part");
            }
            account.headbig = server.serve("head-" + account.userid + "-" + avatars.incrementAndGet() + ".jpg",
                    file, "image/jpeg");
            return account.headbig;
        });
        server.route("/userCenter/getUserAddress", call -> {
            Map<String, Object> address = addresses.get(call.user().userid);
            if (address == null) {
                throw new StandInServer.Failure("-1", "no address");
            }
            return address;
        });
        server.route("/userCenter/postUserAddress", call -> {
            UserApi.Account account = call.user();
            Map<String, Object> address = new LinkedHashMap<>();
            address.put("name", call.need("name"));
            address.put("mobile", call.need("mobile"));
            address.put("areaName", call.need("areaName"));
            address.put("areaCode", call.get("areaCode"));
            address.put("address", call.need("address"));
            addresses.put(account.userid, address);
            return "";
        });
        server.route("/userCenter/delUserAddress", call -> {
            addresses.remove(call.user().userid);
            return "";
        });
        server.route("/usercenter/getUserGrowthRecords", call -> {
            List<Map<String, Object>> games = new ArrayList<>();
            for (Map<String, Object> record : call.user().grouthRecords) {
                // each record's picture, and its page, which tells what was done
                Map<String, Object> game = new LinkedHashMap<>(record);
                game.put("imgUrl", call.base() + "/files/record.png");
                game.put("linkUrl", server.serve("record-" + record.get("id") + ".html", ("<html><body><h1>"
                        + record.get("title") + "</h1></body></html>").getBytes(StandardCharsets.UTF_8),
                        "text/html; charset=utf-8"));
                games.add(game);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("games", games);
            return data;
        });
        server.route("/usercenter/delUserGrowthRecord", call -> {
            UserApi.Account account = call.user();
            String id = call.need("id");
            if (!account.grouthRecords.removeIf(record -> id.equals(record.get("id")))) {
                throw new StandInServer.Failure("-1", "no growth record " + id);
            }
            return "";
        });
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
