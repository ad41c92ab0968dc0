/*
 * Draws one document page, or a two-page spread, through the native document engine, and turns
 * touch gestures into zooming, scrolling, flinging and link navigation. bind attaches the engine
 * and page layout and resets the transform. onDraw then lays the page out on its first pass,
 * applies the zoom-animation or pinch matrix, renders the visible area, and draws search
 * highlights and the selection overlay on top. The pinch and zoom callbacks share the animating,
 * isPinching, pinchScale and pinchCenter fields with onDraw, and onTransformApplied re-clamps the
 * scroll position after a transform is committed. Taps on link annotations are routed to the frame
 * handler, and most gestures report a numbered event to the shared selection overlay first.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.animation.Animation;

import java.util.Observable;
import java.util.Observer;

import jp.co.beltelio.docuworks.android.viewercomponent.exception.JNIException;

/**
 * A page view that is its own listener for tap, scroll, fling, pinch, two-finger tap, animation,
 * observer, link, scale-dialog and forwarded-motion callbacks, so every input path ends in the
 * shared fields below.
 */
class PageView extends VLTBasePageView implements
        GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener, ScaleGestureDetector.OnScaleGestureListener,
        Animation.AnimationListener, Observer, LinkEventHandler, TwoFingerTapDetector.Listener,
        ScaleInputDialog.OnScaleConfirmListener, MotionEventForwarder.MotionListener {

    private static final int EVENT_ANIMATION_END = 6;
    private static final int EVENT_SCALE_BEGIN = 7;
    private static final int EVENT_SCALE_END = 8;
    private static final int EVENT_TWO_FINGER_TAP = 9;
    /**
     * Taps whose x is at most 15% of the layout width count as left-edge taps in
     * onSingleTapConfirmed; for a 600 px page that is x up to 90.
     */
    private static final float LEFT_TAP_AREA = 0.15f;
    /**
     * Taps whose x is at least 85% of the layout width count as right-edge taps; for a 600 px page
     * that is x from 510 to 600.
     */
    private static final float RIGHT_TAP_AREA = 0.85f;
    private static final int SCROLL_MARGIN = 20;
    /**
     * Factor given to zoomAnimated on a two-finger tap, so each such tap halves the current zoom.
     */
    private static final float TWO_FINGER_TAP_SCALE = 0.5f;
    private static final int EVENT_SCROLL = 3, EVENT_MOTION = 4, EVENT_FLING = 5;
    /**
     * Set by setDrawInfo and applied by onDraw only once the page is already laid out, then
     * cleared so it is restored a single time.
     */
    private DrawInfo pendingDrawInfo;
    /**
     * Pinch factor relative to the current dpi, multiplied by each detector step and reset to 1
     * when the pinch ends; steps of 1.2 then 1.5 give 1.8.
     */
    private float pinchScale = 1;
    /**
     * Pivot of the pinch matrix built in onDraw, recomputed by the layout on every onScale step.
     */
    private PointF pinchCenter = new PointF(0.0f, 0.0f);
    /**
     * Focus point of the previous scale step; onScale passes it to computeZoomFocus before storing
     * the new focus.
     */
    private PointF scaleFocus = new PointF(0.0f, 0.0f);
    /**
     * True only between an onScaleBegin that found no running animation and the matching
     * onScaleEnd; onScale and onScaleEnd do nothing while it is false.
     */
    private boolean isPinching = false;

    /**
     * Assigned in bind and used by onDraw, so bind must run before the first draw.
     */
    private DocumentEngine engine = null;
    /**
     * Receives all navigation requests from taps and links; it stays null until setFrameHandler is
     * called.
     */
    private ViewerController frameHandler = null;
    private LinkEventHandler linkEventHandler = null;
    /**
     * Pending link event, handled at the end of the next onDraw.
     */
    private LinkEvent linkEvent = null;
    private ScrollRunner scroller = new ScrollRunner();


    /**
     * The no-argument Handler posts to the looper of the thread that builds this view, so
     * handleLinkEvent's message 1 reaches the overlay as event 7 on a later loop pass instead of
     * during the draw.
     */
    private Handler overlayHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 1){
                TextSelectionController.getInstance().getOverlay().
                onEvent(7);

            }
        }
    };
    private TextSelectionController selectionController = TextSelectionController.getInstance();

    /**
     * Public flag set in beginAnimation and cleared in endAnimation around the base class
     * animation.
     */
    public boolean inAnimation = false;
    private TextSearchManager searchManager = TextSearchManager.getInstance();

    public PageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // onDraw dispatches pending link events through this field, so it reaches this class's own
        // handleLinkEvent.
        linkEventHandler = this;
    }

    /**
     * Resets the view to a fresh state for a new engine and layout: identity transform, scale 1,
     * no animation or pinch, no pending link, and scroll at the origin.
     */
    public void bind(
            DocumentEngine xdwEngine, PageLayout pageAdapter) {
        engine = xdwEngine;
        page = pageAdapter;

        // Scroll ranges are recomputed for the new layout before scrollTo(0, 0) runs.
        computeHorizontalScrollRange();
        computeVerticalScrollRange();

        transformMatrix.reset();
        pendingScale = 1.0f;

        animating = false;
        isPinching = false;
        linkEvent = null;

        pinchScale = 1.0f;

        scrollTo(0, 0);
    }

    /**
     * The draw info is not applied here; onDraw restores it on a later pass when the page is
     * already laid out.
     */
    public void setDrawInfo(DrawInfo drawInfo) {
        pendingDrawInfo = drawInfo;
    }

    /**
     * Passes the toggle to the layout and redraws; a JNIException reaches the caller before
     * invalidate, so nothing is redrawn on failure.
     */
    public void setAnnotationDisplay(boolean toggle) throws
            JNIException {
        page.updateDisplay(toggle);

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(getParent()!=null){
        DocumentView mDocumentView = (DocumentView)getParent();
        if(mDocumentView !=null){
        DocumentPagerAdapter mDocumentAdapter = (DocumentPagerAdapter)mDocumentView.getAdapter();
        boolean shouldUpdateScrollPosition = false;
        try{
            // First draw after bind: the page is laid out against the parent's height.
            if (!page.isLaidOut()) {
                page.layoutPage(mDocumentView.getHeight(), false);

                if(mDocumentView !=null){
                    boolean isRemember = mDocumentAdapter.isRememberFlag();
                    PageState state = page.getViewState();
                    // Remembered state is restored only if the adapter's remember flag is set, the
                    // saved state was not page-fit, and the saved vertical-expand mode matches the
                    // adapter's current one.
                    if (isRemember && !state.isPageFit() && mDocumentAdapter.isExpandVertical()==state.isExpandVertical()) {
                        page.applyDpi(state.getPageScale());
                        page.setStartPoint(state.getDrawStartX(),state.getDrawStartY());
                        page.setPageOrigin(state.getPageOriginX(), state.getPageOriginY());

                    // Orientation is taken from the layout size: 800x600 counts as horizontal,
                    // while 600x800 or a square counts as vertical. If it differs from the saved
                    // orientation, the layout is rescaled.
                    int clipWidth = page.getWidth();
                    int clipHeight = page.getHeight();

                    boolean isScreenHorizioal;
                    if (clipWidth > clipHeight) {
                        isScreenHorizioal = true;
                    }
                    else {
                        isScreenHorizioal = false;
                    }

                    if (state.isScreenHorizontal() != isScreenHorizioal) {
                        page.rescale();
                    }

                    // Clearing the adapter flag limits the restore to a single page.
                    mDocumentAdapter.setRememberFlag(false);

                    // Makes onTransformApplied run at the end of this draw, so scroll ranges and
                    // offsets match the restored or new layout.
                    shouldUpdateScrollPosition = true;
                    }
                }
            }
            else if(pendingDrawInfo != null){
                // Applies the pending draw info once and rebuilds the scroll ranges for it.
                page.restoreDrawInfo(pendingDrawInfo);

                computeHorizontalScrollRange();
                computeVerticalScrollRange();

                shouldUpdateScrollPosition = true;
                pendingDrawInfo = null;
            }
        }
        catch (JNIException e){
            // A failed layout or restore skips this whole frame; the canvas has not been saved
            // yet, so nothing needs undoing.
            Log.e("JNIException", e.getMessage());
            return;
        }

        try {
            if (page instanceof DoublePageView) {
                // The engine's drawing environment is sized to the layout width and height before
                // any page is rendered.
                engine.setDrawingEnv2(getContext(), page.getWidth(), page.getHeight());
            } else {
                engine.setDrawingEnv2(getContext(), page.getWidth(), page.getHeight());
            }
        } catch (JNIException e) {
            Log.e("JNIException", e.getMessage());
            return;
        }
        BaseBridge.getInstance();
        // When this static flag is set, the engine renders into its own canvas and bitmap sized to
        // the default display, and the view then copies BaseBridge.cache onto the screen below.
        if(BaseBridge.mUseSkiaPortWithoutOSSkiaSymbols){
            try{
                Context context = getContext();
                Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
                engine.createCanvasAndBitmap(display.getWidth(), display.getHeight());
            }catch(JNIException e){
                Log.e("JNIException", e.getMessage());
                return;
            }
        }
        // This save is paired with the restore after the overlays are drawn.
        canvas.save();

        // View drawing already offsets the canvas by the negative scroll, so this translation
        // cancels it and the page is drawn in fixed view coordinates.
        canvas.translate(getScrollX(), getScrollY());

        PointF startPoint = page.getStartPoint();
        Animation animation = getAnimation();
        // The scale starts at 1 and is replaced by the zoom animation's current x scale, or by
        // pinchScale while a pinch is in progress.
        pendingScale = 1.0f;
        if(animation != null && animation instanceof ZoomAnimation){
            pendingScale = ((ZoomAnimation)animation).getCurrentScaleX();
            transformMatrix.set(((ZoomAnimation)animation).getMatrix());
        }
        else if(animating){
            // During a pinch the transform is a plain scale by pinchScale about pinchCenter.
            Matrix pinchMatrix = new Matrix();
            pinchMatrix.setScale(pinchScale, pinchScale, pinchCenter.x, pinchCenter.y);
            transformMatrix.set(pinchMatrix);
            pendingScale = pinchScale;
        }
        // The zoom or pinch transform is pre-concatenated, so it acts in page space before the
        // existing canvas matrix.
        Matrix currMatrix = canvas.getMatrix();
        currMatrix.preConcat(transformMatrix);
        canvas.setMatrix(currMatrix);

        float pageOffsetX = 0.0f;
        float pageOffsetY = 0.0f;

        // While zooming or pinching, the drawn region is shifted so the scaled page does not leave
        // a gap at the view edge.
        if((animation != null && animation instanceof ZoomAnimation)
            || animating){
            PointF translatedAndScaledStartPoint = page.mapPoint(currMatrix, startPoint);
            // If the mapped start point minus the scaled origin is at most 0, the offset follows
            // the start point. Example: mapped x 30, origin 50, scale 2 gives 30-100 <= 0, so the
            // offset is 15; a mapped x of 150 gives 50 > 0, so the offset is the origin, 50.
            if(translatedAndScaledStartPoint.x - page.getPageOrigin().x * pendingScale <= 0){
                pageOffsetX = translatedAndScaledStartPoint.x/pendingScale;
            }
            else{
                pageOffsetX = page.getPageOrigin().x;
            }
            if(translatedAndScaledStartPoint.y - page.getPageOrigin().y * pendingScale <= 0){
                pageOffsetY = translatedAndScaledStartPoint.y/pendingScale;
            }
            else{
                pageOffsetY = page.getPageOrigin().y;
            }
            // Build.VERSION.SDK is parsed as an integer. On level 11 or later the view keeps
            // invalidating itself during the animation so every frame is redrawn.
            if (Integer.valueOf(Build.VERSION.SDK).intValue() >= 11) {
                invalidate();
            }
        }

        // The canvas moves to the start point less the offset; the translation is reversed before
        // the overlays are drawn.
        canvas.translate(startPoint.x - pageOffsetX, startPoint.y - pageOffsetY);

        float visibleWidth;
        float visibleHeight;
        try{
            // Visible width and height depend on the offset just computed, so they must be read
            // after it.
            visibleWidth = page.getVisibleWidth(pageOffsetX);
            visibleHeight = page.getVisibleHeight(pageOffsetY);
        }
        catch(JNIException e){
            Log.e("JNIException", e.getMessage());
            return;
        }

        try {
            // Two-page layouts are drawn with the left and right page indices, and single layouts
            // with one page index. Each case has a matrix-taking variant for the display-sized
            // bitmap path.
            if (page instanceof DoublePageView) {
                int rightDocIndex;
                int rightPageIndex;
                // When hasRightPage is true the right page comes from the double page. Otherwise
                // both sides name the same page.
                if(((DoublePageView)page).hasRightPage()){
                     rightDocIndex = ((DoublePageView)page).getRightDocIndex();
                     rightPageIndex = ((DoublePageView)page).getRightPageIndex();
                }else{
                    rightDocIndex = page.getPage().getDocIndex();
                     rightPageIndex = page.getPage().getPageIndex();
                }
                BaseBridge.getInstance();
                if(BaseBridge.mUseSkiaPortWithoutOSSkiaSymbols){
                    // The Ex variants receive the nine values of the full current canvas matrix,
                    // because they render into the engine's bitmap, not onto this canvas.
                    float[] mat = new float[9];
                    canvas.getMatrix().getValues(mat);

                    // The source corner is origin minus offset. The height argument is canvas
                    // height plus visible height minus parent height. The centre argument is
                    // origin minus offset plus screen centre minus start point: origin (100,40),
                    // offset 0, centre (400,300) and start (20,10) give (480,330).
                    engine.drawDoublePageEx(canvas,
                        page.getPage().getDocIndex(), page.getPage().getPageIndex(), rightDocIndex, rightPageIndex,
                        page.getCurrentDpi(), page.getBackgroundColor(),
                        page.getPageOrigin().x - pageOffsetX,
                        page.getPageOrigin().y - pageOffsetY,
                        visibleWidth, canvas.getHeight() + visibleHeight
                                - mDocumentView.getHeight(),
                        page.getPageOrigin().x - pageOffsetX
                                + page.getScreenCenter().x
                                - page.getStartPoint().x,
                        page.getPageOrigin().y - pageOffsetY
                                + page.getScreenCenter().y
                                - page.getStartPoint().y,
                        mat[0],
                        mat[1],
                        mat[2],
                        mat[3],
                        mat[4],
                        mat[5],
                        mat[6],
                        mat[7],
                        mat[8]);
                    // The cached bitmap is drawn with an identity matrix inside its own
                    // save/restore, so it lands at view pixel (0,0) without the page transform set
                    // above.
                    canvas.save();
                    Matrix mtx = new Matrix();
                    canvas.setMatrix(mtx);

                    BaseBridge.getInstance();
                    canvas.drawBitmap(BaseBridge.cache,0,0,null);

                    canvas.restore();
                }else{
                    // Without the bitmap path, the engine draws straight onto the transformed
                    // canvas with the same region and centre arguments.
                    engine.drawDoublePage(canvas,
                        page.getPage().getDocIndex(), page.getPage().getPageIndex(), rightDocIndex, rightPageIndex,
                        page.getCurrentDpi(), page.getBackgroundColor(),
                        page.getPageOrigin().x - pageOffsetX,
                        page.getPageOrigin().y - pageOffsetY,
                        visibleWidth, canvas.getHeight() + visibleHeight
                                - mDocumentView.getHeight(),
                        page.getPageOrigin().x - pageOffsetX
                                + page.getScreenCenter().x
                                - page.getStartPoint().x,
                        page.getPageOrigin().y - pageOffsetY
                                + page.getScreenCenter().y
                                - page.getStartPoint().y);
                }
            } else {
                BaseBridge.getInstance();
                if(BaseBridge.mUseSkiaPortWithoutOSSkiaSymbols){
                    float[] mat = new float[9];
                    canvas.getMatrix().getValues(mat);

                    engine.drawPageEx(canvas,
                        page.getPage().getDocIndex(), page.getPage().getPageIndex(),
                        page.getCurrentDpi(), page.getBackgroundColor(),
                        page.getPageOrigin().x - pageOffsetX,
                        page.getPageOrigin().y - pageOffsetY,
                        visibleWidth, canvas.getHeight() + visibleHeight
                                - mDocumentView.getHeight(),
                        page.getPageOrigin().x - pageOffsetX
                                + page.getScreenCenter().x
                                - page.getStartPoint().x,
                        page.getPageOrigin().y - pageOffsetY
                                + page.getScreenCenter().y
                                - page.getStartPoint().y,
                        mat[0],
                        mat[1],
                        mat[2],
                        mat[3],
                        mat[4],
                        mat[5],
                        mat[6],
                        mat[7],
                        mat[8]);
                    canvas.save();
                    Matrix mtx = new Matrix();
                    canvas.setMatrix(mtx);

                    BaseBridge.getInstance();
                    canvas.drawBitmap(BaseBridge.cache,0,0,null);

                    canvas.restore();
                }else{
                    engine.drawPage(canvas,page.getPage().getDocIndex(), page.getPage().getPageIndex(),
                        page.getCurrentDpi(), page.getBackgroundColor(),
                        page.getPageOrigin().x - pageOffsetX,
                        page.getPageOrigin().y - pageOffsetY,
                        visibleWidth, canvas.getHeight() + visibleHeight
                                - mDocumentView.getHeight(),
                        page.getPageOrigin().x - pageOffsetX
                                + page.getScreenCenter().x
                                - page.getStartPoint().x,
                        page.getPageOrigin().y - pageOffsetY
                                + page.getScreenCenter().y
                                - page.getStartPoint().y);
                }
            }
        }
        catch (JNIException e) {
            Log.e("JNIException", e.getMessage());
            return;
        }

        // The offsets used for this frame are kept in the inherited fields.
        offsetX = pageOffsetX;
        offsetY = pageOffsetY;
        // Undoing the start-point translation leaves only the scroll and zoom transform, so
        // highlights and the selection overlay draw in view coordinates scaled with the page.
        canvas.translate(pageOffsetX - startPoint.x, pageOffsetY - startPoint.y);
        searchManager.getHighlighter().draw(canvas, this);
        selectionController.getOverlay().draw(canvas, this);
        canvas.restore();

        // After the restore, the page rectangle is drawn in the plain scrolled canvas coordinates.
        canvas.drawRect(page.getPageRect(), page.getPaint());

        // A pending link is handled once, after the page is on screen. Its page number is set to
        // -1 on success and on failure, so a later draw does not handle it again.
        if(linkEvent !=null && linkEvent.getPageNumber() != -1){
            try{
                linkEventHandler.handleLinkEvent(linkEvent);
            }catch(JNIException e){
                linkEvent.setPageNumber(-1);
                Log.e("JNIException", e.getMessage());
                return;
            }
            linkEvent.setPageNumber(-1);
            linkEvent = null;
        }

        // Set only by the layout or draw-info restore above.
        if (shouldUpdateScrollPosition) {
            onTransformApplied();
        }
    }
    }
    }

    @Override
    public boolean onTwoFingerTap(MotionEvent e, float x1f, float y1f, float x2f,
            float y2f) {
        if(!isAnimating()){
            // Nothing happens at or below the minimum dpi, so zooming out cannot go past it.
            if(page.getCurrentDpi() <= page.getMinDpi()){
                return true;
            }
            else{
                selectionController.getOverlay().onEvent(9);
            }
            // Setting animating blocks other gestures until the zoom finishes; on failure it is
            // cleared again so later gestures are not blocked.
            animating = true;
            PointF first = new PointF(x1f, y1f);
            PointF second = new PointF(x2f, y2f);
            PointF mid = midpoint(first, second);
            try{
                page.zoomAnimated(mid, TWO_FINGER_TAP_SCALE, this);
            }
            catch(JNIException je){
                Log.e("JNIException", je.getMessage());
                animating = false;
                return true;
            }

            invalidate();
            return false;
        }
        return true;
    }

    /**
     * The observer callback may arrive off the UI thread, so it uses postInvalidate. It is skipped
     * for a null argument, during an animation, or when the view has no parent or adapter.
     */
    public synchronized void update(Observable observable, Object paramObject) {
        if (paramObject != null && animating != true) {
            DocumentView mDocumentView = (DocumentView)getParent();
            if(mDocumentView != null){
                DocumentPagerAdapter mDocumentAdapter = (DocumentPagerAdapter)mDocumentView.getAdapter();
                if(mDocumentAdapter != null){
                    postInvalidate();
                }
            }
        }
    }

    public void onAnimationStart(Animation animation) {
        super.onAnimationStart();
    }

    public void onAnimationRepeat(Animation animation) {
    }

    /**
     * Detaches any finished animation. A finished ZoomAnimation is also committed with
     * applyTransform before the overlay is told; a commit error is only logged.
     */
    public void onAnimationEnd(Animation animation) {
        if (animation != null) {
            super.onAnimationEnd();
            setAnimation(null);
        }
        if (animation instanceof ZoomAnimation) {
            try {
                applyTransform();
                selectionController.getOverlay().onEvent(10);
            } catch (JNIException e) {
                Log.e("JNIException", e.getMessage());
            }
        }
    }

    /**
     * A pinch starts only when no animation is running, and it takes the first focus point. It
     * always returns true, so the detector keeps sending steps; steps while isPinching is false
     * are ignored.
     */
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        if (!isAnimating()) {
            animating = true;
            isPinching = true;

            selectionController.getOverlay().onEvent(7);

            scaleFocus.x = detector.getFocusX();
            scaleFocus.y = detector.getFocusY();
        }

        return true;
    }

    public boolean onScale(ScaleGestureDetector detector) {
        boolean result = true;

        if (isPinching) {
            // The combined scale is clamped so current dpi times pinchScale stays within [min,
            // max]. Example: at 100 dpi with max 400, an accumulated 5 becomes 4.
            pinchScale *= detector.getScaleFactor();
            if (page.getCurrentDpi() * pinchScale > page.getMaxDpi()) {
                pinchScale = page.getMaxDpi() / page.getCurrentDpi();
            }
            if (page.getCurrentDpi() * pinchScale < page.getMinDpi()) {
                pinchScale = page.getMinDpi() / page.getCurrentDpi();
            }

            // The pivot comes from the previous step's focus, and the current focus is stored
            // afterwards for the next step.
            try {
                pinchCenter = page.computeZoomFocus(scaleFocus, pinchScale);
            }catch (JNIException e) {
                Log.e("JNIException", e.getMessage());
                return false;
            }
            scaleFocus.x = detector.getFocusX();
            scaleFocus.y = detector.getFocusY();

            postInvalidate();
        }

        return result;
    }

    /**
     * Commits the pinch as a real transform, then resets isPinching and pinchScale whether the
     * commit worked or not, so onDraw stops applying the pinch matrix.
     */
    public void onScaleEnd(ScaleGestureDetector detector) {
        if (isPinching) {
            try {
                applyTransform();
                selectionController.getOverlay().onEvent(8);
            } catch (JNIException e) {
                Log.e("JNIException", e.getMessage());
                isPinching = false;
                pinchScale = 1;
                return;
            }
            isPinching = false;
            pinchScale = 1;
        }
    }

    /**
     * Zooms in 2x about the tap point, unless the page is already at or above the maximum dpi or
     * an animation is running. It returns false only when the zoom fails to start.
     */
    public boolean onDoubleTap(MotionEvent e) {
        if(!isAnimating()){
            if(page.getCurrentDpi() >= page.getMaxDpi()){
                return true;
            }

            animating = true;
            selectionController.getOverlay().onEvent(1);

            PointF zoomPoint = new PointF(e.getX(), e.getY());
            try {
                page.zoomAnimated(zoomPoint, 2.0f, this);
            }
            catch (JNIException ex) {
                Log.e("JNIException", ex.getMessage());
                animating = false;
                return false;
            }
            invalidate();
        }
        return true;
    }

    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    /**
     * Handles a confirmed single tap: link annotations first, then the left or right edge strips,
     * otherwise the central area. Taps during an animation are ignored and reported as consumed.
     */
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if(!isAnimating()){
        try {
            DocumentView mDocumentView = (DocumentView)getParent();
            if(mDocumentView == null)
                return true;
            DocumentPagerAdapter mDocumentAdapter = (DocumentPagerAdapter)mDocumentView.getAdapter();
            if(mDocumentAdapter == null)
                return true;
            selectionController.getOverlay().onEvent(0);
            LinkAnnotation annotation = null;
            float x;
            float y;

            // Converts the tap into page coordinates. At page-fit dpi only the layout offsets are
            // subtracted. Otherwise the page origin is added and the page's left or top bound,
            // times current dpi / 2540.0f, is removed. Example: a tap at x 200 with origin 300 and
            // bound 0 gives 500 minus the horizontal offset.
            if (page.getCurrentDpi()
                    == page.getPageFitDpi()) {
                x = e.getX() - page.getHorizontalOffset();
                y = e.getY() - page.getVerticalOffset();
            }
            else {
                x = (e.getX() + page.getPageOrigin().x
                            - page.getPage().getBoundLeft()
                            * page.getCurrentDpi() / 2540.0f)
                            - page.getHorizontalOffset();
                y = (e.getY() + page.getPageOrigin().y
                            - page.getPage().getBoundTop()
                            * page.getCurrentDpi() / 2540.0f)
                            - page.getVerticalOffset();
            }

            // Layout index mapped by the adapter's expand mode: mode 1 uses index/2, mode 2 uses
            // (index+1)/2, and other modes keep the index. Index 5 gives 2 in mode 1 and 3 in mode
            // 2.
            int toA= page.getIndex();
            if(mDocumentAdapter.getExpandMode() == 1)
                toA= page.getIndex() / 2;
            else if(mDocumentAdapter.getExpandMode() == 2)
                toA= (page.getIndex() + 1) / 2;

            annotation = page.findLinkAnnotationAt(x, y);

            // A link is followed only if the page allows editing; the link is stored on the layout
            // before routing.
            if (annotation != null && page.getPage().canEdit()) {
                postInvalidate();

                page.setLinkAnno(annotation);

                handleLinkAnnotation(annotation);

                return true;
            }

            // Left strip: if the page fits width, is at annotation fit, or is already at its left
            // edge, the tap returns false (unconsumed), except on the end page checked here, where
            // it is consumed.
            if(e.getX() >= 0f && e.getX() <= (page.getWidth() * LEFT_TAP_AREA)){
                if(page.isFitWidth()
                        || page.isAtAnnoFit()
                        || page.getPageOrigin().x <= 0
                        ){
                    if(mDocumentAdapter.isVerticalBook()){
                        if(toA!= mDocumentAdapter.getCount()-1){
                            return false;
                        }
                    }else{
                        if(page.getIndex()!=0){
                            return false;
                        }
                    }
                }
                else{
                    // Otherwise the left-strip tap scrolls horizontally back to scrollX 0.
                    scroller.startScroll(getScrollX(), getScrollY(), -getScrollX(), 0);
                    }
            }
            else if(e.getX() <= page.getWidth() && e.getX() >= (page.getWidth() * RIGHT_TAP_AREA) ) {
                if(page.isFitWidth()
                        || page.isAtAnnoFit()
                        || page.getPageOrigin().x + getPage().getWidth() >= getPage().getCurrentPageWidth()
                        ){

                    if(mDocumentAdapter.isVerticalBook()){
                        if(page.getIndex() !=0){
                            return false;
                        }
                    }else{
                        if(toA != mDocumentAdapter.getCount()-1){
                            return false;
                        }
                    }
                }
                else{
                    // Scrolls to the right end of the range: range 1500, width 600 and scrollX 300
                    // give dx 600, ending at 900.
                    int dx = scrollRangeX - page.getWidth() - getScrollX();
                    scroller.startScroll(getScrollX(), getScrollY(), dx, 0);
                }
            }
            else {
                // A tap in the central area calls goToPage(3) and then selectAll on the frame
                // handler.
                frameHandler.goToPage(3);
                frameHandler.selectAll();
            }
        }
        catch(JNIException e1){
            Log.e("JNIException", e1.getMessage());
            return true;
        }}

        return true;
       }

    /**
     * Routes a tapped link annotation by its link-to value: -1 and 1 and 3 pass a message or path
     * to setItemText, 2 opens the URL string, and 4 passes the mail-address string to setSavePath.
     * Value 0 handles page and title jumps, and any other value does nothing.
     */
    private void handleLinkAnnotation(
            LinkAnnotation annotation) throws JNIException {

        int linkType = annotation.getAnnotationKind();

        int goValue = annotation.getLinkTo();

        int attr = annotation.getLinkToAnnoAttribute();

        DocumentView mDocumentView = (DocumentView)getParent();
        DocumentPagerAdapter mDocumentAdapter = (DocumentPagerAdapter)mDocumentView.getAdapter();

        switch (goValue) {
            case -1:

                frameHandler.setItemText(-1, null, 0);
                break;
            // Link kind 0 is a page jump, handled differently in a MultiDocument binder and in a
            // single document, by attribute 0, 1 or 2. A kind that is neither 0 nor 1 reports
            // setItemText(-1, null, 1).
            case 0: {
                int pageNumber = 0;
                switch (linkType) {
                    case 0:
                        pageNumber = annotation.getLinkToPageNum();

                        String sheafName;
                        int isMulti = 0;
                        // In a binder, attribute 0 takes the inside-link file name and marks the
                        // jump as multi. A page number of 0 only reports the name, attribute 1
                        // jumps within the binder, and attribute 2 uses the sheaf name without the
                        // multi mark.
                        if(mDocumentAdapter.getDocument() instanceof MultiDocument){
                            switch(attr){
                                case 0:
                                    {
                                    sheafName = annotation.getFileNameForLinkAnnoInside();
                                    isMulti = 1;
                                    if (pageNumber == 0) {
                                        frameHandler.setItemText(5, sheafName, 0);
                                        }
                                    else {
                                        jumpToBinderPage(pageNumber, sheafName, isMulti);
                                    }
                                    break;
                                }
                                case 1:
                                    jumpInBinder(pageNumber);
                                    break;
                                case 2:
                                    sheafName = annotation.getSheafnameString();
                                    jumpToBinderPage(pageNumber, sheafName, isMulti);
                                    break;
                            }
                        }
                        else{
                            // In a single document, attribute 0 jumps directly, while attributes 1
                            // and 2 are passed to setItemText as codes 8 and 9 with the page
                            // number.
                            switch(attr){
                                case 0:
                                    jumpInDocument(pageNumber);
                                    break;
                                case 1:
                                    frameHandler.setItemText(8, null, pageNumber);
                                    break;
                                case 2:
                                    sheafName = annotation.getSheafnameString();
                                    frameHandler.setItemText(9, sheafName, pageNumber);
                                    break;
                            }
                        }
                        break;
                    // Kind 1 looks for the first LinkAnnotation in the document whose text equals
                    // the jump title and uses its page. If none matches, page 1 is used before
                    // showAnnotation is called.
                    case 1:
                        String annoTitle = annotation.getLinkJumpTitleString();
                        boolean isFind = false;
                        for(int i=0; i<mDocumentAdapter.getDocument().getAnnotations().size(); i++){
                            if(mDocumentAdapter.getDocument().getAnnotations().get(i) instanceof LinkAnnotation){
                                if(annoTitle.equals((
                                ((LinkAnnotation)mDocumentAdapter.getDocument().getAnnotations().get(i)).getAnnotText()))){
                                    pageNumber=((LinkAnnotation)mDocumentAdapter.getDocument().getAnnotations().get(i)).getPageCheck();
                                    isFind=true;
                                    break;
                                }
                            }
                        }
                        if(!isFind){
                            pageNumber = 1;
                        }
                        frameHandler.showAnnotation(4, pageNumber, annoTitle);
                        break;
                    default:
                        frameHandler.setItemText(-1, null, 1);
                }
                break;
            }
            case 1:

                frameHandler.setItemText(-1, annotation.getLinkXDWPath(), 0);
                break;
            case 2: {

                String url = annotation.getUrlString();

                frameHandler.open(url);
                break;
            }
            case 3:

                frameHandler.setItemText(-1, annotation.getOtherFilePathString(), 0);
                break;
            case 4: {
                String path = annotation.getMailaddressString();
                frameHandler.setSavePath(path);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Turns a page inside the named binder document into a binder-wide page. The loop adds up the
     * page counts of the documents before the one whose page label at index i equals sheafName.
     */
    private void jumpToBinderPage(
            int pageNumber, String sheafName, int isMulti) throws JNIException {
        int toPage = pageNumber;
        DocumentView mDocumentView = (DocumentView)getParent();
        DocumentPagerAdapter mDocumentAdapter = (DocumentPagerAdapter)mDocumentView.getAdapter();

        // page offset of the current document inside the binder
        int j = 0;
        // A page number of 0 skips the search and only reports the sheaf name. With no documents
        // in the binder, the loop does not run and nothing is reported.
        if(toPage != 0){
            int k = ((MultiDocument)mDocumentAdapter.getDocument()).getDocumentCount();
                for (int i = 0; i < k; i++) {
                    if (sheafName.equals(mDocumentAdapter.getDocument().getPageLabel(i))) {
                        int displayPage = toPage;
                        // An empty matching document reports page 1 with the requested page as the
                        // display page.
                        if (0 == ((MultiDocument)mDocumentAdapter.getDocument()).getDocument(
                                i).getPageCount()) {
                            frameHandler.addAnnotation(1, displayPage, sheafName, isMulti);
                        }
                        else if (toPage > ((MultiDocument)mDocumentAdapter.getDocument()).getDocument(
                                i).getPageCount()) {
                            // A page past the document's end is clamped to its last page. Example:
                            // counts 3 and 5, match on the second, page 7 gives 3+5 = 8, while the
                            // display page stays 7.
                            if ((0 != ((MultiDocument)mDocumentAdapter.getDocument()).getDocument(
                                    i).getPageCount()))
                                toPage = ((MultiDocument)mDocumentAdapter.getDocument()).getDocument(
                                        i).getPageCount();


                            frameHandler.addAnnotation(j + toPage, displayPage, sheafName, isMulti);
                        }
                        else {
                            frameHandler.addAnnotation(j + toPage, displayPage, sheafName, isMulti);
                        }
                        return;
                    }
                    else {
                        j += ((MultiDocument)mDocumentAdapter.getDocument()).getDocument(
                                i).getPageCount();
                        // If the last document does not match either, page 1 is reported with the
                        // requested page.
                        if (i == (k - 1)) {
                            frameHandler.addAnnotation(1, toPage, sheafName, isMulti);
                            return;
                        }
                    }
                }
                return;
        }
        frameHandler.setItemText(5, sheafName, 0);
    }

    /**
     * Page 0 is reported with code 7, and any other page is shown with code 1.
     */
    private void jumpInBinder(
            int pageNumber) throws JNIException {
        if (pageNumber == 0) {
            frameHandler.setItemText(7, null, pageNumber);
        }
        else {
            frameHandler.showAnnotation(1, pageNumber, null);
        }
    }

    /**
     * Same pattern for a single document: code 6 for page 0, and code 3 for any other page.
     */
    private void jumpInDocument(int pageNumber) {
        if (pageNumber == 0) {
            frameHandler.setItemText(6, null, pageNumber);
        }
        else {
            frameHandler.showAnnotation(3, pageNumber, null);
        }
    }

    /**
     * Any new touch stops a running scroll or fling right away.
     */
    public boolean onDown(MotionEvent e) {
        scroller.forceStop(true);
        return true;
    }

    /**
     * Tries to start a text selection at the press point; frameHandler.rotateLeft is called only
     * when the selection starts.
     */
    public void onLongPress(MotionEvent e) {
        boolean result = selectionController.beginSelection(this, e.getX(), e.getY());
        if(result){
            frameHandler.rotateLeft();
        }
    }

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
        if(isAnimating()){
            return true;
        }

        // The overlay can consume the fling: when event 5 returns true, no scroll happens.
        boolean result = selectionController.getOverlay().onEvent(5);

        if (result){
            return true;
        }

        // shouldFling decides from the fit mode and scroll edges; a scroller error is logged but
        // the fling is still reported as consumed.
        if (shouldFling(e1, e2, velocityX, velocityY))
        {
            result = true;
            try {
                scroller.fling(velocityX, velocityY);
            }
            catch (JNIException e)
            {
                Log.e("JNIException", e.getMessage());
            }
        }
        else
        {
            result = false;
        }

        return result;
    }

    public void onShowPress(MotionEvent e) {
    }

    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {
        boolean consumed = true;
        if(isAnimating()){
            return consumed;
        }

        // While a programmatic scroll or fling is running, drags are swallowed.
        if(scroller.isScrolling()){
            return consumed;
        }
        selectionController.getOverlay().onEvent(3);
        // GestureDetector distances are the previous position minus the current one, so they are
        // negated to give finger movement. A drag that extends a selection does not scroll.
        if(
                selectionController.extendSelection(e1.getX(), e1.getY(), -distanceX, -distanceY)){
            return consumed;
        }

        // Vertical movement is always applied; horizontal movement only when
        // shouldScrollHorizontally allows it, otherwise the drag returns false.
        scrollBy(0, (int)distanceY);

        if (!shouldScrollHorizontally(distanceX))
        {
            consumed = false;
        }
        else
        {
            scrollBy((int)distanceX, 0);
        }

        return consumed;
    }

    /**
     * Every forwarded motion event reports event 4 to the overlay and is consumed.
     */
    @Override
    public boolean onMotionEvent(MotionEvent event) {
        selectionController.getOverlay().onEvent(4);
        return true;
    }

    @Override
    protected void beginAnimation() {
        super.beginAnimation();
        inAnimation = true;
        selectionController.getOverlay().onEvent(13);
    }

    @Override
    protected void endAnimation() {
        super.endAnimation();
        inAnimation = false;
        selectionController.getOverlay().onEvent(6);
    }

    /**
     * After a committed zoom or restore, rebuilds the scroll ranges and turns the layout's start
     * point and page origin into a scroll position with a 5 px margin. Fit-width pages just scroll
     * to the origin.
     */
    @Override
    public void onTransformApplied() {
        computeHorizontalScrollRange();
        computeVerticalScrollRange();

        if (page.isFitWidth()) {
            scrollTo(0, 0);
        }
        else {
            float pageLeft = page.getPageOrigin().x;
            float pageTop = page.getPageOrigin().y;

            float screenLeft = page.getStartPoint().x;
            float screenTop = page.getStartPoint().y;

            // On each axis the larger of origin and start absorbs the other, so at most one stays
            // non-zero. Origin 120 and start 30 give origin 90, start 0; origin 10 and start 50
            // give start 40, origin 0.
            if (pageLeft >= screenLeft) {
                pageLeft -= screenLeft;
                screenLeft = 0.0f;

                if (pageLeft < 0) {
                    screenLeft = -pageLeft;
                    pageLeft = 0.0f;
                }
            }
            else {
                screenLeft -= pageLeft;
                pageLeft = 0.0f;

                if (screenLeft < 0) {
                    pageLeft = -screenLeft;
                    screenLeft = 0.0f;
                }
            }

            if (pageTop >= screenTop) {
                pageTop -= screenTop;
                screenTop = 0.0f;

                if (pageTop < 0) {
                    screenTop = -pageTop;
                    pageTop = 0.0f;
                }
            }
            else {
                screenTop -= pageTop;
                pageTop = 0.0f;

                if (screenTop < 0) {
                    pageTop = -screenTop;
                    screenTop = 0.0f;
                }
            }

            float h = 0;
            float v = 0;

            float pageWidth = 0;
            float pageHeight = 0;

            try{
                pageWidth = page.getCurrentPageWidth();
                pageHeight = page.getCurrentPageHeight();
            }
            catch(JNIException e){
                Log.e("JNIException", e.getMessage());
                return;
            }

            float screenWidth = page.getWidth();
            float screenHeight = page.getHeight();

            // A page narrower than the view is centred with origin 0. View 600 and page 594 give w
            // = 6, start 3, and h = 5 - 3 = 2.
            float w = screenWidth - pageWidth;
            float l = screenHeight - pageHeight;
            if (w > 0) {
                screenLeft = w / 2;
                pageLeft = 0;
                h = 0;

                if (screenLeft < 5) {
                    h = 5 - screenLeft;
                }
            }
            else {
                // For a wider page, a positive origin becomes a scroll of origin + 5; otherwise a
                // start under 5 is padded up to 5.
                if (pageLeft > 0) {
                    h = pageLeft + 5;
                }
                else if (screenLeft < 5) {
                    h = 5 - screenLeft;
                }
            }

            if (l > 0) {
                screenTop = l / 2;
                pageTop = 0;
                v = 0;

                if (screenTop < 5) {
                    v = 5 - screenTop;
                }
            }
            else {
                if (pageTop > 0) {
                    v = pageTop + 5;
                }
                else if (screenTop < 5) {
                    v = 5 - screenTop;
                }
            }

            // The normalized start and origin are written back before scrolling, so the layout and
            // scroll position stay consistent.
            page.setStartPoint(screenLeft, screenTop);
            page.setPageOrigin(pageLeft, pageTop);

            scrollTo((int)h, (int)v);
        }
    }

    @Override
    public boolean handleLinkEvent(LinkEvent event) throws JNIException {
        DocumentView mDocumentView = (DocumentView)getParent();
        DocumentPagerAdapter mDocumentAdapter = (DocumentPagerAdapter)mDocumentView.getAdapter();

        if(event.getLink().equals("linkfrompage")) {
            return true;
        }
        else if(event.getLink().equals("linkfromannotation")){
            overlayHandler.sendEmptyMessage(1);

            Annotation anno = event.getAnnotation();
            NotePadTextAnnotation tmp = new NotePadTextAnnotation();

            // The source annotation is copied into a fresh note object, so the layout's adjustment
            // works on the copy.
            copyAnnotation(tmp, anno);
            int left = getPage().getIndex();
            int right = -1;

            tmp = getPage().adjustNotePadText(tmp, anno, left, right
                            ,mDocumentAdapter.isVerticalBook());

            // Fit dpi for the note. If the current dpi is nearly equal to it, the view only
            // scrolls: a note centre x of 900 in a 600 px view gives a target of 605, and the
            // scroll moves by 605 - scrollX.
            float fit = page.computeAnnoFitDpi(tmp);

            PointF notePadCenter = page.getAnnoPageCenter(tmp);
            float oldDPI = page.getCurrentDpi();
            if(NumberUtils.isNearlyEqual(fit,oldDPI)){
                PointF offset = new PointF(notePadCenter.x - page.getWidth() / 2.0f + 5, notePadCenter.y - page.getHeight() / 2.0f + 5);
                scroller.startScroll(getScrollX(),getScrollY(),(int)offset.x - getScrollX(), (int)offset.y - getScrollY());
            }
            else{
                // Otherwise it zooms about the note centre in view coordinates by fit/current; fit
                // 300 at 150 dpi gives a factor of 2.
                PointF offset = new PointF(notePadCenter.x - page.getPageOrigin().x + page.getStartPoint().x, notePadCenter.y - page.getPageOrigin().y + page.getStartPoint().y);
                page.zoomAnimated(offset,fit/page.getCurrentDpi(), this);
            }
            return true;
        }

        return false;
    }

    /**
     * Copies color, text, position, size, index and page into the note; any other field of the
     * target keeps its value.
     */
    private void copyAnnotation(NotePadTextAnnotation tmp, Annotation anno) {
        tmp.setAnnotationColor(anno.getAnnotationColor());
        tmp.setAnnotText(anno.getAnnotText());

        tmp.setAnnoX(anno.getX());
        tmp.setAnnoY(anno.getY());

        tmp.setHeight(anno.getHeight());
        tmp.setIndex(anno.getIndex());
        tmp.setPageCheck(anno.getPageCheck());
        tmp.setWidth(anno.getWidth());
    }

    /**
     * Decides whether a drag's horizontal part scrolls the page. The answer is false in fit-width
     * or annotation-fit mode, when the page plus 10 px fits in the view, or when the width cannot
     * be read.
     */
    private boolean shouldScrollHorizontally(float camera) {
        boolean result = false;
        if (!page.isFitWidth()
                && !page.isAtAnnoFit()) {
            try{
                if (page.getCurrentPageWidth() + 10.0f <= page.getWidth()) {
                    return result;
                }
            }
            catch(JNIException e)
            {
                Log.e("JNIException", e.getMessage());
                return result;
            }

            DocumentView parent = (DocumentView)getParent();
            int offset = parent.getWidth() + parent.getPageMargin();
            int item = parent.getCurrentItem();

            // This page must sit exactly in place in the parent pager. With width 600, margin 20
            // and item 2, the parent scrollX must be 1240.
            int scrollXParent = parent.getScrollX() - offset * item;

            // Movement past either end of the range is refused: left of scrollX 0, or right of the
            // range minus the width.
            if (scrollXParent == 0) {
                if (getScrollX() <= 0 && camera < 0) {
                    result = false;
                }
                else if (getScrollX() >= (scrollRangeX - page.getWidth())
                        && camera > 0) {
                    result = false;
                }
                else {
                    result = true;
                }
            }
        }

        return result;
    }

    /**
     * Vertical-dominant flings are always allowed outside the fit modes. Horizontal ones are
     * refused at the left edge when the finger moves right, and at the right edge when it moves
     * left.
     */
    private boolean shouldFling(MotionEvent e1, MotionEvent e2,
            float velocityX, float velocityY) {
        boolean result = false;
        if (!page.isFitWidth()
                && !page.isAtAnnoFit()) {
            if (Math.abs(velocityX) > Math.abs(velocityY)) {
                boolean left = (e1.getX() - e2.getX()) < 0;

                if (getScrollX() <= 0 && left) {
                    result = false;
                }
                else if (getScrollX() >= (scrollRangeX - page.getWidth())
                        && (e1.getX() - e2.getX()) > 0) {
                    result = false;
                }
                else {
                    result = true;
                }
            }
            else {
                result = true;
            }
        }
        return result;
    }

    /**
     * Must be set before any tap, long press or link is handled, because those paths call it
     * without a null check.
     */
    public void setFrameHandler(ViewerController frame) {
        frameHandler = frame;
    }

    /**
     * Stored only; the event is handled at the end of the next onDraw if its page number is not
     * -1.
     */
    public void setLinkEvent(LinkEvent event) {
        linkEvent = event;
    }

    /**
     * The dialog value is treated as a target scale with fit on.
     */
    @Override
    public void onScaleConfirmed(
            DialogInterface dialog, int value) {
        zoomToScale(value, true);
    }

    /**
     * Zooms about the view centre; calls during an animation are ignored. With fit on, the factor
     * is the wanted scale over the current scale percent, so 200 at 100 gives 2. With fit off, the
     * value is used directly as the factor.
     */
    public void zoomToScale(float scale,boolean fit) {
        if(!isAnimating()){
            animating = true;
            selectionController.getOverlay().onEvent(14);
        float desiredScale = scale;
        // A whole-number request equal to the rounded minimum or display scale snaps to the exact
        // value, so 33 with a minimum of 33.3 becomes 33.3.
        if (desiredScale == Math.round(page
                .getMinScale())) {
            desiredScale = page.getMinScale();
        }

        if (desiredScale == Math.round(page
                .getDisplayScale())) {
            desiredScale = page.getDisplayScale();
        }

        PointF zoomPoint = new PointF(page.getWidth() / 2.0f,
                page.getHeight() / 2.0f);

        float scaleDiff = scale;

        if (fit) {
            scaleDiff = desiredScale / page
                    .getScalePercent();
        }

        try {
            page.zoomAnimated(zoomPoint, scaleDiff, this);
            invalidate();
        }
        catch (JNIException e) {
            Log.e("JNIException", e.getMessage());
            animating = false;
        }
    }
    }

    public ScrollRunner getScroller(){
        return scroller;
    }

    /**
     * Converts an absolute target into the scroller's deltas: from (100,50) to (300,20) gives dx
     * 200 and dy -30.
     */
    public void startScroll(Point currentPoint,Point toPoint){
        scroller.startScroll(currentPoint.x,
                currentPoint.y,
                toPoint.x - currentPoint.x,
                toPoint.y - currentPoint.y);
    }
    /**
     * Asks the engine whether its tiles are all drawn; the engine must already be bound.
     */
    boolean isAllTilesDrawn(){
        return engine.isAllTiledsOver();
    }
}
