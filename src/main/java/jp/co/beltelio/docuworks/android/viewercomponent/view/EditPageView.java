/*
 * Annotation-editing page view that paints one document page through a native tile renderer and
 * lets the user select, drag and delete annotations, draw freehand strokes, place notepad text and
 * drop registered annotations. setCurrentState chooses which of four gesture detectors receives
 * every touch; each listener class changes the shared selection, drag and scaling flags and passes
 * results to the page object, which converts screen and document coordinates and stores
 * annotations. Before an edit changes the page, prepareEditBitmap snapshots the current rendering
 * into cacheBitmap, and onDraw shows that snapshot while needsRedraw is set and the new tiles are
 * still rendering. PageDrawThread runs its own Looper and shows a wait dialog when a redraw
 * message arrives; finishRedraw removes pending messages and hides it. setup must run before
 * drawing or touch handling, and setTooBar and setFrameHandler before any state change.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.beltelio.docuworks.android.viewercomponent.R2;
import jp.co.beltelio.docuworks.android.viewercomponent.listener.AnnotationTypeListener;
import jp.co.beltelio.docuworks.android.viewercomponent.listener.ErrorCallbackListener;
import jp.co.beltelio.docuworks.android.viewercomponent.listener.UiCallbackListener;
import jp.co.beltelio.docuworks.android.viewercomponent.exception.JNIException;

/**
 * PageView for Annotate mode.
 */
class EditPageView extends VLTBasePageView implements Animation.AnimationListener, Observer, AnnotationToolBar.ToolBarListener {
    /**
     * Charset codes that charsetForLocale writes into new text annotations for Vietnamese and
     * Korean locales, next to the other CHARSET_ constants below.
     */
    private static final int VIETNAMESE_CHARSET = 163;
    private static final int KOREAN_CHARSET = 129;
    /**
     * getType() value that marks a selection as a notepad-with-text composite; drawing, dragging
     * and hit tests then use the bounds of its NotePadAnnotation part instead of the composite's
     * own.
     */
    private static final int ANNO_TYPE_TEXT = 3;
    private static final int ANNO_TYPE_MARKER = 5;
    /**
     * End-scale argument passed to page.zoomAnimated when the operate listener reports a
     * multi-pointer touch, centred on the midpoint of the two pointers.
     */
    private static final float ZOOM_STEP = 0.5f;
    /**
     * Values of editState. The _OLD names share their values with the newer ones (1 with
     * STATE_FREEHAND, 2 with STATE_NOTEPAD_TEXT, 4 with STATE_LOGIN), so a test against either
     * name matches the same state.
     */
    private static final int STATE_NORMAL = 0;
    private static final int STATE_FREEHAND_OLD = 1;
    private static final int STATE_NOTEPAD_OLD = 2;
    private static final int STATE_LOGIN_OLD = 4;
    private static final int ICON_SIZE = 175;
    private static final int TOOL_SIZE = 80;
    /**
     * Default notepad size in document units; createNotePadAnnotation adds it to the tap point,
     * and the notepad listener converts it with page.toPixels to size the on-screen preview
     * rectangle.
     */
    private static final int NOTE_WIDTH = 7500;
    private static final int NOTE_HEIGHT = 2500;
    private static final int STATE_FREEHAND = 1;
    private static final int STATE_NOTEPAD_TEXT = 2;
    private static final int STATE_OPERATE = 3;
    private static final int STATE_LOGIN = 4;
    /**
     * Starting value of fontSize, used for new notepad text until the toolbar sends another value
     * through setAnnotationParameter.
     */
    private static final int DEFAULT_FONT_SIZE = 15;
    /**
     * Alpha shared by the dashed selection outline and the filled drag preview rectangle, so both
     * stay partly see-through over the page.
     */
    private static final int PAINT_ALPHA = 200;
    // the length of the line segment and the
    // length of the empty segment of intervals
    private static final int DASH_LENGTH = 5;
    // the maximum number of lines can be displayed in notepad
    private static final int MAX_TEXT_LINES = 20;
    // the thickness of paint
    private static final int STROKE_WIDTH = 3;
    private static final int DEFAULT_STROKE = 4;
    public static final String DRAW_INFO_KEY = "drawInfo";
    /**
     * Delay before showKeyboardDelayed posts to the edit text handler, giving the dialog time to
     * appear before the keyboard is requested.
     */
    private static final int TIMER_DELAY_MS = 100;
    /**
     * Extra length allowance in the text watcher: an edit is kept while the text length is at most
     * the wrapped line-break count plus this value, so text with no breaks may hold 500 characters
     * and text wrapped into 3 lines may hold 502.
     */
    private static final int TEXT_LENGTH_BIAS = 500;
    /**
     * Margin in pixels that onTransformApplied keeps between the view edge and the page when it
     * picks the scroll position.
     */
    private static final int SCROLL_PADDING = 5;
    /**
     * Codes passed to frameHandler.goToPage: FRAME_PAUSE when an add mode or an annotation edit
     * begins, FRAME_RESUME when the view returns to plain operation or an annotation is deleted.
     */
    private static final int FRAME_PAUSE = 6;
    private static final int FRAME_RESUME = 7;
    private static final int FRAME_STOP = 8;
    private static final int FRAME_START = 9;

    // the alpha of translucency
    public static final int TRANSPARENT_ALPHA = 127;
    // the maximum number of linefeed can be input
    private static final int MAX_LINE_COUNT = 19;
    // the maximum number of characters can display on a line
    private static final int MAX_CHARS_PER_LINE = 25;
    // Newline Symbol
    private static final String NEWLINE = "\n";
    // contain CR code
    private static final String CARRIAGE_RETURN = "\r";
    // the alpha of opaque
    public static final int OPAQUE_ALPHA = 255;
    /**
     * Fractions of view width that mark the edge tap zones in operate mode; with a 1000-pixel view
     * a tap at x 150 or less scrolls left and a tap at x 850 or more scrolls right, instead of
     * clearing the selection.
     */
    private static final float LEFT_EDGE_RATIO = 0.15f;
    private static final float RIGHT_EDGE_RATIO = 0.85f;

    /**
     * Font names chosen by fontNameForLocale from the default locale language; any language not
     * listed gets FONT_DEFAULT.
     */
    private static final String FONT_DEFAULT = "Times New Roman";
    private static final String FONT_JAPANESE = "MS Gothic";
    private static final String FONT_SIMPLIFIED = "SimSun";
    private static final String FONT_TRADITIONAL = "MingLiU";
    private static final String FONT_THAI = "Angsana New";
    private static final String FONT_VIETNAMESE = "Tahoma";
    private static final String FONT_KOREAN = "GulimChe";
    /**
     * Charset codes returned by charsetForLocale, paired one to one with the font names above;
     * CHARSET_ANSI is the fallback.
     */
    private static final int CHARSET_ANSI = 0x00;
    private static final int CHARSET_SHIFTJIS = 0x80;
    private static final int CHARSET_GB2312 = 0x86;
    private static final int CHARSET_BIG5 = 0x88;
    private static final int CHARSET_THAI = 0xde;

    /**
     * Document-space points of the freehand stroke in progress; created on the first scroll or
     * single tap, handed to addFreeHandAnnotation when the stroke ends, then cleared so the next
     * stroke starts a new list.
     */
    private ArrayList<Point> pendingPoints;
    private Context context;
    /**
     * Detector that onTouchEvent forwards every event to; setCurrentState points it at one of the
     * four detectors below, and isFreeHandState, isNotePadState, isLoginState and isOperateState
     * test which one by identity.
     */
    private CustomGestureDetector activeGestureDetector;
    private CustomGestureDetector operateGestureDetector;
    private CustomGestureDetector freeHandGestureDetector;
    private CustomGestureDetector notePadGestureDetector;
    private CustomGestureDetector loginGestureDetector;
    /**
     * Notepad text dialog; isDialogShowing keeps a second one from opening until the dismiss
     * listener clears the flag.
     */
    private AlertDialog textInputDialog;
    /**
     * Text as it stood before the latest change, captured in beforeTextChanged; onTextChanged
     * restores it when a change goes past the line or length limit.
     */
    private String previousText;
    /**
     * Filled paint for the drag preview rectangle; selectionPaint draws the dashed outline around
     * a selected or previewed annotation.
     */
    private Paint annoBoundPaint;
    private Paint selectionPaint;
    /**
     * Receives FRAME_ codes through goToPage; every use is null-checked, so the view works without
     * one.
     */
    private ViewerController frameHandler;
    /**
     * File path built by addLoginAnnotation and reused by moveLoginAnnotation when the registered
     * annotation is written into the page.
     */
    private String tempFilePath;
    /**
     * Looper thread that shows the wait dialog; created and started once in setup.
     */
    private PageDrawThread drawThread;
    private ErrorCallbackListener viewExceptionListener;
    private AnnotationTypeListener annotationTypeListener;
    private UiCallbackListener uiCallbackListener;

    /**
     * Set when a second pointer goes down and cleared when one goes up; the operate listener
     * refuses to start a pinch while it is true.
     */
    private boolean isPointerReleased = false;
    /**
     * Cumulative scale of an operate-mode pinch, clamped so current DPI times this value stays
     * between the page's min and max DPI; onScaleEnd resets it to 1.
     */
    private float pinchScale = 1.f;
    /**
     * Focus of the scale matrix onDraw builds during a pinch, recomputed from pinchStartFocus on
     * each scale step.
     */
    private android.graphics.PointF pinchFocus = new android.graphics.PointF(0.f, 0.f);
    /**
     * Detector focus of the previous scale step, fed to computeZoomFocus on the next one.
     */
    private android.graphics.PointF pinchStartFocus = new android.graphics.PointF(0.f, 0.f);
    private boolean isPinching = false;

    /**
     * Native renderer set by setup; onDraw, prepareEditBitmap and the tile queries dereference it,
     * so setup must run first.
     */
    private DocumentEngine tileRenderer = null;
    private boolean isRenderPending = false;

    /**
     * Runs flings and animated edge scrolls in operate mode; while it scrolls, onScroll does not
     * move the view and multi-pointer zoom is skipped.
     */
    private ScrollRunner scrollAnimator = new ScrollRunner();
    /**
     * Current mode as last passed to setCurrentState; onDraw and the dialog code compare it
     * against the STATE_ values.
     */
    private int editState = STATE_NORMAL;
    // Currently selected annotation in the layer.
    private Annotation selectedAnnotation = null;
    /**
     * Preview of the registered annotation loaded by addLoginAnnotation, outlined by onDraw while
     * isLoginSelected; lastLoginAnnotation is the copy passed to moveLoginAnnotation when it is
     * committed.
     */
    private Annotation loginAnnotation = null;
    private Annotation lastLoginAnnotation = null;
    // Coordinates of finger track
    private Point touchStartOffset = new Point();
    private Point touchCurrentPoint = new Point();
    // If move the annotation ?
    private boolean isDraggingAnnotation = false;
    // If select the annotation ?
    private boolean isAnnotationSelected = false;
    /**
     * True while the registered-annotation preview should be outlined and committed on finger up;
     * isLoginEnabled is cleared when loading the registered annotation fails, which stops onUp
     * from committing it.
     */
    private boolean isLoginSelected = false;
    private boolean isLoginEnabled = true;
    /**
     * True from the first on-page scroll of a freehand gesture until finishFreeHandStroke;
     * freeHandPath holds the live stroke in screen coordinates and lastFreeHandPoint its last
     * appended screen point.
     */
    private boolean isFreeHandDrawing = false;
    private Path freeHandPath = new Path();
    private PointF lastFreeHandPoint = new PointF();
    /**
     * Colour, width and alpha for new strokes; the width is kept in document units and converted
     * with toScreenWidth each time it is drawn, then restored.
     */
    private Paint freeHandPaint;
    // Initialize notepad change value(font size, font color, background color)
    private int fontSize = DEFAULT_FONT_SIZE;
    private int fontColor = Color.BLACK;
    /**
     * Toolbar values for the next new notepad; setAnnotationParameter stores them when no
     * annotation is being edited in operate mode.
     */
    private int backgroundColor = Color.YELLOW;
    /**
     * True until the first onScroll of a gesture, which uses it to decide whether a drag or stroke
     * starts; finishAnnotationDrag, finishFreeHandStroke and clearAnnotationSelection set it back.
     */
    private boolean isFirstScroll = true;
    /**
     * Set by onScaleBegin in the freehand, notepad and registered listeners; blocks their scroll
     * and fling handling until onUp or finishFreeHandStroke clears it.
     */
    private boolean isScaling = false;
    /**
     * Set by a long press so the following onUp places the annotation at the preview centre rather
     * than at the up point.
     */
    private boolean isNewAnnotation = false;
    /**
     * Set by clearAnnotationSelection and reported by isAnnotationLocked.
     */
    private boolean isAnnotationDisabled = false;
    // Document coordinates of the tapped notepad
    private Point notePadDocPoint = new Point();
    /**
     * Document point where a registered annotation is committed, worked out in onFling,
     * onSingleTapConfirmed or onUp.
     */
    private Point loginDocPoint = new Point();

    /**
     * Guards showTextInputDialog so repeated gestures open one dialog at a time.
     */
    private boolean isDialogShowing = false;
    // Gets the information of struct DrawInfo.
    private DrawInfo drawInfo = null;
    /**
     * Set by a double tap on an existing notepad so the first over-limit change in the dialog
     * rewraps the text instead of reverting it.
     */
    private boolean isTextEdited = false;
    /**
     * Offscreen snapshot of the page plus in-progress edits, drawn by onDraw while tiles
     * re-render; created lazily by prepareEditBitmap at the view size, with cacheCanvas drawing
     * into it.
     */
    private Bitmap cacheBitmap = null;
    private Canvas cacheCanvas = null;
    /**
     * Toolbar that shows annotation properties and popup editors; dereferenced by setCurrentState
     * and many listeners, so it must be set before use.
     */
    private AnnotationToolBar toolBar;
    // Repaint the cache bitmap of current page
    private boolean needsRedraw = false;
    // Gets the start point
    private PointF cachedStartPoint = new PointF();
    /**
     * Progress dialog shown by PageDrawThread; null when none exists, and rebuilt after each
     * dismissWaitDialog.
     */
    private ProgressDialog waitDialog = null;
    private PointF scrollStartPoint = new PointF();
    // Determines if the page jump
    private boolean isJumpPageInEdit = false;
    /**
     * One-shot requests consumed by onViewReset after an animation ends, switching the toolbar
     * into freehand, notepad or registered-annotation mode.
     */
    private boolean needEnterNotePadState = false;
    private boolean needEnterFreeHandState = false;
    private boolean needEnterRegisteredState = false;
    /**
     * Screen point handed to toolBar.startPopupAnnotation when a pending registered-annotation
     * request is consumed.
     */
    private Point pendingPoint = new Point();

    /**
     * Constructor.
     * 
     * @param context
     *            context
     * @param attrs
     *            attribute of the view.
     */
    public EditPageView(final Context context, final AttributeSet attrs) {
        // Only stores the context; setup must still be called before the view can draw or handle
        // touches.
        super(context, attrs);
        this.context = context;
    }

    /**
     * set ErrorCallbackListener.
     * 
     * @param onViewExceptionCallBackListener
     *            Listener want to set
     */
    public void setOnViewExceptionCallBackListener(final ErrorCallbackListener onViewExceptionCallBackListener) {
        this.viewExceptionListener = onViewExceptionCallBackListener;
    }

