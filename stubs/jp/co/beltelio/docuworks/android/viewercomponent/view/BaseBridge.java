package jp.co.beltelio.docuworks.android.viewercomponent.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import jp.co.beltelio.docuworks.android.viewercomponent.exception.JNIException;

/**
 * Stand-in for the native document engine (first cut: signatures only).
 */
public class BaseBridge {
    public static boolean mUseSkiaPortWithoutOSSkiaSymbols = false;
    public static Bitmap cache;
    private static final BaseBridge instance = new BaseBridge();

    public static BaseBridge getInstance() { return instance; }
    public static void refreshCache() { }

    public void openDocument(String path, int codePage) throws JNIException { }
    public void openDocumentWithAuthData(String path, DWAuthData auth, int codePage) throws JNIException { }
    public void openCopiesOfDocument(String path) { }
    public void openCopiesOfDocumentWithAuthData(String path, DWAuthData auth) throws JNIException { }
    public void closeDocument() { }
    public void initTiledLayer(DrawerStatusObservable observable) { }
    public void initAnnEdit(int docIndex, int pageIndex, DrawerStatusObservable observable) { }
    public void initDocEdit() { }
    public boolean setTempEnv(String dir) { return true; }
    public int confirmPassword(String path, String password) { return 0; }
    public String getPasswordComment(String path) { return null; }
    public int getSecurityInfo(DWDocumentProtectedState state) { return 0; }
    public long getFilePermission(String path) throws JNIException { return 0; }
    public int checkDocumentWithAuthData(String path, DWAuthData auth) { return 0; }
    public int getDocumentVersion() { return 1; }
    public boolean isContentDoc() { return false; }
    public boolean isBinder() { return false; }
    public int getXbdDocumentCount() { return 0; }
    public int getXbdPageCount() { return 0; }
    public int getXdwPageCount(int docIndex) { return 0; }
    public String getXdwDocumentName(int docIndex) { return null; }
    public CheckDataResult checkData() { return new CheckDataResult(0, -1, -1, -1); }
    public int getEditState() { return 0; }
    public void enterBackGround() { }

    public int getPaperWidthForPage(int docIndex, int pageIndex) { return 0; }
    public int getPaperHeightForPage(int docIndex, int pageIndex) { return 0; }
    public int getWidthWithAnnoForPage(int docIndex, int pageIndex) { return 0; }
    public int getHeightWithAnnoForPage(int docIndex, int pageIndex) { return 0; }
    public int getBoundLeftForPage(int docIndex, int pageIndex) { return 0; }
    public int getBoundTopForPage(int docIndex, int pageIndex) { return 0; }
    public int getBoundRightForPage(int docIndex, int pageIndex) { return 0; }
    public int getBoundBottomForPage(int docIndex, int pageIndex) { return 0; }
    public int getPaperRect(int pageIndex, RectF outPoints) { return 0; }

    public void setDrawingEnv(int width, int height, int sizePercent) { }
    public boolean createCanvasAndBitmap(int width, int height) { return true; }
    public boolean isCurrentTiledsOver() { return true; }
    public boolean isAllTiledsOver() { return true; }
    public boolean drawPage(Canvas canvas, int docIndex, int pageIndex, float dpi, int bgColor, float xOrg, float yOrg, float xView, float yView, float drawX, float drawY) { return true; }
    public boolean drawPageEx(Canvas canvas, int docIndex, int pageIndex, float dpi, int bgColor, float xOrg, float yOrg, float xView, float yView, float drawX, float drawY, float scaleX, float skewX, float transX, float skewY, float scaleY, float transY, float persp0, float persp1, float persp2) { return true; }
    public boolean drawDoublePage(Canvas canvas, int docL, int pageL, int docR, int pageR, float dpi, int bgColor, float xOrg, float yOrg, float xViewL, float yViewL, float xViewR, float yViewR) { return true; }
    public boolean drawDoublePageEx(Canvas canvas, int docL, int pageL, int docR, int pageR, float dpi, int bgColor, float xOrg, float yOrg, float xViewL, float yViewL, float xViewR, float yViewR, float scaleX, float skewX, float transX, float skewY, float scaleY, float transY, float persp0, float persp1, float persp2) { return true; }
    public boolean preDraw(int docIndex, int pageIndex, float dpi, float xOrg, float yOrg, float xView, float yView) { return true; }
    public boolean getThumbnailImg(int position, float ppi, int frame, float orgX, float orgY, int paperWidth, int paperHeight, Object canvas, Object bitmap) { return true; }
    public void lockDrawingForThumbnail() { }
    public void releaseDrawingForThumbnail() { }
    public int drawPageToBitmap(int pageIndex, float dpi, Bitmap bitmap) { return 0; }
    public int drawPageToCanvas(int pageIndex, float dpi, Canvas canvas) { return 0; }

    public int getTextType(int docIndex, int pageIndex, int x, int y, Annotation out) { return 0; }
    public boolean getTextInfo(int docIndex, int pageIndex, long x1, long y1, long x2, long y2, Object textInfo) { return false; }
    public String getTextInAnnotation(int docIndex, int pageIndex, int annoIndex) { return null; }
    public String getTextInPage(int docIndex, int pageIndex, long bufferLength, Object textInfo) { return ""; }
    public int startSearch(Object searchInfo) { return 0; }
    public int searchForward(Object searchInfo) { return 0; }
    public int searchBackward(Object searchInfo) { return 0; }
    public void cancelSearch() { }

