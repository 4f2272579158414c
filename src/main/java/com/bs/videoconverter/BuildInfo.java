/*
 * Holds fixed build constants: a debug flag, application id, build type, an empty flavor, and the
 * version code and name.
 */
package com.bs.videoconverter;

public final class BuildInfo {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "dev.audio.tomp3.converter";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 3;
  public static final String VERSION_NAME = "1.1";
}
