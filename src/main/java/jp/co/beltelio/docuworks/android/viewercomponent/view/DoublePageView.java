/*
 * Lays out two document pages side by side as one combined page: the inherited page on the left
 * and an optional right page. Total width is the sum of both page widths and total height is the
 * taller one; fit DPI, scaled sizes and centring all derive from these totals plus a few pixels of
 * padding. computeFitDpi must run before computePageSizes, centerPageFit and the conversion
 * methods, because they divide by pageFitDpi. Document coordinates are in units of 1/2540 inch, so
 * units * dpi / 2540 gives pixels. Points, rectangles and annotations on the right page are
 * shifted by the left page width plus a small gap.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.view;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.Log;
import android.view.Display;

import jp.co.beltelio.docuworks.android.viewercomponent.exception.JNIException;

/**
 * PageLayout to display two pages at a time.
 * 
 *
 */
class DoublePageView extends PageLayout {
	/**
	 * Second page drawn to the right of page; null for a single page, and then all totals and
	 * offsets reduce to the left page alone. The getRight* accessors dereference it without a
	 * check, so they require a non-null right page.
	 */
	private PageAnnotations rightPage = null;
	
	/** Right page visibility flag.  Whether the right page is on the screen or not **/
	private boolean rightPageVisible = false;
	/** The number of right page flag */
	public final static int DOUBLE_PAGE_RIGHT = 1;
	/** The number of left page flag */
	public final static int DOUBLE_PAGE_LEFT = 2;
	
	/** The number of pixels between the two pages of a DoublePageView */
	@SuppressWarnings("unused")
	private static final int PAGE_GAP = 2;
	
	/**
	 * Constructs a DoublePageView
	 * @param leftPage left page
	 * @param leftPageNumber left page num
	 * @param rightPage right page
	 * @param width view width
	 * @param height view height
	 * @param display display interface
	 * @param bkgdColor background color
	 * @param tileSize the size to request for the tiles
	 */
	public DoublePageView(PageAnnotations leftPage, int leftPageNumber, PageAnnotations rightPage, int width, int height, Display display, int bkgdColor, int tileSize){
		super(leftPage, leftPageNumber, width, height, display, bkgdColor, tileSize);
		this.rightPage = rightPage;
	}
	
	//	-------------------------------------------------------------
	//		PAGE SIZE CALC
	//	-------------------------------------------------------------

	/*
	 * (non-Javadoc)
	 * @see jp.co.beltelio.docuworks.android.viewercomponent.view.PageLayout#computeFitDpi()
	 */
	@Override
	public void computeFitDpi() throws JNIException {
		int padding = 0;
		int padding2 = 0;

		padding = 2;
		padding2 = 2;
		
		// With a right page the horizontal padding triples to 6 pixels, while the vertical padding
		// stays at 2.
		padding = (rightPage != null) ? padding * 3 : padding;
		// 10 pixels are reserved for the 5-pixel margin on each side that centerPageFit and
		// centerPage apply. Example: a 1080-pixel-wide view with two pages leaves 1080 - 10 - 6 =
		// 1064 pixels for the combined width.
		float dstDPIWidth = pixelsToDpi(width - 10 - padding, getTotalWidth());
		float dstDPIHeight = pixelsToDpi(height - 10 - padding2, getTotalHeight());  
	
		float dstDPIWidthAnno = dstDPIWidth;
		float dstDPIHeightAnno = dstDPIHeight;
		// The annotation fit DPI is computed from the same two inputs, so it always equals
		// pageFitDpi here.
		pageFitDpi = chooseLarger(dstDPIWidth, dstDPIHeight);
		pageFitAnnoDpi = chooseLarger(dstDPIWidthAnno, dstDPIHeightAnno);
	}
	
