package jp.co.beltelio.docuworks.android.viewer.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * 設定画面。{@link SettingsFragment} を表示する Activity クラス
 */
public class SettingActivity extends Activity {

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 再生成時はFragmentManagerが復元する
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment()).commit();
        }
    }
}
