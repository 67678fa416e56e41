package server;

/**
 * Stand-in server module: the child's home (P1): /activity_v3/getData, /activity_v3/getXgames, /user/refreshToken.
 */
public class HomeApi {

    HomeApi(StandInServer server) {
    }
}
