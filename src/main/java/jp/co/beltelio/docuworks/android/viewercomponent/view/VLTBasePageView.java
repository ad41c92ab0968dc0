/*
 * Base view that shows a page through a PageLayout and holds the pending zoom, origin offsets and
 * matrix that subclasses set before calling refresh. applyTransform pushes these into the page,
 * recomputes the scroll ranges, calls onTransformApplied and resets the pending state. The scroll
 * ranges bound both scrollBy and ScrollRunner, which drives flings and timed scrolls by reposting
 * itself each frame. While the animating flag that the runner sets is true, a new fling or scroll
 * does nothing.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Scroller;

import jp.co.beltelio.docuworks.android.viewercomponent.exception.JNIException;

/**
 * ページの表示に関して主要な処理を行うクラスです。
 */
class VLTBasePageView extends View {

    /** スクローラの移動時間 */
    protected static final int SCROLL_DURATION_MS = 500;

    /** アニメーション実行中を表す */
    protected boolean animating = false;

    /** 表示対象のページ */
    protected PageLayout page = null;

    /** 拡大・縮小を行う場合の倍率 */
    protected float pendingScale = 1.0f;

    /** 表示の原点位置のX座標 */
    protected float offsetX = 0.0f;

    /** 表示の原点位置のY座標 */
    protected float offsetY = 0.0f;

    /** 表示変更を行うための行列 */
    protected Matrix transformMatrix = new Matrix();

    /** スクロールの横方向の範囲 */
    protected int scrollRangeX = 0;

    /** スクロールの縦方向の範囲 */
    protected int scrollRangeY = 0;