	/*
	 * (non-Javadoc)
	 * @see jp.co.beltelio.docuworks.android.viewercomponent.view.PageLayout#computePageSizes()
	 */
	@Override
	public void computePageSizes() throws JNIException {
		int padding = 2;
		int padding2 = 2;
		padding = (rightPage != null) ? padding * 3 : padding;
		
		// The padding is scaled by currentDpi / pageFitDpi, so the gap grows with zoom. Example:
		// two pages of 21000 units at currentDpi 127 give 2100 pixels, plus 6 pixels when
		// currentDpi equals pageFitDpi, or 12 pixels at twice the fit DPI.
		scaledPageWidth = ((float) currentDpi * getTotalWidth() / 2540) + ((float) currentDpi * padding / pageFitDpi); 
		scaledPageHeight = ((float) currentDpi * getTotalHeight() / 2540) + ((float) currentDpi * padding2 / pageFitDpi);
		scaledAnnoPageWidth = scaledPageWidth;
		scaledAnnoPageHeight = scaledPageHeight;
	}
	
	/*
	 * (non-Javadoc)
	 * @see jp.co.beltelio.docuworks.android.viewercomponent.view.PageLayout#centerPageFit()
	 */
	@Override
	public void centerPageFit() throws JNIException {
		// Starts at the 5-pixel top-left margin and centres only along axes where the fitted page
		// is smaller than the view.
		PointF startPointt = new PointF(5.0F, 5.0F);
		int padding = 2;
		int padding2 = 2;
		
		padding = (rightPage != null) ? padding * 3 : padding;
		// Sizes at fit DPI with unscaled padding, which matches computePageSizes when currentDpi
		// equals pageFitDpi.
		float pageWidth = ((float) pageFitDpi * getTotalWidth() / 2540) + padding;
		float pageHeight = ((float) pageFitDpi * getTotalHeight() / 2540) + padding2;
		if (pageWidth < width - 10) {
			// Example: width 1080 and pageWidth 800 give x = 5 + (1070 - 800) / 2 = 140.
			startPointt.x += (float) (width - 10 - pageWidth) / 2;
		}
		if (pageHeight < height - 10) {
			startPointt.y += (height - 10 - pageHeight) / 2;
		}

		PointF pageOriginn = new PointF(0, 0);
		// Only centerOffset changes here. The origin is a local zero, so the startPoint and
		// pageOrigin fields are left for the caller to set.
		centerOffset.x = pageOriginn.x + (width / 2.0F - startPointt.x);
		centerOffset.y = pageOriginn.y + (height / 2.0F - startPointt.y);
	}
	
	/*
	 * (non-Javadoc)
	 * @see jp.co.beltelio.docuworks.android.viewercomponent.view.PageLayout#fitPageToView(boolean)
	 */
	@Override
	public void fitPageToView(boolean fitPageMode) throws JNIException {
		if(!fitPageMode && currentDpi<pageFitDpi){
			// If the view is zoomed out below fit outside fit mode, the DPI snaps back to fit and
			// centerPage resets the origin to zero.
			applyDpi(pageFitDpi);
			computePageSizes();
			centerPage();
		}else{
		
			// Otherwise centerOffset is refreshed first, and startPoint and pageOrigin are then
			// set separately for each axis below.
			centerPageFit();
		
			// Compute page origin
			if (getCurrentPageWidth() < width) {
				// A page narrower than the view is centred and cannot scroll on that axis.
				startPoint.x = (width - getCurrentPageWidth()) / 2.0F;
				pageOrigin.x = 0;
			} else {
				// Left bound of the page converted from document units to pixels at the current
				// DPI.
				float offsetOfAnnoX = page.getBoundLeft()
						* currentDpi / 2540;
				if(fitPageMode){
					startPoint.x = 0;
					pageOrigin.x += 0;
				}else{
					// Outside fit mode the origin is shifted back by the bound offset and then
					// clamped. A non-positive result pins the origin at 5 with startPoint -5. If
					// less than width + 5 pixels of page remain past the origin, the origin is
					// pinned so that exactly that much remains.
					float temp = pageOrigin.x - offsetOfAnnoX;
					if(temp <= 0){
						pageOrigin.x = 5.0F;
						startPoint.x = -5.0F;
					} else {
						if(getCurrentPageWidth() - temp < width + 5){
							pageOrigin.x = getCurrentPageWidth() - (width + 5);
							startPoint.x = 0;
						} else {
							pageOrigin.x = temp;
							startPoint.x = 0;
						}
					}
				}	
			}
			
			if (getCurrentPageHeight() < height) {
				startPoint.y = (height - getCurrentPageHeight()) / 2.0F;
				pageOrigin.y = 0;
			} else {
				// Same clamping as the horizontal case, but using the top bound and the view
				// height.
				float offsetOfAnnoY = page.getBoundTop()
						* currentDpi / 2540;
				if(fitPageMode){
					startPoint.y = 0;
					pageOrigin.y += 0;
				}else{
					float temp = pageOrigin.y - offsetOfAnnoY;
					if(temp <= 0){
						pageOrigin.y = 5.0F;
						startPoint.y = -5.0F;
					} else {
						if(getCurrentPageHeight() - temp <  height + 5){
							pageOrigin.y = getCurrentPageHeight() - (height + 5);
							startPoint.y = 0;
						} else {
							pageOrigin.y = temp;
							startPoint.y = 0;
						}
					}
					
				}
			}
		}
	}

