/*
 * Shows the app information screen from the about layout in a window without a title.
 */
package jp.co.beltelio.docuworks.android.viewer.activity;

import android.os.Bundle;
import android.view.Window;

import jp.co.beltelio.docuworks.android.viewer.R;

/**
 * アプリ情報を表示する Activity クラス
 *
 * @notPublic
 */
public class AboutActivity extends VLTBaseActivity {

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //タイトルなしウィンドウに設定
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Must follow requestWindowFeature, because Android rejects window features once content
        // is set.
        setContentView(R.layout.about);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onResume() {
        // Closes the screen when isStartFromMain() is false, but still calls super.onResume, which
        // Android requires.
        if (!isStartFromMain()) {
            finish();
        }
        super.onResume();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onAppReady() {
        // 何もしない。
    }
}
