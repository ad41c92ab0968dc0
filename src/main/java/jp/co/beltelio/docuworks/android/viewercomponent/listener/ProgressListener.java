/*
 * Single-method callback receiving an integer progress value.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.listener;

/**
 * 進捗報告リスナーインタフェース
 */
public interface ProgressListener {

    void onProgress(int progress);
	
}
