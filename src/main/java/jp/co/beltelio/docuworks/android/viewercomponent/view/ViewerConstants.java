/*
 * Holds package-private compile-time constants for the viewer: a JPEG MIME type, 4000 by 4000
 * image dimension limits, a file size limit of 1 * 1024 * 1024 = 1,048,576, eleven error message
 * strings, nine error codes, three native library names, a default text size and two per-inch unit
 * factors. The two unit factors relate by the inch: 72 points and 2540 hundredths of a millimetre
 * each make one inch, so one point is 2540 / 72, about 35.28 hundredths of a millimetre.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.view;

/**
 * The constants used by the viewer.
 */
class ViewerConstants {

    /** MIME type. */
    static final String MIME_TYPE_JPEG = "image/jpeg";

    /** image width.*/
    static final int MAX_IMAGE_WIDTH = 4000;

    /** image height.*/
    static final int MAX_IMAGE_HEIGHT = 4000;

    /** maximum file size.*/
    static final long MAX_FILE_SIZE = 1 * 1024 * 1024;

    /** error messages 1-11 */
    static final String ERROR_MESSAGE_1 = "\u5f15\u6570\u306b\u8aa4\u308a\u304c\u3042\u308b\u3002";

    /**
     * Each message is spelled with Unicode escapes, which Java turns into characters before
     * compiling, so a message changes only when its escape sequence is edited.
     */
    static final String ERROR_MESSAGE_2 = "\u6307\u5b9a\u3057\u305f\u30d5\u30a1\u30a4\u30eb\u304c\u5b58\u5728\u3057\u306a\u3044\u3002";

    static final String ERROR_MESSAGE_3 = "\u30d5\u30a1\u30a4\u30eb\u30d5\u30a9\u30fc\u30de\u30c3\u30c8\u306e\u7570\u5e38\u3002";

    static final String ERROR_MESSAGE_4 = "\u975e\u5bfe\u5fdc\u306e\u6587\u66f8\u30d0\u30fc\u30b8\u30e7\u30f3\u3002";

    static final String ERROR_MESSAGE_5 = "\u30d5\u30a1\u30a4\u30eb\u306e\u66f8\u304d\u8fbc\u307f\u306e\u5931\u6557\u3002";

    static final String ERROR_MESSAGE_6 = "\u8a31\u53ef\u3055\u308c\u306a\u3044\u64cd\u4f5c\u3092\u884c\u3063\u305f(\u7f72\u540d\u6587\u66f8\u306a\u3069)\u3002";

    static final String ERROR_MESSAGE_7 = "\u4fdd\u8b77\u6587\u66f8\u306e\u8a8d\u8a3c\u5931\u6557\u3002";

    static final String ERROR_MESSAGE_8 = "\u30e1\u30e2\u30ea\u4e0d\u8db3\u306b\u3088\u308b\u5931\u6557\u3002";

    static final String ERROR_MESSAGE_9 = "\u56de\u8ee2\u4e0d\u53ef\u306e\u7570\u5e38\u3002";

    static final String ERROR_MESSAGE_10 = "\u633f\u5165\u5148\u306e\u6587\u66f8\u3092\u958b\u304f\u3055\u308c\u305f\u306e\u7570\u5e38\u3002";

    static final String ERROR_MESSAGE_11 = "\u4e88\u6e2c\u4e0d\u53ef\u306e\u30a8\u30e9\u30fc\u3002";

    /**
     * The error codes are fixed negative int values, and this class declares no mapping between
     * them and the eleven messages; with nine codes and eleven messages, the numbers cannot pair
     * one to one.
     */
    static final int ERROR_CODE_1 = -2147024809;

    static final int ERROR_CODE_2 = -2147024894;

    static final int ERROR_CODE_3 = -2147024885;

    static final int ERROR_CODE_4 = -2146566140;

    static final int ERROR_CODE_5 = -2147024867;

    static final int ERROR_CODE_6 = -2147024891;

    static final int ERROR_CODE_7 = -2146566135;

    static final int ERROR_CODE_8 = -2147024882;

    static final int ERROR_CODE_9 = -2147418113;

    /** Name of the first library. */
    static final String LIB_STLPORT = "stlport_shared";

    /** Name of the second library for Android V2.*/
    static final String LIB_DW_ANDROID2 = "DWLibraryForAndroid2";

    /** Name of the second library for Android V4.*/
    static final String LIB_DW_ANDROID4 = "DWLibraryForAndroid4";

    /** Default text size. */
    static final int DEFAULT_TEXT_SIZE = 14;

    /** Points per inch. */
    static final float POINTS_PER_INCH = 72f;

    /** HUNDREDTHS_MM_PER_INCH.*/
    static final float HUNDREDTHS_MM_PER_INCH = 2540.0f;

}