    /**
     * Set tileRenderer and page.
     * 
     * @param handler
     *            tileRenderer
     * @param pageAdapter
     *            page
     */
    public void setup(final DocumentEngine handler, final PageLayout pageAdapter) {
        // Must run before onDraw or onTouchEvent, which dereference the renderer, the page and the
        // gesture detectors set up here.
        this.tileRenderer = handler;
        page = pageAdapter;
        // Scroll ranges depend on the page just assigned, so they are recomputed before anything
        // is drawn.
        computeHorizontalScrollRange();
        computeVerticalScrollRange();
        setClickable(true);

        annoBoundPaint = new Paint();
        annoBoundPaint.setARGB(PAINT_ALPHA, 0, 0, 0);
        selectionPaint = new Paint();
        selectionPaint.setStyle(Paint.Style.STROKE);
        selectionPaint.setARGB(PAINT_ALPHA, 0, 0, 0);
        selectionPaint.setStrokeWidth(STROKE_WIDTH);

        // Dash pattern of 5 pixels drawn and 5 skipped, repeated, with a phase of 1, giving the
        // dashed outline of selections.
        DashPathEffect path = new DashPathEffect(new float[] { DASH_LENGTH, DASH_LENGTH, DASH_LENGTH, DASH_LENGTH }, 1);
        selectionPaint.setPathEffect(path);

        freeHandPaint = new Paint();
        freeHandPaint.setStrokeCap(Paint.Cap.ROUND);
        freeHandPaint.setStyle(Paint.Style.STROKE);
        freeHandPaint.setColor(Color.RED);
        // Default stroke until the toolbar calls setFreeHandParameter.
        freeHandPaint.setStrokeWidth(5.0f);

        // One listener per mode; long press is turned off for the operate and freehand detectors,
        // so only the notepad and registered detectors report onLongPress.
        CustomGestureDetector.GestureListener operateListener = new OperateGestureListener();
        CustomGestureDetector.GestureListener freeHandListener = new FreeHandGestureListener();
        CustomGestureDetector.GestureListener notePadListener = new NotePadTextGestureListener();
        CustomGestureDetector.GestureListener loginListener = new LoginGestureListener();
        operateGestureDetector = new CustomGestureDetector(getContext(), operateListener);
        operateGestureDetector.setIsLongpressEnabled(false);
        freeHandGestureDetector = new CustomGestureDetector(getContext(), freeHandListener);
        freeHandGestureDetector.setIsLongpressEnabled(false);
        notePadGestureDetector = new CustomGestureDetector(getContext(), notePadListener);
        loginGestureDetector = new CustomGestureDetector(getContext(), loginListener);
        // The view starts in plain operation mode.
        activeGestureDetector = operateGestureDetector;
        // The draw thread is started once; calling setup again reuses the running thread.
        if (drawThread == null) {
            drawThread = new PageDrawThread();
            drawThread.start();
        }
        isAnnotationSelected = false;
    }

    /**
     * Finish annotation dragging or freehand stroke if it's active.
     */
    public void resumeAnnotationDrag() {
        // Ends a drag or stroke at the last tracked finger point, as if the finger had been lifted
        // there; tracking is stopped first so no more scroll events are fed in.
        if (this.isDraggingAnnotation) {
            operateGestureDetector.setTrackingEnabled(false);
            finishAnnotationDrag(touchCurrentPoint.x, touchCurrentPoint.y);
        }
        if (this.isFreeHandDrawing) {
            operateGestureDetector.setTrackingEnabled(false);
            finishFreeHandStroke(touchCurrentPoint.x, touchCurrentPoint.y);
        }
    }

    /**
     * Stop draw loop
     */
    public void stopDrawThread() {
        // Quits the draw thread's Looper so its run method returns; a redraw request made
        // afterwards is no longer handled.
        if (drawThread != null) {
            drawThread.quitThread();
        }
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        // Nothing to paint until setup has given the view a page.
        if (page == null) {
            return;
        }

        boolean shouldUpdateScrollPosition = false;

        try {
            // First draw only: lays the page out to the canvas clip height, restores the saved
            // DrawInfo and recomputes the ranges; the flag makes onTransformApplied run later in
            // this frame, after the transform matrix is set.
            if (!page.isLaidOut()) {
                page.layoutPage(canvas.getClipBounds().height(), false);
                page.restoreDrawInfo(drawInfo);
                computeHorizontalScrollRange();
                computeVerticalScrollRange();
                shouldUpdateScrollPosition = true;
            }
        } catch (JNIException e1) {
            Log.e("JNIException", e1.getMessage());
            return;
        }
        try {
            // The renderer's drawing area is sized to the view on every frame, so a resized view
            // is picked up without extra calls.
            tileRenderer.setDrawingEnv2(getContext(), page.getWidth(), page.getHeight());
        } catch (JNIException e1) {
            Log.e("JNIException", e1.getMessage());
            return;
        }
        canvas.save();
        // Translating by the scroll position keeps drawing in view coordinates, so the page stays
        // fixed to the screen while the scroll offset changes.
        canvas.translate(getScrollX(), getScrollY());
        PointF startPoint = page.getStartPoint();
        Animation animation = getAnimation();
        // Scale is 1 unless a zoom animation or pinch is running; a ZoomAnimation supplies its
        // current scale and matrix, while a pinch builds a scale matrix about pinchFocus.
        pendingScale = 1.f;
        if (animation != null && animation instanceof ZoomAnimation) {
            pendingScale = ((ZoomAnimation) animation).getCurrentScaleX();
            transformMatrix.set(((ZoomAnimation) animation).getMatrix());
        } else if (animating) {
            Matrix pinchMatrix = new Matrix();
            pinchMatrix.setScale(pinchScale, pinchScale, pinchFocus.x, pinchFocus.y);
            transformMatrix.set(pinchMatrix);
            pendingScale = pinchScale;
        }
        // The transform is pre-concatenated, so points are zoomed first and then moved by the
        // scroll translation already on the canvas.
        Matrix currMatrix = canvas.getMatrix();
        currMatrix.preConcat(transformMatrix);
        canvas.setMatrix(currMatrix);
        float offsetX = 0;
        float offsetY = 0;

        // During animation the page offset follows the scaled start point: with the start point
        // mapped to x 40, origin 100 and scale 0.5, 40 minus 50 is not positive, so offsetX
        // becomes 40 divided by 0.5, which is 80; otherwise the page origin is used.
        if ((animation != null && animation instanceof ZoomAnimation) || animating) {
            // When animation, set offset value.
            PointF translatedAndScaledStartPoint = page.mapPoint(currMatrix, startPoint);

            if (translatedAndScaledStartPoint.x - page.getPageOrigin().x * pendingScale <= 0) {
                offsetX = translatedAndScaledStartPoint.x / pendingScale;
            } else {
                offsetX = page.getPageOrigin().x;
            }
            if (translatedAndScaledStartPoint.y - page.getPageOrigin().y * pendingScale <= 0) {
                offsetY = translatedAndScaledStartPoint.y / pendingScale;
            } else {
                offsetY = page.getPageOrigin().y;
            }

            // The SDK string is parsed as an integer; on API level 11 and above the view
            // invalidates itself from onDraw so animation frames keep coming.
            if (Integer.valueOf(Build.VERSION.SDK) >= 11) {
                // invalidate child view from onDraw
                invalidate();
            }
        }

        if (shouldUpdateScrollPosition) {
            onTransformApplied();
        }

        // translateX and translateY keep this translation so annotation screen rectangles can be
        // shifted back into the translated canvas when outlines are drawn.
        canvas.translate(startPoint.x - offsetX, startPoint.y - offsetY);
        float translateX = startPoint.x - offsetX;
        float translateY = startPoint.y - offsetY;
        float sliceW = 0;
        float sliceH = 0;
        try {
            // Visible width and height of the page slice at the current offsets, passed to the
            // renderer.
            sliceW = page.getVisibleWidth(offsetX);
            sliceH = page.getVisibleHeight(offsetY);
        } catch (JNIException e1) {
            Log.e("JNIException", e1.getMessage());
            return;
        }
        boolean delayDrawBound = false;
        try {
            // After an edit, while the current tiles are not finished the page is drawn and the
            // cached snapshot painted over it, hiding half-rendered tiles, and outlines are put
            // off; once the tiles are done the page is drawn alone and the wait state ends.
            if (needsRedraw) {
                // Is draw finished
                if (!tileRenderer.isCurrentTiledsOver()) {
                    canvas.translate(offsetX - startPoint.x, offsetY - startPoint.y);
                    BaseBridge.refreshCache();
                    // Two render paths: drawPageEx receives the nine canvas matrix values and
                    // renders into the shared cache bitmap, which is then blitted, while drawPage
                    // draws straight onto the canvas.
                    if (BaseBridge.mUseSkiaPortWithoutOSSkiaSymbols) {
                        float[] values = new float[9];
                        canvas.getMatrix().getValues(values);
                        tileRenderer.drawPageEx(canvas, page.getPage().getDocIndex(), page.getPage().getPageIndex(), page.getCurrentDpi(), page.getBackgroundColor(), page.getPageOrigin().x
                                - offsetX, page.getPageOrigin().y - offsetY, sliceW, canvas.getHeight() + sliceH - page.getHeight(), page.getPageOrigin().x - offsetX
                                + page.getScreenCenter().x - page.getStartPoint().x, page.getPageOrigin().y - offsetY + page.getScreenCenter().y - page.getStartPoint().y,
                                values[Matrix.MSCALE_X], values[Matrix.MSKEW_X], values[Matrix.MTRANS_X], values[Matrix.MSKEW_Y], values[Matrix.MSCALE_Y], values[Matrix.MTRANS_Y],
                                values[Matrix.MPERSP_0], values[Matrix.MPERSP_1], values[Matrix.MPERSP_2]);
                        // An identity matrix makes the shared cache land at screen pixel 0,0
                        // whatever transform the canvas holds; save and restore put the transform
                        // back.
                        canvas.save();
                        Matrix matrix = new Matrix();
                        canvas.setMatrix(matrix);
                        BaseBridge.refreshCache();
                        canvas.drawBitmap(BaseBridge.cache, 0, 0, null);
                        canvas.restore();
                    } else {
                        tileRenderer.drawPage(canvas, page.getPage().getDocIndex(), page.getPage().getPageIndex(), page.getCurrentDpi(), page.getBackgroundColor(), page.getPageOrigin().x
                                - offsetX, page.getPageOrigin().y - offsetY, sliceW, canvas.getHeight() + sliceH - page.getHeight(), page.getPageOrigin().x - offsetX
                                + page.getScreenCenter().x - page.getStartPoint().x, page.getPageOrigin().y - offsetY + page.getScreenCenter().y - page.getStartPoint().y);
                    }
                    // The snapshot is drawn with the canvas translation undone above, so its
                    // pixels line up with the screen as they were when it was taken.
                    if (cacheBitmap != null) {
                        // If there is annotation operation.
                        canvas.drawBitmap(cacheBitmap, 0.f, 0.f, new Paint());
                    }
                    // Out of the tile_renderer drawing loop
                    delayDrawBound = true;
                } else {
                    BaseBridge.refreshCache();
                    if (BaseBridge.mUseSkiaPortWithoutOSSkiaSymbols) {
                        float[] values = new float[9];
                        canvas.getMatrix().getValues(values);
                        tileRenderer.drawPageEx(canvas, page.getPage().getDocIndex(), page.getPage().getPageIndex(), page.getCurrentDpi(), page.getBackgroundColor(), page.getPageOrigin().x
                                - offsetX, page.getPageOrigin().y - offsetY, sliceW, canvas.getHeight() + sliceH - page.getHeight(), page.getPageOrigin().x - offsetX
                                + page.getScreenCenter().x - page.getStartPoint().x, page.getPageOrigin().y - offsetY + page.getScreenCenter().y - page.getStartPoint().y,
                                values[Matrix.MSCALE_X], values[Matrix.MSKEW_X], values[Matrix.MTRANS_X], values[Matrix.MSKEW_Y], values[Matrix.MSCALE_Y], values[Matrix.MTRANS_Y],
                                values[Matrix.MPERSP_0], values[Matrix.MPERSP_1], values[Matrix.MPERSP_2]);
                        canvas.save();
                        Matrix matrix = new Matrix();
                        canvas.setMatrix(matrix);
                        BaseBridge.refreshCache();
                        canvas.drawBitmap(BaseBridge.cache, 0, 0, null);
                        canvas.restore();
                    } else {
                        tileRenderer.drawPage(canvas, page.getPage().getDocIndex(), page.getPage().getPageIndex(), page.getCurrentDpi(), page.getBackgroundColor(), page.getPageOrigin().x
                                - offsetX, page.getPageOrigin().y - offsetY, sliceW, canvas.getHeight() + sliceH - page.getHeight(), page.getPageOrigin().x - offsetX
                                + page.getScreenCenter().x - page.getStartPoint().x, page.getPageOrigin().y - offsetY + page.getScreenCenter().y - page.getStartPoint().y);
                    }

                    // Tiles are complete: pending wait messages are dropped, the dialog dismissed,
                    // and later frames take the plain drawing path.
                    drawThread.finishRedraw();
                    needsRedraw = false;
                }
            } else if (editState == STATE_FREEHAND_OLD) {
                canvas.translate(offsetX - startPoint.x, offsetY - startPoint.y);
                canvas.drawBitmap(cacheBitmap, new Matrix(), new Paint());
                if (isFreeHandDrawing) {
                    // The stroke width is stored in document units; it is scaled to screen pixels
                    // for this draw and restored afterwards.
                    float paintWidth = freeHandPaint.getStrokeWidth();
                    freeHandPaint.setStrokeWidth(page.toScreenWidth(paintWidth));
                    try {
                        // Page rectangle in the current canvas space: start point plus annotation
                        // offset minus page origin; clipping to it keeps the stroke inside the
                        // page.
                        float drawX = page.getStartPoint().x + page.getAnnoOffsetX() - page.getPageOrigin().x;
                        float drawY = page.getStartPoint().y + page.getAnnoOffsetY() - page.getPageOrigin().y;
                        RectF pageRect = new RectF(drawX, drawY, page.getScaledPageWidth() + drawX, page.getScaledPageHeight() + drawY);
                        canvas.save();
                        canvas.clipRect(pageRect);
                        canvas.drawPath(freeHandPath, freeHandPaint);
                        canvas.restore();
                    } catch (JNIException e1) {
                        Log.e("JNIException", e1.getMessage());
                    }
                    freeHandPaint.setStrokeWidth(paintWidth);
                }
            } else {
                // Plain path with no pending edit and no freehand mode: the page is rendered
                // directly.
                BaseBridge.refreshCache();
                if (BaseBridge.mUseSkiaPortWithoutOSSkiaSymbols) {
                    float[] values = new float[9];
                    canvas.getMatrix().getValues(values);
                    tileRenderer.drawPageEx(canvas, page.getPage().getDocIndex(), page.getPage().getPageIndex(), page.getCurrentDpi(), page.getBackgroundColor(), page.getPageOrigin().x
                            - offsetX, page.getPageOrigin().y - offsetY, sliceW, canvas.getHeight() + sliceH - page.getHeight(), page.getPageOrigin().x - offsetX
                            + page.getScreenCenter().x - page.getStartPoint().x, page.getPageOrigin().y - offsetY + page.getScreenCenter().y - page.getStartPoint().y,
                            values[Matrix.MSCALE_X], values[Matrix.MSKEW_X], values[Matrix.MTRANS_X], values[Matrix.MSKEW_Y], values[Matrix.MSCALE_Y], values[Matrix.MTRANS_Y],
                            values[Matrix.MPERSP_0], values[Matrix.MPERSP_1], values[Matrix.MPERSP_2]);
                    canvas.save();
                    Matrix matrix = new Matrix();
                    canvas.setMatrix(matrix);
                    BaseBridge.refreshCache();
                    canvas.drawBitmap(BaseBridge.cache, 0, 0, null);
                    canvas.restore();
                } else {
                    tileRenderer.drawPage(canvas, page.getPage().getDocIndex(), page.getPage().getPageIndex(), page.getCurrentDpi(), page.getBackgroundColor(), page.getPageOrigin().x - offsetX,
                            page.getPageOrigin().y - offsetY, sliceW, canvas.getHeight() + sliceH - page.getHeight(), page.getPageOrigin().x - offsetX + page.getScreenCenter().x
                                    - page.getStartPoint().x, page.getPageOrigin().y - offsetY + page.getScreenCenter().y - page.getStartPoint().y);
                }
            }
        } catch (JNIException e1) {
            Log.e("JNIException", e1.getMessage());
            return;
        }

        // Dashed outline around the registered-annotation preview while the finger places it.
        if (isLoginSelected && loginAnnotation != null) {
            Rect tagetBound = page.getAnnotationScreenRect(loginAnnotation);
            tagetBound.offset((int) -translateX, (int) -translateY);
            canvas.drawRect(tagetBound.left, tagetBound.top, tagetBound.right, tagetBound.bottom, selectionPaint);
        }

        // In notepad add mode (value 2) the selection is a preview whose x and y are already
        // screen coordinates; otherwise the page supplies the screen rectangle, taken from the
        // notepad part for a text composite.
        if (isAnnotationSelected && !delayDrawBound) {
            if (editState == STATE_NOTEPAD_OLD) {
                canvas.drawRect(selectedAnnotation.getX() - translateX, selectedAnnotation.getY() - translateY, selectedAnnotation.getX() + selectedAnnotation.getWidth() - translateX,
                        selectedAnnotation.getY() + selectedAnnotation.getHeight() - translateY, selectionPaint);
            } else {
                Rect tagetBound;
                if (selectedAnnotation.getType() == ANNO_TYPE_TEXT) {
                    tagetBound = page.getAnnotationScreenRect(((NotePadTextAnnotation) selectedAnnotation).getNotePadAnnotation());
                    tagetBound.offset((int) -translateX, (int) -translateY);
                    canvas.drawRect(tagetBound.left, tagetBound.top, tagetBound.right, tagetBound.bottom, selectionPaint);
                } else {
                    tagetBound = page.getAnnotationScreenRect(selectedAnnotation);
                    tagetBound.offset((int) -translateX, (int) -translateY);
                    canvas.drawRect(tagetBound.left, tagetBound.top, tagetBound.right, tagetBound.bottom, selectionPaint);
                }
            }
        }

        // Drag preview: the annotation rectangle moved by the finger displacement; with bound left
        // 100, start x 120 and current x 200, the preview left is 200 minus 20, which is 180.
        if (isDraggingAnnotation) {
            Rect tagetBound;
            if (selectedAnnotation.getType() == ANNO_TYPE_TEXT) {
                tagetBound = page.getAnnotationScreenRect(((NotePadTextAnnotation) selectedAnnotation).getNotePadAnnotation());
            } else {
                tagetBound = page.getAnnotationScreenRect(selectedAnnotation);
            }
            tagetBound.offset((int) -translateX, (int) -translateY);
            int drawX = touchCurrentPoint.x - (touchStartOffset.x - tagetBound.left);
            int drawY = touchCurrentPoint.y - (touchStartOffset.y - tagetBound.top);
            canvas.drawRect(drawX, drawY, tagetBound.width() + drawX, tagetBound.height() + drawY, annoBoundPaint);
        }

        // The offsets used in this frame are kept in fields for later use outside onDraw.
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        canvas.restore();

    }

