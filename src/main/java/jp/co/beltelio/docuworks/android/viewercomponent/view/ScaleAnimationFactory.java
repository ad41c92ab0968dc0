package jp.co.beltelio.docuworks.android.viewercomponent.view;

import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

/**
 * スケールアニメーションを作成するファクトリクラス
 */
class ScaleAnimationFactory {

    /** アニメーション時間 */
    public static final int ANIMATION_DURATION_MS = 700;

    /**
     * スケールアニメーションを作成します。
     *
     * @param fromScale 開始時の倍率
     * @param toScale 最終的な倍率
     * @param pivotX 基点のX座標
     * @param pivotY 基点のY座標
     * @param listener アニメーションの終了を通知するリスナー
     * @return スケール用のアニメーションインスタンス
     */
    public static Animation createScaleAnimation(float fromScale, float toScale,
                float pivotX, float pivotY, Animation.AnimationListener listener) {
        Animation result;
        result = new ZoomAnimation(fromScale, toScale, pivotX, pivotY);
        // Both flags keep the final scale applied after the animation ends, until the animation is
        // cleared, as in refresh.
        result.setFillAfter(true);
        result.setFillEnabled(true);
        result.setDuration(ANIMATION_DURATION_MS);
        // Starts fast and slows toward toScale over 700 ms.
        result.setInterpolator(new DecelerateInterpolator());
        result.setAnimationListener(listener);
        return result;
    }
}
