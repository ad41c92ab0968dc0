/*
 * Holds the geometry of one displayed page: the DPI it is drawn at, its scaled sizes, and two
 * offsets. startPoint is the blank gap before the page on screen and pageOrigin is how far the
 * page is scrolled; every conversion combines them as page pixel = screen + pageOrigin -
 * startPoint. setViewState must be called before layoutPage, which derives the fit DPI, the
 * ceiling of four times that DPI and a centered position. A size change goes through onSizeChanged
 * and then rescale, while zoom and restore paths go through applyDpi followed by clampScroll or
 * centering. Hit tests, corner checks and doc/screen conversions all read the same DPI and
 * offsets, and pixels always equal dpi * length / 2540.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.view;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;

import java.util.ArrayList;
import java.util.List;

import jp.co.beltelio.docuworks.android.viewer.R;
import jp.co.beltelio.docuworks.android.viewercomponent.exception.JNIException;

/**
 * Behavior differs with the runtime type of the layout: restoreDrawInfo tests for DoublePageView
 * and updateButtons tests for SinglePageView.
 */
class PageLayout {
	/**
	 * 最小拡大率(%)
	 */
	public static final int MIN_ZOOM_STEP = 4;

	/**
	 * DIPにおけるデフォルトの解像度です.
	 */
	private static final int DEFAULT_DPI = 96;

	/**
	 * デフォルトの余白(dp)
	 */
	private static final int DEFAULT_ANNO_MARGIN = 30;

	/**
	 * 閉じるボタン
	 */
	private static final int CLOSE_BUTTON_TITLE_RES = R.string.BUTTON_TITLE_CLOSE;

	/**
	 * % 最大値
	 */
	private static final int MAX_PERCENT = 100;
	/**
	 * DPI変換用に使用
	 */
	public static final float MM_TO_DPI_FACTOR = 2540.0f;

	/**
	 * ページ全体をビューに収めたときの拡大率(%)
	 */
	protected float fitScale;
	
	/**
	 * 付箋を含むページ全体をビューに収めたときの拡大率(%)
	 */
	protected float fitAnnoScale;
	/**
	 * ページ描画状態
	 */
	protected PageState viewState; // ページ表示状態
	/**
	 * リンク付箋
	 */
	protected LinkAnnotation linkAnno;

	/**
	 * ビューをレイアウトするとこのフラグがTrueになります。
	 */
	protected boolean laidOut = false;
	/**
	 * ページアノテーション
	 */
	protected PageAnnotations page = null;
	/**
	 * ページ全体を表示している場合はTrue
	 */
	protected boolean fitWidth = true;
	/**
	 * 付箋を含むページ全体を表示している場合はTrue
	 */
	protected boolean fitAnnoWidth = false;
	/**
	 * 最大DPI
	 */
	protected float maxDpi = 0.0f;
	/**
	 * fitWidthの時のDPI
	 */
	protected float pageFitDpi = 0.0f;
	/**
	 * fitAnnoWidthの時のDPI
	 */
	protected float pageFitAnnoDpi = 0.0f;
	/**
	 * 現在のDPI
	 */
	protected float currentDpi = 0.0f;

	/**
	 * 現在のDPIによって計算されたページの幅
	 */
	protected float scaledPageWidth = 0.0f;
	/**
	 * 現在のDPIによって計算されたページの高さ
	 */
	protected float scaledPageHeight = 0.0f;
	/**
	 * アノテーション時のページの幅
	 */
	protected float scaledAnnoPageWidth = 0.0f;
	/**
	 * アノテーション時のページの高さ
	 */
	protected float scaledAnnoPageHeight = 0.0f;
	/**
	 * ページ領域
	 */
	protected RectF pageRect = new RectF(0, 0, 0, 0);
	/**
	 * 描画に使用されるPaint
	 */
	protected Paint paint = new Paint();

	/**
	 * Scroll amount into the page in page pixels. scrollBy keeps it at zero or above by moving any
	 * overshoot into startPoint, and every doc-to-screen conversion subtracts it.
	 */
	protected PointF pageOrigin = new PointF(0, 0);
	/**
	 * ページ描画の基準点
	 */
	protected PointF startPoint = new PointF(0, 0);
	/**
	 * ページ表示領域のセンター
	 */
	protected PointF centerOffset = new PointF(0, 0);
	/**
	 * フリックイングフラグ
	 */
	private boolean flinging = false;

	/**
	 * 画面回転により、画面が変化するとこのフラグがTrueになります。
	 */
	private boolean screenChanged = false;
	/**
	 * 画面の幅
	 */
	protected int width = -1;
	/**
	 * 画面の高さ
	 */
	protected int height = -1;
	/**
	 * フレームとの通信用
	 */
	protected ViewerController frameHandler = null;
	/**
	 * 親DocumentView
	 */
	protected PageViewHolder documentView = null;
	/**
	 * サイズ変更前の画面のセンター
	 */
	private PointF savedCenterPoint = null;
	
	/**
	 * 背景色
	 */
	protected int backgroundColor = Color.GRAY;
	
	/**
	 * タイルのサイズ
	 */
	private int tiledSize = 1024;
	/**
	 * 矩形の角の判定に使用する余白。
	 */
	private int annoMargin = DEFAULT_ANNO_MARGIN;
	/**
	 * 次の再計算時にスクロール位置を初期化する場合はTrue
	 */
	private boolean fitOnNextLayout = false;
	/**
	 * Inset in pixels kept between the page edge and the view edge. centerPage starts the page at
	 * this value, and the fit calculations subtract twice it (10) from the view size.
	 */
	public static final int MAX_SCROLL_MARGIN = 5;

	/**
	 * コンストラクタ
	 * 
	 * @param page
	 *            ドキュメントのページの情報を保持します。
	 * 
	 * @param pageNum
	 *            ページ番号
	 * @param width
	 *            幅
	 * @param height
	 *            高さ
	 * @param display
	 *            viewerActivityから取得したディスプレイ
	 * @param backgroundColor
	 *            背景色
	 * @param tiledSize
	 *            タイルのサイズ
	 */
	public PageLayout(PageAnnotations page, int pageNum, int width, int height,
			Display display, int backgroundColor, int tiledSize) {
		// Every DPI and scaled size stays zero until layoutPage runs.
		this.page = page;
		this.index = pageNum;
		this.width = width;
		this.height = height;
		this.backgroundColor = backgroundColor;
		this.tiledSize = tiledSize;

		// The physical x/y DPI feeds computeScales. The density turns the 30 dp corner margin into
		// pixels; for example density 2.625 gives 78 after truncation.
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		xdpi = metrics.xdpi;
		ydpi = metrics.ydpi;
		annoMargin = (int) (DEFAULT_ANNO_MARGIN * metrics.density);
		densityDpi = metrics.densityDpi;
	}

