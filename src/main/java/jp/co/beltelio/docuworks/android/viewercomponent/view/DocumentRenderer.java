/*
 * Wraps the native document engine, reached through the BaseBridge singleton, and gives the view
 * layer one shared instance through getInstance. Nearly every method forwards its arguments
 * unchanged to a matching BaseBridge call and returns that result as is. These calls cover drawing
 * setup, single and double page drawing, page metrics, annotation queries and edits, text, search,
 * security and thumbnails. Only setDrawingEnv2 alters arguments, adding density-scaled padding to
 * the device size. Only copyPixelsToBitmap keeps state, the bitmap and the size it was made for,
 * so frames of one size reuse one Bitmap.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.nio.Buffer;

import jp.co.beltelio.docuworks.android.viewercomponent.exception.JNIException;

/**
 * XDW 関連エンジンのラッパークラス
 */
class DocumentRenderer implements DocumentEngine {
    /**
     * 最小ズームパーセント
     */
    private final static int minZoomPercent = 25;
    /**
     * デフォルトズーム
     */
    private final static int defaultZoomPercent = 24;
    /**
     * 最大ズームパーセント
     */
    private final static int maxZoomPercent = 48;
    /**
     * ズームステップ
     */
    private final static float zoomStep = 1.5f;
    
    /**
     * 描画領域の幅・高さに加える余白 (density を掛けてピクセルに換算する)
     */
    private final static float drawPadding = 108f;

    /**
     * Created eagerly when the class loads, and getInstance always returns this object, so the
     * bitmap and last size below are shared by every caller in the process.
     */
    private static DocumentRenderer instance = new DocumentRenderer();
    /**
     * Size that bitmap was last created with, compared in copyPixelsToBitmap to decide reuse; zero
     * until the first copy.
     */
    private int lastWidth = 0;
    private int lastHeight = 0;
    /**
     * Replaced whenever the size changes, and the old one is recycled first, so a caller holding
     * an older reference may find it recycled.
     */
    public Bitmap bitmap = null;

    public static DocumentRenderer getInstance() {
        return instance;
    }

    /* (非 Javadoc)
     * @see jp.co.beltelio.docuworks.android.viewercomponent.view.DocumentEngine#setDrawingEnv2(android.content.Context, int, int)
     */
    @Override
    public void setDrawingEnv2(final Context context, final int devWidth, final int devHeight) {
        // Example: density 2.0 adds 108 * 2.0 = 216 pixels, so a 1080 x 1920 device is passed as
        // 1296 x 2136; the cast drops any fraction. The percent argument is read from
        // ViewerDatabaseManager.sizePercent at each call.
        final float density = context.getResources().getDisplayMetrics().density;
        BaseBridge.getInstance().setDrawingEnv((int)(devWidth + (drawPadding * density)), (int)(devHeight + (drawPadding * density)), ViewerDatabaseManager.sizePercent);
    }

    /**
     * Forwards to the bridge's enterBackGround, spelled with a capital G there.
     */
    public void enterBackground() {
    	BaseBridge.getInstance().enterBackGround();
    }

    /* (非 Javadoc)
     * @see jp.co.beltelio.docuworks.android.viewercomponent.view.DocumentEngine#createCanvasAndBitmap(int, int)
     */
    @Override
    public boolean createCanvasAndBitmap(final int devFullWidth, final int devFullHeight) {
        // Takes the full device size without the padding that setDrawingEnv2 adds, and returns the
        // bridge's boolean unchanged.
        return BaseBridge.getInstance().createCanvasAndBitmap(devFullWidth, devFullHeight);
    }

    /* サイズが変わった場合のみ Bitmap を作り直し、ピクセルをコピーする */
    void copyPixelsToBitmap(final Buffer pixels, final int devFullWidth, final int devFullHeight) {
        // Recreates the bitmap only when none exists yet or either dimension differs, recycling
        // the old one first so its pixel memory is released at once. The buffer must hold at least
        // width * height * 4 bytes for ARGB_8888, for example 1,920,000 bytes for 800 x 600, or
        // copyPixelsFromBuffer throws. The copy reads from the buffer's current position and
        // advances it.
        if (bitmap == null || devFullWidth != lastWidth || devFullHeight != lastHeight) {
            lastWidth = devFullWidth;
            lastHeight = devFullHeight;
            if (bitmap != null) {
                bitmap.recycle();
            }

            bitmap = Bitmap.createBitmap(devFullWidth, devFullHeight, Bitmap.Config.ARGB_8888);
        }
        bitmap.copyPixelsFromBuffer(pixels);
    }

