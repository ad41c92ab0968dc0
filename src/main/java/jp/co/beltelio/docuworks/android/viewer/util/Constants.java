/*
 * Shared constants for the viewer: MIME types, display modes and layouts, intent-extra and
 * preference keys, folder names, file extensions and a SearchType enum. The folder constants start
 * with File.separator so they can be added straight onto a base path. FileUtils compares
 * RELEASE_NOTES_VERSION with the stored preference, so raising it makes the release notes be
 * extracted again. BIZ_EDITION_FLAG is a mutable static, and its value at call time decides which
 * readme family is chosen. RESERVED_FILENAME_PATTERN matches, ignoring case, names equal to or
 * starting with "con.", "prn", "aux", "nul", "com1"–"com9" or "lpt1"–"lpt9", and any name
 * containing \ / : * ? " < > |.
 */
package jp.co.beltelio.docuworks.android.viewer.util;

import java.io.File;

/**
 * このクラスは共用の定数を提供します.
 *
 */
public final class Constants {

    /** MIMEタイプ_汎用DW */
    public static final String MIME_DOCUWORKS = "application/vnd.beltelio.docuworks";

    /** MIMEタイプ_バインダー */
    public static final String MIME_DOCUWORKS_BINDER = "application/vnd.beltelio.docuworks.binder";

    /** MIMEタイプ_コンテナ */
    public static final String MIME_DOCUWORKS_CONTAINER = "application/vnd.beltelio.docuworks.container";
    /** インチの単位。 */
    public static final float UNITS_PER_INCH = 2540F;

    /** 表示切替ダイアログのモード 通常*/
    public static final int VIEW_MODE_NORMAL = 0;
    /** 表示切替ダイアログのモード 幅に合わせる*/
    public static final int VIEW_MODE_FIT_WIDTH = 1;
    /** 表示切替ダイアログのモード ページに合わせ る*/
    public static final int VIEW_MODE_FIT_PAGE = 2;

    /** 方向 縦表示*/
    public static final int ORIENTATION_PORTRAIT = 0;
    /** 方向 横表示*/
    public static final int ORIENTATION_LANDSCAPE = 1;

    /** 表示方法_単一*/
    public static final int LAYOUT_SINGLE = 1;
    /** 表示方法_見開き*/
    public static final int LAYOUT_DOUBLE = 2;
    /** 表示方法_連続*/
    public static final int LAYOUT_CONTINUOUS = 3;

    /** オプション*/
    public static final int OPTION_M = 5;
    /** オプション*/
    public static final int OPTION_N = 6;
    /** オプション*/
    public static final int OPTION_O = 7;
    /** オプション*/
    public static final int OPTION_P = 3;
    /** オプション*/
    public static final int OPTION_Q = 6;
    /** オプション*/
    public static final int OPTION_R = 7;
    /** オプション*/
    public static final int OPTION_S = 19;
    /** オプション*/
    public static final int OPTION_T = 27;
    /** オプション*/
    public static final int OPTION_U = 29;

    /** タイムアウト時間(ms)*/
    public static final int TIMEOUT_LIMIT = 10000;

    /** オプション*/
    public static final int OPTION_NEGATIVE_THREE = -3;

    /** オプション*/
    public static final int MAX_PERCENT = 100;

    /** オプション*/
    public static final int OPTION_Y = 1;
    /** オプション*/
    public static final int OPTION_Z = 2;

    /** オプション*/
    public static final int DEFAULT_PERCENT = MAX_PERCENT;

    /** スクリーン解像度*/
    public static final int SCREEN_DPI = 72;

    /** オプション*/
    public static final int OPTION_C = 1;

    /** 浮動小数の大きさの範囲*/
    public static final float FLOAT_EPSILON = 0.0000001f;

    /** Scaleの初期値0.5*/
    public static final float HALF_SCALE = 0.5f;
    /** Scaleの初期値2.0*/
    public static final float DOUBLE_SCALE = 2.0f;

    /** ステータス*/
    public static final int NO_VALUE = -1;
    /** ステータス*/
    public static final int STATE_H = 0;
    /** ステータス*/
    public static final int STATE_I = 1;
    /** ステータス*/
    public static final int STATE_J = 2;
    /** ステータス*/
    public static final int STATE_K = 3;
    /** ステータス*/
    public static final int STATE_L = 4;
    /** 無効インデックス*/
    public static final int NO_INDEX = -1;
    /** ゼロ*/
    public static final int INDEX_ZERO = 0;
    /** 1*/
    public static final int INDEX_ONE = 1;
    /** オプション*/
    public static final int OPTION_P_ONE = 1;
    /** オプション*/
    public static final int OPTION_Q_THREE = 3;
    /** オプション*/
    public static final int OPTION_R_FOUR = 4;
    /** オプション*/
    public static final int OPTION_S_FIVE = 5;
    /** オプション*/
    public static final int OPTION_T_SIX = 6;
    /** オプション*/
    public static final int OPTION_U_SEVEN = 7;
    /** オプション*/
    public static final int OPTION_V_EIGHT = 8;
    /** オプション*/
    public static final int OPTION_W_NINE = 9;

