package server;

import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Stand-in server module: stories under /story/: the story library (stories.json, its categories given by
 * getLibConfig; each story's audio is a short WAV tone made here and served at /files/story-storyId-capacityId.wav),
 * and each user's likes, own story lists and listening history. Pages of stories are GetUserStoryData {stories} (a
 * page past the end leaves stories out, which the app takes as the end of the list); the lists are
 * GetStoryCustomTypesData {customs}.
 * Error codes: -102 the user has a list of that name, -105 the story is in the list already, -104 no such story
 * or list.
 */
public class StoryApi {

    /** One story of the library, as stories.json holds it; added is its date, for "latest first". */
    static class Entry {
        String storyId;
        String capacityId;
        String name;
        String album;
        String capacity;
        String category;
        String categoryType;
        String categoryName;
        String added;
        int timeLong;
        int clickCount;
    }

    /** One of a user's own story lists, its stories in the order they were added. */
    public static class Custom {
        public final String customId;
        public String name;
        public final List<String> stories = new CopyOnWriteArrayList<>();

        Custom(String customId, String name) {
            this.customId = customId;
            this.name = name;
        }
    }

    /** One listening the app reported: timeLong as the app counts it, isEnd when played to the end. */
    public static class Listened {
        public final String story;
        public final long startTime;
        public final long endTime;
        public final int timeLong;
        public final boolean isEnd;

        Listened(String story, long startTime, long endTime, int timeLong, boolean isEnd) {
            this.story = story;
            this.startTime = startTime;
            this.endTime = endTime;
            this.timeLong = timeLong;
            this.isEnd = isEnd;
        }
    }

    private final List<Entry> library;
    /** By userid: the stories (storyId/capacityId) liked, the own lists (newest first), the listenings. */
    public final Map<String, Set<String>> likes = new ConcurrentHashMap<>();
    public final Map<String, List<Custom>> customs = new ConcurrentHashMap<>();
    public final Map<String, List<Listened>> listened = new ConcurrentHashMap<>();
    private int lastCustomId;

