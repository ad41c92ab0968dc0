/*
 * Keeps one text or annotation selection on a document page and draws it. A tap in beginSelection
 * asks the renderer which mode applies at that point. A drag in extendSelection moves the start or
 * end handle point in document coordinates, and the renderer recomputes the selected text
 * rectangles from the two points. The page view, layout, document and page indices, text info,
 * handle points and rotations are fields of the controller that the inner overlay reads to draw
 * highlights and handles and to place a copy popup with an arrow. clearSelection resets that state
 * and releases the overlay, and the copy action ends the selection whether it copies or shows the
 * forbidden dialog.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.ClipboardManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

import jp.co.beltelio.docuworks.android.viewercomponent.R2;
import jp.co.beltelio.docuworks.android.viewercomponent.exception.JNIException;

/**
 * Callers reach one shared instance through getInstance. The constructor is package-visible, so
 * each instance built directly keeps its own selection state.
 */
class TextSelectionController {

    // 選択範囲
    private TextInfo textInfo = null;

    // 選択中の注釈
    private Annotation annotation = null;

    private static TextSelectionController instance;

    // ドキュメントエンジン
    private DocumentRenderer docEngine;

    // 選択中か
    private boolean selecting;

    // 最初のドラッグか（ドラッグするハンドルを判定する）
    private boolean firstDrag;

    // ドラッグ中のハンドル
    private static final int HANDLE_NONE = 0;

    /**
     * Values of dragHandle. HANDLE_START moves startDragPoint and HANDLE_END moves endDragPoint
     * during extendSelection.
     */
    private static final int HANDLE_START = 1;

    private static final int HANDLE_END = 2;

    /**
     * Set by startDragIfHit on the first move of a gesture and reset to HANDLE_NONE by
     * handleReleased and clearSelection. While it is not HANDLE_NONE, the overlay's onEvent
     * returns true.
     */
    private int dragHandle = HANDLE_NONE;

    // 選択開始ハンドル位置
    private PointF startDragPoint;

    /**
     * Rotation in degrees, 0 to 359, of the first selected text rectangle, as computed by
     * getRotation. It is used to un-rotate touches in startDragIfHit and to choose the popup side.
     */
    private int startRotation;

    // 選択終了ハンドル位置
    private PointF endDragPoint;

    /**
     * Rotation of the last selected text rectangle. When it equals startRotation, showPopups may
     * place the menu to the left or right instead of above or below.
     */
    private int endRotation;

    // 選択範囲のオーバーレイ
    private SelectionOverlay overlay;

    // 回転角
    private static final int ORIENT_0 = 0;

    /**
     * Angles compared against getRotation results to pick handle corners and popup sides. Any
     * other angle takes the default branch.
     */
    private static final int ORIENT_90 = 90;

    private static final int ORIENT_180 = 180;

    private static final int ORIENT_270 = 270;

    /**
     * Stroke width of the dashed annotation frame.
     */
    private static final int MARGIN_SMALL = 3;

    private static final int MARGIN_MEDIUM = 4;

    /**
     * Divisor for the handle inset: a rectangle 400 units high gives 400 / 8 = 50 units of inset
     * from its corner, using integer division.
     */
    private static final int MARGIN_LARGE = 8;

    private static final int TOUCH_SLOP = 10;

    // 一周
    private static final int FULL_TURN = 360;

    // 注釈枠の透明度
    private static final int OVERLAY_ALPHA = 200;

    /**
     * Dash and gap length of the annotation frame, used as an on, off, on, off pattern.
     */
    private static final int DASH_LENGTH = 5;

    /**
     * Packed ARGB int passed to Paint.setColor for the text highlight fill.
     */
    private static final int SELECT_COLOR = 0x7D87CEFF;

    /**
     * Stroke width and gray level used to set up handlePaint.
     */
    private static final int HANDLE_STROKE_WIDTH = 7;

    private static final int STROKE_GRAY = 125;

    // 現在選択領域があるPageView
    private View pageView;

    // 現在選択領域があるページのレイアウト
    private PageLayout pageAdapter;

    // 現在選択領域があるドキュメントIndex(選択モードの判定に使用)
    private int docIndex;

    // 現在選択領域があるPageIndex(選択モードの判定に使用)
    private int pageIndex;

    // 選択モード
    private int selectionMode;

    // 選択モード（非選択）
    private static final int MODE_NONE = 0;

    // 選択モード（注釈）
    private static final int MODE_ANNOTATION = 1;

    // 選択モード（テキスト）
    private static final int MODE_TEXT = 2;

    // ポップアップ表示の基準となるビューの位置
    int[] viewLocation;

    // 親ビューの見えている領域
    private Rect visibleRect;

    /**
     * シングルトンを取得する.
     *
     * @return TextSelectionControllerインスタンス
     */
    public static TextSelectionController getInstance() {
        // Created lazily on the first call; later calls return the same object.
        if (null == instance) {
            instance = new TextSelectionController();
        }

        return instance;
    }

    /**
     * The renderer singleton is captured once here. Both drag points start at (0,0), and
     * refreshHandles replaces them with real handle positions.
     */
    TextSelectionController() {
        super();
        this.textInfo = null;
        this.annotation = null;
        this.docEngine = DocumentRenderer.getInstance();
        this.selecting = false;
        this.overlay = null;

        // True so that the next extendSelection runs a hit test to decide which handle is dragged.
        this.firstDrag = true;

        this.dragHandle = HANDLE_NONE;
        this.startDragPoint = new PointF();
        this.endDragPoint = new PointF();

        this.overlay = null;

        // A two-element array filled by getLocationOnScreen in beginSelection; showPopups later
        // overwrites it with the parent's visible rect origin.
        this.viewLocation = new int[2];
        this.visibleRect = new Rect();
    }

    /**
     * タップ位置の注釈またはテキストを選択する.
     *
     * @param pageView
     *            タップされたPageView
     * @param posX
     *            タップ位置の画面座標
     * @param posY
     *            タップ位置の画面座標
     * @return 選択状態になったか
     */
    public boolean beginSelection(PageView pageView, float posX, float posY) {
        // 既に選択領域がある場合、解除する
        if (selecting) {
            // An old selection is released first: its overlay, popups and dialog go away before
            // the new tap is examined.
            clearSelection();
        }

        this.pageView = pageView;

        // The screen location is taken now and replaced in showPopups before any popup is placed.
        this.pageView.getLocationOnScreen(viewLocation);

        this.pageAdapter = pageView.getPage();
        // The starting indices come from the layout's page and may be replaced by the tap info
        // below.
        docIndex = pageAdapter.getPage().getDocIndex();
        pageIndex = pageAdapter.getPage().getPageIndex();

        // 画面座標→ドキュメント座標
        Point tapPoint = pageAdapter.screenToDocPoint(new Point((int) posX, (int) posY));
        // The tapped point and both indices are replaced by what the layout's tap info reports.
        // Later renderer calls then use the document and page the layout resolves the tap to.
        TapLocation tapPointInfo = pageAdapter.createTapPointInfo(tapPoint, docIndex, pageIndex);
        tapPoint = tapPointInfo.getTapPoint();
        docIndex = tapPointInfo.getDocumentIndex();
        pageIndex = tapPointInfo.getPageIndex();

        // タップ位置の選択モードを割り出す
        Annotation annoInfo = new Annotation();
        // The renderer fills annoInfo and returns the mode. Only MODE_ANNOTATION and MODE_TEXT
        // start a selection; any other value leaves selecting false, so the method returns false.
        this.selectionMode = docEngine.getTextType2(docIndex, pageIndex, tapPoint.x,
                tapPoint.y, annoInfo);

        if (selectionMode == MODE_ANNOTATION) {
            // モードが注釈の場合は即座に選択状態とする
            this.selecting = true;
            // An annotation needs no handles; its frame and popup anchor come from this object.
            this.annotation = annoInfo;

            // The Context constructor loads the handle bitmaps and popup sizes. Without it, draw
            // would do nothing.
            this.overlay = new SelectionOverlay(pageView.getContext());
        } else if (selectionMode == MODE_TEXT) {
            // モードがテキストの場合はテキストの選択範囲を取る
            updateTextSelection(tapPoint.x, tapPoint.y, tapPoint.x, tapPoint.y);

            // The text query runs with begin equal to end, a zero-length range at the tap. Because
            // selecting is still false during that call, the result is never reverted. An empty
            // result means no text at the tap, and the selection does not start.
            if (textInfo != null && textInfo.getTextRectCount() != 0) {
                // 選択範囲がある場合に選択モードとする
                this.selecting = true;

                // The overlay is built before showPopups is called below, which needs it.
                this.overlay = new SelectionOverlay(pageView.getContext());

                // 選択開始点と終了点のハンドル位置を計算する
                refreshHandles();
            }
        }

        boolean result = false;

        if (this.selecting) {
            // showPopups returns early unless selecting is true, so this call must come after the
            // flag is set.
            this.overlay.showPopups();
            this.pageView.invalidate();

            result = true;
        }

        return result;
    }

