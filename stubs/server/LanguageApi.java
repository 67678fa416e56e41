package server;

/**
 * Stand-in server module: the language game's login, unlock, class and progress (L1-L5).
 */
public class LanguageApi {

    LanguageApi(StandInServer server) {
    }
}
