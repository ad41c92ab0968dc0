/*
 * Decides on each launch whether to show the license agreement or to go straight on to the next
 * screen. onCreate first prepares the viewer holder, a tempFiles folder and the prohibit flags
 * from the launching Intent. If the first-start flag is cleared and the stored agreement version
 * equals versionTag, it runs the update-time database and trial resets when the stored version
 * code differs, then calls launchActivity. Otherwise the edition flagged by
 * Constants.BIZ_EDITION_FLAG first runs an asynchronous license check whose success callback opens
 * showEula, and other editions show the agreement directly. Accepting writes the preferences,
 * performs the same resets and calls launchActivity, which records the start mode, opens
 * HistoryRecordActivity or DocumentActivity and finishes this activity.
 */
package jp.co.beltelio.docuworks.android.viewer.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.n;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.beltelio.docuworks.android.viewer.R;
import jp.co.beltelio.docuworks.android.viewer.data.VersionPreferences;
import jp.co.beltelio.docuworks.android.viewer.db.EditInfoStore;
import jp.co.beltelio.docuworks.android.viewer.db.SaveInfoStore;
import jp.co.beltelio.docuworks.android.viewer.db.SearchSuggestionStore;
import jp.co.beltelio.docuworks.android.viewer.purchase.PurchaseManager;
import jp.co.beltelio.docuworks.android.viewer.purchase.inappbilling.util.security.SignatureUtil;
import jp.co.beltelio.docuworks.android.viewer.util.Constants;
import jp.co.beltelio.docuworks.android.viewer.util.ViewerHolder;
import jp.co.beltelio.docuworks.android.viewercomponent.view.DWEditInfoManager;

/**
 * アプリ初回起動時の本バージョンのEULA同意表示、EULA同意時の各種データベースなどの初期化処理を行う。<br>
 * また、EULA同意後は、設定に応じて（起動ファイルの有無など）遷移先を振り分ける。
 */
public class MainActivity extends VLTBaseActivity {
    private static final String regionCodeCN = "CN";
    /**
     * Agreement asset names are built from this prefix, a language or region code and
     * eulaFileExtension; for a Korean locale the name becomes EULA_VLT_2.0.0_ko.txt.
     */
    private static final String eulaFilePrefix = "EULA_VLT_2.0.0_";
    private static final String eulaFileExtension = ".txt";
    private static final String newline = "\n";

    /**
     * Key under which applicationError puts the error code into the Bundle passed with
     * DIALOG_ERROR.
     */
    private static final String errorCodeKey = "errorCode";

    // ライセンスチェック処理で用いる定数
    // Identifiers for the displayed dialogs
    protected static final int DIALOG_UNLICENSED = 0;
    /**
     * Ids passed to showDialog and matched in the onCreateDialog switch: DIALOG_UNLICENSED is 0
     * and this one is 1.
     */
    protected static final int DIALOG_ERROR = 1;

    /**
     * Written to the preferences when the agreement is accepted; onCreate and onResume compare the
     * stored version with it, so any other stored value makes the agreement appear again.
     */
    private static final String versionTag = "Version 2.0.0";
    private static final String charsetUtf8 = "UTF-8";

    /**
     * Languages with their own agreement file in the non-licensed edition; Chinese is further
     * split by the region codes TW and CN.
     */
    private static final String languageEn = "en";
    private static final String languageJa = "ja";
    private static final String languageKo = "ko";
    private static final String languageTh = "th";
    private static final String languageVi = "vi";
    private static final String languageZh = "zh";
    private static final String regionCodeTW = "TW";

    // Salt to use for LicenseChecker obfuscation. Replace with your own random bytes.
    private static final byte[] obfuscatorSalt = new byte[] {
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
    };