    /* (非 Javadoc)
     * @see jp.co.beltelio.docuworks.android.viewercomponent.view.DocumentEngine#isCurrentTiledsOver()
     */
    @Override
    public boolean isCurrentTiledsOver() {
        // Tile status for the current view, passed through as the bridge reports it;
        // isAllTiledsOver below is its counterpart for all tiles.
        return BaseBridge.getInstance().isCurrentTiledsOver();
    }

    /* (非 Javadoc)
     * @see jp.co.beltelio.docuworks.android.viewercomponent.view.DocumentEngine#isAllTiledsOver()
     */
    @Override
    public boolean isAllTiledsOver() {
        return BaseBridge.getInstance().isAllTiledsOver();
    }

    /**
     * Forwards the path to the bridge's setTempEnv with no check here.
     */
    public void setTempDir(String path){
        BaseBridge.getInstance().setTempEnv(path);
    }

    /* (非 Javadoc)
     * @see jp.co.beltelio.docuworks.android.viewercomponent.view.DocumentEngine#drawPage(android.graphics.Canvas, int, int, float, int, float, float, float, float, float, float)
     */
    @Override
    public boolean drawPage(final Canvas canvas, final int docIndex, final int pageIndex, final float pixelPerCanvasUnit, final int tiledDrawingMode, final float xDocumentOrgOnTileUnit, final float yDocumentOrgOnTileUnit, final float xViewportOnTileUnit, final float yViewportOnTileUnit, final float drawXPixelInCanvasUnit, final float drawYPixelInCanvasUnit) {
        // No argument is checked here; validity of the document and page indexes and of the
        // tile-unit values rests with the caller and the bridge.
        return BaseBridge.getInstance().drawPage(canvas, docIndex, pageIndex, pixelPerCanvasUnit, tiledDrawingMode, xDocumentOrgOnTileUnit, yDocumentOrgOnTileUnit, xViewportOnTileUnit, yViewportOnTileUnit, drawXPixelInCanvasUnit, drawYPixelInCanvasUnit);
    }

    /* (非 Javadoc)
     * @see jp.co.beltelio.docuworks.android.viewercomponent.view.DocumentEngine#drawPageEx(android.graphics.Canvas, int, int, float, int, float, float, float, float, float, float, float, float, float, float, float, float, float, float, float)
     */
    @Override
    public boolean drawPageEx(final Canvas canvas, final int docIndex, final int pageIndex, final float pixelPerCanvasUnit, final int tiledDrawingMode, final float xDocumentOrgOnTileUnit, final float yDocumentOrgOnTileUnit, final float xViewportOnTileUnit, final float yViewportOnTileUnit, final float drawXPixelInCanvasUnit, final float drawYPixelInCanvasUnit, final float scaleX, final float skewX, final float transX, final float skewY, final float scaleY, final float transY, final float persp0, final float persp1, final float persp2) {
        // The nine trailing floats follow the row-major order of a 3x3 android.graphics.Matrix as
        // returned by getValues, so a caller can pass values[0] through values[8] in turn.
        return BaseBridge.getInstance().drawPageEx(canvas, docIndex, pageIndex, pixelPerCanvasUnit, tiledDrawingMode, xDocumentOrgOnTileUnit, yDocumentOrgOnTileUnit, xViewportOnTileUnit, yViewportOnTileUnit, drawXPixelInCanvasUnit, drawYPixelInCanvasUnit, scaleX, skewX, transX, skewY, scaleY, transY, persp0, persp1, persp2);
    }

