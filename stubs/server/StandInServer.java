package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import fi.iki.elonen.NanoHTTPD;

/**
 * Stand-in for the app's server (not the real service): plain HTTP on 127.0.0.1 at a free port, all state in
 * memory. It answers what both RPCClients send, module path + api + query parameters (and the JSON body of a POST
 * or the parts of a multipart upload), in the envelope that Res/CommonRes read:
 * {"success":..,"errorcode":"..","data":..,"grouthData":..}. Each module (UserApi, ...) registers its paths here.
 * launch() also sets the settings belsalia.server.url and belsalia.upload.url that NetConstants reads.
 */
public class StandInServer extends NanoHTTPD {

    /** One api: the reply's data, or a Failure with the server's error code. */
    public interface Handler {
        Object handle(Call call) throws Failure;
    }

    /** An error reply: success false and this errorcode. */
    public static class Failure extends Exception {
        final String code;

        public Failure(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A reply that is not the JSON envelope: a file. */
    public static class Raw {
        final byte[] bytes;
        final String mime;

        public Raw(byte[] bytes, String mime) {
            this.bytes = bytes;
            this.mime = mime;
        }
    }

    /** One request as the handlers see it. */
    public class Call {
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();
        public final Map<String, String> fileNames = new HashMap<>();
        Map<String, Object> grouth;

        Call(String path) {
            this.path = path;
        }

        public String get(String name) {
            return params.get(name);
        }

        /** A parameter that must be there and not empty, else the server's "wrong parameter" error. */
        public String need(String name) throws Failure {
            String v = params.get(name);
            if (v == null || v.isEmpty() || "null".equals(v)) {
                throw new Failure("-210", "missing " + name);
            }
            return v;
        }

        public int num(String name, int dflt) {
            try {
                return Integer.parseInt(params.get(name));
            } catch (RuntimeException e) {
                return dflt;
            }
        }

        /** The account of userId and token, else the server's invalid-token error. */
        public UserApi.Account user() throws Failure {
            return users.check(get("userId"), get("token"));
        }

        /** Adds a growth reward to the reply (grouthData). */
        public void grouth(int grouth, String message) {
            this.grouth = new LinkedHashMap<>();
            this.grouth.put("grouth", grouth);
            this.grouth.put("message", message);
            this.grouth.put("showType", 1);
        }

        /** The server's own address, for the URLs it hands out. */
        public String base() {
            return url();
        }
    }

    private static StandInServer running;

    public final Gson gson = new Gson();
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Raw> served = new HashMap<>();
    /** The paths asked for, in order (the server's request log). */
    public final List<String> requested = new CopyOnWriteArrayList<>();
    public final UserApi users;
    public final ArtApi art;
    public final StoryApi stories;
    public final LanguageApi language;
    public final LevelApi levels;
    public final ExpertApi expert;

    private StandInServer() {
        super("127.0.0.1", 0);
        users = new UserApi(this);
        new UploadApi(this);
        new HomeApi(this);
        new DiscoverApi(this);
        new TalentApi(this);
        new ProfileApi(this);
        art = new ArtApi(this);
        new CardApi(this);
        new GameApi(this);
        stories = new StoryApi(this);
        new FriendApi(this);
        language = new LanguageApi(this);
        levels = new LevelApi(this);
        expert = new ExpertApi(this);
    }

    /** Starts the one server of this process (once) and points the app's settings at it. */
    public static synchronized StandInServer launch() throws IOException {
        if (running == null) {
            StandInServer s = new StandInServer();
            s.start();
            System.setProperty("belsalia.server.url", s.url());
            System.setProperty("belsalia.upload.url", s.url() + "/server/getserver");
            running = s;
        }
        return running;
    }

    public String url() {
        return "http://127.0.0.1:" + getListeningPort();
    }

    /** path: module path and api, e.g. "/user/Login". */
    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** Serves bytes at /files/name and gives back its URL. */
    public String serve(String name, byte[] bytes, String mime) {
        served.put("/files/" + name, new Raw(bytes, mime));
        return url() + "/files/" + name;
    }

    @Override
    public Response serve(IHTTPSession session) {
        Call call = new Call(session.getUri());
        requested.add(call.path);
        try {
            Map<String, String> bodies = new HashMap<>();
            if (session.getMethod() == Method.POST || session.getMethod() == Method.PUT) {
                session.parseBody(bodies);
            }
            call.params.putAll(session.getParms());
            String json = bodies.remove("postData");
            if (json != null && json.trim().startsWith("{")) {
                JsonObject body = JsonParser.parseString(json).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : body.entrySet()) {
                    if (e.getValue().isJsonPrimitive()) {
                        call.params.putIfAbsent(e.getKey(), e.getValue().getAsString());
                    } else if (e.getValue().isJsonArray()) {
                        // a list of plain values (e.g. actIds) as "a,b,c"
                        StringBuilder list = new StringBuilder();
                        for (JsonElement item : e.getValue().getAsJsonArray()) {
                            list.append(list.length() > 0 ? "," : "").append(item.getAsString());
                        }
                        call.params.putIfAbsent(e.getKey(), list.toString());
                    }
                }
            }
            for (Map.Entry<String, String> e : bodies.entrySet()) {
                call.files.put(e.getKey(), Files.readAllBytes(new File(e.getValue()).toPath()));
                call.fileNames.put(e.getKey(), call.params.get(e.getKey()));
            }
        } catch (IOException | ResponseException | RuntimeException e) {
            return new Response(Response.Status.BAD_REQUEST, "text/plain", String.valueOf(e));
        }
        Raw file = served.get(call.path);
        if (file != null) {
            return raw(file);
        }
        Handler handler = routes.get(call.path);
        if (handler == null) {
            System.out.println("stand-in server: no such api " + call.path);
            return new Response(Response.Status.NOT_FOUND, "text/plain", call.path);
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        try {
            Object data = handler.handle(call);
            if (data instanceof Raw) {
                return raw((Raw) data);
            }
            reply.put("success", true);
            reply.put("errorcode", "0");
            reply.put("data", data);
            if (call.grouth != null) {
                reply.put("grouthData", call.grouth);
            }
        } catch (Failure f) {
            System.out.println("stand-in server: " + call.path + " refused (" + f.code + "): " + f.getMessage());
            reply.put("success", false);
            reply.put("errorcode", f.code);
        }
        return new Response(Response.Status.OK, "application/json; charset=utf-8", gson.toJson(reply));
    }

    private Response raw(Raw file) {
        return new Response(Response.Status.OK, file.mime, new ByteArrayInputStream(file.bytes));
    }
}
