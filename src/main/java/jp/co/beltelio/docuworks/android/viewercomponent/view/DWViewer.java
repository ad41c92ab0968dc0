package jp.co.beltelio.docuworks.android.viewercomponent.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.io.File;

import jp.co.beltelio.docuworks.android.viewercomponent.R2;
import jp.co.beltelio.docuworks.android.viewercomponent.exception.DWAnnotationEditForbiddenException;
import jp.co.beltelio.docuworks.android.viewercomponent.exception.DWCanChangeAnnoJNIException;
import jp.co.beltelio.docuworks.android.viewercomponent.exception.DWInputException;
import jp.co.beltelio.docuworks.android.viewercomponent.exception.DWNotOpenDocException;
import jp.co.beltelio.docuworks.android.viewercomponent.exception.DWNotSupportInEditException;
import jp.co.beltelio.docuworks.android.viewercomponent.exception.DWNotSupportInViewException;
import jp.co.beltelio.docuworks.android.viewercomponent.exception.DWOpenDocJNIException;
import jp.co.beltelio.docuworks.android.viewercomponent.exception.DWOperationIrregularitiesException;
import jp.co.beltelio.docuworks.android.viewercomponent.exception.DWParameterErrorException;
import jp.co.beltelio.docuworks.android.viewercomponent.exception.DWRenderException;
import jp.co.beltelio.docuworks.android.viewercomponent.exception.DWSetAnnoDisplayJNIException;
import jp.co.beltelio.docuworks.android.viewercomponent.exception.JNIException;
import jp.co.beltelio.docuworks.android.viewercomponent.listener.EditableCheck;
import jp.co.beltelio.docuworks.android.viewercomponent.listener.ErrorCallbackListener;
import jp.co.beltelio.docuworks.android.viewercomponent.listener.PageEventListener;
import jp.co.beltelio.docuworks.android.viewercomponent.listener.UiCallbackListener;

/**
 * 文書ビューアー。フラグメント(DWSupportFragment / ViewerFragment)が持ち、文書の表示・編集・サムネイルを
 * 組み立てて操作する。
 */
public class DWViewer {

    /** アノテーション種別 */
    public enum AnnotationType {
        ANNOTATION_TYPE_NONE, ANNOTATION_TYPE_FREEHAND, ANNOTATION_TYPE_NOTEPADTEXT, ANNOTATION_TYPE_OTHER
    }

    /** 文書種別 */
    public enum DWDocumentType {
        XDW, XBD, XCT
    }

    /** 綴じ方向(横書き: 左から右、縦書き: 右から左) */
    public enum DocumentDisplayMode {
        HorizontalBook, VerticalBook
    }

    /** 見開き表示(表紙付き、表紙なし、見開きなし) */
    public enum ExpandMode {
        ExpandWithSheet, ExpandWithoutSheet, NotExpand
    }

    private static final int VIEW_STATE_MAIN = 0;
    private static final int VIEW_STATE_EDIT = 1;
    private static final int TILE_SIZE = 1024;

    private static final String KEY_FILE_PATH = "dwFilePath";
    private static final String KEY_PAGE = "dwPage";
    private static final String KEY_EXPAND_MODE = "dwExpandMode";
    private static final String KEY_EXPAND_VERTICAL = "dwExpandVertical";
    private static final String KEY_VERTICAL_BOOK = "dwVerticalBook";

    /** 画面(Activity)ごとのダイアログ管理 */
    private static final SparseArray<DialogPopupManager> dialogManagers = new SparseArray<DialogPopupManager>();

    private final ViewHost host;
    private String filePath;
    private DWAuthData authData;
    private boolean reopenPending;
    private int currentPage;
    private int expandMode;
    private boolean expandVertical;
    private boolean verticalBook;
    private int viewState = VIEW_STATE_MAIN;
    private int previewBackground;
    private int editBackground;
    private volatile boolean fragmentFinished = true;
    private boolean backConsumed;

