package jp.co.beltelio.docuworks.android.viewercomponent.view;

import android.graphics.PointF;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;

import java.io.File;

import jp.co.beltelio.docuworks.android.viewercomponent.exception.JNIException;

/**
 * PageLayout to display one page at a time.
 * 
 *
 */
class SinglePageView extends PageLayout  {
	public static final int DEFAULT_PADDING = 48;
	
	/**
	 * Constructs a SinglePageView
	 * @param page page
	 * @param pageNum page number
	 * @param display display interface
	 * @param width canvas width
	 * @param height canvas height
	 * @param bkgdColor background color
	 * @param tileSize the size to request for the tiles
	 */
	public SinglePageView(PageAnnotations page, int pageNum, Display display, int width, int height, int bkgdColor,
			int tileSize) {
		super(page, pageNum, width, height, display, bkgdColor, tileSize);
		this.width = width;
		this.height = height;
		fitWidth = false;

		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
	}
	
	/*
	 * (non-Javadoc)
	 * @see jp.co.beltelio.docuworks.android.viewercomponent.view.PageLayout#layoutPage(int, boolean)
	 */
	@Override
	public void layoutPage(int clipHeight, boolean recalculate) throws JNIException{
		if(!recalculate){
			if(laidOut){
				return;
			}else{
				height = clipHeight;
			}
		}
		computeFitDpi();
		computeScales();
		laidOut = true;
		currentDpi = pageFitAnnoDpi;
		fitWidth = false;
		maxDpi = pageFitDpi * 4.0F;
		computePageSizes();
		centerPage();
		updateButtons();
	}

	/**
	 * Lays out the page at the page fit DPI.
	 * @param clipHeight the height to use when the layout is not recalculated
	 * @param recalculate whether to lay out the page again even if it is already laid out
	 * @throws JNIException JNIException
	 */
	public void fitToHeightOriginal(int clipHeight, boolean recalculate) throws JNIException{
		if(!recalculate){
			if(laidOut){
				return;
			}else{
				height = clipHeight;
			}
		}
		computeFitDpi();
		computeScales();
		laidOut = true;
		currentDpi = pageFitDpi;
		maxDpi = pageFitDpi * 4.0F;
		computePageSizes();
		applyDpi(pageFitDpi);
		super.centerPage();
		updateButtons();
	}
	
	/**
	 * Takes the screen size from the display and marks the page as not laid out.
	 * @param display display interface
	 */
	public void updateScreenSize(Display display){
		width = display.getWidth();
		height = display.getHeight();
		
		laidOut = false;
	}

	/*
	 * (non-Javadoc)
	 * @see jp.co.beltelio.docuworks.android.viewercomponent.view.PageLayout#applyDpi(float)
	 */
	@Override
	public void applyDpi(float currentDPI) throws JNIException {
		fitAnnoWidth = NumberUtils.isNearlyEqual(currentDPI, pageFitAnnoDpi);
		currentDpi = currentDPI;
		computePageSizes();
		updateButtons();

	}
	
	/*
	 * (non-Javadoc)
	 * @see jp.co.beltelio.docuworks.android.viewercomponent.view.PageLayout#centerPage()
	 */
	@Override
	public void centerPage() throws JNIException{
		startPoint.x = 5.0F;
		startPoint.y = 5.0F;
		
		if (scaledAnnoPageWidth < width - 10) {
			startPoint.x += (float) (width - 10 - scaledAnnoPageWidth) / 2 + getAnnoOffsetX();
		}else{
			startPoint.x += getAnnoOffsetX();
		}
		if (scaledAnnoPageHeight < (height - 10)) {
			startPoint.y += (height - 10 - scaledAnnoPageHeight) / 2 + getAnnoOffsetY();
		}else{
			startPoint.y += getAnnoOffsetY();
		}

		pageOrigin.x = 0;
		pageOrigin.y = 0;
		if (viewState.isAnnotationDisplay()) {
			pageOrigin.x += getAnnoOffsetX();
			pageOrigin.y += getAnnoOffsetY();
		}
		
		centerOffset.x = pageOrigin.x + (width / 2.0F - startPoint.x);
		centerOffset.y = pageOrigin.y + (height / 2.0F - startPoint.y);
		
	}
			
	/*
	 * (non-Javadoc)
	 * @see jp.co.beltelio.docuworks.android.viewercomponent.view.PageLayout#fitPageToView(boolean)
	 */
	@Override
	public void fitPageToView(boolean fitPageMode) throws JNIException {

		centerPageFit();
		// Compute page origin
		if (getCurrentPageWidth() < width) {
			startPoint.x = (width - getCurrentPageWidth()) / 2.0F;
			pageOrigin.x = 0;
		} else {
			float offsetOfAnnoX = page.getBoundLeft()
					* currentDpi / 2540;
			pageOrigin.x += offsetOfAnnoX;
		}
		if (getCurrentPageHeight() < height) {
			startPoint.y = (height - getCurrentPageHeight()) / 2.0F;
			pageOrigin.y = 0;
		} else {
			float offsetOfAnnoY = page.getBoundTop()
					* currentDpi / 2540;
			pageOrigin.y += offsetOfAnnoY;
		}
	}

