/*
 * Wraps an ErrorListener so that each mode and error callback is handed to the wrapped listener on
 * a newly started thread, and the calling method returns at once. With a null listener every call
 * does nothing. Each call gets its own thread, so two callbacks fired in a row, such as
 * onErrorStart then onErrorEnd, may reach the listener in either order. The listener also runs off
 * the caller's thread, so under Android it must post back to the UI thread before touching views.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.view;

import jp.co.beltelio.docuworks.android.viewercomponent.listener.ErrorListener;

class AsyncFilePathListenerWrapper implements ErrorListener {
    private ErrorListener listener;
    
    public AsyncFilePathListenerWrapper(ErrorListener listener) {
        this.listener = listener;
    }

    @Override
    public void onModeStart() {
        if (listener != null) {
            // An exception thrown by the listener is raised on this new thread, not in the caller
            // of onModeStart, so the caller cannot catch it.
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
    public void onErrorStart() {
        if (listener != null) {
            new Thread() {
                @Override
                public void run() {
                    listener.onErrorStart();
                }
            }.start();
        }
    }

    @Override
    public void onErrorEnd() {
        if (listener != null) {
            new Thread() {
                @Override
                public void run() {
                    listener.onErrorEnd();
                }
            }.start();
        }
    }
    
    @Override
    public void onErrorReset() {
        if (listener != null) {
            new Thread() {
                @Override
                public void run() {
                    listener.onErrorReset();
                }
            }.start();
        }
    }

    @Override
    public void onErrorText(final String filePath) {
        // filePath is final so the anonymous thread can capture it; the same string reference is
        // handed over unchanged, null included.
        if (listener != null) {
            new Thread() {
                @Override
                public void run() {
                    listener.onErrorText(filePath);
                }
            }.start();
        }
    }
}