    /* (非 Javadoc)
     * @see jp.co.beltelio.docuworks.android.viewercomponent.view.DocumentEngine#drawDoublePage(android.graphics.Canvas, int, int, int, int, float, int, float, float, float, float, float, float)
     */
    @Override
    public boolean drawDoublePage(final Canvas canvas, final int docIndexLeftPage, final int pageIndexLeftPage, final int docIndexRightPage, final int pageIndexRightPage, final float pixelPerCanvasUnit, final int tiledDrawingMode, final float xDocumentOrgOnTileUnit, final float yDocumentOrgOnTileUnit, final float xViewportOnTileUnitLeftPage, final float yViewportOnTileUnitLeftPage, final float xViewportOnTileUnitRightPage, final float yViewportOnTileUnitRightPage) {
        // Left and right pages each take their own document index, page index and viewport pair,
        // but share one scale, drawing mode and document origin.
        return BaseBridge.getInstance().drawDoublePage(canvas, docIndexLeftPage, pageIndexLeftPage, docIndexRightPage, pageIndexRightPage, pixelPerCanvasUnit, tiledDrawingMode, xDocumentOrgOnTileUnit, yDocumentOrgOnTileUnit, xViewportOnTileUnitLeftPage, yViewportOnTileUnitLeftPage, xViewportOnTileUnitRightPage, yViewportOnTileUnitRightPage);
    }

    /* (非 Javadoc)
     * @see jp.co.beltelio.docuworks.android.viewercomponent.view.DocumentEngine#drawDoublePageEx(android.graphics.Canvas, int, int, int, int, float, int, float, float, float, float, float, float, float, float, float, float, float, float, float, float, float)
     */
    @Override
    public boolean drawDoublePageEx(final Canvas canvas, final int docIndexLeftPage, final int pageIndexLeftPage, final int docIndexRightPage, final int pageIndexRightPage, final float pixelPerCanvasUnit, final int tiledDrawingMode, final float xDocumentOrgOnTileUnit, final float yDocumentOrgOnTileUnit, final float xViewportOnTileUnitLeftPage, final float yViewportOnTileUnitLeftPage, final float xViewportOnTileUnitRightPage, final float yViewportOnTileUnitRightPage, final float scaleX, final float skewX, final float transX, final float skewY, final float scaleY, final float transY, final float persp0, final float persp1, final float persp2) {
        // Same as drawDoublePage, followed by the nine matrix values in the order drawPageEx uses.
        return BaseBridge.getInstance().drawDoublePageEx(canvas, docIndexLeftPage, pageIndexLeftPage, docIndexRightPage, pageIndexRightPage, pixelPerCanvasUnit, tiledDrawingMode, xDocumentOrgOnTileUnit, yDocumentOrgOnTileUnit, xViewportOnTileUnitLeftPage, yViewportOnTileUnitLeftPage, xViewportOnTileUnitRightPage, yViewportOnTileUnitRightPage, scaleX, skewX, transX, skewY, scaleY, transY, persp0, persp1, persp2);
    }

    /* (非 Javadoc)
     * @see jp.co.beltelio.docuworks.android.viewercomponent.view.DocumentEngine#preDraw(int, int, float, float, float, float, float)
     */
    @Override
    public boolean preDraw(final int docIndex, final int pageIndex, final float pixelPerCanvasUnit, final float xDocumentOrgOnTileUnit, final float yDocumentOrgOnTileUnit, final float xViewportOnTileUnit, final float yViewportOnTileUnit) {
        // Takes the drawPage values without the canvas, the drawing mode and the canvas-unit
        // offsets, so it can be called before any canvas exists.
        return BaseBridge.getInstance().preDraw(docIndex, pageIndex, pixelPerCanvasUnit, xDocumentOrgOnTileUnit, yDocumentOrgOnTileUnit, xViewportOnTileUnit, yViewportOnTileUnit);
    }

    /**
     * Maps to the bridge's isBinder. The two counts below use Xbd-prefixed bridge calls with no
     * arguments, while the per-document name and page count use Xdw-prefixed calls that take a
     * document index.
     */
    public boolean isBinderAttached() {
        return BaseBridge.getInstance().isBinder();
    }

    public boolean isAnnotationDisplayOn() {
        return BaseBridge.getInstance().getAnnotationDisplayMode();
    }

