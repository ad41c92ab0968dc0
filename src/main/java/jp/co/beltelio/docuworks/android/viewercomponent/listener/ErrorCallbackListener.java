package jp.co.beltelio.docuworks.android.viewercomponent.listener;

/**
 * 文書を開く・表示する際のエラーを通知するリスナーインタフェース
 */
public interface ErrorCallbackListener {

	/** メモリ不足(エラーコード 3) */
	void onMemoryError();

	/** ファイル名エラー(6) */
	void onFileNameError();

	/** ファイル種別エラー(7) */
	void onFileTypeError();

	/** ファイルバージョンエラー(19) */
	void onFileVersionError();

	/** その他のファイルエラー(29) */
	void onFileDefaultError();

	/** 内部エラー(10000) */
	void onJniError();

	/** 開く操作が取り消された */
	void onOpenCancelled();

	/** 保護された文書を開けなかった(27) */
	void onOpenAborted();

	/** 文書を読み込めなかった */
	void onOpenInterrupted();

	/** ページを読み込めなかった */
	void onOpenStopped();

	/** 文書を開いた */
	void onOpenSucceeded();
}
