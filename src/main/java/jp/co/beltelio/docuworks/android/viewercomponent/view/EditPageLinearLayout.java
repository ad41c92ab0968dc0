/*
 * Intercepts a quick follow-up touch that lands on a different child. Each ACTION_UP records its
 * time and the child under the finger. An ACTION_DOWN on another child within doubleTapInterval
 * milliseconds then returns true, so the whole gesture goes to this layout's own onTouchEvent
 * instead of the children. All other events use LinearLayout's default interception.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

class EditPageLinearLayout extends LinearLayout {

	private int childCount = 0;
	private int lastReleasedChild = -1;
	private long lastTouchTime = 0;

	private int doubleTapInterval = 300;

	boolean touchInterceptFlag = false;
	
	public EditPageLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean ret = true;
		// Read again on every event so that getChildIndexAt scans the children present now.
		childCount = this.getChildCount();

		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// A touch on another child shortly after the last release is kept from the children
			if (lastReleasedChild != getChildIndexAt(ev)
					&& Math.abs(ev.getEventTime() - lastTouchTime) < doubleTapInterval) {
				// Example: up on child 0 at 1000 ms, then down on child 1 at 1200 ms gives 200 <
				// 300, so it is intercepted; a down at 1350 ms passes through.
				return ret;
			}
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			lastTouchTime = ev.getEventTime();
			lastReleasedChild = getChildIndexAt(ev);
		}

		ret = super.onInterceptTouchEvent(ev);
		return ret;
	}

	private int getChildIndexAt(MotionEvent ev) {		
		for (int i = 0; i < childCount; i++) {
			View v = this.getChildAt(i);
			Rect r = new Rect();
			v.getGlobalVisibleRect(r);

			// Both the visible rectangle and the raw coordinates are in screen space; a touch
			// outside every child gives -1.
			if (r.contains((int) ev.getRawX(), (int) ev.getRawY())) {
				return i;
			}
		}
		
		return -1;
	}
}