    /** ログイン注意インデテック*/
    public static final String EXTRA_LOGIN_ANNO_INDEX = "LoginAnnoIndex";
    /** スタートモード*/
    public static final String EXTRA_START_MODE = "startMode";
    /** メイン画面から起動したか否かフラグ*/
    public static final String EXTRA_START_FROM_MAIN = "startFromMain";

    /** ビジネス版フラグ.*/
    public static int BIZ_EDITION_FLAG = 0;

    /** 注釈を保存したアノケースファイルのパス.*/
    public static final String ANNOTATION_CASE_PATH = File.separator + "anncase.anc";
    /** ログイン注意の保存するパーコンテンツ*/
    public static final String LOGIN_ANN_DIR = File.separator + "LoginAnn";
    /** リーズーノートの保存するパーコンテンツ*/
    public static final String RELEASE_NOTES_DIR = File.separator + "ReleaseNotes";
    /** バッファサイズ*/
    public static final int BUFFER_SIZE = 1024;

    /** タイムアウト時間(ms)*/
    public static final int TIMEOUT_MS = 3000;

    /** 拡張子区切り文字*/
    public static final String EXTENSION_SEPARATOR = ".";

    /**ファイル読み込むフォルダ*/
    public static final String TEMP_FILES_DIR = "tempFiles";

    /**履歴画面から遷移フラグ*/
    public static final String EXTRA_INTENT_TO_HISTORY = "intentToHistoryActivity";
    /**Activity終了フラグ*/
    public static final String EXTRA_INTENT_FINISH = "intentFinishActivity";
    /** 使用禁止のファイル名正規表現*/
    public static final String RESERVED_FILENAME_PATTERN = "(^((c|C)(o|O)(n|N))$|" +
        "^((c|C)(o|O)(n|N)\\.)|^((p|P)(r|R)(n|N))$|^((p|P)(r|R)(n|N))\\.|" +
        "^((a|A)(u|U)(x|X))$|^((a|A)(u|U)(x|X))\\.|" +
        "^((n|N)(u|U)(l|L))$|^((n|N)(u|U)(l|L))\\.|" +
        "^((c|C)(o|O)(m|M)[1-9])$|^((c|C)(o|O)(m|M)[1-9])\\.|" +
        "^((l|L)(p|P)(t|T)[1-9])$|^((l|L)(p|P)(t|T)[1-9])\\.|" +
        "([\\\\\\/\\:\\*\\?\\\"\\<\\>\\|]))";
    /** 単位*/
    public static final String PT_UNIT = "pt";
    /** 最新の保存場所*/
    public static final String PREF_SAVE_FOLDER = "savefolder";
    /** 最新の保存したファイルの名*/
    public static final String PREF_SAVE_NAME = "savename";

    /** ページ*/
    public static final String EXTRA_PAGE = "page";

    /** オプション*/
    public static final int OPTION_AM = 1;
    /** ReleaseNotessのバージョン*/
    public static final String PREF_RELEASE_NOTES_VERSION = "releaseNotesVersion";
    /** 現在のReleaseNotesのバージョン*/
    public static final int RELEASE_NOTES_VERSION = 327;
    /** オプション*/
    public static final int OPTION_AS = 0;
    /** オプション*/
    public static final int OPTION_AT = 1;
    /** Login Annotationバージョン*/
    public static final String PREF_DEFAULT_LOGIN_ANNO_VERSION = "defaultLoginAnnoVersion";
    /** オプション*/
    public static final int OPTION_AV = 2;
    /** バイト*/
    public static final int BYTES_PER_KB = 1024;
    /** 高品質表示・軽量表示*/
    public static final String PREF_MEMORY_USAGE = "memoryUsage";
    /** 高品質表示*/
    public static final String MEMORY_USAGE_HIGH = "high";
    /** 中品質表示*/
    public static final String MEMORY_USAGE_MEDIUM = "medium";
    /** オプション*/
    public static final int OPTION_AA = 0;
    /** オプション*/
    public static final int OPTION_AB = 1;
    /** オプション*/
    public static final int OPTION_AC = 2;
    /** オプション*/
    public static final int OPTION_AD = 0;
    /** オプション*/
    public static final int OPTION_AE = 13;
    /** オプション*/
    public static final int OPTION_AF = 11;

    /** 注釈入力画面から戻ったか否かフラグ*/
    public static final String EXTRA_IS_FROM_EDIT = "isFromEdit";

