/*
 * Holds permission-name string constants in a nested class, so code can refer to them by name.
 */
package com.valritia.productions.gardenworld.maa;

public final class Manifest {
  public static final class permission {
    public static final String TT_PANGOLIN = "com.valritia.productions.gardenworld.maa.openadsdk.permission.TT_PANGOLIN";
    public static final String maa = "getui.permission.GetuiService.com.valritia.productions.gardenworld.maa";
  }
}
