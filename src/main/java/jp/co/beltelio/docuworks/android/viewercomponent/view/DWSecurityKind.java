/*
 * Lists the protection kinds a DocuWorks document can carry, from none through password encryption
 * at 128 and 256 bits to other schemes; the constants hold no data.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.view;

/**
 * DocuWorksの暗号化方式の種類を表す定数群.
 */
public enum DWSecurityKind {
    /** パスワード/暗号化なし. */
    DW_NO_PROTECT,
    /** パスワードによる暗号化. */
    DW_PROTECTED_BY_PSWD,
    DW_PROTECTED_BY_DDSA,
    /** パスワードによる暗号化(128ビット). */
    DW_PROTECTED_BY_PSWD128,
    DW_PROTECTED_BY_PKST,
    DW_PROTECTED_BY_SDES,
    DW_PROTECTED_BY_CTXS,
    /** パスワードによる暗号化(256ビット). */
    DW_PROTECTED_BY_PSWD256,
    DW_PROTECTED_BY_SDES256,
    /** その他の暗号化. */
    DW_PROTECTED_BY_OTHER
}
