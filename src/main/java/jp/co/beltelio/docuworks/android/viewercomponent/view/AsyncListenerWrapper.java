/*
 * Forwards every EditListener callback (edit lifecycle, finish and cancel requests, and copy-file
 * errors) to a wrapped listener, each on its own freshly started thread, so the caller never waits
 * for the listener to finish. A null listener makes each call a no-op. No ordering is kept between
 * the threads: onEditStarted, onEditChanged and onEditSaved issued back to back can arrive in any
 * order. A listener must therefore not rely on call order or on running on the UI thread.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.view;

import jp.co.beltelio.docuworks.android.viewercomponent.listener.EditListener;

class AsyncListenerWrapper implements EditListener {
    /**
     * Assigned only in the constructor, so every spawned thread reads the same reference.
     */
    private EditListener listener;

    public AsyncListenerWrapper(EditListener listener) {
        this.listener = listener;
    }
    
    @Override
    public void onEditDiscarded() {
        // The null check comes before the thread is created, so a missing listener costs no thread
        // at all.
        if (listener != null) {
            new Thread() {
                @Override
                public void run() {
                    // Runs after onEditDiscarded has already returned to its caller.
                    listener.onEditDiscarded();
                }
            }.start();
        }
    }

    @Override
    public void onFinishRequested() {
        if (listener != null) {
            new Thread() {
                @Override
                public void run() {
                    listener.onFinishRequested();
                }
            }.start();
        }
    }

    @Override
    public void onCancelRequested() {
        if (listener != null) {
            new Thread() {
                @Override
                public void run() {
                    listener.onCancelRequested();
                }
            }.start();
        }
    }

    @Override
    public void onEditClosed() {
        if (listener != null) {
            new Thread() {
                @Override
                public void run() {
                    listener.onEditClosed();
                }
            }.start();
        }
    }

    @Override
    public void onCopyFileError() {
        // Each copy-file error method below starts its own thread, so a caller that reports
        // several errors in sequence gets one thread per call with no guaranteed order between
        // them.
        if (listener != null) {
            new Thread() {
                @Override
                public void run() {
                    listener.onCopyFileError();
                }
            }.start();
        }
    }

    @Override
    public void onCopyFileCreateError() {
        if (listener != null) {
            new Thread() {
                @Override
                public void run() {
                    listener.onCopyFileCreateError();
                }
            }.start();
        }
    }

    @Override
    public void onCopyFileReadError() {
        if (listener != null) {
            new Thread() {
                @Override
                public void run() {
                    listener.onCopyFileReadError();
                }
            }.start();
        }
    }

    @Override
    public void onCopyFileWriteError() {
        if (listener != null) {
            new Thread() {
                @Override
                public void run() {
                    listener.onCopyFileWriteError();
                }
            }.start();
        }
    }

    @Override
    public void onEditStarted() {
        if (listener != null) {
            new Thread() {
                @Override
                public void run() {
                    listener.onEditStarted();
                }
            }.start();
        }
    }

    @Override
    public void onEditChanged() {
        if (listener != null) {
            new Thread() {
                @Override
                public void run() {
                    listener.onEditChanged();
                }
            }.start();
        }
    }

    @Override
    public void onEditSaved() {
        if (listener != null) {
            new Thread() {
                @Override
                public void run() {
                    // If onEditSaved throws, the exception surfaces on this thread; the wrapper's
                    // onEditSaved has already returned and cannot report it.
                    listener.onEditSaved();
                }
            }.start();
        }
    }
}
