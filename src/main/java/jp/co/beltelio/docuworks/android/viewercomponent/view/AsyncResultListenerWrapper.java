/*
 * Wraps a CheckResultListener so each mode and check callback runs on a newly started thread
 * instead of the caller's. A null listener drops every call. The threads are unordered, so
 * onCheckStart, onCheckText, onCheckResult and onCheckEnd sent in that order may be delivered in
 * another order, and a listener that needs order must impose it itself.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.view;

import jp.co.beltelio.docuworks.android.viewercomponent.listener.CheckResultListener;

class AsyncResultListenerWrapper implements CheckResultListener {
    /**
     * Assigned only in the constructor and read by every spawned thread.
     */
    private CheckResultListener listener;
    
    public AsyncResultListenerWrapper(CheckResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void onModeStart() {
        if (listener != null) {
            new Thread() {
                @Override
                public void run() {
                    listener.onModeStart();
                }
            }.start();
        }
    }

    @Override
    public void onModeChange() {
        if (listener != null) {
            new Thread() {
                @Override
                public void run() {
                    listener.onModeChange();
                }
            }.start();
        }
    }

    @Override
    public void onModeEnd() {
        if (listener != null) {
            new Thread() {
                @Override
                public void run() {
                    listener.onModeEnd();
                }
            }.start();
        }
    }

    @Override
    public void onModeReset() {
        if (listener != null) {
            new Thread() {
                @Override
                public void run() {
                    listener.onModeReset();
                }
            }.start();
        }
    }
    
    @Override
    public void onCheckStart() {
        if (listener != null) {
            new Thread() {
                @Override
                public void run() {
                    listener.onCheckStart();
                }
            }.start();
        }
    }

    @Override
    public void onCheckEnd() {
        if (listener != null) {
            new Thread() {
                @Override
                public void run() {
                    listener.onCheckEnd();
                }
            }.start();
        }
    }
    
    @Override
    public void onCheckReset() {
        if (listener != null) {
            new Thread() {
                @Override
                public void run() {
                    listener.onCheckReset();
                }
            }.start();
        }
    }

    @Override
    public void onCheckText(final String originfilePath) {
        // originfilePath is final so the anonymous thread can capture it; it is passed on as
        // received, including null.
        if (listener != null) {
            new Thread() {
                @Override
                public void run() {
                    listener.onCheckText(originfilePath);
                }
            }.start();
        }
    }
    
    @Override
    public void onCheckResult(final CheckDataResult result) {
        // The CheckDataResult reference is shared with the new thread, not copied, so changes the
        // caller makes to that object after this method returns can be seen by the listener.
        if (listener != null) {
            new Thread() {
                @Override
                public void run() {
                    // Any exception from onCheckResult is raised on this thread and never reaches
                    // the caller of the wrapper.
                    listener.onCheckResult(result);
                }
            }.start();
        }
    } 
    
}
