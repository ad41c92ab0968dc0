package jp.co.beltelio.docuworks.android.viewercomponent.view;

import android.graphics.PointF;
import android.graphics.RectF;

/**
 * This class contains helper functions related to zooming (including scrolling
 * during zooming) of the document view.
 */
final class ZoomGeometry {
    /**
     * Holds only static helpers and is never instantiated.
     */
    private ZoomGeometry() {
    }

    /**
     * Converts the given point on the screen to the one on the document,
     * based on the coordinates of the document point drawn at the origin of
     * the screen. I.e. gets the document coordinates corresponding to the
     * given screen point.
     * @param screenPoint The point on the screen to be converted.
     * @param documentPointOnScreenOrigin The coordinates of the document
     *        point drawn at the origin of the screen.
     * @return The converted point.
     */
    public static PointF add(PointF screenPoint, PointF documentPointOnScreenOrigin) {
        // Adds the two points component-wise. For example, with document point (100, 50) drawn at
        // the screen origin, screen point (20, 30) maps to document point (120, 80).
        return new PointF(
                (float) documentPointOnScreenOrigin.x + screenPoint.x,
                (float) documentPointOnScreenOrigin.y + screenPoint.y
        );
    }

    /**
     * Scales the given document point.
     * If the given point is pivot, the method intuitively gets
     * coordinates of the stationary point during the scaling.
     * @param documentPointWithStartScaleFactor A point to be scaled.
     * @param startScaleFactor The current scale factor.
     * @param endScaleFactor The target scale factor.
     * @return The scaled point.
     */
    public static PointF scale(PointF documentPointWithStartScaleFactor, float startScaleFactor, float endScaleFactor) {
        // Multiplies by endScaleFactor / startScaleFactor, so startScaleFactor must not be zero.
        // For example, (200, 100) scaled from 1.0 to 2.0 gives (400, 200).
        return new PointF(
                documentPointWithStartScaleFactor.x * endScaleFactor / startScaleFactor,
                documentPointWithStartScaleFactor.y * endScaleFactor / startScaleFactor
        );
    }

    /**
     * Clamps the given point so that a screen centered on it stays within the document.
     * If one dimension of the document is less than or equal to the corresponding
     * dimension of the screen, the point is moved to the center of the document
     * in that dimension.
     * Otherwise, the point is kept at least half of the screen dimension (minus a
     * small margin) away from both edges of the document in that dimension.
     * @note This function does NOT scroll the document region. "the given point" is scrolled.
     * @param documentPoint The point to be scrolled.
     * @param documentRect The region of the document.
     * @param screenRect The region of the screen.
     * @return The scrolled point.
     */
    public static PointF clampToScreen(PointF documentPoint, RectF documentRect, RectF screenRect) {
        // A zero difference leaves the point unchanged in that dimension.
        float diffDocumentLeft = 0;
        float diffDocumentTop = 0;
        // When the document fits across the screen, the point goes to the document's horizontal
        // center.
        if (documentRect.width() <= screenRect.width()) {
            diffDocumentLeft = documentRect.centerX() - documentPoint.x;
        } else {
            // Edges are taken as 0 and width(), so documentPoint must be measured from the
            // document's top-left corner. The limit is half the screen width minus 5. For example,
            // with a screen 400 wide the limit is 195. With a document 1000 wide, x = 900 is only
            // 100 from the right edge, so it moves by -95 to 805.
            if (documentRect.width() - documentPoint.x <
                    screenRect.width() / 2 - 5.0f) {
                diffDocumentLeft = documentRect.width() - documentPoint.x -
                        (screenRect.width() / 2 - 5.0f);
            }
            // Continuing that example, x = 100 moves by +95 to 195. Here the document is wider
            // than the screen, so the point can't be too close to both edges at once, and the
            // order of the two checks doesn't matter.
            if (documentPoint.x < screenRect.width() / 2 - 5.0f) {
                diffDocumentLeft = screenRect.width() / 2 - 5.0f - documentPoint.x;
            }
        }
        // Same rules as the horizontal case, applied to height and y.
        if (documentRect.height() <= screenRect.height()) {
            diffDocumentTop = documentRect.centerY() - documentPoint.y;
        } else {
            if (documentRect.height() - documentPoint.y <
                    screenRect.height() / 2 - 5.0f) {
                diffDocumentTop = documentRect.height() - documentPoint.y -
                        (screenRect.height() / 2 - 5.0f);
            }
            if (documentPoint.y < screenRect.height() / 2 - 5.0f) {
                diffDocumentTop = screenRect.height() / 2 - 5.0f - documentPoint.y;
            }
        }
        return new PointF(
                (float) (documentPoint.x + diffDocumentLeft),
                (float) (documentPoint.y + diffDocumentTop)
        );
    }