    public boolean getAnnotationDisplayMode() { return true; }
    public boolean canChangeAnnotationDisplayMode() { return true; }
    public void enableAnnotationDisplay() { }
    public void disableAnnotationDisplay() { }
    public int getAnnoCountForPage(int docIndex, int pageIndex) { return 0; }
    public int getWidthForAnno(int docIndex, int pageIndex, int annoIndex) { return 0; }
    public int getHeightForAnno(int docIndex, int pageIndex, int annoIndex) { return 0; }
    public int getPosXForAnno(int docIndex, int pageIndex, int annoIndex) { return 0; }
    public int getPosYForAnno(int docIndex, int pageIndex, int annoIndex) { return 0; }
    public String getTextForAnno(int docIndex, int pageIndex, int annoIndex) { return null; }
    public long getColorForPostitAnno(int docIndex, int pageIndex, int annoIndex) { return 0; }
    public boolean isLinkAnno(int docIndex, int pageIndex, int annoIndex) { return false; }
    public boolean isNotePadAnno(int docIndex, int pageIndex, int annoIndex) { return false; }
    public int getLinkTo(int docIndex, int pageIndex, int annoIndex) { return -1; }
    public int getAnnoKind(int docIndex, int pageIndex, int annoIndex) { return 0; }
    public int getPageCheck(int docIndex, int pageIndex, int annoIndex) { return 0; }
    public int getLinkToAnnoAttribute(int docIndex, int pageIndex, int annoIndex) { return 0; }
    public String getLinkTitle(int docIndex, int pageIndex, int annoIndex) { return null; }
    public String getUrl(int docIndex, int pageIndex, int annoIndex) { return null; }
    public String getMailAddress(int docIndex, int pageIndex, int annoIndex) { return null; }
    public String getSheafName(int docIndex, int pageIndex, int annoIndex) { return null; }
    public String getLinkJumpTitle(int docIndex, int pageIndex, int annoIndex) { return null; }
    public String getOtherFilePath(int docIndex, int pageIndex, int annoIndex) { return null; }
    public String getLinkXDWPathString(int docIndex, int pageIndex, int annoIndex) { return null; }
    public int getLinkToPageNum(int docIndex, int pageIndex, int annoIndex) { return 0; }
    public int getLinkTitleCharSet(int docIndex, int pageIndex, int annoIndex) { return 0; }
    public Annotation getAnnotationInfo(int docIndex, int pageIndex, int annoIndex, int child) { return null; }
    public Annotation getAnnotationParameter(int docIndex, int pageIndex, int annoIndex, int child) { return null; }
    public int howManyAnnotations(int docIndex, int pageIndex, int parent) { return 0; }
    public boolean createAnnotation(int docIndex, int pageIndex, Annotation annotation) { return false; }
    public boolean editAnnotation(int docIndex, int pageIndex, int annoIndex, Annotation annotation, int child) { return false; }
    public boolean moveAnnotation(int docIndex, int pageIndex, int annoIndex, int x, int y) { return false; }
    public boolean deleteAnnotation(int docIndex, int pageIndex, int annoIndex) { return false; }
    public boolean copyAnnotation(int docIndex, int pageIndex, int annoIndex) { return false; }
    public boolean pasteAnnotation(int docIndex, int pageIndex, int x, int y) { return false; }
    public int addLoginAnnotationToLocal(int docIndex, int pageIndex, int annoIndex, String path) throws JNIException { return 0; }
    public int getLoginAnnotationImage(int index, int width, int height, Object bitmap, String path) throws JNIException { return 0; }
    public Object[] getAllLoginAnnotation(String path) throws JNIException { return new Annotation[0]; }
    public int deleteLoginAnnotation(int index, String path) throws JNIException { return 0; }
    public void addLoginAnnotationToPage(int docIndex, int pageIndex, int x, int y, int loginIndex, String path) throws JNIException { }

    public int saveAs(String path) { return 0; }
    public int saveAnnotationEdit() { return 0; }
    public int saveEditInfoToFile() { return 0; }
    public int getDocSummaryInformation(DWDocSummaryInfo info) { return 0; }
    public boolean hasSignatures() { return false; }
    public int getNumberOfPages() { return 0; }
    public int getNumberOfDocuments() { return 0; }
    public int getNumberOfPagesOfDocument(int docIndex) { return 0; }
    public String getDocumentName(int docIndex) { return null; }
    public int getNumberOfContents() { return 0; }
    public String getContentsName(int index) { return null; }
    public long getContentsSize(int index) { return 0; }
    public int getContents(int index, String outPath) { return 0; }
    public boolean canRotatePage(int pageIndex) { return true; }
    public int rotatePage(int pageIndex, int quarterTurns) { return 0; }
    public int movePage(int from, int to) { return 0; }
    public int movePageInBinder(int fromDoc, int fromPage, int toDoc, int toPage) { return 0; }
    public int moveDocument(int from, int to) { return 0; }
    public int deletePages(int start, int count) { return 0; }
    public int deleteDocuments(int start, int count) { return 0; }
    public int insertDocument(String srcPath, String destPath, int pageIndex) { return 0; }
    public int insertDocumentToBinder(String srcPath, String destPath, int docIndex) { return 0; }
    public int createEmptyBinder(String path) { return 0; }
    public int createEmptyDocument(String path) { return 0; }
    public int copyPage(String srcPath, int pageIndex, String destPath) { return 0; }
    public int copyDocument(String srcPath, int docIndex, String destPath) { return 0; }
    public int createDocumentFromJpegFile(String srcPath, String destPath, float pageWidth, float pageHeight, float imageLeft, float imageTop, float imageRight, float imageBottom) { return 0; }
}
