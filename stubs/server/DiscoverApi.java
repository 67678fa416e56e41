package server;

/**
 * Stand-in server module: the parent area (P7-P9, P12): banner, growth info, game lists, unlocking games, today's picks.
 */
public class DiscoverApi {

    DiscoverApi(StandInServer server) {
    }
}