	/**
	 * Inserts a new annotation at the specified location
	 * @param x1												X position
	 * @param y1												Y position
	 * @param anno												the Annotation to insert
	 * @param selectedAnnotationIndex					 		the number of the type of the annotation
	 * @param parentDir											the path of the login annotation data
	 * @exception JNIException JNIException
	 */
	public void updateAnnotation(int x1, int y1, Annotation anno, int selectedAnnotationIndex, String parentDir) throws JNIException{
		float prevPageWidth = page.getWidthWithAnno();
		float prevPageHeight = page.getHeightWithAnno();
		
		DocumentRenderer.getInstance().addLoginAnnotationToPage2(page.getDocIndex(), page.getPageIndex(), x1-anno.getWidth()/2, y1-anno.getHeight()/2, selectedAnnotationIndex, parentDir);
		
		// Save the changes made to the annotation
		DWEditInfoManager.getInstance().saveEditFile();
		
		// Reload the Annotations to include this change
		page.resetCachedPageMetrics();
		
		float newPageWidth = page.getWidthWithAnno();
		float newPageHeight = page.getHeightWithAnno();

		// Recalculate the scales if the page size has changed
		if(!NumberUtils.isNearlyEqual(prevPageWidth, newPageWidth) || !NumberUtils.isNearlyEqual(prevPageHeight, newPageHeight)){	
			layoutPage(-1, true);
		}
		
	}


	/**
	 * Loads an Annotation from the specified position and file of the saved annotation data
	 * 	
	 * @param selectedAnnotationIndex the index of the Annotation being loaded
	 * @param parentDir path to the saved annotation data
	 * @return The loaded Annotation
	 * @exception JNIException JNIException
	 */
	public Annotation loadAnnotation(int selectedAnnotationIndex, String parentDir) throws JNIException{
		Annotation[] annotation = null;
		File toread = new File(parentDir);

		if(!toread.exists())return null;
		annotation =  (Annotation[]) DocumentRenderer.getInstance().getAllLoginAnnotations(parentDir);
		
		return ((annotation != null)?annotation[selectedAnnotationIndex]:null);
	}
	
	/**
	 * Sets the background color of the display
	 * @param bkgdColor the background color
	 * 
	 */
	public void setBackgroundColor(int bkgdColor){
		backgroundColor = bkgdColor;
	}
	
	//	------------------------------------------------
	//	Animation methods
	//	------------------------------------------------

	/**
	 * Zooms to the supplied scale Animated.
	 * @param pivot the zoom pivot
	 * @param endScale the new scale
	 * @param view the PageView (the view to apply the animation to)
	 * @throws JNIException 
	 */
	@Override
	public void zoomAnimated(PointF pivot, float endScale, View view) throws JNIException {
		float width = this.scaledPageWidth;
		float height = this.scaledPageHeight;
		
		if (viewState.isAnnotationDisplay()) {
			width = scaledAnnoPageWidth;
			height = scaledAnnoPageHeight;
		}
		// Setup for calculations
		RectF pr = new RectF(0, 0, width, height);
		RectF scr = new RectF(0, 0, this.width, this.height);
		PointF orig = new PointF(0, 0);
		orig.x = getPageOrigin().x - getStartPoint().x;
		orig.y = getPageOrigin().y - getStartPoint().y;
		float startScale = 1;
		float prop = endScale;

		// Clamp the zoom against the maximum DPI
		float endDPI = this.currentDpi * endScale;
		if (endDPI > this.maxDpi) {
			prop = this.maxDpi / currentDpi;
		}
		// Clamp the zoom against the minimum DPI
		if (endDPI <= getMinDpi()) {
			prop = getMinDpi() / currentDpi;
		}

		
		PointF focus = ZoomGeometry.zoomKeepingFocus(pivot, orig, startScale, prop, pr, scr);
		focus = ZoomGeometry.computePivot(focus, scr, startScale, prop);
		
		// Create the animation
		Animation anim;
		if(view instanceof EditPageView){
			anim = ScaleAnimationFactory.createScaleAnimation(startScale, prop, focus.x, focus.y, (EditPageView)view);
		}else{
			anim = ScaleAnimationFactory.createScaleAnimation(startScale, prop, focus.x, focus.y, (PageView)view);
		}
		anim.setStartTime(-1);
		view.setAnimation(anim);
		view.startAnimation(anim);

		if (frameHandler != null) {
			if (endScale == 2.0F) {
				frameHandler.setVisible(false);
			} else if (endScale == 0.5F) {
				frameHandler.setReadOnly(false);
			}
		}
	}
}
