package jp.co.beltelio.docuworks.android.viewercomponent.view;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * A handler which issues a touch-down and touch up event for the specified {@code EditText} whenever
 * it receives a message, and then moves the cursor to the end of its text.
 *
 */
class EditTextTouchHandler extends Handler {
	private EditText editText;

	public EditTextTouchHandler(EditText text) {
		this.editText = text;
	}

	@Override public void handleMessage(Message message) {
		// The array is left zeroed, so the synthetic down and up taps land at (0, 0) in the field.
		// The cursor then moves to the end of the text.
		float[] location = new float[2];
		this.editText.dispatchTouchEvent(
			MotionEvent.obtain(1, 1, MotionEvent.ACTION_DOWN, location[0], location[1], 1));
		this.editText.dispatchTouchEvent(
			MotionEvent.obtain(1, 1, MotionEvent.ACTION_UP, location[0], location[1], 1));
		this.editText.setSelection(this.editText.length());
	}
}
