/*
 * Gathers constants shared across the viewer view package: zoom modes, view states, error levels,
 * unit factors, code pages, MIME types, file names, a reserved-file-name pattern and a search-type
 * enum. Several constants share one value under different names, so code testing an int cannot
 * tell those names apart.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.view;

import java.io.File;

final class Constants {
    /**
     * Private, so no instance is created outside this class and every member is read statically.
     */
    private Constants() {}

    public static final int ZOOM_NONE = 0;
    public static final int ZOOM_FIT_WIDTH = 1;
    /**
     * Equal to ZOOM_FIT_WIDTH (both 1), so a switch cannot list both as separate cases and a
     * stored 1 does not say which was meant.
     */
    public static final int ZOOM_FIT_PAGE = 1;
    public static final int ZOOM_MODE_2 = 2;
    public static final int ZOOM_MODE_3 = 3;
    public static final int ZOOM_MODE_5 = 5;
    public static final int ZOOM_MODE_6 = 6;
    public static final int ZOOM_MODE_7 = 7;
    public static final int ZOOM_MODE_8 = 8;
    /**
     * Repeats the 3 of ZOOM_MODE_3, as the _B constants below repeat 6 and 7, so comparisons treat
     * each pair as one mode.
     */
    public static final int ZOOM_MODE_3_B = 3;
    public static final int ZOOM_MODE_6_B = 6;
    public static final int ZOOM_MODE_7_B = 7;

    public static final int VIEW_STATE_1 = 1;
    public static final int VIEW_STATE_2 = 2;
    public static final int VIEW_STATE_0 = 0;
    public static final int VIEW_STATE_0_B = 0;

    public static final int ERROR_LEVEL_19 = 19;
    public static final int ERROR_LEVEL_27 = 27;
    public static final int ERROR_LEVEL_29 = 29;

    public static final int MAX_ITERATIONS = 10000;
    public static final int INVALID_OFFSET = -3;

    public static final int VIEW_STATE_0_C = 0;
    public static final int VIEW_STATE_1_B = 1;
    public static final int VIEW_STATE_2_B = 2;
    public static final int NOT_SET = -1;

    public static final int COUNT_FOUR = 4;
    public static final int COUNT_THREE = 3;

    // ViewFlags
    public class ViewFlags {
        /**
         * The flags are distinct single bits, so they combine with | and are tested with &:
         * FLAG_FIRST | FLAG_FOURTH gives 0x5, and 0x5 & FLAG_SECOND is 0.
         */
        public static final int FLAG_NONE = 0x00000000;
        public static final int FLAG_FIRST = 0x00000001;
        public static final int FLAG_SECOND = 0x00000002;
        public static final int FLAG_FOURTH = 0x00000004;
        public static final int FLAG_EIGHTH = 0x00000008;
    }

    public static final int SCALE_PERCENT_100 = 100;
    public static final int DPI_POINTS = 72;
    /**
     * 2540 is 25.4 millimetres per inch times 100, so a length in hundredths of a millimetre
     * divided by it gives inches, e.g. 2540 gives 1 inch, which is 72 points with DPI_POINTS.
     */
    public static final float MM_PER_INCH_X100 = 2540.0f;
    public static final int DPI_ONE = 1;
    public static final float EPSILON = 0.0000001f;
    public static final float HALF = 0.5f;
    public static final float DOUBLE_SCALE = 2.0f;
    public static final int INVALID_INDEX = -1;

    public static final int STATE_IDLE = 0;
    public static final int STATE_ACTIVE = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_DONE = 3;
    public static final int STATE_ERROR = 4;
    public static final int NO_VALUE = -1;
    public static final int DIRECTION_NONE = 0;
    public static final int DIRECTION_FORWARD = 1;
    public static final int DIRECTION_ONE = 1;
    public static final int DIRECTION_THREE = 3;
    public static final int DIRECTION_FOUR = 4;
    public static final int DIRECTION_FIVE = 5;
    public static final int DIRECTION_SIX = 6;
    public static final int DIRECTION_SEVEN = 7;
    public static final int DIRECTION_EIGHT = 8;
    public static final int DIRECTION_NINE = 9;

    public static final String MIME_DOCUWORKS = "application/vnd.beltelio.docuworks";
    public static final String MIME_DOCUWORKS_BINDER = "application/vnd.beltelio.docuworks.binder";
    public static final String MIME_DOCUWORKS_CONTAINER = "application/vnd.beltelio.docuworks.container";

    /** コードページ - Shift_JIS */
    public static final int CODEPAGE_SHIFT_JIS = 932;

    /** コードページ - GBK 中国 */
    public static final int CODEPAGE_GBK = 936;

    /** コードページ - Big5 中国語 */
    public static final int CODEPAGE_BIG5 = 950;

    /** コードページ - Korean EUC-KR */
    public static final int CODEPAGE_EUC_KR = 949;
    /** コードページ - Thai Windows-874/ISO 8859-11 */
    public static final int CODEPAGE_THAI = 874;
    /** コードページ - 英語 */
    public static final int CODEPAGE_WINDOWS_1252 = 1252;
    /** コードページ - ベトナム */
    public static final int CODEPAGE_VIETNAMESE = 1258;

    /** 言語 - タイ */
    public static final String LANG_TH = "th";
    /** 言語 - ベトナム */
    public static final String LANG_VI = "vi";
    /**
     * 255 is the largest unsigned byte value, the result of masking a negative Java byte with
     * 0xFF, e.g. (byte) -1 & 0xFF.
     */
    public static final int MAX_BYTE_VALUE = 255;

    /** 1キロバイトに対応する定数 */
    public static final int BYTES_PER_KB = 1024;

    /**
     * Starts with File.separator so it can be appended directly to a directory path; LOGIN_ANN_DIR
     * below follows the same rule.
     */
    public static final String ANNOTATION_CASE_FILE = File.separator + "anncase.anc";

    public static final String PATH_SEPARATOR_DOT = ".";

    public static final String TEMP_FILES_DIR = "tempFiles";

    public static final String LOGIN_ANN_DIR = File.separator + "LoginAnn";

    /**
     * Matches CON, PRN, AUX, NUL, COM1 to COM9 or LPT1 to LPT9 in any letter case, alone or
     * followed by a dot, or any of the characters \ / : * ? " < > |. The anchors suit
     * Matcher.find(): with matches() the whole name must fit one branch, so "a:b" would not match.
     * "Con.txt" and "lpt3" match under find(), while "com0" and "console" do not.
     */
    public static final String RESERVED_FILE_NAME_PATTERN =
            "(^((c|C)(o|O)(n|N))$|^((c|C)(o|O)(n|N)\\.)"
            + "|^((p|P)(r|R)(n|N))$|^((p|P)(r|R)(n|N))\\."
            + "|^((a|A)(u|U)(x|X))$|^((a|A)(u|U)(x|X))\\."
            + "|^((n|N)(u|U)(l|L))$|^((n|N)(u|U)(l|L))\\."
            + "|^((c|C)(o|O)(m|M)[1-9])$|^((c|C)(o|O)(m|M)[1-9])\\."
            + "|^((l|L)(p|P)(t|T)[1-9])$|^((l|L)(p|P)(t|T)[1-9])\\."
            + "|([\\\\\\/\\:\\*\\?\\\"\\<\\>\\|]))";

    public static final String EXT_PT = "pt";

    public static final String PAGE_NAME = "page";

    public static final int ICON_SIZE_11 = 11;

    public static final int VERSION_1 = 1;

    public static final String DEFAULT_LOGIN_ANNO_VERSION_KEY = "defaultLoginAnnoVersion";

    public static final int VERSION_2 = 2;

    public static final String LOGIN_ANNO_INDEX_KEY = "LoginAnnoIndex";

    public static final String CPY_EXTENSION = ".cpy";

    public static final int FLAG_COUNT_0 = 0;

    public static final int FLAG_COUNT_0_B = 0;

    public static final int FLAG_COUNT_1 = 1;

    public static final int FLAG_COUNT_0_D = 0;

    /** 開始座標の場合のフラグ数. */
    public static final int FLAG_COUNT_0_C = 0;

    /** 一文字の場合のフラグ数. */
    public static final int FLAG_COUNT_1_B = 1;

    /** 終了座標の場合のフラグ数. */
    public static final int FLAG_COUNT_2_B = 2;

    public static final int INDEX_NONE = -1;

    public static final float ZERO_FLOAT = 0f;

    public static final int ZERO_INDEX = 0;

    public static final int ONE_INDEX = 1;

    /**
     * 検索タイプ.
     */
    public static enum SearchType {
        /** 検索タイプ - NONE. */
        NONE,
        /** 検索タイプ - アノテーション. */
        ANNOTATION,
        /** 検索タイプ - テキスト. */
        TEXT;

        /**
         * インデックスから検索タイプを返します。.
         *
         * @param i
         *            インデックス
         * @return 検索タイプ
         */
        public static SearchType valueOf(final int i) {
            // Maps an index to its constant by position: 0 gives NONE, 1 ANNOTATION, 2 TEXT, and
            // any other index, e.g. 3 or -1, falls back to NONE instead of throwing; being an int
            // overload, it leaves the built-in valueOf(String) available.
            SearchType[] values = SearchType.values();
            if (i >= 0 && i < values.length) {
                return values[i];
            }
            return SearchType.NONE;
        }
    };

}
