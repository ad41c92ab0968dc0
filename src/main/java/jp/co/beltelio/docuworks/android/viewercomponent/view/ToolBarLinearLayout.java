package jp.co.beltelio.docuworks.android.viewercomponent.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * ツールバーLinearLayout<br>
 * 短い間隔の連続タップを無視します.
 *
 */
class ToolBarLinearLayout extends LinearLayout {

    /** default value: 600 msec. */
    private final static int DEFAULT_TOUCH_INTERVAL_MS = 600;

    /** Last touch event action ACTION_UP time(ミリ秒). */
    private long lastTouchUpTime = 0;

    /** Touch interval milliseconds. */
    private int  touchIntervalMs = DEFAULT_TOUCH_INTERVAL_MS;

    /**
     * ToolBarLinearLayout コンストラクタ.
     * @param context Context
     * @param attrs Attribute Set
     */
    public ToolBarLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /*
     * (non-Javadoc)
     * @see android.view.ViewGroup#dispatchTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A DOWN less than 600 ms after the previous UP is dropped. For example, an UP at 1000 ms
        // and a DOWN at 1450 ms give 450 < 600. Returning false on DOWN means neither this layout
        // nor its children receive the rest of that gesture.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // lastTouchUpTime starts at 0, so the first tap always passes.
            long timeInterval = Math.abs(ev.getEventTime() - lastTouchUpTime);
            if (timeInterval < touchIntervalMs) {
                return false;
            }
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            // Only an UP that reached this layout sets the time.
            lastTouchUpTime = ev.getEventTime();
        }
        return super.dispatchTouchEvent(ev);
    }
}
