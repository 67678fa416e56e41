package com.belsalia.parent.res;

/**
 * Reply to getUserCount. Nothing reads its payload, so it has only the envelope fields.
 */
public class FeedNumRes extends CommonRes {
}
