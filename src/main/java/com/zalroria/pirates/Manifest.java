/*
 * Holds a permission-name string constant under a nested permission class.
 */
package com.zalroria.pirates;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.zalroria.pirates.permission.C2D_MESSAGE";
  }
}
