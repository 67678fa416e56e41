package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in server module: the parent area: banner, growth info, game lists, unlocking games, today's picks.
 * The games come from discover-games.json. A game of its "locked" list is unlocked with companion points
 * (Account.grouth): its status is 0 while the points are below its grouth, 1 once they reach it, 2 after
 * /grouth/activeGame has spent them; every other game is open (2). A toy is 1 once the points reach its grouth.
 * Each user's unlocked games and the picks he has looked at (/grouth/lookGrouthMod) are kept here; a pick is
 * complete once a growth record of its game type exists. "New" (hasNew, a tab's dot) is a game that can be unlocked
 * now, a toy that can be had, or a pick not looked at.
 */
public class DiscoverApi {

    private final StandInServer server;
    private final String games;
    /** The game types each user (userid) has unlocked, and the picks he has looked at. */
    private final Map<String, Set<String>> unlocked = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> looked = new ConcurrentHashMap<>();

    DiscoverApi(StandInServer server) {
        this.server = server;
        try (InputStream in = getClass().getResourceAsStream("/server/discover-games.json")) {
            games = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.route("/activity/getTopActivities_v2",
                call -> Collections.singletonMap("activities", games(call).get("banners")));
        server.route("/grouth/getGrouthInfo", call -> {
            JsonObject g = games(call);
            int unLook = 0;
            int unPlay = 0;
            for (JsonElement pick : g.getAsJsonArray("picks")) {
                unLook += pick.getAsJsonObject().get("isLook").getAsBoolean() ? 0 : 1;
                unPlay += pick.getAsJsonObject().get("isComplete").getAsBoolean() ? 0 : 1;
            }
            UserApi.Account account = call.user();
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("grouthTotal", account.grouth);
            data.put("orderBy", orderBy(account));
            data.put("nickName", account.nickname);
            data.put("unPlayCount", unPlay);
            data.put("unLookCount", unLook);
            return data;
        });
        server.route("/activity/getGameData_v21", call -> list(games(call), "wideep", "activities"));
        server.route("/activity/getActivityData_v2", call -> list(games(call), "online", "activities"));
        server.route("/activity/getNewPlayData_v21", call -> list(games(call), "lab", "categories"));
        server.route("/grouth/getCurrentTop", call -> {
            JsonObject g = games(call);
            JsonArray open = new JsonArray();
            for (JsonElement game : g.getAsJsonArray("locked")) {
                if (game.getAsJsonObject().get("status").getAsInt() == 2) {
                    open.add(game);
                }
            }
            return top(call, g, group("今日推荐", g.getAsJsonArray("picks")), group("已激活", open));
        });
        server.route("/grouth/getAcitveAndToy", call -> {
            JsonObject g = games(call);
            String type = call.need("type");
            if (!type.equals("active") && !type.equals("toy")) {
                throw new StandInServer.Failure("-210", "no such type " + type);
            }
            return type.equals("active") ? top(call, g, group("激活更多", g.getAsJsonArray("locked")))
                    : top(call, g, group("更多可获得", g.getAsJsonArray("toys")));
        });
        server.route("/grouth/lookGrouthMod", call -> {
            UserApi.Account account = call.user();
            looked.computeIfAbsent(account.userid, k -> ConcurrentHashMap.newKeySet()).add(call.need("gameType"));
            return "";
        });
        server.route("/grouth/activeGame", call -> {
            UserApi.Account account = call.user();
            String type = call.need("gameType");
            JsonObject game = null;
            for (JsonElement e : JsonParser.parseString(games).getAsJsonObject().getAsJsonArray("locked")) {
                if (e.getAsJsonObject().get("gameType").getAsString().equals(type)) {
                    game = e.getAsJsonObject();
                }
            }
            if (game == null) {
                throw new StandInServer.Failure("-210", "no locked game " + type);
            }
            Set<String> open = unlocked.computeIfAbsent(account.userid, k -> ConcurrentHashMap.newKeySet());
            synchronized (account) {
                int cost = game.get("grouth").getAsInt();
                if (open.contains(type)) {
                    throw new StandInServer.Failure("-220", type + " is already unlocked");
                }
                if (account.grouth < cost) {
                    throw new StandInServer.Failure("-230", "companion index " + account.grouth + " < " + cost);
                }
                account.grouth -= cost;
                open.add(type);
            }
            return "";
        });
    }

    /** The games of discover-games.json as this user sees them: served paths, status, isLook, isComplete. */
    private JsonObject games(StandInServer.Call call) throws StandInServer.Failure {
        UserApi.Account account = call.user();
        JsonObject g = JsonParser.parseString(games.replace("\"/files/", "\"" + call.base() + "/files/"))
                .getAsJsonObject();
        Set<String> open = unlocked.getOrDefault(account.userid, Collections.emptySet());
        Set<String> seen = looked.getOrDefault(account.userid, Collections.emptySet());
        Map<String, Integer> costs = new LinkedHashMap<>();
        for (JsonElement e : g.getAsJsonArray("locked")) {
            costs.put(e.getAsJsonObject().get("gameType").getAsString(), e.getAsJsonObject().get("grouth").getAsInt());
        }
        for (String section : Arrays.asList("locked", "banners", "wideep", "online", "picks", "toys")) {
            for (JsonElement e : g.getAsJsonArray(section)) {
                JsonObject game = e.getAsJsonObject();
                String type = game.get("gameType").getAsString();
                int status = 2;
                if (section.equals("toys")) {
                    status = account.grouth >= game.get("grouth").getAsInt() ? 1 : 0;
                } else if (costs.containsKey(type)) {
                    game.addProperty("grouth", costs.get(type));
                    status = open.contains(type) ? 2 : account.grouth >= costs.get(type) ? 1 : 0;
                }
                game.addProperty("status", status);
                game.addProperty("isLook", seen.contains(type));
                game.addProperty("isComplete", completed(account, type));
            }
        }
        return g;
    }

    /** A game list of the discover tabs under its field name, with the dots of the three tabs. */
    private Map<String, Object> list(JsonObject g, String section, String field) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put(field, g.get(section));
        data.put("hasNew", Arrays.asList(any(g, "wideep"), any(g, "online"), any(g, "toys")));
        return data;
    }

    /** GetCurrentTopData: the points, the rank, the panel's three dots and these groups. */
    private Map<String, Object> top(StandInServer.Call call, JsonObject g, JsonObject... groups)
            throws StandInServer.Failure {
        UserApi.Account account = call.user();
        boolean unlooked = false;
        for (JsonElement pick : g.getAsJsonArray("picks")) {
            unlooked |= !pick.getAsJsonObject().get("isLook").getAsBoolean();
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("grouthTotal", account.grouth);
        data.put("orderBy", orderBy(account));
        data.put("hasNew", Arrays.asList(unlooked, any(g, "locked"), any(g, "toys")));
        data.put("items", Arrays.asList(groups));
        return data;
    }

    private static JsonObject group(String title, JsonArray items) {
        JsonObject group = new JsonObject();
        group.addProperty("title", title);
        group.add("items", items);
        return group;
    }

    /** Whether the section holds a game that can be unlocked (or a toy that can be had) now. */
    private static boolean any(JsonObject g, String section) {
        for (JsonElement e : g.getAsJsonArray(section)) {
            if (e.getAsJsonObject().has("status") && e.getAsJsonObject().get("status").getAsInt() == 1) {
                return true;
            }
        }
        return false;
    }

    /** A game is complete once the user has a growth record of it (GameApi's getCloseMsg writes them). */
    private static boolean completed(UserApi.Account account, String gameType) {
        for (Map<String, Object> record : account.grouthRecords) {
            if (gameType.equals(record.get("title"))) {
                return true;
            }
        }
        return false;
    }

    /** The share (percent) of the other parents whose companion index is below this one's. */
    private int orderBy(UserApi.Account account) {
        int others = 0;
        int below = 0;
        for (UserApi.Account a : server.users.all()) {
            if (a != account) {
                others++;
                below += a.grouth < account.grouth ? 1 : 0;
            }
        }
        return others == 0 ? 0 : below * 100 / others;
    }
}
