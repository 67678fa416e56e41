package server;

/**
 * Stand-in server module: art (P17-P19): events, works and uploads, expert feedback, awards.
 */
public class ArtApi {

    ArtApi(StandInServer server) {
    }
}
