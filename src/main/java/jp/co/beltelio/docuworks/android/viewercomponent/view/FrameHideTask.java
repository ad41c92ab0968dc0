package jp.co.beltelio.docuworks.android.viewercomponent.view;

/**
 * Hides the frame's controls when no text search is active.
 */
class FrameHideTask implements Runnable {

    private ViewerOverlayBase frame = null;

    public FrameHideTask(final ViewerOverlayBase frame) {
        this.frame = frame;
    }

    @Override
    public void run() {
        // While text search mode is on, the zoom controls are left showing.
        if (!TextSearchManager.getInstance().getSearchMode()) {
            this.frame.hideZoomControls();
        }
    }
}
