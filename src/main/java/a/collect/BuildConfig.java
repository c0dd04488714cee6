package a.collect;

/**
 * Build-time configuration constants of the library.
 */
public final class BuildConfig {
    public static final String LIBRARY_PACKAGE_NAME = "a.collect";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 18;
    public static final String VERSION_NAME = "1.1.8";
    public static final boolean DEBUG = false;
}