    /**
     * Scrolls the given point using the given focus point (based on the screen),
     * and keeps the focus point on the screen after scaling.
     * @param focusPoint The focus point (based on the screen).
     * @param documentPointOnScreenOrigin The coordinates of the document point
     *        drawn at the origin of the screen.
     * @param startScaleFactor The current scale factor.
     * @param endScaleFactor The target scale factor.
     * @param documentRect The region of the document at the current scale factor
     *        (NOT the scaled document region).
     * @param screenRect The region of the screen.
     * @return The scrolled point.
     */
    public static PointF zoomKeepingFocus(PointF focusPoint, PointF documentPointOnScreenOrigin, float startScaleFactor, float endScaleFactor, RectF documentRect, RectF screenRect) {
        // Converts the focus to document coordinates and then to the target scale. Clamping and
        // centering are done at that scale.
        PointF documentPoint = ZoomGeometry.add(focusPoint, documentPointOnScreenOrigin);
        PointF targetDocumentPoint = ZoomGeometry.scale(documentPoint, startScaleFactor, endScaleFactor);

        // this rect has width and height of the document scaled to the target zoom-level.
        // it will be used to adjust the position of the document so that it will
        // be in the center when it is smaller than the screen rect.
        RectF targetDocumentRect = new RectF(
                0, 0,
                documentRect.width() * (float) (endScaleFactor / startScaleFactor),
                documentRect.height() * (float) (endScaleFactor / startScaleFactor)
        );
        // Clamps against the document size at the target scale, which always starts at (0, 0), so
        // the edge checks in clampToScreen line up.
        PointF newTargetDocumentPoint = ZoomGeometry.clampToScreen(targetDocumentPoint, targetDocumentRect, screenRect);
        // This is the correction clampToScreen applied, still in target-scale units.
        float diffTargetDocumentLeft = newTargetDocumentPoint.x - targetDocumentPoint.x;
        float diffTargetDocumentTop = newTargetDocumentPoint.y - targetDocumentPoint.y;

        // calculates scroll amount for the zoom target.
        // The scroll amount = (the amount of difference on the target zoom level)
        // * (the current zoom level / the target zoom level).
        return new PointF(
                focusPoint.x + (float)startScaleFactor / (float)endScaleFactor * diffTargetDocumentLeft,
                focusPoint.y + (float)startScaleFactor / (float)endScaleFactor * diffTargetDocumentTop
        );
    }

    /**
     * Scrolls the given point so that the center of the page in focus
     * will be drawn at the center of the screen.
     * @param focusPoint The focus point (based on the screen).
     * @param documentPointOnScreenOrigin The coordinates of the document point
     *        drawn at the origin of the screen.
     * @param documentPointOnScreenCenterForPageFit The point of the document
     *        to be drawn at the center of the screen fitted to the page.
     * @param startScaleFactor The current scale factor.
     * @param endScaleFactor The target scale factor.
     * @return The scrolled point.
     */
    public static PointF zoomToPageCenter(PointF focusPoint, PointF documentPointOnScreenOrigin, PointF documentPointOnScreenCenterForPageFit, float startScaleFactor, float endScaleFactor) {
        // Both the scaled focus point and the page-fit center are at the target scale, so their
        // difference is taken at that scale.
        PointF documentPoint = ZoomGeometry.add(focusPoint, documentPointOnScreenOrigin);
        PointF targetDocumentPoint = ZoomGeometry.scale(documentPoint, startScaleFactor, endScaleFactor);

        float diffTargetDocumentLeft = documentPointOnScreenCenterForPageFit.x - targetDocumentPoint.x;
        float diffTargetDocumentTop = documentPointOnScreenCenterForPageFit.y - targetDocumentPoint.y;

        // calculates scroll amount for the zoom target.
        // The scroll amount = (the amount of difference on the target zoom level)
        // * (the current zoom level / the target zoom level).
        return new PointF(
                focusPoint.x + (float)startScaleFactor / (float)endScaleFactor * diffTargetDocumentLeft,
                focusPoint.y + (float)startScaleFactor / (float)endScaleFactor * diffTargetDocumentTop
        );
    }

    /**
     * Gets zoom pivot point.
     * A position of this point is not changed during scaling.
     * @param focusPoint The focus point.
     * @param screenRect The region of the screen.
     * @param startScaleFactor The current scale factor.
     * @param endScaleFactor The target scale factor.
     * @return The zoom pivot point.
     */
    public static PointF computePivot(PointF focusPoint, RectF screenRect, float startScaleFactor, float endScaleFactor) {
        // With r = endScaleFactor / startScaleFactor, the pivot is P = f + (f - c) / (r - 1),
        // where c is the screen center. Scaling by r about P moves the focus f to c. For example,
        // with f = 300, c = 200 and r = 2, P = 400, and 400 + 2 * (300 - 400) = 200.
        float x;
        // When the factors are nearly equal, r - 1 is close to zero and the division would blow
        // up. In that case the divisor is taken as 1.
        if (NumberUtils.isNearlyEqual((float)startScaleFactor, (float)endScaleFactor)) {
            x = focusPoint.x + (focusPoint.x - (float)screenRect.centerX());
        } else {
            x = focusPoint.x + ((focusPoint.x - (float)screenRect.centerX()) / (endScaleFactor / startScaleFactor - (float)1));
        }

        // Same formula applied to the vertical axis.
        float y;
        if (NumberUtils.isNearlyEqual((float)startScaleFactor, (float)endScaleFactor)) {
            y = focusPoint.y + (focusPoint.y - (float)screenRect.centerY());
        } else {
            y = focusPoint.y + ((focusPoint.y - (float)screenRect.centerY()) / (endScaleFactor / startScaleFactor - (float)1));
        }

        return new PointF(x, y);
    }
}
