/*
 * Declares FaceViewPageAdapter with no members and no supertype, so it carries no behaviour of its
 * own.
 */
package com.belsalia.parent.facekeyboard;

public class FaceViewPageAdapter {
}
