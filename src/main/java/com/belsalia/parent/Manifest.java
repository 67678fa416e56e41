/*
 * Holds the app's custom push-message permission name as a constant.
 */
package com.belsalia.parent;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.belsalia.parent.permission.JPUSH_MESSAGE";
  }
}