    /**
     * <p>
     * 選択範囲を拡張する.
     * </p>
     *
     * @param downX
     *            ドラッグ開始時の画面上のタッチ座標
     * @param downY
     *            ドラッグ開始時の画面上のタッチ座標
     * @param distanceX
     *            ドラッグのX軸方向の画面上の距離
     * @param distanceY
     *            ドラッグのY軸方向の画面上の距離
     * @return 選択範囲をドラッグしたか
     */
    public boolean extendSelection(float downX, float downY, float distanceX,
            float distanceY) {
        // テキスト選択モードの場合のみ実行
        boolean result = false;

        // Only text selections can be dragged; in annotation mode the method always returns false.
        if (this.selecting && this.selectionMode == MODE_TEXT) {
            float deltaX = 0;
            float deltaY = 0;

            // Only the first move of a gesture tests for a handle hit. A miss returns false and
            // leaves dragHandle at HANDLE_NONE. Because firstDrag is already false, later moves of
            // the same gesture also return false, until handleReleased sets firstDrag back to
            // true.
            if (this.firstDrag) {
                this.firstDrag = false;
                if (!startDragIfHit(downX, downY)) {
                    return result;
                }
            }

            if (this.dragHandle != HANDLE_NONE) {
                // Screen distances become document lengths before they move the handle point. For
                // example, 80 px at 160 dpi gives 80 / 160 * 2540 = 1270 units.
                deltaX = toDocLength(distanceX);
                deltaY = toDocLength(distanceY);

                if (dragHandle == HANDLE_START) {
                    // The dragged handle moves by the delta; the other handle point stays as
                    // refreshHandles last set it.
                    startDragPoint.offset(deltaX, deltaY);
                } else {
                    endDragPoint.offset(deltaX, deltaY);
                }

                // The whole range is recomputed from both points. updateTextSelection keeps the
                // previous rectangles if the handles have crossed.
                updateTextSelection(startDragPoint.x, startDragPoint.y,
                        endDragPoint.x, endDragPoint.y);

                result = true;
            }
        }

        return result;
    }

    /**
     * 指定の点が選択開始/終了ハンドルをドラッグさせる領域内にあるかを確認してドラッグ可能なハンドルを選択する.
     *
     * @param downX
     *            画面上のタッチ座標
     * @param downY
     *            画面上のタッチ座標
     * @return ハンドルを選択したか
     */
    private boolean startDragIfHit(float downX, float downY) {
        // Decides which handle the gesture holds by testing the touch against each handle's drag
        // rectangle in that handle's unrotated frame.
        boolean result = false;

        if (!this.selecting) {
            // 計算するまでもなくハンドルを持っていない
            return result;
        }

        // Re-reading both handle points first makes the drag start from the current selection
        // rather than from a stale point.
        refreshHandles();

        PointF screenPoint = new PointF(downX, downY);

        // ハンドルの回転を戻した座標で判定する
        RectF dragArea = getStartHandleRect();
        // The handle's screen point is the pivot. drawHandles rotates the canvas around this same
        // point, so undoing that rotation makes the drag rectangle axis-aligned again.
        Point currentPoint = getStartHandleScreenPoint();
        // Example: with a rotation of 90, a handle at (200,300) and a touch at (175,305), rotating
        // by -90 maps the touch to (205,325). That point lies inside the start area
        // (170,300)-(210,360) of a 40x60 handle.
        int orientation = -startRotation;
        PointF changedPoint = rotatePoint(currentPoint.x, currentPoint.y,
                orientation, screenPoint);

        // The start handle is tested first, so where the two areas overlap the start handle wins.
        if (dragArea.contains(changedPoint.x, changedPoint.y)) {
            dragHandle = HANDLE_START;
            return true;
        }

        dragArea = getEndHandleRect();
        currentPoint = getEndHandleScreenPoint();
        orientation = -endRotation;
        changedPoint = rotatePoint(currentPoint.x, currentPoint.y, orientation,
                screenPoint);

        if (dragArea.contains(changedPoint.x, changedPoint.y)) {
            dragHandle = HANDLE_END;
            return true;
        }

        // A miss clears any handle left from before.
        dragHandle = HANDLE_NONE;

        return result;
    }

    // ある原点を軸に点を回転させる
    private PointF rotatePoint(float axisX, float axisY, int orientation,
                               PointF point) {
        // Matrix.setRotate turns the point about (axisX, axisY); on a y-down screen, positive
        // degrees turn clockwise. For example, (10,0) turned 90 degrees about (0,0) becomes
        // (0,10).
        Matrix matrix = new Matrix();

        float[] xy = new float[] { point.x, point.y };
        matrix.setRotate(orientation, axisX, axisY);
        matrix.mapPoints(xy);

        return new PointF(xy[0], xy[1]);
    }

    // 選択を解除する
    public void clearSelection() {
        // Nothing is reset when no selection exists. Fields set by a beginSelection that found
        // nothing stay until the next beginSelection overwrites them.
        if (!selecting) {
            return;
        }

        // release recycles the handle bitmaps, so the overlay cannot be reused; it is dropped and
        // getOverlay returns an empty one instead.
        overlay.release();
        overlay = null;

        if (pageView != null) {
            // The old page is redrawn before pageView is cleared so the highlight disappears from
            // it.
            pageView.invalidate();
        }

        pageView = null;
        pageAdapter = null;
        docIndex = 0;
        pageIndex = 0;
        selectionMode = 0;
        selecting = false;
        firstDrag = true;

        dragHandle = HANDLE_NONE;

        // The points are zeroed in place; refreshHandles assigns new objects at the next
        // selection.
        startDragPoint.set(0, 0);
        startRotation = 0;
        endDragPoint.set(0, 0);
        endRotation = 0;

        textInfo = null;
        annotation = null;
    }

    /**
     * 選択範囲に対するハンドルの座標を更新する
     */
    private void refreshHandles() {
        // Without rectangles there is nothing to anchor the handles, so the points and rotations
        // keep their previous values.
        if (textInfo == null) {
            return;
        }

        List<TextRect> rectList = textInfo.getTextRects();
        if (rectList.size() == 0) {
            return;
        }

        // 選択開始点ハンドル位置
        TextRect startTextRect = rectList.get(0);
        // The start handle follows the first rectangle and the end handle follows the last, so
        // each handle can have its own rotation.
        startRotation = getRotation(startTextRect);
        // These are rotated document coordinates, used to query the renderer. They are not the
        // screen points used for drawing and hit tests.
        startDragPoint = getStartHandlePosition();

        // 選択終了点ハンドル位置
        TextRect endTextRect = rectList.get(textInfo.getTextRectCount() - 1);
        endRotation = getRotation(endTextRect);
        endDragPoint = getEndHandlePosition();

        // pageView must be set first; beginSelection always sets it before any path reaches this
        // method.
        pageView.invalidate();
    }

