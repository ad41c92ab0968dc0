/*
 * Holds one freehand marker stroke. The constructor fixes the type to 2 through the inherited
 * setter, and the remaining fields are plain properties with no validation.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.view;

import android.graphics.Point;

import java.util.List;

/**
 * A freehand marker, type 2: its points in 1/100 mm, colour, line width in points, transparency.
 */
class MarkerAnnotation extends Annotation {
    /**
     * The list is kept by reference, so later changes the caller makes to it show here; null until
     * set.
     */
    private List<Point> points;
    private int color;
    private int size;
    private boolean transparent;

    MarkerAnnotation() {
        setType(2);
    }

    public List<Point> getPoints() { return points; }
    public void setPoints(List<Point> points) { this.points = points; }
    public int getColor() { return color; }
    public void setColor(int color) { this.color = color; }
    public int getSize() { return size; }
    public void setSize(int size) { this.size = size; }
    public boolean isTransparent() { return transparent; }
    public void setIsTransparent(boolean transparent) { this.transparent = transparent; }
}
