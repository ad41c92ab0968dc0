/*
 * LinearLayout that ignores a touch starting less than 600 ms after the previous touch ended, so
 * quick repeated taps on its children are dropped.
 */
package jp.co.beltelio.docuworks.android.viewer.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class ToolBarLinearLayout extends  LinearLayout {
	private long lastUpTime = 0;

	public  ToolBarLinearLayout ( Context context, AttributeSet attrs){
		super(context, attrs);
	}


	@Override
	public boolean dispatchTouchEvent( MotionEvent ev ) {

			if ( ev.getAction() == MotionEvent.ACTION_DOWN ) {

			    int intervals = 600;

			    // E.g. up at 1000 ms and down at 1400 ms: returns false and the gesture is not
			    // dispatched; down at 1600 ms passes through.
			    if ( Math.abs( ev.getEventTime() - lastUpTime ) < intervals ) {
			        return false;
			    }
			}
			else if ( ev.getAction() == MotionEvent.ACTION_UP ) {
			    lastUpTime = ev.getEventTime();
			}

	    return super.dispatchTouchEvent(ev);
	}
}
