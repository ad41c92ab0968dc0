/*
 * Holds one page's zoom and scroll state as plain fields with getters and setters, and no setter
 * checks its value. A new instance starts with zero scale, zero offsets and annotations hidden
 * until the setters are called. Being Serializable, the whole object can be written out and read
 * back as one value.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.view;

import java.io.Serializable;

/**
 * Zoom and scroll state of a page (scale, draw start, page origin, annotation display), carried
 * between the view page and the edit page.
 */
class DrawInfo implements Serializable {

    /**
     * Serialization compares this value on reading, so a copy written with a different value does
     * not read back.
     */
    private static final long serialVersionUID = 1L;

    private float pageScale;
    private float drawStartX;
    private float drawStartY;
    private float pageOriginX;
    private float pageOriginY;
    private boolean isAnnoDisplay;

    public float getPageScale() {
        return pageScale;
    }

    public void setPageScale(float pageScale) {
        this.pageScale = pageScale;
    }

    public float getDrawStartX() {
        return drawStartX;
    }

    public void setDrawStartX(float drawStartX) {
        this.drawStartX = drawStartX;
    }

    public float getDrawStartY() {
        return drawStartY;
    }

    public void setDrawStartY(float drawStartY) {
        this.drawStartY = drawStartY;
    }

    public float getPageOriginX() {
        return pageOriginX;
    }

    public void setPageOriginX(float pageOriginX) {
        this.pageOriginX = pageOriginX;
    }

    public float getPageOriginY() {
        return pageOriginY;
    }

    public void setPageOriginY(float pageOriginY) {
        this.pageOriginY = pageOriginY;
    }

    public boolean getIsAnnoDisplay() {
        return isAnnoDisplay;
    }

    public void setIsAnnoDisplay(boolean isAnnoDisplay) {
        this.isAnnoDisplay = isAnnoDisplay;
    }
}
