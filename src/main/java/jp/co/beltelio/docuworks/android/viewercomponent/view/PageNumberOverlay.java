/*
 * Shows a page counter label and, when the inflated layout has them, zoom in and zoom out buttons,
 * inside a layout added to the parent given by the base class. The constructor picks one of two
 * layouts by the multi-touch flag and wires the label and zoom buttons. Observer updates and
 * page-change callbacks then rewrite the label as page, the DW_BACKSLASH string, then page count.
 * Zoom taps and selection changes reschedule the inherited hide task, and most visibility setters
 * hide the whole overlay. Most other overrides are empty or return fixed values.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import java.util.Observable;
import java.util.Observer;

import jp.co.beltelio.docuworks.android.viewercomponent.R2;
import jp.co.beltelio.docuworks.android.viewercomponent.listener.EditableCheck;
import jp.co.beltelio.docuworks.android.viewercomponent.listener.UiCallbackListener;

/**
 * This class is responsible for controlling an overlay which displays a page
 * number and zoom control buttons for users.
 */
class PageNumberOverlay extends ViewerOverlayBase implements View.OnClickListener,
        Observer {
    /**
     * The container for the whole simple frame layout with page number.
     */
    private RelativeLayout overlayLayout;

    /**
     * A zoom controls to zoom in or to zoom out.
     */
    private ZoomControls zoomControls;

    /**
     * Constitutes an object for page number overlay.
     *
     * @param context Context of this view pager context.
     * @param parentLayout Parent layout which has this overlay.
     * @param documentAdapter Document information to browse.
     * @param documentView The document view to browse.
     * @param supportMultiTouch Whether this viewer version supports multi touch of not.
     */
    public PageNumberOverlay(
            Context context, LinearLayout parentLayout, DocumentPagerAdapter documentAdapter,
            DocumentView documentView, boolean supportMultiTouch, UiCallbackListener uiCallbackListener) {
        super(context, parentLayout, documentAdapter, documentView, uiCallbackListener);
        // The hide task is created before the views are wired, because the zoom buttons and later
        // callbacks reschedule it and setSeekBarAutoHide removes it from the shared handler.
        this.titleBarHideTask = new FrameHideTask(this);

        this.initViews(supportMultiTouch);
    }

    /**
     * Initializes the page number overlay.
     *
     * @param supportMultiTouch Whether this viewer version supports multi touch of not.
     */
    private void initViews(boolean supportMultiTouch) {
        // The root is inflated without a parent and then appended to parentLayout; show() later
        // takes it out again together with every other child.
        LayoutInflater lf = LayoutInflater.from(context);
        if (supportMultiTouch) {
            overlayLayout = (RelativeLayout)lf.inflate(R2.Layout.dw_simpleframelayoutsupportmultitouch, null);
        } else {
            overlayLayout = (RelativeLayout)lf.inflate(R2.Layout.dw_simpleframelayout, null);
        }

        parentLayout.addView(overlayLayout);

        // The label gets its click listener even when hidden, so it responds once something makes
        // it visible again.
        pageNumberButton = (TextView) overlayLayout.findViewById(R2.Id.dw_pageNumberTextForSimpleFrameLayout);
        if (!this.isToolBarShown("pageNum")) {
            pageNumberButton.setVisibility(View.GONE);
        }
        pageNumberButton.setOnClickListener(this);

        zoomControls = (ZoomControls)overlayLayout.findViewById(R2.Id.dw_zoomControls);
        if (zoomControls != null) { // The layout may not contain zoom controls.
            zoomControls.setOnZoomInClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The cast requires context to be an Activity whose layout holds dw_viewpager;
                    // the page view is then zoomed to factor 2 and the hide task is rescheduled.
                    DocumentView documentView = ((DocumentView)((Activity)context).findViewById(R2.Id.dw_viewpager));
                    documentView.getPageView().zoomToScale(2, false);
                    scheduleTitleBarHide();
                }
            });
            zoomControls.setOnZoomOutClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                     // Same lookup as zoom-in, but with factor 0.5.
                     DocumentView documentView = ((DocumentView)((Activity)context).findViewById(R2.Id.dw_viewpager));
                     documentView.getPageView().zoomToScale(0.5f, false);
                     scheduleTitleBarHide();
                }
            });
        }
    }

    @Override
    public void hideZoomControls() {
        // Hides the whole overlay, page label included, not only the zoom buttons.
        overlayLayout.setVisibility(View.GONE);
    }

    @Override
    public void update(Observable observable, Object data) {
        // data must be a boxed Integer holding a zero-based page index, or the cast or unboxing
        // throws; e.g. data 0 in a 12-page document shows 1, the DW_BACKSLASH string, then 12.
        int pageNum = ((Integer)data).intValue() + 1;
        pageNumberButton.setText(
                pageNum +
                this.context.getResources().getString(R2.String.DW_BACKSLASH) +
                this.documentAdapter.getDocument().getPageCount()
        );

        scheduleTitleBarHide();
    }

    @Override
    public void show() {
        // Null checks are not necessary, because the removeAllViews doesn't throw exception
        // even when the parent layout has no child.
        this.parentLayout.removeAllViews();

        // The inherited dialogs are dismissed only if they were ever created.
        if (this.pageNumberDialog != null) {
            this.pageNumberDialog.dismiss();
        }
        if (this.messageDialog != null) {
            this.messageDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v1) {
        // The page-jump dialog opens only for documents of two or more pages; on a single-page
        // document the tap does nothing.
        if (v1.getId() == R2.Id.dw_pageNumberTextForSimpleFrameLayout &&
                1 < this.documentAdapter.getDocument().getPageCount()) {
            this.showPageNumberDialog();
        }
    }

    @Override
    public void onPageChanged(int currentPage, int lastPage) {
        // currentPage is shown exactly as passed, with no +1, unlike update().
        pageNumberButton.setText(
                (currentPage)
                + this.context.getResources().getString(R2.String.DW_BACKSLASH)
                + this.documentAdapter.getDocument().getPageCount());
    }

    /**
     * The lifecycle hooks are empty; this overlay starts or stops nothing on resume, pause or
     * destroy.
     */
    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onSelectionChanged() {
    	// A selection change brings the overlay back and restarts the hide countdown.
    	overlayLayout.setVisibility(View.VISIBLE);
        scheduleTitleBarHide();
    }

    @Override
    public void setVisibility2(int visibility) {
    	// Applies the given View visibility constant to the whole overlay layout, not to the label
    	// alone.
    	overlayLayout.setVisibility(visibility);
    }

    @Override
    public void keepControlsVisible() {
    }

    @Override
    public boolean isToolBarLocked() {
    	return false;
    }

    @Override
    public void onControlsReleased() {
    }

    @Override
    public void setZoomInEnabled(boolean able) {
    	// Both zoom setters do nothing when the inflated layout has no zoom controls.
    	if (zoomControls != null) {
    		zoomControls.setIsZoomInEnabled(able);
    	}
    }

    @Override
    public void setZoomOutEnabled(boolean able) {
    	if (zoomControls != null) {
    		zoomControls.setIsZoomOutEnabled(able);
    	}
    }

    @Override
    public boolean isLoading() {
    	// True only for View.VISIBLE; INVISIBLE and GONE both give false, so the result reflects
    	// the overlay's visibility and no separate loading state is tracked.
    	return overlayLayout.getVisibility() == View.VISIBLE?true:false;
    }

    @Override
    protected boolean isPageNumVisible() {
    	return false;
    }

    @Override
    protected boolean isSeekBarVisible() {
    	return false;
    }

	/**
	 * The overrides from here on are mostly empty or return false, so search, print, notes and
	 * bookmarks are all reported as off.
	 */
	@Override
	public void refresh() {
	}

	@Override
	public boolean isSearchEnabled() {
		return false;
	}

	@Override
	public boolean isPrintEnabled() {
		return false;
	}

	@Override
	public boolean isNoteVisible() {
		return false;
	}

	@Override
	public void setEventListener(EditableCheck watcher) {
	}

	@Override
	public void onSelectionCleared() {
	}

	@Override
	public void onSearchStart() {
	}

	@Override
	public void onSearchEnd() {
	}

	@Override
	public void onSearchFinished() {
	}

	@Override
	public void onDocumentLoaded() {
	}

	@Override
	public void setNoteEnabled(boolean mNoteEnable) {
	}

	@Override
	public int getVisibility() {
		// Returns the constant 0 without reading overlayLayout's actual visibility.
		return 0;
	}

	@Override
	public void onBookmarkChanged() {
	}

	@Override
	public void onPageSelected() {
	}

	@Override
	public void onPageShown() {
	}

	@Override
	public void onLinkClicked() {
	}

	@Override
	public void onZoomStart() {
	}

	@Override
	public void onZoomEnd() {
	}

	@Override
	public void onPageHidden() {
	}

	@Override
	public void onScrollStart() {
	}

	@Override
	public void onScrollEnd() {
		// Only the page label is hidden after a scroll; the rest of the overlay keeps its current
		// visibility.
		pageNumberButton.setVisibility(View.GONE);
	}

	@Override
	public void setTitleBarAutoHide(boolean isAutoHide) {
		// Hides the overlay whatever isAutoHide is; setPageNumAutoHide behaves the same way.
		overlayLayout.setVisibility(View.GONE);
	}

	@Override
	public void setPageNumAutoHide(boolean isAutoHide) {
		overlayLayout.setVisibility(View.GONE);
	}

	@Override
	public void setSeekBarAutoHide(boolean isAutoHide) {
		// The label is made visible inside the now hidden overlay, so it reappears with the next
		// call that shows overlayLayout, such as onSelectionChanged.
		pageNumberButton.setVisibility(View.VISIBLE);
		overlayLayout.setVisibility(View.GONE);

		// Turning auto-hide off cancels any pending hide task on the shared handler; turning it on
		// leaves a pending one in place.
		if (isAutoHide == false){
			handler.removeCallbacks(titleBarHideTask);
		}
	}

	@Override
	public boolean isBookmarked() {
		return false;
	}

	@Override
	protected boolean isTitleBarVisible() {
		// Like isPageNumVisible and isSeekBarVisible, these checks return false whatever the
		// layout contains.
		return false;
	}

	@Override
	protected boolean isZoomVisible() {
		return false;
	}

	@Override
	public void showControls(boolean b) {
	}

	@Override
	public void hideControls() {
	}

}
