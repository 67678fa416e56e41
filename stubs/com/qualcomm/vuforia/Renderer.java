package com.qualcomm.vuforia;

/**
 * Stand-in for the Vuforia AR engine: hands the GL renderer each frame. begin() makes the frame
 * (an empty one: there is no camera) and tells the engine's update callback of it.
 */
public final class Renderer {
    private static final Renderer INSTANCE = new Renderer();

    private Renderer() {
    }

    public static Renderer getInstance() {
        return INSTANCE;
    }

    public State begin() {
        State state = new State();
        Vuforia.update(state);
        return state;
    }

    public void end() {
    }
}