    /**
     * The rectangle's orientation is divided by 10 to get the degrees used by rotatePoint and
     * Canvas.rotate, and negative angles are wrapped. For example, 900 gives 90, -900 gives -90
     * and then 270, and integer division turns 455 into 45.
     */
    private int getRotation(TextRect textRect) {
        int orientation = textRect.getOrientation() / 10;
        if (orientation < 0) {
            orientation += FULL_TURN;
        }
        return orientation;
    }

    /**
     * <p>
     * 選択開始ポイントのハンドルの画面上の座標位置を得る.
     * </p>
     *
     * @return 開始ハンドルの画面座標
     */
    private Point getStartHandleScreenPoint() {
        // Returns null when there is no rectangle. Callers such as getStartHandleRect and
        // drawHandles are reached only with a non-empty selection.
        Point startHandlePoint = null;

        if (textInfo != null) {
            List<TextRect> rectList = textInfo.getTextRects();
            if (rectList.size() != 0) {
                TextRect startTextRect = rectList.get(0);

                // まずページ座標上での開始位置ハンドルの座標を得る
                float orientation = getRotation(startTextRect);
                List<Point> points = startTextRect.getPoints();
                PointF startHandlePosition = new PointF();

                if (orientation == ORIENT_90) {
                    // Each corner is adjusted for the page and then converted to screen pixels,
                    // the same chain that drawTextHighlight uses.
                    startHandlePosition = new PointF(toPagePoint(points.get(0)));
                } else if (orientation == ORIENT_180) {
                    startHandlePosition = new PointF(toPagePoint(points.get(1)));
                } else if (orientation == ORIENT_270) {
                    startHandlePosition = new PointF(toPagePoint(points.get(2)));
                } else {
                    startHandlePosition = new PointF(toPagePoint(points.get(3)));
                }

                // The float coordinates are truncated to int before conversion.
                startHandlePoint = pageAdapter.docToScreenPoint(new Point(
                        (int) startHandlePosition.x, (int) startHandlePosition.y));
            }
        }

        return startHandlePoint;
    }

    /**
     * The start point is inset from the unrotated rectangle's top-left by height / 8 on both axes,
     * then turned about the rectangle's origin. For example, left 1000, top 2000 and height 400
     * give (1050, 2050) before rotation.
     */
    private PointF getStartHandlePosition() {
        PointF startHandlePosition = null;

        if (textInfo != null) {
            List<TextRect> rectList = textInfo.getTextRects();
            if (rectList.size() != 0) {
                startHandlePosition = new PointF();
                TextRect startTextRect = rectList.get(0);

                int height = startTextRect.getRect().height();

                // 回転していない矩形で少し補正した位置を原点を軸に回転させてハンドルの座標を割り出す
                float adjustX = startTextRect.getRect().left + height / MARGIN_LARGE;
                float adjustY = startTextRect.getRect().top + height / MARGIN_LARGE;

                PointF theX = new PointF(adjustX, adjustY);
                int theDegree = getRotation(startTextRect);

                // Rotating about getOrigin by the same angle as the text puts the inset point
                // inside the tilted rectangle, not on its edge.
                startHandlePosition = rotatePoint(
                        startTextRect.getOrigin().x, startTextRect.getOrigin().y, theDegree,
                        theX);
            }
        }

        return startHandlePosition;
    }

    /**
     * This area matches where drawHandles puts the start bitmap: from three quarters of its width
     * left of the point to one quarter right, and one bitmap height downward. With a 40x60 bitmap
     * at (200,300), the area is (170,300)-(210,360).
     */
    private RectF getStartHandleRect() {
        final RectF dragArea = new RectF();
        Point handlePoint = getStartHandleScreenPoint();

        final int dragSizeW = this.overlay.getHandleWidth();
        final int dragSizeH = this.overlay.getHandleHeight();

        dragArea.set(handlePoint.x - dragSizeW * 3 / 4, handlePoint.y,
                handlePoint.x + dragSizeW / 4, handlePoint.y + dragSizeH);

        return dragArea;
    }

    /**
     * Mirrors getStartHandleScreenPoint with the opposite corner: 90 takes index 3, 180 takes 0,
     * 270 takes 1, and any other angle takes 2. It returns null when there is no rectangle.
     */
    private Point getEndHandleScreenPoint() {
        Point endHandlePoint = null;

        if (textInfo != null) {
            List<TextRect> rectList = textInfo.getTextRects();
            if (rectList.size() != 0) {
                TextRect endTextRect = rectList.get(textInfo.getTextRectCount() - 1);

                // まずページ座標上での終了位置ハンドルの座標を得る
                float orientation = getRotation(endTextRect);
                List<Point> points = endTextRect.getPoints();
                PointF endHandlePosition = new PointF();

                if (orientation == ORIENT_90) {
                    endHandlePosition = new PointF(toPagePoint(points.get(3)));
                } else if (orientation == ORIENT_180) {
                    endHandlePosition = new PointF(toPagePoint(points.get(0)));
                } else if (orientation == ORIENT_270) {
                    endHandlePosition = new PointF(toPagePoint(points.get(1)));
                } else {
                    endHandlePosition = new PointF(toPagePoint(points.get(2)));
                }

                endHandlePoint = pageAdapter.docToScreenPoint(new Point(
                        (int) endHandlePosition.x, (int) endHandlePosition.y));
            }
        }

        return endHandlePoint;
    }

    /**
     * The end point is inset from the unrotated last rectangle's bottom-right corner by height / 8
     * toward the inside, then turned about that rectangle's origin.
     */
    private PointF getEndHandlePosition() {
        PointF endHandlePosition = null;

        if (textInfo != null) {
            List<TextRect> rectList = textInfo.getTextRects();
            if (rectList.size() != 0) {
                endHandlePosition = new PointF();

                // 回転していない矩形で少し補正した位置を原点を軸に回転させてハンドルの座標を割り出す
                TextRect endTextRect = rectList.get(rectList.size() - 1);
                int height = endTextRect.getRect().height();
                float adjustX = endTextRect.getRect().right - height / MARGIN_LARGE;
                float adjustY = endTextRect.getRect().bottom - height / MARGIN_LARGE;

                PointF theX = new PointF(adjustX, adjustY);
                int theDegree = getRotation(endTextRect);

                endHandlePosition = rotatePoint(
                        endTextRect.getOrigin().x, endTextRect.getOrigin().y, theDegree,
                        theX);

            }
        }

        return endHandlePosition;
    }

    /**
     * Mirrored area for the end handle: from a quarter of the width left of the point to three
     * quarters right. It matches the x - dragSize / 4 offset in drawHandles.
     */
    private RectF getEndHandleRect() {
        RectF dragArea = new RectF();
        Point handlePoint = getEndHandleScreenPoint();

        final int dragSizeW = this.overlay.getHandleWidth();
        final int dragSizeH = this.overlay.getHandleHeight();

        dragArea.set(handlePoint.x - dragSizeW / 4, handlePoint.y, handlePoint.x
                + dragSizeW * 3 / 4, handlePoint.y + dragSizeH);

        return dragArea;
    }

