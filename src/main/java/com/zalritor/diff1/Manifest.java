/*
 * Declares a single permission name as a string constant.
 */
package com.zalritor.diff1;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.zalritor.diff2.permission.C2D_MESSAGE";
  }
}
