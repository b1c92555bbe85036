package ke.co.creswave.swiftfood;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String APPLICATION_ID = "ke.co.creswave.swiftfood";
  public static final int VERSION_CODE = 37;
  public static final String VERSION_NAME = "1.3.6.1";
}
