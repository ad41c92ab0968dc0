package jp.co.beltelio.docuworks.android.viewercomponent.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ZoomControls;

import java.util.Observable;

import jp.co.beltelio.docuworks.android.viewercomponent.R2;
import jp.co.beltelio.docuworks.android.viewercomponent.listener.EditableCheck;
import jp.co.beltelio.docuworks.android.viewercomponent.view.DWUiSettings.UiDisplayMode;

/**
 * Zoom control bar.
 */
class ZoomControlBar extends ViewerOverlayBase implements View.OnClickListener {

    /**
     * zoomControls.
     */
    private ZoomControls zoomControls;

    /** whether editMode or not. */
    private boolean editMode;

    /** buttonLayout. */
    private RelativeLayout buttonLayout;

    /**
     * Constructor.
     * @param context the context
     * @param rootRelativeLayout the root layout
     * @param docAdapter the document adapter
     * @param docView the document view
     * @param isEditMode whether editMode or not
     */
    public ZoomControlBar(final Context context, final LinearLayout rootRelativeLayout,
            final DocumentPagerAdapter docAdapter, final DocumentView docView, final boolean isEditMode) {
        // No UI callback listener is passed here, so the notify methods do nothing until
        // setUiCallbackListener supplies one.
        super(context, rootRelativeLayout, docAdapter, docView, null);

        // scheduleTitleBarHide posts this task. isTitleBarVisible follows the zoom controls, so in
        // AUTO title-bar mode it is posted only while they are visible.
        titleBarHideTask = new FrameHideTask(this);

        // Override to stop hiding
        seekBarHideTask = new Runnable() {

            // The base class posts this only when isSeekBarVisible is true, which this class never
            // reports.
            @Override
            public void run() {

            }

        };

        // Override to stop hiding
        pageNumHideTask = new Runnable() {

            @Override
            public void run() {

            }

        };

        // Must be set before initLayout, which picks the layout and auto-hide behaviour from it.
        editMode = isEditMode;
        initLayout(null);
    }

    /**
     * Constructor.
     * @param context the context
     * @param rootRelativeLayout the root layout
     * @param isEditMode whether editMode or not
     * @param fr the FrameLayout.Layout Params
     */
    public ZoomControlBar(final Context context, final LinearLayout rootRelativeLayout, final boolean isEditMode,
            final FrameLayout.LayoutParams fr) {
        // This path finds parentLayout under dw_parentEditView and leaves documentView,
        // documentAdapter and the listener null.
        super(context, rootRelativeLayout);
        editMode = isEditMode;
        initLayout(fr);
    }

    /**
     * Initialize.
     * @param fr the FrameLayout.Layout Params
     */
    private void initLayout(final FrameLayout.LayoutParams fr) {

        LayoutInflater inf = LayoutInflater.from(context);
        // Read from the "zoom" preference; a missing key means MODE_AUTO.
        UiDisplayMode uiDisplayMode = getZoomDisplayMode();
        if (editMode) {
            // In edit mode the shown notification goes out whatever the display mode is. The
            // layout is forced visible only when the mode is not MODE_HIDE.
            buttonLayout = (RelativeLayout) inf.inflate(R2.Layout.dw_buttonframelayouforedit, null);
            if (!uiDisplayMode.equals(UiDisplayMode.MODE_HIDE)) {
                buttonLayout.setVisibility(View.VISIBLE);
            }
            notifyControlsShown();
            // fr is applied only on this path; the view-mode layout keeps the params it was
            // inflated with.
            if (fr != null) {
                buttonLayout.setLayoutParams(fr);
            }
        } else {
            buttonLayout = (RelativeLayout) inf.inflate(R2.Layout.dw_buttonframelayout, null);
            // In view mode MODE_HIDE removes the bar from layout and sends no shown notification.
            if (uiDisplayMode.equals(UiDisplayMode.MODE_HIDE)) {
                buttonLayout.setVisibility(View.GONE);
            } else {
                notifyControlsShown();
            }
        }
        // Needs parentLayout, which the base constructor leaves null when the root layout is null.
        parentLayout.addView(buttonLayout);

        zoomControls = (ZoomControls) buttonLayout.findViewById(R2.Id.dw_buttonlayout_zoomControls);
        if (!editMode) {
            // Only the view-mode bar gets an auto-hide task. scheduleZoomHide posts it
            // AUTO_HIDE_DELAY_MS (6000 ms) after the last zoom click.
            zoomHideTask = new Runnable() {

                @Override
                public void run() {
                    hideControls();
                }

            };
        }
        // Both buttons share onClick, which tells them apart by child index.
        zoomControls.setOnZoomInClickListener(this);
        zoomControls.setOnZoomOutClickListener(this);
    }

