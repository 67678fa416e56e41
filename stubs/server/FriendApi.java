package server;

/**
 * Stand-in server module: friends (P24): search, applications, friendships.
 */
public class FriendApi {

    FriendApi(StandInServer server) {
    }
}
