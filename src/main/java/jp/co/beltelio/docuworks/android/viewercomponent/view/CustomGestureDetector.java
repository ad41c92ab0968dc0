package jp.co.beltelio.docuworks.android.viewercomponent.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Feeds each touch of the edit page to a GestureDetector, a ScaleGestureDetector and a
 * TwoFingerTapDetector, all reporting to one GestureListener. While tracking is enabled the final
 * ACTION_UP or ACTION_CANCEL goes to onUp through a MotionEventForwarder.
 */
class CustomGestureDetector {

    /**
     * Listener with empty defaults; subclasses override the gestures they handle.
     */
    static class GestureListener extends GestureDetector.SimpleOnGestureListener implements
            ScaleGestureDetector.OnScaleGestureListener {

        public boolean onMultiPointerTouch(MotionEvent event, float pointerOneX, float pointerOneY, float pointerTwoX,
                float pointerTwoY) {
            return false;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            return false;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
        }

        public boolean onUp(MotionEvent event) {
            return false;
        }
    }

    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private final TwoFingerTapDetector twoFingerDetector;
    private final MotionEventForwarder upForwarder;
    private boolean trackingEnabled = false;

    public CustomGestureDetector(Context context, final GestureListener listener) {
        gestureDetector = new GestureDetector(context, listener);
        scaleDetector = new ScaleGestureDetector(context, listener);
        twoFingerDetector = new TwoFingerTapDetector(new TwoFingerTapDetector.Listener() {
            @Override
            public boolean onTwoFingerTap(MotionEvent ev, float x1, float y1, float x2, float y2) {
                return listener.onMultiPointerTouch(ev, x1, y1, x2, y2);
            }
        });
        upForwarder = new MotionEventForwarder(new MotionEventForwarder.MotionListener() {
            @Override
            public boolean onMotionEvent(MotionEvent event) {
                return trackingEnabled && listener.onUp(event);
            }
        });
    }

    public void setIsLongpressEnabled(boolean enabled) {
        gestureDetector.setIsLongpressEnabled(enabled);
    }

    public void setTrackingEnabled(boolean enabled) {
        trackingEnabled = enabled;
    }

    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        twoFingerDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return upForwarder.handleEvent(event);
    }
}
