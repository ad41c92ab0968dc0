/*
 * Builds the settings screen from an XML preference resource, fills the sort, history and memory
 * choices from the default shared preferences, and links clicks to actions on the display-settings
 * object taken from ViewerHolder. onCreate does all setup, and its last step registers the
 * fragment as a shared-preference listener so later sort changes refresh their summaries;
 * onDestroy removes that registration. Clearing history or suggestions goes through a confirm
 * dialog, and only its OK button acts. The purchase-history entry is looked up and wired only when
 * Constants.BIZ_EDITION_FLAG is not 1. onResume closes the host activity unless a separate
 * "startMode" preference file says it was started from the main screen.
 */
package jp.co.beltelio.docuworks.android.viewer.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import jp.co.beltelio.docuworks.android.viewer.R;
import jp.co.beltelio.docuworks.android.viewer.data.HistoryRecord;
import jp.co.beltelio.docuworks.android.viewer.data.PreferenceKeys;
import jp.co.beltelio.docuworks.android.viewer.purchase.inappbilling.google.GoogleMarketActivity;
import jp.co.beltelio.docuworks.android.viewer.util.Constants;
import jp.co.beltelio.docuworks.android.viewer.util.ViewerHolder;
import jp.co.beltelio.docuworks.android.viewercomponent.view.ViewerDatabaseManager;

/**
 * <p>
 * 設定機能のAPIです。
 * </p>
 */
