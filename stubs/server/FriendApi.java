package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in server module: friends under /friend/. A user searches the others (searchUsers: by phone, or by a
 * part of the nickname), applies to one (applyFriend), and the other accepts or refuses (acceptApply); accepted,
 * each is the other's friend. myFriendsIndex gives the system account (userType 9) and the friends, the
 * applications waiting for the user and two users of interest: the newest users who are neither friends nor in an
 * application with the user; interestUsers gives the next ones each time.
 */
public class FriendApi {
    private final UserApi users;
    /** The friends of each user, by userid, in the order they were made. */
    private final Map<String, Set<String>> friends = new LinkedHashMap<>();
    /** The users who applied to each user (by userid) and wait for an answer. */
    private final Map<String, Set<String>> applications = new LinkedHashMap<>();
    /** Where each user's next users of interest start. */
    private final Map<String, Integer> interestFrom = new LinkedHashMap<>();
    private final Map<String, Object> system = new LinkedHashMap<>();

    FriendApi(StandInServer server) {
        users = server.users;
        system.put("userId", "0");
        system.put("nickName", "微豆");
        system.put("headSmall", "");
        system.put("userType", 9);
        server.route("/friend/myFriendsIndex", this::home);
        server.route("/friend/interestUsers", this::interestUsers);
        server.route("/friend/searchUsers", this::search);
        server.route("/friend/applyFriend", this::apply);
        server.route("/friend/acceptApply", this::accept);
    }

    private synchronized Object home(StandInServer.Call call) throws StandInServer.Failure {
        UserApi.Account me = call.user();
        List<Object> mine = new ArrayList<>();
        mine.add(system);
        for (String id : of(friends, me.userid)) {
            mine.add(companion(users.byId(id)));
        }
        List<Object> applied = new ArrayList<>();
        for (String id : of(applications, me.userid)) {
            applied.add(companion(users.byId(id)));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("myFriends", mine);
        data.put("appliedUsers", applied);
        data.put("interestUsers", interest(me, interestFrom.getOrDefault(me.userid, 0), 2));
        return data;
    }

    private synchronized Object interestUsers(StandInServer.Call call) throws StandInServer.Failure {
        UserApi.Account me = call.user();
        int size = Math.max(1, call.num("pageSize", 2));
        int from = interestFrom.getOrDefault(me.userid, 0) + size;
        interestFrom.put(me.userid, from);
        return Collections.singletonMap("interestUsers", interest(me, from, size));
    }

    private synchronized Object search(StandInServer.Call call) throws StandInServer.Failure {
        UserApi.Account me = call.user();
        String keywords = call.need("keywords");
        int size = Math.max(1, call.num("pageSize", 10));
        int skip = (Math.max(1, call.num("pageIndex", 1)) - 1) * size;
        List<Object> found = new ArrayList<>();
        for (UserApi.Account other : newestFirst()) {
            if (other == me || !(other.phone.equals(keywords)
                    || !other.nickname.isEmpty() && other.nickname.contains(keywords))) {
                continue;
            }
            if (skip-- > 0) {
                continue;
            }
            if (found.size() == size) {
                break;
            }
            Map<String, Object> user = companion(other);
            boolean mineSent = of(applications, other.userid).contains(me.userid);
            user.put("isFriend", of(friends, me.userid).contains(other.userid));
            user.put("hasSendApply", mineSent || of(applications, me.userid).contains(other.userid));
            user.put("isActive", mineSent);
            found.add(user);
        }
        return Collections.singletonMap("searchUsers", found);
    }

    private synchronized Object apply(StandInServer.Call call) throws StandInServer.Failure {
        UserApi.Account me = call.user();
        UserApi.Account other = users.byId(call.need("friendId"));
        if (other == null || other == me) {
            throw new StandInServer.Failure("-210", "no such user " + call.get("friendId"));
        }
        if (of(friends, me.userid).contains(other.userid)) {
            throw new StandInServer.Failure("-1", other.userid + " is already a friend");
        }
        applications.computeIfAbsent(other.userid, k -> new LinkedHashSet<>()).add(me.userid);
        return "";
    }

    private synchronized Object accept(StandInServer.Call call) throws StandInServer.Failure {
        UserApi.Account me = call.user();
        String id = call.need("friendId");
        if (!of(applications, me.userid).remove(id)) {
            throw new StandInServer.Failure("-1", "no application from " + id);
        }
        if (Boolean.parseBoolean(call.get("pass"))) {
            of(applications, id).remove(me.userid);
            friends.computeIfAbsent(me.userid, k -> new LinkedHashSet<>()).add(id);
            friends.computeIfAbsent(id, k -> new LinkedHashSet<>()).add(me.userid);
        }
        return "";
    }

    /** size users of interest to me, from the from-th on (round the list). */
    private List<Object> interest(UserApi.Account me, int from, int size) {
        List<UserApi.Account> others = new ArrayList<>();
        for (UserApi.Account other : newestFirst()) {
            if (other != me && !of(friends, me.userid).contains(other.userid)
                    && !of(applications, me.userid).contains(other.userid)
                    && !of(applications, other.userid).contains(me.userid)) {
                others.add(other);
            }
        }
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < Math.min(size, others.size()); i++) {
            list.add(companion(others.get((from + i) % others.size())));
        }
        return list;
    }

    private List<UserApi.Account> newestFirst() {
        List<UserApi.Account> all = new ArrayList<>(users.all());
        all.sort((a, b) -> Long.compare(Long.parseLong(b.userid), Long.parseLong(a.userid)));
        return all;
    }

    private static Set<String> of(Map<String, Set<String>> map, String userid) {
        Set<String> set = map.get(userid);
        return set != null ? set : new LinkedHashSet<>();
    }

    /** A user as the app's Companion reads it. */
    private static Map<String, Object> companion(UserApi.Account account) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("userId", account.userid);
        user.put("nickName", account.nickname);
        user.put("headSmall", account.headbig);
        return user;
    }
}
