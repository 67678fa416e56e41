/*
 * Answers the talent routes from talents.json, which is parsed once at construction, and from
 * reviews and seen scores kept in memory. whose() picks the account shown: the friendId account if
 * one is sent, else the caller. A Review keyed by commentId "userid-capacityId" is created the
 * first time either read route finds that capacity lit. postComment and setOpenness only look
 * reviews up, so they need a commentId that a read has already produced. A level is 1 + (grouth -
 * need) / levelStep, at most 4: with need 10, levelStep 20 and grouth 55, that gives 1 + 45 / 20 =
 * 3. The score is grouth * 100 / full, at most 100, so 55 of 200 gives 27. Only a caller's read of
 * their own category through getCapacityInfo_v2 marks comments seen and stores the score that the
 * next such read subtracts for advancedPersentage.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in server module: talents: intelligences, their detail, comments and openness. The five
 * intelligences and their capacities come from talents.json. A capacity lights up once the account's growth
 * (Account.grouth) reaches its need and goes up a level every levelStep points after that; a category's score is
 * the growth against its full mark, and the gain is the score against the one the user saw last time. A lit
 * capacity has its review (commentId): the comments under it, its openness (1 public, 2 private) and how many of
 * the others' comments its owner has seen (the rest are unread until the owner opens the category).
 * With friendId the same is answered for that user, as a friend sees it.
 */
public class TalentApi {

    /** The review of one user's lit capacity. */
    static class Review {
        final String owner;
        int openness = 1;
        int seen;
        final List<Map<String, Object>> comments = new CopyOnWriteArrayList<>();

        Review(String owner) {
            this.owner = owner;
        }

        int others() {
            int n = 0;
            for (Map<String, Object> comment : comments) {
                if (!owner.equals(comment.get("userId"))) {
                    n++;
                }
            }
            return n;
        }
    }

    private final StandInServer server;
    private final JsonObject talents;
    private final Map<String, Review> reviews = new ConcurrentHashMap<>();
    /** The score of a category that a user saw last ("userid/categoryId"). */
    private final Map<String, Integer> seenScores = new ConcurrentHashMap<>();

