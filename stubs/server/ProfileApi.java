package server;

/**
 * Stand-in server module: the Me tab (P13-P16): child profile and avatar, addresses, areas, growth records.
 */
public class ProfileApi {

    ProfileApi(StandInServer server) {
    }
}
