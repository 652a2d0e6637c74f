package com.jalnodex.aw.forum;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {

  /**
   * Package-scoped permission name; its prefix matches this app's package.
   */
  public static final class permission {
    public static final String C2D_MESSAGE="com.jalnodex.aw.forum.permission.C2D_MESSAGE";
  }
}
