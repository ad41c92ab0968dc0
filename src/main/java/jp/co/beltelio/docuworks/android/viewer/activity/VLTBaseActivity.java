package jp.co.beltelio.docuworks.android.viewer.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * 起動モード（ランチャーからの起動かどうか）を参照できるActivityの基底クラス
 */
public abstract class VLTBaseActivity extends FragmentActivity {

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * ランチャーから起動されたかどうかを返す。
     */
    public boolean isStartFromMain(){
        // Returns false when no start mode has been stored yet.
        return getSharedPreferences("startMode", Context.MODE_PRIVATE).getBoolean("startFromMain", false);
    }

    /**
     * Hook for subclasses; MainActivity leaves it empty.
     */
    protected abstract void onAppReady();
}
