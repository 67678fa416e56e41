package server;

/**
 * Stand-in server module: the language game's theme packs, answers and recordings (L6-L10).
 */
public class LevelApi {

    LevelApi(StandInServer server) {
    }
}
