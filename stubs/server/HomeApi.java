package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in server module: the child's home. /activity_v3/getData gives the X games and the toy games of a
 * class (home-games.json; class 0 is every class), /activity_v3/getXgames the X games of the class the child
 * picks. Both check the token when a user id is sent; only a logged-in user is shown the growth points, as only
 * he earns them. /user/refreshToken checks a user's token and gives him the day's companion reward once a day.
 */
public class HomeApi {
    static final int DAILY_GROUTH = 2;

    /** home-games.json: class -> xgames and games, as DemoPageData holds them; "/files/.." paths are served here. */
    private final String games;
    /** The day each user (userid) last got the daily reward. */
    private final Map<String, LocalDate> rewarded = new ConcurrentHashMap<>();

    HomeApi(StandInServer server) {
        try (InputStream in = getClass().getResourceAsStream("/server/home-games.json")) {
            games = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.serve("home.png", ArtApi.PNG, "image/png");
        server.route("/activity_v3/getData", call -> home(call, true));
        server.route("/activity_v3/getXgames", call -> home(call, false));
        server.route("/user/refreshToken", call -> {
            UserApi.Account account = call.user();
            LocalDate today = LocalDate.now();
            if (!today.equals(rewarded.put(account.userid, today))) {
                account.grow(DAILY_GROUTH, "每日陪伴");
                call.grouth(DAILY_GROUTH, "今天也来陪孩子玩一玩吧");
            }
            return new LinkedHashMap<>();
        });
    }

    /** DemoPageData of the class asked for: its X games and, withGames, its toy games. */
    private Map<String, Object> home(StandInServer.Call call, boolean withGames) throws StandInServer.Failure {
        boolean tourist = call.get("userId") == null;
        if (!tourist) {
            call.user();
        }
        int classType = call.num("classType", 0);
        JsonObject classes = JsonParser.parseString(games.replace("\"/files/", "\"" + call.base() + "/files/"))
                .getAsJsonObject();
        JsonArray xgames = new JsonArray();
        Map<String, JsonElement> toys = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> c : classes.entrySet()) {
            if (classType != 0 && !c.getKey().equals(String.valueOf(classType))) {
                continue;
            }
            for (JsonElement x : c.getValue().getAsJsonObject().getAsJsonArray("xgames")) {
                xgames.add(x);
                for (JsonElement part : x.getAsJsonObject().getAsJsonArray("parts")) {
                    noGrouth(part, tourist);
                }
            }
            for (JsonElement g : c.getValue().getAsJsonObject().getAsJsonArray("games")) {
                toys.putIfAbsent(g.getAsJsonObject().get("gameId").getAsString(), noGrouth(g, tourist));
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("classType", classType);
        data.put("xgames", xgames);
        if (withGames) {
            data.put("games", toys.values());
        }
        return data;
    }

    private static JsonElement noGrouth(JsonElement game, boolean tourist) {
        if (tourist) {
            game.getAsJsonObject().addProperty("grouth", 0);
        }
        return game;
    }
}