	/**
	 * Find the link annotation at the supplied x,y
	 * @param x the x position of the search
	 * @param y the y position of the search
	 * @return the LinkAnnotation at this point (if any otherwise null)
	 * @throws JNIException 
	 */
	@Override
	public LinkAnnotation findLinkAnnotationAt(float x, float y) throws JNIException{
		// Left-page links are tested first with no offset, so a point that falls on both pages
		// returns the left-page link.
		int maxJ = page.getAnnotations().size();
		for(int j=0; j<maxJ; j++){
			if(page.getAnnotations().get(j) instanceof LinkAnnotation) {
				if(checkAnnotationHit((Annotation) page.getAnnotations().get(j), x, y, 0))
					return (LinkAnnotation)page.getAnnotations().get(j);
			}
		}
		if (rightPage != null) {
			maxJ = rightPage.getAnnotations().size();
			for (int j = 0; j < maxJ; j++) {
				if (rightPage.getAnnotations().get(j) instanceof LinkAnnotation) {
					// Right-page links are shifted by the left page width in pixels plus 3 pixels.
					// Unlike the other right-page shifts, these 3 pixels are not scaled by zoom.
					float offsetX = (float) currentDpi * page.getPageWidth() / 2540 + 1 + 2;
					if (checkAnnotationHit((Annotation) rightPage.getAnnotations().get(j), x, y, offsetX))
						return (LinkAnnotation) rightPage.getAnnotations().get(j);
				}
			}
		}
		return null;
	}
	
	@Override
	protected boolean checkAnnotationHit(Annotation note, float x, float y, float offsetX) throws JNIException {

		float cx, cy, cw, ch;
		boolean retval = false;

		// Away from fit DPI, the touch point is moved by the page bounds in pixels so that it
		// shares a frame with the annotation rectangle computed below.
		if (currentDpi != pageFitDpi) {
			x += getPage().getBoundLeft() * getCurrentDpi() / 2540.0F;
			y += getPage().getBoundTop() * getCurrentDpi() / 2540.0F;
		}

		// offsetX shifts only the horizontal position, which is what moves a right-page annotation
		// past the left page.
		cx = (float) note.getX() * currentDpi / 2540 + offsetX;
		cy = (float) note.getY() * currentDpi / 2540;
		cw = (float) note.getWidth() * currentDpi / 2540;
		ch = (float) note.getHeight() * currentDpi / 2540;

		// Both edges are inclusive, so a point exactly on the border counts as a hit.
		if (x >= cx && x <= (cx + cw)) {
			if (y >= cy && y <= (cy + ch)) {
				// A geometric hit still returns false when annotation display is off, and no
				// bounds are stored in that case.
				if (viewState.isAnnotationDisplay()) {
					if(currentDpi == pageFitDpi){
						// At fit DPI the screen bounds are simply the page-relative rectangle
						// moved by startPoint.
						cx = cx + startPoint.x;
						cy = cy + startPoint.y;
					} else {
						int additionalOffsetX = 5;
						int additionalOffsetY = 5;
						// The 5-pixel margin is added only while the scroll offset on that axis is
						// zero or negative.
						if (getHorizontalOffset() > 0){
							additionalOffsetX = 0;
						}else{
							additionalOffsetX = 5;
						}
						if (getVerticalOffset() > 0){
							additionalOffsetY = 0;
						}else{
							additionalOffsetY = 5;
						}
						cx = cx + additionalOffsetX + getHorizontalOffset();
						cy = cy + additionalOffsetY + getVerticalOffset();
					}
					// Records the on-screen rectangle of the hit annotation before reporting the
					// hit.
					setAnnotationBounds(note, cx, cy, cw, ch);
					retval = true;
				}
			}
		}
		return retval;
	}