    /**
     * Whether the renderer has finished the tiles for the current view; isAllTilesRendered asks
     * the same for all tiles.
     */
    public boolean isCurrentTilesRendered() {
        return tileRenderer.isCurrentTiledsOver();
    }

    public boolean isAllTilesRendered() {
        return tileRenderer.isAllTiledsOver();
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        boolean result = true;
        int action = event.getAction();
        // Masked action 5 is ACTION_POINTER_DOWN: a second finger went down, so a pinch may start.
        if ((action & MotionEvent.ACTION_MASK) == 5) {
            isPointerReleased = false;
        }
        // Value 262 is the older code for the second pointer going up; a pointer lifting blocks
        // onScaleBegin from starting a pinch.
        if (action == 262 || action == MotionEvent.ACTION_POINTER_UP) {
            // 262 is the deprecated ACTION_POINTER_2_UP
            isPointerReleased = true;
        }

        // All gesture handling is delegated to the detector of the current mode; with no detector
        // the event still counts as handled.
        if (activeGestureDetector != null) {
            result = activeGestureDetector.onTouchEvent(event);
        }

        return result;
    }

    // Implement Observer class.
    @Override
    public synchronized void update(final Observable observable, final Object data) {
        // Observer callback: the notification carries a page number, and the view redraws only
        // when it equals the page check value plus 1; non-numeric data is ignored and nothing
        // happens while animating.
        if (data != null && !animating) {
            try {
                int notifiedPage = Integer.parseInt(data.toString());
                // Whether it is correspond to Page Layer being or not.
                if (notifiedPage == page.getPage().getPageCheck() + 1) {
                    postInvalidate();
                }
            } catch (NumberFormatException e) {
                return;
            }
        }
    }

    @Override
    public void onAnimationStart(final Animation animation) {
        super.onAnimationStart();
    }

    @Override
    public void onAnimationRepeat(final Animation animation) {
    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        // The base class is told the animation ended and the animation is detached so onDraw stops
        // reading its matrix.
        if (animation != null) {
            super.onAnimationEnd();
            setAnimation(null);
        }
        // After a zoom animation the new scale is committed and any pending toolbar mode switch
        // runs.
        if (animation instanceof ZoomAnimation) {
            try {
                applyTransform();
                onViewReset();
            } catch (JNIException e1) {
                Log.e("JNIException", e1.getMessage());
            }
        }
    }

    @Override
    public void onTransformApplied() {
        // Scroll ranges are refreshed first because the page size may have changed with the
        // transform.
        computeHorizontalScrollRange();
        computeVerticalScrollRange();
        // Fit width mode does not recalculate the positions
        if (!page.isFitWidth()) {
            float pageOriginX = page.getPageOrigin().x;
            float pageOriginY = page.getPageOrigin().y;
            float startPointX = page.getStartPoint().x;
            float startPointY = page.getStartPoint().y;
            // Origin and start point are offset against each other so at most one of each pair
            // stays non-zero: origin 30 and start 10 become 20 and 0, while origin 10 and start 30
            // become 0 and 20.
            if (pageOriginX >= startPointX) {
                pageOriginX -= startPointX;
                startPointX = 0;
                if (pageOriginX < 0) {
                    startPointX = -pageOriginX;
                    pageOriginX = 0;
                }
            } else {
                startPointX -= pageOriginX;
                pageOriginX = 0;
                if (startPointX < 0) {
                    pageOriginX = -startPointX;
                    startPointX = 0;
                }
            }
            if (pageOriginY >= startPointY) {
                pageOriginY -= startPointY;
                startPointY = 0;
                if (pageOriginY < 0) {
                    startPointY = -pageOriginY;
                    pageOriginY = 0;
                }
            } else {
                startPointY -= pageOriginY;
                pageOriginY = 0;
                if (startPointY < 0) {
                    pageOriginY = -startPointY;
                    startPointY = 0;
                }
            }

            float scrollX = 0;
            float scrollY = 0;
            float pageWidth = 0;
            float pageHeight = 0;
            try {
                pageWidth = page.getCurrentPageWidth();
                pageHeight = page.getCurrentPageHeight();
            } catch (JNIException e1) {
                Log.e("JNIException", e1.getMessage());
            }
            // Positive extra space means the page is smaller than the view on that axis, so it is
            // centred: a 1000-pixel view and an 800-pixel page give a start point of 100 and no
            // scroll.
            float extraH = page.getWidth() - pageWidth;
            float extraV = page.getHeight() - pageHeight;

            if (extraH > 0) {
                startPointX = extraH / 2;
                pageOriginX = 0;
                scrollX = 0;
                if (startPointX < SCROLL_PADDING) {
                    scrollX = SCROLL_PADDING - startPointX;
                }
            } else {
                // With a wider page, a remaining origin scrolls to the origin plus the padding
                // (origin 50 gives scroll 55), and a start point under the padding scrolls by the
                // difference.
                if (pageOriginX > 0) {
                    scrollX = pageOriginX + SCROLL_PADDING;
                } else if (startPointX < SCROLL_PADDING) {
                    scrollX = SCROLL_PADDING - startPointX;
                }
            }

            if (extraV > 0) {
                startPointY = extraV / 2;
                pageOriginY = 0;
                scrollY = 0;
                if (startPointY < SCROLL_PADDING) {
                    scrollY = SCROLL_PADDING - startPointY;
                }
            } else {
                if (pageOriginY > 0) {
                    scrollY = pageOriginY + SCROLL_PADDING;
                } else if (startPointY < SCROLL_PADDING) {
                    scrollY = SCROLL_PADDING - startPointY;
                } else {
                    // Vertical only: a taller page with no origin and a start point at or beyond
                    // the padding is pulled up to the padding, so a start point of 12 becomes 5.
                    startPointY = SCROLL_PADDING;
                }
            }
            // The page keeps the normalised values and the view scrolls to match, so drawing and
            // hit tests agree on the page position.
            page.setStartPoint(startPointX, startPointY);
            page.setPageOrigin(pageOriginX, pageOriginY);
            scrollTo((int) scrollX, (int) scrollY);
        }
    }

    public boolean isEditPending() {
        return this.isRenderPending;
    }

    public boolean isAnnotationLocked() {
        return this.isAnnotationDisabled;
    }

    /**
     * Ends any drag without committing it and resets the scroll tracking, so the next scroll is
     * treated as the first of a new gesture.
     */
    public void clearAnnotationSelection() {
        isAnnotationDisabled = true;
        isDraggingAnnotation = false;
        isFirstScroll = true;
        touchStartOffset.set(0, 0);
    }

    /*
     * Show the toolbar properties of the selected annotation.
     */
    private void beginAnnotationEdit(final Annotation anno) {
        // Starts editing an annotation: playback is paused, the toolbar shows the annotation's
        // properties and listeners are told its type.
        if (frameHandler != null) {
            frameHandler.goToPage(FRAME_PAUSE);
        }
        toolBar.showAnnotationProperties(anno);
        updateSelectionState();
    }

    public boolean isToolbarShowing() {
        // Returns what toolBar.handleBack reports; callers across the class invoke it for its
        // effect of backing the toolbar out of its current popup or mode.
        return toolBar.handleBack();
    }

    public void hideToolbar() {
        toolBar.resetToolBarState();
    }

    private void showTextInputDialog(final Annotation anno) {
        final TextAnnEditView editText;
        // Only one dialog at a time; the flag is cleared in the dismiss listener, whichever button
        // closed the dialog.
        if (!isDialogShowing) {
            isDialogShowing = true;
            LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R2.Layout.dw_add_text_annotation_dialog, null);
            editText = (TextAnnEditView) view.findViewById(R2.Id.dw_addTextAnnoEditText);
            AlertDialog.Builder builder = new HashedAlertDialogBuilder(context);
            textInputDialog = builder.create();
            // The window resizes for the keyboard but keeps it hidden at first;
            // showKeyboardDelayed requests it once the dialog is up.
            textInputDialog.getWindow().setSoftInputMode(
                    android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            textInputDialog.setCanceledOnTouchOutside(false);
            textInputDialog.setView(view);
            textInputDialog.setTitle(context.getString(R2.String.DW_TEXT_ANNO_INPUT));
            // set button listener
            textInputDialog.setButton(context.getText(R2.String.DW_BUTTON_TITLE_OK).toString(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    // OK handler: backs the toolbar out and asks for a redraw so the wait dialog
                    // covers the re-rendering that saving causes.
                    isToolbarShowing();
                    drawThread.sendRedrawMessage();
                    String text;
                    // Empty input becomes an empty string; otherwise carriage returns are dropped,
                    // lines wrapped at 25 characters and at most 20 lines joined back.
                    if (editText.getText() == null || editText.getText().toString().equals("")) {
                        text = "";
                    } else {
                        text = joinLines(wrapTextLines(editText.getText().toString()));
                    }
                    // In notepad add mode a new notepad is created at the tapped document point
                    // and then moved so that point becomes its centre; otherwise anno is an
                    // existing composite being edited.
                    if (editState == STATE_NOTEPAD_OLD) {
                        createNotePadAnnotation(fontSize, fontColor, backgroundColor, text, notePadDocPoint.x, notePadDocPoint.y);
                        centerLastNotePad();
                    } else {
                        TextAnnotation textAnno = ((NotePadTextAnnotation) anno).getTextAnnotation();
                        boolean shouldAddTextAnno = false;
                        // The notepad has no text part yet; empty input then saves nothing, and
                        // non-empty input creates a text part covering the notepad's rectangle
                        // with the locale's font.
                        if (textAnno == null) {
                            if (text.equals("")) {
                                // when add text to notepad and the content is
                                // empty,
                                // do nothing
                                isAnnotationSelected = false;
                                selectedAnnotation = null;
                                invalidate();
                                notifyAnnotationType(DWViewer.AnnotationType.ANNOTATION_TYPE_NONE);
                                textInputDialog.dismiss();
                                return;
                            }
                            shouldAddTextAnno = true;
                            textAnno = new TextAnnotation();
                            // Type 1 marks a text annotation, as in createNotePadAnnotation;
                            // notepads use 3 and freehand markers 2.
                            textAnno.setType(1);
                            NotePadAnnotation notePadAnno = ((NotePadTextAnnotation) anno).getNotePadAnnotation();
                            textAnno.setLeft(notePadAnno.getX());
                            textAnno.setTop(notePadAnno.getY());
                            textAnno.setRight(notePadAnno.getX() + notePadAnno.getWidth());
                            textAnno.setBottom(notePadAnno.getY() + notePadAnno.getHeight());
                            String local = Locale.getDefault().getLanguage();
                            int charSet = charsetForLocale(local);
                            String fontName = fontNameForLocale(local);
                            textAnno.setFontCharSet(charSet);
                            textAnno.setFontName(fontName);
                            textAnno.setFontSize(fontSize);
                            textAnno.setFontColor(fontColor);
                        }
                        // The composite's index is copied so the page updates or adds the entry
                        // that belongs to this notepad.
                        textAnno.setIndex(anno.getIndex());
                        textAnno.setText(text);
                        saveNotePadText(((NotePadTextAnnotation) anno).getNotePadAnnotation(), textAnno, shouldAddTextAnno);
                    }
                    // Selection is cleared and the keyboard hidden before dismissal; the dismiss
                    // listener then returns the view to normal state.
                    isAnnotationSelected = false;
                    selectedAnnotation = null;
                    notifyAnnotationType(DWViewer.AnnotationType.ANNOTATION_TYPE_NONE);
                    hideSoftKeyboard(editText);

                    textInputDialog.dismiss();
                }
            });
            // Cancel only dismisses; all cleanup is left to the dismiss listener.
            textInputDialog.setButton2(context.getText(R2.String.DW_BUTTON_TITLE_CANCEL).toString(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    textInputDialog.dismiss();
                }
            });
            textInputDialog.show();

            // Modify text line content.
            editText.addTextChangedListener(new TextWatcher() {
                /** Whether the changed. */
                private boolean isChangeAllowed = true;
                /** The position of cursor. */
                private int lastValidSelection = 0;

                @Override
                public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                    // Cursor position before any correction, kept as lastValidSelection so an
                    // undone change puts the cursor back where the last accepted edit left it.
                    int editTextSelection = editText.getSelectionEnd();
                    List<String> strList = wrapTextLines(s.toString());
                    int tempLineCount = strList.size() - 1;
                    if (isChangeAllowed) {
                        // Example: text wrapping into 21 lines gives 20 breaks, more than 19, so
                        // it is rewrapped when isTextEdited is set and restored to previousText
                        // otherwise.
                        if ((tempLineCount + TEXT_LENGTH_BIAS) >= editText.length() && MAX_LINE_COUNT >= tempLineCount) {
                            lastValidSelection = editTextSelection;
                        } else {
                            if (isTextEdited) {
                                isTextEdited = false;
                                editText.setText(joinLines(strList));
                                editText.setSelection(editText.length());
                                // Cursor position.
                            } else {
                                // Blocks the nested onTextChanged that setText triggers, so the
                                // restored text is not checked again; that nested call re-arms the
                                // flag.
                                isChangeAllowed = false;
                                editText.setText(previousText);
                                editText.setSelection(lastValidSelection);
                            }
                        }
                        isTextEdited = false;
                    } else {
                        isChangeAllowed = true;
                    }
                }

                @Override
                public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
                    // Captures the text before each change for onTextChanged to restore.
                    previousText = s.toString();
                }

