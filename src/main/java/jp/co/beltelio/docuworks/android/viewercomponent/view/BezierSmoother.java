/*
 * Evaluates a Bezier curve by de Casteljau's method, turning the control points into four integer
 * points at t = 0.25, 0.5, 0.75 and 1.0, returned in that order.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.view;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * 制御点からベジェ曲線上の点を求める
 */
class BezierSmoother {

	public BezierSmoother() {
		super();
	}
	
	private static final float maxT = 1.0f;
	private static final float stepT = 0.25f;
	private static final float initialStep = 0.25f;
	
	/* de Casteljau 法で t = 0.25, 0.5, 0.75, 1.0 の点を求める */
	public List<Point> computeBezierPoints(Point[] points) {
		
		List<Point> bezierPoint = new ArrayList<Point>();
		
		int length = points.length - 1;
		float step = initialStep;
		Point[] pointArray;
		
		bezierPoint.clear();
		pointArray = new Point[points.length];
		
		// 0.25 is exact in binary, so step takes exactly four values. Each pass recopies the
		// control points because the levels overwrite pointArray in place, truncating to int at
		// each level; for example, (0,0),(100,0) at t = 0.25 gives x = 25. An empty array throws
		// at pointArray[0].
		for (step = initialStep; step <= maxT; step += stepT) {
			int index;
			for (index = 0; index <= length; ++index) {
				pointArray[index] = new Point( points[index].x, points[index].y );
			}
			for (int j = 1; j <= length; ++j) {
				for (index = 0; index <= length - j; ++index) {
					pointArray[index].x = (int) (pointArray[index].x *(maxT - step) + pointArray[index + 1].x *step);
					pointArray[index].y = (int) (pointArray[index].y *(maxT - step) + pointArray[index + 1].y *step);
			    }
			}
			bezierPoint.add(pointArray[0]);
		}
		return bezierPoint;
	}
}
