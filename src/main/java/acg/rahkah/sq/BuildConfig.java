package acg.rahkah.sq;

/**
 * Automatic generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "acg.rahkah.sq";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 100;
  public static final String VERSION_NAME = "1.2.0";
  public static final String OAK = "YOUR_OAK_KEY";
  public static final String UTSVersion = "31343435394538";
}
