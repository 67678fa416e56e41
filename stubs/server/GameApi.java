package server;

/**
 * Stand-in server module: game packages and web pages (P2, P3, P22): X game zips, close messages.
 */
public class GameApi {

    GameApi(StandInServer server) {
    }
}