    /**
     * showAnnotations and hideAnnotations below do not consult this, so a caller that needs the
     * check must make it first.
     */
    public boolean canToggleAnnotationDisplay() {
        return BaseBridge.getInstance().canChangeAnnotationDisplayMode();
    }

    public void showAnnotations() {
        BaseBridge.getInstance().enableAnnotationDisplay();
    }

    public void hideAnnotations() {
        BaseBridge.getInstance().disableAnnotationDisplay();
    }

    public int getDocumentCount() {
        return BaseBridge.getInstance().getXbdDocumentCount();
    }

    public int getPageCount() {
        return BaseBridge.getInstance().getXbdPageCount();
    }

    public String getDocumentName(final int docIndex) {
        return BaseBridge.getInstance().getXdwDocumentName(docIndex);
    }

    public int getPageCountOfDocument(final int docIndex) {
        return BaseBridge.getInstance().getXdwPageCount(docIndex);
    }

    /**
     * Page size is addressed by document index and page index within that document, not by a
     * position across all documents.
     */
    public int getPaperWidth(final int docIndex, final int pageIndexInDocument) {
        return BaseBridge.getInstance().getPaperWidthForPage(docIndex, pageIndexInDocument);
    }

    public int getPaperHeight(final int docIndex, final int pageIndexInDocument) {
        return BaseBridge.getInstance().getPaperHeightForPage(docIndex, pageIndexInDocument);
    }

    /**
     * Size including annotations, kept apart from the paper size above; the four getBound methods
     * that follow give each side of a bound for the same page pair.
     */
    public int getWidthWithAnno(final int docIndex, final int pageIndexInDocument) {
        return BaseBridge.getInstance().getWidthWithAnnoForPage(docIndex, pageIndexInDocument);
    }

    public int getHeightWithAnno(final int docIndex, final int pageIndexInDocument) {
        return BaseBridge.getInstance().getHeightWithAnnoForPage(docIndex, pageIndexInDocument);
    }

    public int getBoundLeft(final int docIndex, final int pageIndexInDocument) {
        return BaseBridge.getInstance().getBoundLeftForPage(docIndex, pageIndexInDocument);
    }

    public int getBoundTop(final int docIndex, final int pageIndexInDocument) {
        return BaseBridge.getInstance().getBoundTopForPage(docIndex, pageIndexInDocument);
    }

    public int getBoundRight(final int docIndex, final int pageIndexInDocument) {
        return BaseBridge.getInstance().getBoundRightForPage(docIndex, pageIndexInDocument);
    }

    public int getBoundBottom(final int docIndex, final int pageIndexInDocument) {
        return BaseBridge.getInstance().getBoundBottomForPage(docIndex, pageIndexInDocument);
    }

    /**
     * The per-annotation getters that follow take this same page pair plus an annotation index.
     */
    public int getAnnoCount(final int docIndex, final int pageIndexInDocument) {
        return BaseBridge.getInstance().getAnnoCountForPage(docIndex, pageIndexInDocument);
    }

    public int getAnnoWidth(final int docIndex, final int pageIndexInDocument, final int annoIndexInPage) {
        return BaseBridge.getInstance().getWidthForAnno(docIndex, pageIndexInDocument, annoIndexInPage);
    }

    public int getAnnoHeight(final int docIndex, final int pageIndexInDocument, final int annoIndexInPage) {
        return BaseBridge.getInstance().getHeightForAnno(docIndex, pageIndexInDocument, annoIndexInPage);
    }

    public int getAnnoPosX(final int docIndex, final int pageIndexInDocument, final int annoIndexInPage) {
        return BaseBridge.getInstance().getPosXForAnno(docIndex, pageIndexInDocument, annoIndexInPage);
    }

    public int getAnnoPosY(final int docIndex, final int pageIndexInDocument, final int annoIndexInPage) {
        return BaseBridge.getInstance().getPosYForAnno(docIndex, pageIndexInDocument, annoIndexInPage);
    }

    public String getAnnoText(final int docIndex, final int pageIndexInDocument, final int annoIndexInPage) {
        return BaseBridge.getInstance().getTextForAnno(docIndex, pageIndexInDocument, annoIndexInPage);
    }

