package jp.co.beltelio.docuworks.android.viewercomponent.view;

import jp.co.beltelio.docuworks.android.viewercomponent.listener.EditListener;

/**
 * Forwards each EditListener event to the wrapped listener on a new thread, so the caller returns
 * at once. Each event gets its own thread, so two events fired in order may reach the listener out
 * of order or at the same time. The listener must be thread-safe and must not touch views
 * directly. With a null listener every method does nothing.
 */
class AsyncListenerWrapper implements EditListener {
    private EditListener listener;

    public AsyncListenerWrapper(EditListener listener) {
        this.listener = listener;
    }
    
    @Override
    public void onEditStart() {
        if (listener != null) {
            // One new thread per call and no pool, so a burst of events starts as many threads.
            new Thread() {
                @Override
                public void run() {
                    // Runs after onEditStart has already returned to its caller.
                    listener.onEditStart();
                }
            }.start();
        }
    }

    @Override
    public void onEditEnd() {
        if (listener != null) {
            new Thread() {
                @Override
                public void run() {
                    listener.onEditEnd();
                }
            }.start();
        }
    }

    @Override
    public void onEditCancel() {
        if (listener != null) {
            new Thread() {
                @Override
                public void run() {
                    listener.onEditCancel();
                }
            }.start();
        }
    }

    @Override
    public void onEditSave() {
        if (listener != null) {
            new Thread() {
                @Override
                public void run() {
                    listener.onEditSave();
                }
            }.start();
        }
    }

    @Override
    public void onEditSaveFailed() {
        if (listener != null) {
            new Thread() {
                @Override
                public void run() {
                    listener.onEditSaveFailed();
                }
            }.start();
        }
    }

    @Override
    public void onEditUndo() {
        if (listener != null) {
            new Thread() {
                @Override
                public void run() {
                    listener.onEditUndo();
                }
            }.start();
        }
    }

    @Override
    public void onAnnotationCreate() {
        if (listener != null) {
            new Thread() {
                @Override
                public void run() {
                    listener.onAnnotationCreate();
                }
            }.start();
        }
    }

    @Override
    public void onAnnotationChange() {
        if (listener != null) {
            new Thread() {
                @Override
                public void run() {
                    listener.onAnnotationChange();
                }
            }.start();
        }
    }

    @Override
    public void onAnnotationDelete() {
        if (listener != null) {
            new Thread() {
                @Override
                public void run() {
                    listener.onAnnotationDelete();
                }
            }.start();
        }
    }

    @Override
    public void onAnnotationMove() {
        if (listener != null) {
            new Thread() {
                @Override
                public void run() {
                    listener.onAnnotationMove();
                }
            }.start();
        }
    }

    @Override
    public void onEditRedo() {
        if (listener != null) {
            new Thread() {
                @Override
                public void run() {
                    listener.onEditRedo();
                }
            }.start();
        }
    }
}