                @Override
                public void afterTextChanged(final Editable s) {
                    isTextEdited = false;
                }
            });
            // Existing text is loaded only when editing from operate mode; the watcher is already
            // attached, so this setText passes through it too.
            if (editState == STATE_NORMAL) {
                TextAnnotation textAnno = ((NotePadTextAnnotation) anno).getTextAnnotation();
                if (textAnno != null) {
                    editText.setText(textAnno.getText());
                }
            }
            showKeyboardDelayed(editText);
            // Shared cleanup for every way the dialog closes: the selection is dropped, the
            // toolbar backed out, and if the view is visible a redraw is requested and the view
            // returns to normal state.
            textInputDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(final DialogInterface dialog) {
                    isDialogShowing = false;
                    isAnnotationSelected = false;
                    if (selectedAnnotation != null) {
                        notifyAnnotationType(DWViewer.AnnotationType.ANNOTATION_TYPE_NONE);
                    }
                    selectedAnnotation = null;
                    isToolbarShowing();
                    if (isShown()) {
                        requestRedraw();
                        setCurrentState(STATE_NORMAL);
                        postInvalidate();
                    }
                }
            });
        }
    }

    /**
     * Implode text lines.
     * 
     * @param strList
     *            list contains String filtered.
     * @return singleString
     */
    private String joinLines(final List<String> strList) {
        // Joins at most MAX_TEXT_LINES lines with newlines and no trailing newline; ["ab", "cd"]
        // gives "ab\ncd", and an empty list gives an empty string.
        StringBuffer text = new StringBuffer("");
        int maxLine = MAX_TEXT_LINES;
        if (MAX_TEXT_LINES >= strList.size()) {
            maxLine = strList.size();
        }

        for (int i = 0; i < maxLine; i++) {
            if (i != maxLine - 1) {
                text.append(strList.get(i) + NEWLINE);
            } else {
                text.append(strList.get(i));
            }
        }
        return text.toString();
    }

    /**
     * Explode text lines as character specified.
     * 
     */
    private List<String> splitLines(final String string) {
        // Splits on newline characters, keeping empty lines: "a\nb" gives ["a", "b"], "a\n" gives
        // ["a", ""], "\nb" gives ["", "b"], and an empty string gives an empty list.
        List<String> strList = new ArrayList<String>();
        int subStringStart = 0;
        boolean isFirst = true;
        int length = string.length();
        for (int i = 0; i < length; i++) {
            if (NEWLINE.indexOf(string.charAt(i), 0) >= 0) {
                // The first segment starts at index 0; later segments start one past
                // subStringStart, which points at the previous newline.
                if (subStringStart == 0 && isFirst) {
                    strList.add(string.substring(subStringStart, i));
                    isFirst = false;
                } else {
                    strList.add(string.substring(subStringStart + 1, i));
                }
                subStringStart = i;
            }
            // On the last character the remaining tail is added, so text without a newline comes
            // back as a single line.
            if (i == length - 1) {
                if (subStringStart == 0 && isFirst) {
                    strList.add(string.substring(subStringStart, i + 1));
                    isFirst = false;
                } else {
                    strList.add(string.substring(subStringStart + 1, length));
                }
            }
        }
        return strList;
    }

    /**
     * Wrap text lines exceeded maximum character limit.
     * 
     * @param inputContent
     *            text lines
     * @return text lines changed
     */
    private List<String> wrapTextLines(final String inputContent) {
        List<String> strList = new ArrayList<String>();

        // Carriage returns are removed before splitting, so Windows line endings do not leave
        // stray characters in the lines.
        List<String> strListForDivision = splitLines(inputContent.replaceAll(CARRIAGE_RETURN, ""));
        for (int index = 0; index < strListForDivision.size(); index++) {
            // Lines longer than MAX_CHARS_PER_LINE are cut into chunks of that size: a
            // 60-character line gives 60 divided by 25 is 2 with 10 left over, so 3 chunks of 25,
            // 25 and 10.
            if (strListForDivision.get(index).length() > MAX_CHARS_PER_LINE) {
                int repeatNum = strListForDivision.get(index).length() / MAX_CHARS_PER_LINE;
                if (strListForDivision.get(index).length() % MAX_CHARS_PER_LINE != 0) {
                    repeatNum++;
                }
                for (int subIndex = 0; subIndex < repeatNum; subIndex++) {
                    int subStringStrat = subIndex * MAX_CHARS_PER_LINE;
                    int subStringEnd = (subIndex + 1) * MAX_CHARS_PER_LINE;
                    if (subStringEnd > strListForDivision.get(index).length()) {
                        subStringEnd = strListForDivision.get(index).length();
                    }
                    strList.add(strListForDivision.get(index).substring(subStringStrat, subStringEnd));
                }
            } else {
                strList.add(strListForDivision.get(index));
            }
        }
        return strList;
    }

    private void showKeyboardDelayed(final EditText editText) {
        // The handler is built on the calling thread; after TIMER_DELAY_MS the timer thread sends
        // it one empty message, which the handler processes on its own thread, and the timer is
        // then cancelled so it runs only once.
        final EditTextTouchHandler handler = new EditTextTouchHandler(editText);
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // notify that a message can be executed in this thread
                Looper.prepare();
                if (handler != null) {
                    handler.sendEmptyMessage(0);
                }
                timer.cancel();
            }
        }, TIMER_DELAY_MS);
    }

    private void saveNotePadText(final NotePadAnnotation notePadAnno, final TextAnnotation textAnno, final boolean isCreatTextAnno) {
        // The snapshot is taken before the change so onDraw can cover the re-rendering page.
        prepareEditBitmap();
        Point fixedPoint = new Point();
        // Corner of the notepad that lies on the page
        int pointInPage = locateAnnotationCorner(notePadAnno, fixedPoint);

        if (isCreatTextAnno) {
            page.addAnnotation(textAnno);
        } else {
            page.updateAnnotation(textAnno);
            onTransformApplied();
        }
        // The new text annotation, the position of annotation may be changed.
        Annotation anno = page.getAnnotation(textAnno.getIndex());

        int newPointInPage = locateAnnotationCorner(anno, new Point());

        // When the resized notepad is no longer visible, it is moved so the remembered corner
        // stays put: a top-right corner at x 5000 with a new width of 3000 moves the notepad to x
        // 2000.
        if (newPointInPage == 0) {
            int moveToX = fixedPoint.x;
            int moveToY = fixedPoint.y;
            switch (pointInPage) {
            case 2: // top right
                moveToX -= anno.getWidth();
                break;
            case 3: // bottom left
                moveToY -= anno.getHeight();
                break;
            case 4: // bottom right
                moveToX -= anno.getWidth();
                moveToY -= anno.getHeight();
                break;
            default:
                break;
            }
            page.moveAnnotation(notePadAnno, moveToX, moveToY);
            onTransformApplied();
        }
    }

    private int locateAnnotationCorner(final Annotation anno, final Point fixedPoint) {
        // Returns 0 when the annotation is not visible; otherwise 1 to 4 for the first corner
        // found on the page, checked top-left, top-right, bottom-left, bottom-right, and writes
        // that corner into fixedPoint.
        int position = 0;
        if (page.isAnnotationVisible(anno)) {
            Point leftTop = new Point(anno.getX(), anno.getY());
            Point rightTop = new Point(anno.getX() + anno.getWidth(), anno.getY());
            Point leftBottom = new Point(anno.getX(), anno.getY() + anno.getHeight());
            Point rightBottom = new Point(anno.getX() + anno.getWidth(), anno.getY() + anno.getHeight());
            if (page.isDocPointOnPage(leftTop)) {
                position = 1;
                fixedPoint.set(leftTop.x, leftTop.y);
            } else if (page.isDocPointOnPage(rightTop)) {
                position = 2;
                fixedPoint.set(rightTop.x, rightTop.y);
            } else if (page.isDocPointOnPage(leftBottom)) {
                position = 3;
                fixedPoint.set(leftBottom.x, leftBottom.y);
            } else if (page.isDocPointOnPage(rightBottom)) {
                position = 4;
                fixedPoint.set(rightBottom.x, rightBottom.y);
            } else {
                // No corner is on the page: the top-left is used with negative coordinates clamped
                // to 0, and position 1 is reported.
                if (anno.getX() < 0) {
                    fixedPoint.x = 0;
                } else {
                    fixedPoint.x = anno.getX();
                }
                if (anno.getY() < 0) {
                    fixedPoint.y = 0;
                } else {
                    fixedPoint.y = anno.getY();
                }
                position = 1;
            }
        }
        return position;

    }

    private void hideSoftKeyboard(final View view) {
        // Hides the keyboard opened for the dialog's edit text, using that view's window token.
        InputMethodManager imm = (InputMethodManager) this.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void setTooBar(AnnotationToolBar toolbar) {
        this.toolBar = toolbar;
    }

    private void createNotePadAnnotation(final int fontSize, final int fontColor, final int bgColor, final String text, final int posX, final int posY) {
        // The notepad gets the default size from the given document corner and auto-resize on; the
        // text part, added only for non-empty text, starts as a zero-size rectangle at the same
        // corner.
        NotePadAnnotation notePadAnno = new NotePadAnnotation();
        notePadAnno.setType(3);
        notePadAnno.setNotePadColor(bgColor);
        notePadAnno.setLeft(posX);
        notePadAnno.setTop(posY);
        notePadAnno.setRight(posX + NOTE_WIDTH);
        notePadAnno.setBottom(posY + NOTE_HEIGHT);
        notePadAnno.setAutoResize(true);
        page.addAnnotation(notePadAnno);

        if (!text.equals("")) {
            TextAnnotation textAnno = new TextAnnotation();
            textAnno.setType(1);
            String local = Locale.getDefault().getLanguage();
            int charSet = charsetForLocale(local);
            String fontName = fontNameForLocale(local);
            textAnno.setFontCharSet(charSet);
            textAnno.setFontName(fontName);
            textAnno.setFontSize(fontSize);
            textAnno.setFontColor(fontColor);
            textAnno.setText(text);
            textAnno.setLeft(posX);
            textAnno.setTop(posY);
            textAnno.setRight(posX);
            textAnno.setBottom(posY);
            page.addAnnotation(textAnno);
        }
        invalidate();
    }

    @SuppressWarnings("unchecked")
    private void centerLastNotePad() {
        // Takes the last annotation the page loads as the new composite and moves its notepad up
        // and left by half its size, so the tapped point becomes its centre: left 1000 with width
        // 7500 moves to -2750.
        List<Annotation> annoList = page.getPage().loadAnnotations();
        int size = annoList.size();
        // An empty list means nothing was added, so there is nothing to move.
        if (size == 0) {
            return;
        }
        NotePadAnnotation notePadAnno = ((NotePadTextAnnotation) annoList.get(size - 1)).getNotePadAnnotation();
        moveAnnotation(notePadAnno, notePadAnno.getLeft() - notePadAnno.getWidth() / 2, notePadAnno.getTop() - notePadAnno.getHeight() / 2, false);
    }

    private void addFreeHandAnnotation(final int color, final int width, final List<Point> points, final int alpha) {
        // Type 2 marks a freehand marker; the points are in document coordinates.
        MarkerAnnotation freeHandAnno = new MarkerAnnotation();
        freeHandAnno.setType(2);
        freeHandAnno.setPoints(points);
        freeHandAnno.setColor(color);
        freeHandAnno.setSize(width);
        // Only an alpha of exactly TRANSPARENT_ALPHA is saved as transparent; any other alpha is
        // saved as opaque.
        if (alpha == TRANSPARENT_ALPHA) {
            freeHandAnno.setIsTransparent(true);
        } else {
            freeHandAnno.setIsTransparent(false);
        }
        page.addAnnotation(freeHandAnno);
        invalidate();
    }

    /**
     * Deletes the selected annotation.
     * 
     * @return whether the annotation was deleted
     */
    @Override
    public boolean isFinishAllowed() {

        // Deletes the selected annotation: snapshot, redraw flag and wait message come first so
        // the page can be re-rendered under the dialog, then the selection and toolbar are cleared
        // and playback resumes; returns the page's result.
        prepareEditBitmap();
        needsRedraw = true;
        drawThread.sendRedrawMessage();
        isToolbarShowing();
        boolean succeed = page.deleteAnnotation(selectedAnnotation);
        selectedAnnotation = null;
        notifyAnnotationType(DWViewer.AnnotationType.ANNOTATION_TYPE_NONE);
        onTransformApplied();
        isAnnotationSelected = false;
        if (frameHandler != null) {
            frameHandler.goToPage(FRAME_RESUME);
        }
        invalidate();

        return succeed;
    }

    /**
     * Move annotation to the specified point or not.
     * 
     * @param anno
     *            annotation changed
     * @param posX
     *            x-axis
     * @param posY
     *            y-axis
     * @param shouldUpdate
     *            whether updated
     */
    public void moveAnnotation(final Annotation anno, final int posX, final int posY, final boolean shouldUpdate) {
        // Fixed annotations cannot be moved and are left unchanged.
        if (anno.isFixed()) {
            return;
        }
        // When shouldUpdate is true the move is wrapped in a snapshot and wait dialog;
        // centerLastNotePad passes false and moves the notepad directly.
        if (shouldUpdate) {
            prepareEditBitmap();
            needsRedraw = true;
            drawThread.sendRedrawMessage();
        }
        page.moveAnnotation(anno, posX, posY);
        // Positions are normalised again because the move may change the page's annotation extent.
        onTransformApplied();
        invalidate();
    }

    /**
     * Implement ToolBarListener setAnnotationParameter(int, int, int)
     */
    @Override
    public void setAnnotationParameter(final int annotationColor, final int annotationFontColor, final int annotationFontSize) {
        // In operate mode the toolbar values apply to a selected editable notepad; in any other
        // mode they are stored as defaults for the next new notepad.
        if (editState == STATE_NORMAL) { // operate state
            if (selectedAnnotation != null && selectedAnnotation instanceof NotePadTextAnnotation && ((NotePadTextAnnotation) selectedAnnotation).isEditAble()) {
                prepareEditBitmap();
                needsRedraw = true;
                drawThread.sendRedrawMessage();
                TextAnnotation textAnno = ((NotePadTextAnnotation) selectedAnnotation).getTextAnnotation();
                // The text part, if present, gets the new font size and colour and is saved
                // through saveNotePadText, which may move the notepad to keep it on the page.
                if (textAnno != null) {
                    textAnno.setIndex(selectedAnnotation.getIndex());
                    textAnno.setFontSize(annotationFontSize);
                    textAnno.setFontColor(annotationFontColor);
                    saveNotePadText(((NotePadTextAnnotation) selectedAnnotation).getNotePadAnnotation(), textAnno, false);
                }
                NotePadAnnotation notePadAnno = ((NotePadTextAnnotation) selectedAnnotation).getNotePadAnnotation();
                // When the new size differs from the stored default, the notepad part takes the
                // bounds the page now holds, so the later update does not put back the old
                // rectangle.
                if (annotationFontSize != fontSize) {
                    Annotation anno = page.getAnnotation(selectedAnnotation.getIndex());
                    notePadAnno.setLeft(anno.getX());
                    notePadAnno.setTop(anno.getY());
                    notePadAnno.setRight(anno.getX() + anno.getWidth());
                    notePadAnno.setBottom(anno.getY() + anno.getHeight());
                }
                // The notepad part carries the composite's index and the new background colour
                // into updateAnnotation.
                notePadAnno.setIndex(selectedAnnotation.getIndex());
                notePadAnno.setNotePadColor(annotationColor);
                page.updateAnnotation(notePadAnno);
                onTransformApplied();
            }
            invalidate();
        } else {
            backgroundColor = annotationColor;
            fontColor = annotationFontColor;
            fontSize = annotationFontSize;
        }
    }

    @Override
    public void setCurrentState(final int currentState) {
        // Switches modes: normal clears selections and resumes playback, while the three add modes
        // take a snapshot, pause playback and hand touches to their own detector.
        switch (currentState) {
        case STATE_NORMAL:
            toolBar.dismissEditor();
            // Listeners are told the type is none only if something was selected or another mode
            // was active.
            if (selectedAnnotation != null || activeGestureDetector != operateGestureDetector) {
                notifyAnnotationType(DWViewer.AnnotationType.ANNOTATION_TYPE_NONE);
            }
            activeGestureDetector = operateGestureDetector;
            isLoginSelected = false;
            isAnnotationSelected = false;
            selectedAnnotation = null;
            if (frameHandler != null) {
                frameHandler.goToPage(FRAME_RESUME);
            }
            invalidate();
            break;
        case STATE_FREEHAND:
            // Freehand drawing in onDraw paints over cacheBitmap, so the snapshot must exist
            // before the first stroke.
            prepareEditBitmap();
            if (frameHandler != null) {
                frameHandler.goToPage(FRAME_PAUSE);
            }
            activeGestureDetector = freeHandGestureDetector;
            invalidate();
            break;
        case STATE_NOTEPAD_TEXT:
            prepareEditBitmap();
            if (frameHandler != null) {
                frameHandler.goToPage(FRAME_PAUSE);
            }
            activeGestureDetector = notePadGestureDetector;
            break;
        case STATE_LOGIN:
            prepareEditBitmap();
            if (frameHandler != null) {
                frameHandler.goToPage(FRAME_PAUSE);
            }
            activeGestureDetector = loginGestureDetector;
            break;
        default:
            break;
        }
        // editState takes the new value even when the switch had no case for it.
        editState = currentState;
    }

    @Override
    public void setFreeHandParameter(final int freeHandColor, final int freeHandSize, final boolean isTransparent) {
        // The colour always goes to the paint; in operate mode the selected annotation, which must
        // then be a MarkerAnnotation or null, is restyled and saved.
        freeHandPaint.setColor(freeHandColor);
        if (editState == STATE_NORMAL) { // operate state
            prepareEditBitmap();
            needsRedraw = true;
            drawThread.sendRedrawMessage();
            MarkerAnnotation freeHandAnno = (MarkerAnnotation) selectedAnnotation;
            if (freeHandAnno != null) {
                freeHandAnno.setColor(freeHandColor);
                freeHandAnno.setSize(freeHandSize);
                freeHandAnno.setIsTransparent(isTransparent);
                page.updateAnnotation(freeHandAnno);
            }
            invalidate();
        } else {
            // Outside operate mode the values set the paint for new strokes, with alpha 127 for
            // transparent and 255 otherwise.
            freeHandPaint.setColor(freeHandColor);
            freeHandPaint.setStrokeWidth(freeHandSize);
            if (isTransparent) {
                freeHandPaint.setAlpha(TRANSPARENT_ALPHA);
            } else {
                freeHandPaint.setAlpha(OPAQUE_ALPHA);
            }
        }
    }

    private int charsetForLocale(final String localCode) {
        // Maps the language code to a charset; Chinese is split by country, the simplified-Chinese
        // country giving GB2312 and every other country BIG5, and unlisted languages fall back to
        // ANSI.
        int ret = CHARSET_ANSI;
        if (localCode.equals(Locale.JAPANESE.getLanguage())) {
            ret = CHARSET_SHIFTJIS;
        } else if (localCode.equals(Locale.CHINESE.getLanguage())) {
            String local = Locale.getDefault().getCountry();
            if (local.equals(Locale.SIMPLIFIED_CHINESE.getCountry())) {
                ret = CHARSET_GB2312;
            } else {
                ret = CHARSET_BIG5;
            }
        } else if (localCode.equals(Locale.KOREAN.getLanguage())) {
            ret = KOREAN_CHARSET;
        } else if (localCode.equals("th")) {
            ret = CHARSET_THAI;
        } else if (localCode.equals("vi")) {
            ret = VIETNAMESE_CHARSET;
        } else if (localCode.equals(Locale.ENGLISH.getLanguage())) {
            ret = CHARSET_ANSI;
        }

        return ret;
    }

    private String fontNameForLocale(final String localCode) {
        // Same mapping as charsetForLocale but to font names, so the charset and font of a new
        // text annotation always come in matching pairs.
        String name = FONT_DEFAULT;
        if (localCode.equals(Locale.JAPANESE.getLanguage())) {
            name = FONT_JAPANESE;
        } else if (localCode.equals(Locale.CHINESE.getLanguage())) {
            String local = Locale.getDefault().getCountry();
            if (local.equals(Locale.SIMPLIFIED_CHINESE.getCountry())) {
                name = FONT_SIMPLIFIED;
            } else {
                name = FONT_TRADITIONAL;
            }
        } else if (localCode.equals(Locale.KOREAN.getLanguage())) {
            name = FONT_KOREAN;
        } else if (localCode.equals("th")) {
            name = FONT_THAI;
        } else if (localCode.equals("vi")) {
            name = FONT_VIETNAMESE;
        } else if (localCode.equals(Locale.ENGLISH.getLanguage())) {
            name = FONT_DEFAULT;
        }
        return name;
    }

    /**
     * Set struct DrawInfo.
     * 
     */
    public void setDrawInfo(final DrawInfo info) {
        // Saved draw state that onDraw restores into the page after its first layout.
        drawInfo = info;
    }

    /**
     * Finish annotation drag action.
     * 
     * @param endX
     *            x-axis of drag point
     * @param endY
     *            y-axis of drag point
     */
    public void finishAnnotationDrag(final float endX, final float endY) {
        // Commits a drag: the new top-left is the end point minus the grab offset inside the
        // annotation; with bound left 100, start x 120 and end x 300 it lands at 280, is converted
        // to document units and moved with a snapshot.
        if (isDraggingAnnotation) {
            Rect tagetBound;
            if (selectedAnnotation.getType() == ANNO_TYPE_TEXT) {
                tagetBound = page.getAnnotationScreenRect(((NotePadTextAnnotation) selectedAnnotation).getNotePadAnnotation());
            } else {
                tagetBound = page.getAnnotationScreenRect(selectedAnnotation);
            }

            int x = (int) (endX - (touchStartOffset.x - tagetBound.left));
            int y = (int) (endY - (touchStartOffset.y - tagetBound.top));
            Point moveToPoint = page.screenToDocPoint(new Point(x, y));
            moveAnnotation(selectedAnnotation, moveToPoint.x, moveToPoint.y, true);
            isDraggingAnnotation = false;
            // The move can replace the page's annotation object, so the selection is read back
            // from the reloaded list by its index.
            @SuppressWarnings("unchecked")
            List<Annotation> list = (List<Annotation>) page.getPage().loadAnnotations();
            selectedAnnotation = list.get(selectedAnnotation.getIndex());
        }
        // Reset even when no drag was active, so the next gesture starts fresh.
        isFirstScroll = true;
        touchStartOffset.set(0, 0);
        invalidate();
    }

    /**
     * Finish freehand stroke.
     * 
     * @param x
     *            x-axis of freehand point
     * @param y
     *            y-axis of freehand point
     */
    public void finishFreeHandStroke(final float x, final float y) {
        if (isFreeHandDrawing) {
            // Tracking stops so no further scroll events extend the finished stroke.
            freeHandGestureDetector.setTrackingEnabled(false);

            // During a pinch the end point is not appended; the stroke ends where it was when the
            // pinch began.
            if (!isScaling) {
                freeHandPath.lineTo(x, y);
                Point pointInDoc = page.screenToDocPoint(new Point((int) x, (int) y));
                pendingPoints.add(new Point(pointInDoc.x, pointInDoc.y));
            }

            float paintWidth = freeHandPaint.getStrokeWidth();
            freeHandPaint.setStrokeWidth(page.toScreenWidth(paintWidth));
            try {
                float drawX = page.getStartPoint().x + page.getAnnoOffsetX() - page.getPageOrigin().x;
                float drawY = page.getStartPoint().y + page.getAnnoOffsetY() - page.getPageOrigin().y;
                RectF pageRect = new RectF(drawX, drawY, page.getScaledPageWidth() + drawX, page.getScaledPageHeight() + drawY);

                // The stroke is painted into the snapshot, clipped to the page, so it stays
                // visible while the page is re-rendered with the new marker.
                cacheCanvas.save();
                cacheCanvas.clipRect(pageRect);
                cacheCanvas.drawPath(freeHandPath, freeHandPaint);
                cacheCanvas.restore();
            } catch (JNIException e1) {
                Log.e("JNIException", e1.getMessage());
            }
            freeHandPaint.setStrokeWidth(paintWidth);
            // The wait message is delayed; finishRedraw below removes it, so the dialog appears
            // only if adding the annotation takes longer than the 300 ms delay.
            drawThread.sendRedrawDelayed();
            // The stroke width is passed as an integer, dropping any fraction of the paint width.
            addFreeHandAnnotation(freeHandPaint.getColor(), (int) freeHandPaint.getStrokeWidth(), pendingPoints, freeHandPaint.getAlpha());

            drawThread.finishRedraw();
            // Path and points are cleared so the next stroke starts from nothing.
            freeHandPath.reset();
            pendingPoints.clear();
            isFreeHandDrawing = false;
        }
        if (isScaling) {
            isScaling = false;
        }
        isFirstScroll = true;
    }

    /**
     * Dismiss the popup editor of the toolbar.
     * 
     * @return whether a popup editor was showing
     */
    public boolean isPopWindowShowing() {
        // Dismissing a toolbar popup is a side effect; every listener calls this first so a
        // gesture made while a popup is open only closes the popup.
        boolean hasPopWindow = false;
        if (toolBar != null) {
            hasPopWindow = toolBar.dismissEditor();
        }
        return hasPopWindow;
    }

    public void setFrameHandler(final ViewerController frameHandler) {
        // Forwards the handler to the page as well, so setup must have supplied the page first.
        this.frameHandler = frameHandler;
        page.setFrameHandler(frameHandler);
    }

    public void zoomToScale(final float scale, final boolean flag) {
        // Ignored while an animation runs; the animating flag is set before zooming so repeated
        // calls do not stack.
        if (!isAnimating()) {
            animating = true;
            float targetScale = scale;
            // A requested scale equal to the rounded minimum or display scale is snapped to the
            // exact value: with a minimum of 0.8, a request of 1 becomes 0.8.
            if (targetScale == Math.round(page.getMinScale())) {
                targetScale = page.getMinScale();
            }
            if (targetScale == Math.round(page.getDisplayScale())) {
                targetScale = page.getDisplayScale();
            }
            PointF focusPoint = new PointF(page.getWidth() / 2.f, page.getHeight() / 2.f);
            float endScale = scale;
            // With the flag set the target becomes relative to the current scale percent; without
            // it the raw scale is passed through.
            if (flag) {
                endScale = targetScale / page.getScalePercent();
            }
            try {
                page.zoomAnimated(focusPoint, endScale, this);
                invalidate();
            } catch (JNIException e1) {
                Log.e("JNIException", e1.getMessage());
            }
        }
    }

    private void showWaitDialog() {
        // The dialog is built once and cannot be cancelled; its key listener consumes the search
        // key and repeated menu presses.
        if (waitDialog == null) {
            waitDialog = new ProgressDialog(getContext());
            waitDialog.setMessage(getContext().getString(R2.String.DW_WAIT_DIALOG_MSG));
            waitDialog.setCancelable(false);

            waitDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(final DialogInterface dialog, int keyCode, final KeyEvent event) {
                    return (keyCode == KeyEvent.KEYCODE_SEARCH) || ((keyCode == KeyEvent.KEYCODE_MENU) && (event.getRepeatCount() > 0));
                }
            });
        }
        // The dismiss listener is replaced on each call; dismissal after a page jump restores the
        // edit mode on the UI thread, and any other dismissal runs onViewReset there instead.
        waitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {

                if (isJumpPageInEdit) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            if (editState == STATE_NORMAL) {
                                toolBar.handleBack();
                            }
                            // Re-applying the saved state rebuilds the detector and snapshot for
                            // the new page; freehand also gets the toolbar's stroke settings back.
                            setCurrentState(editState);
                            if (editState == STATE_FREEHAND_OLD) {
                                setFreeHandParameter(toolBar.getFreeHandColor(), toolBar.getFreeHandSize(), toolBar.transparent);
                            }
                        }
                    });
                    isJumpPageInEdit = false;
                } else {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onViewReset();
                        }
                    });
                }
            }
        });
        if (!waitDialog.isShowing()) {
            waitDialog.show();
        }
    }

    /**
     * remove wait dialog.
     * 
     */
    public void dismissWaitDialog() {
        // Dismisses and forgets the dialog, so the next showWaitDialog builds a new one.
        if (waitDialog != null) {
            waitDialog.dismiss();
            waitDialog = null;
        }

    }

    void prepareEditBitmap() {
        // The bitmap is allocated once at the view size and reused for every snapshot.
        if (cacheBitmap == null) {
            cacheBitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
            cacheCanvas = new Canvas(cacheBitmap);
        }
        try {
            // Renders the page at the current start point into the snapshot, background first,
            // through the same two render paths onDraw uses.
            float sliceW = page.getVisibleWidth(page.getStartPoint().x);
            float sliceH = page.getVisibleHeight(page.getStartPoint().y);
            cachedStartPoint.set(page.getStartPoint().x, page.getStartPoint().y);
            cacheCanvas.drawColor(page.backgroundColor);
            BaseBridge.refreshCache();

            if (BaseBridge.mUseSkiaPortWithoutOSSkiaSymbols) {
                float[] values = new float[9];
                cacheCanvas.getMatrix().getValues(values);

                tileRenderer.drawPageEx(cacheCanvas, page.getPage().getDocIndex(), page.getPage().getPageIndex(), page.getCurrentDpi(), page.getBackgroundColor(), page.getPageOrigin().x
                        - page.getStartPoint().x, page.getPageOrigin().y - page.getStartPoint().y, sliceW, sliceH, page.getPageOrigin().x - page.getStartPoint().x, page.getPageOrigin().y
                        - page.getStartPoint().y, values[Matrix.MSCALE_X], values[Matrix.MSKEW_X], values[Matrix.MTRANS_X], values[Matrix.MSKEW_Y], values[Matrix.MSCALE_Y],
                        values[Matrix.MTRANS_Y], values[Matrix.MPERSP_0], values[Matrix.MPERSP_1], values[Matrix.MPERSP_2]);
                cacheCanvas.save();
                Matrix matrix = new Matrix();
                cacheCanvas.setMatrix(matrix);
                BaseBridge.refreshCache();
                cacheCanvas.drawBitmap(BaseBridge.cache, 0, 0, null);
                cacheCanvas.restore();
            } else {
                tileRenderer.drawPage(cacheCanvas, page.getPage().getDocIndex(), page.getPage().getPageIndex(), page.getCurrentDpi(), page.getBackgroundColor(), page.getPageOrigin().x
                        - page.getStartPoint().x, page.getPageOrigin().y - page.getStartPoint().y, sliceW, sliceH, page.getPageOrigin().x - page.getStartPoint().x, page.getPageOrigin().y
                        - page.getStartPoint().y);
            }

            // While dragging, the drag preview is baked into the snapshot so it stays visible
            // during re-rendering.
            if (isDraggingAnnotation) {
                Rect tagetBound;
                if (selectedAnnotation.getType() == ANNO_TYPE_TEXT) {
                    tagetBound = page.getAnnotationScreenRect(((NotePadTextAnnotation) selectedAnnotation).getNotePadAnnotation());
                } else {
                    tagetBound = page.getAnnotationScreenRect(selectedAnnotation);
                }
                int drawX = touchCurrentPoint.x - (touchStartOffset.x - tagetBound.left);
                int drawY = touchCurrentPoint.y - (touchStartOffset.y - tagetBound.top);
                cacheCanvas.drawRect(drawX, drawY, tagetBound.width() + drawX, tagetBound.height() + drawY, annoBoundPaint);
            }
        } catch (JNIException e1) {
            Log.e("JNIException", e1.getMessage());
        }
    }

    public void recycleEditBitmap() {
        // Frees the snapshot; the next prepareEditBitmap allocates a new one.
        if (cacheBitmap != null) {
            cacheBitmap.recycle();
            cacheBitmap = null;
        }
    }

    @Override
    public int getCurrentAnnoIndex() {
        // Needs a selection; with none selected, selectedAnnotation is null here.
        return selectedAnnotation.getIndex();
    }

    private void addLoginAnnotation(final int annoIndex, final float eventX, final float eventY) {
        try {
            // Builds the registered annotation file path under the app's files directory; if that
            // fails registered annotations are disabled and an error is shown.
            tempFilePath = context.getFilesDir().getCanonicalPath() + Constants.LOGIN_ANN_DIR + Constants.ANNOTATION_CASE_FILE;
        } catch (IOException e) {
            isLoginEnabled = false;
            showPathErrorDialog();
            return;
        }
        try {
            // The page must be a SinglePageView; a JNI failure carries a numeric error code in its
            // message, which picks the text of the error dialog.
            loginAnnotation = ((SinglePageView) page).loadAnnotation(annoIndex, tempFilePath);
            lastLoginAnnotation = loginAnnotation;
        } catch (JNIException e1) {
            isLoginEnabled = false;
            showErrorDialog(Integer.parseInt(e1.getMessage()));
            return;
        }
        if (loginAnnotation != null) {
            // The preview is centred on the finger: a width of 200 pixels at x 500 puts its left
            // at 400, then the point is converted to document coordinates.
            Point mLoginAnnoPoint = page.screenToDocPoint(new Point((int) (eventX - (int) page.toPixels((float) loginAnnotation.getWidth()) / 2), (int) (eventY
                    - (int) page.toPixels((float) loginAnnotation.getHeight()) / 2)));
            loginAnnotation.setAnnoX(mLoginAnnoPoint.x);
            loginAnnotation.setAnnoY(mLoginAnnoPoint.y);
            loginAnnotation.setWidth(loginAnnotation.getWidth());
            loginAnnotation.setHeight(loginAnnotation.getHeight());
            invalidate();
        } else {
            // Nothing could be loaded, so later onUp calls skip the commit.
            isLoginEnabled = false;
        }
    }

    /*
     * Adds the registered annotation at the given document point.
     * 
     * @param annoIndex Index of the registered annotation
     * 
     * @param specifiedLoginAnno Selected registered annotation
     * 
     * @param addLoginAnnoPoint Point of the annotation in the document
     */
    private void moveLoginAnnotation(final int annoIndex, final Annotation specifiedLoginAnno, final Point addLoginAnnoPoint) {
        // Writes the registered annotation into the page at the document point under a delayed
        // wait message; on failure the message is cancelled and the error shown, on success a
        // redraw is requested and the view returns to normal state.
        drawThread.sendRedrawDelayed();
        try {
            ((SinglePageView) page).updateAnnotation(addLoginAnnoPoint.x, addLoginAnnoPoint.y, specifiedLoginAnno, annoIndex, tempFilePath);
        } catch (JNIException e) {
            drawThread.finishRedraw();
            showErrorDialog(Integer.parseInt(e.getMessage()));
            return;
        }
        requestRedraw();
        setCurrentState(STATE_NORMAL);
        isToolbarShowing();
    }

    private void showPathErrorDialog() {
        // When the isSilent preference is set no dialog is shown and the view simply returns to
        // normal state.
        boolean isSilent = context.getSharedPreferences("dwUiSetting", Context.MODE_PRIVATE).getBoolean("isSilent", false);
        if (isSilent) {
            setCurrentState(STATE_NORMAL);
            isToolbarShowing();
        } else {
            AlertDialog.Builder getPathFailedDialog = new HashedAlertDialogBuilder(context);
            getPathFailedDialog.setTitle(context.getString(R2.String.DW_TITLE_ALERT_ERROR));
            getPathFailedDialog.setMessage(context.getString(R2.String.DW_MSG_ERROR_GET_PATH_FAILED));
            getPathFailedDialog.setCancelable(false);
            // Both the Yes button and the Back key return the view to normal state; the search key
            // is consumed and otherwise ignored.
            getPathFailedDialog.setPositiveButton(R2.String.DW_BUTTON_TITLE_YES, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    setCurrentState(STATE_NORMAL);
                    isToolbarShowing();
                }
            });
            getPathFailedDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
                    boolean ret = false;
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();
                        setCurrentState(STATE_NORMAL);
                        isToolbarShowing();
                        ret = true;
                    } else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                        ret = true;
                    }

                    return ret;
                }
            });
            getPathFailedDialog.create().show();
        }
    }

    private void showErrorDialog(final int result) {
        // In silent mode the error goes to the listener instead of a dialog.
        boolean isSilent = context.getSharedPreferences("dwUiSetting", Context.MODE_PRIVATE).getBoolean("isSilent", false);
        if (isSilent) {
            setCurrentState(STATE_NORMAL);
            isToolbarShowing();
            notifyErrorListener(result);
        } else {
            String message = null;
            // Maps engine error codes to messages: 6 file name, 7 file type, 19 version, 27
            // protected, 29 default, 3 memory, 10000 JNI, -3 disk full.
            switch (result) {
            case 6:
                message = context.getString(R2.String.DW_MSG_ERROR_FILENAMEERROR);
                break;
            case 7:
                message = context.getString(R2.String.DW_MSG_ERROR_FILETYPEERROR);
                break;
            case 19:
                message = context.getString(R2.String.DW_MSG_ERROR_FILEVERSIONERROR);
                break;
            case 27:
                message = context.getString(R2.String.DW_MSG_ERROR_FILEPROTECTEDERROR);
                break;
            case 29:
                message = context.getString(R2.String.DW_MSG_ERROR_FILEDEFAULTERROR);
                break;
            case 3:
                message = context.getString(R2.String.DW_MSG_ERROR_MEMORYOUTERROR);
                break;
            case 10000:
                message = context.getString(R2.String.DW_MSG_ERROR_JNIEXCEPTION);
                break;
            case -3:
                message = context.getString(R2.String.DW_MSG_ERROR_DISK_IS_FULL);
                break;
            default:
                break;
            }

            // Any other negative code shows the generic message; -3 keeps its own.
            if ((-3 != result) && (result < 0)) {
                message = context.getString(R2.String.DW_MSG_ERROR_OTHER);
            }

            AlertDialog.Builder addFailedDialog = new HashedAlertDialogBuilder(context);
            // The title is always the JNI error text; only the message varies with the code.
            addFailedDialog.setTitle(context.getString(R2.String.DW_MSG_ERROR_JNIEXCEPTION));
            addFailedDialog.setCancelable(false);
            addFailedDialog.setMessage(message);
            addFailedDialog.setPositiveButton(R2.String.DW_BUTTON_TITLE_YES, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    setCurrentState(STATE_NORMAL);
                    isToolbarShowing();
                }
            });
            addFailedDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
                    boolean ret = false;

                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();
                        setCurrentState(STATE_NORMAL);
                        isToolbarShowing();
                        ret = true;
                    } else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                        ret = true;
                    }

                    return ret;
                }
            });
            addFailedDialog.create().show();
        }
    }

    private void notifyErrorListener(final int errorCode) {
        // Each known code fires its callback on a new thread; codes without a case, including -3
        // and other negatives, send nothing.
        switch (errorCode) {
        case 10000:
            if (viewExceptionListener != null) {
                new Thread() {
                    @Override
                    public void run() {
                        viewExceptionListener.onJniError();
                    }
                }.start();
            }
            break;
        case 3:
            if (viewExceptionListener != null) {
                new Thread() {
                    @Override
                    public void run() {
                        viewExceptionListener.onMemoryError();
                    }
                }.start();
            }
            break;
        case 6:
            if (viewExceptionListener != null) {
                new Thread() {
                    @Override
                    public void run() {
                        viewExceptionListener.onFileNameError();
                    }
                }.start();
            }
            break;
        case 7:
            if (viewExceptionListener != null) {
                new Thread() {
                    @Override
                    public void run() {
                        viewExceptionListener.onFileTypeError();
                    }
                }.start();
            }
            break;
        case 19:
            if (viewExceptionListener != null) {
                new Thread() {
                    @Override
                    public void run() {
                        viewExceptionListener.onFileVersionError();
                    }
                }.start();
            }
            break;
        case 29:
            if (viewExceptionListener != null) {
                new Thread() {
                    @Override
                    public void run() {
                        viewExceptionListener.onFileDefaultError();
                    }
                }.start();
            }
            break;
        case 27:
            if (viewExceptionListener != null) {
                new Thread() {
                    @Override
                    public void run() {
                        viewExceptionListener.onOpenAborted();
                    }
                }.start();
            }
            break;
        default:
            break;
        }
    }

    /**
     * Get current edit state
     * 
     */
    public int getEditState() {
        return editState;
    }

    /**
     * get toolbar state, to see if it is on
     * 
     */
    public int getToolbarMode() {
        return toolBar.getState();
    }

    /**
     * Get Listener to notify error
     * 
     * @return viewExceptionListener
     */
    public ErrorCallbackListener getViewExceptionListener() {
        return viewExceptionListener;
    }

    private void updateSelectionState() {
        // Reports freehand for markers and notepad text for composites; anything else, including
        // no selection, is reported as other.
        if (this.selectedAnnotation instanceof MarkerAnnotation) {
            notifyAnnotationType(DWViewer.AnnotationType.ANNOTATION_TYPE_FREEHAND);
        } else if (this.selectedAnnotation instanceof NotePadTextAnnotation) {
            notifyAnnotationType(DWViewer.AnnotationType.ANNOTATION_TYPE_NOTEPADTEXT);
        } else {
            notifyAnnotationType(DWViewer.AnnotationType.ANNOTATION_TYPE_OTHER);
        }
    }

    private void notifyAnnotationType(final DWViewer.AnnotationType type) {
        // Runs the callback on a new thread and checks the listener again inside, since the field
        // may have changed before the thread starts.
        if (annotationTypeListener != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (annotationTypeListener != null) {
                        annotationTypeListener.onAnnotationTypeChanged(type);
                    }
                }
            }).start();
        }
    }

    void setAnnotationTypeListener(final AnnotationTypeListener listener) {
        this.annotationTypeListener = listener;
    }

    boolean isFreeHandState() {
        // These state checks compare the active detector, so they follow setCurrentState for the
        // four modes it handles.
        return this.activeGestureDetector == this.freeHandGestureDetector;
    }

    boolean isNotePadState() {
        return this.activeGestureDetector == this.notePadGestureDetector;
    }

    boolean isLoginState() {
        return this.activeGestureDetector == this.loginGestureDetector;
    }

    boolean isOperateState() {
        return this.activeGestureDetector == this.operateGestureDetector;
    }

    boolean hasSelectedAnnotation() {
        return this.selectedAnnotation != null;
    }

    boolean isSelectedEditable() {
        // True only for a selected composite whose isEditAble is true.
        return this.selectedAnnotation == null || !(this.selectedAnnotation instanceof NotePadTextAnnotation) ? false : ((NotePadTextAnnotation) this.selectedAnnotation)
                .isEditAble();

    }

    /**
     * @return Whether the selected annotation has text
     */
    public boolean hasTextAnnotation() {
        // True when the selected composite already has a text part.
        if (selectedAnnotation != null && selectedAnnotation instanceof NotePadTextAnnotation) {
            Annotation textAnnotation = ((NotePadTextAnnotation) selectedAnnotation).getTextAnnotation();
            if (textAnnotation != null) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void beginAnimation() {
        super.beginAnimation();
    }

    @Override
    protected void endAnimation() {
        super.endAnimation();
        // Pending toolbar mode switches run once the animation has finished.
        this.onViewReset();
    }

    PageDrawThread getDrawThread() {
        return this.drawThread;
    }

    ProgressDialog getWaitDialog() {
        return this.waitDialog;
    }

    void setJumpPageInEdit(final boolean isJumpPageInEdit) {
        this.isJumpPageInEdit = isJumpPageInEdit;
    }

    boolean isJumpPageInEdit() {
        return this.isJumpPageInEdit;
    }

    void setEditInvalidate(final boolean isEditInvalidate) {
        this.needsRedraw = isEditInvalidate;
    }

    void setNeedEnterNotePadState(final boolean isNeedEnterNotePadTextState) {
        this.needEnterNotePadState = isNeedEnterNotePadTextState;
    }

    void setNeedEnterFreeHandState(final boolean isNeedEnterFreeHandState) {
        this.needEnterFreeHandState = isNeedEnterFreeHandState;
    }

    void setNeedEnterRegisteredState(final boolean isNeedEnterRegisteredAnnoState) {
        this.needEnterRegisteredState = isNeedEnterRegisteredAnnoState;
    }

    void setPendingPoint(final int x, final int y) {
        this.pendingPoint.x = x;
        this.pendingPoint.y = y;
    }

    void requestRedraw() {
        // Flags the redraw for onDraw and shows the wait dialog at once.
        this.needsRedraw = true;
        this.drawThread.sendRedrawMessage();
    }

    @Override
    protected void onViewReset() {
        // Runs at most one pending transition, checked in the order freehand, notepad, registered,
        // and clears its flag so it happens once.
        if (!this.animating) {
            if (this.needEnterFreeHandState) {
                this.toolBar.startFreeHand();
                notifyAnnotationType(DWViewer.AnnotationType.ANNOTATION_TYPE_FREEHAND);
                this.needEnterFreeHandState = false;
            } else if (this.needEnterNotePadState) {
                this.toolBar.startTextAnnotation();
                notifyAnnotationType(DWViewer.AnnotationType.ANNOTATION_TYPE_NOTEPADTEXT);
                this.needEnterNotePadState = false;
            } else if (this.needEnterRegisteredState) {
                // The registered popup opens at the pending point and listeners are told no type
                // is selected.
                this.toolBar.startPopupAnnotation(this.pendingPoint.x, this.pendingPoint.y, false);
                notifyAnnotationType(DWViewer.AnnotationType.ANNOTATION_TYPE_NONE);
                this.needEnterRegisteredState = false;
            }
        }
    }

    void setUiCallbackListener(final UiCallbackListener uiCallbackListener) {
        this.uiCallbackListener = uiCallbackListener;
    }

    /**
     * Thread that shows the wait dialog when a redraw message arrives.
     */
    class PageDrawThread extends Thread {
        /** A delay timer. */
        private static final int REDRAW_DELAY_MS = 300;
        /** Redrawing requested. */
        private static final int MSG_REDRAW = 1;

        /** A handler to use. */
        private volatile Handler handler;

        /** determines whether the redraw requested or not. */
        private boolean isRedrawRequested = false;

        /**
         * Send redraw message.
         */
        public void sendRedrawMessage() {
            // In order to ensure that a Handler object has been initialized.
            while (handler == null) {

            }

            // Waits in a loop until run has created the handler, which is volatile so the
            // assignment becomes visible here.
            handler.sendEmptyMessage(MSG_REDRAW);
        }

        /**
         * send delay redraw message.
         */
        public void sendRedrawDelayed() {
            // Unlike sendRedrawMessage, this does not wait for the handler, so the thread must
            // already be running its loop.
            handler.sendEmptyMessageDelayed(MSG_REDRAW, REDRAW_DELAY_MS);
        }

        /**
         * Finish redraw.
         */
        public void finishRedraw() {
            // Removing queued messages cancels a delayed dialog that has not yet appeared, then
            // any showing dialog is dismissed.
            handler.removeMessages(MSG_REDRAW);
            dismissWaitDialog();
            isRedrawRequested = false;
        }

        /**
         * Quit handler Looper.
         */
        public void quitThread() {
            if (handler != null) {
                // Ends the Looper so run returns; before the handler exists this does nothing.
                handler.getLooper().quit();
            }
        }

        @Override
        public void run() {
            // Let the current thread as the message loop.
            Looper.prepare();

            // Create a new Handler object.
            handler = new Handler() {

                @Override
                public void handleMessage(final Message msg) {
                    // Runs on this thread's Looper; showWaitDialog is called from here, outside
                    // the UI thread.
                    super.handleMessage(msg);
                    // Show the dialog.
                    showWaitDialog();
                    isRedrawRequested = true;
                }
            };

            // Processes redraw messages until quitThread stops the loop.
            Looper.loop();
        }
    };

    /**
     * Gestures for adding a registered annotation.
     * 
     */
    private class LoginGestureListener extends CustomGestureDetector.GestureListener {

        @Override
        public void onLongPress(final MotionEvent e) {
            // Long press shows a registered-annotation preview at the finger; isNewAnnotation
            // makes onUp commit it at the preview's centre.
            if (isPopWindowShowing()) {
                // If the Popup toolbar is visible, you will not add a new
                // annotation
                return;
            }
            if (!page.isPointOnPage(new PointF(e.getX(), e.getY()))) {
                // Outside the page no annotation is added.
                return;
            }
            // Index of the registered annotation to place, read from the LoginAnnoIndex preference
            // with 0 as default.
            int annoIndex = PreferenceHelper.getInt(context, "LoginAnnoIndex", 0);
            isLoginSelected = true;
            addLoginAnnotation(annoIndex, e.getX(), e.getY());
            isNewAnnotation = true;
            loginGestureDetector.setTrackingEnabled(true);
        }

        @Override
        public boolean onDoubleTap(final MotionEvent e) {
            // Double tap only shows the preview; onUp commits it.
            if (isPopWindowShowing()) {
                // If the pop-up toolbar is visible , no dragging annotations.
                return true;
            }
            if (!page.isPointOnPage(new PointF(e.getX(), e.getY()))) {
                return true;
            }
            int annoIndex = PreferenceHelper.getInt(context, "LoginAnnoIndex", 0);
            isLoginSelected = true;
            addLoginAnnotation(annoIndex, e.getX(), e.getY());
            loginGestureDetector.setTrackingEnabled(true);
            return true;
        }

        @Override
        public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
            // A fling loads the preview at the end point but commits at the document point where
            // the fling began; a fling starting off the page only clears the preview.
            if (isPopWindowShowing()) {
                // If the pop-up toolbar is visible , no dragging annotations.
                return true;
            }
            // If multi-point contact occurs, end dragging, prohibit the
            // operation zoom drag event
            if (isScaling) {
                return true;
            }
            notePadGestureDetector.setTrackingEnabled(false);
            if (!page.isPointOnPage(new PointF(e1.getX(), e1.getY()))) {
                isLoginSelected = false;
                invalidate();
            } else {
                int annoIndex = PreferenceHelper.getInt(context, "LoginAnnoIndex", 0);
                isLoginSelected = false;
                addLoginAnnotation(annoIndex, e2.getX(), e2.getY());
                if (loginAnnotation != null) {
                    loginDocPoint = page.screenToDocPoint(new Point((int) e1.getX(), (int) e1.getY()));
                    moveLoginAnnotation(annoIndex, lastLoginAnnotation, loginDocPoint);
                }
            }
            return true;
        }

        @Override
        public boolean onMultiPointerTouch(final MotionEvent event, final float pointerOneX, final float pointerOneY, final float pointerTwoX, final float pointerTwoY) {
            // Multi-pointer touches are consumed and have no effect in this mode.
            if (isPopWindowShowing()) {
                // If the pop-up toolbar is visible , no dragging annotations.
                return true;
            }
            return true;
        }

        @Override
        public boolean onScale(final ScaleGestureDetector detector) {
            if (isPopWindowShowing()) {
                // If the pop-up toolbar is visible , no dragging annotations.
                return true;
            }
            return super.onScale(detector);
        }

        @Override
        public boolean onScaleBegin(final ScaleGestureDetector detector) {
            // A pinch cancels the preview; isScaling stops scroll and fling until onUp clears it.
            isScaling = true;
            // End drag
            if (isLoginSelected) {
                isLoginSelected = false;
                invalidate();
            }
            loginGestureDetector.setTrackingEnabled(true);
            return true;
        }

        @Override
        public void onScaleEnd(final ScaleGestureDetector detector) {
            super.onScaleEnd(detector);
        }

        @Override
        public boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY) {
            if (isPopWindowShowing()) {
                // If the pop-up toolbar is visible , no dragging annotations.
                return true;
            }
            // If multi-point contact occurs, end dragging, prohibit the
            // operation zoom drag event
            if (isScaling) {
                return true;
            }
            // Each scroll reloads the preview at the finger; it is marked for commit only while
            // the finger is over the page.
            int annoIndex = PreferenceHelper.getInt(context, "LoginAnnoIndex", 0);
            if (page.isPointOnPage(new PointF(e2.getX(), e2.getY()))) {
                isLoginSelected = true;
            } else {
                isLoginSelected = false;
            }
            addLoginAnnotation(annoIndex, e2.getX(), e2.getY());
            loginGestureDetector.setTrackingEnabled(true);
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(final MotionEvent e) {
            // A single tap on the page loads and commits the registered annotation at the tap
            // point at once.
            if (isPopWindowShowing()) {
                // If the pop-up toolbar is visible , no dragging annotations.
                return true;
            }
            if (!page.isPointOnPage(new PointF(e.getX(), e.getY()))) {
                return true;
            }
            int annoIndex = PreferenceHelper.getInt(context, "LoginAnnoIndex", 0);
            isLoginSelected = false;
            addLoginAnnotation(annoIndex, e.getX(), e.getY());
            if (loginAnnotation != null) {
                loginDocPoint = page.screenToDocPoint(new Point((int) e.getX(), (int) e.getY()));
                moveLoginAnnotation(annoIndex, lastLoginAnnotation, loginDocPoint);
            }
            return true;
        }

        @Override
        public boolean onUp(final MotionEvent event) {
            // The finger-up that ends a pinch only clears the scaling state; otherwise a marked
            // preview is committed.
            if (isScaling) {
                isScaling = false;
                loginGestureDetector.setTrackingEnabled(false);
            } else if (isLoginEnabled) {
                int annoIndex = PreferenceHelper.getInt(context, "LoginAnnoIndex", 0);
                if (isLoginSelected) {
                    loginGestureDetector.setTrackingEnabled(false);
                    if (isNewAnnotation) {
                        isNewAnnotation = false;
                        // After a long press the commit point is the centre of the preview, whose
                        // position was stored in document coordinates.
                        loginDocPoint = new Point(loginAnnotation.getX() + loginAnnotation.getWidth() / 2, loginAnnotation.getY() + loginAnnotation.getHeight() / 2);
                    } else {
                        // Otherwise the preview is recentred on the up point and the commit point
                        // is that point in document coordinates.
                        Point mLoginAnnoPoint = page.screenToDocPoint(new Point((int) (event.getX() - (int) page.toPixels((float) loginAnnotation.getWidth()) / 2), (int) (event.getY() - (int) page
                                .toPixels((float) loginAnnotation.getHeight()) / 2)));
                        loginAnnotation.setAnnoX(mLoginAnnoPoint.x);
                        loginAnnotation.setAnnoY(mLoginAnnoPoint.y);
                        loginDocPoint = page.screenToDocPoint(new Point((int) event.getX(), (int) event.getY()));
                    }
                    isLoginSelected = false;
                    invalidate();
                    moveLoginAnnotation(annoIndex, lastLoginAnnotation, loginDocPoint);
                }
            }
            return true;
        }
    }

    /**
     * Gestures for adding a notepad text annotation.
     * 
     */
    private class NotePadTextGestureListener extends CustomGestureDetector.GestureListener {

        @Override
        public void onLongPress(final MotionEvent e) {
            if (isPopWindowShowing()) {
                // If the pop-up toolbar is visible , no dragging annotations.
                return;
            }
            if (!page.isPointOnPage(new PointF(e.getX(), e.getY()))) {
                return;
            }
            // Preview rectangle in screen pixels centred on the press: with toPixels of NOTE_WIDTH
            // equal to 300 and a press at x 500, the left edge is 350.
            selectedAnnotation = new NotePadTextAnnotation();
            selectedAnnotation.setWidth((int) page.toPixels(NOTE_WIDTH));
            selectedAnnotation.setHeight((int) page.toPixels(NOTE_HEIGHT));
            selectedAnnotation.setAnnoX((int) (e.getX() - (int) page.toPixels(NOTE_WIDTH) / 2));
            selectedAnnotation.setAnnoY((int) (e.getY() - (int) page.toPixels(NOTE_HEIGHT) / 2));
            isAnnotationSelected = true;
            invalidate();
            isNewAnnotation = true;
            notePadGestureDetector.setTrackingEnabled(true);
        }

        @Override
        public boolean onDoubleTap(final MotionEvent e) {
            if (isPopWindowShowing()) {
                // If the pop-up toolbar is visible , no dragging annotations.
                return true;
            }
            if (!page.isPointOnPage(new PointF(e.getX(), e.getY()))) {
                return true;
            }
            // Double tap shows the preview; onUp then opens the text dialog.
            selectedAnnotation = new NotePadTextAnnotation();
            selectedAnnotation.setWidth((int) page.toPixels(NOTE_WIDTH));
            selectedAnnotation.setHeight((int) page.toPixels(NOTE_HEIGHT));
            selectedAnnotation.setAnnoX((int) (e.getX() - (int) page.toPixels(NOTE_WIDTH) / 2));
            selectedAnnotation.setAnnoY((int) (e.getY() - (int) page.toPixels(NOTE_HEIGHT) / 2));
            isAnnotationSelected = true;
            invalidate();
            notePadGestureDetector.setTrackingEnabled(true);
            return true;
        }

        @Override
        public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
            if (isPopWindowShowing()) {
                // If the pop-up toolbar is visible , no dragging annotations.
                return true;
            }
            // If multi-point contact occurs, end dragging, prohibit the
            // operation zoom drag event
            if (isScaling) {
                return true;
            }
            // A fling starting on the page opens the dialog for a notepad at the start point; one
            // starting off the page only clears the preview.
            notePadGestureDetector.setTrackingEnabled(false);
            if (!page.isPointOnPage(new PointF(e1.getX(), e1.getY()))) {
                isAnnotationSelected = false;
                invalidate();
            } else {
                notePadDocPoint = page.screenToDocPoint(new Point((int) e1.getX(), (int) e1.getY()));
                isAnnotationSelected = false;
                invalidate();
                showTextInputDialog(selectedAnnotation);
            }

            return true;
        }

        @Override
        public boolean onMultiPointerTouch(final MotionEvent event, final float pointerOneX, final float pointerOneY, final float pointerTwoX, final float pointerTwoY) {
            if (isPopWindowShowing()) {
                // If the pop-up toolbar is visible , no dragging annotations.
                return true;
            }
            // Multi-pointer touches are consumed and have no effect in this mode.
            return true;
        }

        @Override
        public boolean onScale(final ScaleGestureDetector detector) {
            if (isPopWindowShowing()) {
                // If the pop-up toolbar is visible , no dragging annotations.
                return true;
            }
            return super.onScale(detector);
        }

        @Override
        public boolean onScaleBegin(final ScaleGestureDetector detector) {
            // A pinch cancels the preview; isScaling stops scroll and fling until onUp clears it.
            isScaling = true;
            // End drag
            if (isAnnotationSelected) {
                isAnnotationSelected = false;
                invalidate();
            }
            notePadGestureDetector.setTrackingEnabled(true);
            return true;
        }

        @Override
        public void onScaleEnd(final ScaleGestureDetector detector) {
            super.onScaleEnd(detector);
        }

        @Override
        public boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY) {
            if (isPopWindowShowing()) {
                // If the pop-up toolbar is visible , no dragging annotations.
                return true;
            }
            // If multi-point contact occurs, end dragging, prohibit the
            // operation zoom drag event
            if (isScaling) {
                return true;
            }

            // The preview is created on first use and then follows the finger; it is outlined only
            // while the finger is over the page.
            if (selectedAnnotation == null) {
                selectedAnnotation = new NotePadTextAnnotation();
                selectedAnnotation.setWidth((int) page.toPixels(NOTE_WIDTH));
                selectedAnnotation.setHeight((int) page.toPixels(NOTE_HEIGHT));
            }
            selectedAnnotation.setAnnoX((int) (e2.getX() - page.toPixels(NOTE_WIDTH) / 2.f));
            selectedAnnotation.setAnnoY((int) (e2.getY() - page.toPixels(NOTE_HEIGHT) / 2.f));
            if (page.isPointOnPage(new PointF(e2.getX(), e2.getY()))) {
                isAnnotationSelected = true;
            } else {
                isAnnotationSelected = false;
            }
            invalidate();
            notePadGestureDetector.setTrackingEnabled(true);
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(final MotionEvent e) {
            if (isPopWindowShowing()) {
                // If the pop-up toolbar is visible , no dragging annotations.
                return true;
            }
            if (!page.isPointOnPage(new PointF(e.getX(), e.getY()))) {
                // Whether the mouse was moved to the document column region
                return true;
            }

            // A single tap on the page places the preview and opens the dialog at once, with the
            // tap point as the notepad's document position.
            selectedAnnotation = new NotePadTextAnnotation();
            selectedAnnotation.setAnnoX((int) (e.getX() - (int) page.toPixels(NOTE_WIDTH) / 2));
            selectedAnnotation.setAnnoY((int) (e.getY() - (int) page.toPixels(NOTE_HEIGHT) / 2));
            selectedAnnotation.setWidth((int) page.toPixels(NOTE_WIDTH));
            selectedAnnotation.setHeight((int) page.toPixels(NOTE_HEIGHT));
            notePadDocPoint = page.screenToDocPoint(new Point((int) e.getX(), (int) e.getY()));
            isAnnotationSelected = true;
            invalidate();
            showTextInputDialog(selectedAnnotation);
            return true;
        }

        @Override
        public boolean onUp(final MotionEvent event) {
            // The finger-up that ends a pinch only clears the scaling state; otherwise an outlined
            // preview is turned into a dialog.
            if (isScaling) {
                isScaling = false;
                notePadGestureDetector.setTrackingEnabled(false);
            } else if (isAnnotationSelected) {
                notePadGestureDetector.setTrackingEnabled(false);
                if (isNewAnnotation) {
                    isNewAnnotation = false;
                    // After a long press the preview centre is converted back to a document point;
                    // otherwise the preview is recentred on the up point.
                    notePadDocPoint = page.screenToDocPoint(new Point(selectedAnnotation.getX() + (int) page.toPixels(NOTE_WIDTH) / 2,
                            selectedAnnotation.getY() + (int) page.toPixels(NOTE_HEIGHT) / 2));
                } else {
                    selectedAnnotation.setAnnoX((int) (event.getX() - (int) page.toPixels(NOTE_WIDTH) / 2));
                    selectedAnnotation.setAnnoY((int) (event.getY() - (int) page.toPixels(NOTE_HEIGHT) / 2));
                    notePadDocPoint = page.screenToDocPoint(new Point((int) event.getX(), (int) event.getY()));
                }
                isAnnotationSelected = false;
                invalidate();
                showTextInputDialog(selectedAnnotation);
            }
            return true;
        }
    }

    /**
     * Gestures for drawing freehand annotations.
     * 
     */
    private class FreeHandGestureListener extends CustomGestureDetector.GestureListener {

        @Override
        public boolean onDoubleTap(final MotionEvent e) {
            if (isPopWindowShowing()) {
                // If the pop-up toolbar is visible , no dragging annotations.
                return true;
            }
            // Double taps are handled by the base listener unless a popup was open.
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
            if (isPopWindowShowing()) {
                // If the pop-up toolbar is visible , no dragging annotations.
                return true;
            }
            // Flings are consumed without drawing.
            return true;
        }

        @Override
        public boolean onMultiPointerTouch(final MotionEvent event, final float pointerOneX, final float pointerOneY, final float pointerTwoX, final float pointerTwoY) {
            if (isPopWindowShowing()) {
                // If the pop-up toolbar is visible , no dragging annotations.
                return true;
            }
            return super.onMultiPointerTouch(event, pointerOneX, pointerOneY, pointerTwoX, pointerTwoY);
        }

        @Override
        public boolean onScale(final ScaleGestureDetector detector) {
            if (isPopWindowShowing()) {
                // If the pop-up toolbar is visible , no dragging annotations.
                return true;
            }
            return super.onScale(detector);
        }

        @Override
        public boolean onScaleBegin(final ScaleGestureDetector detector) {
            // The stroke in progress stays on the path; finishFreeHandStroke then skips appending
            // the end point.
            isScaling = true;
            // Does not allow zooming operation, end annotation drawing.
            freeHandGestureDetector.setTrackingEnabled(true);
            return true;
        }

        @Override
        public void onScaleEnd(final ScaleGestureDetector detector) {
            super.onScaleEnd(detector);
        }

        @Override
        public boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY) {
            if (isPopWindowShowing()) {
                // If the pop-up toolbar is visible , no dragging annotations.
                return true;
            }
            // If multi-point contact occurs, end dragging, prohibit the
            // operation zoom drag event
            if (isScaling) {
                return true;
            }
            // Only the first scroll of a gesture may start a stroke, and only when it began on the
            // page; otherwise isFreeHandDrawing stays false for the rest of the gesture.
            if (isFirstScroll) {
                isFirstScroll = false;
                freeHandGestureDetector.setTrackingEnabled(true);
                if (!page.isPointOnPage(new PointF(e1.getX(), e1.getY()))) {
                    return true;
                }
                isFreeHandDrawing = true;
                freeHandPath.reset();
                freeHandPath.moveTo(e1.getX(), e1.getY());

                lastFreeHandPoint.set(e2.getX(), e2.getY());
            }
            if (isFreeHandDrawing) {
                touchCurrentPoint.set((int) e2.getX(), (int) e2.getY());
                // The first point is the down position in document coordinates.
                if (pendingPoints == null || pendingPoints.isEmpty()) {
                    pendingPoints = new ArrayList<Point>();
                    Point downPointInDoc = page.screenToDocPoint(new Point((int) e1.getX(), (int) e1.getY()));
                    pendingPoints.add(new Point(downPointInDoc.x, downPointInDoc.y));
                }
                Point pointInDoc = page.screenToDocPoint(new Point((int) e2.getX(), (int) e2.getY()));
                int size = pendingPoints.size();
                // The second point is the midpoint of the down and current positions: down at
                // 100,100 and current at 120,140 give 110,120.
                if (size == 1) {
                    int secondPointX = (int) ((e1.getX() + e2.getX()) / 2.f);
                    int secondPointY = (int) ((e1.getY() + e2.getY()) / 2.f);
                    Point secondPoint = new Point(secondPointX, secondPointY);
                    Point secondPointDoc = page.screenToDocPoint(new Point(secondPointX, secondPointY));
                    pendingPoints.add(secondPointDoc);
                    freeHandPath.lineTo(secondPoint.x, secondPoint.y);
                    lastFreeHandPoint.set(secondPoint.x, secondPoint.y);
                } else if (size > 1) {
                    // The curve starts at the last point; the control point reflects the previous
                    // point through it, twice the last minus the previous, and the end is halfway
                    // between that and the finger: previous 10,10, last 20,20 and finger 40,20
                    // give 30,30 and 35,25.
                    Point[] points = new Point[] { new Point(), new Point(), new Point() };
                    points[0] = pendingPoints.get(size - 1);
                    points[1].x = points[0].x * 2 - pendingPoints.get(size - 2).x;
                    points[1].y = points[0].y * 2 - pendingPoints.get(size - 2).y;
                    points[2].x = (points[1].x + pointInDoc.x) / 2;
                    points[2].y = (points[1].y + pointInDoc.y) / 2;

                    BezierSmoother bezier = new BezierSmoother();
                    List<Point> generatePoints = bezier.computeBezierPoints(points);
                    Point screenPoint = new Point();
                    // Generated points are kept in document coordinates and appended to the screen
                    // path after conversion back to the screen.
                    for (Point point : generatePoints) {
                        pendingPoints.add(point);
                        screenPoint = page.docToScreenPoint(point);
                        freeHandPath.lineTo(screenPoint.x, screenPoint.y);
                    }
                    lastFreeHandPoint.set(screenPoint.x, screenPoint.y);
                }
                invalidate();
            }
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(final MotionEvent e1) {
            if (isPopWindowShowing()) {
                // If the pop-up toolbar is visible , no dragging annotations.
                return true;
            }
            if (!page.isPointOnPage(new PointF(e1.getX(), e1.getY()))) {
                return true;
            }
            // A single tap on the page saves a one-point marker and paints a dot into the snapshot
            // so it shows while the page re-renders.
            pendingPoints = new ArrayList<Point>();
            Point downPointInDoc = page.screenToDocPoint(new Point((int) e1.getX(), (int) e1.getY()));
            pendingPoints.add(new Point(downPointInDoc.x, downPointInDoc.y));

            drawThread.sendRedrawDelayed();
            addFreeHandAnnotation(freeHandPaint.getColor(), (int) freeHandPaint.getStrokeWidth(), pendingPoints, freeHandPaint.getAlpha());

            drawThread.finishRedraw();

            Point point = pendingPoints.get(0);
            Point drawPoint = page.docToScreenPoint(point);
            float paintWidth = freeHandPaint.getStrokeWidth();
            freeHandPaint.setStrokeWidth(page.toScreenWidth(paintWidth));
            cacheCanvas.drawPoint(drawPoint.x, drawPoint.y, freeHandPaint);
            freeHandPaint.setStrokeWidth(paintWidth);
            pendingPoints.clear();
            invalidate();
            return true;
        }

        @Override
        public boolean onUp(final MotionEvent event) {
            // Every finger-up ends the current stroke, if any, and resets the scroll tracking.
            finishFreeHandStroke(event.getX(), event.getY());
            return true;
        }
    }

    /**
     * OperateState operation.
     * 
     */
    private class OperateGestureListener extends CustomGestureDetector.GestureListener {

        @Override
        public boolean onDoubleTap(final MotionEvent e) {
            if (isPopWindowShowing()) {
                // If the pop-up toolbar is visible , no dragging annotations.
                return true;
            }
            // Double tap on an editable composite selects it, shows its properties and opens the
            // text dialog with its text.
            Annotation anno = page.findAnnotationAt(e.getX(), e.getY());
            // An editable notepad text annotation opens the text input dialog
            if (anno != null && anno instanceof NotePadTextAnnotation && ((NotePadTextAnnotation) anno).isEditAble()) {
                selectedAnnotation = anno;
                isAnnotationSelected = false;
                // Lets the first over-limit change in the dialog rewrap the text instead of
                // reverting it.
                isTextEdited = true; // Has been modified
                invalidate();

                beginAnnotationEdit(selectedAnnotation);
                showTextInputDialog(anno);
            }
            return true;
        }

        @Override
        public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
            if (isPopWindowShowing()) {
                // If the pop-up toolbar is visible , no dragging annotations.
                return true;
            }
            // Flings scroll the page only when no animation or drag is in progress.
            if (!isAnimating() && !isDraggingAnnotation) {
                try {
                    scrollAnimator.fling(velocityX, velocityY);
                } catch (JNIException e3) {
                    Log.e("JNIException", e3.getMessage());
                    return true;
                }
                operateGestureDetector.setTrackingEnabled(true);
            }
            return true;
        }

        @Override
        public boolean onMultiPointerTouch(final MotionEvent event, final float pointerOneX, final float pointerOneY, final float pointerTwoX, final float pointerTwoY) {
            boolean result = true;
            if (isPopWindowShowing()) {
                // If the pop-up toolbar is visible , no dragging annotations.
                return result;
            }
            // A zoom step is skipped while scrolling or animating and when the page is already at
            // its minimum DPI.
            if (scrollAnimator.isScrolling() || isAnimating()) {
                return true;
            }
            // decide the minimum zoom restrictions
            if (page.getCurrentDpi() <= page.getMinDpi()) {
                return true;
            }

            animating = true;
            PointF first = new PointF(pointerOneX, pointerOneY);
            PointF secend = new PointF(pointerTwoX, pointerTwoY);
            PointF focusPoint = midpoint(first, secend);
            try {
                page.zoomAnimated(focusPoint, ZOOM_STEP, EditPageView.this);
            } catch (JNIException e1) {
                Log.e("JNIException", e1.getMessage());
                result = false;
            }
            return result;
        }

        @Override
        public boolean onScale(final ScaleGestureDetector detector) {
            boolean result = true;
            if (isPopWindowShowing()) {
                // If the pop-up toolbar is visible , no dragging annotations.
                return result;
            }
            // Example: at DPI 100 with maximum 400, a scale factor of 5 gives 500, which is
            // clamped to a pinchScale of 4.
            if (isPinching) {
                pinchScale = pinchScale * detector.getScaleFactor();
                if (page.getCurrentDpi() * pinchScale > page.getMaxDpi()) {
                    pinchScale = page.getMaxDpi() / page.getCurrentDpi();
                }
                if (page.getCurrentDpi() * pinchScale < page.getMinDpi()) {
                    pinchScale = page.getMinDpi() / page.getCurrentDpi();
                }
                try {
                    // The new focus comes from the previous step's focus and the current scale,
                    // and only then is the previous focus updated.
                    pinchFocus = page.computeZoomFocus(pinchStartFocus, pinchScale);
                } catch (JNIException e1) {
                    Log.e("JNIException", e1.getMessage());
                    return false;
                }
                pinchStartFocus.x = detector.getFocusX();
                pinchStartFocus.y = detector.getFocusY();

                postInvalidate();
            }
            return result;
        }

        @Override
        public boolean onScaleBegin(final ScaleGestureDetector detector) {
            boolean result = true;
            // A pinch cannot start after a pointer has lifted; a running animation allows scaling;
            // an active drag is committed first; otherwise pinch zoom begins.
            if (isPointerReleased) {
                result = false;
            } else if (isAnimating()) {
                // allow only zooming operation
                result = true;
            } else if (isDraggingAnnotation) {
                // End drag
                operateGestureDetector.setTrackingEnabled(false);
                finishAnnotationDrag(touchCurrentPoint.x, touchCurrentPoint.y);
                result = true;
            } else {
                animating = true;
                isPinching = true;
                pinchStartFocus.x = detector.getFocusX();
                pinchStartFocus.y = detector.getFocusY();
                result = true;
            }
            return result;
        }

        @Override
        public void onScaleEnd(final ScaleGestureDetector detector) {
            // Commits the pinch scale, runs any pending mode switch and resets the pinch state for
            // the next pinch.
            if (isPinching) {
                try {
                    applyTransform();
                    onViewReset();
                } catch (JNIException e1) {
                    Log.e("JNIException", e1.getMessage());
                    return;
                }
                isPinching = false;
                pinchScale = 1.f;
            }
        }

        @Override
        public boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY) {
            if (isPopWindowShowing()) {
                // If the pop-up toolbar is visible , no dragging annotations.
                return true;
            }
            if (isAnimating()) {
                return true;
            }

            // On the first scroll with a selection, a drag starts only if the scroll began on the
            // selected annotation, or on its notepad part for a composite.
            if (selectedAnnotation != null && isFirstScroll) {
                scrollStartPoint.set(e1.getX(), e1.getY());
                isFirstScroll = false;
                Annotation target;
                if (selectedAnnotation.getType() == ANNO_TYPE_TEXT) {
                    target = ((NotePadTextAnnotation) selectedAnnotation).getNotePadAnnotation();

                } else {
                    target = selectedAnnotation;
                }

                if (page.isHitAnnotation(e1.getX(), e1.getY(), target)) {
                    isDraggingAnnotation = true;
                }
            }
            if (isDraggingAnnotation) {
                // The start stays the down point; the current point follows the finger.
                touchStartOffset.set((int) e1.getX(), (int) e1.getY());
                touchCurrentPoint.set((int) e2.getX(), (int) e2.getY());

                Rect tagetBound;
                if (selectedAnnotation.getType() == ANNO_TYPE_TEXT) {
                    tagetBound = page.getAnnotationScreenRect(((NotePadTextAnnotation) selectedAnnotation).getNotePadAnnotation());
                } else {
                    tagetBound = page.getAnnotationScreenRect(selectedAnnotation);
                }
                // The drag stops when the preview no longer overlaps the page; later scrolls of
                // the same gesture then scroll the view, since isFirstScroll is already false.
                try {
                    float annoLeft = touchCurrentPoint.x - (touchStartOffset.x - tagetBound.left);
                    float annoTop = touchCurrentPoint.y - (touchStartOffset.y - tagetBound.top);
                    RectF annoRect = new RectF(annoLeft, annoTop, tagetBound.width() + annoLeft, tagetBound.height() + annoTop);
                    float pageLeft = page.getStartPoint().x + page.getAnnoOffsetX() - page.getPageOrigin().x;
                    float pageTop = page.getStartPoint().y + page.getAnnoOffsetY() - page.getPageOrigin().y;
                    RectF pageRect = new RectF(pageLeft, pageTop, page.getScaledPageWidth() + pageLeft, page.getScaledPageHeight() + pageTop);
                    if (!RectF.intersects(annoRect, pageRect)) {
                        isDraggingAnnotation = false;
                    } else {
                        isDraggingAnnotation = true;
                    }
                } catch (JNIException e3) {
                    Log.e("JNIException", e3.getMessage());
                    return true;
                }
                invalidate();
                operateGestureDetector.setTrackingEnabled(true);
            } else if (!scrollAnimator.isScrolling()) {
                // Without a drag, the view scrolls by the reported distance unless the scroll
                // animator is running.
                scrollBy((int) distanceX, (int) distanceY);
                operateGestureDetector.setTrackingEnabled(true);
            }
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(final MotionEvent e) {
            if (isPopWindowShowing()) {
                // If the pop-up toolbar is visible , no dragging annotations.
                return true;
            }
            // Tapping an annotation selects it and shows its properties in the toolbar.
            Annotation anno = page.findAnnotationAt(e.getX(), e.getY());
            if (anno != null) {
                isAnnotationSelected = true;
                selectedAnnotation = anno;
                invalidate();
                beginAnnotationEdit(anno);
            } else if (!isAnimating()) {
                // A tap in the left zone scrolls back to scroll x 0 unless the page fits the
                // width, is at annotation fit, or its origin is already at or left of 0.
                if (e.getX() >= 0 && e.getX() <= page.getWidth() * LEFT_EDGE_RATIO) {
                    if (!page.isFitWidth() && !page.isAtAnnoFit() && !(page.getPageOrigin().x <= 0)) {
                        scrollAnimator.startScroll(getScrollX(), getScrollY(), -getScrollX(), 0);
                    }
                } else if (e.getX() <= page.getWidth() && e.getX() >= page.getWidth() * RIGHT_EDGE_RATIO) {
                    try {
                        if (!page.isFitWidth() && !page.isAtAnnoFit() && !(page.getPageOrigin().x + getPage().getWidth() >= getPage().getCurrentPageWidth())) {
                            // Distance to the right end: range minus view width minus current
                            // scroll; a range of 3000, a width of 1000 and a scroll of 1500 give
                            // 500.
                            int distance = scrollRangeX - page.getWidth() - getScrollX();
                            scrollAnimator.startScroll(getScrollX(), getScrollY(), distance, 0);
                        }
                    } catch (JNIException e1) {
                        Log.e("JNIException", e1.getMessage());
                        return true;
                    }
                } else {
                    // A tap in the middle clears the selection; if nothing was selected, the UI
                    // listener is told the layout changed on a new thread.
                    isToolbarShowing();
                    if (selectedAnnotation != null) {
                        notifyAnnotationType(DWViewer.AnnotationType.ANNOTATION_TYPE_NONE);
                    } else if (uiCallbackListener != null) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                uiCallbackListener.onLayoutChanged();
                            }
                        }).start();
                    }
                    selectedAnnotation = null;
                    isAnnotationSelected = false;
                    invalidate();
                }
                // Playback resumes after any tap on empty page area while not animating.
                if (frameHandler != null) {
                    frameHandler.goToPage(FRAME_RESUME);
                }
            }
            return true;
        }

        @Override
        public boolean onUp(final MotionEvent event) {
            // Every finger-up commits any drag in progress and resets the scroll tracking for the
            // next gesture.
            operateGestureDetector.setTrackingEnabled(false);
            finishAnnotationDrag(event.getX(), event.getY());
            return true;
        }
    }
}