	public int getTiledSize() {
		return tiledSize;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	/**
	 * 指定された高さに合わせて、ページ全体の高さを計算します。
	 * 
	 * @param clipHeight
	 *            クリップに割り当てられた高さ
	 * @throws JNIException 
	 */
	public void layoutPage(int clipHeight, boolean isCaclPageFit) throws JNIException {
		// With isCaclPageFit false this is the first-layout path: a page already laid out is left
		// as is, and otherwise clipHeight replaces the view height. The annotation edit methods
		// here pass true, which ignores clipHeight, keeps the height and always recomputes the
		// fit.
		if(!isCaclPageFit) {
			if (laidOut) {
				return;
			}else {
				this.height = clipHeight;
			}
		}
		// Both computations read width, height and viewState, so setViewState must come first. The
		// layout is then reset to fit, with the zoom ceiling at four times the fit DPI.
		computeFitDpi();
		computeScales();
		this.laidOut = true;
		currentDpi = pageFitDpi;
		fitWidth = true;
		maxDpi = pageFitDpi * 4;

		// applyDpi recomputes the scaled sizes that centerPage reads next, so this order must
		// stay.
		applyDpi(pageFitDpi);// 初期値を再計算
		centerPage();
		// Only the first-layout path calls updateButtons here; applyDpi above has already called
		// it in both paths.
		if(!isCaclPageFit) {
			updateButtons();
		}
	}

	public boolean isLaidOut() {
		return laidOut;
	}

	/**
	 * 指定した座標のリンク付箋を検索します。なければnullを返します。
	 * 
	 * @param clickX
	 *            タッチ座標
	 * @param clickY
	 *            タッチ座標
	 * @throws JNIException 
	 */
	public LinkAnnotation findLinkAnnotationAt(float clickX, float clickY) throws JNIException {
		// Walks the annotations in list order and returns the first link annotation whose
		// rectangle contains the point, at the current DPI and with no x offset. A hit also
		// overwrites pageRect and paint through checkAnnotationHit, and an empty list gives null.
		LinkAnnotation annotation = null;
		int listSize = this.page.getAnnotations().size();
		for (int i = 0; i < listSize; i++) {
			if (this.page.getAnnotations().get(i) instanceof LinkAnnotation) {
				if (checkAnnotationHit((Annotation) this.page.getAnnotations().get(i),
						clickX, clickY, 0)) {
					annotation = (LinkAnnotation) this.page.getAnnotations()
							.get(i);
					break;
				}
			}
		}
		return annotation;
	}

	/**
	 * タッチ座標が付箋上にあればその付箋の矩形を設定してtrueを返します。なければfalseを返します。
	 * 
	 * @param clickX
	 *            タッチ座標
	 * @param clickY
	 *            タッチ座標
	 * @param xOffset
	 *            横座標の補正値
	 * @throws JNIException 
	 */
	protected boolean checkAnnotationHit(Annotation annotation,
			float clickX, float clickY, float xOffset) throws JNIException {
		// Position and size are converted to pixels at the current DPI (value * dpi / 2540). The
		// containment test uses these page-relative pixels directly, without startPoint or
		// pageOrigin.
		float annotationX = annotation.getX() * currentDpi
				/ (MM_TO_DPI_FACTOR) + xOffset;
		float annotationY = annotation.getY() * currentDpi
				/ (MM_TO_DPI_FACTOR);
		float annotationWidth = annotation.getWidth() * currentDpi
				/ (MM_TO_DPI_FACTOR);
		float annotationHeight = annotation.getHeight() * currentDpi
				/ (MM_TO_DPI_FACTOR);

		// Bounds are inclusive on all four sides, so a touch exactly on an edge counts as a hit.
		boolean inScope = clickX >= annotationX
				&& clickX <= annotationX + annotationWidth
				&& clickY >= annotationY
				&& clickY <= annotationY + annotationHeight;
		// A hit is reported only while annotation display is on; otherwise the method returns
		// false even when the point lies inside.
		if (inScope && viewState.isAnnotationDisplay()) {
			// At exactly the fit DPI the highlight is shifted by startPoint alone. At any other
			// DPI it is shifted by the page bound offset, the centering offset and a 5-pixel
			// margin, which becomes 0 on an axis where the page is smaller than the view.
			if (currentDpi == pageFitDpi) {
				annotationX += startPoint.x;
				annotationY += startPoint.y;
			} else {
				int xMargin = 5;
				int yMargin = 5;
				if (getHorizontalOffset() > 0)
					xMargin = 0;
				if (getVerticalOffset() > 0)
					yMargin = 0;

				annotationX = annotationX
						+ page.getBoundLeft() * currentDpi
						/ (MM_TO_DPI_FACTOR) + xMargin
						+ getHorizontalOffset();
				annotationY = annotationY
						+ page.getBoundTop() * currentDpi
						/ (MM_TO_DPI_FACTOR) + yMargin
						+ getVerticalOffset();
			}

			// Writes the screen-space rectangle into the shared pageRect field, replacing any
			// earlier highlight.
			setAnnotationBounds(annotation, annotationX,
					annotationY, annotationWidth, annotationHeight);
			return true;
		}
		return false;
	}

	/**
	 * 付箋の矩形領域を設定します。
	 * 
	 * @param annotation
	 *            アノテーション
	 * @param annotationX
	 *            矩形のx座標
	 * @param annotationY
	 *            矩形のy座標
	 * @param annotationWidth
	 *            矩形の幅
	 * @param annotationHeight
	 *            矩形の高さ
	 * @throws JNIException 
	 */
	protected void setAnnotationBounds(Annotation annotation, float annotationX,
			float annotationY, float annotationWidth, float annotationHeight) throws JNIException {
		pageRect.set(annotationX, annotationY, annotationX + annotationWidth,
				annotationY + annotationHeight);
		// Alpha 128 makes the highlight half-transparent black.
		paint.setColor(Color.argb(128, 0, 0, 0));
	}

	/**
	 * 現在のDPIをセットする
	 * 
	 * @param currentDPI
	 *            現在の表示スケール。
	 * @throws JNIException 
	 */
	public void applyDpi(float currentDPI) throws JNIException {
		// A tolerance comparison lets a DPI reached through float arithmetic still count as the
		// fit or annotation-fit state. Both flags are true at once when the two fit DPIs coincide.
		this.fitWidth = NumberUtils.isNearlyEqual(currentDPI, pageFitDpi);
		this.fitAnnoWidth = NumberUtils.isNearlyEqual(currentDPI,
				pageFitAnnoDpi);
		this.currentDpi = currentDPI;
		// Button state and scaled sizes are refreshed on every DPI change, so callers do not need
		// to call computePageSizes.
		updateButtons();
		computePageSizes();
	}

	/**
	 * 全画面時かどうかを取得します。
	 * 
	 * @return 全画面時の場合はtrue
	 */
	public boolean isFitWidth() {
		return fitWidth;
	}

	/**
	 * 現在のDPIを返します。
	 * 
	 * @return 現在のDPI
	 */
	public float getCurrentDpi() {
		return currentDpi;
	}

	/**
	 * 全画面時のDPIを返します。
	 * 
	 * @return 全画面時のDPI
	 */
	public float getPageFitDpi() {
		return pageFitDpi;
	}

	/**
	 * 付箋に対する全画面時のDPIを返します。
	 * 
	 * @return 付箋に対する全画面時のDPI
	 */
	public float getPageFitAnnoDpi() {
		return pageFitAnnoDpi;
	}

	/**
	 * 現在のDPIの最小値を返します。
	 * 
	 * @return 現在のDPIの最小値
	 */
	public float getMinDpi() {
		// When fitScale exceeds 100, the floor is the DPI whose scale percent is exactly 100:
		// pageFitDpi 120 and fitScale 150 give 80, and getScalePercent at 80 is 80*150/120 = 100.
		// Otherwise the floor is the annotation fit DPI while annotations are shown, and the page
		// fit DPI when they are not.
		float minDpi = pageFitDpi;
		if (fitScale > 100.0f) {
			minDpi = pageFitDpi * 100.0f / fitScale;
		} else if (viewState.isAnnotationDisplay()) {
			minDpi = pageFitAnnoDpi;
		}
		return minDpi;
	}

	/**
	 * 表示先のピクセル数とページのサイズから、DPIを返します。
	 * 
	 * @param dstPixelSize
	 *            表示先のピクセル数
	 * @param size
	 *            ページのサイズ
	 * @return DPI
	 */
	protected float pixelsToDpi(float dstPixelSize, float size) {
		// Gives the DPI at which size fills dstPixelSize; for example 1080 pixels over 21000 gives
		// 1080*2540/21000 ≈ 130.6.
		return MM_TO_DPI_FACTOR * dstPixelSize / size;
	}

	/**
	 * 小さい方の値を返します。
	 * 
	 * @param dstDPIWidth
	 *            幅に対するDPI
	 * @param dstDPIHeight
	 *            高さに対するDPI
	 * @return 小さい方のDPI
	 */
	public float chooseLarger(float dstDPIWidth, float dstDPIHeight) {
		// Returns the smaller value, and the first one on a tie, so the fitted page fits in both
		// directions.
		float maxValue = dstDPIWidth;
		if (dstDPIWidth > dstDPIHeight) {
			maxValue = dstDPIHeight;
		}
		return maxValue;
	}

	public PageAnnotations getPage() {
		return page;
	}
	
	public float getScaledPageWidth() {
		return scaledPageWidth;
	}

	public float getScaledPageHeight() {
		return scaledPageHeight;
	}
	
	/**
	 * アノテーション時のページの幅を返します。
	 * 
	 * @return アノテーション時のページの幅
	 */
	public float getScaledAnnoPageWidth() {
		return scaledAnnoPageWidth;
	}
	
	/**
	 * アノテーション時のページの高さを返します。
	 * 
	 * @return アノテーション時のページの高さ
	 */
	public float getScaledAnnoPageHeight() {
		return scaledAnnoPageHeight;
	}

	public PointF getPageOrigin() {
		return pageOrigin;
	}

	public PointF getStartPoint() {
		return startPoint;
	}
	
	/**
	 * ページ全体の幅を取得する。
	 * 
	 * @return ページ全体の幅
	 * @throws JNIException
	 */
	public int getMeasuredWidth() throws JNIException {
		// Adds 10 for a 5-pixel margin on each side and never reports less than the view width, so
		// a small page still fills the view.
		int w = (int) getCurrentPageWidth() + 10;// 上下左右5dpずつの余白で10dp
		if (w < this.width) {
			w = this.width;
		}
		return w;
	}
	
	/**
	 * ページ全体の高さを取得する。
	 * 
	 * @return ページ全体の高さ
	 * @throws JNIException
	 */
	public int getMeasuredHeight() throws JNIException {
		// Same rule as the width: page height plus 10, with the view height as the floor.
		int h = (int) getCurrentPageHeight() + 10;
		if (h < this.height) {
			h = this.height;
		}
		return h;
	}
	
	/**
	 * 移動した距離分、scrollを実行します。
	 * 
	 * @param deltaX
	 *            x座標の移動距離
	 * @param deltaY
	 *            y座標の移動距離
	 */
	public void scrollBy(int deltaX, int deltaY) {
		// A scroll first grows or consumes the gap so that the origin never goes negative. For
		// example, origin 0, start 5 and deltaX -3 give origin 0, start 8. A following deltaX +10
		// gives 10, from which the gap of 8 is removed, leaving origin 2, start 0.
		float originX = this.pageOrigin.x + deltaX;
		float originY = this.pageOrigin.y + deltaY;
		float startPointX = this.startPoint.x;
		float startPointY = this.startPoint.y;
		if (originX <= 0) {
			startPointX = startPointX + (0 - originX);
			originX = 0f;
		} else if (startPointX > 0) {
			originX = originX - startPointX;
			startPointX = 0f;
		}
		if (originY <= 0) {
			startPointY = startPointY + (0 - originY);
			originY = 0f;
		} else if (startPointY > 0) {
			originY = originY - startPointY;
			startPointY = 0f;
		}
		setStartPoint(startPointX, startPointY);
		setPageOrigin(originX, originY);
	}

	/**
	 * ページの起点を設定します。
	 * 
	 * @param x
	 *            x座標
	 * @param y
	 *            y座標
	 */
	public void setPageOrigin(float x, float y) {
		this.pageOrigin.set(x, y);
	}

	/**
	 * ページの表示起点を設定します。
	 * 
	 * @param x
	 *            x座標
	 * @param y
	 *            y座標
	 */
	public void setStartPoint(float x, float y) {
		this.startPoint.set(x, y);
	}

	/**
	 * ビュー領域とページ領域の補正値（X軸）を計算します。
	 * 
	 * @return 横の補正値
	 * @throws JNIException 
	 */
	public float getHorizontalOffset() throws JNIException {
		// Returns half of the spare width when the page is narrower than the view, else 0; a view
		// of 1000 and a page of 800 give 100.
		float horizontalOffset = 0;
		float currentPageWidth = getCurrentPageWidth();
		if (this.width - currentPageWidth > 0) {
			horizontalOffset = (this.width - currentPageWidth) / 2;
		}
		return horizontalOffset;
	}

	/**
	 * ビュー領域とページ領域の補正値（Y軸）を計算します。
	 * 
	 * @return 縦の補正値
	 * @throws JNIException 
	 */
	public float getVerticalOffset() throws JNIException {
		float verticalOffset = 0;
		float currentPageHeight = getCurrentPageHeight();
		if (this.height - currentPageHeight > 0) {
			verticalOffset = (this.height - currentPageHeight) / 2;
		}
		return verticalOffset;
	}

	/**
	 * 選択ページの横幅を計算して返す。
	 * 
	 * @return 選択ページの横幅
	 * @throws JNIException 
	 */
	public float getCurrentPageWidth() throws JNIException {
		float pageWidth = 0f;
		// In the plain fit state the page-only width is used. When zoomed or at annotation fit,
		// the width follows the annotation display setting through getDisplayedPageWidth.
		if (isFitWidth() && !fitAnnoWidth) {
			pageWidth = scaledPageWidth;
		} else {
			pageWidth = getDisplayedPageWidth();
		}
		return pageWidth;
	}

	/**
	 * 選択ページの縦の高さを計算して返す。
	 * 
	 * @return 選択ページの縦の高さ
	 * @throws JNIException 
	 */
	public float getCurrentPageHeight() throws JNIException {
		float pageHeight = 0f;
		// Same choice as getCurrentPageWidth, applied to the height.
		if (isFitWidth() && !fitAnnoWidth) {
			pageHeight = scaledPageHeight;
		} else {
			pageHeight = getDisplayedPageHeight();
		}
		return pageHeight;
	}

	public void updateDisplay(boolean isAnnotationDisplay) throws JNIException {
		// Showing annotations changes the area to fit, so the fit DPIs are recomputed first. A
		// page at fit is then recentered, and a zoomed page is repositioned by fitPageToView.
		if (isAnnotationDisplay) {
			computeFitDpi();
		}
		if (isFitWidth()) {
			centerPage();
		} else {
			fitPageToView(isAnnotationDisplay);
		}
	}

	/**
	 * ページを表示領域に納めます。表示領域をはみ出している場合は、フィットさせます。
	 * 
	 * @throws JNIException 
	 */
	public void fitPageToView(boolean isAnnotationDisplay) throws JNIException {

		// Positions a zoomed page, or any page while annotations are shown, axis by axis. A page
		// below the fit DPI with annotations hidden goes to the else branch and is snapped back to
		// fit.
		if (isAnnotationDisplay || currentDpi >= pageFitDpi) {
			// centerPageFit refreshes only centerOffset for the fit state; it leaves startPoint
			// and pageOrigin untouched for the steps below.
			centerPageFit();

			// An axis narrower than the view is centered, with no scroll.
			if (getCurrentPageWidth() < width) {
				startPoint.x = (width - getCurrentPageWidth()) / 2;
				pageOrigin.x = 0;
			} else {
				// The bound offset, in pixels at the current DPI, converts the origin between the
				// annotation-extended frame and the page-only frame.
				float offsetOfAnnoX = (currentDpi * page.getBoundLeft() / (MM_TO_DPI_FACTOR));

				// With annotations on, the current gap is folded into the origin and the bound
				// offset is added, so the same content stays in place while the frame grows.
				if (isAnnotationDisplay) {
					pageOrigin.x = pageOrigin.x + offsetOfAnnoX - startPoint.x;
					startPoint.x = 0;
				} else {
					// With annotations off, the offset is subtracted and the result is clamped. A
					// result at or below zero pins the page to origin 5, start -5. A result that
					// leaves less than the view plus the margin at the far end becomes page width
					// - (width + 5).
					float tmpOriginX = pageOrigin.x - offsetOfAnnoX;
					if (tmpOriginX <= 0) {
						pageOrigin.x = MAX_SCROLL_MARGIN;
						startPoint.x = -MAX_SCROLL_MARGIN;
					} else if (getCurrentPageWidth() - tmpOriginX < width + MAX_SCROLL_MARGIN) {
						pageOrigin.x = getCurrentPageWidth()
								- (width + MAX_SCROLL_MARGIN);
						startPoint.x = 0;
					} else {
						pageOrigin.x = tmpOriginX;
						startPoint.x = 0;
					}
				}
			}
			// The vertical axis follows the same rules, using the top bound offset and the view
			// height.
			if (getCurrentPageHeight() < height) {
				startPoint.y = (height - getCurrentPageHeight()) / 2;
				pageOrigin.y = 0;
			} else {
				float offsetOfAnnoY = (currentDpi * page.getBoundTop() / (MM_TO_DPI_FACTOR));
				if (isAnnotationDisplay) {
					pageOrigin.y = pageOrigin.y + offsetOfAnnoY - startPoint.y;
					startPoint.y = 0;
				} else {
					float tmpOriginY = pageOrigin.y - offsetOfAnnoY;
					if (tmpOriginY <= 0) {
						pageOrigin.y = MAX_SCROLL_MARGIN;
						startPoint.y = -MAX_SCROLL_MARGIN;
					} else if (getCurrentPageHeight() - tmpOriginY < height
							+ MAX_SCROLL_MARGIN) {
						pageOrigin.y = getCurrentPageHeight()
								- (height + MAX_SCROLL_MARGIN);
						startPoint.y = 0;
					} else {
						pageOrigin.y = tmpOriginY;
						startPoint.y = 0;
					}
				}
			}
			// A final clampScroll corrects any gap beyond the margin that the steps above left at
			// either end.
			clampScroll();
		} else { // 全画面表示より小さい場合は全画面表示に戻す
			// applyDpi recomputes the sizes, and centerPage then puts the page in its fit
			// position.
			applyDpi(pageFitDpi);

			computePageSizes();
			centerPage();
		}
	}

	/**
	 * 全画面のサイズとページのサイズを比較して、DPIを計算します。
	 * 
	 * @throws JNIException 
	 */
	public void computeFitDpi() throws JNIException {
		//用于缩放整张文档
		float dstDPIWidth = pixelsToDpi((width - 10), page.getPageWidth());
		// Fit DPIs leave 10 pixels of margin. For example, a 1090 by 1930 view and a 21000 by
		// 29700 page give about 130.6 and 164.2, so pageFitDpi is 130.6. A view dimension of 10 or
		// less gives a DPI of zero or below.
		float dstDPIHeight = pixelsToDpi((height - 10), page.getPageHeight());

		//用于缩放包含签名的文档
		float dstDPIWidthAnno = dstDPIWidth;
		// With annotations hidden, the annotation fit DPI equals the page fit DPI; with them
		// shown, the annotation-extended size is fitted instead.
		float dstDPIHeightAnno = dstDPIHeight;
		if (viewState.isAnnotationDisplay()) {
			dstDPIWidthAnno = pixelsToDpi((width - 10),
					page.getWidthWithAnno());
			dstDPIHeightAnno = pixelsToDpi((height - 10),
					page.getHeightWithAnno());
		}

		this.pageFitDpi = chooseLarger(dstDPIWidth, dstDPIHeight);
		this.pageFitAnnoDpi = chooseLarger(dstDPIWidthAnno, dstDPIHeightAnno);
	}

	public void computePageSizes() throws JNIException {
		// Page-only and annotation-extended sizes are both kept at the current DPI, so either
		// display mode can read its size without recomputing.
		scaledPageWidth = currentDpi * page.getPageWidth() / (MM_TO_DPI_FACTOR);
		scaledPageHeight = currentDpi * page.getPageHeight()
				/ (MM_TO_DPI_FACTOR);
		scaledAnnoPageWidth = currentDpi * page.getWidthWithAnno()
				/ (MM_TO_DPI_FACTOR);
		scaledAnnoPageHeight = currentDpi * page.getHeightWithAnno()
				/ (MM_TO_DPI_FACTOR);
	}

	public float toPixels(float length) {
		// Converts page units to pixels at the current DPI: a length of 2540 at 130 DPI gives 130
		// pixels.
		return currentDpi * length / (MM_TO_DPI_FACTOR);
	}

	/**
	 * ページを表示領域にセンタリングします。
	 * 
	 * @throws JNIException 
	 */
	public void centerPage() throws JNIException {
		// The page starts at the 5-pixel margin plus half the spare room inside the view minus 10.
		// For example, a view of 1090 and a page of 800 give 5 + (1080 - 800) / 2 = 145.
		startPoint.x = MAX_SCROLL_MARGIN;
		startPoint.y = MAX_SCROLL_MARGIN;
		if (scaledPageWidth < width - 10) {
			startPoint.x = startPoint.x + ((width - 10) - scaledPageWidth) / 2;
		}
		if (scaledPageHeight < height - 10) {
			startPoint.y = startPoint.y
					+ ((height - 10) - scaledPageHeight) / 2;
		}
		pageOrigin.x = 0f;
		pageOrigin.y = 0f;

		// With annotations shown, the page-only area sits inside the extended frame, so the origin
		// starts at the bound offset.
		if (viewState.isAnnotationDisplay()) {
			pageOrigin.x = pageOrigin.x  + getAnnoOffsetX();
			pageOrigin.y = pageOrigin.y + getAnnoOffsetY();
		}

		// centerOffset is the page-pixel coordinate under the view center. In the example above it
		// is 0 + 545 - 145 = 400, the page's horizontal middle.
		centerOffset.x = pageOrigin.x + (width / 2.0f - startPoint.x);
		centerOffset.y = pageOrigin.y + (height / 2.0f - startPoint.y);
	}

	/**
	 * 全画面表示状態のページをセンタリングしたときの中心を計算します。
	 * 
	 * @throws JNIException 
	 */
	public void centerPageFit() throws JNIException {
		// The local startPoint and pageOrigin shadow the fields, so this computes the fit-state
		// center at pageFitDpi without moving the page. Only centerOffset is written; zoomAnimated
		// later passes it to ZoomGeometry.zoomToPageCenter.
		PointF startPoint = new PointF(MAX_SCROLL_MARGIN, MAX_SCROLL_MARGIN);
		float pageWidth = pageFitDpi * page.getPageWidth()
				/ (MM_TO_DPI_FACTOR);
		float pageHeidht = pageFitDpi * page.getPageHeight()
				/ (MM_TO_DPI_FACTOR);
		if (pageWidth < width - 10) {
			startPoint.x = startPoint.x + ((width - 10) - pageWidth) / 2;
		}

		if (pageHeidht < height - 10) {
			startPoint.y = startPoint.y + ((height - 10) - pageHeidht) / 2;
		}
		PointF pageOrigin = new PointF(0, 0);
		if (viewState.isAnnotationDisplay()) {
			pageOrigin.x = pageOrigin.x + pageFitDpi * page.getBoundLeft()
					/ (MM_TO_DPI_FACTOR);
			pageOrigin.y = pageOrigin.y + pageFitDpi * page.getBoundTop()
					/ (MM_TO_DPI_FACTOR);
		}
		centerOffset.x = pageOrigin.x + (width / 2.0f - startPoint.x);
		centerOffset.y = pageOrigin.y + (height / 2.0f - startPoint.y);
	}

	/**
	 * 現在のDPIを再設定します。
	 * 
	 * @throws JNIException 
	 */
	public void rescale() throws JNIException {
		// Rebuilds the fit DPIs, the scales and the four-times ceiling for the current view size
		// before bringing the current DPI back into range.
		computeFitDpi();
		computeScales();
		maxDpi = pageFitDpi * 4;
		// The one-shot flag set in restoreDrawInfo for DoublePageView: the saved DPI is clamped
		// and scrolling restarts at the top-left. The minimum is checked last, so it wins when the
		// floor exceeds the ceiling.
		if (fitOnNextLayout) {
			fitOnNextLayout = false;
			if (this.currentDpi > getMaxDpi()) {
				this.currentDpi = getMaxDpi();
			}
			if (this.currentDpi < getMinDpi()) {
				this.currentDpi = getMinDpi();
			}
			applyDpi(this.currentDpi);
			resetScroll();
		} else if (isFitWidth()) {
			this.currentDpi = pageFitDpi;
			applyDpi(pageFitDpi);
			centerPage();
		} else {
			// Otherwise the zoom level is kept, capped at the ceiling and raised to the floor.
			// scale is the ratio later used to move the view center; for example, a DPI of 200
			// capped to 160 gives 0.8.
			float savedDpi = this.currentDpi;
			// rescale
			float targetDPI = this.currentDpi <= maxDpi ? this.currentDpi : maxDpi;
			if (targetDPI < getMinDpi()) {
				targetDPI = getMinDpi();
			}
			float scale = targetDPI / this.currentDpi;
			applyDpi(targetDPI);
			centerPageFit();

			// If clamping landed on the fit DPI, the page is simply centered.
			if (NumberUtils.isNearlyEqual(this.currentDpi, pageFitDpi)) {
				centerPage();
			} else { // keep the offset from the center of the screen to the center of the page
				// Takes the page-pixel point under the view center from the current offsets. If
				// onSizeChanged saved a center before the dimensions changed, that one is used
				// instead and then cleared, so it applies only once.
				PointF centerPoint = new PointF(pageOrigin.x - startPoint.x + width / 2.0f, pageOrigin.y - startPoint.y
							+ height / 2.0f);
				// use the saved center point if necessary
				if (savedCenterPoint != null) {
					centerPoint.set(savedCenterPoint.x, savedCenterPoint.y);
					savedCenterPoint = null;
				}

				// The center is scaled by the DPI ratio and the origin is set so that the center
				// sits at the middle of the view; a negative origin becomes a start gap. For
				// example, center 600, scale 0.5 and width 1000 give 300 - 500 = -200, so start
				// 200, origin 0.
				centerPoint.x = centerPoint.x * scale;
				centerPoint.y = centerPoint.y * scale;

				pageOrigin.x = centerPoint.x - width / 2.0f;
				if (pageOrigin.x < 0) {
					startPoint.x = -pageOrigin.x;
					pageOrigin.x = 0;
				}

				pageOrigin.y = centerPoint.y - height / 2.0f;
				if (pageOrigin.y < 0) {
					startPoint.y = -pageOrigin.y;
					pageOrigin.y = 0;
				}

				// clampScroll then removes any gap beyond the margin at either end.
				clampScroll();
			}
		}
	}

	public float getAnnoOffsetX() throws JNIException {
		float offsetX = 0f;
		// Zero unless annotations are shown; in that case, the page bound offset in pixels at the
		// current DPI.
		if (viewState.isAnnotationDisplay()) {
			offsetX = (currentDpi * page.getBoundLeft() / (MM_TO_DPI_FACTOR));
		}
		return offsetX;
	}

	public float getAnnoOffsetY() throws JNIException {
		float offsetY = 0f;
		if (viewState.isAnnotationDisplay()) {
			offsetY = (currentDpi * page.getBoundTop() / (MM_TO_DPI_FACTOR));
		}
		return offsetY;
	}
	
	/**
	 * タッチ×2/×0.5によるアニメーション。
	 * 
	 * @param focusPoint
	 *            フォーカス起点
	 * @param endScale
	 *            拡大率
	 * @throws JNIException 
	 */
	public void zoomAnimated(PointF focusPoint, float endScale, View view) throws JNIException {
		// endScale is the requested factor, and scale is capped so that the end DPI stays within
		// maxDpi and getMinDpi, with the minimum checked last so it wins. endDPI keeps the
		// unclamped value and drives the branch choice below.
		float scale = endScale;

		// Determine the displayed page size
		float pageWidth = getDisplayedPageWidth();
		float pageHeight = getDisplayedPageHeight();
		RectF pageRect = new RectF(0, 0, pageWidth, pageHeight);
		RectF screenRect = new RectF(0, 0, width, height);
		PointF pageOrigin = new PointF(0, 0);

		// The local pageOrigin is the scroll position relative to the page start (origin minus
		// gap), which is the form the ZoomGeometry helpers take.
		pageOrigin.x = getPageOrigin().x - getStartPoint().x;
		pageOrigin.y = getPageOrigin().y - getStartPoint().y;
		float startScale = 1f;
		float endDPI = this.currentDpi * scale;

		if (endDPI > this.maxDpi) {
			scale = this.maxDpi / this.currentDpi;
		}

		if (endDPI <= getMinDpi()) {
			scale = this.getMinDpi() / this.currentDpi;
		}

		PointF newFocusPoint;

		// A target at the fit DPI zooms toward the page center; any other target keeps the focus
		// point within the page and screen bounds.
		if (NumberUtils.isNearlyEqual(endDPI, getPageFitDpi())) {
			newFocusPoint = ZoomGeometry.zoomToPageCenter(focusPoint, pageOrigin, centerOffset, startScale, scale);
		} else {
			newFocusPoint = ZoomGeometry.zoomKeepingFocus(focusPoint, pageOrigin, startScale, scale, pageRect, screenRect);
		}

		PointF pivotPoint = ZoomGeometry.computePivot(newFocusPoint, screenRect, startScale, scale);
		Animation animation;
		
		// The view must be an EditPageView or a PageView; any other type fails the cast.
		if (view instanceof EditPageView) {
			animation = ScaleAnimationFactory.createScaleAnimation(
					startScale, scale, pivotPoint.x, pivotPoint.y, (EditPageView) view);
		} else {
			animation = ScaleAnimationFactory.createScaleAnimation(
					startScale, scale, pivotPoint.x, pivotPoint.y, (PageView) view);
		}
		
		// The animation starts on its first drawn frame and is attached to and started on the
		// view; the DPI itself is not changed here.
		animation.setStartTime(Animation.START_ON_FIRST_FRAME);

		view.setAnimation(animation);
		view.startAnimation(animation);
		// The frame is notified according to the requested factor, not the clamped one: exactly 2
		// hides it, and exactly 0.5 clears read-only.
		if (frameHandler != null) {
			if (endScale == 2) {
				frameHandler.setVisible(false);
			} else if (endScale == 0.5f) {
				frameHandler.setReadOnly(false);
			}
		}
	}
	
	/**
	 * 指定した変換に基づいて、指定した座標を変換します。
	 * 
	 * @param transformMatrix
	 *            matrix for transforming a coordinate
	 * @param coordinate
	 *            coordinate prior to transformation
	 * @return coordinate after transformation
	 */
	public PointF mapPoint(Matrix transformMatrix, PointF coordinate) {
		// Maps a single point through the matrix into a new PointF; the input point is not
		// modified.
		float[] points = { coordinate.x, coordinate.y };
		transformMatrix.mapPoints(points);
		return new PointF(points[0], points[1]);
	}

	private float computeEdgeOffset(float endScale, float targetOffset) {
		// Returns e*t/(1-e), or 0 when e is near 1, which avoids dividing by zero. A scale by e
		// about a pivot p maps x to p + e(x - p), so the pivot that lands x0 on a target T is T +
		// e(T - x0)/(1 - e), and t is T - x0.
		return (NumberUtils.isNearlyEqual(1.0f, endScale)) ? 0.0f : (endScale * targetOffset) / (1.0f - endScale);
	}
	
	/**
	 * 指定した倍率に基づいて、焦点部を計算します。
	 * 
	 * @param focusPoint
	 *            フォーカス
	 * @param endScale
	 *            拡大率
	 * @return フォーカス
	 * @throws JNIException 
	 */
	public PointF computeZoomFocus(PointF focusPoint, float endScale) throws JNIException {
		// Chooses a pivot for scaling by endScale so that the page ends centered or with an edge
		// on the margin, rather than leaving a gap; otherwise the touch focus is kept.
		float pageWidth = getDisplayedPageWidth();
		float pageHeight = getDisplayedPageHeight();

		Matrix targetMatrix = new Matrix();
		targetMatrix.setScale(endScale, endScale, focusPoint.x, focusPoint.y);

		// Page corners in screen coordinates: start gap minus scroll position.
		PointF pageLeftTop = new PointF(getStartPoint().x - getPageOrigin().x, getStartPoint().y - getPageOrigin().y);
		PointF pageRightBottom = new PointF(pageLeftTop.x + pageWidth, pageLeftTop.y + pageHeight);

		PointF newLeftTop = mapPoint(targetMatrix, pageLeftTop);
		PointF newRightBottom = mapPoint(targetMatrix, pageRightBottom);
		float newWidth = newRightBottom.x - newLeftTop.x;
		float newHeight = newRightBottom.y - newLeftTop.y;

		PointF newFocusPoint = new PointF(focusPoint.x, focusPoint.y);

		// If the scaled page fits across the view, the pivot is chosen so the page ends centered.
		if (newWidth <= width) {
			float targetOffset = ((width - newWidth) / 2) - pageLeftTop.x;

			newFocusPoint.x = (width - newWidth) / 2 + computeEdgeOffset(
					endScale, targetOffset);
		} else {
			// For example, endScale 2, left edge 105 and margin 5 give targetOffset -100, edge
			// offset 200 and pivot 205. The scale then puts the edge at 205 + 2(105 - 205) = 5.
			if (newLeftTop.x >= MAX_SCROLL_MARGIN) { 
				float targetOffset = MAX_SCROLL_MARGIN - pageLeftTop.x;

				newFocusPoint.x = MAX_SCROLL_MARGIN
						+ computeEdgeOffset(endScale, targetOffset); // Determine
																					// if a gap will occur on the left side
			}

			// The right-edge check runs after the left one, so when both edges would leave gaps,
			// the right edge is pinned.
			if (newRightBottom.x <= width - MAX_SCROLL_MARGIN) {
				float targetOffset = MAX_SCROLL_MARGIN + pageRightBottom.x - width;

				newFocusPoint.x = (width - MAX_SCROLL_MARGIN)
						- computeEdgeOffset(endScale, targetOffset); // Determine
																					// if a gap will occur on the right side
			}
		}

		// The vertical axis applies the same three cases, using the height.
		if (newHeight <= height) {
			float targetOffset = ((height - newHeight) / 2) - pageLeftTop.y;

			newFocusPoint.y = (height - newHeight) / 2 + computeEdgeOffset(
					endScale, targetOffset);
		} else {
			if (newLeftTop.y >= MAX_SCROLL_MARGIN) {
				float targetOffset = MAX_SCROLL_MARGIN - pageLeftTop.y;

				newFocusPoint.y = MAX_SCROLL_MARGIN
						+ computeEdgeOffset(endScale, targetOffset); // Determine if a gap will occur at the top
			}

			if (newRightBottom.y <= height - MAX_SCROLL_MARGIN) { // Determine
																					// if a gap will occur at the bottom
				float targetOffset = MAX_SCROLL_MARGIN + pageRightBottom.y - height;

				newFocusPoint.y = (height
						- MAX_SCROLL_MARGIN)
						- computeEdgeOffset(endScale, targetOffset);
			}
		}
		return newFocusPoint;
	}
	
	public float getVisibleWidth(float originX) throws JNIException { 
		// The displayed page extent left after scrolling pageOrigin.x - originX, capped at the
		// view width; it is negative once scrolled past the page.
		float visibleWidth = getDisplayedPageWidth() - (pageOrigin.x - originX);
		return Math.min(visibleWidth, width);
	}

	public float getDisplayedPageWidth() throws JNIException {
		// The annotation-extended width while annotations are shown, else the page-only width.
		return viewState.isAnnotationDisplay() ? scaledAnnoPageWidth : scaledPageWidth;
	}
	
	public float getVisibleHeight(float originY) throws JNIException {
		float visibleHeight = getDisplayedPageHeight() - (pageOrigin.y - originY);
		return Math.min(visibleHeight, height);
	}
	
	/**
	 * 表示状態に応じたページの高さを返します。
	 * 
	 * @return 表示中のページの高さ
	 */
	public float getDisplayedPageHeight() {
		return viewState.isAnnotationDisplay() ? scaledAnnoPageHeight : scaledPageHeight;
	}
	
	/**
	 * 画面サイズと付箋サイズを比較して、DPIを計算します。
	 * 
	 * @param anno
	 *            アノテーション。
	 * @return 現在のDPI
	 */
	public float computeAnnoFitDpi(Annotation anno) {
		float annoLinkDpi = 0f;
		// The DPI that fits the annotation into the view minus 10 pixels, taking the smaller axis
		// and then clamping to maxDpi and getMinDpi, with the minimum applied last. A zero
		// annotation width gives infinity in float division, which the ceiling clamp then caps.
		float annoLinkWidthDpi = (width - 10) * MM_TO_DPI_FACTOR
				/ anno.getWidth();
		float annoLinkHeightDpi = (height - 10) * MM_TO_DPI_FACTOR
				/ anno.getHeight();
		// Compare and use smaller values
		if (annoLinkWidthDpi > annoLinkHeightDpi) {
			annoLinkDpi = annoLinkHeightDpi;
		} else {
			annoLinkDpi = annoLinkWidthDpi;
		}
		if (annoLinkDpi > getMaxDpi()) {
			annoLinkDpi = getMaxDpi();
		}
		if (annoLinkDpi < getMinDpi()) {
			annoLinkDpi = getMinDpi();
		}
		return annoLinkDpi;
	}

	/**
	 * 指定したアノテーションの中央に対応する座標を取得します。
	 * 
	 * @param anno
	 *            アノテーション
	 * @throws JNIException 
	 */
	public PointF getAnnoPageCenter(Annotation anno) throws JNIException {
		PointF point = new PointF();
		// The annotation center plus the page bound offset, converted to pixels at the current
		// DPI. The result is in page pixels, not adjusted by startPoint or pageOrigin.
		float annoCenterX = anno.getX() + anno.getWidth()
				/ 2 + page.getBoundLeft();
		float annoCenterY = anno.getY() + anno.getHeight()
				/ 2 + page.getBoundTop();
		float annoPageFitCenterX = annoCenterX / MM_TO_DPI_FACTOR
				* currentDpi;
		float annoPageFitCenterY = annoCenterY / MM_TO_DPI_FACTOR
				* currentDpi;
		point.set(annoPageFitCenterX, annoPageFitCenterY);
		return point;
	}

	public void setPageRect(RectF rectF) {
		this.pageRect = rectF;
	}

	public RectF getPageRect() {
		return pageRect;
	}

	public void setPaint(Paint mPaint) {
		this.paint = mPaint;
	}

	public Paint getPaint() {
		return paint;
	}
	

	/**
	 * 付箋に対する等倍時の場合はTrueを返します。
	 * 
	 * @return 付箋に対する等倍時の場合はTrue
	 */
	public boolean isAtAnnoFit() {
		// True when the current DPI is within tolerance of the annotation fit DPI.
		return NumberUtils.isNearlyEqual(currentDpi, pageFitAnnoDpi);
	}

	/**
	 * フリックイングの状態を取得します。
	 * 
	 * @return フリックイングの状態
	 */
	public boolean isFlinging() {
		return flinging;
	}

	/**
	 * フリックイングのフラグをセットします。
	 * 
	 * @param flingFlagForScrollView
	 *            フリックイングのフラグ
	 */
	public void setFlinging(boolean flingFlagForScrollView) {
		this.flinging = flingFlagForScrollView;
	}

	/**
	 * 画面が変化したかの情報を返します。
	 * 
	 * @return 画面が変化したか
	 */
	public boolean isScreenChanged() {
		return screenChanged;
	}

	/**
	 * 画面の変化に応じてフラグの状態を変更します。
	 * 
	 * @param screenChanged
	 *            画面の変化有無のフラグ
	 */
	public void setScreenChanged(boolean screenChanged) {
		this.screenChanged = screenChanged;
	}

	/**
	 * 選択されたページが横長かどうかを判定します。
	 * 
	 * @return ページの幅が高さより大きい場合、true
	 * @throws JNIException 
	 */
	public boolean isHorizontallyScrollable() throws JNIException {
		// Compares the current page width with its own height, not with the view; a square page
		// gives false.
		if (getCurrentPageWidth() > getCurrentPageHeight()) {
			return true;
		}
		return false;
	}
	
	/**
	 * 選択されたページが表示領域より小さいかを判定します。
	 * 
	 * @return ページの幅または高さが表示領域より小さい場合、true
	 * @throws JNIException 
	 */
	public boolean isScrollable() throws JNIException {
		// True when either page dimension is smaller than the view.
		return getCurrentPageWidth() < width
				|| getCurrentPageHeight() < height;
	}

	/**
	 * ビューの幅を取得します。
	 * 
	 * @return ビューの幅
	 */
	public int getWidth() {
		return width;
	}

	/**
	 * ビューの高さを取得します。
	 * 
	 * @return ビューの高さ
	 */
	public int getHeight() {
		return height;
	}

	public PageState getViewState() {
		return viewState;
	}

	public void setViewState(PageState viewState) {
		this.viewState = viewState;
	}

	/**
	 * ビューの状態をページ情報に格納します。
	 * 
	 * @param state
	 *            ページの状態
	 */
	public void saveState(PageState state) {
		// Stores the DPI, both offsets and the fit flag. The screen counts as horizontal only when
		// strictly wider than tall.
		state.setPageNum(getIndex());
		state.setPageScale(currentDpi);
		state.setDrawStartX(startPoint.x);
		state.setDrawStartY(startPoint.y);
		state.setPageOriginX(pageOrigin.x);
		state.setPageOriginY(pageOrigin.y);
		state.setPageFit(fitWidth);

		boolean isScreenHorizioal;
		int clipWidth = getWidth();
		int clipHeight = getHeight();
		if(clipWidth > clipHeight) {
			isScreenHorizioal = true;
		}else {
			isScreenHorizioal = false;
		}
		state.setScreenHorizontal(isScreenHorizioal);
	}

	/***
	 * ページレイアウトが設定されてからのサイズ変更を追跡します。
	 */
	public void onSizeChanged(int width, int height) {
		// Once laid out, saves the center in page pixels using the old width and height before
		// they are replaced; rescale uses it once to keep the same content centered after the
		// resize.
		if (this.laidOut) {
			savedCenterPoint = new PointF(pageOrigin.x - startPoint.x
					+ this.width / 2.0f, pageOrigin.y - startPoint.y
					+ this.height / 2.0f);
		}

		this.width = width;
		this.height = height;
	}

	/**
	 * リンク付箋を設定します。
	 * 
	 * @param linkAnno
	 *            リンク付箋
	 */
	public void setLinkAnno(LinkAnnotation linkAnno) {
		this.linkAnno = linkAnno;
	}

	/**
	 * リンク付箋を取得します。
	 * 
	 * @return リンク付箋
	 */
	public LinkAnnotation getLinkAnno() {
		return linkAnno;
	}

	/**
	 * 等倍を100%とする拡大率を計算します。
	 * 
	 * @throws JNIException 
	 */
	public void computeScales() throws JNIException {
		float dstWidth;
		float dstHeight;
		// When the view is taller than wide, width is paired with xdpi; otherwise the pairing is
		// swapped and width uses ydpi.
		if (this.width < this.height) {
			dstWidth = computeScale(width, xdpi, page.getPageWidth());
			dstHeight = computeScale(height, ydpi, page.getPageHeight());
		} else {
			dstWidth = computeScale(width, ydpi, page.getPageWidth());
			dstHeight = computeScale(height, xdpi, page.getPageHeight());
		}
		float dstWidthWithAnno;
		float dstHeightWithAnno;
		if (this.width < this.height) {
			dstWidthWithAnno = computeScale(width, xdpi,
					page.getWidthWithAnno());
			dstHeightWithAnno = computeScale(height, ydpi,
					page.getHeightWithAnno());
		} else {
			dstWidthWithAnno = computeScale(width, ydpi,
					page.getWidthWithAnno());
			dstHeightWithAnno = computeScale(height, xdpi,
					page.getHeightWithAnno());
		}
		
		// Compare and use smaller values
		fitScale = chooseLarger(dstWidth, dstHeight);
		fitAnnoScale = chooseLarger(dstWidthWithAnno, dstHeightWithAnno);
	}

	protected float computeScale(float dstWidth, float dpi, float pageWidth) {
		// Computes the fit DPI as a percent of the display DPI; for example, a fit DPI of 130.6 on
		// a 420 DPI axis gives about 31.1.
		return ((dstWidth - 10) * MM_TO_DPI_FACTOR) / (dpi * pageWidth) * 100f;
	}
	
	public float getFitScale() {
		return fitScale; // % value
	}
	
	public float getFitAnnoScale() {
		return fitAnnoScale; // % value
	}
	
	public float getDisplayScale() {
		float displayScale = 0;
		// A fit scale above 100 percent is reported as 100; otherwise the fit scale of the current
		// display mode is returned.
		if(fitScale > MAX_PERCENT) { // if 100% is large, 100% is set
			displayScale = MAX_PERCENT;
		} else {
			displayScale = viewState.isAnnotationDisplay() ? fitAnnoScale : fitScale;
		}
		return displayScale;
	}
	
	public float getMinScale() {
		// Never below 4 percent.
		return (fitScale > MIN_ZOOM_STEP ? fitScale: MIN_ZOOM_STEP);
	}

	/**
	 * Calculate scale rate<br>
	 * fitScale serves a role to convert Scale from DPI to [(page to whole display) = fitScale %].
	 * 
	 * @return float scale(%)
	 */
	public float getScalePercent() {
		// Linear in DPI and equal to fitScale at the fit DPI; for example, fitScale 31 at twice
		// the fit DPI gives 62.
		return (getCurrentDpi() * getFitScale() / getPageFitDpi());
	}

	/**
	 * 最大DPIを取得します。
	 * 
	 * @return 最大DPI
	 */
	public float getMaxDpi() {
		return maxDpi;
	}
	
	/**
	 * ページを最新に更新します。
	 * */
	public void refreshPage() {
		page.resetCachedPageMetrics();
	}
	
	/**
	 * 描画情報を生成して返します。
	 * 
	 * @return DrawInfo
	 */
	public DrawInfo createDrawInfo() {
		// Takes a snapshot of zoom, offsets and annotation display for restoreDrawInfo.
		DrawInfo drawInfo = new DrawInfo();
		drawInfo.setPageScale(currentDpi);
		drawInfo.setDrawStartX(startPoint.x);
		drawInfo.setDrawStartY(startPoint.y);
		drawInfo.setPageOriginX(pageOrigin.x);
		drawInfo.setPageOriginY(pageOrigin.y);
		drawInfo.setIsAnnoDisplay(viewState.isAnnotationDisplay());
		return drawInfo;
	}

	/**
	 * 保持されたパラメータをもとにページに対して拡大縮小を実行します。
	 * 
	 * @param drawInfo
	 *            保持されるパラメータが含まれたクラス
	 */
	public void restoreDrawInfo(DrawInfo drawInfo) {
		if (drawInfo != null) {
			try {
				// Only a saved DPI above the annotation fit DPI is restored; otherwise the layout
				// stays as it is and only annotation display is switched on.
				if (drawInfo.getPageScale() > pageFitAnnoDpi) {
					applyDpi(drawInfo.getPageScale());
					// A DoublePageView restarts at the top-left and defers clamping its DPI to the
					// next rescale through fitOnNextLayout; other layouts take the saved offsets
					// as they are.
					if (this instanceof DoublePageView) {
						fitOnNextLayout = true;
						resetScroll();
					} else {
						setStartPoint(drawInfo.getDrawStartX(), drawInfo.getDrawStartY());
						setPageOrigin(drawInfo.getPageOriginX(), drawInfo.getPageOriginY());
					}

					// If the snapshot had annotations hidden, the position is converted into the
					// annotation-extended frame.
					if (!drawInfo.getIsAnnoDisplay()) {
						updateDisplay(true);
					}
					// Scroll is clamped only when not expanded vertically and the expand mode is
					// 1, or when the mode is 2 on any page except index 0.
					if (!viewState.isExpandVertical()) {
						if (viewState.getExpandMode() == 1
								|| (viewState.getExpandMode() == 2 && this.index != 0)) {
							clampScroll();
						}
					}
				}
				// Reached only if nothing above threw; a JNIException is logged and leaves
				// annotation display unchanged.
				page.setAnnotationDisplay(true);
			} catch (JNIException e) {
				Log.e("JNIException", e.getMessage());
			}
		}
	}

	private void resetScroll() {
		try {
			// Restarts at the top-left margin and lets clampScroll center any axis narrower than
			// the view; a JNIException is only logged.
			setStartPoint(MAX_SCROLL_MARGIN, MAX_SCROLL_MARGIN);
			setPageOrigin(0, 0);
			clampScroll();
		} catch (JNIException e) {
			Log.e("JNIException", e.getMessage());
		}
	}

	private void clampScroll() throws JNIException {
		// Keeps the page inside the view axis by axis; a page narrower than the view is centered,
		// with no scroll.
		if (getCurrentPageWidth() < width) {
			startPoint.x = (width - getCurrentPageWidth()) / 2;
			pageOrigin.x = 0;
		} else {
			// pageOrigin minus startPoint is the scroll position; below -5 it is reset to origin
			// 5, start -5.
			if (pageOrigin.x - startPoint.x + MAX_SCROLL_MARGIN < 0) {
				pageOrigin.x = MAX_SCROLL_MARGIN;
				startPoint.x = -MAX_SCROLL_MARGIN;
			}
			// If the page's far end would sit before width - 5, the origin is pulled back by the
			// shortfall. For example, page 2000, view 1000, origin 1200 and start 0 leave 800 <
			// 995, so the origin becomes 1200 - 195 = 1005.
			if (getCurrentPageWidth() - (pageOrigin.x - startPoint.x) < width
					- MAX_SCROLL_MARGIN) {
				pageOrigin.x = pageOrigin.x
						- (width - MAX_SCROLL_MARGIN - (getCurrentPageWidth() - (pageOrigin.x - startPoint.x)));
			}
		}
		// The same rules apply vertically.
		if (getCurrentPageHeight() < height) {
			startPoint.y = (height - getCurrentPageHeight()) / 2;
			pageOrigin.y = 0;
		} else {
			if (pageOrigin.y - startPoint.y + MAX_SCROLL_MARGIN < 0) {
				pageOrigin.y = MAX_SCROLL_MARGIN;
				startPoint.y = -MAX_SCROLL_MARGIN;
			}
			if (getCurrentPageHeight() - (pageOrigin.y - startPoint.y) < height
					- MAX_SCROLL_MARGIN) {
				pageOrigin.y = pageOrigin.y
						- ((height - MAX_SCROLL_MARGIN) - (getCurrentPageHeight() - (pageOrigin.y - startPoint.y)));
			}
		}
	}

	/**
	 * 渡されたパラメータから、ページ上の画面距離を計算して返します。
	 * 
	 * @param worldWidth
	 *            指定された幅の距離
	 * @return ページ上の画面距離
	 */
	public float toScreenWidth(float worldWidth) {
		// Multiplies the width by densityDpi / 72 and then by the scale percent; for example, 10
		// at densityDpi 320 and 50 percent gives 10*320/72*0.5 ≈ 22.2.
		float screenWidth = (worldWidth * densityDpi / 72);
		return screenWidth * getScalePercent() / 100;
	}

	/**
	 * 指定した座標にある編集可能なアノテーションを前面から検索します。なければnullを返します。
	 * 
	 * @param posX
	 *            x座標
	 * @param posY
	 *            y座標
	 * @return アノテーション
	 */
	public Annotation findAnnotationAt(float posX, float posY) {
		Annotation target = null;
		List<Annotation> annoList = page.loadAnnotations();
		int size = annoList.size();
		// Searches from the end of the list, so later entries win. Type -1 entries and signatures
		// are skipped, and the first hit is returned.
		for (int i = size - 1; i >= 0; i--) {
			Annotation anno = annoList.get(i);
			if (anno.getType() != -1 && !anno.isSignature()) {
				boolean hasTarget;
				// Type 3 entries are tested by their note pad rectangle, type 2 by the marker
				// stroke, and all others by their own screen rectangle.
				if (anno.getType() == 3) {
					NotePadAnnotation notePadAnno = ((NotePadTextAnnotation) anno).getNotePadAnnotation();
					hasTarget = isHitNotePad(posX, posY, notePadAnno);
				} else if (anno.getType() == 2) {
					hasTarget = isHitMarker(posX, posY, (MarkerAnnotation) anno);
				} else {
					hasTarget = isHitAnnotation(posX, posY, anno);
				}
				if (hasTarget) {
					target = anno;
					break;
				}
			}
		}
		return target;
	}

	private boolean isHitNotePad(float posX, float posY, NotePadAnnotation anno) {
		Rect rect = getAnnotationScreenRect(anno);
		return rect.contains((int) posX, (int) posY);
	}

	/**
	 * マーカーの線上に指定した座標があるかを判定します。
	 */
	private boolean isHitMarker(float x, float y, MarkerAnnotation anno) {
		// Builds a screen-space path through the marker points; a null or empty list, or any
		// failed conversion, gives false.
		Path path = new Path();
		List<Point> points = anno.getPoints();
		boolean hit;
		if (points == null) {
			hit = false;
		} else {
			int size = points.size();
			if (size == 0) {
				hit = false;
			} else {
				boolean onlyOnePoint = true;
				Point firstPoint = points.get(0);
				Point firstPointInScreen = docToScreenPoint(firstPoint);
				if (firstPointInScreen == null) {
					return false;
				}
				path.moveTo(firstPointInScreen.x, firstPointInScreen.y);
				if (size > 1) {
					for (int i = 1; i < size; i++) {
						Point point = points.get(i);
						Point pointInScreen = docToScreenPoint(point);
						if (pointInScreen == null) {
							return false;
						}
						path.lineTo(pointInScreen.x, pointInScreen.y);
						// onlyOnePoint stays true only while every later point converts to the
						// same screen pixel as the first.
						if (!firstPointInScreen.equals(pointInScreen.x, pointInScreen.y)) {
							onlyOnePoint = false;
						}
					}
				}
				if (onlyOnePoint) {
					// 1点のみの場合は点の周囲の矩形で判定する
					Point point = points.get(0);
					Point pointInScreen = docToScreenPoint(point);
					if (pointInScreen == null) {
						return false;
					}
					// A marker that collapses to one pixel is hit inside a 20-pixel square
					// centered on it.
					Rect rect = new Rect(pointInScreen.x - 10, pointInScreen.y - 10, pointInScreen.x + 10,
							pointInScreen.y + 10);
					hit = rect.contains((int) x, (int) y);
				} else {
					// 線の太さに余裕を持たせた領域で判定する
					float width = currentDpi * anno.getSize() / 72.0f;
					// The width just computed shadows the view width field and is the stroke width
					// in pixels at the current DPI. It is widened by 20 for touch tolerance, and
					// the stroked outline becomes a Region, limited to its bounds, for the
					// contains test.
					Paint tempPaint = new Paint();
					tempPaint.setStyle(Paint.Style.STROKE);
					tempPaint.setStrokeWidth(20.0f + width);
					Path newPath = new Path();
					tempPaint.getFillPath(path, newPath);
					RectF bounds = new RectF();
					newPath.computeBounds(bounds, true);
					Region reg = new Region((int) bounds.left, (int) bounds.top, (int) bounds.right,
							(int) bounds.bottom);
					Region newReg = new Region();
					newReg.setPath(newPath, reg);
					hit = newReg.contains((int) x, (int) y);
				}
			}
		}
		return hit;
	}

	public boolean isHitAnnotation(float x, float y, Annotation anno) {
		Rect rect = getAnnotationScreenRect(anno);
		return rect.contains((int) x, (int) y);
	}

	/**
	 * 指定した座標が矩形のどの角にあるかを返します。
	 * 
	 * @return 0:左上 1:右上 2:左下 3:右下 -1:なし
	 */
	public int findCornerAt(float x, float y, RectF rect) {
		// Builds squares of side 2 * annoMargin centered on each corner and checks them in the
		// order left-top, right-top, left-bottom, right-bottom, so when the squares overlap on a
		// small rectangle the earlier corner wins.
		RectF leftTopRectF = new RectF(rect.left - annoMargin, rect.top - annoMargin, rect.left + annoMargin,
				rect.top + annoMargin);
		RectF rightBottomRectF = new RectF(rect.right - annoMargin, rect.bottom - annoMargin,
				rect.right + annoMargin, rect.bottom + annoMargin);
		RectF rightTopRectF = new RectF(rect.right - annoMargin, rect.top - annoMargin, rect.right + annoMargin,
				rect.top + annoMargin);
		RectF leftBottomRectF = new RectF(rect.left - annoMargin, rect.bottom - annoMargin,
				rect.left + annoMargin, rect.bottom + annoMargin);
		return leftTopRectF.contains((int) x, (int) y) ? 0
				: rightTopRectF.contains((int) x, (int) y) ? 1
				: leftBottomRectF.contains((int) x, (int) y) ? 2
				: rightBottomRectF.contains((int) x, (int) y) ? 3 : -1;
	}

	/**
	 * アノテーションのスクリーン座標の矩形を返します。
	 */
	public Rect getAnnotationScreenRect(Annotation anno) {
		// Both corners go through docToScreenPoint; a failed conversion yields an empty Rect,
		// which contains no point.
		Point topLeft = docToScreenPoint(new Point(anno.getX(), anno.getY()));
		Point rightBottom = docToScreenPoint(new Point(anno.getX() + anno.getWidth(),
				anno.getY() + anno.getHeight()));
		if (topLeft == null || rightBottom == null) {
			return new Rect();
		}
		Rect rect = new Rect(topLeft.x, topLeft.y, rightBottom.x, rightBottom.y);
		return rect;
	}

	public Point toScreenPoint(Point point, SearchInfo searchinfo) {
		// The search info is not used; the point is converted like any document point.
		return docToScreenPoint(point);
	}

	/**
	 * ドキュメント座標をスクリーン座標に変換します。失敗した場合はnullを返します。
	 */
	public Point docToScreenPoint(Point point) {
		Point screenPoint = new Point();
		try {
			// For an editable page, coordinates are relative to the page-only area and are shifted
			// by the bound offset first. Results are truncated to int, and a JNIException yields
			// null.
			if (page.canEdit()) {
				screenPoint.x = (int) (currentDpi * (point.x + page.getBoundLeft()) / MM_TO_DPI_FACTOR
						+ startPoint.x - pageOrigin.x);
				screenPoint.y = (int) (currentDpi * (point.y + page.getBoundTop()) / MM_TO_DPI_FACTOR
						+ startPoint.y - pageOrigin.y);
			} else {
				screenPoint.x = (int) (currentDpi * point.x / MM_TO_DPI_FACTOR + startPoint.x - pageOrigin.x);
				screenPoint.y = (int) (currentDpi * point.y / MM_TO_DPI_FACTOR + startPoint.y - pageOrigin.y);
			}
		} catch (JNIException e) {
			Log.e("JNIException", e.getMessage());
			screenPoint = null;
		}
		return screenPoint;
	}

	/**
	 * スクリーン座標をドキュメント座標に変換します。失敗した場合はnullを返します。
	 */
	public Point screenToDocPoint(Point point) {
		Point docPoint = new Point();
		try {
			if (page.canEdit()) {
				// Reverses docToScreenPoint, but the int cast comes before the bound offset is
				// subtracted, so a round trip can be off by the truncation.
				docPoint.x = (int) ((point.x + pageOrigin.x - startPoint.x) * MM_TO_DPI_FACTOR / currentDpi)
						- page.getBoundLeft();
				docPoint.y = (int) ((point.y + pageOrigin.y - startPoint.y) * MM_TO_DPI_FACTOR / currentDpi)
						- page.getBoundTop();
			} else {
				docPoint.x = (int) ((point.x + pageOrigin.x - startPoint.x) * MM_TO_DPI_FACTOR / currentDpi);
				docPoint.y = (int) ((point.y + pageOrigin.y - startPoint.y) * MM_TO_DPI_FACTOR / currentDpi);
			}
		} catch (JNIException e) {
			Log.e("JNIException", e.getMessage());
			docPoint = null;
		}
		return docPoint;
	}

	/**
	 * スクリーン座標がページ上にあるかを判定します。
	 */
	public boolean isPointOnPage(PointF point) {
		boolean onPage = false;
		try {
			// Uses the page-only size placed after the annotation offset. The comparisons are
			// strict, so points on an edge are off the page, and a JNIException gives false.
			float pageLeft = startPoint.x + getAnnoOffsetX() - pageOrigin.x;
			float pageTop = startPoint.y + getAnnoOffsetY() - pageOrigin.y;
			float pageRight = pageLeft + getScaledPageWidth();
			float pageBottom = pageTop + getScaledPageHeight();
			if (point.x > pageLeft && point.x < pageRight && point.y > pageTop && point.y < pageBottom) {
				onPage = true;
			}
		} catch (JNIException e) {
			Log.e("JNIException", e.getMessage());
		}
		return onPage;
	}

	/**
	 * ドキュメント座標がページ上にあるかを判定します。
	 */
	public boolean isDocPointOnPage(Point point) {
		boolean onPage = false;
		float pageLeft = 0.0f;
		float pageTop = 0.0f;
		try {
			// Tests document coordinates against 0 to the page width and height, with strict
			// bounds.
			float pageRight = pageLeft + page.getPageWidth();
			float pageBottom = pageTop + page.getPageHeight();
			if (point.x > pageLeft && point.x < pageRight && point.y > pageTop && point.y < pageBottom) {
				onPage = true;
			}
		} catch (JNIException e) {
			Log.e("JNIException", e.getMessage());
		}
		return onPage;
	}

	/**
	 * 検索結果の矩形をスクリーン座標に変換します。
	 */
	public Rect getSearchScreenRect(SearchInfo searchinfo) {
		Rect rect = searchinfo.getAnnoRect();
		Point leftTopPoint = new Point(rect.left, rect.top);
		Point rightBottomPoint = new Point(rect.right, rect.bottom);
		Point screenLeftTopPoint = toScreenPoint(leftTopPoint, searchinfo);
		Point screenRightBottomPoint = toScreenPoint(rightBottomPoint, searchinfo);
		if (screenLeftTopPoint == null || screenRightBottomPoint == null) {
			return new Rect();
		}
		Rect screenRect = new Rect(screenLeftTopPoint.x, screenLeftTopPoint.y, screenRightBottomPoint.x,
				screenRightBottomPoint.y);
		return screenRect;
	}

	public void addAnnotation(Annotation anno) {
		page.addAnnotation(anno);
	}

	/**
	 * アノテーションを削除します。付箋のサイズが変わった場合はレイアウトを再計算します。
	 * 
	 * @return 削除に成功した場合、true
	 */
	public boolean deleteAnnotation(Annotation anno) {
		boolean deleted = false;
		if (anno != null) {
			int result = -1;
			// Fixed annotations are never deleted and give false; success means the page returned
			// 0.
			if (!anno.isFixed()) {
				if (anno.getType() == 3) {
					try {
						// For type 3, the annotation-extended size is compared before and after
						// the deletion. A change triggers layoutPage(-1, true), which keeps the
						// view height and returns the page to fit. A JNIException is logged and
						// false is returned.
						float widthBefore = page.getWidthWithAnno();
						float heightBefore = page.getHeightWithAnno();
						result = page.deleteAnnotation(anno.getIndex());
						page.resetCachedPageMetrics();
						float widthAfter = page.getWidthWithAnno();
						float heightAfter = page.getHeightWithAnno();
						if (!NumberUtils.isNearlyEqual(widthBefore, widthAfter)
								|| !NumberUtils.isNearlyEqual(heightBefore, heightAfter)) {
							layoutPage(-1, true);
						}
					} catch (JNIException e) {
						Log.e("JNIException", e.getMessage());
						return deleted;
					}
				} else {
					result = page.deleteAnnotation(anno.getIndex());
				}
			}
			deleted = result == 0;
		}
		return deleted;
	}

	/**
	 * アノテーションを移動します。付箋のサイズが変わった場合はレイアウトを再計算します。
	 */
	public void moveAnnotation(Annotation anno, int posX, int posY) {
		// Type 3 gets the same size check and relayout as in deleteAnnotation; other types are
		// moved without it.
		if (anno.getType() == 3) {
			try {
				float widthBefore = page.getWidthWithAnno();
				float heightBefore = page.getHeightWithAnno();
				page.moveAnnotation(anno.getIndex(), posX, posY);
				page.resetCachedPageMetrics();
				float widthAfter = page.getWidthWithAnno();
				float heightAfter = page.getHeightWithAnno();
				if (!NumberUtils.isNearlyEqual(widthBefore, widthAfter)
						|| !NumberUtils.isNearlyEqual(heightBefore, heightAfter)) {
					layoutPage(-1, true);
				}
			} catch (JNIException e) {
				Log.e("JNIException", e.getMessage());
			}
		} else {
			page.moveAnnotation(anno.getIndex(), posX, posY);
		}
	}

	/**
	 * アノテーションを更新します。付箋のサイズが変わった場合はレイアウトを再計算します。
	 */
	public void updateAnnotation(Annotation anno) {
		// Here type 1 gets the size check and relayout.
		if (anno.getType() == 1) {
			try {
				float widthBefore = page.getWidthWithAnno();
				float heightBefore = page.getHeightWithAnno();
				page.editAnnotation(anno);
				page.resetCachedPageMetrics();
				float widthAfter = page.getWidthWithAnno();
				float heightAfter = page.getHeightWithAnno();
				if (!NumberUtils.isNearlyEqual(widthBefore, widthAfter)
						|| !NumberUtils.isNearlyEqual(heightBefore, heightAfter)) {
					layoutPage(-1, true);
				}
			} catch (JNIException e) {
				Log.e("JNIException", e.getMessage());
			}
		} else {
			page.editAnnotation(anno);
		}
	}

	/**
	 * アノテーションを置き換えます。付箋のサイズが変わった場合はレイアウトを再計算します。
	 */
	public void replaceAnnotation(Annotation anno) {
		// Every replacement is checked for a change in the annotation-extended size.
		try {
			float widthBefore = page.getWidthWithAnno();
			float heightBefore = page.getHeightWithAnno();
			page.editAnnotationRaw(anno);
			page.resetCachedPageMetrics();
			float widthAfter = page.getWidthWithAnno();
			float heightAfter = page.getHeightWithAnno();
			if (!NumberUtils.isNearlyEqual(widthBefore, widthAfter)
					|| !NumberUtils.isNearlyEqual(heightBefore, heightAfter)) {
				layoutPage(-1, true);
			}
		} catch (JNIException e) {
			Log.e("JNIException", e.getMessage());
		}
	}

	public Annotation getAnnotation(int annoIndex) {
		return page.getAnnotation(annoIndex);
	}

	public ArrayList<EditAnnoInfo> getEditAnnoInfoList() {
		return page.getEditAnnoList();
	}

	/**
	 * リンク付箋の矩形領域を再設定します。
	 * 
	 * @throws JNIException
	 */
	public void updateLinkAnnoBounds() throws JNIException {
		// Passes the link's own top-left, in page pixels, as the touch point, so the inclusive hit
		// test matches for a non-negative size. pageRect is then recalculated for the current DPI
		// and offsets while annotation display is on; linkAnno must be set.
		checkAnnotationHit(linkAnno, linkAnno.getX() * currentDpi / MM_TO_DPI_FACTOR,
				linkAnno.getY() * currentDpi / MM_TO_DPI_FACTOR, 0.0f);
	}

	public void setFrameHandler(ViewerController frameHandler) {
		this.frameHandler = frameHandler;
	}
	
	/***
	 * Density DPI is used for an Display density dot/inch value.
	 */
 	private float densityDpi;
	/**
	 * 解像度：X方向
	 */
	protected float xdpi;
	/**
	 * 解像度：Y方向
	 */
	protected float ydpi;
	/**
	 * ページ番号 (0オリジン）
	 */
	private int index;
	
	public int getIndex() {
		return index;
	}

	/**
	 * ページ幅を取得します。
	 * 
	 * @return ページ幅
	 * @throws JNIException
	 */
	public int getPageWidth() throws JNIException {
		return page.getPageWidth();
	}
	
	/**
	 * ページ高さを取得します。
	 * 
	 * @return ページ高さ
	 * @throws JNIException
	 */
	public int getPageHeight() throws JNIException {
		return page.getPageHeight();
	}
	
	/**
	 * 選択ページに応じて、ボタンの表示状態を更新します。
	 */
	public void updateButtons() {
		// Only the layout shown by the document view, or a SinglePageView, drives the frame. At
		// the ceiling the frame is hidden and read-only, at the floor it is visible and not
		// read-only, and in between it is visible and read-only; the ceiling is checked first.
		if (this.frameHandler != null) {
			if ((documentView != null && documentView.getPageView() != null && documentView
					.getPageView().getPage() == this)
					|| this instanceof SinglePageView) {
				if (currentDpi >= maxDpi) {
					this.frameHandler.setVisible(false);
					this.frameHandler.setReadOnly(true);
				} else if (currentDpi <= getMinDpi()) {
					this.frameHandler.setVisible(true);
					this.frameHandler.setReadOnly(false);
				} else {
					this.frameHandler.setVisible(true);
					this.frameHandler.setReadOnly(true);
				}
			}
		}
	}

	/**
	 * ドキュメント座標の矩形をスクリーン座標に変換します。
	 * 
	 * @param rectangle
	 *           ドキュメント座標の矩形
	 * @return Rect
	 */
	public Rect toScreenRect(Rect rectangle) {
		Rect rect = rectangle;
		Point leftTopPoint = new Point(rect.left, rect.top);
		Point rightBottomPoint = new Point(rect.right, rect.bottom);
		Point screenLeftTopPoint = docToScreenPoint(leftTopPoint);
		Point screenRightBottomPoint = docToScreenPoint(rightBottomPoint);
		if (screenLeftTopPoint == null || screenRightBottomPoint == null) {
			return new Rect();
		}
		Rect screenRect = new Rect(screenLeftTopPoint.x,
				screenLeftTopPoint.y, screenRightBottomPoint.x,
				screenRightBottomPoint.y);
		return screenRect;
	}
	
	/**
	 * アノテーションがページと重なっているかどうかを判定します。
	 * 
	 * @param anno
	 *            アノテーション
	 */
	public boolean isAnnotationVisible(Annotation anno) {
		try {
			// Compares document coordinates against the page-only area; a JNIException is logged
			// and reported as not visible.
			RectF annoRect = new RectF(anno.getX(), anno.getY(),
					anno.getX() + anno.getWidth(), anno.getY()
							+ anno.getHeight());
			RectF pageRect = new RectF(0, 0, this.page.getPageWidth(), this.page
					.getPageHeight());

			if (RectF.intersects(annoRect, pageRect)) {
				return true;
			} else {
				return false;
			}
		} catch (JNIException e) {
			Log.e("JNIException", e.getMessage());
		}
		return false;
	}

	/**
	 * 親DocumentViewを設定します。
	 * 
	 * @param documentViewHolder
	 *            親DocumentView
	 */
	public void setDocumentView(DocumentView documentViewHolder) {
		this.documentView = documentViewHolder;
	}
	
	/**
	 * スクリーン座標の中心を計算して返します。
	 * 
	 * @return スクリーン座標の中心
	 */
	public Point getScreenCenter() {
		Point point = new Point();
		// Integer halves of the view size, so odd sizes round down.
		int x = width / 2;
		int y = height / 2;
		point.set(x, y);
		return point;
	}
	
	/**
	 * 中心点と移動前後の座標から回転角度を計算して返します（度）
	 * 
	 * @param center
	 *            回転の中心
	 * @param startPoint
	 *            回転前座標
	 * @param endPoint
	 *            回転後座標
	 * @return 回転角度（度）
	 */
	public double computeRotateAngle(Point center, PointF startPoint,
			PointF endPoint) {
		// The caller's center Point is shifted by startPoint in place, so the same object must not
		// be reused as unshifted.
		center.x = (int) (center.x + getStartPoint().x);
		center.y = (int) (center.y + getStartPoint().y);

		// angleBetween gives an unsigned angle; the branches below choose its sign.
		double rotateDegree = angleBetween(center, startPoint, endPoint);

		// When start lies right of the center, a move that isClockwise reports as clockwise makes
		// the angle negative; when start lies left of it, a move it does not report as clockwise
		// does.
		if (center.x != startPoint.x) {
			if ((startPoint.y - center.y) / (startPoint.x - center.x) < 0) {
				if (startPoint.x > center.x) {
					if (isClockwise(center, startPoint, endPoint)) {
						rotateDegree = -rotateDegree;
					}
				} else {
					if (!isClockwise(center, startPoint, endPoint)) {
						rotateDegree = -rotateDegree;
					}
				}
			} else {
				if (startPoint.x > center.x) {
					if (isClockwise(center, startPoint, endPoint)) {
						rotateDegree = -rotateDegree;
					}
				} else {
					if (!isClockwise(center, startPoint, endPoint)) {
						rotateDegree = -rotateDegree;
					}
				}
			}
		} else {
			// Straight above or below the center, isClockwise would divide by zero, so the sign
			// comes from whether the end moved right: below the center moving right negates, and
			// above the center not moving right negates.
			if (startPoint.y > center.y) {
				if (endPoint.x > startPoint.x) {
					rotateDegree = -rotateDegree;
				}
			} else {
				if (!(endPoint.x > startPoint.x)) {
					rotateDegree = -rotateDegree;
				}
			}
		}

		return rotateDegree;
	}

	/**
	 * 中心点からの2点間の内角を計算して返します。
	 * 
	 * @param center
	 *            中心点
	 * @param a
	 *            中心点からの2点
	 * @param b
	 *            中心点からの2点
	 * @return 内角度（度）
	 */
	private double angleBetween(Point center, PointF a, PointF b) {
		// Applies the law of cosines on squared distances to get the angle at the center in
		// degrees; if either point coincides with the center, the division yields NaN.
		double AB = Math.pow(center.x - b.x, 2) + Math.pow(center.y - b.y, 2);
		double AC = Math.pow(center.x - a.x, 2) + Math.pow(center.y - a.y, 2);
		double BC = Math.pow(a.x - b.x, 2) + Math.pow(a.y - b.y, 2);
		double cosA = (AB + AC - BC) / (2 * Math.pow(AB, 0.5)
				* Math.pow(AC, 0.5));
		return Math.acos(cosA) / Math.PI * 180;
	}
	
	/**
	 * 中心点と起点を結ぶ直線上の、終点のx座標に対するy座標が終点より大きいかを判定します。
	 * 
	 * @param center
	 *            中心起点
	 * @param a
	 *            起点
	 * @param b
	 *            終点
	 * @return boolean
	 */
	private boolean isClockwise(Point center, PointF a, PointF b) {
		// y is where the line through center and a crosses x = b.x. The method returns true when y
		// exceeds b.y, so b is above the line in screen coordinates, and a.x must differ from
		// center.x.
		float y = (a.y - center.y) / (a.x - center.x) * (b.x - center.x)
				+ center.y;
		return y > b.y;
	}
	
	/**
	 * 現在のDPIに合わせてビットマップをリサイズします。元のビットマップは解放されます。
	 * 
	 * @param blob
	 *            ビットマップ
	 */
	public Bitmap scaleBitmap(Bitmap blob) {
		Matrix scaleMatrix = new Matrix();
		// The scale factor is currentDpi / 96, so the bitmap doubles at 192 DPI. The input bitmap
		// is recycled, so callers must use only the returned one.
		float zoomScale = currentDpi / DEFAULT_DPI;
		scaleMatrix.postScale(zoomScale, zoomScale);
		Bitmap resizeBmp = Bitmap.createBitmap(blob, 0, 0, blob.getWidth(),
				blob.getHeight(), scaleMatrix, true);
		blob.recycle();
		return resizeBmp;
	}
	/**
	 * doc座標系における矩形をpage座標系に変換します。
	 * 
	 * @param docRect
	 *            矩形
	 * @param docIndex
	 *            ドキュメントインデックス
	 * @param  pageIndex
	 *            ページインデックス
	 * @throws JNIException 
	 */
	public Rect adjustRectForPage(Rect docRect, int docIndex, int pageIndex) throws JNIException {
		// Returned unchanged in this class.
		return docRect;
	}
	/**
	 * doc座標系における座標をpage座標系に変換します。
	 * 
	 * @param docPoint
	 *            座標
	 */
	public Point adjustPointForPage(Point docPoint, int docIndex, int pageIndex) {
		return docPoint;
	}
	/**
	 * タッチ位置とインデックスを保持したオブジェクトを生成します。
	 * 
	 * @param tapPoint
	 *            タッチ位置
	 * @param documentIndex
	 *            ドキュメントインデックス
	 * @param pageIndex
	 *            ページインデックス
	 */
	public TapLocation createTapPointInfo(Point tapPoint, int documentIndex, int pageIndex) {
		TapLocation pointInfo = new TapLocation();
		pointInfo.setTapPoint(tapPoint);
		pointInfo.setDocumentIndex(documentIndex);
		pointInfo.setPageIndex(pageIndex);
		return pointInfo;
	}
	/**
	 * page座標系における矩形をdoc座標系に変換します。
	 * 
	 * @param pageRect
	 *            矩形
	 * @param docIndex
	 *            ドキュメントインデックス
	 * @param pageIndex
	 *            ページインデックス
	 */
	public Rect adjustRectForDoc(Rect pageRect, int docIndex, int pageIndex) {
		return pageRect;
	}
	/**
	 * 付箋テキストをページの配置に応じて調整します。
	 * 
	 * @param notePadTextAnnotation
	 *            付箋テキスト
	 * @param annotation
	 *            アノテーション
	 * @param pageL
	 *            左側のページ
	 * @param pageR
	 *            右側のページ
	 * @param isVerticalBook
	 *            縦書きかどうか
	 * @throws JNIException 
	 */
	public NotePadTextAnnotation adjustNotePadText(NotePadTextAnnotation notePadTextAnnotation,
			Annotation annotation, int pageL, int pageR, boolean isVerticalBook) throws JNIException {
		return notePadTextAnnotation;
	}

	/**
	 * インデックスをページの配置に応じて変換します。
	 * 
	 * @param index
	 *            インデックス
	 */
	public int adjustIndexForVertical(int index, boolean isVerticalBook) {
		return index;
	}
	/**
	 * 単独表示時の非表示ページのインデックスの取得
	 */
	public int getHiddenIndex(int index, boolean isVerticalBook) {
		// Always -1 in this class.
		return -1;
	}
	/**
	 * 縦書きかどうかによるページ番号取得
	 * 
	 * @param isVerticalBook
	 *            縦書きかどうか
	 */
	public int adjustNumForVertical(int num, boolean isVerticalBook) {
		return num;
	}
	
	/**
	 * パスがページ領域と重なっているかどうかを判定します。
	 * 
	 * @param path
	 *            パス
	 * @return 重なっている場合、true
	 */
	public boolean isPathOnPage(Path path) {
		try {
			// Computes the page-only rectangle in screen coordinates at the current offsets. The
			// path is filled into a Region limited to its bounds and intersected with that
			// rectangle, and Region.op reports whether the result is non-empty; a JNIException
			// gives false.
			float pageX1 = getStartPoint().x + getAnnoOffsetX() - getPageOrigin().x;
			float pageY1 = getStartPoint().y + getAnnoOffsetY() - getPageOrigin().y;
			float pageX2 = pageX1 + getScaledPageWidth();
			float pageY2 = pageY1 + getScaledPageHeight();
			
			Rect pageRect = new Rect((int)pageX1, (int)pageY1, (int)pageX2, (int)pageY2);
			
			Paint tempPaint= new Paint();
			tempPaint.setStyle(Paint.Style.FILL);
			Path tempPath = new Path();
			tempPaint.getFillPath(path, tempPath);
			RectF rect = new RectF();
			tempPath.computeBounds(rect, true);
            Region reg = new Region((int)rect.left, (int)rect.top, (int)rect.right, (int)rect.bottom);
            Region inReg = new Region();
            inReg.setPath(tempPath, reg);
            boolean isIntersect = inReg.op(pageRect, Region.Op.INTERSECT);

			return isIntersect;
		} catch (JNIException e) {
			
		}
		
		return false;
	}
}