	@Override
	public void computeScales() throws JNIException {
		float scaleX = 0;
		float scaleY = 0;

		// In portrait the width is scaled with xdpi and the height with ydpi; in landscape the
		// pairing is swapped.
		if (width < height) {
			scaleX = computeScale(width, xdpi, getTotalWidth());
			scaleY = computeScale(height, ydpi, getTotalHeight());
		} else {
			scaleX = computeScale(width, ydpi, getTotalWidth());
			scaleY = computeScale(height, xdpi, getTotalHeight());
		}

		fitScale = chooseLarger(scaleX, scaleY);
	}

	/**
	 * Gets the combined width of the annotation PageLayouts designed to appear side-by-side when combined
	 * @return the combined width
	 * @throws JNIException 
	 */
	private long getTotalWidth() throws JNIException {
		// Example: two 21000-unit pages give 42000; with no right page the result is 21000.
		return rightPage != null ? page.getPageWidth() + rightPage.getPageWidth() : page.getPageWidth();
	}

	/**
	 * Gets the combined height of the annotation PageLayouts designed to appear side-by-side when combined
	 * @return the combined height
	 * @throws JNIException 
	 */
	private long getTotalHeight() throws JNIException {
		if(rightPage != null){
			// The taller page sets the height, so a shorter page leaves empty space below it.
			return page.getPageHeight() > rightPage.getPageHeight() ? page.getPageHeight() : rightPage.getPageHeight();
		} else{
			return page.getPageHeight();
		}
	}
	
	public boolean hasRightPage() {
		if(rightPage != null) { 
			return true;
		} else
			return false;
	}
	
	public int getRightPageWidth() throws JNIException {
		return rightPage.getPageWidth();
	}
	public int getRightPageHeight() throws JNIException{
		return rightPage.getPageHeight();
	}
	public int getRightDocIndex(){
		return rightPage.getDocIndex();
	}
	public int getRightPageIndex(){
		return rightPage.getPageIndex();
	}
	
	
	/**
	 * Converts a point from document coordinates to screen coordinates
	 * @param docPoint Point in the document
	 * @param s Search result
	 * @return Point in the screen coordinates
	 */
	@Override
	public Point toScreenPoint(Point docPoint, SearchInfo s) {		
		// s identifies which page docPoint belongs to. When s is null or there is no right page,
		// the point is treated as being on the left page.
		Point point = new Point();
		int pageTranslation = 0;
		if(s != null && rightPage != null){
			if(s.getDocIndex() == rightPage.getDocIndex() && s.getPageIndex() == rightPage.getPageIndex()){
				try {
					// A right-page point is moved by the left page width in document units before
					// conversion.
					pageTranslation = page.getPageWidth();
				} catch (JNIException e) {
					Log.e("JNIException", e.getMessage());
					// The method returns null when the left page width cannot be read, so callers
					// must handle a null result.
					return null;
				}
			} else{
				pageTranslation = 0;
			}
		}


		// pixels = dpi * units / 2540, shifted by startPoint and reduced by the scroll origin.
		point.x = (int)( ( (float)currentDpi * (docPoint.x + pageTranslation) / 2540 + startPoint.x - pageOrigin.x));
		point.y = (int)( ((float)currentDpi * docPoint.y / 2540 + startPoint.y - pageOrigin.y));
		if(s != null && rightPage != null){
			if(s.getDocIndex() == rightPage.getDocIndex() && s.getPageIndex() == rightPage.getPageIndex()){
				// Gap of 4 fit-pixels for the right page and 1 for the left, each scaled by zoom.
				// Example: at twice the fit DPI the right page moves 8 pixels and the left page 2.
				point.x += (float)4 * currentDpi / pageFitDpi;
			} else{
				point.x += ((float)1 * currentDpi / pageFitDpi);
			}
		}else {
			point.x += ((float)1 * currentDpi / pageFitDpi);
		}

		point.y += ((float)1 * currentDpi / pageFitDpi);

		return point;
	}