    StoryApi(StandInServer server) {
        library = Arrays.asList(server.gson.fromJson(new InputStreamReader(
                getClass().getResourceAsStream("/server/stories.json"), StandardCharsets.UTF_8), Entry[].class));
        for (Entry e : library) {
            server.serve(audio(e), wav(e.timeLong), "audio/wav");
        }
        route(server, "getLibStory", call -> {
            String category = opt(call, "category");
            String type = opt(call, "categoryType");
            List<Entry> found = find(e -> (category == null || category.equals(e.category))
                    && (type == null || type.equals(e.categoryType)));
            found.sort(Boolean.parseBoolean(call.get("isByLatest"))
                    ? Comparator.comparing((Entry e) -> e.added).reversed()
                    : Comparator.comparingInt((Entry e) -> e.clickCount).reversed());
            return page(call, found);
        });
        // the library's categories (GetLibConfigData), in the order stories.json first names them
        route(server, "getLibConfig", call -> {
            call.user();
            Map<String, Map<String, Object>> categories = new LinkedHashMap<>();
            for (Entry e : library) {
                Map<String, Object> category = new LinkedHashMap<>();
                category.put("category", e.category);
                category.put("categoryType", e.categoryType);
                category.put("categoryName", e.categoryName);
                categories.putIfAbsent(e.category + "/" + e.categoryType, category);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("parents", new ArrayList<>(categories.values()));
            return data;
        });
        route(server, "searchStory", call -> {
            String words = call.need("keywords");
            return page(call, find(e -> e.name.contains(words) || e.album.contains(words)));
        });
        route(server, "getCustomTypeStories", call -> {
            List<Entry> found = new ArrayList<>();
            for (String key : custom(call, call.need("customId")).stories) {
                found.add(entry(key));
            }
            return page(call, found);
        });
        route(server, "postLikeStory", call -> {
            String key = key(call);
            Set<String> liked = likes.computeIfAbsent(call.user().userid, u -> ConcurrentHashMap.newKeySet());
            if (Boolean.parseBoolean(call.get("isLike"))) {
                liked.add(key);
            } else {
                liked.remove(key);
            }
            return null;
        });
        route(server, "getStoryCustomTypes", call -> {
            List<Map<String, Object>> lists = new ArrayList<>();
            for (Custom c : lists(call)) {
                lists.add(custom(c));
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("customs", lists);
            return data;
        });
        // with a customId: rename that list; without: a new, empty list
        route(server, "postCustomType", call -> {
            String name = call.need("name");
            String customId = opt(call, "customId");
            Custom custom = customId == null ? null : custom(call, customId);
            checkName(call, name, custom);
            if (custom == null) {
                custom = newList(call, name);
            }
            custom.name = name;
            return custom(custom);
        });
        route(server, "delCustomType", call -> {
            lists(call).remove(custom(call, call.need("customId")));
            return null;
        });
        // into the list of customId, or into a new list of that name
        route(server, "addMyCustomStory", call -> {
            String key = key(call);
            String customId = opt(call, "customId");
            Custom custom;
            if (customId != null) {
                custom = custom(call, customId);
            } else {
                String name = call.need("name");
                checkName(call, name, null);
                custom = newList(call, name);
            }
            if (custom.stories.contains(key)) {
                throw new StandInServer.Failure("-105", "already in list " + custom.name);
            }
            custom.stories.add(key);
            return null;
        });
        route(server, "postListenedStory", call -> {
            String key = key(call);
            listened.computeIfAbsent(call.user().userid, u -> new CopyOnWriteArrayList<>()).add(new Listened(key,
                    Long.parseLong(call.need("startTime")), Long.parseLong(call.need("endTime")),
                    call.num("timeLong", 0), Boolean.parseBoolean(call.get("isEnd"))));
            entry(key).clickCount++;
            return null;
        });
    }

    private void route(StandInServer server, String api, StandInServer.Handler handler) {
        server.route("/story/" + api, call -> {
            synchronized (this) {
                return handler.handle(call);
            }
        });
    }

    private static String opt(StandInServer.Call call, String name) {
        String v = call.get(name);
        return v == null || v.isEmpty() || "null".equals(v) ? null : v;
    }

    private List<Entry> find(Predicate<Entry> which) {
        return library.stream().filter(which).collect(Collectors.toList());
    }

    private static String audio(Entry e) {
        return "story-" + e.storyId + "-" + e.capacityId + ".wav";
    }

    /** The story the call names (storyId and capacityId), checking the user first. */
    private String key(StandInServer.Call call) throws StandInServer.Failure {
        call.user();
        String key = call.need("storyId") + "/" + call.need("capacityId");
        entry(key);
        return key;
    }

    private Entry entry(String key) throws StandInServer.Failure {
        for (Entry e : library) {
            if (key.equals(e.storyId + "/" + e.capacityId)) {
                return e;
            }
        }
        throw new StandInServer.Failure("-104", "no such story " + key);
    }

    private List<Custom> lists(StandInServer.Call call) throws StandInServer.Failure {
        return customs.computeIfAbsent(call.user().userid, u -> new CopyOnWriteArrayList<>());
    }

    private Custom custom(StandInServer.Call call, String customId) throws StandInServer.Failure {
        for (Custom c : lists(call)) {
            if (c.customId.equals(customId)) {
                return c;
            }
        }
        throw new StandInServer.Failure("-104", "no such list " + customId);
    }

    private static Map<String, Object> custom(Custom c) {
        Map<String, Object> custom = new LinkedHashMap<>();
        custom.put("customId", c.customId);
        custom.put("name", c.name);
        return custom;
    }

    /** A user's list names are unique (but a list may keep its own name). */
    private void checkName(StandInServer.Call call, String name, Custom own) throws StandInServer.Failure {
        for (Custom c : lists(call)) {
            if (c != own && c.name.equals(name)) {
                throw new StandInServer.Failure("-102", "a list is named " + name);
            }
        }
    }

    private Custom newList(StandInServer.Call call, String name) throws StandInServer.Failure {
        Custom custom = new Custom(String.valueOf(++lastCustomId), name);
        lists(call).add(0, custom);
        return custom;
    }

    /** The page that pageIndex (from 1) and pageSize (20 if not sent) ask for, as the user sees the stories. */
    private Map<String, Object> page(StandInServer.Call call, List<Entry> found) throws StandInServer.Failure {
        Set<String> liked = likes.getOrDefault(call.user().userid, Collections.emptySet());
        int size = call.num("pageSize", 0) > 0 ? call.num("pageSize", 0) : 20;
        int from = (Math.max(call.num("pageIndex", 1), 1) - 1) * size;
        Map<String, Object> data = new LinkedHashMap<>();
        if (from < found.size()) {
            List<Map<String, Object>> stories = new ArrayList<>();
            for (Entry e : found.subList(from, Math.min(from + size, found.size()))) {
                Map<String, Object> story = new LinkedHashMap<>();
                story.put("storyId", e.storyId);
                story.put("capacityId", e.capacityId);
                story.put("name", e.name);
                story.put("album", e.album);
                story.put("capacity", e.capacity);
                story.put("isLike", liked.contains(e.storyId + "/" + e.capacityId));
                story.put("audioUrl", call.base() + "/files/" + audio(e));
                story.put("clickCount", e.clickCount);
                story.put("smallImgUrl", "");
                story.put("imgUrl", "");
                story.put("timeLong", e.timeLong);
                stories.add(story);
            }
            data.put("stories", stories);
        }
        return data;
    }

    /** seconds of a soft 440 Hz tone: 8 kHz 8-bit mono PCM in a WAV file. */
    static byte[] wav(int seconds) {
        int n = 8000 * seconds;
        ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + n)
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000)
                .putShort((short) 1).putShort((short) 8)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(n);
        for (int i = 0; i < n; i++) {
            b.put((byte) (128 + 40 * Math.sin(2 * Math.PI * 440 * i / 8000)));
        }
        return b.array();
    }
}
