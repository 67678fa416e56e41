package server;

/**
 * Stand-in server module: voice cards (P20), the product page (P21) and the survey (P25).
 */
public class CardApi {

    CardApi(StandInServer server) {
    }
}
