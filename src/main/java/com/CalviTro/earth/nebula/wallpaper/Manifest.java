package com.CalviTro.earth.nebula.wallpaper;

/** Permissions specified in the Android manifest. */
public final class Manifest {

  /** Permissions specified in the Android manifest. */
  public static final class permission {

    /** The permission to be allowed to handle GCM. */
    public static final String C2D_MESSAGE =
      "com.CalviTro.earth.nebula.wallpaper.permission.C2D_MESSAGE";
  }
}
