/*
 * Passes only touch events whose action is ACTION_UP or ACTION_CANCEL on to a listener, and
 * reports every event as handled whatever the listener returns.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.view;

import android.view.MotionEvent;

class MotionEventForwarder {

    private MotionListener listener;

    public MotionEventForwarder(MotionListener listener) {
        this.listener = listener;
    }

    public boolean handleEvent(MotionEvent event) {
        // The raw action is compared, so a secondary pointer's ACTION_POINTER_UP does not match
        // and is not forwarded.
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            listener.onMotionEvent(event);
        }
        return true;
    }

    public interface MotionListener {
        boolean onMotionEvent(MotionEvent event);
    }


}
