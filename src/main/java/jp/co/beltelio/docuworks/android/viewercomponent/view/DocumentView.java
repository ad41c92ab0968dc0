/*
 * Shows a document's page groups in a ViewPager and routes every touch through detectors whose
 * callbacks all end in one inner GestureForwarder. That forwarder looks up the current PageView on
 * each call through getPageView. itemOf maps pager positions to groups, reversed for vertical
 * books, and firstPageOf maps groups to page indices by the adapter's expand mode. handleLinkEvent
 * runs the reverse mapping, from a page index to a group, to jump to a link target.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.view;

import android.content.Context;
import android.graphics.Point;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import jp.co.beltelio.docuworks.android.viewercomponent.exception.JNIException;

/**
 * 文書のページを並べて表示するViewPager(レイアウトの dw_viewpager)。<br>
 * タッチを現在のページの PageView へ渡し、ページが使わなかった横方向の操作だけでページをめくる。
 */
public class DocumentView extends ViewPager implements PageViewHolder, LinkEventHandler {

    /**
     * Only stored and handed out through the getter; nothing in this class calls it.
     */
    private ViewerController frameHandler;

    /**
     * Must stay declared before twoFingerDetector and motionForwarder, because field initializers
     * run in textual order and those two take it at construction.
     */
    private final GestureForwarder forwarder = new GestureForwarder();
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private final TwoFingerTapDetector twoFingerDetector = new TwoFingerTapDetector(forwarder);
    private final MotionEventForwarder motionForwarder = new MotionEventForwarder(forwarder);

