package jp.co.beltelio.docuworks.android.viewercomponent.view;

import android.app.Activity;
import android.app.Fragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.co.beltelio.docuworks.android.viewercomponent.listener.NotifyListener;

/**
 * This class provides display of a document.
 */
public final class ViewerFragment extends Fragment implements ViewHost {
	/**
	 * Created in onCreate and set to null in onDestroy. The other lifecycle methods use it without
	 * a null check.
	 */
	private DWViewer viewer;

	private NotifyListener lifecycleListener;

	private SimpleCallback destroyFragmentListener;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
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
		// This reads the Activity, so it requires the fragment to still be attached.
		int configChanges = getActivity2().getChangingConfigurations();
		// Destroyed because of a locale or font scale change
		if ((configChanges & 4) == 4
				|| (configChanges & 0x40000000) == 0x40000000) {
			// For any other configuration change, or none, the listeners are kept.
			viewer.clearListeners();
		}
		// Call the callback.
		if (lifecycleListener != null) {
			// Each callback runs on its own new thread, so onDestroy does not wait for it and it
			// may run before or after destroy below.
			new Thread() {
				@Override
				public void run() {
					lifecycleListener.onNotify();
				}
			}.start();
		}
		if(destroyFragmentListener != null) {
			new Thread() {
				@Override
				public void run() {
					destroyFragmentListener.onComplete();
				}
			}.start();
		}
		viewer.destroy();
		// From here on, getViewer returns null.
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

	/**
	 * Gets system instance.
	 * @return A DWViewer instance.
	 */
	DWViewer getViewer() {
		return viewer;
	}

	/**
	 * Sets LifecycleListener.
	 *
	 * @param lifecycleCallbackListener
	 *            The callback that is called on a separate thread
	 *            when ViewerFragment is destroyed.
	 */
	public void setLifecycleListener(
			NotifyListener lifecycleCallbackListener) {
		this.lifecycleListener = lifecycleCallbackListener;
	}

	/**
	 * Sets the listener for destroy Fragment call back.
	 * @param destroyFragmentCallbackListener the callback called on a separate thread when the fragment is destroyed.
	 */
	void setDestroyFragmentCallbackListener(
			SimpleCallback destroyFragmentCallbackListener) {
		this.destroyFragmentListener = destroyFragmentCallbackListener;
	}

	@Override
	public Activity getActivity2(){
		return getActivity();
	}

	@Override
	public View getView2(){
		return getView();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		viewer.onConfigurationChanged(newConfig);
	}
}