    // ドラッグ後の選択範囲が回転に沿って正しい状態にあるかを確認する
    // ハンドルが開始-終了の閉区間に対して翻っていないかを確認する
    private boolean isDragOutOfRange() {
        // Returns true, meaning the result is rejected, when there is no text info, no held handle
        // or no rectangle. A drag that leaves the renderer's result empty therefore falls back to
        // the previous selection.
        boolean result = true;

        if (this.textInfo == null || this.dragHandle == HANDLE_NONE) {
            return result;
        }

        List<TextRect> texts = textInfo.getTextRects();
        int count = texts.size();
        if (count == 0) {
            return result;
        }

        TextRect firstText = texts.get(0);
        TextRect lastText = texts.get(count - 1);
        // The rotations only decide whether the vertical test applies; the horizontal test depends
        // on whether the text holds a line feed.
        int firstRotation = getRotation(firstText);
        int lastRotation = getRotation(lastText);

        // 開始と終了の向きが同じか
        boolean isSameOrientation = firstRotation == lastRotation;

        // 改行を含むか
        boolean isLineFeed = (textInfo.getTextLengthWithLF() - textInfo
                .getTextLength()) != 0;

        // When the end handle is dragged, both points are un-rotated about the first rectangle's
        // origin so they are compared in the text's own reading frame. For example, on one line
        // with a start x of 1000, dragging the end to x 900 is rejected.
        if (this.dragHandle == HANDLE_END) {
            // 開始ハンドルを基準とする
            PointF firstPoint = rotatePoint(firstText.getOrigin().x,
                    firstText.getOrigin().y, -firstRotation, startDragPoint);
            PointF endPoint = rotatePoint(firstText.getOrigin().x,
                    firstText.getOrigin().y, -firstRotation, endDragPoint);

            if (isSameOrientation && endPoint.y < firstPoint.y) {
                // 終端ハンドルの縦座標が開始点より上
                return result;
            }
            if (!isLineFeed && endPoint.x < firstPoint.x) {
                // 改行を含まない場合、終端ハンドルの横座標が開始点より左
                return result;
            }
        } else {
            // 終了ハンドルを基準とする
            PointF lastPoint = rotatePoint(lastText.getOrigin().x,
                    lastText.getOrigin().y, -lastRotation, startDragPoint);
            // Here lastPoint holds startDragPoint and endPoint holds endDragPoint, both un-rotated
            // about the last rectangle's origin, so the moved start handle is measured against the
            // fixed end.
            PointF endPoint = rotatePoint(lastText.getOrigin().x,
                    lastText.getOrigin().y, -lastRotation, endDragPoint);

            // A start handle below the end is rejected only when both ends share a rotation.
            // Moving left of the end is rejected only when the text has no line feed, since a
            // multi-line range can legitimately start to the right of where it ends.
            if (isSameOrientation && lastPoint.y > endPoint.y) {
                // 開始ハンドルの縦座標が終端点より下
                return result;
            }
            if (!isLineFeed && lastPoint.x > endPoint.x) {
                // 改行を含まない場合、開始ハンドルの横座標が終端点より右
                return result;
            }
        }

        // Reached only when neither test rejects the new selection.
        result = false;
        return result;
    }

    private void updateTextSelection(float beginDocX, float beginDocY,
                                     float endDocX, float endDocY) {
        // Created on the first query and reused by later ones.
        if (textInfo == null) {
            textInfo = new TextInfo();
        }

        // 後で違法な選択範囲の回復に使う
        TextInfo tempInfo = new TextInfo(textInfo);

        // tempInfo is built from the current selection before this reset, so the previous
        // rectangles can be restored after the query.
        textInfo.reset();

        // obtain selection text area.
        docEngine.getTextInfo2(docIndex, pageIndex, (long) beginDocX,
                (long) beginDocY, (long) endDocX, (long) endDocY, textInfo);

        // The range check runs only while a selection is active, so the first query from
        // beginSelection is always kept.
        if (this.selecting && this.isDragOutOfRange()) {
            // ハンドルが反対側のハンドルを越えた場合は変更前の選択範囲に戻す
            textInfo.reset();
            // On rejection the new result is discarded and the saved selection becomes current
            // again.
            textInfo = tempInfo;
        } else {
            // On acceptance the saved copy is no longer needed and is reset.
            tempInfo.reset();
        }

        // A redraw is requested after every query, whether or not it was accepted.
        this.pageView.invalidate();
    }

    /**
     * オーバーレイを返す.
     *
     * @return オーバーレイ
     */
    public PageOverlay getOverlay() {
        // Before a selection or after clearSelection, a new overlay is built on each call with the
        // no-argument constructor. Its ready flag is false, so draw does nothing, and its onEvent
        // returns false because selecting is false.
        return overlay == null ? new TextSelectionController.SelectionOverlay() : overlay;
    }

    /**
     * テキストをクリップボードにコピーする.
     *
     * @return コピーしたか
     */
    private boolean copyToClipboard() {

        // Uses the android.text ClipboardManager setText call. The context comes from pageView, so
        // this must run while a selection holds a page view.
        android.text.ClipboardManager cm = (android.text.ClipboardManager) getContext()
                .getSystemService(Context.CLIPBOARD_SERVICE);

        boolean result = false;
        final String targetText = this.getCopyText();
        // An empty string, such as the result for a mode other than text or annotation, copies
        // nothing and returns false.
        if (!"".equals(targetText)) {
            cm.setText(targetText);
            result = true;
        }

        return result;
    }

    private Point toPagePoint(Point targetPoint) {
        // Adjusts a point for the selection's document and page before it is converted to screen
        // pixels.
        return pageAdapter.adjustPointForPage(targetPoint, docIndex, pageIndex);
    }

    private Rect toPageRect(Rect targetBound) throws JNIException {
        // May throw JNIException. Both callers log it and keep the rectangle from the previous
        // step.
        return pageAdapter.adjustRectForPage(targetBound, docIndex, pageIndex);
    }

    private String getCopyText() {
        String targetText = "";
        if (selectionMode == MODE_TEXT) {
            // Text mode asks for the selection's length with line feeds counted, plus one, using
            // the current text info. Annotation mode asks for the annotation's own text by its
            // index.
            targetText = docEngine.getTextInPage2(docIndex, pageIndex,
                    textInfo.getTextLengthWithLF() + 1, textInfo);
        } else if (selectionMode == MODE_ANNOTATION) {
            targetText = docEngine.getTextInAnnotation2(docIndex, pageIndex,
                    annotation.getIndex());
        }

        return targetText;
    }

    private Context getContext() {
        // Depends on pageView, which clearSelection sets to null.
        return this.pageView.getContext();
    }

    // 画面上の長さをドキュメント座標上の長さ（1インチ = 2540）に変換する
    private float toDocLength(float length) {
        // Converts screen pixels to document units at 2540 per inch using the layout's current
        // dpi. For example, 100 px at 160 dpi gives 1587.5.
        return length / pageAdapter.getCurrentDpi() * 2540.0F;
    }

    // --------------------------------------------------------------------------
    // 描画関連

    /**
     * <p>
     * 選択範囲のオーバーレイ.
     * </p>
     * <p>
     * 選択範囲とハンドルを描画し、コピー用のポップアップを表示する
     * </p>
     *
     */
    private class SelectionOverlay extends PageOverlay {

        /**
         * Sizes in dp, multiplied by density in the Context constructor. These six constants
         * become, in order, the menu width and height, the vertical arrow width and height, and
         * the side arrow width and height.
         */
        private static final int POPUP_OFFSET = 90;

        private static final int POPUP_HEIGHT = 50;

        private static final int POPUP_MARGIN = 30;

        private static final int ARROW_GRAVITY = 17;

        private static final int ARROW_GRAVITY_ALT = 17;

        private static final int ARROW_INSET = 30;

        /**
         * True only after the Context constructor has loaded the bitmaps, and false again after
         * release; draw checks it before touching them.
         */
        private boolean ready;

        /**
         * Set and cleared by onEvent and handleReleased. While it is true, most reshow paths keep
         * the popups hidden.
         */
        private boolean scrolling;

        /**
         * Set by onEvent when it dismisses the popups with no handle held; while it is set, one
         * reshow path stays hidden.
         */
        private boolean holdSelection;

        /**
         * While true, reshow paths in onEvent keep the popups hidden; a later onEvent code clears
         * it and reshows.
         */
        private boolean keepHandles;