    /**
     * True from a configuration change until scrollHandler restores the position; while it is set,
     * further changes keep the ratio measured before the first one instead of measuring a view
     * that has not been laid out again.
     */
    private boolean scrollRestorePending = false;
    /**
     * Intent that started this activity, kept so the agree button can forward its data and extras
     * through launchActivity.
     */
    private Intent launchIntent;
    /**
     * Scroll offset as a fraction of getScrollableHeight: offset 300 of a scrollable height of
     * 1200 gives 0.25, so the same relative position can be restored after rotation changes the
     * heights.
     */
    private double scrollRatio;
    private VersionPreferences appSettings;
    /**
     * Created lazily by showProgress and set back to null by hideProgress, so the next
     * showProgress builds a new dialog.
     */
    private ProgressDialog progressDialog;
    /** ハンドラ（rotate） */
    private Handler scrollHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 comes from the timer in onConfigurationChanged; by then the views have had
            // 200 ms to lay out with the new configuration, so the stored ratio is applied to the
            // new height and the pending flag is cleared.
            if (msg.what == 1) {

                ScrollView innerScrollView = (ScrollView) MainActivity.this
                        .findViewById(R.id.innerScrollView);
                // With ratio 0.25 and a new scrollable height of 800 the view scrolls to 200; the
                // int cast drops any fraction.
                int scrollTo = (int) (getScrollableHeight() * scrollRatio);
                innerScrollView.scrollTo(0, scrollTo);
                scrollRestorePending = false;
            }
        }
    };

    // ライセンスチェック処理に用いるハンドラ
    private Handler mainHandler;
    // ライセンスチェック処理に用いるフィールド
    private LicenseChecker licenseChecker;
    private LicenseCheckerCallback licenseCallback;

    /**
     * Set by LicenseCallback.dontAllow; when true the unlicensed dialog offers a retry button,
     * otherwise only a quit button.
     */
    boolean notLicensed = false;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The position is measured only when no restore is pending, so two quick changes keep the
        // ratio taken before the first.
        if (scrollRestorePending == false) {
            ScrollView innerScrollView = (ScrollView) this.findViewById(R.id.innerScrollView);
            if (innerScrollView == null) {
                // 本アクティビティはまだ初期化されていないため、スクロール位置の復旧は不要
                super.onConfigurationChanged(newConfig);
                return;
            }
            int y = innerScrollView.getScrollY();
            // Multiplying by 1.0 forces floating-point division; integer division would give 0 for
            // any position short of the bottom.
            scrollRatio = (y * 1.0 / getScrollableHeight());
        }
        scrollRestorePending = true;
        super.onConfigurationChanged(newConfig);

        // The restore is delayed 200 ms on a Timer thread and handed to scrollHandler, which was
        // created on the main thread, so the scroll itself runs on the thread that owns the views.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = scrollHandler.obtainMessage();
                msg.what = 1;
                scrollHandler.sendMessage(msg);
                // Cancelling after the single run lets the timer's background thread end.
                timer.cancel();
            }
        }, 200);
    }

    /**
     * 画面全体をスクロールするのに必要な高さを取得する。
     */
    private int getScrollableHeight() {
        ScrollView innerScrollView = (ScrollView) this.findViewById(R.id.innerScrollView);
        LinearLayout innerLinearLayout = (LinearLayout) this.findViewById(R.id.inner);
        int scrollHeight = innerScrollView.getHeight();
        int layoutHeight = innerLinearLayout.getHeight();
        // Content height minus viewport height is the farthest possible offset, for example 2000 -
        // 800 = 1200; it is zero or negative when the content fits.
        int valuableHeight = layoutHeight - scrollHeight;
        return valuableHeight;
    }

    /**
     * Called when the activity is first created.
     * 
     * @param savedInstanceState 復旧情報
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /** インスタンス作成（ViewerHolder） */
        ViewerHolder.initialize(this, false);

        // Makes sure a tempFiles folder exists under the app's internal files directory before any
        // screen is opened.
        String tempFileDir = getFilesDir().getAbsolutePath() + File.separator + "tempFiles";
        File tempFolder = new File(tempFileDir);
        if (!tempFolder.exists()) {
            tempFolder.mkdir();
        }

        appSettings = new VersionPreferences(this);
        // Kept for the agree button and forwarded to whichever screen launchActivity picks.
        launchIntent = this.getIntent();

        // Intentで指定された追加禁止設定を反映する
        initSession(launchIntent);

        // The agreement is skipped only when both checks pass; either one failing leads to the
        // license check or the agreement screen.
        if (appSettings.isFirstStart() != true
                && appSettings.getVersion().equals(versionTag)) {

            // 初回起動でなくかつeula表示済みの場合は、
            // バージョンコードが変わっていればアップデート直後の処理を行う
            if(appSettings.getVersionCode() != getVersionCode()){

                // Storing the new code before the resets means they run once per installed version
                // code.
                appSettings.setVersionCode(getVersionCode());

                // 編集オプションの試用回数を再設定させるため、
                initDatabases();
                PurchaseManager manager = new PurchaseManager(this);
                manager.initEditTryTime();

            }

            // アクティビティ遷移
            launchActivity(this, launchIntent);
        } else {
            if (isLicenseRequired()) {
                // ライセンスチェックは、BIZ版のみ実施
                // 起動開始
                startLicenseCheck();
            } else {
                // 表示開始
                showEula();
            }
        }
    }

    /**
     * Intentの情報、編集セッションの有無に応じて適切遷移先を決定し、遷移を開始する。
     * 
     * @param activity 起動元アクティビティ
     * @param intent 起動時インテント。パラメーターを各種遷移先と共有する為、上位からもらっている。
     */
    public void launchActivity(Activity activity, Intent intent) {

        // Extras copied onto the next screen's Intent; page is 1 when the extra is absent.
        String saveFolder = intent.getStringExtra("savefolder");
        String saveName = intent.getStringExtra("savename");
        int page = intent.getIntExtra("page", 1);

        DWEditInfoManager editinfo = ViewerHolder.getViewer().getEditInfoManager();
        DWEditInfoManager.EditFileStatus editFileStatus = editinfo.getEditFileStatus();

        // With no edit session the target depends only on the action: ACTION_MAIN opens the
        // history screen and any other action opens the document screen, both carrying the
        // incoming data URI.
        if (editFileStatus == DWEditInfoManager.EditFileStatus.NO_EDITFILE) {
            // 編集セッションなし
            Intent nextIntent = new Intent();
            nextIntent.setData(intent.getData());

            if (Intent.ACTION_MAIN.equals(intent.getAction())) {
                // ランチャーからの起動
                // HistoryRecordActivityに遷移
                saveStartMode(true, activity);
                nextIntent.setClass((Activity) activity, HistoryRecordActivity.class);
            } else {
                // 他の機能からIntentされて遷移してきた場合
                // DocumentActivityに遷移
                saveStartMode(false, activity);
                nextIntent.setClass((Activity) activity, DocumentActivity.class);
            }

            if (saveFolder != null) {
                nextIntent.putExtra("savefolder", saveFolder);
            }
            if (saveName != null) {
                nextIntent.putExtra("savename", saveName);
            }
            nextIntent.putExtra("page", page);

            activity.startActivity(nextIntent);

            // MainActivityは終了
            activity.overridePendingTransition(0, 0);
            // Finishing keeps this dispatcher out of the back stack, so Back from the next screen
            // does not return here.
            activity.finish();

        } else {
            // 編集セッションあり
           if (Intent.ACTION_MAIN.equals(intent.getAction())) {

                // When a save was interrupted, a launcher start opens the working copy at
                // getCopyFilePath instead of the incoming data, so the edited document is shown
                // again.
                Boolean isSaveInterrupted = editinfo.isSaveInterrupted();
                if (isSaveInterrupted) {
                    // 編集中のファイルをDocumentActivityで開く

                    Intent nextIntent = new Intent();
    
                    File saveError = new File(editinfo.getCopyFilePath());
                    nextIntent.setData(Uri.fromFile(saveError));
    
                    saveStartMode(false, activity);
                    nextIntent.setClass((Activity) activity, DocumentActivity.class);
    
                    if (saveFolder != null) {
                        nextIntent.putExtra("savefolder", saveFolder);
                    }
                    if (saveName != null) {
                        nextIntent.putExtra("savename", saveName);
                    }
                    nextIntent.putExtra("page", page);
    
                    activity.startActivity(nextIntent);
                    activity.overridePendingTransition(0, 0);
                    activity.finish();
    
                } else {
                    // HistoryRecordActivityに遷移
                    Intent nextIntent = new Intent();
                    nextIntent.setData(intent.getData());
                    saveStartMode(true, activity);
                    nextIntent.setClass((Activity) activity, HistoryRecordActivity.class);
                    // Only this path, a launcher start with an edit session and no interrupted
                    // save, sets isFromIcon.
                    nextIntent.putExtra("isFromIcon", true);

                    if (saveFolder != null) {
                        nextIntent.putExtra("savefolder", saveFolder);
                    }
                    if (saveName != null) {
                        nextIntent.putExtra("savename", saveName);
                    }
                    nextIntent.putExtra("page", page);

                    activity.startActivity(nextIntent);
                    //画面エフェクトはなし
                    activity.overridePendingTransition(0, 0);
                    activity.finish();
                }

            } else {
                // 他の機能からIntentされて遷移してきた場合は、DocumentActivityに遷移
                launchDocumentActivity(activity, intent);

            }
        }
    }
    
    /**
     * Stores in the startMode preferences whether this launch came from the launcher;
     * VLTBaseActivity.isStartFromMain reads the same file and key, and commit writes synchronously
     * so the next activity sees the value.
     */
    private void saveStartMode(boolean startFromMain, Activity activity){

        SharedPreferences preference = activity.getSharedPreferences("startMode", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preference.edit();

        editor.putBoolean("startFromMain", startFromMain);

        editor.commit();
    }

    /**
     * Same forwarding as the no-session, non-launcher branch of launchActivity: data URI,
     * savefolder, savename and page, with the start mode recorded as false, then this activity
     * finishes.
     */
    private void launchDocumentActivity(Activity activity, Intent intent) {

        String saveFolder = intent.getStringExtra("savefolder");
        String saveName = intent.getStringExtra("savename");
        int page = intent.getIntExtra("page", 1);

        Intent nextIntent = new Intent();
        nextIntent.setData(intent.getData());
        saveStartMode(false, activity);
        nextIntent.setClass((Activity) activity, DocumentActivity.class);

        if (saveFolder != null) {
            nextIntent.putExtra("savefolder", saveFolder);
        }
        if (saveName != null) {
            nextIntent.putExtra("savename", saveName);
        }
        nextIntent.putExtra("page", page);

        activity.startActivity(nextIntent);
        activity.overridePendingTransition(0, 0);
        activity.finish();
    }

    /**
     * Applies the ADDITIONAL_PROHIBIT extra, 0 when absent, to the shared viewer through
     * setForbiddenFlags; a null intent leaves the flags untouched.
     */
    private void initSession(Intent intent) {

         if(intent != null) {

            int additionalProhibit = intent.getIntExtra("ADDITIONAL_PROHIBIT",0);

            ViewerHolder.getViewer().setForbiddenFlags(this, additionalProhibit);
        }

    }

    /**
     * To Read EULA file
     */
    private void showEula() {
        // Called both directly from onCreate and from the license callback after a successful
        // check, so it sets the agreement layout itself.
        setContentView(R.layout.eula);

        AssetManager assetManager = this.getAssets();

        InputStream file = null;
        InputStreamReader fileReader = null;
        BufferedReader br = null;

        // InputStreamReader from a file in android assets
        try {
            // If the asset cannot be opened or read, the IOException leaves the text view empty,
            // but the buttons below are still wired up.
            file = assetManager.open(getEulaFileName());
            fileReader = new InputStreamReader(file, charsetUtf8);
            br = new BufferedReader(fileReader);
            StringBuilder eulaBr = new StringBuilder();

            String row;
            // readLine strips line endings, so each line gets a newline back to keep the text's
            // layout.
            while ((row = br.readLine()) != null) {
                eulaBr.append(row);
                eulaBr.append(newline);
            }

            TextView mTextViewResult = (TextView) this.findViewById(R.id.eulaMessage);
            mTextViewResult.setText(eulaBr.toString());

        } catch (IOException ioe) {
            // Nothing to do; do not show EULA text but go on showing the screen

        } finally {
            // Close Stream
            try {
                // Each stream is closed only if it was created, which covers a failure partway
                // through opening them.
                if (br != null) {
                    // Close BufferedReader
                    br.close();
                }
                if (fileReader != null) {
                    // Close InputStreamReader
                    fileReader.close();
                }
                if (file != null) {
                    // Close InputStream
                    file.close();
                }
            } catch (IOException ioe) {
                // Nothing to do
            }
        }

        Button agreeButton = (Button) this.findViewById(R.id.agreeButton);
        Button disagreeButton = (Button) this.findViewById(R.id.disagreeButton);

        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button first stops a second tap from repeating the preference
                // writes, resets and navigation.
                agreeButton.setEnabled(false);

                // write on SharedPreferences
                appSettings.setVersion(versionTag);
                // With the version just set, this makes the next onCreate skip the agreement; the
                // stored version code keeps the update-time reset in onCreate from running again
                // for this version.
                appSettings.setFirstStart(false);
                appSettings.setVersionCode(getVersionCode());

                // 各種データベースを初期化
                initDatabases();

                // 編集オプションの試用回数を再設定させるため、
                PurchaseManager manager = new PurchaseManager(MainActivity.this);
                manager.initEditTryTime();

                // アクティビティ遷移
                launchActivity(MainActivity.this, launchIntent);
            }
        });

        disagreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Declining only closes this activity; nothing is written, so the agreement
                // appears again on the next launch.
                finish();
            }
        });
    }

    /**
     * EULAファイルの名称を返却する。
     * 
     * @return EULAファイルの名称(String形式)
     */
    private String getEulaFileName() {
        // base file name
        StringBuilder eulaFileName = new StringBuilder();
        // In the licensed edition only Japanese gets its own file and every other language uses
        // English.
        eulaFileName.append(eulaFilePrefix);

        // 端末の言語/地域のコードを取得する
        // 取得した言語/地域のコードに応じてファイル名を変更する
        // 中国語でTW/CN以外の地域の場合は、EULAファイルは英語版で代用する
        Locale currentLocale = getResources().getConfiguration().locale;
        String language = currentLocale.getLanguage();

        String eulaLanguage;
        if (isLicenseRequired()) {
            // BIZ版は日本語を除き英語決め打ち
            if (languageJa.equals(language)) {
                eulaLanguage = languageJa;
            } else {
                eulaLanguage = languageEn;
            }
        } else {
            if (languageJa.equals(language)) {
                eulaLanguage = languageJa;
            } else if (languageKo.equals(language)) {
                eulaLanguage = languageKo;
            } else if (languageTh.equals(language)) {
                eulaLanguage = languageTh;
            } else if (languageVi.equals(language)) {
                eulaLanguage = languageVi;
            } else if (languageZh.equals(language)) {
                // Chinese is chosen by region: zh-TW gives EULA_VLT_2.0.0_tw.txt, zh-CN gives
                // EULA_VLT_2.0.0_cn.txt, and any other region, such as HK, gets the English file.
                String region = currentLocale.getCountry();
                if (regionCodeTW.equals(region)) {
                    eulaLanguage = regionCodeTW.toLowerCase();
                } else if (regionCodeCN.equals(region)) {
                    eulaLanguage = regionCodeCN.toLowerCase();
                } else {
                    eulaLanguage = languageEn;
                }
            } else {
                eulaLanguage = languageEn;
            }
        }

        eulaFileName.append(eulaLanguage);
        eulaFileName.append(eulaFileExtension);

        return eulaFileName.toString();
    }

    /**
     * The new intent is not stored, so launchIntent still holds the one from onCreate.
     */
    @Override
    protected void onNewIntent (Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Resumeイベントが発生した場合、EULAに同意されているかどうかを確認し、
        // 既同意の場合は自動的にfinishさせる。
        VersionPreferences eula = new VersionPreferences(this);
        // Once the stored version equals versionTag the agreement has been accepted, so coming
        // back to this activity closes it instead of showing the agreement again.
        if (eula.getVersion().equals(versionTag)) {
            finish();
        }
    }

    /**
     * Required by VLTBaseActivity; this activity does nothing here.
     */
    @Override
    protected void onAppReady() {
    }

    /**
     * バージョンコードを取得する。 取得できない場合は、既定値200を返却。
     */
    private int getVersionCode(){

        // 200 is returned when the package lookup fails, and the update check in onCreate then
        // compares against that value.
        int currentVersionCode = 200;
        try {
            PackageManager pckManager = this.getPackageManager();
            PackageInfo mPackageInfo = pckManager.getPackageInfo(this.getPackageName(), 0);
            currentVersionCode = mPackageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return currentVersionCode;
    }

    /**
     * ライセンス問い合わせ中ダイアログ表示処理。
     */
    private void showProgress() {
        // Reuses an existing dialog and shows it only if it is hidden, so repeated calls, as from
        // the retry button, do not stack dialogs.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.WAIT_DIALOG_MSG));
            // Not cancelable, so the user cannot dismiss it while the license answer is pending.
            progressDialog.setCancelable(false);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * ライセンス問い合わせ中ダイアログ非表示処理。
     */
    private void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * ライセンスチェック要求処理。
     */
    private void checkLicense() {
        // The answer arrives asynchronously on licenseCallback; startLicenseCheck must have built
        // licenseChecker first.
        licenseChecker.checkAccess(licenseCallback);
    }

    /**
     * 初期化処理。
     */
    private void startLicenseCheck() {
        // The checker, callback and progress dialog are set up only when SignatureUtil.isEnabled
        // returns true.
        if (SignatureUtil.isEnabled() == true) {
            showProgress();

            // Created here on the main thread so the callback can post UI work back to it.
            mainHandler = new Handler();
            licenseCallback = new LicenseCallback();

            // License Verificationを開始する
            String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            licenseChecker = new LicenseChecker(this, new n(
                    this,
                    new AESObfuscator(obfuscatorSalt, getPackageName(), deviceId)),
                    SignatureUtil.getEncodedKey());
            checkLicense();
        }
    }

    /**
     * Activity終了処理。
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The checker exists only after startLicenseCheck ran, so release repeats its edition and
        // signature conditions plus a null check.
        if (isLicenseRequired() && SignatureUtil.isEnabled() == true) {
            if (licenseChecker != null) {
                licenseChecker.onDestroy();
            }
        }
    }

    /**
     * Dialog表示処理。
     */
    @Override
    protected final Dialog onCreateDialog(int id) {
        // A plain Dialog is returned for any id not handled by the switch.
        Dialog dialog = new Dialog(this);
        switch (id) {
        case DIALOG_UNLICENSED:
            // notLicensed chooses between the retry-and-quit body and the quit-only body.
            if (notLicensed) {
                dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.unlicensed_dialog_title)
                        .setMessage(R.string.unlicensed_dialog_retry_body)
                        .setPositiveButton(R.string.retry_button,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Retry reuses the existing licenseChecker and shows the
                                        // progress dialog again until the callback answers.
                                        showProgress();
                                        checkLicense();
                                    }
                                })
                        .setNegativeButton(R.string.quit_button,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                })
                        .setCancelable(false)
                        .create();
            } else {
                dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.unlicensed_dialog_title)
                        .setMessage(R.string.unlicensed_dialog_body)
                        .setNegativeButton(R.string.quit_button,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                })
                        .setCancelable(false)
                        .create();
            }
            break;
        case DIALOG_ERROR:
            dialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.unlicensed_dialog_title)
                    .setMessage(R.string.application_error)
                    .setNegativeButton(R.string.quit_button,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            })
                    .setCancelable(false)
                    .create();
            break;
        default:
            break;
        }
        return dialog;
    }

    /**
     * ライセンスチェック用Callback処理。
     */
    private class LicenseCallback implements LicenseCheckerCallback {

        /**
         * ライセンス認証成功時に実行される処理。
         * 
         * @param policyReason コールバック問い合わせ基準
         */
        @Override
        public void allow(int policyReason) {
            // ライセンス認証に成功した場合、ライセンス確認中ダイアログを閉じ、アプリが終了されていない場合はEULA表示処理に移行する。
            if (!isFinishing()) {
                // The checker may call back off the main thread, so closing the progress dialog
                // and switching to the agreement layout are posted to mainHandler.
                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        hideProgress();

                        showEula();
                    }
                });
            }
        }

        /**
         * ライセンス認証失敗時に実行される処理。
         * 
         * @param policyReason コールバック問い合わせ基準
         */
        @Override
        public void dontAllow(int policyReason) {
            if (!isFinishing()) {
                // ライセンス認証に失敗した場合、理由に応じてライセンス未登録ダイアログを表示する。
                notLicensed = policyReason == 291 ? true : false;
                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        hideProgress();
                    }
                });
                showDialog(DIALOG_UNLICENSED);
            }
        }

        /**
         * ライセンス認証エラー発生時に実行される処理。
         * 
         * @param errorCode エラーコード
         */
        @Override
        public void applicationError(int errorCode) {
            if (!isFinishing()) {
                // エラーが発生した場合、ライセンス確認中ダイアログを閉じ、エラーダイアログを表示する。
                Bundle bundle = new Bundle();
                // The code travels in a Bundle under errorCodeKey with the showDialog call below.
                bundle.putInt(errorCodeKey, errorCode);
                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        hideProgress();
                    }
                });
                showDialog(DIALOG_ERROR, bundle);
            }
        }
    }

    /**
     * 各種データベースの初期化処理
     */
    private void initDatabases(){

        // Calls sendAllToLibrary on the edit, save and search suggestion stores in that order; it
        // runs after accepting the agreement and when the version code changes.
        EditInfoStore.getInstance(this).sendAllToLibrary();
        SaveInfoStore.getInstance(this).sendAllToLibrary();
        SearchSuggestionStore.getInstance(this).sendAllToLibrary();
    }

    /**
     * ライセンスチェック要否判定（BIZ版かどうか）
     * 
     * @return true:必要、false:不要
     */
    private boolean isLicenseRequired() {
        // The edition is fixed by Constants.BIZ_EDITION_FLAG; only the value 1 requires the
        // license check and limits agreement languages to Japanese and English.
        return (Constants.BIZ_EDITION_FLAG == 1);
    }
}
