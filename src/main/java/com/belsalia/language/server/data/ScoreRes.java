package com.belsalia.language.server.data;

/**
 * Reply of GetUserScore; only the CommonRes fields are read.
 */
public class ScoreRes extends CommonRes {
}
