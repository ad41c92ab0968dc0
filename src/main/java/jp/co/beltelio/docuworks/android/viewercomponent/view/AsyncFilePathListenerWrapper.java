package jp.co.beltelio.docuworks.android.viewercomponent.view;

import jp.co.beltelio.docuworks.android.viewercomponent.listener.ErrorListener;

/**
 * Same pattern as AsyncListenerWrapper, for ErrorListener. Every event is forwarded on a new
 * thread of its own, so delivery order between events is not guaranteed and the listener is never
 * called on the caller's thread. A null listener turns all methods into no-ops.
 */
class AsyncFilePathListenerWrapper implements ErrorListener {
    private ErrorListener listener;
    
    public AsyncFilePathListenerWrapper(ErrorListener listener) {
        this.listener = listener;
    }

    @Override
    public void onError() {
        if (listener != null) {
            new Thread() {
                @Override
                public void run() {
                    listener.onError();
                }
            }.start();
        }
    }

    @Override
    public void onErrorCancel() {
        if (listener != null) {
            new Thread() {
                @Override
                public void run() {
                    listener.onErrorCancel();
                }
            }.start();
        }
    }

    @Override
    public void onErrorRetry() {
        if (listener != null) {
            new Thread() {
                @Override
                public void run() {
                    listener.onErrorRetry();
                }
            }.start();
        }
    }

    @Override
    public void onErrorClose() {
        if (listener != null) {
            new Thread() {
                @Override
                public void run() {
                    listener.onErrorClose();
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
