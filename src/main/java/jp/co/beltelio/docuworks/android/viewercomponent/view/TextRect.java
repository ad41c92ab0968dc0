package jp.co.beltelio.docuworks.android.viewercomponent.view;

import android.graphics.Point;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/**
 * One box of text in 1/100 mm: its four corners clockwise from the top left in text direction,
 * the unrotated box, the rotation axis and the orientation in tenths of a degree.
 */
class TextRect {
    private final List<Point> points = new ArrayList<Point>();
    private final Rect rect = new Rect();
    private final Point origin = new Point();
    private int orientation;

    TextRect(Rect box, int orientation) {
        rect.set(box);
        origin.set(box.left, box.top);
        this.orientation = orientation;
        points.add(new Point(box.left, box.top));
        points.add(new Point(box.right, box.top));
        points.add(new Point(box.right, box.bottom));
        points.add(new Point(box.left, box.bottom));
    }

    TextRect(TextRect src) {
        this(src.rect, src.orientation);
        origin.set(src.origin.x, src.origin.y);
    }

    public List<Point> getPoints() { return points; }
    public Rect getRect() { return rect; }
    public Point getOrigin() { return origin; }
    public int getOrientation() { return orientation; }
}