    /**
     * The colour is returned as the bridge's long, not converted to an Android int colour.
     */
    public long getPostitColor(final int docIndex, final int pageIndexInDocument, final int annoIndexInPage) {
        return BaseBridge.getInstance().getColorForPostitAnno(docIndex, pageIndexInDocument, annoIndexInPage);
    }

    /**
     * The link getters from here through getLinkTitleCharSet2 each pass the same three indexes to
     * the bridge call of the same name without the trailing 2.
     */
    public boolean isLinkAnno2(final int docIndex, final int pageIndexInDocument, final int annoIndexInPage) {
        return BaseBridge.getInstance().isLinkAnno(docIndex, pageIndexInDocument, annoIndexInPage);
    }

    public int getLinkTo2(final int docIndex, final int pageIndexInDocument, final int annoIndexInPage) {
        return BaseBridge.getInstance().getLinkTo(docIndex, pageIndexInDocument, annoIndexInPage);
    }

    public int getAnnoKind2(final int docIndex, final int pageIndexInDocument, final int annoIndexInPage) {
        return BaseBridge.getInstance().getAnnoKind(docIndex, pageIndexInDocument, annoIndexInPage);
    }

    public int getPageCheck2(final int docIndex, final int pageIndexInDocument, final int annoIndexInPage) {
        return BaseBridge.getInstance().getPageCheck(docIndex, pageIndexInDocument, annoIndexInPage);
    }

    public int getLinkToAnnoAttribute2(final int docIndex, final int pageIndexInDocument, final int annoIndexInPage) {
        return BaseBridge.getInstance().getLinkToAnnoAttribute(docIndex, pageIndexInDocument, annoIndexInPage);
    }

    public String getLinkTitle2(final int docIndex, final int pageIndexInDocument, final int annoIndexInPage) {
        return BaseBridge.getInstance().getLinkTitle(docIndex, pageIndexInDocument, annoIndexInPage);
    }

    public String getUrl2(final int docIndex, final int pageIndexInDocument, final int annoIndexInPage) {
        return BaseBridge.getInstance().getUrl(docIndex, pageIndexInDocument, annoIndexInPage);
    }

    public String getMailAddress2(final int docIndex, final int pageIndexInDocument, final int annoIndexInPage) {
        return BaseBridge.getInstance().getMailAddress(docIndex, pageIndexInDocument, annoIndexInPage);
    }

    public String getSheafName2(final int docIndex, final int pageIndexInDocument, final int annoIndexInPage) {
        return BaseBridge.getInstance().getSheafName(docIndex, pageIndexInDocument, annoIndexInPage);
    }

    public String getLinkJumpTitle2(final int docIndex, final int pageIndexInDocument, final int annoIndexInPage) {
        return BaseBridge.getInstance().getLinkJumpTitle(docIndex, pageIndexInDocument, annoIndexInPage);
    }

    public String getOtherFilePath2(final int docIndex, final int pageIndexInDocument, final int annoIndexInPage) {
        return BaseBridge.getInstance().getOtherFilePath(docIndex, pageIndexInDocument, annoIndexInPage);
    }

    public int getLinkToPageNum2(final int docIndex, final int pageIndexInDocument, final int annoIndexInPage) {
        return BaseBridge.getInstance().getLinkToPageNum(docIndex, pageIndexInDocument, annoIndexInPage);
    }

    public int getLinkTitleCharSet2(final int docIndex, final int pageIndexInDocument, final int annoIndexInPage) {
        return BaseBridge.getInstance().getLinkTitleCharSet(docIndex, pageIndexInDocument, annoIndexInPage);
    }

    /**
     * Returns the bridge's int result unchanged; the path is not checked here.
     */
    public int saveAs3(final String filePath) {
        return BaseBridge.getInstance().saveAs(filePath);
    }

    /**
     * getAnnotationInfo2 and getAnnotationParameter2 take the same indexes plus a flag passed
     * through as is, and return the bridge's Annotation.
     */
    public Annotation getAnnotationInfo2(final int docIndex, final int pageIndexInDocument, final int annoIndexInPage, final int flag) {
        return BaseBridge.getInstance().getAnnotationInfo(docIndex, pageIndexInDocument, annoIndexInPage, flag);
    }