        /**
         * Null until the first showPopups. createPopups builds it together with the four arrow
         * popups, so dismissPopups treats a non-null value as meaning all five exist.
         */
        private PopupWindow operationPopup;

        private PopupWindow startArrowPopup;

        private PopupWindow endArrowPopup;

        private static final int EVENT_DOWN = 0;

        private static final int EVENT_MOVE = 1;

        private static final int EVENT_UP = 2;

        private static final int EVENT_CANCEL = 3;

        private static final int ALPHA_LEVEL = 3;

        /**
         * Gap in dp between the selection and the popup arrow, scaled by density in showPopups.
         */
        private static final int STROKE_WIDTH = 32;

        private PopupWindow rightArrowPopup;

        private PopupWindow leftArrowPopup;

        /**
         * The width and height of this bitmap set the drag areas and draw offsets of both handles.
         */
        private Bitmap startHandleBitmap;

        private Bitmap endHandleBitmap;

        private Paint selectionPaint;

        private Paint fillPaint;

        private Paint handlePaint;

        private float density;

        private float operationWidth;

        private float operationHeight;

        private float arrowWidth;

        private float arrowHeight;

        private float arrowSideWidth;

        private float arrowSideHeight;

        private AlertDialog copyDialog;

        /**
         * A placeholder without paints, bitmaps or sizes. ready stays false, so draw is a no-op;
         * getOverlay returns one of these when no selection exists.
         */
        public SelectionOverlay() {
            this.ready = false;
            this.keepHandles = false;
            this.holdSelection = false;
            this.scrolling = false;

            this.operationPopup = null;
            this.startArrowPopup = null;
            this.endArrowPopup = null;
            this.rightArrowPopup = null;
            this.leftArrowPopup = null;
        }

        public SelectionOverlay(Context context) {
            super();

            this.ready = false;
            this.keepHandles = false;
            this.holdSelection = false;
            this.scrolling = false;

            this.operationPopup = null;
            this.startArrowPopup = null;
            this.endArrowPopup = null;
            this.rightArrowPopup = null;
            this.leftArrowPopup = null;

            selectionPaint = new Paint();
            selectionPaint.setStyle(Paint.Style.STROKE);
            // Paint for the annotation frame: semi-opaque black with a dashed stroke of 5 on and 5
            // off, offset by a phase of 1.
            selectionPaint.setARGB(OVERLAY_ALPHA, 0, 0, 0);
            selectionPaint.setStrokeWidth(MARGIN_SMALL);
            DashPathEffect path = new DashPathEffect(new float[] { DASH_LENGTH,
                    DASH_LENGTH, DASH_LENGTH, DASH_LENGTH }, 1);
            selectionPaint.setPathEffect(path);

            fillPaint = new Paint();
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setColor(SELECT_COLOR);

            handlePaint = new Paint();
            handlePaint.setStyle(Paint.Style.STROKE);
            handlePaint.setStrokeWidth(HANDLE_STROKE_WIDTH);
            handlePaint.setARGB(255, STROKE_GRAY, STROKE_GRAY, 255);

            // The handle bitmaps are decoded for each overlay and recycled in release.
            startHandleBitmap = BitmapFactory.decodeResource(
                    context.getResources(), R2.Drawable2.dw_select_start);
            endHandleBitmap = BitmapFactory.decodeResource(
                    context.getResources(), R2.Drawable2.dw_select_end);

            final DisplayMetrics dm = context.getResources()
                    .getDisplayMetrics();
            density = dm.density;
            // With a density of 2.0, the menu is 180x100 px, the vertical arrows are 60x34 px and
            // the side arrows are 34x60 px.
            operationWidth = POPUP_OFFSET * density;
            operationHeight = POPUP_HEIGHT * density;
            arrowWidth = POPUP_MARGIN * density;
            arrowHeight = ARROW_GRAVITY * density;
            arrowSideWidth = ARROW_GRAVITY_ALT * density;
            arrowSideHeight = ARROW_INSET * density;

            // Set last, so draw never sees a half-built overlay.
            this.ready = true;
        }

        public int getHandleWidth() {
            return this.startHandleBitmap.getWidth();
        }

        public int getHandleHeight() {
            return this.startHandleBitmap.getHeight();
        }

        public void release() {
            // ready is set false first so draw stops before the bitmaps are recycled.
            this.ready = false;
            this.scrolling = false;
            this.holdSelection = false;
            this.keepHandles = false;

            this.selectionPaint = null;
            this.fillPaint = null;
            this.handlePaint = null;

            // After this the overlay cannot be reused: the handle sizes read these bitmaps. ready
            // is set false first so draw stops drawing.
            this.startHandleBitmap.recycle();
            this.startHandleBitmap = null;
            this.endHandleBitmap.recycle();
            this.endHandleBitmap = null;

            // All five popups, if they exist, and any copy dialog are closed along with the
            // selection.
            this.dismissPopups();

            if (this.copyDialog != null) {
                this.copyDialog.dismiss();
            }
        }

        @Override
        public void draw(Canvas canvas, PageView pageView) {
            // Draws only on the view showing the selected page. A DoublePageView matches when
            // either its left or its right page is the selected one.
            if (this.ready) {
                PageLayout curPageAdapter = pageView.getPage();
                int curDocIndex = curPageAdapter.getPage().getDocIndex();
                int curPageIndex = curPageAdapter.getPage().getPageIndex();

                if ((curPageAdapter instanceof DoublePageView)
                        && ((DoublePageView) curPageAdapter).hasRightPage()) {
                    int rightDocIndex = ((DoublePageView) curPageAdapter).getRightDocIndex();
                    int rightPageIndex = ((DoublePageView) curPageAdapter).getRightPageIndex();

                    // && binds tighter than ||, so this reads as a left-page match or a right-page
                    // match.
                    if (curDocIndex == docIndex && curPageIndex == pageIndex
                            || rightDocIndex == docIndex
                            && rightPageIndex == pageIndex) {
                        // 該当ページのビューの場合、描画する
                        drawAnnotationRect(canvas);
                        drawTextHighlight(canvas);
                        drawHandles(canvas);
                    }
                } else {
                    if (curDocIndex == docIndex && curPageIndex == pageIndex) {
                        // 該当ページのビューの場合、描画する
                        drawAnnotationRect(canvas);
                        drawTextHighlight(canvas);
                        drawHandles(canvas);
                    }
                }
            }
        }

        /**
         * Converts the annotation's screen rectangle through adjustRectForDoc and then toPageRect.
         * If toPageRect fails, the rectangle from the previous step is drawn.
         */
        private void drawAnnotationRect(Canvas canvas) {
            if (selectionMode == MODE_ANNOTATION) {
                // 注釈を選択している場合、枠を表示する

                // 注釈の領域を画面座標に変換する
                Rect tagetBound = pageAdapter.getAnnotationScreenRect(annotation);
                tagetBound = pageAdapter.adjustRectForDoc(tagetBound, docIndex, pageIndex);

                try {
                    tagetBound = toPageRect(tagetBound);
                } catch (JNIException e1) {
                    Log.e("JNIException", e1.getMessage());
                }

                canvas.drawRect(tagetBound.left, tagetBound.top,
                        tagetBound.right, tagetBound.bottom, selectionPaint);
            }
        }

