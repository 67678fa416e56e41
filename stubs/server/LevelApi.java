package server;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in server module: the language game's theme packs, answers and recordings (L6-L10).
 */
public class LevelApi {
    /** The answer recordings each user sent, by userid, then by file name ("<theme>_<level>.m4a"). */
    private final Map<String, Map<String, byte[]>> recordings = new ConcurrentHashMap<>();

    LevelApi(StandInServer server) {
    }

    /** The answer recordings this user sent, by file name ("<theme>_<level>.m4a"). */
    public Map<String, byte[]> recordings(UserApi.Account account) {
        return recordings.computeIfAbsent(account.userid, id -> new ConcurrentHashMap<>());
    }
}