    private LinearLayout rootLayout;
    private FrameLayout previewParent;
    private FrameLayout editParent;
    private DocumentView documentView;
    private EditPageView editPageView;
    private UIChangedObservable uiObservable;
    private AbstractDocument document;
    private DocumentPagerAdapter adapter;
    private ViewerOverlayController frameHandler;
    private AnnotationToolbar toolbar;

    private ErrorCallbackListener openListener;
    private UiCallbackListener uiCallbackListener;
    private EditableCheck editableCheck;
    private PageEventListener editExceptionListener;

    public DWViewer(ViewHost host, Bundle savedInstanceState) {
        this.host = host;
        if (savedInstanceState != null && savedInstanceState.getString(KEY_FILE_PATH) != null) {
            filePath = savedInstanceState.getString(KEY_FILE_PATH);
            currentPage = savedInstanceState.getInt(KEY_PAGE);
            expandMode = savedInstanceState.getInt(KEY_EXPAND_MODE);
            expandVertical = savedInstanceState.getBoolean(KEY_EXPAND_VERTICAL);
            verticalBook = savedInstanceState.getBoolean(KEY_VERTICAL_BOOK);
            reopenPending = true;
        }
    }

    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootLayout = (LinearLayout) inflater.inflate(R2.Layout.dw_fragment, container, false);
        previewParent = (FrameLayout) rootLayout.findViewById(R2.Id.dw_parentView);
        editParent = (FrameLayout) rootLayout.findViewById(R2.Id.dw_parentEditView);
        documentView = (DocumentView) rootLayout.findViewById(R2.Id.dw_viewpager);
        editPageView = (EditPageView) rootLayout.findViewById(R2.Id.dw_editPageView);
        editParent.setVisibility(View.GONE);
        DWUiSettings settings = new DWUiSettings(this);
        previewBackground = settings.getViewBackgroundColor(DWUiSettings.ViewType.VIEW_PREVIEW);
        editBackground = settings.getViewBackgroundColor(DWUiSettings.ViewType.VIEW_EDIT);
        return rootLayout;
    }

    /*
     * Dialogs
     */

    /**
     * ダイアログを画面(contextHash)ごとに1つだけ表示する。前に表示していたものは閉じる。
     */
    static Object registerDialog(AlertDialog dialog, int contextHash) {
        DialogPopupManager manager = dialogManagers.get(contextHash);
        if (manager == null) {
            manager = new DialogPopupManager();
            dialogManagers.put(contextHash, manager);
        }
        return manager.showSinglePopup(dialog);
    }

    private void dismissDialogs() {
        DialogPopupManager manager = dialogManagers.get(getContext().hashCode());
        if (manager != null) {
            manager.dismissAll();
        }
    }

    /*
     * Fragment lifecycle
     */

    public void pause() {
        hideThumbnail();
    }

    public void resume() {
        // The edit copy stays open after the edit view is left, so it is checked while the session lasts.
        if (DWEditInfoManager.getInstance().isEditMode()) {
            EditCopyMonitor.getInstance().checkCopyChanged(host.getActivity2());
        }
        if (frameHandler != null) {
            frameHandler.refresh();
        }
    }

    public void stop() {
        saveHistory();
    }

    public void destroy() {
        dismissDialogs();
        dialogManagers.remove(getContext().hashCode());
        ThumbnailPopup.getInstance().stopLoading();
        hideThumbnail();
        // The edit view's draw thread is started once per view, so it ends only with the view.
        if (editPageView != null) {
            editPageView.stopDrawThread();
        }
        if (!DocumentLoader.isPreDestroy()) {
            try {
                DocumentLoader.disposeViewer();
            } catch (JNIException e) {
                Log.e("JNIException", e.getMessage());
            }
        }
    }

    public void clearListeners() {
        openListener = null;
        uiCallbackListener = null;
        editableCheck = null;
    }

    public void saveInstanceState(Bundle outState) {
        if (document != null) {
            outState.putString(KEY_FILE_PATH, filePath);
            outState.putInt(KEY_PAGE, currentPage);
            outState.putInt(KEY_EXPAND_MODE, expandMode);
            outState.putBoolean(KEY_EXPAND_VERTICAL, expandVertical);
            outState.putBoolean(KEY_VERTICAL_BOOK, verticalBook);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (documentView != null) {
            ThumbnailPopup.getInstance().refreshLayout(documentView);
        }
        refreshPages();
    }

    /*
     * Open / close
     */

    void resetFilePath(String path) {
        openAuthorizedFile(path, null);
    }

    void openAuthorizedFile(String path, DWAuthData auth) {
        filePath = path;
        authData = auth;
        // A view made again (rotation, process restore) shows the document it showed before.
        if (reopenPending && rootLayout != null) {
            try {
                open(openListener);
            } catch (DWRenderException | DWInputException e) {
                Log.e("DWViewer", "reopen failed", e);
            }
            reopenPending = false;
        }
    }

    /**
     * 設定されたファイルを開いて表示する。
     * @return 開けたか否か(開けなかった理由はリスナーへ通知する)
     */
    public boolean open(ErrorCallbackListener listener) throws DWRenderException, DWInputException {
        if (filePath == null || filePath.trim().equals("")) {
            throw new DWInputException();
        }
        if (!new File(filePath).exists()) {
            throw new DWRenderException();
        }
        try {
            document = DocumentLoader.openDocument3(filePath, authData, DrawerStatusObservable.getInstance(),
                    ViewerController2.getCodePage(), filePath, new DWDocumentProtectedState(filePath));
        } catch (JNIException e) {
            reportError(listener, e);
            return false;
        }
        // A new open starts at the remembered page, or the first; a view made again keeps its page.
        if (!reopenPending) {
            Activity activity = host.getActivity2();
            currentPage = new ViewerDatabaseManager(activity).isRememberLastPage()
                    ? HistoryDatabase.getInstance(activity).getRecord(filePath).getPageNum() : 0;
        }
        showDocument();
        if (listener != null) {
            listener.onOpenSucceeded();
        }
        if (uiCallbackListener != null) {
            uiCallbackListener.onViewerReady();
        }
        return true;
    }

    boolean openDocumentForEdit(ErrorCallbackListener listener) throws DWInputException, DWRenderException {
        return openDocumentForEditAtPage(listener, 0);
    }

    /**
     * 中断していた編集(編集用コピー)を開き、編集画面を表示する。
     */
    boolean openDocumentForEditAtPage(ErrorCallbackListener listener, int page)
            throws DWInputException, DWRenderException {
        DWEditInfoManager manager = DWEditInfoManager.getInstance();
        String copyPath = manager.getCopyFilePath();
        if (copyPath == null || !new File(copyPath).exists()) {
            throw new DWRenderException();
        }
        try {
            document = DocumentLoader.openCopyWithPages(copyPath, authData, DrawerStatusObservable.getInstance(),
                    ViewerController2.getCodePage(), filePath, 0, page, new DWDocumentProtectedState(copyPath));
        } catch (JNIException e) {
            reportError(listener, e);
            return false;
        }
        manager.setEditMode(true);
        currentPage = page;
        showDocument();
        showEditPage();
        return true;
    }

    private void reportError(ErrorCallbackListener listener, JNIException e) {
        if (listener == null) {
            return;
        }
        switch (Integer.parseInt(e.getMessage())) {
        case 3: listener.onMemoryError(); break;
        case 6: listener.onFileNameError(); break;
        case 7: listener.onFileTypeError(); break;
        case 19: listener.onFileVersionError(); break;
        case 27: listener.onOpenAborted(); break;
        case 29: listener.onFileDefaultError(); break;
        default: listener.onJniError(); break;
        }
    }

    /** 文書を表示する部品(アダプタ、操作部、検索)を組み立てる。 */
    private void showDocument() {
        Activity activity = host.getActivity2();
        uiObservable = new UIChangedObservable();
        uiObservable.addObserver((o, page) -> currentPage = (Integer) page);
        adapter = new DocumentPagerAdapter(activity, document, uiObservable, previewBackground, TILE_SIZE);
        adapter.setVerticalBook(verticalBook);
        adapter.setExpandMode(expandMode);
        adapter.setExpandVertical(expandVertical);
        try {
            // Pages lay out, and take link taps, by the display state that the engine holds.
            adapter.getLayoutState().setAnnotationDisplay(isAnnotationDisplayed());
        } catch (JNIException e) {
            Log.e("JNIException", e.getMessage());
        }
        boolean multiTouch = activity.getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH);
        frameHandler = new ViewerOverlayController(activity, rootLayout, adapter, uiObservable, documentView,
                multiTouch, uiCallbackListener);
        frameHandler.setViewerListener(editableCheck);
        documentView.setFrameHandler(frameHandler);
        documentView.setBackgroundColor(previewBackground);
        documentView.setAdapter(adapter);
        TextSearchManager.getInstance().attachView(documentView);
        goToPage(currentPage);
    }

    private void goToPage(int page) {
        if (adapter == null) {
            return;
        }
        if (page >= document.getPageCount()) {
            page = 0;
        }
        LinkEvent event = new LinkEvent(page);
        event.setLink(LinkEvent.SOURCE_PAGE);
        try {
            documentView.handleLinkEvent(event);
        } catch (JNIException e) {
            Log.e("JNIException", e.getMessage());
        }
        adapter.setCurrentPage(page);
    }

    /** ページを作り直して再描画する。 */
    private void refreshPages() {
        if (adapter != null) {
            int page = currentPage;
            adapter.notifyDataSetChanged();
            goToPage(page);
        }
    }

    public void close() {
        saveHistory();
        hideThumbnail();
        TextSearchManager.getInstance().reset2();
        if (viewState == VIEW_STATE_EDIT) {
            showPreview();
        }
        if (adapter != null) {
            adapter.clearObservers();
            documentView.setAdapter(null);
            adapter = null;
        }
        if (document != null) {
            DocumentLoader.closeDocument3();
            document = null;
        }
    }

    public void cancelOperation() {
        TextSearchManager.getInstance().cancelSearch();
        hideThumbnail();
        dismissDialogs();
    }

    private void checkOpened() {
        if (document == null) {
            throw new DWNotOpenDocException();
        }
    }

    public DWDocumentType getDocumentType() {
        checkOpened();
        if (DocumentRenderer.getInstance().isContentDoc2()) {
            return DWDocumentType.XCT;
        }
        return DocumentRenderer.getInstance().isBinderAttached() ? DWDocumentType.XBD : DWDocumentType.XDW;
    }

    /** @return 0: 成功、3: 容量不足、それ以外: 失敗 */
    public int saveAs(String path) {
        return DocumentRenderer.getInstance().saveAs3(path);
    }

    public boolean canShare(Context context) {
        return viewState == VIEW_STATE_MAIN && filePath != null
                && !new DWDocumentProtectedState(filePath).isLimitCopyOperation(context);
    }

    /** コンテナ文書の中の文書を表示した後、操作部を作り直す。 */
    public void initContDoc() {
        if (frameHandler != null) {
            frameHandler.refresh();
        }
    }

    /*
     * Display state
     */

    public boolean isAnnotationDisplayed() {
        return DocumentRenderer.getInstance().isAnnotationDisplayOn();
    }

    public void setAnnotationDisplay(boolean display) throws DWOperationIrregularitiesException,
            DWSetAnnoDisplayJNIException, DWAnnotationEditForbiddenException {
        try {
            applyAnnotationDisplay(display);
        } catch (JNIException e) {
            throw new DWSetAnnoDisplayJNIException(e);
        }
    }

    public void toggleAnnotationDisplay() throws DWOperationIrregularitiesException, DWCanChangeAnnoJNIException,
            DWAnnotationEditForbiddenException {
        try {
            applyAnnotationDisplay(!isAnnotationDisplayed());
        } catch (JNIException e) {
            throw new DWCanChangeAnnoJNIException(e);
        }
    }

    /** 表示状態(PageState)から描画エンジンへ反映し、表示中の各ページを配置し直す。 */
    private void applyAnnotationDisplay(boolean display) throws DWOperationIrregularitiesException,
            DWAnnotationEditForbiddenException, JNIException {
        if (document == null || viewState == VIEW_STATE_EDIT) {
            throw new DWOperationIrregularitiesException();
        }
        if (!DocumentRenderer.getInstance().canToggleAnnotationDisplay()) {
            throw new DWAnnotationEditForbiddenException();
        }
        adapter.getLayoutState().setAnnotationDisplay(display);
        for (int i = 0; i < documentView.getChildCount(); i++) {
            ((PageView) documentView.getChildAt(i)).setAnnotationDisplay(display);
        }
        if (uiCallbackListener != null) {
            if (display) {
                uiCallbackListener.onAnnotationShown();
            } else {
                uiCallbackListener.onAnnotationHidden();
            }
        }
    }

    public boolean canChangeAnnotationDisplay() throws DWCanChangeAnnoJNIException {
        return document != null && DocumentRenderer.getInstance().canToggleAnnotationDisplay();
    }

    public DocumentDisplayMode getDocumentDisplayMode() {
        return verticalBook ? DocumentDisplayMode.VerticalBook : DocumentDisplayMode.HorizontalBook;
    }

    public void setDocumentDisplayMode(DocumentDisplayMode mode) throws DWParameterErrorException {
        if (mode == null) {
            throw new DWParameterErrorException();
        }
        verticalBook = mode == DocumentDisplayMode.VerticalBook;
        if (adapter != null) {
            adapter.setVerticalBook(verticalBook);
            refreshLayout();
        }
    }

    public ExpandMode getExpandMode() {
        checkOpened();
        return expandMode == 2 ? ExpandMode.ExpandWithSheet
                : expandMode == 1 ? ExpandMode.ExpandWithoutSheet : ExpandMode.NotExpand;
    }

    /**
     * 見開き表示の向きを画面に合わせる。縦画面(true)では見開きをやめて1ページずつ表示する。
     */
    public void setSinglePageLayout(boolean single) throws DWOperationIrregularitiesException {
        if (viewState == VIEW_STATE_EDIT) {
            throw new DWNotSupportInEditException();
        }
        if (adapter == null) {
            throw new DWOperationIrregularitiesException();
        }
        expandVertical = single;
        adapter.setExpandVertical(single);
        refreshLayout();
    }

    /** 見開きなし → 表紙なし見開き → 表紙付き見開き の順に切り替える。 */
    public void toggleDoubleSpread() {
        if (adapter == null || viewState == VIEW_STATE_EDIT) {
            return;
        }
        expandMode = (expandMode + 1) % 3;
        adapter.setExpandMode(expandMode);
        refreshLayout();
    }

    private void refreshLayout() {
        refreshPages();
        if (uiCallbackListener != null) {
            uiCallbackListener.onLayoutChanged();
        }
    }

    public void toggleOrientation() {
        Activity activity = host.getActivity2();
        boolean landscape = activity.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
        activity.setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /** メニューを作る前に、アノテーション表示の状態を操作部へ反映する。 */
    public void refreshAnnotationState() {
        if (frameHandler != null) {
            frameHandler.refresh();
        }
    }

    /** メニューを作る前に、見開きと綴じ方向の状態をアダプタから読み直す。 */
    public void refreshLayoutState() {
        if (adapter != null) {
            expandMode = adapter.getExpandMode();
            expandVertical = adapter.isExpandVertical();
            verticalBook = adapter.isVerticalBook();
        }
    }

    public boolean handleKeyDown(int keyCode) {
        backConsumed = false;
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        if (isThumbnailShowing()) {
            hideThumbnail();
            backConsumed = true;
        } else if (viewState == VIEW_STATE_EDIT) {
            if (!toolbar.handleBack()) {
                leaveEditMode();
            }
            backConsumed = true;
        } else if (frameHandler != null) {
            backConsumed = frameHandler.isOpen();
        }
        return backConsumed;
    }

    public boolean handleKeyUp(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_BACK && backConsumed;
    }

    /*
     * Thumbnails
     */

    public boolean isThumbnailShowing() {
        return ThumbnailPopup.getInstance().isPopupShowing();
    }

    public void hideThumbnail() {
        if (isThumbnailShowing()) {
            ThumbnailPopup.getInstance().dismissPopup();
        }
    }

    public void toggleThumbnail() {
        if (isThumbnailShowing()) {
            hideThumbnail();
        } else if (document != null) {
            ThumbnailPopup.getInstance().show(this, rootLayout, viewState);
        }
    }

    /** 編集画面のサムネイルを表示中か否か。 */
    boolean isEditCycleRunning() {
        return isThumbnailShowing();
    }

    /** 編集画面のサムネイルを閉じる。 */
    void stopEditCycle() {
        hideThumbnail();
    }

    /** 編集画面のサムネイルを表示する。 */
    void enterEditMode() {
        toggleThumbnail();
    }

    /** サムネイルの大きさ(dp)。 */
    int getToolBarSize(float width, float height) {
        return ThumbnailPopup.DEFAULT_THUMB_SIZE;
    }

    int getViewState() {
        return viewState;
    }

    ViewHost getHost() {
        return host;
    }

    DocumentView getDocumentView() {
        return documentView;
    }

    EditPageView getEditPageView() {
        return editPageView;
    }

    PageEventListener getEditExceptionListener() {
        return editExceptionListener;
    }

    ErrorCallbackListener getViewListener() {
        return openListener;
    }

    Context getContext() {
        return host.getActivity2();
    }

    /*
     * Edit mode
     */

    /**
     * 表示中のページの編集(アノテーション)を始める。
     */
    public void enterEditMode(boolean restart) {
        checkOpened();
        if (viewState == VIEW_STATE_EDIT) {
            return;
        }
        if (!DWEditInfoManager.getInstance().resumeEditing()) {
            return;
        }
        showEditPage();
    }

    /** 編集画面(現在のページ、ツールバー、ズーム)を組み立てて表示する。 */
    private void showEditPage() {
        Activity activity = host.getActivity2();
        hideThumbnail();
        PageAnnotations page;
        try {
            page = document.getPage(currentPage);
        } catch (JNIException e) {
            reportError(openListener, e);
            return;
        }
        viewState = VIEW_STATE_EDIT;
        previewParent.setVisibility(View.GONE);
        editParent.setVisibility(View.VISIBLE);
        BaseBridge.getInstance().initAnnEdit(page.getDocIndex(), page.getPageIndex(),
                DrawerStatusObservable.getInstance());
        SinglePageView pageLayout = new SinglePageView(page, currentPage,
                activity.getWindowManager().getDefaultDisplay(), documentView.getWidth(),
                documentView.getHeight(), editBackground, TILE_SIZE);
        pageLayout.setViewState(adapter.getLayoutState());
        editPageView.setup(DocumentRenderer.getInstance(), pageLayout);
        ViewerOverlayController editFrame = new ViewerOverlayController(activity, rootLayout, uiObservable,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT), uiCallbackListener);
        editPageView.setFrameHandler(editFrame);
        editPageView.setUiCallbackListener(uiCallbackListener);
        editPageView.setOnViewExceptionCallBackListener(openListener);
        AbstractEditChecker.setViewExceptionListener(openListener);

        ViewGroup toolbarParent = (ViewGroup) rootLayout.findViewById(R2.Id.dw_toolbar_parent);
        toolbarParent.removeAllViews();
        LinearLayout toolbarLayout = (LinearLayout) activity.getLayoutInflater()
                .inflate(R2.Layout.dw_toolbar, toolbarParent, false);
        toolbarParent.addView(toolbarLayout);
        toolbar = new AnnotationToolbar(host, toolbarLayout, editPageView, this, -1, -1);
        toolbar.setToolBarListener(editPageView);
        editPageView.setTooBar(toolbar);
    }

    /** 編集内容を保存して表示画面へ戻る。 */
    void leaveEditMode() {
        if (viewState != VIEW_STATE_EDIT) {
            return;
        }
        toolbar.exitEditMode();
        DWEditInfoManager.getInstance().saveEditFile();
        showPreview();
        // The preview comes back at the page that was edited last.
        currentPage = editPageView.getPage().getIndex();
        refreshPages();
    }

    private void showPreview() {
        hideThumbnail();
        viewState = VIEW_STATE_MAIN;
        editParent.setVisibility(View.GONE);
        previewParent.setVisibility(View.VISIBLE);
    }

    /**
     * 編集を終える。
     * @return 終えたとき true
     */
    public boolean finishEditing() {
        checkOpened();
        if (viewState != VIEW_STATE_EDIT) {
            throw new DWNotSupportInViewException();
        }
        leaveEditMode();
        return true;
    }

    /** ページ操作(回転・移動・削除など)の後、文書を開き直して表示を作り直す。 */
    void finishEditCopy() {
        String copyPath = DWEditInfoManager.getInstance().getCopyFilePath();
        try {
            document = DocumentLoader.openCopyWithPages(copyPath != null ? copyPath : filePath,
                    authData, DrawerStatusObservable.getInstance(), ViewerController2.getCodePage(), filePath,
                    0, 0, new DWDocumentProtectedState(filePath));
            if (viewState == VIEW_STATE_EDIT) {
                showPreview();
            }
            showDocument();
        } catch (JNIException e) {
            reportError(openListener, e);
        } finally {
            setFragmentFinished(true);
        }
    }

    void setFragmentFinished(boolean finished) {
        fragmentFinished = finished;
    }

    boolean isFragmentFinished() {
        return fragmentFinished;
    }

    /** 編集用コピーが削除・移動された後、表示画面へ戻して再描画する。 */
    void refreshEditOnUiThread() {
        host.getActivity2().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (viewState == VIEW_STATE_EDIT) {
                    showPreview();
                }
                refreshPages();
            }
        });
    }

    /*
     * Listeners and settings
     */

    public void setOpenEventListener(ErrorCallbackListener listener) {
        openListener = listener;
        // An activity made again has closed the document it showed: the view reopens it at its page.
        if (reopenPending) {
            openAuthorizedFile(filePath, null);
        }
    }

    public void setUiCallbackListener(UiCallbackListener listener) {
        uiCallbackListener = listener;
        if (frameHandler != null) {
            frameHandler.setStateListener(listener);
        }
        if (editPageView != null) {
            editPageView.setUiCallbackListener(listener);
        }
    }

    public void setEditableCheck(EditableCheck check) {
        editableCheck = check;
        if (frameHandler != null) {
            frameHandler.setViewerListener(check);
        }
    }

    ViewerController getFrameHandler() {
        return frameHandler;
    }

    void setPreviewBackground(int color) {
        previewBackground = color;
    }

    void setEditBackground(int color) {
        editBackground = color;
    }

    /** 「前回のページを開く」が有効なら、表示中のページを履歴に残す。 */
    void saveHistory() {
        if (document == null) {
            return;
        }
        Activity activity = host.getActivity2();
        ViewerDatabaseManager manager = new ViewerDatabaseManager(activity);
        if (manager.isRememberLastPage()) {
            File file = new File(filePath);
            ContentValues values = new ContentValues();
            values.put("fileName", file.getName());
            values.put("filePath", filePath);
            values.put("pageNum", currentPage);
            // The record is valid only while the file keeps this time and size.
            values.put("lastModified", file.lastModified());
            values.put("fileCapacity", file.length());
            HistoryDatabase.getInstance(activity).deleteRecord(filePath);
            manager.saveRememberedPage(values, true);
        }
    }

    /** アダプタを設定し直した後、表示していたページへ戻る。 */
    void restoreViewState(boolean remember) throws DWOpenDocJNIException {
        if (adapter == null) {
            throw new DWOpenDocJNIException();
        }
        adapter.setRememberFlag(remember);
        goToPage(currentPage);
    }
}