public class SettingsFragment extends PreferenceFragment implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Kept as fields so that onSharedPreferenceChanged can rewrite their summaries after onCreate
	 * has run.
	 */
	private ListPreference sortFieldPreference;
	private ListPreference sortOrderPreference;
	private CheckBoxPreference rememberPreference;
	/**
	 * Stays null when BIZ_EDITION_FLAG is 1; each use is guarded by the same check.
	 */
	private Preference purchaseHistoryPreference;
	/**
	 * Display-settings object from ViewerHolder; the remember toggle and both delete dialogs push
	 * their changes into it as well as the preference store.
	 */
	private ViewerDatabaseManager viewer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fetched before any listener is created, since the click handlers below read this field.
		viewer = ViewerHolder.getViewer().getDisplaySettings();
		addPreferencesFromResource(R.xml.setting);

		SharedPreferences pre = PreferenceManager
				.getDefaultSharedPreferences(this.getActivity());

		// 操作履歴を保持するようにの取得
		rememberPreference = (CheckBoxPreference) getPreferenceManager()
				.findPreference(PreferenceKeys.KEY_IS_REMEMBER);

		sortFieldPreference = (ListPreference) getPreferenceManager()
				.findPreference(PreferenceKeys.KEY_SORT_FIELD);
		sortOrderPreference = (ListPreference) getPreferenceManager()
				.findPreference(PreferenceKeys.KEY_SORT_ORDER);

		// プリファレンスの取得
		Preference delete = getPreferenceManager().findPreference(
				PreferenceKeys.KEY_DELETE);

		Preference suggsetiondelete = getPreferenceManager()
				.findPreference(PreferenceKeys.KEY_SUGGESTION_DELETE);
		// Entry values are set in code, and their order fixes the indexes used with setValueIndex
		// below: 0 is lastViewDate and 3 is lastModified. The shown entries must follow the same
		// order.
		String[] fieldValues = new String[] { "lastViewDate",
				"fileName", "fileCapacity",
				"lastModified" };
		String[] orderValues = new String[] { "ASC",
				"DESC" };

		sortFieldPreference.setEntryValues(fieldValues);
		sortOrderPreference.setEntryValues(orderValues);
		if (Constants.BIZ_EDITION_FLAG != 1) {
			purchaseHistoryPreference = getPreferenceManager()
					.findPreference(PreferenceKeys.KEY_PURCHASE_HISTORY);
		}

		// Defaults used when nothing is stored yet are remember on, sorted by lastViewDate,
		// descending.
		boolean checkFlag = pre.getBoolean(PreferenceKeys.KEY_IS_REMEMBER, true);
		String fieldStr = pre.getString(PreferenceKeys.KEY_SORT_FIELD,
				"lastViewDate");
		String orderStr = pre.getString(PreferenceKeys.KEY_SORT_ORDER,
				"DESC");

		rememberPreference.setChecked(checkFlag);

		// 履歴のスタータス
		rememberPreference
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

					@Override
					public boolean onPreferenceClick(
							Preference preference) {
						// Copies the checkbox state into the viewer; returning true marks the
						// click as handled.
						viewer.setRememberLastPage(rememberPreference.isChecked());
						return true;
					}
				});

		// ソートの条件の設定
		if (fieldStr.equals("lastViewDate")) {
			// Maps the stored value to both the summary and the selected index; for example, a
			// stored fileName gives index 1 and the file-name label. A value that matches none of
			// the four leaves both untouched.
			sortFieldPreference
					.setSummary(R.string.RADIO_BUTTON_ITEM_FILE_SORTING_ACCESSTIME);
			sortFieldPreference.setValueIndex(0);
		} else if (fieldStr.equals("fileName")) {
			sortFieldPreference
					.setSummary(R.string.RADIO_BUTTON_ITEM_FILE_SORTING_FILENAME);
			sortFieldPreference.setValueIndex(1);
		} else if (fieldStr.equals("fileCapacity")) {
			sortFieldPreference.setSummary(R.string.MSG_SORT_BY_FILESIZE);
			sortFieldPreference.setValueIndex(2);
		} else if (fieldStr.equals("lastModified")) {
			sortFieldPreference.setSummary(R.string.MSG_SORT_BY_FILECREATEDATE);
			sortFieldPreference.setValueIndex(3);
		}

		// ソートの順番
		if (orderStr.equals("ASC")) {
			// Same mapping for direction: ASC is index 0 and DESC is index 1.
			sortOrderPreference.setSummary(R.string.MSG_SORT_MODE_ASC);
			sortOrderPreference.setValueIndex(0);
		} else if (orderStr.equals("DESC")) {
			sortOrderPreference.setSummary(R.string.MSG_SORT_MODE_DESC);
			sortOrderPreference.setValueIndex(1);
		}

		// 履歴を削除
		delete.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(
						SettingsFragment.this.getActivity());
				dialog.setTitle(SettingsFragment.this.getResources().getString(
						R.string.MENU_FILELIST_DELETE));
				dialog.setMessage(SettingsFragment.this.getResources()
						.getString(R.string.MSG_HISTORY_DELETE));
				dialog.setPositiveButton(
						SettingsFragment.this.getResources().getString(
								R.string.BUTTON_TITLE_OK),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// 履歴データを削除
								SettingsFragment.this
										.getActivity()
										.getContentResolver()
										.delete(HistoryRecord.CONTENT_URI,
												null, null);
								// After the history rows are deleted through the content provider,
								// the viewer's stored page info is cleared too.
								viewer.clearPageInfo();
							}
						});
				// Cancel only closes the dialog, and nothing is deleted.
				dialog.setNegativeButton(
						SettingsFragment.this.getResources().getString(
								R.string.BUTTON_TITLE_CANCEL),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				dialog.show();
				return true;
			}
		});

		// サジェスションの履歴を削除
		suggsetiondelete
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						AlertDialog.Builder dialog = new AlertDialog.Builder(
								SettingsFragment.this.getActivity());
						dialog.setTitle(SettingsFragment.this.getResources()
								.getString(R.string.MENU_FILELIST_SUGGESTION_DELETE));
						dialog.setMessage(SettingsFragment.this.getResources()
								.getString(R.string.MSG_HISTORY_DELETE));
						dialog.setPositiveButton(
								SettingsFragment.this.getResources().getString(
										R.string.BUTTON_TITLE_OK),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Only the suggestions held by the viewer are cleared
										// here; the history content provider is not touched.
										viewer.clearSearchSuggestions();
									}
								});
						dialog.setNegativeButton(
								SettingsFragment.this.getResources().getString(
										R.string.BUTTON_TITLE_CANCEL),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
						dialog.show();
						return true;
					}
				});
		// 購入履歴
		if (Constants.BIZ_EDITION_FLAG != 1) {
			purchaseHistoryPreference
					.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

						@Override
						public boolean onPreferenceClick(Preference preference) {
							Intent intent = new Intent();
							intent.setClass(SettingsFragment.this.getActivity(),
									GoogleMarketActivity.class);
							// Opens GoogleMarketActivity to show the purchase history.
							startActivity(intent);
							return true;
						}
					});
		}

		initMemoryUsage(pre);
		// Because this registration comes last, the preference writes made by the setValueIndex
		// calls above do not reach onSharedPreferenceChanged during setup.
		pre.registerOnSharedPreferenceChangeListener(this);
	}

	/**
	 * 「メモリ使用設定」を初期化します。
	 * 
	 * @param pre
	 *            {@link SharedPreferences}
	 */
	private void initMemoryUsage(SharedPreferences pre) {
		// On a large screen the three levels are offered and the stored level is selected,
		// defaulting to high; an unknown stored value selects nothing. On a smaller screen the
		// entry is disabled and its summary replaced with an alert text, and the stored value is
		// left as is.
		ListPreference memoryUsage = (ListPreference) getPreferenceManager()
				.findPreference(PreferenceKeys.KEY_MEMORY_USAGE);
		if (isLargeScreen(this.getActivity())) {
			String[] memoryUsageValues = new String[] {
					"high", "medium",
					"light" };
			memoryUsage.setEntryValues(memoryUsageValues);

			// メモリ使用の条件の設定
			String memoryUsageStr = pre.getString(
					PreferenceKeys.KEY_MEMORY_USAGE,
					"high");

			if (memoryUsageStr.equals("high")) {
				memoryUsage.setValueIndex(0);
			} else if (memoryUsageStr.equals("medium")) {
				memoryUsage.setValueIndex(1);
			} else if (memoryUsageStr.equals("light")) {
				memoryUsage.setValueIndex(2);
			}
		} else {
			memoryUsage.setEnabled(false);
			String message = getActivity().getResources().getString(
					R.string.MEMORY_SETTING_ALERT);
			memoryUsage.setSummary(message);
		}
	}

	@Override
	public void onSharedPreferenceChanged(
			SharedPreferences sharedPreferences, String key) {
		// Only the two sort lists get live summaries; getEntry returns the displayed label of the
		// value just chosen.
		if (key.equals(PreferenceKeys.KEY_SORT_FIELD)) {
			sortFieldPreference.setSummary(sortFieldPreference.getEntry());
		} else if (key.equals(PreferenceKeys.KEY_SORT_ORDER)) {
			sortOrderPreference.setSummary(sortOrderPreference.getEntry());
		}
	}

	@Override
	public void onResume() {
		// Reads startFromMain from the separate private file "startMode", not from the default
		// preferences. When the key is absent it counts as false, so the activity is finished.
		boolean startMode = getActivity().getSharedPreferences("startMode",
				Context.MODE_PRIVATE).getBoolean("startFromMain", false);
		if (!startMode) {
			SettingsFragment.this.getActivity().finish();
		}
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Unregisters from the same default preferences used in onCreate, matching the
		// registration made there.
		PreferenceManager.getDefaultSharedPreferences(this.getActivity())
				.unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	/**
	 * 画面の長辺が1024ピクセルを超える大画面かどうかを判断します。
	 * 
	 * @param ctx
	 *            {@link Context}
	 * @return 大画面かどうかを返します。
	 */
	private boolean isLargeScreen(Context ctx) {
		// A null context gives false. The longer side decides, so orientation does not matter:
		// 800x1280 gives 1280 and true, while 600x1024 gives 1024 and false because the test is
		// strictly greater.
		boolean result = false;
		if (ctx != null) {
			int w = ctx.getResources().getDisplayMetrics().widthPixels;
			int h = ctx.getResources().getDisplayMetrics().heightPixels;
			int piexls = w > h ? w : h;
			if (piexls > 1024) {
				result = true;
			}
		}
		return result;
	}
}
