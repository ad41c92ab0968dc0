/*
 * Base for the viewer's activities: it reads the launcher start flag that MainActivity writes to
 * preferences, detects relaunches from history, and sends layout fragment tags to the support
 * library.
 */
package jp.co.beltelio.docuworks.android.viewer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;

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
        // Reads the flag MainActivity.saveStartMode stores; false when it was never written.
        return getSharedPreferences("startMode", Context.MODE_PRIVATE).getBoolean("startFromMain", false);
    }

    /**
     * レイアウトの&lt;fragment&gt;タグをサポートライブラリのFragmentManagerに渡す
     * （フレームワークは先に自分のFragmentManagerへ渡してしまうため）。
     */
    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return "fragment".equals(name) ? onCreateView(name, context, attrs) : super.onCreateView(parent, name, context, attrs);
    }

    /**
     * 履歴から再起動された（古いIntentが再配信された）かどうかを返す。
     */
    public boolean isRelaunched() {
        // The system sets this flag when the task is reopened from recents, so the intent may be
        // an old one.
        return (getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0;
    }

    /**
     * Activityを終了する。
     */
    protected void exitActivity() {
        finish();
    }

    protected abstract void onAppReady();
}