        /**
         * Each rectangle's point list is converted document to page to screen and filled as one
         * polygon. A FILL paint closes the path implicitly, and resetting the path after each
         * rectangle keeps the polygons separate.
         */
        private void drawTextHighlight(Canvas canvas) {
            if (selectionMode == MODE_TEXT) {
                // テキストを選択している場合、文字矩形を塗りつぶす
                List<TextRect> texts = textInfo.getTextRects();
                int count = textInfo.getTextRectCount();
                Path path = new Path();
                TextRect textRect;
                List<Point> textPoints;
                Point textPoint;

                for (int i = 0; i < count; i++) {
                    textRect = texts.get(i);
                    textPoints = textRect.getPoints();

                    final int textPointCount = textPoints.size();
                    textPoint = textPoints.get(0);
                    textPoint = toPagePoint(textPoint);

                    textPoint = pageAdapter
                            .docToScreenPoint(textPoint);

                    path.moveTo(textPoint.x, textPoint.y);

                    for (int j = 1; j < textPointCount; j++) {
                        textPoint = textPoints.get(j);
                        textPoint = toPagePoint(textPoint);
                        textPoint = pageAdapter
                                .docToScreenPoint(textPoint);
                        path.lineTo(textPoint.x, textPoint.y);
                    }
                    canvas.drawPath(path, fillPaint);
                    path.reset();
                }
            }
        }

        /**
         * Each handle bitmap is drawn inside a canvas rotated by its rectangle's angle about the
         * handle point, matching the un-rotation in startDragIfHit.
         */
        private void drawHandles(Canvas canvas) {
            if (selectionMode == MODE_TEXT) {
                List<TextRect> texts = textInfo.getTextRects();
                if (texts.size() == 0) {
                    return;
                }

                // 開始・終了ハンドルとも開始ハンドル画像の幅を使う
                int dragSize = startHandleBitmap.getWidth();

                // 開始点の角度を基準にハンドルを描画する
                TextRect startTextRect = texts.get(0);
                float orientation = getRotation(startTextRect);

                // 開始ハンドルの描画
                Point handlePoint = getStartHandleScreenPoint();

                // save and restore keep the handle rotation from affecting later drawing on this
                // canvas.
                canvas.save();
                canvas.rotate(orientation, handlePoint.x, handlePoint.y);

                // The start bitmap hangs below the point with three quarters of its width to the
                // left, the same area as getStartHandleRect.
                canvas.drawBitmap(startHandleBitmap, handlePoint.x - dragSize
                        * 3 / 4, handlePoint.y, new Paint());
                canvas.restore();

                // 終了ハンドルの描画
                TextRect endTextRect = texts.get(texts.size() - 1);
                orientation = getRotation(endTextRect);

                handlePoint = getEndHandleScreenPoint();

                canvas.save();
                canvas.rotate(orientation, handlePoint.x, handlePoint.y);

                // The end bitmap sits a quarter of the start bitmap's width left of the point,
                // matching getEndHandleRect.
                canvas.drawBitmap(endHandleBitmap, handlePoint.x - dragSize
                        / 4, handlePoint.y, new Paint());
                canvas.restore();
            }
        }

        /**
         * ページのイベントに応じてポップアップの表示を切り替える.
         *
         * @param pageEvent
         *            イベント
         * @return ドラッグ中のハンドルがあるか
         */
        @Override
        public boolean onEvent(int pageEvent) {
            // Acts only while a selection exists. Code 0 clears the selection. Some codes only
            // dismiss the popups, others also set or clear the scrolling, holdSelection or
            // keepHandles flags, and others reshow the popups when those flags allow. Codes not
            // listed change nothing.
            boolean result = false;

            if (selecting) {
                switch (pageEvent) {
                    case 0:
                        clearSelection();
                        break;
                    case 1:
                        this.dismissPopups();
                        break;
                    case 3:
                        scrolling = true;
                        this.dismissPopups();
                        break;
                    case 4:
                        this.handleReleased();
                        break;
                    case 5:
                        // scrolling is cleared only when no handle is held.
                        if (dragHandle == HANDLE_NONE) {
                            this.scrolling = false;
                        }
                        break;
                    case 6:
                        this.holdSelection = false;
                        // Popups come back only when neither scrolling nor keepHandles is set.
                        if (!scrolling && !keepHandles) {
                            this.showPopups();
                        }
                        break;
                    case 7:
                        this.keepHandles = true;
                        this.dismissPopups();
                        break;
                    case 8:
                        this.keepHandles = false;
                        if (!scrolling) {
                            this.showPopups();
                        }
                        break;
                    case 9:
                        scrolling = false;
                        this.dismissPopups();
                        break;
                    case 10:
                        if (!scrolling && !keepHandles) {
                            this.showPopups();
                        }
                        break;
                    case 11:
                        if (!scrolling && !keepHandles) {
                            // レイアウト完了後にポップアップを表示する
                            final ViewTreeObserver vto = pageView.getViewTreeObserver();
                            // The listener removes itself on the first layout pass, so the popups
                            // are shown once after layout; the flags are not checked again at that
                            // time.
                            ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    vto.removeGlobalOnLayoutListener(this);
                                    SelectionOverlay.this.showPopups();
                                }
                            };
                            vto.addOnGlobalLayoutListener(layoutListener);
                        }
                        break;
                    case 12:
                        if (!holdSelection && !scrolling) {
                            this.showPopups();
                        }
                        break;
                    case 13:
                        this.dismissPopups();
                        if (dragHandle == HANDLE_NONE) {
                            scrolling = false;
                            // The popups are hidden and stay hidden through code 12 until code 6
                            // clears holdSelection.
                            this.holdSelection = true;
                        }
                        break;
                    case 14:
                        this.dismissPopups();
                        break;
                    default:
                        break;
                }

                // The return value reports whether a handle is held after the event. It is false
                // after code 0, since clearSelection resets dragHandle.
                if (dragHandle == HANDLE_NONE) {
                    result = false;
                } else {
                    result = true;
                }
            }

