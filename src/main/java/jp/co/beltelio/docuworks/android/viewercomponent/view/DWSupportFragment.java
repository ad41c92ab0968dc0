/*
 * Hosts a DWViewer in a support-library Fragment. The viewer is built in onCreate, and then each
 * lifecycle callback (view creation, pause, resume, stop, state saving, configuration change and
 * destroy) is forwarded to it. As the ViewHost, the fragment gives the viewer its activity and
 * root view through getActivity2 and getView2. On destroy, each registered listener is fired on
 * its own new thread, and then the viewer is destroyed and dropped.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.view;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.co.beltelio.docuworks.android.viewercomponent.listener.NotifyListener;

/**
 * 文書ビューアーを提供し、そのライフサイクルを文書ビューアーへ伝える{@link android.support.v4.app.Fragment}。<br>
 * 破棄時には登録されたリスナへ別スレッドで通知する。
 */
public class DWSupportFragment extends Fragment implements ViewHost {
	private DWViewer viewer;
	private NotifyListener lifecycleListener;
	private SimpleCallback destroyListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The viewer is created here. Every other override dereferences it, so they depend on this
		// running first and on onDestroy() not having run yet.
		viewer = new DWViewer(this, savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return viewer.createView(inflater, container, savedInstanceState);
	}

	@Override
	public void onPause() {
		super.onPause();
		viewer.pause();
	}

	@Override
	public void onDestroy() {
		if (lifecycleListener != null) {
			// Each listener gets its own thread, so the callbacks can run at the same time as each
			// other and as viewer.destroy() below, with no ordering between them.
			new Thread() {
				@Override
				public void run() {
					lifecycleListener.onNotify();
				}
			}.start();
		}
		if (destroyListener != null) {
			new Thread() {
				@Override
				public void run() {
					destroyListener.onComplete();
				}
			}.start();
		}
		viewer.destroy();
		// From here on getViewer() returns null, and any later forwarded callback finds no viewer.
		viewer = null;
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		viewer.resume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		viewer.saveInstanceState(outState);
	}

	@Override
	public void onStop() {
		super.onStop();
		viewer.stop();
	}

	DWViewer getViewer() {
		return viewer;
	}

	/**
	 * 入力されたリスナをライフサイクルに登録する。
	 */
	public void setLifecycleCallbackListener(NotifyListener listener) {
		lifecycleListener = listener;
	}

	/**
	 * 入力されたリスナをライフサイクルに登録する。
	 */
	void setDestroyFragmentCallbackListener(SimpleCallback listener) {
		destroyListener = listener;
	}

	/**
	 * These are the ViewHost accessors. DWUiSettings opens its preferences through getActivity2(),
	 * so it works only while getActivity() is non-null.
	 */
	@Override
	public Activity getActivity2() {
		return getActivity();
	}

	@Override
	public View getView2() {
		return getView();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		viewer.onConfigurationChanged(newConfig);
	}
}
