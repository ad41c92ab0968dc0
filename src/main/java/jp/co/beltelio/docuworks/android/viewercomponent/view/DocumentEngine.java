/*
 * Declares the drawing calls a page view makes on the document engine. It covers setting up the
 * drawing environment and an off-screen canvas and bitmap at device size, drawing one page or a
 * two-page spread onto an Android Canvas at a given scale and tile offsets, polling whether tiled
 * drawing is finished, and preparing a page before it is drawn.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.view;

import android.content.Context;
import android.graphics.Canvas;

import jp.co.beltelio.docuworks.android.viewercomponent.exception.JNIException;

/**
 * The drawing side of the document engine, as the page views use it. DocumentRenderer implements it.
 */
interface DocumentEngine {
    void setDrawingEnv2(Context context, int devWidth, int devHeight) throws JNIException;

    boolean createCanvasAndBitmap(int devFullWidth, int devFullHeight) throws JNIException;

    boolean isCurrentTiledsOver();

    boolean isAllTiledsOver();

    /**
     * A page is named by a document index and a page index, and the boolean reports whether the
     * draw succeeded.
     */
    boolean drawPage(Canvas canvas, int docIndex, int pageIndex, float pixelPerCanvasUnit, int tiledDrawingMode, float xDocumentOrgOnTileUnit, float yDocumentOrgOnTileUnit, float xViewportOnTileUnit, float yViewportOnTileUnit, float drawXPixelInCanvasUnit, float drawYPixelInCanvasUnit) throws JNIException;

    /**
     * Takes drawPage's arguments plus nine floats that, by name and order, form a 3x3 transform
     * row by row: x scale, skew and translation, then the y row, then the perspective row.
     */
    boolean drawPageEx(Canvas canvas, int docIndex, int pageIndex, float pixelPerCanvasUnit, int tiledDrawingMode, float xDocumentOrgOnTileUnit, float yDocumentOrgOnTileUnit, float xViewportOnTileUnit, float yViewportOnTileUnit, float drawXPixelInCanvasUnit, float drawYPixelInCanvasUnit, float scaleX, float skewX, float transX, float skewY, float scaleY, float transY, float persp0, float persp1, float persp2) throws JNIException;

    /**
     * Unlike drawPage there are no draw offsets in canvas units; both pages share the scale and
     * document origin, and each has its own viewport origin.
     */
    boolean drawDoublePage(Canvas canvas, int docIndexLeftPage, int pageIndexLeftPage, int docIndexRightPage, int pageIndexRightPage, float pixelPerCanvasUnit, int tiledDrawingMode, float xDocumentOrgOnTileUnit, float yDocumentOrgOnTileUnit, float xViewportOnTileUnitLeftPage, float yViewportOnTileUnitLeftPage, float xViewportOnTileUnitRightPage, float yViewportOnTileUnitRightPage) throws JNIException;

    boolean drawDoublePageEx(Canvas canvas, int docIndexLeftPage, int pageIndexLeftPage, int docIndexRightPage, int pageIndexRightPage, float pixelPerCanvasUnit, int tiledDrawingMode, float xDocumentOrgOnTileUnit, float yDocumentOrgOnTileUnit, float xViewportOnTileUnitLeftPage, float yViewportOnTileUnitLeftPage, float xViewportOnTileUnitRightPage, float yViewportOnTileUnitRightPage, float scaleX, float skewX, float transX, float skewY, float scaleY, float transY, float persp0, float persp1, float persp2) throws JNIException;

    /**
     * Unlike the draw calls it takes no Canvas and declares no JNIException.
     */
    boolean preDraw(int docIndex, int pageIndex, float pixelPerCanvasUnit, float xDocumentOrgOnTileUnit, float yDocumentOrgOnTileUnit, float xViewportOnTileUnit, float yViewportOnTileUnit);
}
