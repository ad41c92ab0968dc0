package jp.co.beltelio.docuworks.android.viewercomponent.listener;

/**
 * 編集可否確認
 */
public interface EditableCheck {

	/**
	 * 編集可否確認
	 * @return true:可, false:否
	 */
	boolean isEditable();

}