	@Override
	public Point screenToDocPoint(Point screenPoint){
		Point point = new Point();

		// Inverse of docToScreenPoint, with no gap or right-page shift. Example: screen x 300,
		// origin 0, start 40 and dpi 127 give (260) * 2540 / 127 = 5200.
		point.x = (int) ((screenPoint.x + pageOrigin.x - startPoint.x) * 2540 / (float) currentDpi);
		point.y = (int) ((screenPoint.y + pageOrigin.y - startPoint.y) * 2540 / (float) currentDpi);

		return point;	
	}

	@Override
	public Point docToScreenPoint(Point docPoint){
		Point point = new Point();

		point.x = (int) ( ( (float)currentDpi * docPoint.x / 2540 + startPoint.x - pageOrigin.x));
		point.y = (int) ( ((float)currentDpi * docPoint.y / 2540 + startPoint.y - pageOrigin.y));

		return point;
	
	}

	
	@Override
	public Rect adjustRectForPage(Rect r, int docNumber, int pageNumber) throws JNIException {
		// rect is the same object as r, so the caller's rectangle is clamped in place and also
		// returned.
		Rect rect = r;
		// Any doc or page other than the left page is treated as the right page, which calls
		// getRightPageHeight and therefore needs a right page.
		if(docNumber != page.getDocIndex() || pageNumber != page.getPageIndex()){
			// The right page starts after the left page width in pixels plus the scaled 4-pixel
			// gap.
			float offset = ((float)4 * currentDpi / pageFitDpi) + ((float) currentDpi * this.page.getPageWidth() / 2540);  
			if (rect.left < (startPoint.x - pageOrigin.x + offset)) {
				rect.left = (int) (startPoint.x - pageOrigin.x + offset);
			}
			if (rect.top < (startPoint.y - pageOrigin.y)) {
				rect.top = (int) (startPoint.y - pageOrigin.y);
			}
			// The right edge is clamped to the whole combined scaled width.
			if (rect.right > (startPoint.x - pageOrigin.x + scaledPageWidth)) {
				rect.right = (int) (startPoint.x - pageOrigin.x + scaledPageWidth);
			}
			if (rect.bottom > (startPoint.y - pageOrigin.y + (float) currentDpi * 2 / pageFitDpi + (float) currentDpi * getRightPageHeight() / 2540)) {
				rect.bottom = (int) (startPoint.y - pageOrigin.y + (float) currentDpi * 2 / pageFitDpi + (float) currentDpi * getRightPageHeight() / 2540);
			}
		}else {
			
			if (rect.left < (startPoint.x - pageOrigin.x)) {
				rect.left = (int) (startPoint.x - pageOrigin.x);
			}
			if (rect.top < (startPoint.y - pageOrigin.y)) {
				rect.top = (int) (startPoint.y - pageOrigin.y );
			}
			// The left-page clamp allows a 2-fit-pixel margin beyond the page width and height.
			if (rect.right > (startPoint.x - pageOrigin.x + (float) currentDpi * 2 / pageFitDpi + (float) currentDpi * this.page.getPageWidth() / 2540)) {
				rect.right = (int) (startPoint.x - pageOrigin.x + (float) currentDpi * 2 / pageFitDpi + (float) currentDpi * this.page.getPageWidth() / 2540);
			}
			if (rect.bottom > (startPoint.y - pageOrigin.y + (float) currentDpi * 2 / pageFitDpi + (float) currentDpi * this.page.getPageHeight() / 2540)) {
				rect.bottom = (int) (startPoint.y - pageOrigin.y + (float) currentDpi * 2 / pageFitDpi + (float) currentDpi * this.page.getPageHeight() / 2540);
			}	
			
		}
		return rect;
	}

	
	@Override
	public Point adjustPointForPage(Point point, int docNum, int pageNum) {
		// Works on a copy, so the caller's point is not changed.
		Point pt = new Point(point);
		// Add the around distance to the touch coordinate
		float curAroundDistanceInDoc = ((float)1 /  pageFitDpi) * 2540;
		pt.x += curAroundDistanceInDoc;
		pt.y += curAroundDistanceInDoc;

		if (hasRightPage()) {
			int rpn, rdn;
			rdn = getRightDocIndex();
			rpn = getRightPageIndex();

			if (docNum == rdn && pageNum == rpn) {
				try {
					// A right-page point that still lies within the left width is moved past the
					// left page plus 3 fit-pixels. If the width cannot be read, the point keeps
					// only the margin shift.
					if(pt.x < page.getPageWidth()) {
						pt.x += page.getPageWidth() + (3 / (float)pageFitDpi) * 2540;
					}
				} catch (JNIException e) {
					Log.e("JNIException", e.getMessage());
				}
			}
		}
		return pt;
	}

