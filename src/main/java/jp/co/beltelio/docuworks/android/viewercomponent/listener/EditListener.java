package jp.co.beltelio.docuworks.android.viewercomponent.listener;

/**
 * 編集(編集用コピー・保存)の状態を通知するリスナーインタフェース
 */
public interface EditListener {

	/** 原本が削除された */
	void onEditDiscarded();

	/** 終了が要求された */
	void onFinishRequested();

	/** 編集用コピーが削除された */
	void onCancelRequested();

	/** 原本が更新された */
	void onEditClosed();

	/** 編集用コピーを作成できなかった */
	void onCopyFileError();

	/** 編集用コピー作成時に空き容量が不足した */
	void onCopyFileCreateError();

	/** 文書がコピーを禁止している */
	void onCopyFileReadError();

	/** 保存時に空き容量が不足した */
	void onCopyFileWriteError();

	/** 編集を開始した */
	void onEditStarted();

	/** 編集用コピーが外部で変更された */
	void onEditChanged();

	/** 保存が完了した */
	void onEditSaved();
}