    public Annotation getAnnotationParameter2(final int docIndex, final int pageIndexInDocument, final int annoIndexInPage, final int flag) {
        return BaseBridge.getInstance().getAnnotationParameter(docIndex, pageIndexInDocument, annoIndexInPage, flag);
    }

    /**
     * copyAnnotation2 names a source annotation by index, while pasteAnnotation2 takes only a
     * target page and position and no annotation index.
     */
    public boolean copyAnnotation2(final int docIndex, final int pageIndexInDocument, final int annoIndexInPage) {
        return BaseBridge.getInstance().copyAnnotation(docIndex, pageIndexInDocument, annoIndexInPage);
    }

    /**
     * Maps to howManyAnnotations and takes a flag, unlike getAnnoCount, which has none.
     */
    public int countAnnotations(final int docIndex, final int pageIndexInDocument, final int flag) {
        return BaseBridge.getInstance().howManyAnnotations(docIndex, pageIndexInDocument, flag);
    }

    public int getDocumentVersion2() {
        return BaseBridge.getInstance().getDocumentVersion();
    }

    /**
     * The login-annotation methods from here through addLoginAnnotationToPage2 each take a path
     * and declare JNIException, which propagates from the bridge uncaught.
     */
    public int addLoginAnnotationToLocal2(final int nDocIndex, final int nPageIndex, final int nAnnoIndex, final String path) throws JNIException {
        return BaseBridge.getInstance().addLoginAnnotationToLocal(nDocIndex, nPageIndex, nAnnoIndex, path);
    }

    public int getLoginAnnotationImage2(final int nPosX, final int nPosY, final int nDefaultSize, Object DefAnn, final String path) throws JNIException {
        return BaseBridge.getInstance().getLoginAnnotationImage(nPosX, nPosY, nDefaultSize, DefAnn, path);
    }

    /**
     * Returns the bridge's untyped Object array as is; callers must cast its elements.
     */
    public Object[] getAllLoginAnnotations(final String path) throws JNIException {
        return BaseBridge.getInstance().getAllLoginAnnotation(path);
    }

    public int deleteLoginAnnotation2(final int nPosX, final String path) throws JNIException {
        return BaseBridge.getInstance().deleteLoginAnnotation(nPosX, path);
    }

    public void addLoginAnnotationToPage2(final int nPageDocIndex, final int nPageIndex, final int nPageOffsetX, final int nPageOffsetY, final int nDefAnnIndex, final String path) throws JNIException {
        BaseBridge.getInstance().addLoginAnnotationToPage(nPageDocIndex, nPageIndex, nPageOffsetX, nPageOffsetY, nDefAnnIndex, path);
    }

    /**
     * The Annotation passed in goes to the bridge unchanged, and success is the bridge's boolean.
     */
    public boolean createAnnotation2(final int docIndex, final int pageIndexInDocument, final Annotation newAnn) {
        return BaseBridge.getInstance().createAnnotation(docIndex, pageIndexInDocument, newAnn);
    }

    public boolean pasteAnnotation2(final int docIndex, final int nPageIndex, final int nPosX, final int nPosY) {
        return BaseBridge.getInstance().pasteAnnotation(docIndex, nPageIndex, nPosX, nPosY);
    }

    public boolean moveAnnotation2(final int docIndex, final int pageIndexInDocument, final int annoIndexInPage, final int nPosX, final int nPosY) {
        return BaseBridge.getInstance().moveAnnotation(docIndex, pageIndexInDocument, annoIndexInPage, nPosX, nPosY);
    }

    /**
     * The flag is passed through untouched with the new Annotation for the indexed annotation.
     */
    public boolean editAnnotation2(final int docIndex, final int pageIndexInDocument, final int annoIndexInPage, final Annotation newAnn, final int flag) {
        return BaseBridge.getInstance().editAnnotation(docIndex, pageIndexInDocument, annoIndexInPage, newAnn, flag);
    }

    public boolean deleteAnnotation2(final int docIndex, final int pageIndexInDocument, final int annoIndexInPage) {
        return BaseBridge.getInstance().deleteAnnotation(docIndex, pageIndexInDocument, annoIndexInPage);
    }

