/*
 * Shows a horizontal strip of page thumbnails in a PopupWindow laid over either the document view
 * or the edit-page view, through one shared instance. show() inflates the layout, sizes the popup
 * to the parent, locks thumbnail drawing on the DocumentRenderer, then setupLayout scrolls the
 * strip to the current page and loads the cells around it. Scroll and seek-bar changes go through
 * updateThumbnails, which rebuilds loadedPages, returns cells that left the range to ThumbnailPool
 * and adds or reloads cells for the new range; previousPages carries the last range between calls.
 * Cell index i is page i, or page count minus i minus one for a vertical book. Tapping a cell
 * jumps the main view through a link event or rebuilds the edit page, and closing waits for the
 * loader to be ready, with finishDismiss completing a deferred close and replaying a pending jump.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.beltelio.docuworks.android.viewercomponent.R2;
import jp.co.beltelio.docuworks.android.viewercomponent.exception.JNIException;
import jp.co.beltelio.docuworks.android.viewercomponent.listener.PageEventListener;
import jp.co.beltelio.docuworks.android.viewercomponent.listener.ErrorCallbackListener;

/**
 * A class which show ThumbnailPopup menu
 */
public class ThumbnailPopup {
    /**
     * Compared with the state passed to show() and with viewer.getViewState(): 0 selects the main
     * document view and 1 the edit-page view.
     */
    private static final int VIEW_STATE_MAIN = 0;
    private static final int VIEW_STATE_EDIT = 1;

    /**
     * Supplies the adapter for page count, vertical-book flag and expand mode in both view states;
     * editView is read only in the edit state.
     */
    private DocumentView documentView;
    private EditPageView editView;
    private Context context;
    /**
     * Both are refreshed from the viewer in showEditPage; errorListener stays null until then, so
     * the error paths skip their callbacks before the first edit-page jump.
     */
    private PageEventListener settings;
    private ErrorCallbackListener errorListener;
    /**
     * Created on the first updateThumbnails call; dismissPopup and closePopup call loader directly
     * and depend on that call having run.
     */
    private ThumbnailLoader loader;
    private ThumbnailPool pool;

    private DWViewer viewer;
    private ViewGroup popupView;
    private PopupWindow popup;
    private RelativeLayout scrollLayout;
    private ThumbnailScrollView thumbnailScrollView;
    private SeekBar seekBar;

    /**
     * popupReady goes false only when dismissPopup finds the loader busy, and back to true in
     * showPopupAt; reopenPending and pendingPage hold a cell index tapped while busy, replayed
     * once the popup is closed.
     */
    private boolean popupReady = true;
    private boolean reopenPending = false;
    private int pendingPage;

    /**
     * One instance lives for the process, so its fields persist between show() calls; show()
     * clears the page lists for that reason.
     */
    private static ThumbnailPopup instance = null;

    /**
     * The seek bar runs 0 to SEEK_MAX, mapped linearly onto scroll offsets from 0 to strip width
     * minus view width.
     */
    private static final int SEEK_MAX = 20000;
    /**
     * A forward seek jump larger than this many view widths loads only a third of the usual
     * window.
     */
    private static final int PRELOAD_MULTIPLIER = 3;
    private static final int THUMB_PADDING_DP = 16;
    static final int DEFAULT_THUMB_SIZE = 96;
    /**
     * Passed to the ThumbnailLoader constructor.
     */
    private static final int CACHE_SIZE = 143;
    private static final int LABEL_HEIGHT_DP = 25;

    /**
     * thumbWidth is the pixel width of one cell, set in setupLayout; each cell sits at leftMargin
     * thumbWidth * index. visibleCount is how many cells are kept loaded.
     */
    private int thumbWidth = 0;
    private int viewWidth = 0;
    private int visibleCount;
    /**
     * Last scroll offset derived from the seek bar, used to detect long jumps and to reload when
     * the thumb is released.
     */
    private long lastScrollX;
    /**
     * Compared with the adapter's getExpandMode() in setupLayout and isExpandedPage.
     */
    private int EXPAND_OFF = 0;
    private int EXPAND_COVER = 2;
    /**
     * Cell indices kept as decimal strings; loadedPages is the range being built, previousPages
     * the range from the previous update.
     */
    private ArrayList<String> loadedPages = new ArrayList<>();
    private ArrayList<String> previousPages = new ArrayList<>();
    /**
     * Outputs of computeDocPosition, read straight after it by loadThumbnail and showEditPage, so
     * that call must come first.
     */
    private int docIndex = 0;
    private int pageInDoc = 0;
    private int absolutePage = 0;
    /**
     * Toolbar size from the viewer; pooled cells are built at this size, so show() clears the pool
     * when it changes.
     */
    private int thumbSize = 0;