    public DocumentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, forwarder);
        scaleDetector = new ScaleGestureDetector(context, forwarder);
        setOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                DocumentPagerAdapter adapter = (DocumentPagerAdapter) getAdapter();
                // Passing a null layout turns off firstPageOf's right-to-left adjustment, so in
                // mode 1 group 3 always gives page 6.
                adapter.setCurrentPage(firstPageOf(adapter, itemOf(adapter, position), null));
            }
        });
    }

    void setFrameHandler(ViewerController frameHandler) {
        this.frameHandler = frameHandler;
    }

    ViewerController getFrameHandler() {
        return frameHandler;
    }

    Point getViewCenter() {
        // Integer halves: a 1081 by 1921 view gives (540, 960).
        return new Point(getWidth() / 2, getHeight() / 2);
    }

    /** 縦書き(右から左)では位置とページ組の並びが逆になる。 */
    private static int itemOf(DocumentPagerAdapter adapter, int position) {
        // With 5 groups, position 0 maps to group 4 and position 4 to group 0.
        return adapter.isVerticalBook() ? adapter.getCount() - 1 - position : position;
    }

    /** ページ組 p の PageLayout が持つページ番号(見開きなら左側のページ)。layout が null なら先頭ページ。 */
    private static int firstPageOf(DocumentPagerAdapter adapter, int p, PageLayout layout) {
        // With no expansion or vertical expansion each group holds one page, so the group index is
        // the page index.
        if (adapter.getExpandMode() == 0 || adapter.isExpandVertical()) {
            return p;
        }
        boolean vertical = layout != null && adapter.isVerticalBook();
        if (adapter.getExpandMode() == 1) {
            // Mode 1 pairs pages 2p and 2p+1: group 3 gives 6, or 7 for a vertical book when the
            // document has more than 7 pages.
            return vertical && p * 2 + 1 < adapter.getDocument().getPageCount() ? p * 2 + 1 : p * 2;
        }
        // Mode 2 shows page 0 alone, then pairs 2p-1 and 2p: group 3 gives 5, or 6 in a vertical
        // book whose spread has a right page.
        if (p == 0) {
            return 0;
        }
        // The && stops the cast and hasRightPage from being reached when layout is null.
        return vertical && ((DoublePageView) layout).hasRightPage() ? p * 2 : p * 2 - 1;
    }

    @Override
    public PageView getPageView() {
        DocumentPagerAdapter adapter = (DocumentPagerAdapter) getAdapter();
        if (adapter == null) {
            return null;
        }
        int p = itemOf(adapter, getCurrentItem());
        // The pager keeps neighbouring pages as children, so the current one is found by matching
        // its layout index; it returns null when none matches.
        for (int i = 0; i < getChildCount(); i++) {
            // Every child is assumed to be a PageView.
            PageView pageView = (PageView) getChildAt(i);
            PageLayout layout = pageView.getPage();
            if (layout != null && layout.getIndex() == firstPageOf(adapter, p, layout)) {
                return pageView;
            }
        }
        return null;
    }

    @Override
    public boolean handleLinkEvent(LinkEvent event) throws JNIException {
        DocumentPagerAdapter adapter = (DocumentPagerAdapter) getAdapter();
        if (adapter == null) {
            return false;
        }
        int page = event.getPageNumber();
        // A document link goes to page 0 of the linked document, turned into a page index across
        // the whole adapter document. Links that are not document, page or annotation links return
        // false without moving.
        if (LinkEvent.SOURCE_DOCUMENT.equals(event.getLink())) {
            page = adapter.getDocument().getPageIndex(event.getDocument().getIndex(), 0);
        } else if (!LinkEvent.SOURCE_PAGE.equals(event.getLink())
                && !LinkEvent.SOURCE_ANNOTATION.equals(event.getLink())) {
            return false;
        }
        int p = page;
        // Inverse of firstPageOf without reversal: in mode 1 page 7 gives group 3; in mode 2 pages
        // 5 and 6 give group 3, and page 0 gives group 0.
        if (adapter.getExpandMode() == 1 && !adapter.isExpandVertical()) {
            p = page / 2;
        } else if (adapter.getExpandMode() == 2 && !adapter.isExpandVertical()) {
            p = (page + 1) / 2;
        }
        if (LinkEvent.SOURCE_ANNOTATION.equals(event.getLink())) {
            adapter.setLinkEvent(event);
        }
        setCurrentItem(itemOf(adapter, p));
        // This can still be null if the target is not yet a child; then only the adapter holds the
        // annotation event.
        PageView pageView = getPageView();
        if (pageView != null && LinkEvent.SOURCE_ANNOTATION.equals(event.getLink())) {
            pageView.setLinkEvent(event);
        }
        // The page keeps its last drawing; it is drawn again, with a search hit's highlight.
        if (pageView != null) {
            pageView.invalidate();
        }
        // Returns true once the jump is made, even when no page view was found.
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Pages take their size when they are made, so they are made again at the new size.
        post(new Runnable() {
            @Override
            public void run() {
                if (getAdapter() != null) {
                    getAdapter().notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        PageView pageView = getPageView();
        boolean taken = false;
        if (pageView != null) {
            // These detectors see the event first, so isInProgress below reflects it.
            scaleDetector.onTouchEvent(ev);
            twoFingerDetector.onTouchEvent(ev);
            motionForwarder.handleEvent(ev);
            // The page keeps the move if the gesture detector used it, a pinch is running, more
            // than one finger is down, or the page is animating.
            taken = gestureDetector.onTouchEvent(ev) || scaleDetector.isInProgress()
                    || ev.getPointerCount() > 1 || pageView.inAnimation;
        }
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        // The pager always sees the start and end of a touch, and a move only when the page did not take it.
        if (!taken || action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_CANCEL) {
            super.onTouchEvent(ev);
        }
        // Always true, even with no page view, so this view keeps getting the rest of each
        // gesture.
        return true;
    }

    /** 各ジェスチャーを現在のページへ渡す。ページが断った端のタップでページをめくる。 */
    private class GestureForwarder extends GestureDetector.SimpleOnGestureListener implements
            ScaleGestureDetector.OnScaleGestureListener, TwoFingerTapDetector.Listener,
            MotionEventForwarder.MotionListener {

        @Override
        public boolean onDown(MotionEvent e) {
            PageView p = getPageView();
            return p != null && p.onDown(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
            PageView p = getPageView();
            return p != null && p.onScroll(e1, e2, dx, dy);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
            PageView p = getPageView();
            return p != null && p.onFling(e1, e2, vx, vy);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            PageView p = getPageView();
            if (p != null) {
                p.onLongPress(e);
            }
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            PageView p = getPageView();
            return p != null && p.onDoubleTap(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            PageView p = getPageView();
            if (p != null && !p.onSingleTapConfirmed(e)) {
                // Tapping the left half goes back one pager position and the right half forward,
                // so at width 1080 a tap at x=100 gives -1. In a vertical book, with positions
                // reversed, -1 is the next group.
                setCurrentItem(getCurrentItem() + (e.getX() < getWidth() / 2 ? -1 : 1));
            }
            // Returns true even when there is no page view to ask.
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            PageView p = getPageView();
            return p != null && p.onScaleBegin(detector);
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            PageView p = getPageView();
            return p != null && p.onScale(detector);
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            PageView p = getPageView();
            if (p != null) {
                p.onScaleEnd(detector);
            }
        }

        @Override
        public boolean onTwoFingerTap(MotionEvent ev, float x1, float y1, float x2, float y2) {
            PageView p = getPageView();
            return p != null && p.onTwoFingerTap(ev, x1, y1, x2, y2);
        }

        @Override
        public boolean onMotionEvent(MotionEvent event) {
            PageView p = getPageView();
            return p != null && p.onMotionEvent(event);
        }
    }
}
