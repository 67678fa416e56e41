package server;

/**
 * Stand-in server module: talents (P10-P11): intelligences, their detail, comments and openness.
 */
public class TalentApi {

    TalentApi(StandInServer server) {
    }
}
