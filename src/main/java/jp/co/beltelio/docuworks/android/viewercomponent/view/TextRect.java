package jp.co.beltelio.docuworks.android.viewercomponent.view;

import android.graphics.Point;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/**
 * One box of text in 1/100 mm: the unrotated box, the axis it turns about, its orientation in
 * tenths of a degree (clockwise), and its four corners on the page, clockwise from the top left in
 * text direction.
 */
class TextRect {
    private final List<Point> points = new ArrayList<Point>();
    private final Rect rect = new Rect();
    private final Point origin = new Point();
    private final int orientation;

    TextRect(Rect box, Point axis, int orientation) {
        rect.set(box);
        origin.set(axis.x, axis.y);
        this.orientation = orientation;
        double a = Math.toRadians(orientation / 10.0);
        int[][] corners = {{box.left, box.top}, {box.right, box.top}, {box.right, box.bottom}, {box.left, box.bottom}};
        for (int[] c : corners) {
            double dx = c[0] - axis.x;
            double dy = c[1] - axis.y;
            points.add(new Point((int) Math.round(axis.x + dx * Math.cos(a) - dy * Math.sin(a)),
                    (int) Math.round(axis.y + dx * Math.sin(a) + dy * Math.cos(a))));
        }
    }

    TextRect(TextRect src) {
        this(src.rect, src.origin, src.orientation);
    }

    public List<Point> getPoints() { return points; }
    public Rect getRect() { return rect; }
    public Point getOrigin() { return origin; }
    public int getOrientation() { return orientation; }
}