    /**
     * update.
     *
     * @param arg0 the arg0 observable
     * @param arg1 the arg1 object
     */
    @Override
    public void update(final Observable arg0, final Object arg1) {
    }

    /**
     * onPageChanged.
     *
     * @param pageNumber the page number
     * @param isHorizontal the horizontal flag
     */
    @Override
    public void onPageChanged(final int pageNumber, final int isHorizontal) {
    }

    /**
     * hideZoomControls.
     */
    @Override
    public void hideZoomControls() {
        // Hides only the ZoomControls; buttonLayout keeps its visibility, so getVisibility is
        // unchanged.
        zoomControls.setVisibility(View.GONE);
        notifyControlsHidden();
    }

    /**
     * Show.
     */
    @Override
    public void show() {
    }

    /**
     * getVisibility.
     * @return  int
     */
    public int getVisibility() {
        // Reports the whole button layout, not the ZoomControls inside it.
        return buttonLayout.getVisibility();
    }

    /**
     * onClick.
     * @param view the view.
     */
    @Override
    public void onClick(final View view) {

        // context must be an Activity whose view tree holds dw_editPageView (edit mode) or
        // dw_viewpager (view mode). Child 0 passes 0.5 and child 1 passes 2.0. Each click restarts
        // the auto-hide countdown.
        if (editMode) {
            EditPageView editPageView = (EditPageView) ((Activity) context).findViewById(R2.Id.dw_editPageView);
            if (view.getId() == zoomControls.getChildAt(0).getId()) {
                editPageView.zoomToScale(0.5f, false);
                scheduleZoomHide();
            } else if (view.getId() == zoomControls.getChildAt(1).getId()) {
                editPageView.zoomToScale(2.0f, false);
                scheduleZoomHide();
            }
        } else {
            DocumentView docView = (DocumentView) ((Activity) context).findViewById(R2.Id.dw_viewpager);
            PageView pageView = docView.getPageView();
            if (view.getId() == zoomControls.getChildAt(0).getId()) {
                pageView.zoomToScale(0.5f, false);
                scheduleZoomHide();
            } else if (view.getId() == zoomControls.getChildAt(1).getId()) {
                pageView.zoomToScale(2.0f, false);
                scheduleZoomHide();
            }
        }
    }

    /**
     * Set whether enabled or not.
     * @param b true if enabled
     */
    public void setZoomInEnabled(final boolean b) {
        // A disabled button stays on screen but does not respond.
        zoomControls.setIsZoomInEnabled(b);
    }

    /**
     * set ZoomOut Enabled.
     * @param b true if enabled.
     */
    public void setZoomOutEnabled(final boolean b) {
        zoomControls.setIsZoomOutEnabled(b);
    }

    /**
     * Set visibility.
     * @param visibility one of {@link View#VISIBLE}, {@link View#INVISIBLE}, or {@link View#GONE}.
     */
    @Override
    public void setVisibility2(final int visibility) {
        // Changes the whole layout and sends no notification, unlike updateVisibility.
        buttonLayout.setVisibility(visibility);
    }

