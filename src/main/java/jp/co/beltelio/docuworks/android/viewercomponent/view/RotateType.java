package jp.co.beltelio.docuworks.android.viewercomponent.view;

/**
 * ページ回転のタイプ.
 */
public enum RotateType {
    /**
     * 90度回転.
     */
    PAGE_ROTATE_90,
    /**
     * 180度回転.
     */
    PAGE_ROTATE_180,
    /**
     * 270度回転.
     */
    PAGE_ROTATE_270
}