    /**
     * コンストラクタ
     *
     * @param context アプリケーションコンテキスト
     * @param attrs XMLレイアウドからのパラメータ情報
     */
    public VLTBasePageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // API 11以上では、ソフトウェアによるレンダリングを行う。
        if (Integer.valueOf(Build.VERSION.SDK) >= 11) {
            // setLayerType exists only from API 11, so older versions skip it.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    /*
     * (non-Javadoc)
     * @see android.view.View#onDetachedFromWindow()
     */
    @Override
    protected void onDetachedFromWindow() {
        clearAnimation();
        super.onDetachedFromWindow();
    }

    /**
     * 2点の中点を取得します。
     *
     * @param a 1点目
     * @param b 2点目
     * @return 中点
     */
    protected PointF midpoint(PointF a, PointF b) {
        // Same as the average: for a=(2,8) and b=(6,4), x is 4/2+2=4 and y is 4/2+4=6.
        return new PointF(Math.abs(a.x - b.x) / 2 + Math.min(a.x, b.x), Math.abs(a.y - b.y) / 2 + Math.min(a.y, b.y));
    }

    /*
     * (non-Javadoc)
     * @see android.view.View#computeHorizontalScrollRange()
     */
    @Override
    protected int computeHorizontalScrollRange() {
        int result = 0;
        if (page != null) {
            try {
                // 余白として10を加える。
                scrollRangeX = (int) this.page.getCurrentPageWidth() + 10;
                result = scrollRangeX;
            } catch (JNIException e) {
                Log.e("JNIException", e.getMessage()); // JNI例外ログ
            }
        }
        return result;
    }

    /*
     * (non-Javadoc)
     * @see android.view.View#computeVerticalScrollRange()
     */
    @Override
    protected int computeVerticalScrollRange() {
        int result = 0;
        if (page != null) {
            try {
                // 余白として10を加える。
                scrollRangeY = (int) this.page.getCurrentPageHeight() + 10;
                result = scrollRangeY;
            } catch (JNIException e) {
                Log.e("JNIException", e.getMessage());// JNI例外ログ
            }
        }
        return result;
    }

    /*
     * (non-Javadoc)
     * @see android.view.View#scrollBy(int, int)
     */
    @Override
    public void scrollBy(int dx, int dy) {
        int deltaX = dx;
        int deltaY = dy;

        // Example: range 800, page width 500, scroll 250, dx 100 gives dx 50, stopping at 300. The
        // lower clamp runs second, so a range smaller than the page keeps the offset at 0, as does
        // a range still 0 before any computation.
        if (this.getScrollX() + deltaX > scrollRangeX - this.page.getWidth()) {
            deltaX = scrollRangeX - this.page.getWidth() - this.getScrollX();
        }

        if (this.getScrollX() + deltaX < 0) {
            deltaX = 0 - this.getScrollX();
        }

        if (this.getScrollY() + deltaY > scrollRangeY - this.page.getHeight()) {
            deltaY = scrollRangeY - this.page.getHeight() - this.getScrollY();
        }

        if (this.getScrollY() + deltaY < 0) {
            deltaY = 0 - this.getScrollY();
        }
        
        // The same clamped delta goes to both the page and the view.
        this.page.scrollBy(deltaX, deltaY);
        super.scrollBy(deltaX, deltaY);
    }

    /**
     * 表示変更を実際に描画のタイミングに合わせて行います。
     */
    public void refresh() {
        // A JNI failure is only logged; pendingScale and the matrix are then not reset, so the
        // next refresh applies them again.
        this.clearAnimation();
        try {
            applyTransform();
        } catch (JNIException e) {
            Log.e("JNIException", e.getMessage()); // JNI例外ログ
        }
    }

    /**
     * 変更された表示状態を表示に反映します。
     *
     * @throws JNIException JNIレイヤで問題が発生した時に発生します。
     */
    protected void applyTransform() throws JNIException {

        // オーバーライド先で処理を変更する場合があります。
        // 拡大・縮小の状態を反映する
        this.page.applyDpi(this.page.getCurrentDpi() * this.pendingScale);

        // 表示開始地点に対して行列の適用を行う
        PointF currStartPoint = new PointF(this.page.getStartPoint().x - offsetX,
                    this.page.getStartPoint().y - offsetY);
        // The start point is offset and then mapped through transformMatrix, while the origin
        // below is only offset and scaled: origin (100, 40), offsets (20, 0) and pendingScale 2
        // give (160, 80).
        PointF startPoint = this.page.mapPoint(this.transformMatrix, currStartPoint);

        // 元の起点をズームから求める。
        PointF pageOrigin = new PointF((this.page.getPageOrigin().x - offsetX) * this.pendingScale,
                    (this.page.getPageOrigin().y - offsetY) * this.pendingScale);

        // 反映する。
        this.page.setStartPoint(startPoint.x, startPoint.y);
        this.page.setPageOrigin(pageOrigin.x, pageOrigin.y);

        // Recomputed after the resolution change so the scrollBy and fling bounds match the new
        // page size.
        computeHorizontalScrollRange();
        computeVerticalScrollRange();

        onTransformApplied();

        // 行列は再利用のためにリセットしておく
        this.transformMatrix.reset();

        // Resetting makes each pending change apply once; a later refresh multiplies the
        // resolution by 1.
        this.pendingScale = 1.0f;

        this.animating = false;

        // 再描画
        this.postInvalidate();
    }

    /**
     * 表示状態の変更を行った後に呼び出されます。
     * View の再描画のためにオーバーライドすることも可能です。
     */
    public void onTransformApplied() {
    }

    /**
     * 表示しているページの情報を取得します。
     *
     * @return 表示ページ
     */
    public PageLayout getPage() {
        return this.page;
    }

    /**
     * アニメーションなどの行列指定によるページの移動を実行するかを取得します。
     *
     * @return 実行する場合はtrueを返します。そうでない場合はfalseを返します。
     */
    public boolean isAnimating() {
        return this.animating;
    }

    /**
     * アニメーションを開始します。
     */
    protected void beginAnimation() {
        // Set by ScrollRunner when it posts itself; while true, fling and startScroll do nothing.
        this.animating = true;
    }

    /**
     * アニメーションを終了します。
     */
    protected void endAnimation() {
        this.animating = false;
    }

    /**
     * ビューをリセットします
     */
    protected void onViewReset() {
    }

    /**
     * 指定された時間を掛けて上下左右に移動させる機能を持ちます。 ページの範囲を超えた時点で終了します。
     */
    protected class ScrollRunner implements Runnable {

        private final Scroller scroller;

        public ScrollRunner() {
            this.scroller = new Scroller(getContext());
        }

        // 強制停止させる
        public void forceStop(boolean scrollFinished) {
            this.scroller.forceFinished(scrollFinished);
        }

        private void cancelCallbacks() {
            // Removes this runner from the view's queue so an earlier scroll does not keep running
            // alongside the new one.
            VLTBasePageView.this.removeCallbacks(this);
        }

        /**
         * フリック処理を実行します。
         * 
         * @param velocityX フリックした時の速度(x軸)
         * @param velocityY フリックした時の速度(y軸)
         * @throws JNIException JNIの実行にエラーが発生した場合
         */
        public void fling(float velocityX, float velocityY) throws JNIException {
            if (VLTBasePageView.this.animating == false) {
                this.cancelCallbacks();

                final int minX = 0;
                // Bounds match the scrollBy clamps, 0 to range minus page size; velocities are
                // negated because the scroll offset moves against the finger.
                final int maxX = VLTBasePageView.this.scrollRangeX
                    - VLTBasePageView.this.getPage().getWidth();
                final int minY = 0;
                final int maxY = VLTBasePageView.this.scrollRangeY
                    - VLTBasePageView.this.getPage().getHeight();

                // 引数の範囲内でスクロールさせる
                this.scroller.fling(VLTBasePageView.this.getScrollX(),
                                                VLTBasePageView.this.getScrollY(),
                                                (-1) * (int) velocityX, (-1) * (int) velocityY, minX, 
                                                maxX, minY, maxY);

                // 開始
                VLTBasePageView.this.post(this);
                VLTBasePageView.this.beginAnimation();
            }
        }

        /**
         * 指定された距離のスクロールを開始します。
         *
         * @param startX 開始位置(x軸)
         * @param startY 開始位置(y軸)
         * @param dx 移動量(x軸)
         * @param dy 移動量(y軸)
         */
        public void startScroll(int startX,
                                int startY, int dx, int dy) {
            if (VLTBasePageView.this.animating == false) {
                this.cancelCallbacks();
                // The scroller only computes positions over 500 ms; run applies them frame by
                // frame.
                this.scroller.startScroll(startX, startY, dx, dy, 
                                            SCROLL_DURATION_MS);
                // 開始
                VLTBasePageView.this.post(this);
                VLTBasePageView.this.beginAnimation();
            }
        }

        /**
         * スクロールが行われているかを取得します。
         * 
         * @return スクロールが実行中の場合はtrueを返します。そうでない場合はfalseを返します。
         */
        public boolean isScrolling() {
            // Follows the scroller, not animating: after forceStop(true) this is false, and the
            // next run clears animating.
            return !this.scroller.isFinished();
        }

        // スクロール処理を行います。
        @Override
        public void run() {
            
            // 幅優先の場合は処理を行わない。
            if (VLTBasePageView.this.getPage().isFitWidth() == true ||
            		VLTBasePageView.this.getPage().isAtAnnoFit() == true) {
                // When isFitWidth or isAtAnnoFit is true, the runner stops at once without moving
                // the view.
                VLTBasePageView.this.endAnimation();
                return;
            }
            
            // -------------------------------------------
            // スクロールが終了を迎えたかを確認します。
            // -------------------------------------------
            if (this.scroller.computeScrollOffset() == false) {
                // computeScrollOffset advances the scroller to the current time and returns false
                // once it has finished.
                VLTBasePageView.this.endAnimation();
                return;
            }

            // スクロールに合わせて描画します。
            final int dx = this.scroller.getCurrX() - VLTBasePageView.this.getScrollX();
            final int dy = this.scroller.getCurrY() - VLTBasePageView.this.getScrollY();
            VLTBasePageView.this.scrollBy(dx, dy);
            VLTBasePageView.this.postInvalidate();
            // 次のフレームを処理します。
            VLTBasePageView.this.post(this);
        }
    }

}
