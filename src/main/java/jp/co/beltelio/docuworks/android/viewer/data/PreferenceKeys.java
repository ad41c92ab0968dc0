package jp.co.beltelio.docuworks.android.viewer.data;

/**
 * 設定のキーを定義します。
 * 
 */
public class PreferenceKeys {

    /**
     * 操作履歴を保持するようにの設定値のキーです。
     */
    public static final String KEY_IS_REMEMBER = "isRemember";

    /**
     * 文書操作履歴の並べ替えキーです。
     */
    public static final String KEY_SORT_FIELD = "sortField";

    /**
     * 文書操作履歴の並べ順のキーです。
     */
    public static final String KEY_SORT_ORDER = "sortOrder";

    /**
     * メモリ使用設定キーです。
     */
    public static final String KEY_MEMORY_USAGE = "memoryUsage";

    /**
     * 操作履歴を削除キーです。
     */
    public static final String KEY_DELETE = "delete";

    /**
     * サジェション操作履歴を削除キーです。
     */
    public static final String KEY_SUGGESTION_DELETE = "suggsetiondelete";

    /**
     * 購入履歴です。
     */
    public static final String KEY_PURCHASE_HISTORY = "purchaseHistory";

    /**
     * 拡大縮小モード設定のキーです。
     */
    public static final String KEY_SCALE_MODE = "scaleMode";

    /**
     * 文書の拡大縮小率設定キーです。
     */
    public static final String KEY_SCALE_CONSTANT = "scaleConstant";

    /**
     * 編集のオーサリング設定のキーです。
     */
    public static final String KEY_EDIT_LOGIN_ANNO = "editLoginAnno";

}
