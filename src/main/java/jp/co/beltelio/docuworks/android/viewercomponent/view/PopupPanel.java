package jp.co.beltelio.docuworks.android.viewercomponent.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

/**
 * ポップアップパネルです。
 *
 */
public class PopupPanel {

    /** オフセット。 */
    private static final int OFFSET_DP = 17;

    /** マージン。 */
    private static final int MARGIN_DP = 30;

    /** ポップアップ領域 */
    private Rect bounds;

    /** ポップアップウィンドウ */
    private PopupWindow popupWindow;
    /** コンテキスト */
    private Context context;

    /**
     * メトリックス
     */
    private DisplayMetrics displayMetrics;

    /**
     * コンストラクタ
     * @param contentView ポップアップ表示するView
     * @param width 幅
     * @param height 高さ
     * @param bounds ポップアップ表示領域
     * @param focusable フォーカス可能か
     */
    public PopupPanel(View contentView, int width, int height, Rect bounds, boolean focusable) {
        // The caller's Rect is copied, so later changes to it do not move this panel; a null
        // bounds leaves an empty Rect.
        this.bounds = new Rect();
        if (null != bounds) {
            this.bounds.set(bounds);
        }
        // With a null contentView, context, metrics and popupWindow all stay null; only isShowing
        // and dismiss check for that.
        if (null != contentView) {

            this.context = contentView.getContext();
            this.displayMetrics = context.getResources().getDisplayMetrics();
            this.popupWindow = new PopupWindow(contentView, width, height, focusable);
        }

    }

    /**
     * コンストラクタ
     * @param contentView ポップアップ表示するView
     * @param width 幅
     * @param height 高さ
     * @param bounds ポップアップ表示領域
     */
    public PopupPanel(View contentView, int width, int height, Rect bounds) {
        this(contentView, width, height, bounds, false);
    }

    /**
     * ポップアップウィンドウが表示されているかを取得する。
     * @return ポップアップウィンドウが表示している状態なら<code>true</code>、そうでなければ<code>false</code>
     */
    public boolean isShowing() {
        // A panel built without a content view reports not showing.
        if (null != popupWindow) {
            return popupWindow.isShowing();
        }

        return false;
    }

    /**
     * ポップアップを消去します。
     */
    public void dismiss() {
        if (null != popupWindow) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    }

    /**
     * ポップアップを表示します。
     * @param parent 親View
     * @param offset オフセット
     */
    public void show(View parent, int offset) {
        // A second call while the popup is already up does nothing, so the position cannot be
        // changed this way.
        if (!popupWindow.isShowing()) {
            // アンカーをポップアップの下部中央に持ってくる。
            popupWindow.showAtLocation(parent, Gravity.CENTER | Gravity.BOTTOM, 0,
                    (int) (offset + (OFFSET_DP * displayMetrics.density)));

        }
    }

    /**
     * ポップアップが消えた際のリスナーを設定します。
     * @param listener リスナー
     */
    public void setOnDismissListener(final PopupWindow.OnDismissListener listener) {
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                listener.onDismiss();
            }
        });
    }

    /**
     * Popup Windowの背景を設定します。
     * @param drawable 背景
     */
    public void setBackgroundDrawable(Drawable drawable) {
        popupWindow.setBackgroundDrawable(drawable);
    }

    /**
     * Popup Windowの領域変更を通知します。
     */
    public void update() {
        popupWindow.update();
    }

    /**
     * ポップアップ幅を取得します。
     *
     * @return ポップアップ幅
     */
    public int getWidth() {
        return popupWindow.getWidth();
    }

}