	@Override
	public TapLocation createTapPointInfo(Point point, int docNum, int pageNum) {
		TapLocation tap = new TapLocation();
		// Adjust the touch coordinate
		if (hasRightPage()) {

			try {
				// An x beyond the left page width selects the right page, and the left width plus
				// 4 fit-pixels is subtracted. The caller's point object itself is changed.
				if (point.x > page.getPageWidth()) {
					docNum = getRightDocIndex();
					pageNum = getRightPageIndex();

					point.x = (int) (point.x - page.getPageWidth() - ((float) 4 * 2540) / pageFitDpi);
				}
			} catch (JNIException e) {
				// On failure the tap keeps the indices and point it was given.
				Log.e("JNIException", e.getMessage());
			}
		}
		tap.setTapPoint(point);
		tap.setDocumentIndex(docNum);
		tap.setPageIndex(pageNum);
		return tap;
	}
	
	@Override
	public Rect adjustRectForDoc(Rect r, int docNum, int pageNum) {
		// The rectangle passed in is changed in place.
		Rect rect = r;
		// Add the around distance to the touch coordinate
		float curAroundDistance = (float)1 * currentDpi / pageFitDpi;
		rect.left += curAroundDistance;
		rect.right += curAroundDistance;
		rect.top += curAroundDistance;
		rect.bottom += curAroundDistance;

		if (hasRightPage()) {
			int rpn, rdn;
			rdn = getRightDocIndex();
			rpn = getRightPageIndex();

			if (docNum == rdn && pageNum == rpn) {
				try {
					// Only the horizontal edges move for the right page: by 3 fit-pixels plus the
					// left page width in pixels.
					rect.left += ((float) 3 * currentDpi / pageFitDpi + (float)currentDpi * page.getPageWidth() / 2540);
					rect.right += ((float) 3 * currentDpi / pageFitDpi + (float)currentDpi * page.getPageWidth() / 2540);
				} catch (JNIException e) {
					Log.e("JNIException", e.getMessage());
				}
			}
		}
		return rect;
	}
	