    TalentApi(StandInServer server) {
        this.server = server;
        talents = JsonParser.parseReader(new InputStreamReader(
                getClass().getResourceAsStream("/server/talents.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        server.route("/usercenter/getCategory_v2", call -> {
            UserApi.Account viewer = call.user();
            UserApi.Account account = whose(call, viewer);
            List<Map<String, Object>> capacities = new ArrayList<>();
            for (JsonElement c : talents.getAsJsonArray("categories")) {
                JsonObject category = c.getAsJsonObject();
                boolean activated = false;
                boolean unread = false;
                for (JsonElement e : category.getAsJsonArray("capacities")) {
                    if (lit(account, e.getAsJsonObject())) {
                        activated = true;
                        Review review = review(account, e.getAsJsonObject());
                        unread |= account == viewer && review.others() > review.seen;
                    }
                }
                Map<String, Object> home = new LinkedHashMap<>();
                home.put("categoryId", category.get("categoryId").getAsInt());
                home.put("isActivated", activated);
                home.put("hasUnreadComment", unread);
                capacities.add(home);
            }
            return Collections.singletonMap("capacities", capacities);
        });
        server.route("/usercenter/getCapacityInfo_v2", call -> {
            UserApi.Account viewer = call.user();
            return capacityInfo(call, viewer, whose(call, viewer));
        });
        server.route("/userCenter/postComment", call -> {
            UserApi.Account account = call.user();
            Review review = review(call.need("commentId"));
            Map<String, Object> comment = new LinkedHashMap<>();
            comment.put("id", call.need("commentId") + "-" + (review.comments.size() + 1));
            comment.put("userId", account.userid);
            comment.put("content", call.need("content"));
            comment.put("replyId", "true".equals(call.get("reply")) ? call.get("replyId") : null);
            review.comments.add(comment);
            return comment.get("id");
        });
        server.route("/userCenter/setOpenness", call -> {
            UserApi.Account account = call.user();
            Review review = review(call.need("commentId"));
            int openness = call.num("openness", 0);
            if (!account.userid.equals(review.owner) || openness < 1 || openness > 2) {
                throw new StandInServer.Failure("-210", "cannot set openness " + openness + " of " + call.get("commentId"));
            }
            review.openness = openness;
            return "";
        });
    }

    /** The user asked about: the friend of friendId, else the caller. */
    private UserApi.Account whose(StandInServer.Call call, UserApi.Account viewer) throws StandInServer.Failure {
        String friendId = call.get("friendId");
        if (friendId == null || friendId.isEmpty() || "null".equals(friendId)) {
            return viewer;
        }
        UserApi.Account friend = server.users.byId(friendId);
        if (friend == null) {
            throw new StandInServer.Failure("-210", "no such user " + friendId);
        }
        return friend;
    }

    /** GetEnergyData of one category. */
    private Map<String, Object> capacityInfo(StandInServer.Call call, UserApi.Account viewer, UserApi.Account account)
            throws StandInServer.Failure {
        JsonObject category = null;
        for (JsonElement c : talents.getAsJsonArray("categories")) {
            if (c.getAsJsonObject().get("categoryId").getAsInt() == call.num("categoryId", 0)) {
                category = c.getAsJsonObject();
            }
        }
        if (category == null) {
            throw new StandInServer.Failure("-210", "no such category " + call.get("categoryId"));
        }
        boolean self = account == viewer;
        int categoryId = category.get("categoryId").getAsInt();
        int level = 0;
        boolean unread = false;
        List<Map<String, Object>> items = new ArrayList<>();
        for (JsonElement e : category.getAsJsonArray("capacities")) {
            JsonObject capacity = e.getAsJsonObject();
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("capacityId", capacity.get("capacityId").getAsInt());
            item.put("capacity", capacity.get("capacity").getAsString());
            item.put("isActivated", lit(account, capacity));
            item.put("openness", 1);
            if (lit(account, capacity)) {
                Review review = review(account, capacity);
                int capacityLevel = Math.min(4, 1 + (account.grouth - capacity.get("need").getAsInt())
                        / talents.get("levelStep").getAsInt());
                level = Math.max(level, capacityLevel);
                item.put("level", capacityLevel);
                item.put("openness", review.openness);
                item.put("commentId", commentId(account, capacity));
                item.put("totalComment", review.comments.size());
                item.put("unreadComment", self ? review.others() - review.seen : 0);
                unread |= self && review.others() > review.seen;
                if (self) {
                    review.seen = review.others();
                }
            }
            if (capacity.has("linkUrl")) {
                item.put("linkUrl", capacity.get("linkUrl").getAsString());
            }
            items.add(item);
        }
        int score = Math.min(100, account.grouth * 100 / category.get("full").getAsInt());
        Integer seen = self ? seenScores.put(account.userid + "/" + categoryId, score) : null;
        int advanced = seen == null ? 0 : score - seen;

        Map<String, Object> data = new LinkedHashMap<>();
        data.put("categoryId", categoryId);
        data.put("level", level);
        data.put("isActivated", level > 0);
        data.put("hasUnreadComment", unread);
        data.put("categoryName", category.get("categoryName").getAsString());
        data.put("categoryDescipt", category.get("categoryDescipt").getAsString());
        data.put("categoryTips", category.get("categoryTips").getAsString());
        data.put("items", items);
        data.put("scorePersentage", score);
        data.put("advancedPersentage", advanced);
        data.put("topGames", category.get("topGames"));
        data.put("classType", account.classType);
        data.put("hasTeacherMsg", level > 0);
        data.put("hasNewTeacherMsg", advanced > 0);
        if (category.has("game")) {
            String game = category.get("game").getAsString();
            data.put("downUrl", server.serve("talent-" + categoryId + ".zip",
                    GameApi.zip(game, "<html><body>" + category.get("categoryName").getAsString() + "</body></html>"),
                    "application/zip"));
            data.put("nativeUrl", game);
        }
        return data;
    }

    private static boolean lit(UserApi.Account account, JsonObject capacity) {
        return account.grouth >= capacity.get("need").getAsInt();
    }

    private static String commentId(UserApi.Account account, JsonObject capacity) {
        return account.userid + "-" + capacity.get("capacityId").getAsInt();
    }

    private Review review(UserApi.Account account, JsonObject capacity) {
        return reviews.computeIfAbsent(commentId(account, capacity), id -> new Review(account.userid));
    }

    /** The review of a commentId that the server has handed out. */
    private Review review(String commentId) throws StandInServer.Failure {
        Review review = reviews.get(commentId);
        if (review == null) {
            throw new StandInServer.Failure("-210", "no such comment " + commentId);
        }
        return review;
    }
}
