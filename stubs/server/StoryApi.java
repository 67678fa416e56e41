package server;

/**
 * Stand-in server module: stories (P23): the library, likes, custom lists, listening history.
 */
public class StoryApi {

    StoryApi(StandInServer server) {
    }
}
