/*
 * Callback interface with three no-argument, void page event methods that an implementer must all
 * provide.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.listener;

public interface PageEventListener {

    /**
     * ページ処理開始
     */
    void onPageStart();

    /**
     * ページが切り替わった
     */
    void onPageChange();

    /**
     * ページ処理終了
     */
    void onPageEnd();
}
