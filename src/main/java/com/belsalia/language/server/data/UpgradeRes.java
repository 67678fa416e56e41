package com.belsalia.language.server.data;

/**
 * Reply of UpgradeInfo; the caller only checks that a reply came.
 */
public class UpgradeRes extends CommonRes {
}