    /**
     * Takes document coordinates and an Annotation that is handed to the bridge along with them.
     */
    public int getTextType2(final int docIndex, final int pageIndexInDocument, final int docX, final int docY, final Annotation dwAnnotation) {
        return BaseBridge.getInstance().getTextType(docIndex, pageIndexInDocument, docX, docY, dwAnnotation);
    }

    /**
     * Coordinates here are long, unlike the int coordinates of getTextType2, and info is an
     * untyped Object passed through.
     */
    public boolean getTextInfo2(final int docIndex, final int pageIndexInDocument, long docX1, long docY1, long docX2, long docY2, Object info) {
        return BaseBridge.getInstance().getTextInfo(docIndex, pageIndexInDocument, docX1, docY1, docX2, docY2, info);
    }

    public String getTextInAnnotation2(final int docIndex, final int pageIndexInDocument, final int annoIndexInPage) {
        return BaseBridge.getInstance().getTextInAnnotation(docIndex, pageIndexInDocument, annoIndexInPage);
    }

    /**
     * The type is a long and info an untyped Object, both passed through as is.
     */
    public String getTextInPage2(final int docIndex, final int pageIndexInDocument, long type, Object info) {
        return BaseBridge.getInstance().getTextInPage(docIndex, pageIndexInDocument, type, info);
    }

    public boolean isContentDoc2() {
        return BaseBridge.getInstance().isContentDoc();
    }

    /**
     * The three search calls each pass the same untyped searchInfo object through, while
     * cancelSearch2 takes no argument.
     */
    public int startSearch2(final Object searchInfo) {
        return BaseBridge.getInstance().startSearch(searchInfo);
    }

    public int searchForward2(final Object searchInfo) {
        return BaseBridge.getInstance().searchForward(searchInfo);
    }

    public int searchBackward2(final Object searchInfo) {
        return BaseBridge.getInstance().searchBackward(searchInfo);
    }

    public void cancelSearch2() {
        BaseBridge.getInstance().cancelSearch();
    }

    /**
     * The protected-state object is handed to the bridge, and the bridge's int is returned
     * unchanged.
     */
    public int getSecurityInfo2(final DWDocumentProtectedState dws) {
        return BaseBridge.getInstance().getSecurityInfo(dws);
    }

    public long getFilePermission2(final String path) throws JNIException {
        //パーミッションの取得
        return BaseBridge.getInstance().getFilePermission(path);
    }

    /**
     * ThumbnailLoader calls this from a pool thread, passing a new Canvas and the Bitmap behind it
     * as the two untyped objects.
     */
    public boolean getThumbnailImage(int docIndex, float pixelPerUnit, int tiledDrawingMode, float xDocumentOrgOnTileUnit, float yDocumentOrgOnTileUnit, int xViewportOnTileUnit, int yViewportOnTileUnit, Object drawCanvas, Object tiledBitmap) {

        return BaseBridge.getInstance().getThumbnailImg(docIndex, pixelPerUnit, tiledDrawingMode, xDocumentOrgOnTileUnit, yDocumentOrgOnTileUnit, xViewportOnTileUnit, yViewportOnTileUnit, drawCanvas, tiledBitmap);
    }

    /**
     * Forwards to lockDrawingForThumbnail; releaseThumbnailDrawing below forwards to the matching
     * release call.
     */
    public void lockThumbnailDrawing() {
        BaseBridge.getInstance().lockDrawingForThumbnail();
    }

    public void releaseThumbnailDrawing() {
        BaseBridge.getInstance().releaseDrawingForThumbnail();
    }

    public boolean isNotePadAnno2(int docIndex, int docPageIndex, int annoIndexInPage) {
        return BaseBridge.getInstance().isNotePadAnno(docIndex, docPageIndex, annoIndexInPage);
    }

    /**
     * Maps to the bridge's getLinkXDWPathString and returns its string as is.
     */
    public String getLinkXdwPath(int docIndex, int docPageIndex, int annoIndexInPage) {
         return BaseBridge.getInstance().getLinkXDWPathString(docIndex, docPageIndex, annoIndexInPage);
    }
}
