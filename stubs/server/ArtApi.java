package server;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in server module: art: the events of art-events.json (going, coming or ended), each user's part
 * in them (the works posted with the URLs the upload server gave), works sent to an expert with the expert's
 * feedback and likes, and prizes with the address they go to. An expert's feedback and a prize are given by people
 * at the real service: here whoever plays them calls answer() and award().
 */
public class ArtApi {
    /** A plain light blue 320x240 PNG: the picture of every event, prize and expert (and of the home's games). */
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAUAAAADwCAMAAABG801ZAAAAA1BMVEWQyvmvHfBWAAAAYklEQVR42u3BMQEAAADCoPVPbQ0PoAAAAAAAAAAAAA"
            + "AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA4NcALP8AAZ8iU1IAAAAASUVORK5CYII=");

    /** An event as art-events.json gives it. */
    static class Event {
        String activityId;
        int categoryId;
        String state;
        String title;
        int awardType;
        String awardName;
        boolean hasClassType;
    }

    static class Expert {
        String teachId;
        String nickName;
    }

    static class Data {
        List<Event> events;
        List<Expert> experts;
    }

    /** One user's part in an event: the works by "type-index" (UploadWork: mediaType, mediaUrl). */
    public static class Entry {
        final Event event;
        final String joinedDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        final String publicKey = UUID.randomUUID().toString();
        public final Map<String, Map<String, Object>> works = new LinkedHashMap<>();
        public boolean sent;

        Entry(Event event) {
            this.event = event;
        }

        /** The URL of the first work of this type (1 picture, 2 recording), or null. */
        String first(int type) {
            for (Map<String, Object> work : works.values()) {
                if (work.get("mediaType").equals(type)) {
                    return (String) work.get("mediaUrl");
                }
            }
            return null;
        }
    }

    /** Three entries sent to an expert, and the expert's answer. */
    static class Record {
        String recordId;
        List<Entry> entries;
        Expert expert;
        String words;
        boolean praised;
    }

    /** A prize won in an event, and the address it goes to (null until given). */
    public static class Award {
        final Event event;
        public Map<String, Object> address;

        Award(Event event) {
            this.event = event;
        }
    }

    private final StandInServer server;
    private final Map<String, Event> events = new LinkedHashMap<>();
    private final List<Expert> experts;
    /** By userid: the events joined (by actId, in joining order), the records sent to experts (newest first), prizes. */
    private final Map<String, Map<String, Entry>> entries = new LinkedHashMap<>();
    private final Map<String, List<Record>> records = new LinkedHashMap<>();
    private final Map<String, Map<String, Award>> awards = new LinkedHashMap<>();
    private int recordIds;

    ArtApi(StandInServer server) {
        this.server = server;
        Data data = server.gson.fromJson(new InputStreamReader(
                getClass().getResourceAsStream("/server/art-events.json"), StandardCharsets.UTF_8), Data.class);
        experts = data.experts;
        for (Event e : data.events) {
            events.put(e.activityId, e);
            server.serve("art-" + e.activityId + ".png", PNG, "image/png");
            server.serve("award-" + e.activityId + ".png", PNG, "image/png");
            server.serve("art-" + e.activityId + ".html", ("<html><body><h1>" + e.title + "</h1></body></html>")
                    .getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
        }
        for (Expert e : experts) {
            server.serve("expert-" + e.teachId + ".png", PNG, "image/png");
        }

        on("/activity/GetArtActivites", call -> {
            UserApi.Account me = call.user();
            List<Object> going = new ArrayList<>();
            List<Object> prepare = new ArrayList<>();
            List<Object> end = new ArrayList<>();
            for (Event e : events.values()) {
                if (e.categoryId != call.num("categoryId", -1)) {
                    continue;
                }
                Map<String, Object> art = art(e, call.base());
                if ("end".equals(e.state)) {
                    Award award = awards(me).get(e.activityId);
                    art.put("hasGetAward", award != null);
                    art.put("hasTake", award != null && award.address != null);
                    art.put("awardType", e.awardType);
                    end.add(art);
                } else {
                    ("going".equals(e.state) ? going : prepare).add(art);
                }
            }
            // a prize waiting for its address comes first, else enough works for an expert
            Map<String, Object> message = new LinkedHashMap<>();
            message.put("hasMsg", false);
            for (Award award : awards(me).values()) {
                if (award.address == null) {
                    Map<String, Object> which = new LinkedHashMap<>();
                    which.put("actId", award.event.activityId);
                    which.put("title", award.event.title);
                    message.put("hasMsg", true);
                    message.put("msgText", "恭喜你在「" + award.event.title + "」中获奖了，快来填写领奖地址吧");
                    message.put("msgType", 1);
                    message.put("award", which);
                    break;
                }
            }
            long unsent = entries(me).values().stream().filter(x -> !x.sent).count();
            if (!(Boolean) message.get("hasMsg") && unsent >= 3) {
                message.put("hasMsg", true);
                message.put("msgText", "你已有" + unsent + "个作品，可以发给专家点评了");
                message.put("msgType", 2);
            }
            Map<String, Object> main = new LinkedHashMap<>();
            main.put("endList", end);
            main.put("goingList", going);
            main.put("prepareList", prepare);
            main.put("message", message);
            return main;
        });
        on("/activity/GetActivityWorks", call -> {
            UserApi.Account me = call.user();
            String actId = event(call.need("actId")).activityId;
            List<Object> others = new ArrayList<>();
            for (Map.Entry<String, Map<String, Entry>> user : entries.entrySet()) {
                Entry x = user.getValue().get(actId);
                if (!user.getKey().equals(me.userid) && x != null && x.first(1) != null) {
                    Map<String, Object> work = new LinkedHashMap<>();
                    work.put("nickName", server.users.byId(user.getKey()).nickname);
                    work.put("finishedImage", x.first(1));
                    others.add(work);
                }
            }
            // a page past the last starts again at the first
            int size = Math.max(1, call.num("pageSize", 3));
            int page = call.num("pageIndex", 1);
            if (page < 1 || (page - 1) * size >= others.size()) {
                page = 1;
            }
            Map<String, Object> works = new LinkedHashMap<>();
            works.put("pageIndex", page);
            works.put("userWorks", page(others, page, size));
            return works;
        });
        on("/activity/JoinActivity", call -> {
            UserApi.Account me = call.user();
            Event e = event(call.need("actId"));
            if (!"going".equals(e.state)) {
                throw new StandInServer.Failure("-210", "event not open: " + e.activityId);
            }
            return join(me, e).publicKey;
        });
        on("/activity/PostWorks", call -> {
            Entry x = entries(call.user()).get(call.need("actId"));
            int type = call.num("prodType", 0);
            if (x == null || (type != 1 && type != 2)) {
                throw new StandInServer.Failure("-210", "not joined, or no such type");
            }
            post(x, call.num("prodIndex", 1), type, call.need("prodUrl"));
            return "";
        });
        on("/activity/GetUserActivityList", call -> {
            List<Object> list = new ArrayList<>();
            for (Entry x : entries(call.user()).values()) {
                if (!x.sent) {
                    Map<String, Object> arts = new LinkedHashMap<>();
                    arts.put("actId", x.event.activityId);
                    arts.put("title", x.event.title);
                    arts.put("joinedDate", x.joinedDate);
                    arts.put("workItems", new ArrayList<>(x.works.values()));
                    arts.put("shareUrl", call.base() + "/files/art-" + x.event.activityId + ".html");
                    arts.put("shareTitle", x.event.title);
                    arts.put("shareImg", x.first(1));
                    list.add(0, arts);
                }
            }
            return page(list, call.num("pageIndex", 1), call.num("pageSize", 4));
        });
        on("/activity/DelWorks", call -> {
            Map<String, Entry> mine = entries(call.user());
            Entry x = mine.get(call.need("actId"));
            if (x == null || x.sent) {
                throw new StandInServer.Failure("-210", "no such unsent works");
            }
            mine.remove(x.event.activityId);
            return "";
        });
        on("/activity/PostToExpert", call -> {
            UserApi.Account me = call.user();
            Record r = new Record();
            r.entries = new ArrayList<>();
            for (String actId : call.need("actIds").split(",")) {
                Entry x = entries(me).get(actId);
                if (x == null || x.sent || r.entries.contains(x)) {
                    throw new StandInServer.Failure("-210", "not an unsent work: " + actId);
                }
                r.entries.add(x);
            }
            if (r.entries.size() != 3) {
                throw new StandInServer.Failure("-210", "three works go to an expert");
            }
            for (Entry x : r.entries) {
                x.sent = true;
            }
            r.recordId = String.valueOf(++recordIds);
            records(me).add(0, r);
            return "";
        });
        on("/activity/GetToExpertActivityList", call -> {
            List<Object> list = new ArrayList<>();
            for (Record r : records(call.user())) {
                Map<String, Object> feed = new LinkedHashMap<>();
                feed.put("recordId", r.recordId);
                feed.put("hasResult", r.expert != null);
                if (r.expert != null) {
                    Map<String, Object> expert = new LinkedHashMap<>();
                    expert.put("teachId", r.expert.teachId);
                    expert.put("nickName", r.expert.nickName);
                    expert.put("bigHead", call.base() + "/files/expert-" + r.expert.teachId + ".png");
                    expert.put("praiseWords", r.words);
                    feed.put("expert", expert);
                }
                List<Object> works = new ArrayList<>();
                for (Entry x : r.entries) {
                    Map<String, Object> art = new LinkedHashMap<>();
                    art.put("title", x.event.title);
                    art.put("finishedImage", x.first(1));
                    art.put("finishedVedio", x.first(2));
                    works.add(art);
                }
                feed.put("works", works);
                feed.put("isPraise", r.praised);
                list.add(feed);
            }
            return page(list, call.num("pageIndex", 1), call.num("pageSize", 5));
        });
        on("/activity/praiseExpert", call -> {
            for (Record r : records(call.user())) {
                if (r.recordId.equals(call.get("recordId")) && r.expert != null
                        && r.expert.teachId.equals(call.get("teachId"))) {
                    r.praised = true;
                    return "";
                }
            }
            throw new StandInServer.Failure("-210", "no such feedback");
        });
        on("/activity/getUserAwardInfo", call -> {
            Award award = prize(call.user(), call.need("actId"));
            Map<String, Object> info = new LinkedHashMap<>();
            if (award.address != null) {
                info.putAll(award.address);
            }
            info.put("awardName", award.event.awardName);
            info.put("hasClassType", award.event.hasClassType);
            Map<String, Object> prize = new LinkedHashMap<>();
            prize.put("title", award.event.title);
            prize.put("awards", call.base() + "/files/award-" + award.event.activityId + ".png");
            prize.put("awardType", award.event.awardType);
            prize.put("isToken", award.address != null);
            prize.put("hasAddress", award.address != null);
            prize.put("addressInfo", info);
            return prize;
        });
        on("/activity/postAwardAddress", call -> {
            Award award = prize(call.user(), call.need("actId"));
            call.need("reciverName");
            Map<String, Object> address = new LinkedHashMap<>();
            for (String name : new String[] {"areaName", "areaCode", "address", "school", "className", "childName",
                    "reciverName", "reciverMobile"}) {
                address.put(name, "null".equals(call.get(name)) ? null : call.get(name));
            }
            address.put("classType", call.num("classType", 0));
            address.put("classMemberCount", call.num("classMemberCount", 0));
            award.address = address;
            return "";
        });
        on("/activity/getUserAward", call -> {
            UserApi.Account me = call.user();
            Award award = prize(me, call.need("actId"));
            Entry x = entries(me).get(award.event.activityId);
            Map<String, Object> show = new LinkedHashMap<>();
            show.put("nickName", me.nickname);
            show.put("imgUrl", x != null && x.first(1) != null ? x.first(1)
                    : call.base() + "/files/art-" + award.event.activityId + ".png");
            show.put("audioUrl", x == null ? null : x.first(2));
            show.put("awardText", "获得「" + award.event.awardName + "」");
            show.put("sharedKey", x == null ? null : x.publicKey);
            show.put("shareTitle", me.nickname + "在「" + award.event.title + "」中获奖了");
            show.put("shareContent", "获得「" + award.event.awardName + "」");
            show.put("sharedUrl", call.base() + "/files/art-" + award.event.activityId + ".html");
            return show;
        });
    }

    /** Registers an api whose state changes are made one at a time. */
    private void on(String path, StandInServer.Handler handler) {
        server.route(path, call -> {
            synchronized (this) {
                return handler.handle(call);
            }
        });
    }

    /** The user joins the event and posts a work (as JoinActivity and PostWorks do). */
    public synchronized Entry post(UserApi.Account account, String actId, int prodIndex, int prodType,
            String prodUrl) throws StandInServer.Failure {
        Entry x = join(account, event(actId));
        post(x, prodIndex, prodType, prodUrl);
        return x;
    }

    /** The expert answers the user's oldest works sent without an answer yet. */
    public synchronized void answer(UserApi.Account account, String words) {
        List<Record> mine = records(account);
        for (int i = mine.size() - 1; i >= 0; i--) {
            Record r = mine.get(i);
            if (r.expert == null) {
                r.expert = experts.get(Integer.parseInt(r.recordId) % experts.size());
                r.words = words;
                return;
            }
        }
    }

    /** The user wins the prize of an ended event. */
    public synchronized Award award(UserApi.Account account, String actId) throws StandInServer.Failure {
        Event e = event(actId);
        if (!"end".equals(e.state)) {
            throw new StandInServer.Failure("-210", "event not ended: " + actId);
        }
        return awards(account).computeIfAbsent(actId, id -> new Award(e));
    }

    /** The user's entries (unsent and sent), by actId. */
    public synchronized Map<String, Entry> entries(UserApi.Account account) {
        return entries.computeIfAbsent(account.userid, id -> new LinkedHashMap<>());
    }

    /** The prize of this user in this event, else the server's error. */
    private Award prize(UserApi.Account account, String actId) throws StandInServer.Failure {
        Award award = awards(account).get(actId);
        if (award == null) {
            throw new StandInServer.Failure("-210", "no prize in " + actId);
        }
        return award;
    }

    private List<Record> records(UserApi.Account account) {
        return records.computeIfAbsent(account.userid, id -> new ArrayList<>());
    }

    private Map<String, Award> awards(UserApi.Account account) {
        return awards.computeIfAbsent(account.userid, id -> new LinkedHashMap<>());
    }

    private Event event(String actId) throws StandInServer.Failure {
        Event e = events.get(actId);
        if (e == null) {
            throw new StandInServer.Failure("-210", "no such event: " + actId);
        }
        return e;
    }

    private Entry join(UserApi.Account account, Event e) {
        return entries(account).computeIfAbsent(e.activityId, id -> new Entry(e));
    }

    private static void post(Entry x, int prodIndex, int prodType, String prodUrl) {
        Map<String, Object> work = new LinkedHashMap<>();
        work.put("mediaType", prodType);
        work.put("mediaUrl", prodUrl);
        x.works.put(prodType + "-" + prodIndex, work);
    }

    private static Map<String, Object> art(Event e, String base) {
        Map<String, Object> art = new LinkedHashMap<>();
        art.put("activityId", e.activityId);
        art.put("title", e.title);
        art.put("image", base + "/files/art-" + e.activityId + ".png");
        art.put("linkUrl", base + "/files/art-" + e.activityId + ".html");
        return art;
    }

    private static List<Object> page(List<Object> all, int pageIndex, int pageSize) {
        int from = Math.max(0, (pageIndex - 1) * pageSize);
        return from >= all.size() ? Collections.emptyList()
                : new ArrayList<>(all.subList(from, Math.min(all.size(), from + pageSize)));
    }
}
