package server;

/**
 * Stand-in server module: the language game's expert review, nearby kids, eggs, settings and feedback (L11-L15).
 */
public class ExpertApi {

    ExpertApi(StandInServer server) {
    }
}
