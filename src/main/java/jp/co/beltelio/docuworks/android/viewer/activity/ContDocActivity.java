/*
 * Opens a continued-reading document in the viewer and keeps its state when the screen is
 * recreated. On a fresh start it resolves the launch intent's URI and opens its path, or shows
 * error code 29 when the URI is null or access is denied. On recreation it takes the viewer again
 * from ViewerHolder and restores the layout, file path and listener from the saved Bundle. Most
 * lifecycle and key callbacks go to the parent's superOnStart-style methods, and menu taps call
 * toggle methods on the viewer. A thumbnail that was showing before recreation is saved as a flag
 * and shown again on the next window focus.
 */
package jp.co.beltelio.docuworks.android.viewer.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.Window;

import java.io.File;

import jp.co.beltelio.docuworks.android.viewer.R;
import jp.co.beltelio.docuworks.android.viewer.util.ValueCache;
import jp.co.beltelio.docuworks.android.viewer.util.ViewerHolder;
import jp.co.beltelio.docuworks.android.viewercomponent.exception.DWAnnotationEditForbiddenException;
import jp.co.beltelio.docuworks.android.viewercomponent.exception.DWCanChangeAnnoJNIException;
import jp.co.beltelio.docuworks.android.viewercomponent.exception.DWOperationIrregularitiesException;
import jp.co.beltelio.docuworks.android.viewercomponent.exception.DWRenderException;
import jp.co.beltelio.docuworks.android.viewercomponent.exception.DWInputException;
import jp.co.beltelio.docuworks.android.viewercomponent.view.DWDocumentProtectedState;

/**
 * 続き読みファイルを開く Activity.
 *
 * @notPublic
 */
public class ContDocActivity extends DocumentActivity {

    /** 続き読みサムネイル表示したことを格納動作に使用するキー */
    private static final String THUMBNAIL_DISPLAYED_KEY = "mContDocThumbnailDisplayed";

    /** デフォルトフラグ */
    private static final int DEFAULT_FLAGS = 0;

    /** 画面復元後にサムネイルを表示するかどうかのフラグ */
    private boolean thumbnailPending;

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Calls superOnCreate instead of the parent's onCreate, so the viewer setup below is done
        // here.
        super.superOnCreate(savedInstanceState);

        // temporaryファイル群を削除する。
        deleteTempFiles();

        //タイトルなしウィンドウに設定
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Comes after requestWindowFeature, since window features cannot be requested once content
        // is set.
        this.setContentView(R.layout.dw_viewer);

