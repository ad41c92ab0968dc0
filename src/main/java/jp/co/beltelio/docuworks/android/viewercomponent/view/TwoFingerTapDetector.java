/*
 * Detects a quick two-finger tap from raw touch events and reports the pointer positions captured
 * when the second finger landed. onTouchEvent records when the first finger went down and when the
 * second pointer went down. On the final ACTION_UP it calls the listener if both times are within
 * TAP_TIMEOUT_MS.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.view;

import android.view.MotionEvent;

class TwoFingerTapDetector {

    public interface Listener {
        boolean onTwoFingerTap(MotionEvent ev, float firstScreenX, float firstScreenY, float secondScreenX, float secondScreenY);
    }

    private static final int TAP_TIMEOUT_MS = 200;

    /**
     * -1 means no press recorded since the last reported tap; both times are reset only after a
     * tap fires.
     */
    private long twoFingerDownTime = -1;

    private long pressDownTime = -1;

    private float firstX;
    private float firstY;
    private float secondX;
    private float secondY;

    private Listener listener;

    /**
     * @param listener -
     */
    public TwoFingerTapDetector(Listener listener) {
        this.listener = listener;
    }


    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                if (ev.getPointerCount() == 1) {
                    pressDownTime = System.currentTimeMillis();
                }
                break;
                
            case MotionEvent.ACTION_POINTER_2_DOWN:
                twoFingerDownTime = System.currentTimeMillis();
                firstX = ev.getX(0);
                secondX = ev.getX(1);
                firstY = ev.getY(0);
                secondY = ev.getY(1);
                break;
                
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger records; a third pointer leaves the second finger's time
                // and positions in place.
                if (ev.getPointerCount() == 2) {
                    twoFingerDownTime = System.currentTimeMillis();
                    firstX = ev.getX(0);
                    secondX = ev.getX(1);
                    firstY = ev.getY(0);
                    secondY = ev.getY(1);
                }
                break;
                
            case MotionEvent.ACTION_UP:
                // 两个手指按下到抬起的时间必须小于TAP_TIMEOUT_MS
                if (twoFingerDownTime > 0 
                        && (System.currentTimeMillis() - twoFingerDownTime < TAP_TIMEOUT_MS)
                        && (System.currentTimeMillis() - pressDownTime < TAP_TIMEOUT_MS)) {
                    // Example: first finger at 0 ms, second at 50 ms, last finger up at 180 ms
                    // fires (130 and 180 are both under 200); up at 220 ms does not. The
                    // listener's result is ignored, and onTouchEvent always returns true.
                    listener.onTwoFingerTap(ev, firstX, firstY, secondX, secondY);
                    twoFingerDownTime = -1;
                    pressDownTime = -1;
                }
                break;
        }

        return true;
    }
}
