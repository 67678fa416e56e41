package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in server module: voice cards, the product page and the survey.
 * /voiceCard/getUserCardInfo lists the user's eggs (five to a card, CardData) and the card's X game (card.json's
 * xgame), /voiceCard/postCard fills an unopened egg with the uploaded picture and voice. A card is activated with the code bought with it: this
 * stand-in sells none, so /voiceCard/activeCard refuses every code, and only a test's own call to activate()
 * gives a user a card. /activity/GetLatestActivity (newest first) and /service/getUserResearch answer from
 * card.json.
 */
public class CardApi {

    /** One egg of a card, as the app's Card reads it: state 0 unopened, 1 posted. */
    static class Egg {
        String cipher;
        int eggId;
        String imgSrc;
        String mediaSrc;
        String friendName;
        int state;
    }

    private static CardApi running;

    private final int eggsPerCard;
    private final int postGrouth;
    private final Map<String, List<Egg>> eggs = new ConcurrentHashMap<>();
    private final Set<String> played = ConcurrentHashMap.newKeySet();
    private final AtomicInteger records = new AtomicInteger();
    private final Random random = new Random();

    CardApi(StandInServer server) {
        JsonObject data = JsonParser.parseReader(new InputStreamReader(
                getClass().getResourceAsStream("/server/card.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        eggsPerCard = data.get("eggsPerCard").getAsInt();
        postGrouth = data.get("postGrouth").getAsInt();
        JsonElement research = data.get("research");
        String xgame = data.get("xgame").toString();
        List<JsonElement> activities = new ArrayList<>();
        data.getAsJsonArray("activities").forEach(activities::add);
        activities.sort(Comparator.comparing((JsonElement a) -> a.getAsJsonObject().get("start").getAsString())
                .reversed());
        JsonArray latest = new JsonArray();
        activities.forEach(latest::add);

        server.route("/voiceCard/getUserCardInfo", call -> {
            UserApi.Account account = call.user();
            List<Egg> mine = eggs.getOrDefault(account.userid, Collections.emptyList());
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("cards", mine);
            info.put("isActived", !mine.isEmpty());
            info.put("hasPlay", played.contains(account.userid));
            info.put("gameRecordId", "voiceCard-" + records.incrementAndGet());
            info.put("xgame", JsonParser.parseString(xgame.replace("\"/files/", "\"" + call.base() + "/files/")));
            info.put("isInfoComplete", !account.nickname.isEmpty() && !account.birthday.isEmpty()
                    && account.classType > 0);
            return info;
        });
        server.route("/voiceCard/activeCard", call -> {
            call.user();
            throw new StandInServer.Failure("-120", "no card is sold with code " + call.need("code"));
        });
        server.route("/voiceCard/postCard", call -> {
            UserApi.Account account = call.user();
            int eggId = call.num("eggId", 0);
            String img = call.need("imgSrc");
            String media = call.need("mediaSrc");
            String friend = call.need("friendName");
            for (Egg egg : eggs.getOrDefault(account.userid, Collections.emptyList())) {
                if (egg.eggId == eggId && egg.state == 0) {
                    egg.imgSrc = img;
                    egg.mediaSrc = media;
                    egg.friendName = friend;
                    egg.state = 1;
                    played.add(account.userid);
                    account.grow(postGrouth, "彩蛋卡");
                    call.grouth(postGrouth, "陪伴指数+" + postGrouth);
                    return "";
                }
            }
            throw new StandInServer.Failure("-210", "no unopened egg " + eggId);
        });
        server.route("/activity/GetLatestActivity", call -> {
            call.user();
            Map<String, Object> banner = new LinkedHashMap<>();
            banner.put("activities", latest);
            return banner;
        });
        server.route("/service/getUserResearch", call -> {
            call.user();
            return research;
        });
        running = this;
    }

    /**
     * Marks a new card active for the account: its eggs, unopened, each with its own cipher. No route and no
     * code calls this; it is for tests, which cannot buy a card.
     */
    public static void activate(UserApi.Account account) {
        List<Egg> mine = running.eggs.computeIfAbsent(account.userid, id -> new CopyOnWriteArrayList<>());
        for (int i = 0; i < running.eggsPerCard; i++) {
            Egg egg = new Egg();
            egg.eggId = mine.size() + 1;
            egg.cipher = String.format("%06d", running.random.nextInt(1000000));
            mine.add(egg);
        }
    }
}