            return result;
        }

        /**
         * コンテキストメニューの構築.
         *
         */
        private void createPopups() {

            // Builds all five popups at once. The menu is inflated without a parent and holds a
            // single copy entry.
            LayoutInflater inflater = LayoutInflater
                    .from(getContext());

            LinearLayout operationslayout = (LinearLayout) inflater.inflate(
                    R2.Layout.dw_operationslayout, null);

            LinearLayout copyOperation = (LinearLayout) inflater.inflate(
                    R2.Layout.dw_operation, null);
            TextView copyName = (TextView) copyOperation
                    .findViewById(R2.Id.dw_operationName);
            copyName.setText(R2.String.DW_TEXTSELECT_COPY);

            // The click listener is on the whole operations layout, so a tap anywhere in the menu
            // copies.
            operationslayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ドキュメントのプロパティ情報を取得する
                    final DWDocumentProtectedState dwDocumentProtectedState = new DWDocumentProtectedState(
                            DWEditInfoManager
                                    .getInstance().getOriginalPath());

                    // 元ドキュメントのセキュリティ情報をもとにテキストのコピーが許可されているか
                    if (dwDocumentProtectedState
                            .isLimitCopyOperation(getContext())) {
                        // When the source document limits copying, a dialog is shown instead; its
                        // dismiss listener clears the selection. Otherwise the text is copied and
                        // the selection is cleared right away.
                        copyDialog = createCopyForbiddenDialog();
                        copyDialog.show();
                    } else {
                        copyToClipboard();
                        clearSelection();
                    }
                }
            });
            operationslayout.addView(copyOperation);

            ImageView arrow = new ImageView(
                    getContext());
            arrow.setBackgroundResource(R2.Drawable2.dw_arrow);

            // Popup sizes come from the dp values scaled in the Context constructor.
            this.operationPopup = new PopupWindow(operationslayout,
                    (int) operationWidth, (int) operationHeight);
            this.startArrowPopup = new PopupWindow(arrow, (int) arrowWidth,
                    (int) arrowHeight);

            ImageView arrowReverse = new ImageView(
                    getContext());
            arrowReverse.setImageResource(R2.Drawable2.dw_arrow_reverse);
            this.endArrowPopup = new PopupWindow(arrowReverse,
                    (int) arrowWidth, (int) arrowHeight);

            ImageView arrowLeft = new ImageView(
                    getContext());
            arrowLeft.setImageResource(R2.Drawable2.dw_arrowleft);
            this.leftArrowPopup = new PopupWindow(arrowLeft,
                    (int) arrowSideWidth, (int) arrowSideHeight);

            ImageView arrowRight = new ImageView(
                    getContext());
            arrowRight.setImageResource(R2.Drawable2.dw_arrowright);
            this.rightArrowPopup = new PopupWindow(arrowRight,
                    (int) arrowSideWidth, (int) arrowSideHeight);

        }

        /**
         * Places the menu and one arrow next to the selection anchor, choosing above, below, left
         * or right by the rotation and the room left on the page.
         */
        private void showPopups() {

            // isAnchorVisible also dismisses any popups already shown, so showing them again never
            // stacks copies.
            if (isAnchorVisible()) {
                // 親ビューの実際に見えている領域を取得する
                ((DocumentView) pageView.getParent())
                        .getGlobalVisibleRect(visibleRect);

                // PopupWindowのshowAtLocationはウィンドウの左上を基準とするため、見えている領域の位置をプラスする
                viewLocation[0] = visibleRect.left;
                viewLocation[1] = visibleRect.top;

                // The popups are built on the first call and reused after that.
                if (this.operationPopup == null) {
                    // ポップアップの初生成
                    this.createPopups();
                }

                // The anchor is in page-view pixels, before any window offset.
                final Point anchor = this.getPopupAnchor();

                int popupPatternX = anchor.x;
                int popupPatternY = anchor.y;

                Rect dummy = new Rect();
                // rulerOffset, the page view's visible top in window coordinates, is added to
                // every y position below.
                pageView.getGlobalVisibleRect(dummy);
                int rulerOffset = dummy.top;

                int margin = 0;
                int marginReverse = 0;
                // Annotation selections keep both margins at zero, so their popup sits right at
                // the frame.
                if (selectionMode == MODE_TEXT) {
                    final List<TextRect> rects = textInfo.getTextRects();
                    if (rects.size() == 0) {
                        return;
                    }
                    final int height = rects.get(0).getRect().height();
                    // With a density of 2.0, the margin is 32 * 2 = 64 px. marginReverse adds the
                    // first rectangle's height in pixels, so a popup on the far side also clears
                    // the first line.
                    margin = (int) (STROKE_WIDTH * density);

                    // 反対側に表示する場合は開始行の高さ分も離す
                    marginReverse = (int) (margin + pageAdapter.toPixels((float) height));
                }

                int showAtX = 0;
                int showAtY = 0;

                // ポップアップの向き（0: 上, 1: 下, 2: 左, 3: 右）
                int popupPattern;

                // Side placement is considered only when both ends share a rotation: 90 prefers
                // the right, 270 prefers the left, and every other case uses above or below.
                if (startRotation == endRotation) {
                    if (startRotation == ORIENT_90) {
                        // Example: a width of 1080 with the anchor at x 950 leaves 130 px, less
                        // than 180 + 34 + 64 = 278 px, so the menu goes to the left.
                        if (pageAdapter.getWidth() - popupPatternX < operationWidth
                                + arrowSideWidth + margin) {
                            // 右に収まらない場合は左に表示する
                            popupPattern = 2;
                            popupPatternX -= marginReverse;

                            if (popupPatternX < operationWidth + arrowSideWidth
                                    + margin) {
                                // 左にも収まらない場合は右端に寄せる
                                popupPatternX = (int) Math.ceil(pageAdapter
                                        .getWidth()
                                        - (operationWidth + arrowSideWidth));
                                // When neither side fits, the anchor is pulled in so the menu and
                                // arrow end at the right edge, and the menu shows on the right.
                                popupPattern = 3;
                            }
                        } else {
                            popupPattern = 3;
                            popupPatternX += margin;
                        }
                    } else if (startRotation == ORIENT_270) {
                        if (popupPatternX < operationWidth + arrowSideWidth
                                + margin) {
                            // 左に収まらない場合は右に表示する
                            popupPattern = 3;
                            popupPatternX += marginReverse;

                            if (pageAdapter.getWidth() - popupPatternX < operationWidth
                                    + arrowSideWidth + margin) {
                                // 右にも収まらない場合は左端に寄せる
                                popupPatternX = (int) Math
                                        .ceil(operationWidth + arrowSideWidth);
                                // When neither side fits, the anchor is pushed out exactly far
                                // enough for the menu and arrow to fit on the left.
                                popupPattern = 2;
                            }
                        } else {
                            popupPattern = 2;
                            popupPatternX -= margin;
                        }
                    } else if (popupPatternY < operationHeight + arrowHeight
                            + margin) {
                        // 上に収まらない場合は下に表示する
                        popupPattern = 1;
                        // Below the text, the popup also clears the first line's height by using
                        // marginReverse.
                        popupPatternY += marginReverse;

                        // The room below is measured against the page height plus rulerOffset.
                        // When it is too small, the menu is pinned just below the top.
                        if (pageAdapter.getHeight() + rulerOffset
                                - popupPatternY < operationHeight + arrowHeight
                                + margin) {
                            // 下にも収まらない場合は上端に寄せる
                            popupPatternY = (int) Math
                                    .ceil(operationHeight + arrowHeight);
                            popupPattern = 0;
                        }
                    } else {
                        popupPattern = 0;
                        popupPatternY -= margin;
                    }
                } else if (popupPatternY < operationHeight + arrowHeight + margin) {
                    // 上に収まらない場合は下に表示する
                    popupPattern = 1;
                    popupPatternY += marginReverse;

                    if (pageAdapter.getHeight() + rulerOffset
                            - popupPatternY < operationHeight + arrowHeight
                            + margin) {
                        // 下にも収まらない場合は上端に寄せる
                        popupPatternY = (int) Math.ceil(operationHeight
                                + arrowHeight);
                        popupPattern = 0;
                    }
                } else {
                    popupPattern = 0;
                    popupPatternY -= margin;
                }

                int arrowShowX;
                int arrowShowY;

                // Window positions for each pattern. Example for pattern 0 with the anchor at
                // (540,400) and a density of 2: the menu is at (450 + x offset, 266 +
                // rulerOffset), and the arrow's bottom sits one pixel above the anchor.
                switch (popupPattern) {
                    case 0:
                        // 上
                        showAtX = (int) (popupPatternX - operationWidth / 2.0F)
                                + viewLocation[0];
                        showAtY = (int) (popupPatternY - operationHeight - arrowHeight + rulerOffset);

                        arrowShowX = (int) (popupPatternX - arrowWidth / 2.0F)
                                + viewLocation[0];
                        arrowShowY = (int) Math.floor(popupPatternY
                                - arrowHeight + rulerOffset) - 1;

                        startArrowPopup.showAtLocation(pageView,
                                Gravity.NO_GRAVITY, arrowShowX, arrowShowY);

                        break;
                    case 1:
                        // 下
                        showAtX = (int) (popupPatternX - operationWidth / 2.0F)
                                + viewLocation[0];
                        showAtY = (int) (popupPatternY + arrowHeight + rulerOffset);

                        arrowShowX = (int) (popupPatternX - arrowWidth / 2.0F)
                                + viewLocation[0];
                        arrowShowY = (int) Math
                                .ceil(popupPatternY + rulerOffset) + 1;
                        endArrowPopup.showAtLocation(pageView,
                                Gravity.NO_GRAVITY, arrowShowX, arrowShowY);
                        break;
                    case 2:
                        // 左
                        showAtX = (int) (popupPatternX - operationWidth - arrowSideWidth)
                                + viewLocation[0];
                        showAtY = (int) (popupPatternY - operationHeight / 2.0F + rulerOffset);

                        arrowShowX = (int) Math.floor(popupPatternX
                                - arrowSideWidth)
                                - 1
                                + viewLocation[0];
                        arrowShowY = (int) (popupPatternY - arrowSideHeight / 2.0F + rulerOffset);
                        // Near the top of the page, the side menu and arrow are clamped to
                        // rulerOffset instead of centering on the anchor.
                        if (popupPatternY < operationHeight / 2.0F) {
                            showAtY = rulerOffset;
                        }
                        if (popupPatternY < arrowSideHeight / 2.0F) {
                            arrowShowY = rulerOffset;
                        }
                        rightArrowPopup.showAtLocation(pageView,
                                Gravity.NO_GRAVITY, arrowShowX, arrowShowY);
                        break;
                    case 3:
                        // 右
                        showAtX = (int) (popupPatternX + arrowSideWidth)
                                + viewLocation[0];
                        showAtY = (int) (popupPatternY - operationHeight / 2.0F + rulerOffset);

                        arrowShowX = (int) Math.ceil(popupPatternX) + 1
                                + viewLocation[0];
                        arrowShowY = (int) (popupPatternY - arrowSideHeight / 2.0F + rulerOffset);
                        if (popupPatternY < operationHeight / 2.0F) {
                            showAtY = rulerOffset;
                        }
                        if (popupPatternY < arrowSideHeight / 2.0F) {
                            arrowShowY = rulerOffset;
                        }
                        leftArrowPopup.showAtLocation(pageView,
                                Gravity.NO_GRAVITY, arrowShowX, arrowShowY);
                        break;
                    default:
                        break;
                }

                // The menu is shown after its arrow, and for every pattern.
                operationPopup.showAtLocation(pageView, Gravity.NO_GRAVITY,
                        showAtX, showAtY);
            }
        }

        /**
         * コンテキストメニュー表示用のアンカーを得る.
         *
         * @return アンカーの画面座標
         */
        private Point getPopupAnchor() {
            // Text mode takes the screen bounding box of the first four points of every rectangle.
            // refreshHandles runs first, which also redraws the page.
            Point result = new Point();

            if (selectionMode == MODE_TEXT) {
                refreshHandles();

                final List<TextRect> rects = textInfo.getTextRects();
                final int rectCount = textInfo.getTextRectCount();

                // The box starts inverted. With no rectangles, the result is (width / 2, height),
                // which isAnchorVisible rejects because its bottom edge is excluded.
                int left = pageAdapter.getWidth();
                int right = 0;
                int top = pageAdapter.getHeight();
                int down = 0;

                for (int i = 0; i < rectCount; i++) {
                    TextRect textRect = rects.get(i);

                    List<Point> points = textRect.getPoints();
                    Point point;
                    for (int j = 0; j < 4; j++) {
                        point = points.get(j);
                        point = toPagePoint(point);
                        point = pageAdapter.docToScreenPoint(point);

                        if (point.x < left) {
                            left = point.x;
                        }
                        if (point.x > right) {
                            right = point.x;
                        }

                        if (point.y < top) {
                            top = point.y;
                        }
                        if (point.y > down) {
                            down = point.y;
                        }
                    }
                }

                // Angles 0 and 180 use the top center, 90 the right middle and 270 the left
                // middle. Any other angle, or ends with different rotations, uses the top center.
                if (startRotation == endRotation) {
                    if (startRotation == 0 || startRotation == 180) {
                        // 上辺中央
                        result.set((left + right) / 2, top);
                    } else {
                        if (startRotation == 90) {
                            // 右辺中央
                            result.set(right, (top + down) / 2);
                        } else if (startRotation == 270) {
                            // 左辺中央
                            result.set(left, (top + down) / 2);
                        } else {
                            // 上辺中央
                            result.set((left + right) / 2, top);
                        }
                    }

                } else {
                    // 開始点、終点の向きが揃っていない場合は上辺中央
                    result.set((left + right) / 2, top);
                }

            } else if (selectionMode == MODE_ANNOTATION) {
                // The annotation anchor is the top center of its adjusted frame. If toPageRect
                // fails, the frame before that step is used.
                Rect screenRect = pageAdapter.getAnnotationScreenRect(annotation);
                screenRect = pageAdapter.adjustRectForDoc(screenRect, docIndex, pageIndex);
                try {
                    screenRect = toPageRect(screenRect);
                } catch (JNIException e1) {
                    Log.e("JNIException", e1.getMessage());
                }

                result.set(screenRect.left + screenRect.width() / 2,
                        screenRect.top);
            }

            return result;
        }

        /**
         * ポップアップのアンカーが表示領域内に収まっているかを確認する.
         *
         * @return 表示領域内に収まっているか
         */
        private boolean isAnchorVisible() {
            // Returns true only while selecting and when the anchor lies strictly inside the page
            // layout's bounds. As a side effect, it always dismisses any existing popups: when the
            // anchor is outside, and before a reshow when it is inside.
            boolean result = false;

            if (!selecting) {
                // 選択領域がないので計算しない
                return result;
            }

            Rect mRegion = new Rect(0, 0, pageAdapter.getWidth(),
                    pageAdapter.getHeight());
            Point anchor = getPopupAnchor();

            if (!containsPoint(mRegion, anchor.x, anchor.y)) {
                // 画面の外に出たのでポップアップを削除する
                if (operationPopup != null) {
                    dismissPopups();
                }
                result = false;
            } else {
                // 表示中のポップアップは一旦消して表示し直す
                if (operationPopup != null && operationPopup.isShowing()) {
                    dismissPopups();
                }
                result = true;
            }

            return result;
        }

        /**
         * ポップアップを消す.
         *
         */
        private void dismissPopups() {
            // createPopups builds all five popups together, so checking operationPopup covers the
            // rest.
            if (operationPopup != null) {
                operationPopup.dismiss();
                startArrowPopup.dismiss();
                endArrowPopup.dismiss();

                rightArrowPopup.dismiss();
                leftArrowPopup.dismiss();
            }
        }

        // ハンドルがリリースされたときの処理
        private void handleReleased() {
            // After a release, a text selection with no rectangles is cleared. Otherwise, popups
            // hidden by scrolling are shown again and the flag is cleared.
            if (selecting) {
                // 選択範囲がテキスト部分になく、選択がすんだ場合は範囲を削除
                if (selectionMode == MODE_TEXT
                        && textInfo.getTextRectCount() == 0) {
                    clearSelection();
                } else {
                    if (this.scrolling) {
                        // 再びポップアップを表示
                        this.showPopups();
                        scrolling = false;
                    }
                }

                // The released handle is no longer held.
                firstDrag = true;
                dragHandle = HANDLE_NONE;
            }
        }

        /**
         * Draws nothing on edit pages.
         */
        @Override
        public void drawEdit(Canvas canvas, EditPageView pageView) {

        }
    }

    /**
     * Containment is strict: a point on any edge, such as x equal to range.left, counts as
     * outside.
     */
    private boolean containsPoint(Rect range, int x, int y) {
        boolean result = false;

        if (x > range.left && x < range.right && y > range.top
                && y < range.bottom) {
            result = true;
        }

        return result;
    }

    /**
     * 選択状態か否か.
     *
     * @return 選択状態の場合は true , 選択状態ではない場合は false
     */
    public boolean isSelecting() {
        return this.selecting;
    }

    /**
     * テキストコピー禁止ダイアログ.
     *
     * @return ダイアログ
     */
    private AlertDialog createCopyForbiddenDialog() {
        // The OK button has no listener and only closes the dialog. Every way of closing it runs
        // the dismiss listener, which clears the selection. The caller stores the dialog in
        // copyDialog so release can close it.
        final AlertDialog.Builder builder = new HashedAlertDialogBuilder(
                getContext());

        builder.setTitle(R2.String.DW_TITLE_ALERT_NOTICE);
        builder.setMessage(R2.String.DW_MSG_COPY_FORBIDDEN);

        builder.setPositiveButton(R2.String.DW_BUTTON_TITLE_OK, null);

        final AlertDialog alertDialog = builder.create();

        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(final DialogInterface arg0) {
                clearSelection();
            }
        });

        return alertDialog;
    }
}