        // Screen回転による呼び出しの場合
        if (savedInstanceState != null) {
            // Viewer関連の初期化
            ViewerHolder.initialize(this, false);
            // A recreated instance gets the viewer from ViewerHolder again rather than opening the
            // file anew.
            viewerManager = ViewerHolder.getViewer();

            setupFragment();

            // The key is written only while the thumbnail is showing, so a missing key reads as
            // false and no thumbnail is restored.
            thumbnailPending = savedInstanceState.getBoolean(THUMBNAIL_DISPLAYED_KEY);
            viewer.initContDoc();

            boolean isExpandMode = savedInstanceState.getBoolean("outstateIsExpandMode");
            // With the saved expand flag set, landscape gets setSinglePageLayout(false) and
            // portrait gets true; a DWOperationIrregularitiesException is swallowed and the layout
            // is left as it was.
            if (isExpandMode) {
                try {
                    if (Configuration.ORIENTATION_LANDSCAPE == getResources().getConfiguration().orientation) {
                        viewer.setSinglePageLayout(false);
                    } else {
                        viewer.setSinglePageLayout(true);
                    }
                } catch (DWOperationIrregularitiesException e) {
                    // do nothing
                }
            }

            // The saved path replaces currentFilePath only when present; otherwise the field keeps
            // its current value.
            if (null != savedInstanceState.getString("outStateFilePath")) {
                currentFilePath = savedInstanceState.getString("outStateFilePath");
            }
            // The listener is attached again because this path skips the normal open.
            viewer.setUiCallbackListener(viewerEventListener);

        }
        // 通常の呼び出しの場合
        else {
            viewerManager = ViewerHolder.getViewer();
            Uri uri;
            try {
                // A SecurityException while reading the intent clears the path, shows error 29 and
                // returns before any file is opened.
                uri = resolveIntentUri(getIntent());
            } catch (SecurityException e) {
                currentFilePath = "";
                showErrorCode(String.valueOf(29));
                return;
            }
            if (uri != null) {
                // The URI's path is used directly as a file path and opened with true as the
                // second argument.
                currentFilePath = uri.getPath();
                openDocumentFile(currentFilePath, true);
            } else {
                // A null URI shows the same error but leaves currentFilePath unset.
                showErrorCode(String.valueOf(29));
            }
        }
    }

    /**
     * 初期化＆オープンする。
     *
     * @param isNeedOpen ファイルOpenするときはtrue
     * @return 初期化に成功した場合true
     *
     */
    @Override
    protected boolean setupViewer(boolean isNeedOpen) {
        // initContDoc runs only after the parent setup succeeds; the parent's result is returned
        // unchanged.
        boolean result = super.setupViewer(isNeedOpen);
        if (result) {
            viewer.initContDoc();
        }
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onStart() {
        // Goes to superOnStart rather than the parent's onStart; onResume, onPause, onDestroy,
        // finish and onKeyDown follow the same pattern.
        super.superOnStart();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onResume() {
        super.superOnResume();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onPause() {
        super.superOnPause();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void finish() {
        ValueCache session = ValueCache.getInstance();
        // Sets isFromContDoc to true in the shared ValueCache before closing, so the flag is in
        // place before the screen goes away.
        session.putValue("isFromContDoc", Boolean.valueOf(true));

        closeDocument();

        super.superFinish();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDestroy() {
        // A visible thumbnail is hidden before the activity is torn down.
        if (viewer != null && viewer.isThumbnailShowing()) {
            viewer.hideThumbnail();
        }

        // finish() above already calls closeDocument, so this only closes the document when the
        // activity is destroyed without finishing, such as on recreation.
        if (!isFinishing()) {
            closeDocument();
        }
        super.superOnDestroy();
    }

    /**
     * Menuの状態を更新する。
     */
    @Override
    protected void updateMenuState() {
        // Does nothing until both the manager and the viewer exist.
        if (viewerManager != null && viewer != null) {
            // Menu reset
            viewer.refreshAnnotationState();
            viewer.refreshLayoutState();

            // アノテーション表示・非表示
            if (currentFilePath != null) {
                File file = new File(currentFilePath);
                if (file.exists()) {
                    try {
                        DWDocumentProtectedState documentProtectedState = viewerManager.getProtectedState(currentFilePath);
                        boolean isAnnoEditForbidden = documentProtectedState.isAnnotationEditForbidden();
                        boolean canChangeAnnoDisplay = viewer.canChangeAnnotationDisplay();
                        // The first menu item is enabled only when annotation editing is not
                        // forbidden and the display can change; for example, forbidden false and
                        // changeable true gives enabled, and anything else disables it.
                        optionsMenu.getMenu().getItem(0).setEnabled(!isAnnoEditForbidden && canChangeAnnoDisplay);
                    } catch (DWInputException | DWRenderException | DWCanChangeAnnoJNIException e) {
                        // On a read failure the error dialog is shown, but the double-spread item
                        // below is still updated.
                        showCopyFileErrorDialog();
                    }
                    MenuItem doubleSpread = optionsMenu.getMenu().findItem(R.id.doublespread);
                    int orientation = this.getResources().getConfiguration().orientation;
                    // Double spread is offered only in landscape orientation.
                    if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
                        doubleSpread.setEnabled(true);
                    } else {
                        doubleSpread.setEnabled(false);
                    }
                } else {
                    // 当該ファイルが存在しないとき、アノテーション表示・非表示を操作しない。
                    optionsMenu.getMenu().getItem(0).setEnabled(false);
                    optionsMenu.getMenu().findItem(R.id.doublespread).setEnabled(false);
                }
            } else {
                // With no path, both items are disabled, the same as when the file is missing.
                optionsMenu.getMenu().getItem(0).setEnabled(false);
                optionsMenu.getMenu().findItem(R.id.doublespread).setEnabled(false);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // メニューボタンの操作
        switch (item.getItemId()) {

            /* ◆注釈表示/非表示 */
            case R.id.annodisplay:
                // Any of the three viewer exceptions shows the copy-file error dialog instead of
                // changing the display.
                try {
                    viewer.toggleAnnotationDisplay();
                } catch (DWOperationIrregularitiesException | DWCanChangeAnnoJNIException
                        | DWAnnotationEditForbiddenException e) {
                    showCopyFileErrorDialog();
                }
                break;

            /* ◆サムネイル */
            case R.id.thumbnail:
                viewer.toggleThumbnail();
                break;

            /* ◆見開き表示 */
            case R.id.doublespread:
                viewer.toggleDoubleSpread();
                break;

            /* ◆画面の向き */
            case R.id.oritation:
                viewer.toggleOrientation();
                break;

            default:
                break;
        }
        // Returns false for every item, including the ones handled above.
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The viewer gets the key first; if it handles it, the key is consumed and the parent
        // never sees it.
        boolean viewerHandle = viewer.handleKeyDown(keyCode);
        if (viewerHandle) {
            return true;
        }
        return super.superOnKeyDown(keyCode, event);
    }

    /**
     * エラーメッセージ用Dialogを作成する。
     * @return エラーメッセージ用Dialog
     */
    @Override
    protected Dialog createErrorMessageDialog() {
        AlertDialog alert = new AlertDialog.Builder(this).create();
        // The dialog cannot be cancelled, so it is closed only through its button.
        alert.setCancelable(false);
        alert.setTitle(getString(R.string.TITLE_ALERT_ERROR));
        alert.setMessage("");
        alert.setButton(getString(R.string.BUTTON_TITLE_CLOSE),
                new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The close button calls dismissAndClose instead of plain dismiss.
                dismissAndClose(dialog);
            }
        });
        alert.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes Back and Search, so these keys cannot dismiss the
                // dialog; all other keys pass through.
                return (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_SEARCH);
            }
        });
        return alert;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // サムネイル親画面の場合
        if (null != viewer) {
            // Only a showing thumbnail writes the key; a hidden one leaves it absent, which
            // onCreate reads as false.
            if (viewer.isThumbnailShowing()) {
                outState.putBoolean(THUMBNAIL_DISPLAYED_KEY, true);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // The pending thumbnail is shown once, on the first focus gain after recreation, and
            // the flag is then cleared so later focus changes do not toggle it again.
            if (thumbnailPending) {
                viewer.toggleThumbnail();
                thumbnailPending = false;
            }
        }
    }
}
