/*
 * Horizontal scroll view for the thumbnail strip that reports its scroll offset to the
 * ThumbnailPopup singleton. When the strip is no wider than the screen, touches get only the
 * default handling. Otherwise each move reports the current offset, and on release a background
 * thread reads the offset every 200 ms and hands each reading to a main-thread handler until two
 * readings in a row match, so the popup follows the scroll until it settles.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * サムネイルのスクロールに関する処理。
 */
public class ThumbnailScrollView extends HorizontalScrollView {
    
    /** スクロール停止を検出するときの遅延時間msec */
    private static final int SCROLL_CHECK_DELAY_MS = 200;
    
    /** 表示を行うコントローラ */
    private ThumbnailPopup controller;
    
    /** コンテント部分(浮上ウィンドウ内のページ全体) */
    private View content;
    
    /** 前回のスクロール停止位置 [Pixel] */
    private long previousScrollX = 0;
    
    /** 現在のスクロール位置 [Pixel] */
    private long currentScrollX = 0;
    
    /**
     * Used for its window manager, so the context given to the constructor must be an Activity or
     * the cast in onTouchEvent fails.
     */
    private Context context = null;
    
    /**
     * コンストラクタ
     * 
     * @param context アクティビティのコンテキスト
     * @param attrs XMLレイアウドからのパラメータ情報
     */
    public ThumbnailScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // インスタンスの取得
        controller = ThumbnailPopup.getInstance();
        // サムネイルの取得
        content = controller.getScrollLayout();
        
        DisplayMetrics metric = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metric);
        
        // ウインドウ幅よりも、サムネイルの幅が短い場合は、スクロールしない
        if (content.getWidth() <= metric.widthPixels) {
            return super.onTouchEvent(ev);
        }
        
        // 以下、サムネイル幅がウインドウより、長い場合
        
        // イベント取得
        final int action = ev.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
        // スクロール中の処理
        case MotionEvent.ACTION_MOVE:
            // Also the baseline that the polling thread compares its first reading against after
            // release.
            previousScrollX = getScrollX();
            // Popup表示変更
            controller.onScrollPosition(previousScrollX);
            break;
            
        // スクロール終了時の処理
        case MotionEvent.ACTION_UP:
            // スクロール停止を待つハンドラ
            final Handler mHandler = new Handler() {
                // Runs on the thread that created the handler, the one handling the touch, and
                // passes on the latest offset the poller stored.
                @Override
                public void handleMessage(Message msg) {
                    // スクロール停止位置を変数に格納
                    long numOfImage = currentScrollX;
                    // 表示変更を行う
                    controller.onScrollPosition(numOfImage);
                }
            };
            
            // 別スレッドでスクロールが停止したかをチェックする
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Example: if the last move left previousScrollX at 300 and the readings are
                    // 340, 355 and 355, three messages are sent and the loop ends after the third,
                    // since 355 equals the reading before it.
                    while (true) {
                        try {
                            Thread.sleep(SCROLL_CHECK_DELAY_MS);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // 現在のスクロール位置を取得
                        currentScrollX = getScrollX();
                        // Handlerにメッセージを送信(画面の表示更新)
                        mHandler.sendEmptyMessage(0);
                        // スクロール停止を検出したらスレッドから離脱する
                        if (currentScrollX == previousScrollX) {
                            break;
                        }
                        previousScrollX = getScrollX();
                    }
                }
            }).start();
            break;
            
        default:
            break;
        }
        // The default scrolling runs in every case, so the position reports come on top of the
        // normal scroll behaviour.
        return super.onTouchEvent(ev);
    }
}
