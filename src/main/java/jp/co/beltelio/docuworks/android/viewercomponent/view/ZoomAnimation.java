/*
 * Animates a uniform zoom by computing the interpolated scale itself and keeping it in its own
 * matrix and currentScaleX. applyTransformation does not call the ScaleAnimation version, so the
 * Transformation is not scaled. Callers read getMatrix or getCurrentScaleX while the animation
 * runs.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.view;

import android.graphics.Matrix;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;

class ZoomAnimation extends ScaleAnimation {
    // 目標拡大率に丸める閾値
    private static final float SCALE_EPSILON = 0.01f;

    private float fromScaleX;
    private float fromScaleY;
    private float toScaleX;
    private float toScaleY;
    private float pivotX;
    private float pivotY;
    
    // アニメーションで適用されるMatrix
    private Matrix matrix = new Matrix();
    private float currentScaleX;
    
    public ZoomAnimation(float fromScaleXY, float toScaleXY, float pivotXValue, float pivotYValue) {
        super(fromScaleXY, toScaleXY, fromScaleXY, toScaleXY, pivotXValue, pivotYValue);
        this.fromScaleX = fromScaleXY;
        this.toScaleX = toScaleXY;
        this.fromScaleY = fromScaleXY;
        this.toScaleY = toScaleXY;
        this.pivotX = pivotXValue;
        this.pivotY = pivotYValue;
        this.matrix.reset();
    }
    
    public float getFromScaleX() {
        return fromScaleX;
    }
    
    public float getToScaleX() {
        return toScaleX;
    }
    
    public Matrix getMatrix() {
        return matrix;
    }
    
    public float getCurrentScaleX() {
        return currentScaleX;
    }

    /** {@inheritDoc} */
    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        float sx = 1.0f;
        float sy = 1.0f;

        if ((fromScaleX != 1.0f) || (toScaleX != 1.0f)) {
            sx = fromScaleX + ((toScaleX - fromScaleX) * interpolatedTime);
        }
        if ((fromScaleY != 1.0f) || (toScaleY != 1.0f)) {
            sy = fromScaleY + ((toScaleY - fromScaleY) * interpolatedTime);
        }
        
        // 補間の閾値を設定
        if (Math.abs(toScaleX - sx) < SCALE_EPSILON) {
            // Example: from 1.0 to 2.0 at interpolated time 0.996 gives 1.996, within 0.01 of the
            // target, so it becomes exactly 2.0.
            sx = toScaleX;
        }
        if (Math.abs(toScaleY - sy) < SCALE_EPSILON) {
            sy = toScaleY;
        }
        
        currentScaleX = sx;

        matrix.set(t.getMatrix());
        // setScale replaces the whole matrix, so the result is a scale about the absolute pivot
        // alone, not combined with what was copied from t.
        matrix.setScale(sx, sy, pivotX, pivotY);
    }
}