    /** savecontinuousdoc flag*/
    public static final String EXTRA_IS_FROM_CONT_DOC = "isFromContDoc";
    /** ダイアログの位置を保存（注釈入力画面から画面回転後に、表示されるとき）*/
    public static final String EXTRA_CONT_DOC_DIALOG_POSITION = "contDocDialogPosition";
    /** エラーメッセージIDをキー*/
    public static final String EXTRA_ERROR_MESSAGE_ID = "errorMessageId";
    /** HandlerActivityから各Activityへ引き渡すデータ/ファイル名*/
    public static final String EXTRA_HANDLER_FILE_NAME = "handlerFileName";
    /** HandlerActivityから各Activityへ引き渡すデータ/ファイルパス*/
    public static final String EXTRA_HANDLER_FILE_PATH = "handlerFilePath";
    /** HandlerActivityから各Activityへ引き渡すデータ/ファイルインデックス*/
    public static final String EXTRA_HANDLER_FILE_INDEX = "handlerFileIndex";
    /** HandlerActivityから各Activityへ引き渡すデータ/ファイルタイプ*/
    public static final String EXTRA_HANDLER_FILE_TYPE = "handlerFileType";

    /**その他からの一時フォルダ*/
    public static final String OTHER_TMP_DIR = "othertmp";
    /**DWからの一時フォルダ*/
    public static final String DW_TMP_DIR = "dwtmp";
    /**テキストのMIMEタイプ*/
    public static final String MIME_TEXT_PLAIN = "text/plain";

    /** Identify the intent from here　*/
    public static final String EXTRA_INTENT_FROM = "IntentFrom";
    /**　元のパス　*/
    public static final String EXTRA_OLD_PATH = "oldPath";
    /**DocumentActivity　*/
    public static final String DOCUMENT_ACTIVITY_NAME = "DocumentActivity";

    /** 無効な値。
    *
    *-1
    */
    public static final int NO_VALUE_MINUS_ONE = -1;

    /** スペース。 */
    public static final String SPACE = " ";

    /** オプション。
     *
     * 4
     */
    public static final int OPTION_AW = 4;;

    /** オプション。
    *
    * 3
    */
    public static final int OPTION_AX = 3;

    /** オプション。
    *
    * 3
    */
    public static final int OPTION_AY = 3;

    /** バイト単位用のビットマスク。 */
    public static final int BYTE_MASK = 0xFF;

    /** 軽量表示。 */
    public static final String MEMORY_USAGE_LIGHT = "light";

    /** ローカル保存禁止。 */
    public static final String EXTRA_FORBIDDEN_LOCAL_SAVE = "isForbiddenLocalSave";
    /** コピー禁止。 */
    public static final String EXTRA_FORBIDDEN_COPY = "isForbiddenCopy";
    /** 追加禁止。 */
    public static final String EXTRA_ADDITIONAL_PROHIBIT = "ADDITIONAL_PROHIBIT";

    /** オプション。
     *
     * 0
     */
    public static final int OPTION_BE = 0;

    /** オプション。
     *
     * 1
     */
    public static final int OPTION_BF = 1;

    /** DWファイルの拡張子 */
    public static final String EXT_XDW = ".xdw";
    /**
     * Binder extension, with its leading dot, so it can be added directly to a bare name;
     * FileUtils.buildFileNameWithExtension also compares a caller's origin type against it,
     * ignoring case.
     */
    public static final String EXT_XBD = ".xbd";
    /**
     * Container extension; buildFileNameWithExtension uses it for any document type other than XDW
     * or XBD, and for any origin type that is neither ".xdw" nor ".xbd".
     */
    public static final String EXT_XCT = ".xct";

    /** 検索種別.
     */
    public enum SearchType {
        /**
         * 検索種別：なし
         */
        NONE,
        /**
         * 検索種別：アノテーション
         */
        ANNOTATION,
        /**
         * 検索種別：文字列
         */
        TEXT;

        /**
         *
         * 引数から定数を取得する.
         * @param index インデックス値
         * @return 対象のenum要素
         */
        public static SearchType valueOf(int index) {
            // Declaration order sets the index: 0 is NONE, 1 is ANNOTATION, 2 is TEXT. Reordering
            // or inserting constants changes what every stored int maps to. values() returns a new
            // array on each call.
            SearchType[] values = SearchType.values();
            // An out-of-range index falls back to NONE instead of throwing. For example,
            // valueOf(2) gives TEXT, while valueOf(-1) and valueOf(3) both give NONE. This int
            // overload sits beside the enum's own valueOf(String) and does not replace it.
            return index < 0 || values.length <= index ? NONE : values[index];
        }
    }

    /**
     * 違う処理場で共通定数コンストラクタ。
     */
    private Constants() {
        // The private constructor keeps the class from being instantiated, so its members are
        // reached only statically.
        super();
    }
}
