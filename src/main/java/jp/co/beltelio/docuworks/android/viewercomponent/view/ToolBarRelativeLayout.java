/*
 * Relative layout that swallows a touch-down arriving less than 400 ms after the previous
 * touch-up, so rapid repeat taps never reach the toolbar's child views.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * ツールバーRelativeLayout<br>
 * 短い間隔の連続タップを無視します.
 *
 */
class ToolBarRelativeLayout extends RelativeLayout {

    /** Last touch event action ACTION_UP time(ミリ秒). */
    private long lastTouchUpTime = 0;

    /** Touch interval milliseconds. */
    private int touchIntervalMs = 400;

    /**
     * ToolBarRelativeLayout コンストラクタ.
     *
     * @param context Context
     * @param attrs Attribute Set
     */
    public ToolBarRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /*
     * (non-Javadoc)
     * @see android.view.ViewGroup#dispatchTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Uses event time. Example: an up at 10000 ms and a down at 10250 ms give 250, below
            // 400, so the down is consumed here; abs also covers a down stamped earlier than the
            // stored up.
            long timeInterval = Math.abs(ev.getEventTime() - lastTouchUpTime);
            if (timeInterval < touchIntervalMs) {
                // イベントを消費して子ビューには渡さない
                return true;
            }
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            // The window is measured from the latest up, not from the previous down.
            lastTouchUpTime = ev.getEventTime();
        }
        return super.dispatchTouchEvent(ev);
    }
}