    /**
     * Set visibility of the zoom controls and notify the listener.
     * @param visibility one of {@link View#VISIBLE}, {@link View#INVISIBLE}, or {@link View#GONE}.
     */
    private void updateVisibility(final int visibility) {
        // INVISIBLE and GONE both count as hidden for the listener.
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            notifyControlsHidden();
            zoomControls.setVisibility(visibility);
        } else {
            notifyControlsShown();
            zoomControls.setVisibility(visibility);
        }
    }

    /**
     * onResume.
     */
    @Override
    public void onResume() {

    }

    /**
     * onPause.
     */
    @Override
    public void onPause() {

    }

    /**
     * onDestroy.
     */
    @Override
    public void onDestroy() {

    }

    /**
     * onPageShown.
     */
    @Override
    public void onPageShown() {

    }

    /**
     * onPageHidden.
     */
    @Override
    public void onPageHidden() {

    }

    /**
     * isSearchEnabled.
     *
     * @return  boolean
     */
    @Override
    public boolean isSearchEnabled() {
        return false;
    }

    /**
     * isPrintEnabled.
     *
     * @return  boolean
     */
    @Override
    public boolean isPrintEnabled() {
        return false;
    }

    /**
     * keepControlsVisible.
     */
    @Override
    public void keepControlsVisible() {

    }

    /**
     * setNoteEnabled.
     *
     * @param b true if enabled
     */
    @Override
    public void setNoteEnabled(final boolean b) {

    }

    /**
     * isToolBarLocked.
     *
     * @return  boolean
     */
    @Override
    public boolean isToolBarLocked() {
        return false;
    }

    /**
     * onControlsReleased.
     */
    @Override
    public void onControlsReleased() {

    }

    /**
     * refresh.
     */
    @Override
    public void refresh() {

    }

    /**
     * isLoading.
     *
     * @return  boolean
     */
    @Override
    public boolean isLoading() {
        return false;
    }

    /**
     * onSelectionCleared.
     */
    @Override
    public void onSelectionCleared() {

    }

    /**
     * onSelectionChanged.
     */
    @Override
    public void onSelectionChanged() {

    }

    /**
     * isNoteVisible.
     *
     * @return  boolean
     */
    @Override
    public boolean isNoteVisible() {
        return false;
    }

    /**
     * onSearchStart.
     */
    @Override
    public void onSearchStart() {

    }

    /**
     * onSearchEnd.
     */
    @Override
    public void onSearchEnd() {

    }

    /**
     * isBookmarked.
     *
     * @return  boolean
     */
    @Override
    public boolean isBookmarked() {
        return false;
    }

    /**
     * onBookmarkChanged.
     */
    @Override
    public void onBookmarkChanged() {

    }

    /**
     * setTitleBarAutoHide.
     *  @param b true if AutoHide is set.
     */
    @Override
    public void setTitleBarAutoHide(final boolean b) {

    }

    /**
     * onPageSelected.
     */
    @Override
    public void onPageSelected() {

    }

    /**
     * setPageNumAutoHide.
     *
     * @param b true if AutoHide is set.
     */
    @Override
    public void setPageNumAutoHide(final boolean b) {

    }

    /**
     * onScrollStart.
     */
    @Override
    public void onScrollStart() {

    }

    /**
     * setSeekBarAutoHide.
     *
     * @param b true if AutoHide is set.
     */
    @Override
    public void setSeekBarAutoHide(final boolean b) {

    }

    /**
     * onScrollEnd.
     */
    @Override
    public void onScrollEnd() {

    }

    /**
     * onZoomStart.
     */
    @Override
    public void onZoomStart() {

    }

    /**
     * onZoomEnd.
     */
    @Override
    public void onZoomEnd() {

    }

    /**
     * onLinkClicked.
     */
    @Override
    public void onLinkClicked() {

    }

    /**
     * onSearchFinished.
     */
    @Override
    public void onSearchFinished() {

    }

    /**
     * onDocumentLoaded.
     */
    @Override
    public void onDocumentLoaded() {

    }

    /**
     * isPageNumVisible.
     *
     * @return  boolean
     */
    @Override
    protected boolean isPageNumVisible() {
        // Reporting false keeps the base class from ever posting the page-number hide task.
        return false;
    }

    /**
     * isSeekBarVisible.
     *
     * @return  boolean
     */
    @Override
    protected boolean isSeekBarVisible() {
        return false;
    }

    /**
     * isTitleBarVisible.
     *
     * @return  boolean
     */
    @Override
    protected boolean isTitleBarVisible() {
        // Only VISIBLE counts; INVISIBLE and GONE both return false.
        if (zoomControls.getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }

    /**
     * isZoomVisible.
     *
     * @return  boolean
     */
    @Override
    protected boolean isZoomVisible() {
        // scheduleZoomHide posts nothing unless this returns true.
        if (zoomControls.getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }

    /**
     * Show specified control.
     * @param autoHide whether to auto-hide or not
     */
    @Override
    public void showControls(final boolean autoHide) {
        // With autoHide false nothing is posted, and keepControlsVisible is empty in this class.
        updateVisibility(View.VISIBLE);
        if (!autoHide) {
            keepControlsVisible();
        } else {
            scheduleZoomHide();
        }
    }

    /**
     * Hide control.
     */
    @Override
    public void hideControls() {
        // Hides only the ZoomControls; buttonLayout keeps its visibility.
        updateVisibility(View.GONE);
    }

    /**
     * setEventListener.
     * @param callback EditableCheck
     */
    @Override
    public void setEventListener(final EditableCheck callback) {

    }
}