    public RelativeLayout getScrollLayout() {
        return scrollLayout;
    }

    /**
     * Create instance for ThumbnailPopup
     * @return Returns instance value
     */
    public static ThumbnailPopup getInstance() {
        // Built on first use and reused for all later calls.
        if (instance == null) {
            instance = new ThumbnailPopup();
        }
        return instance;
    }

    public boolean isPopupShowing() {
        return (popup != null) && popup.isShowing();
    }

    /**
     * Cancels queued loads first; if the loader is ready the popup closes now and the drawing lock
     * taken in show() is released, otherwise the close is left to finishDismiss.
     */
    public void dismissPopup() {
        if (popup != null && popup.isShowing()) {
            loader.cancelPendingLoads();
            if (loader.isReady()) {
                popup.dismiss();
                stopLoading();
                DocumentRenderer.getInstance().releaseThumbnailDrawing();
                // The jump runs only after the popup is closed and the lock released, then the
                // flag is cleared so it fires once.
                if (reopenPending) {
                    jumpToPage(pendingPage);
                    reopenPending = false;
                }
            } else {
                // the popup is closed later by finishDismiss()
                popupReady = false;
            }
        }
    }

    /**
     * Acts only after dismissPopup deferred the close (popupReady false) and while the popup is
     * still showing; then it does the same close steps.
     */
    public void finishDismiss() {
        if (popup != null && popup.isShowing() && !popupReady) {
            popup.dismiss();
            stopLoading();
            DocumentRenderer.getInstance().releaseThumbnailDrawing();
            if (reopenPending) {
                jumpToPage(pendingPage);
                reopenPending = false;
            }
        }
    }

    /**
     * Closes without releasing the drawing lock or clearing the cache, which lets refreshLayout
     * rebuild the popup in place.
     */
    public void closePopup() {
        if (popup != null && popup.isShowing()) {
            loader.cancelPendingLoads();
            popup.dismiss();
        }
    }

    /**
     * Rebuilds the popup at documentView's new size and keeps the same cell centred. Example:
     * width 1000 to 800 scrolls by (1000-800)/2 = 100, since the centre moved 100 pixels left.
     */
    public void refreshLayout(DocumentView documentView) {
        if (isPopupShowing()) {
            closePopup();
            createPopup(documentView);
            showPopupAt(documentView);

            // The old width must be saved before viewWidth is overwritten, as the scroll
            // correction needs both.
            int lastScrollViewWidth = viewWidth;

            viewWidth = documentView.getWidth();
            visibleCount = computeVisibleCount();

            // Rerun because the seek bar's visibility depends on viewWidth.
            setupSeekBar();
            thumbnailScrollView.scrollBy((lastScrollViewWidth - viewWidth) / 2, thumbnailScrollView.getScrollY());
            // Resyncs seek progress and the loaded range to the corrected scroll offset.
            onScrollPosition((long) thumbnailScrollView.getScrollX());
        }
    }

    /**
     * Takes a horizontal scroll offset in pixels and always loads the full window.
     */
    public void onScrollPosition(long currentScrollX) {
        updateSeekProgress(currentScrollX);
        updateThumbnails(currentScrollX, true);
    }

    /**
     * viewState picks the context and parent view; a state other than 0 or 1 keeps the context
     * from the previous call but uses the edit parent.
     */
    public void show(DWViewer dwViewer, LinearLayout frameLayout, int viewState) {
        viewer = dwViewer;
        documentView = viewer.getDocumentView();
        editView = viewer.getEditPageView();

        int lastThumbnailSize = thumbSize;
        thumbSize = viewer.getToolBarSize(-1f,-1f);

        // Pooled cells were sized for the old value, so they are dropped.
        if (lastThumbnailSize != thumbSize) {
            clearPool();
        }

        FrameLayout parentLayout;
        if (viewState == VIEW_STATE_MAIN) {
            context = documentView.getContext();
            loadedPages.clear();
            previousPages.clear();
            parentLayout = frameLayout.findViewById(R2.Id.dw_parentView);
        } else {
            if (viewState == VIEW_STATE_EDIT) {
                context = editView.getContext();
            }
            loadedPages.clear();
            previousPages.clear();
            parentLayout = frameLayout.findViewById(R2.Id.dw_parentEditView);
        }
        // Read from the parent before the popup is built; an unlaid-out parent gives 0.
        viewWidth = parentLayout.getWidth();
        // The context must be an Activity for this cast.
        popupView = (ViewGroup) ((Activity) context).getLayoutInflater().inflate(R2.Layout.dw_thumbnail_pop, null);
        createPopup(parentLayout);
        showPopupAt(parentLayout);
        // Released again in dismissPopup or finishDismiss.
        DocumentRenderer.getInstance().lockThumbnailDrawing();

        // Runs after the popup is shown, since it reads views from popupView and uses thumbSize
        // and viewWidth set above.
        setupLayout(viewState, frameLayout);
    }

