package jp.co.beltelio.docuworks.android.viewercomponent.view;

import android.graphics.Point;

/**
 * Class to hold tap location
 */
class TapLocation {
    /**
     * tapPoint is null and both indices are 0 until the setters are called.
     */
    private Point tapPoint;
    private int documentIndex;
    private int pageIndex;

    /**
     * Gets coordinates of tapping point.
     * @return Coordinates of tapping point.
     */
    public Point getTapPoint() {
        return tapPoint;
    }

    /**
     * Sets coordinates of tapping point.
     * @param tapPoint The coordinates to set.
     */
    public void setTapPoint(Point tapPoint) {
        // The Point is stored as given, so later changes to it show through this object.
        this.tapPoint = tapPoint;
    }

    /**
     * Gets the index of document at tapped document.
     * @return Document index.
     */
    public int getDocumentIndex() {
        return documentIndex;
    }

    /**
     * Sets the index of document.
     * @param docIndex Document index.
     */
    public void setDocumentIndex(int docIndex) {
        this.documentIndex = docIndex;
    }

    /**
     * Gets the index of page at tapped page.
     * @return Page index.
     */
    public int getPageIndex() {
        return pageIndex;
    }

    /**
     * Sets the index of page.
     * @param pageIndex Page index.
     */
    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }
}
