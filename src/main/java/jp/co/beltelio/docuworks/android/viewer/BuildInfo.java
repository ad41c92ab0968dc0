/*
 * Holds compile-time build constants for the viewer: build type, flavor, application id and
 * version, plus names derived from the application id.
 */
package jp.co.beltelio.docuworks.android.viewer;

/**
 * ビルド情報クラス。
 * @notPublic
 */
public final class BuildInfo {
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "inapp";
    public static final String APPLICATION_ID = "jp.co.beltelio.docuworks.android.viewer";
    public static final int VERSION_CODE = 32708;
    public static final String VERSION_NAME = "3.2.7";

    /**
     * Both names append a suffix to APPLICATION_ID, so they change whenever the id does.
     */
    public static final String DATA_FILES_PACKAGE = APPLICATION_ID + ".datafiles";
    public static final String HISTORY_RECORD_TABLE = APPLICATION_ID + ".db.history_record";

    public static final String EULA_KEY_PREFIX = "EULA_VLT_2.0.0_";

    public static final int DEFAULT_FLAG = 0;
}