    /**
     * Places the popup's top-left at the parent's on-screen origin and marks it ready again.
     */
    private void showPopupAt(View parentView) {
        popupReady = true;
        int[] location = {0, 0};
        parentView.getLocationOnScreen(location);
        int xOffset = location[0];
        int yOffset = location[1];

        popup.showAtLocation(parentView, Gravity.TOP|Gravity.LEFT, xOffset, yOffset);
    }

    /**
     * The popup is exactly the parent's size and is created with focusable false.
     */
    private void createPopup(View parentView) {
        int popWidth = parentView.getWidth();
        int popHeight = parentView.getHeight();

        popup = new PopupWindow(popupView, popWidth, popHeight, false);
        popup.update();
    }

    /**
     * Counts cells across viewWidth plus half a cell, rounded up, then triples it. Example:
     * viewWidth 1000, thumbWidth 160 gives 1080 / 160 = 6 remainder 120, so 7, times 3 = 21.
     * thumbWidth must be nonzero, so setupLayout has to set it first.
     */
    private int computeVisibleCount() {
        DisplayMetrics dMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dMetrics);
        int width = viewWidth + thumbWidth / 2;
        int displayNum = 0;
        if (width % thumbWidth > 0)
            displayNum = (width / thumbWidth) + 1;
        else if (width % thumbWidth == 0)
            displayNum = width / thumbWidth;
        return displayNum * 3;
    }

    /**
     * First index of a displayNum-wide window centred on position, clamped to 0 and to total minus
     * displayNum. Example with 100 pages and 21: position 5 gives 0, position 50 gives 40,
     * position 95 gives 79; fewer pages than displayNum gives 0.
     */
    private int computeStartPosition(int displayNum, int position) {
        int totalNum = ((DocumentPagerAdapter) documentView.getAdapter()).getDocument().getPageCount();

        return position - displayNum / 2 < 0 ? 0 : (totalNum - position < displayNum / 2 ?
                totalNum < displayNum ? 0 : totalNum - displayNum : position - displayNum / 2);
    }

    /**
     * Turns the cell index into a page index, reversed for vertical books, resolves that page's
     * child document and local page, and hands both to the loader with the target view.
     */
    private void loadThumbnail(int location, ImageView imgView) {
        int totalNum = ((DocumentPagerAdapter) documentView.getAdapter()).getDocument().getPageCount();
        boolean isVerticalBook = ((DocumentPagerAdapter) documentView.getAdapter()).isVerticalBook();
        if (isVerticalBook) {
            computeDocPosition(totalNum - location - 1);
            loader.showThumbnail(totalNum - location - 1, imgView, docIndex, pageInDoc);
        } else {
            computeDocPosition(location);
            loader.showThumbnail(location, imgView, docIndex, pageInDoc);
        }
    }

    /**
     * position is a cell index and is turned into a page index first. In the main state no jump is
     * sent when the target is the current page, or in the spread case the page after it (before it
     * for vertical books); in the edit state any other page rebuilds the edit view.
     */
    private void jumpToPage(int position) {
        int totalNum = ((DocumentPagerAdapter) documentView.getAdapter()).getDocument().getPageCount();
        int jumpPage;

        boolean isVerticalBook = ((DocumentPagerAdapter) documentView.getAdapter()).isVerticalBook();
        if (!isVerticalBook) {
            jumpPage = position;
        } else {
            jumpPage = totalNum - position - 1;
        }

        int viewState = viewer.getViewState();
        if (viewState == VIEW_STATE_MAIN) {
            int currentPage = documentView.getPageView().getPage().getIndex();
            if (isExpandedPage()) {
                if (jumpPage != currentPage) {
                    sendLinkJump(jumpPage);
                }
            } else {
                if (isVerticalBook) {
                    if (jumpPage != currentPage && jumpPage != (currentPage - 1)) {
                        sendLinkJump(jumpPage);
                    }
                } else {
                    if (jumpPage != currentPage && jumpPage != (currentPage + 1)) {
                        sendLinkJump(jumpPage);
                    }
                }
            }
        } else {
            int currentPage = editView.getPage().getIndex();
            if (jumpPage != currentPage) {
                showEditPage(jumpPage);
            }
        }
    }

    /**
     * True when expand mode is off, vertical expansion is on, cover mode is on the first page or
     * on the last of an even count, or mode value 1 is on the last of an odd count; jumpToPage
     * then compares only with the current page.
     */
    private boolean isExpandedPage() {
        int totalNum = ((DocumentPagerAdapter) documentView.getAdapter()).getDocument().getPageCount();
        int currentPage = documentView.getPageView().getPage().getIndex();
        int expand = ((DocumentPagerAdapter) documentView.getAdapter()).getExpandMode();
        boolean isPageExpanded =
                (expand == EXPAND_OFF) ||
                (((DocumentPagerAdapter)documentView.getAdapter()).isExpandVertical()) ||
                ((expand == EXPAND_COVER) && currentPage == 0) ||
                ((expand == EXPAND_COVER) && totalNum % 2 == 0 && (currentPage == totalNum - 1)) ||
                ((expand == 1) && totalNum % 2 == 1 && (currentPage == totalNum - 1));
        return isPageExpanded;
    }

    /**
     * Goes through the document view's link handling with the "linkfrompage" link and the target
     * page number; a JNIException is only logged.
     */
    private void sendLinkJump(int jumpPage) {
        LinkEvent event = new LinkEvent();
        event.setLink("linkfrompage");
        event.setPageNumber(jumpPage);
        try {
            documentView.handleLinkEvent(event);
        } catch (JNIException e1) {
            Log.e("JNIException", e1.getMessage());
        }
    }

    /**
     * Resolves the page's child document, builds an annotation page and a single-page adapter
     * sized to the edit view, copies the current view state and fits it to height. On a
     * JNIException it returns before setup, so the edit view keeps its old page.
     */
    private void showEditPage(int jumpPage) {
        settings = viewer.getEditExceptionListener();
        errorListener = viewer.getViewListener();
        computeDocPosition(jumpPage);

        PageAnnotations page = new PageAnnotations(docIndex,pageInDoc,absolutePage,
                viewer.getHost().getActivity2(), settings);
        int width = editView.getWidth();
        int height = editView.getHeight();
        SinglePageView pageAdapter = new SinglePageView(page, absolutePage,
                viewer.getHost().getActivity2().getWindowManager().getDefaultDisplay(),
                width, height, editView.getPage().getBackgroundColor(),editView.getPage().getTiledSize());
        PageState state = editView.getPage().getViewState();
        pageAdapter.setViewState(state);
        try {
            pageAdapter.fitToHeightOriginal(editView.getHeight(), false);
        } catch (JNIException e1) {
            // Read from the "dwUiSetting" preferences, default false; when set, the failure is
            // reported on a new thread instead of by a dialog.
            boolean isSilent = viewer.getHost().getActivity2().getSharedPreferences("dwUiSetting", Context.MODE_PRIVATE)
                    .getBoolean("isSilent", false);
            if (isSilent) {
                if (errorListener != null) {
                    new Thread() {
                        @Override
                        public void run() {
                            errorListener.onOpenStopped();
                        }
                    }.start();
                }
            } else {
                showErrorDialog();
            }
            return;
        }
        // The adapter is attached only after fitting succeeds, then annotation editing is started
        // for the same docIndex and pageInDoc.
        editView.setup(DocumentRenderer.getInstance(), pageAdapter);
        BaseBridge.getInstance().initAnnEdit(docIndex, pageInDoc, DrawerStatusObservable.getInstance());
        editView.requestRedraw();
        editView.invalidate();
    }

    /**
     * Walks cumulative child page counts to find which child holds the page. Example with children
     * of 3, 5 and 4 pages and position 4: page 5 is past 3, then within 8, giving docIndex 1 and
     * pageInDoc 1. A position past the end leaves docIndex equal to the child count.
     */
    private void computeDocPosition(int position) {
        AbstractDocument doc = ((DocumentPagerAdapter) documentView.getAdapter()).getDocument();
        docIndex = 0;
        absolutePage = position;
        pageInDoc =0;
        int pageCount = 0;

        if (doc instanceof MultiDocument) {
            int curPageNum = position + 1;
            int docCount = ((MultiDocument) doc).getDocumentCount();
            for (int i = 0; i < docCount; i++) {
                pageInDoc = (curPageNum - pageCount) - 1;
                try {
                    pageCount += ((ChildDocument) ((MultiDocument) doc).getDocuments().get(i)).getPageCount();
                } catch (JNIException e) {
                    boolean isSilent = viewer.getHost().getActivity2().getSharedPreferences("dwUiSetting", Context.MODE_PRIVATE)
                            .getBoolean("isSilent", false);
                    // In silent mode it returns with partly computed values; otherwise a dialog is
                    // shown and the loop goes on with pageCount unchanged.
                    if (isSilent) {
                        if (errorListener != null) {
                            new Thread() {
                                @Override
                                public void run() {
                                    errorListener.onOpenInterrupted();
                                }
                            }.start();
                        }
                        return;
                    }
                    showJniErrorDialog(e.getMessage());
                }
                if (curPageNum <= pageCount) {
                    break;
                }
                docIndex++;
            }
        } else {
            pageInDoc = absolutePage;
        }
    }

    /**
     * The seek bar is set up first; thumbWidth is then the scaled thumbnail size plus
     * THUMB_PADDING_DP, e.g. 96 at density 2 gives 208.
     */
    private void setupLayout(int viewState, View frameLayout) {

        setupSeekBar();

        DisplayMetrics dMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dMetrics);
        thumbWidth = (int) ((thumbSize * dMetrics.density) + THUMB_PADDING_DP);

        View thumbnaiLayout = popupView.findViewById(R2.Id.dw_thumbnail_layout);
        // Tapping outside the cells closes the popup.
        thumbnaiLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissPopup();
            }

        });

        thumbnailScrollView = popupView.findViewById(R2.Id.dw_scrollView);

        scrollLayout = popupView.findViewById(R2.Id.dw_scrollLayout);
        final int totalNum = ((DocumentPagerAdapter) documentView.getAdapter()).getDocument().getPageCount();
        // The strip is one cell wide per page, so each cell's leftMargin is its absolute position.
        FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(thumbWidth * totalNum, FrameLayout.LayoutParams.WRAP_CONTENT);
        scrollLayout.setLayoutParams(layout);

        int currentPage = 0;
        boolean isVerticalBook = ((DocumentPagerAdapter) documentView.getAdapter()).isVerticalBook();
        DocumentPagerAdapter documentAdapter = (DocumentPagerAdapter) documentView.getAdapter();
        if (documentAdapter.getCount() != 0) {
            if (viewState == VIEW_STATE_MAIN) {
                currentPage = documentView.getPageView().getPage().getIndex();
                int expand = documentAdapter.getExpandMode();
                // For a vertical book with expand mode on and not expanded vertically, the strip
                // centres on the page one below getIndex().
                if ((expand != EXPAND_OFF) && (!documentAdapter.isExpandVertical()) && isVerticalBook) {
                    currentPage--;
                }
            } else {
                currentPage = editView.getPage().getIndex();
            }
        }

        int position;
        if (isVerticalBook) {
            position = totalNum - currentPage - 1;
        } else {
            position = currentPage;
        }

        // Offset that puts the cell's centre at the view's centre. Example: viewWidth 1000,
        // thumbWidth 208, position 10 gives 2080 - 500 + 104 = 1684.
        int xmin = viewWidth / 2;
        final long changeScrollViewDistance = thumbWidth * position - xmin + (thumbWidth / 2);

        // Posted so the scroll runs after the new strip width is laid out; a negative offset is
        // clamped to 0 there.
        thumbnailScrollView.post(new Runnable() {
            @Override
            public void run() {
                if (changeScrollViewDistance < 0)
                    thumbnailScrollView.scrollTo(0, 0);
                else {
                    thumbnailScrollView.scrollTo((int) changeScrollViewDistance, 0);
                }
            }
        });

        // Needed before onScrollPosition, because loadRange sizes its window from it.
        visibleCount = computeVisibleCount();

        // Thumbnails load now with the unclamped offset; positionForScroll treats a negative value
        // as 0.
        onScrollPosition(changeScrollViewDistance);
    }

    private void setupSeekBar() {
        View seekParentLayout = popupView.findViewById(R2.Id.dw_seek_parent);
        // Setting a click listener makes this area clickable, so it takes taps on it itself.
        seekParentLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // nothing
            }

        });

        seekBar = popupView.findViewById(R2.Id.dw_SeekBar);

        DisplayMetrics dMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dMetrics);

        final int totalNum = ((DocumentPagerAdapter) documentView.getAdapter()).getDocument().getPageCount();
        // The seek bar is hidden when all cells fit within the view width.
        if ((totalNum * ((thumbSize * dMetrics.density) + THUMB_PADDING_DP)) <= viewWidth) {
            seekParentLayout.setVisibility(View.GONE);
        } else {
            seekParentLayout.setVisibility(View.VISIBLE);
        }
        seekBar.setMax(SEEK_MAX);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    long scrollLayoutWidth = thumbWidth * totalNum;
                    // Computed in long arithmetic. Example: 100 pages at 208 gives 20800, view
                    // 1000, progress 10000 gives 19800 * 10000 / 20000 = 9900.
                    long tempChangeScrollViewDistance = ((scrollLayoutWidth - viewWidth) * progress) / SEEK_MAX;
                    thumbnailScrollView.smoothScrollTo((int) tempChangeScrollViewDistance, 0);

                    // Caps the offset used for loading at the last reachable scroll position.
                    if (tempChangeScrollViewDistance > (scrollLayoutWidth - viewWidth)) {
                        tempChangeScrollViewDistance = scrollLayoutWidth - viewWidth;
                    }

                    // a long jump only loads the visible part
                    if (tempChangeScrollViewDistance - lastScrollX > viewWidth * PRELOAD_MULTIPLIER) {
                        updateThumbnails(tempChangeScrollViewDistance, false);
                    } else {
                        updateThumbnails(tempChangeScrollViewDistance, true);
                    }
                    lastScrollX = tempChangeScrollViewDistance;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // nothing
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // On release the full window is loaded for the last seek position.
                updateThumbnails(lastScrollX, true);
            }

        });
    }

    /**
     * Inverse of the seek mapping. Example: offset 1684 with a 20800-pixel strip and view 1000
     * gives 1684 * 20000 / 19800 = 1701.
     */
    private void updateSeekProgress(long distance) {
        DisplayMetrics dMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dMetrics);

        int currentProgress = (int) (distance * SEEK_MAX / (((DocumentPagerAdapter) documentView.getAdapter()).getDocument().getPageCount() * thumbWidth - viewWidth));
        seekBar.setProgress(currentProgress);
    }

    /**
     * Order matters: queued loads are cancelled, the new range is built, cells of the old range
     * not in the new one are removed (removeThumbnail checks loadedPages), new cells are shown,
     * then the range is saved as previous.
     */
    private void updateThumbnails(long distance, boolean isNeedAddAll) {
        if (loader == null) {
            DisplayMetrics dMetrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dMetrics);
            loader = new ThumbnailLoader(CACHE_SIZE);
        }

        if (pool == null) {
            pool = new ThumbnailPool();
        }

        loader.cancelPendingLoads();

        loadedPages.clear();
        loadRange(distance, isNeedAddAll);
        unloadPreviousThumbnails();
        showLoadedThumbnails();
        copyLoadedToPrevious();
    }

    /**
     * Near the start (position below visibleCount/6) it takes the first loadNum cells, near the
     * end the last loadNum counting down; otherwise it runs from position minus visibleCount/6 up
     * to the window end, and for a full load then back down to the window start, so cells near the
     * view come first. Example with 100 pages, visibleCount 21, position 50: 47 to 60, then 46
     * down to 40.
     */
    private void loadRange(long distance, boolean isNeedAddAll) {
        int totalNum = ((DocumentPagerAdapter) documentView.getAdapter()).getDocument().getPageCount();
        int position = positionForScroll(distance);
        int loadNum;
        if (isNeedAddAll) {
            loadNum = visibleCount;
        } else {
            loadNum = visibleCount / 3;
        }

        int startPosition = computeStartPosition(loadNum, position);
        if (position < visibleCount / 6) {
            for (int j = 0; j < loadNum && j <= totalNum - 1; j++) {
                loadedPages.add("" + j);
            }
        } else if ((totalNum - 1 - position) < visibleCount / 6) {
            for (int j = 0; j < loadNum && totalNum - 1 - j >= 0; j++) {
                loadedPages.add("" + (totalNum - 1 - j));
            }
        } else {
            int startDisplayPosition = position - visibleCount / 6;
            int endDisplayPosition = startPosition +  loadNum;
            for (int i = startDisplayPosition; i < endDisplayPosition && i <= totalNum - 1; i++) {
                loadedPages.add("" + i);
            }
            if (isNeedAddAll) {
                for (int j = startDisplayPosition - 1; j >= startPosition; j--) {
                    loadedPages.add("" + j);
                }
            }
        }
        // The pool keeps at most one window's worth of spare cells.
        pool.setMaxSize(visibleCount);
    }

    private void showLoadedThumbnails() {
        for (int i = 0; i < loadedPages.size(); i++) {
            showThumbnail(Integer.parseInt(loadedPages.get(i)));
        }
    }

    /**
     * Cells still in the new range are skipped by removeThumbnail.
     */
    private void unloadPreviousThumbnails() {
        for (int i = 0; i < previousPages.size(); i++) {
            removeThumbnail(Integer.parseInt(previousPages.get(i)));
        }
    }

    private void copyLoadedToPrevious() {
        previousPages.clear();
        for (int i = 0; i < loadedPages.size(); i++) {
            previousPages.add(loadedPages.get(i));
        }
    }

    /**
     * Cells are found by view id, which equals the cell index. An existing cell only reloads its
     * image; otherwise a pooled cell gets the id, a label (1-based page number, counted from the
     * end for vertical books, so cell 0 of 10 pages reads 10) and its position, then loads its
     * image. Only indices in loadedPages get a new cell.
     */
    private void showThumbnail(final int position) {
        DisplayMetrics dMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dMetrics);

        LinearLayout currentThumbnailLayout = scrollLayout.findViewById(position);
        if (currentThumbnailLayout == null) {
            LinearLayout thumbnailLayout = null;
            for (int i = 0; i < loadedPages.size(); i++) {
                if (position == Integer.parseInt(loadedPages.get(i))) {
                    thumbnailLayout = pool.obtain();
                    thumbnailLayout.setId(position);

                    boolean isVerticalBook = ((DocumentPagerAdapter) documentView.getAdapter()).isVerticalBook();
                    int totalNum = ((DocumentPagerAdapter) documentView.getAdapter()).getDocument().getPageCount();
                    if (isVerticalBook) {
                        ((TextView) thumbnailLayout.getChildAt(1)).setText("" + (totalNum - position));
                    } else {
                        ((TextView) thumbnailLayout.getChildAt(1)).setText("" + (position + 1));
                    }
                    break;
                }
            }
            if (thumbnailLayout != null) {
                for (int i = 0; i < loadedPages.size(); i++) {
                    if (position == Integer.parseInt(loadedPages.get(i))) {
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                thumbWidth, (int) ((thumbSize + LABEL_HEIGHT_DP) * dMetrics.density));
                        layoutParams.leftMargin = thumbWidth * position;

                        scrollLayout.addView(thumbnailLayout, layoutParams);

                        loadThumbnail(position, (ImageView) thumbnailLayout.getChildAt(0));
                        return;
                    }
                }
            }
        } else {
            loadThumbnail(position, (ImageView) currentThumbnailLayout.getChildAt(0));
        }
    }

    /**
     * Removed cells go back to the pool, which may drop them if it is full.
     */
    private void removeThumbnail(final int position) {
        for (int i = 0; i < loadedPages.size(); i++) {
            if (position == Integer.parseInt(loadedPages.get(i))) {
                return;
            }
        }
        LinearLayout thumbnailLayout = scrollLayout.findViewById(position);
        if (thumbnailLayout != null) {
            scrollLayout.removeView(thumbnailLayout);
            pool.recycle(thumbnailLayout);
        }
    }

    /**
     * Index of the cell under the view's horizontal centre. Example: viewWidth 1000, thumbWidth
     * 208, offset 1684 gives 2184 / 208 = 10 remainder 104, so 11, minus 1 = 10; an exact boundary
     * like 2080 gives 9.
     */
    private int positionForScroll(long scrollDistance) {
        long distance = scrollDistance;
        if (distance < 0)
            distance = 0;
        DisplayMetrics dMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dMetrics);
        int width = viewWidth;
        int position = (int) ((width / 2 + distance) / thumbWidth);
        if ((width / 2 + distance) % thumbWidth > 0) {
            position++;
        }
        return position - 1;
    }

    /**
     * Clears the loader's cache; it is called whenever the popup is dismissed.
     */
    public void stopLoading() {
        if (loader != null) {
            loader.clearCache();
        }
    }

    public void clearPool() {
        if (pool != null) {
            pool.clear();
        }
    }

    /**
     * False only while a dismissal is waiting for finishDismiss.
     */
    public boolean isPopupReady() {
        return popupReady;
    }

    /**
     * A non-cancelable dialog built on the host activity; OK or Back calls onOpenInterrupted on a
     * new thread, and the search key is consumed with no action.
     */
    private void showJniErrorDialog(String errMessage) {
        AlertDialog alert = new HashedAlertDialogBuilder(viewer.getHost().getActivity2()).create();
        alert.setTitle(viewer.getHost().getActivity2().getString(R2.String.DW_TITLE_ALERT_ERROR));
        alert.setMessage(viewer.getHost().getActivity2().getString(R2.String.DW_MSG_ERROR_JNIEXCEPTION));
        alert.setCancelable(false);
        alert.setButton(viewer.getHost().getActivity2().getString(R2.String.DW_BUTTON_TITLE_OK),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (errorListener != null) {
                            new Thread() {
                                @Override
                                public void run() {
                                    errorListener.onOpenInterrupted();
                                }
                            }.start();
                        }
                    }
                });

        alert.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean isConsumed = false;
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        dialog.dismiss();
                        if (errorListener != null) {
                            new Thread() {
                                @Override
                                public void run() {
                                    errorListener.onOpenInterrupted();
                                }
                            }.start();
                        }
                        isConsumed = true;
                        break;

                    case KeyEvent.KEYCODE_SEARCH:
                        isConsumed = true;
                        break;

                    default:
                        break;
                }
                return isConsumed;
            }
        });
        alert.show();
    }

    /**
     * Uses the popup's context, and calls onOpenStopped directly from the dialog callbacks instead
     * of on a new thread.
     */
    private void showErrorDialog() {
        AlertDialog alert = new AlertDialog.Builder(context).create();

        alert.setCancelable(false);
        alert.setTitle(context.getString(R2.String.DW_TITLE_ALERT_ERROR));
        alert.setMessage(context.getString(R2.String.DW_MSG_ERROR_JNIEXCEPTION));

        alert.setButton(context.getString(R2.String.DW_BUTTON_TITLE_OK), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                if (errorListener != null) {
                    errorListener.onOpenStopped();
                }
            }
        });
        alert.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean consumed = false;
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        dialog.dismiss();
                        if (errorListener != null) {
                            errorListener.onOpenStopped();
                        }
                        consumed = true;
                        break;

                    case KeyEvent.KEYCODE_SEARCH:
                        consumed = true;
                        break;
                }
                return consumed;
            }
        });
        alert.show();
    }

    /**
     * Reuses cell layouts: obtain takes the oldest cached one or builds a new one, and recycle
     * clears image and label but keeps a cell only while the cache is below maxSize.
     */
    class ThumbnailPool {
        private ArrayList<LinearLayout> cache = new ArrayList<>();
        private int maxSize;

        public LinearLayout obtain() {
            LinearLayout thumbnailLayout;

            if (cache.size() != 0) {
                thumbnailLayout = cache.get(0);
                cache.remove(0);
            } else {
                thumbnailLayout = createThumbnailLayout();
            }
            return thumbnailLayout;
        }

        public void recycle(LinearLayout thumbnailLayout) {

            if (cache.size() < maxSize) {

                ((ImageView) thumbnailLayout.getChildAt(0)).setImageBitmap(null);
                ((TextView) thumbnailLayout.getChildAt(1)).setText(null);
                cache.add(thumbnailLayout);
            }
        }

        public void setMaxSize(int maxListSize) {
            maxSize = maxListSize;
        }

        /**
         * Images are released before the cells are dropped.
         */
        public void clear() {
            for (int i = 0; i < cache.size(); i++) {
                ((ImageView) cache.get(i).getChildAt(0)).setImageBitmap(null);
            }
            cache.clear();
        }

        /**
         * Child 0 is the square image with 8-pixel side margins and child 1 the label; the rest of
         * the class reads the children by these indices.
         */
        private LinearLayout createThumbnailLayout() {
            DisplayMetrics dMetrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dMetrics);

            final LinearLayout thumbnailLayout = new LinearLayout(context);
            thumbnailLayout.setOrientation(LinearLayout.VERTICAL);
            thumbnailLayout.setGravity(Gravity.CENTER_HORIZONTAL);

            LinearLayout.LayoutParams imagelayout = new LinearLayout.LayoutParams(
                    (int) (thumbSize * dMetrics.density), (int) (thumbSize * dMetrics.density));
            imagelayout.setMargins(8, 0, 8, 0);
            ImageView img = new ImageView(context);
            img.setLayoutParams(imagelayout);
            img.setScaleType(ImageView.ScaleType.FIT_CENTER);

            LinearLayout.LayoutParams textlayout = new LinearLayout.LayoutParams(thumbWidth,
                    (int) (25 * dMetrics.density));
            textlayout.topMargin = 0;
            TextView textView = new TextView(context);
            textView.setLayoutParams(textlayout);
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(context.getResources().getColor(R2.Color2.dw_white));

            thumbnailLayout.addView(img);
            thumbnailLayout.addView(textView);

            thumbnailLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The id is read at tap time, so a recycled cell jumps to its current index;
                    // if the loader is busy the jump is stored and replayed when the dismissal
                    // completes.
                    if (loader.isReady()) {
                        jumpToPage(thumbnailLayout.getId());
                    } else {
                        // jump once the popup has been dismissed
                        reopenPending = true;
                        pendingPage = thumbnailLayout.getId();
                    }

                    dismissPopup();
                }
            });

            return thumbnailLayout;
        }
    }

}
