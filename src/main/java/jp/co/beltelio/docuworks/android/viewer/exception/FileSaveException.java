/*
 * Checked exception that carries only a detail message for a failed file save.
 */
package jp.co.beltelio.docuworks.android.viewer.exception;

public class FileSaveException extends Exception {


	private static final long serialVersionUID = 1L;

	public FileSaveException(String detailMessage){
		super(detailMessage);
	}
}