	@Override
	public NotePadTextAnnotation adjustNotePadText(NotePadTextAnnotation notePadTextAnnotation,
			Annotation anno, int pageL, int pageR, boolean vertical) throws JNIException {
		// The passed note is changed and returned.
		NotePadTextAnnotation note = notePadTextAnnotation;
		int wClamp = 0, hClamp = 0;
		// With a right page, pageR is recomputed as the neighbour of pageL: the previous index
		// when vertical, otherwise the next.
		if(hasRightPage()){
			if(vertical){
				pageR = pageL - 1;
			} else {
				pageR = pageL + 1;
			}
		}

		// pageR of -1 means there is no partner. getPageCheck is compared after subtracting one.
		// If the annotation matches neither page, both clamps stay 0.
		if(pageR != -1){
			if(pageL == anno.getPageCheck()-1){
				wClamp = getPageWidth();
				hClamp = getPageHeight();
			} else{
				if(pageR == anno.getPageCheck()-1){
					wClamp = getRightPageWidth();
					hClamp = getRightPageHeight();
				}
			}
		} else {
			wClamp = getPageWidth();
			hClamp = getPageHeight();
		}
		
		if(anno.getX() < 0){
			// A negative x trims the overhang and pins x at minus one fit-pixel. Example, fit DPI
			// 127: x -100 and width 1000 give width 920 and x -20.
			note.setWidth((int) (anno.getWidth() + anno.getX() + 2540 / (float) pageFitDpi));
			note.setAnnoX((int) -(2540 / (float) pageFitDpi));
		}
		else if(anno.getX() + anno.getWidth() > wClamp){
			// Overflow past the clamp is cut so the note ends one fit-pixel beyond the page edge.
			note.setWidth((int) (wClamp - anno.getX() + 2540 / (float) pageFitDpi));
		}
		
		if(anno.getY() < 0){
			note.setHeight((int) (anno.getHeight() + anno.getY() + 2540 / (float) pageFitDpi));
			note.setAnnoY((int) -(2540 / (float) pageFitDpi));
		}
		else if(anno.getY() + anno.getHeight() > hClamp){
			note.setHeight((int) (hClamp - anno.getY() + 2540 / (float) pageFitDpi));
		}

		if(pageR != -1){
			if(pageR == anno.getPageCheck()-1){
				// A right-page note is moved past the left page plus 4 fit-pixels.
				note.setAnnoX((int) (note.getX() + page.getPageWidth() + (4 * 2540 ) / (float) pageFitDpi));
			}
		}
		// Finally converts the position to be relative to the page bounds.
		note.setAnnoX(note.getX() - page.getBoundLeft());
		note.setAnnoY(note.getY() - page.getBoundTop());
		return note;
	}

	@Override
	public int adjustIndexForVertical(int index, boolean vertical) {
		// Unlike adjustNumForVertical, this subtracts one whenever vertical, even without a right
		// page.
		return vertical ? index - 1 : index;
	}

	@Override
	public int getHiddenIndex(int index, boolean vertical) {
		// Returns the partner page index, or -1 when the layout has a single page.
		return hasRightPage() ? (vertical ? index - 1 : index + 1) : -1;
	}

	/**
	 * @return Gets the visiblity flag for the right page.
	 */
	public boolean isRightPageVisible() {
		return rightPageVisible;
	}

	/**
	 * @param inRightPage sets the visiblity flag for the right page
	 */
	public void setRightPageVisible(boolean inRightPage) {
		this.rightPageVisible = inRightPage;
	}

	public PageAnnotations getRightPage() {
		return rightPage;
	}

	public void setRightPage(PageAnnotations mRightPage) {
		this.rightPage = mRightPage;
	}

	@Override
	public void updateLinkAnnoBounds() throws JNIException {
		if (rightPageVisible) {
			// Passes the link's own corner in pixels with the same right-page offset that
			// findLinkAnnotationAt uses, so checkAnnotationHit recomputes and stores its screen
			// bounds.
			checkAnnotationHit(linkAnno, (float) linkAnno.getX() * currentDpi
					/ 2540
					+ (((float) currentDpi * page.getPageWidth() / 2540) + 1 + 2),
					(float) linkAnno.getY() * currentDpi / 2540,
					((float) currentDpi * page.getPageWidth() / 2540) + 1 + 2);
		} else {
			super.updateLinkAnnoBounds();
		}
	}
	
	@Override
	public int adjustNumForVertical(int num, boolean vertical) {
		// Subtracts one only when both pages are shown and the layout is vertical.
		return hasRightPage() && vertical ? num - 1 : num;
	}

	@Override
	public void centerPage() throws JNIException {
		// Unlike centerPageFit, this centres using the current scaled size and also resets
		// startPoint and pageOrigin. Example: scaledPageWidth 600 in a 1080-pixel view gives
		// startPoint.x = 5 + 470 / 2 = 240.
		startPoint.x = 5.0F;
		startPoint.y = 5.0F;
		
		if (scaledPageWidth < width - 10) {
			startPoint.x += (float) (width - 10 - scaledPageWidth) / 2;
		}
		if (scaledPageHeight < (height - 10)) {
			startPoint.y += (height - 10 - scaledPageHeight) / 2;
		}

		pageOrigin.x = 0;
		pageOrigin.y = 0;
		
		centerOffset.x = pageOrigin.x + (width / 2.0F - startPoint.x);
		centerOffset.y = pageOrigin.y + (height / 2.0F - startPoint.y);
		
	}
}
