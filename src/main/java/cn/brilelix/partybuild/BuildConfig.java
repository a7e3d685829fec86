package cn.brilelix.partybuild;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "cn.brilelix.partybuilding.minhang";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "arm";
  public static final int VERSION_CODE = 20604;
  public static final String VERSION_NAME = "2.6.4-release-b8653e7";
}
