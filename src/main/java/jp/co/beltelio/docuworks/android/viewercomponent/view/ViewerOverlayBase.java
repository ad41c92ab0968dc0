/*
 * Base class for overlays drawn over document pages; it holds the context, parent layout, adapter,
 * document view, callback listener, one Handler and four hide Runnables that subclasses share and
 * fill in. Each schedule method reads a display mode from the private "dwUiSetting" preferences
 * and, only in MODE_AUTO with the control visible, cancels and reposts that control's hide
 * Runnable 6000 ms later, so each call restarts the countdown. The page number dialog takes a
 * 1-based page from the user, checks it against the page count and sends a 0-based LinkEvent to
 * the document view. The notify methods forward UI state changes to the listener, each on a new
 * thread.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.beltelio.docuworks.android.viewercomponent.R2;
import jp.co.beltelio.docuworks.android.viewercomponent.exception.JNIException;
import jp.co.beltelio.docuworks.android.viewercomponent.listener.EditableCheck;
import jp.co.beltelio.docuworks.android.viewercomponent.listener.UiCallbackListener;
import jp.co.beltelio.docuworks.android.viewercomponent.view.DWUiSettings.UiDisplayMode;

/**
 * Base class to implement overlays which go over the document pages for viewing.
 */
abstract class ViewerOverlayBase implements Observer {

    /**
     * context.
     */
    protected Context context;

    /**
     * autoCompleteView.
     */
    protected AutoCompleteTextView autoCompleteView;

    /**
     * messageDialog.
     */
    protected AlertDialog messageDialog;

    /**
     * parentLayout.
     */
    protected FrameLayout parentLayout;

    /**
     * pageNumberDialog.
     */
    protected AlertDialog pageNumberDialog;

    /**
     * documentAdapter.
     */
    protected DocumentPagerAdapter documentAdapter;

    /**
     * documentView.
     */
    protected DocumentView documentView;

    /**
     * uiCallbackListener.
     */
    protected UiCallbackListener uiCallbackListener;

    /**
     * pageNumberButton.
     */
    protected TextView pageNumberButton;

    /**
     * Delay duration in milliseconds before auto-hide is triggered.
     */
    protected static final int AUTO_HIDE_DELAY_MS = 6 * 1000;

    /**
     * Delay in milliseconds before the keyboard is shown.
     */
    private static final int TIMER_DELAY_MS = 100;

    /**
     * handler.
     */
    protected Handler handler = new Handler();

    /**
     * Runnable given to the handler to trigger auto-hide.
     */
    protected Runnable titleBarHideTask = null;

    /**
     * seekBarHideTask. Runnable given to the handler to trigger auto-hide.
     */
    protected Runnable seekBarHideTask = null;

    /**
     * pageNumHideTask. Runnable given to the handler to trigger auto-hide.
     */
    protected Runnable pageNumHideTask = null;

    /**
     * zoomHideTask. Runnable given to the handler to trigger auto-hide.
     */
    protected Runnable zoomHideTask = null;

    /**
     * nativeDocument.
     */
    protected LinkEventHandler nativeDocument;

    /**
     * Constructor.
     * @param context Application context
     * @param rootRelativeLayout Layout for Native view
     * @param documentAdapter Document Adapter
     * @param documentView Viewer
     * @param uiCallbackListener UI Callback Listener.
     */
    public ViewerOverlayBase(final Context context, final LinearLayout rootRelativeLayout,
            final DocumentPagerAdapter documentAdapter, final DocumentView documentView,
            final UiCallbackListener uiCallbackListener) {

        // Only the first constructor fills the adapter, document view and listener that the page
        // number dialog relies on; when the root layout is null, parentLayout stays null.
        this.context = context;
        this.documentView = documentView;
        this.documentAdapter = documentAdapter;
        this.uiCallbackListener = uiCallbackListener;
        if (rootRelativeLayout != null) {
            parentLayout = (FrameLayout) rootRelativeLayout.findViewById(R2.Id.dw_parentView);
        }
        // The same object is stored twice, once as DocumentView and once through the
        // LinkEventHandler type that onPageNumberEntered calls for page jumps.
        nativeDocument = documentView;
    }

    /**
     * Constructor.
     * @param context the context
     * @param rootRelativeLayout the layout
     */
    public ViewerOverlayBase(final Context context, final LinearLayout rootRelativeLayout) {
        // The second constructor looks up dw_parentEditView rather than dw_parentView and sets
        // nothing else, so the adapter, document view, listener and nativeDocument stay null for
        // overlays built this way.
        this.context = context;
        if (rootRelativeLayout != null) {
            parentLayout = (FrameLayout) rootRelativeLayout.findViewById(R2.Id.dw_parentEditView);
        }
    }

    /**
     * Schedule the title bar for auto-hide.
     */
    public void scheduleTitleBarHide() {

        // The mode is read from preferences on every call, so a changed setting applies to the
        // next schedule without recreating the overlay.
        UiDisplayMode uiDisplayMode = getTitleBarDisplayMode();
        if (uiDisplayMode.equals(UiDisplayMode.MODE_AUTO)) {
            if (isTitleBarVisible()) {
                // Removing the pending Runnable before posting keeps at most one hide queued:
                // calls at 0 s and 4 s make the hide run at 10 s, not at 6 s.
                handler.removeCallbacks(titleBarHideTask);
                handler.postDelayed(titleBarHideTask, AUTO_HIDE_DELAY_MS);
            }
        }
    }

    /**
     * Get the zoom display mode from SharedPreference.
     * @return UiDisplayMode
     */
    protected UiDisplayMode getZoomDisplayMode() {
        // A missing key falls back to the name of MODE_AUTO; a stored string that is not an enum
        // constant name makes valueOf throw IllegalArgumentException.
        SharedPreferences preferences = context.getSharedPreferences("dwUiSetting",
                Context.MODE_PRIVATE);
        String zoomDisplayMode = preferences.getString("zoom",
                UiDisplayMode.MODE_AUTO.name());
        return UiDisplayMode.valueOf(zoomDisplayMode);
    }

    /**
     * Get the pageNum display mode from SharedPreference.
     * @return UiDisplayMode
     */
    protected UiDisplayMode getPageNumDisplayMode() {
        // Same lookup as the zoom mode, under the "pageNum" key.
        SharedPreferences preferences = context.getSharedPreferences("dwUiSetting",
                Context.MODE_PRIVATE);
        String pageNumDisplayMode = preferences.getString("pageNum",
                UiDisplayMode.MODE_AUTO.name());
        return UiDisplayMode.valueOf(pageNumDisplayMode);
    }

    /**
     * Get the TitleBar display mode from SharedPreference.
     * @return UiDisplayMode
     */
    protected UiDisplayMode getTitleBarDisplayMode() {
        // Same lookup under the "titleBar" key, which isToolBarShown also reads.
        SharedPreferences preferences = context.getSharedPreferences("dwUiSetting",
                Context.MODE_PRIVATE);
        String titleBarDisplayMode = preferences.getString("titleBar",
                UiDisplayMode.MODE_AUTO.name());
        return UiDisplayMode.valueOf(titleBarDisplayMode);
    }

    /**
     * Get the Seekbar display mode from SharedPreference.
     * @return UiDisplayMode
     */
    protected UiDisplayMode getSeekBarDisplayMode() {
        // Same lookup under the "seekBar" key.
        SharedPreferences preferences = context.getSharedPreferences("dwUiSetting",
                Context.MODE_PRIVATE);
        String seekBarDisplayMode = preferences.getString("seekBar",
                UiDisplayMode.MODE_AUTO.name());
        return UiDisplayMode.valueOf(seekBarDisplayMode);
    }

    /**
     * Schedule auto-hide of all the controls.
     */
    public void scheduleAllHide() {

        // Each of the four calls checks its own mode and visibility, so only the controls in
        // MODE_AUTO that are visible get a new hide countdown.
        scheduleTitleBarHide();
        schedulePageNumHide();
        scheduleSeekBarHide();
        scheduleZoomHide();
    }

    /**
     * schedulePageNumHide.
     */
    public void schedulePageNumHide() {
        // The key read here is "pageNum", the same key isToolBarShown matches to cancel this task.
        UiDisplayMode uiDisplayMode = getPageNumDisplayMode();
        if (uiDisplayMode.equals(UiDisplayMode.MODE_AUTO)) {
            if (isPageNumVisible()) {
                // The Runnable comes from the subclass; a subclass can give a Runnable with an
                // empty body so that scheduling it hides nothing.
                handler.removeCallbacks(pageNumHideTask);
                handler.postDelayed(pageNumHideTask, AUTO_HIDE_DELAY_MS);
            }
        }
    }

    /**
     * scheduleZoomHide.
     */
    public void scheduleZoomHide() {
        // The zoom mode is the only one isToolBarShown does not handle, so only MODE_AUTO here
        // decides whether zoomHideTask is posted.
        UiDisplayMode uiDisplayMode = getZoomDisplayMode();
        if (uiDisplayMode.equals(UiDisplayMode.MODE_AUTO)) {
            if (isZoomVisible()) {
                handler.removeCallbacks(zoomHideTask);
                handler.postDelayed(zoomHideTask, AUTO_HIDE_DELAY_MS);
            }
        }
    }

    /**
     * scheduleSeekBarHide.
     */
    public void scheduleSeekBarHide() {

        // Follows the same remove-then-post rule as the other schedule methods, with the "seekBar"
        // key.
        UiDisplayMode uiDisplayMode = getSeekBarDisplayMode();
        if (uiDisplayMode.equals(UiDisplayMode.MODE_AUTO)) {
            if (isSeekBarVisible()) {

                handler.removeCallbacks(seekBarHideTask);
                handler.postDelayed(seekBarHideTask, AUTO_HIDE_DELAY_MS);
            }
        }

    }

    /**
     * isPageNumVisible.
     * @return boolean
     */
    protected abstract boolean isPageNumVisible();

    /**
     * Page shown.
     */
    public abstract void onPageShown();

    /**
     * Page hidden.
     */
    public abstract void onPageHidden();

    /**
     * isSeekBarVisible.
     * @return boolean
     */
    protected abstract boolean isSeekBarVisible();

    /**
     * iSTitleBarVisible.
     * @return boolean
     */
    protected abstract boolean isTitleBarVisible();

    /**
     * isZoomVisible.
     * @return boolean
     */
    protected abstract boolean isZoomVisible();

    /**
     * Show page number dialog.
     */
    protected void showPageNumberDialog() {

        // Disabling the button stops a second dialog from opening while this one is up; the
        // dismiss listener set at the end enables it again.
        pageNumberButton.setEnabled(false);
        final View pageNumDialog = inflateView(R2.Integer.dw_page_number_jump);
        AlertDialog.Builder builder = new HashedAlertDialogBuilder(context);
        // A new dialog replaces the field on each call, so dismissDialogs and onPageNumberEntered
        // act on the latest one.
        pageNumberDialog = builder.create();
        final EditText inputPageNum = (EditText) pageNumDialog.findViewById(R2.Id.dw_inputPageNum);
        // Pressing Done on the soft keyboard takes the same path as the OK button: hide the
        // keyboard, then validate and jump.
        inputPageNum.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(final TextView textView, final int action, final KeyEvent event) {
                if (action == EditorInfo.IME_ACTION_DONE) {
                    hideSoftInput(pageNumDialog);
                    onPageNumberEntered(inputPageNum);
                }
                // Returning false leaves the event unconsumed, so the editor's default handling of
                // the action still runs.
                return false;
            }
        });

        // The keyboard is requested 100 ms later through a timer rather than at once.
        showKeyboardDelayed((EditText) pageNumDialog.findViewById(R2.Id.dw_inputPageNum));
        // The title resource is used as a format string with the page count as its one argument.
        pageNumberDialog.setTitle(String.format(context.getText(R2.String.DW_MSG_INPUT_PAGENUMBER).toString(),
                documentAdapter.getDocument().getPageCount()));
        pageNumberDialog.setView(pageNumDialog);
        pageNumberDialog.setButton(context.getText(R2.String.DW_BUTTON_TITLE_OK).toString(),
                new DialogInterface.OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                hideSoftInput(pageNumDialog);
                onPageNumberEntered(inputPageNum);
            }
        });

        // Cancel closes the dialog without a jump and restarts the auto-hide countdowns.
        pageNumberDialog.setButton2(context.getText(R2.String.DW_BUTTON_TITLE_CANCEL).toString(),
                new DialogInterface.OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.dismiss();
                scheduleAllHide();
            }
        });

        // The dismiss listener re-enables the page number button after any closing: OK, Cancel,
        // Done or dismissDialogs.
        pageNumberDialog.show();
        pageNumberDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(final DialogInterface arg0) {
                pageNumberButton.setEnabled(true);
            }
        });
    }

    /**
     * onPageNumber Entered.
     * @param inputPageNum EditText
     */
    private void onPageNumberEntered(final EditText inputPageNum) {

        // Empty input shows the prompt text again in a message dialog and closes the page number
        // dialog.
        if ("".equals(inputPageNum.getText().toString())) {
            showMessageDialog(
                    String.format(context.getResources().getString(R2.String.DW_MSG_INPUT_PAGENUMBER),
                            documentAdapter.getDocument().getPageCount()),
                    context.getText(R2.String.DW_BUTTON_TITLE_CLOSE).toString(),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            dialog.dismiss();
                        }
                    });

            if (pageNumberDialog != null) {
                pageNumberDialog.dismiss();
            }
        } else {
            // Input that fails to parse leaves 0 here, so the range check below rejects it like
            // page 0.
            int pageNum = 0;
            try {
                pageNum = Integer.valueOf(inputPageNum.getText().toString());
            } catch (NumberFormatException e1) {
                Log.e("NumberFormatException", e1.getMessage());
            }

            // With 10 pages, input 11 or 0 shows the warning, while input 10 passes and becomes
            // page index 9.
            if (pageNum > documentAdapter.getDocument().getPageCount() || pageNum == 0) {
                showMessageDialog(
                        String.format(context.getResources().getString(R2.String.DW_MSG_WARNING_PAGENUMBERWARNING),
                                documentAdapter.getDocument().getPageCount()),
                        context.getText(R2.String.DW_BUTTON_TITLE_CLOSE).toString(),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {
                                dialog.dismiss();
                            }
                        });

                pageNumberDialog.dismiss();
            } else {
                // LinkEvent page numbers start at 0, hence pageNum - 1: entering 3 jumps to index
                // 2.
                LinkEvent event = new LinkEvent();
                event.setLink("linkfrompage");
                event.setPageNumber(pageNum - 1);
                try {
                    // If the native call throws, the exception is logged and the method returns at
                    // once, leaving the dialog open and skipping scheduleAllHide.
                    nativeDocument.handleLinkEvent(event);
                } catch (JNIException e) {
                    Log.e("JNIException", e.getMessage());
                    return;
                }

                pageNumberDialog.dismiss();
            }
        }
        // Reached after empty input, after an out-of-range number and after a successful jump, so
        // every path that closes the dialog here restarts the hide countdowns.
        scheduleAllHide();
    }

    /**
     * Dismiss dialogs.
     */
    public void dismissDialogs() {

        // Each dialog field is null until its first use, so this can run before either dialog has
        // ever been shown.
        if (pageNumberDialog != null) {
            pageNumberDialog.dismiss();
        }
        if (messageDialog != null) {
            messageDialog.dismiss();
        }
    }

    /**
     * toggle SoftInput.
     */
    public void toggleSoftInput2() {
        // toggleSoftInput flips the keyboard state; HIDE_NOT_ALWAYS means a keyboard the user
        // opened explicitly is not hidden by the toggle.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }


    /**
     * show keyboard Delayed.
     * @param editText the edittext.
     */
    private void showKeyboardDelayed(final EditText editText) {
        // The handler is created on the calling thread; the timer task sends it an empty
        // message and then ends the timer.
        final Handler editTextHandler = new EditTextTouchHandler(editText);
        // A new Timer, and so a new timer thread, is made on each call; cancelling it inside the
        // task ends that thread after the single 100 ms run.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Looper.prepare throws if the thread already has a Looper; each Timer has its own
                // thread, so this runs once per thread.
                Looper.prepare();
                if (editTextHandler != null) {
                    editTextHandler.sendEmptyMessage(0);
                }
                timer.cancel();
            }
        }, TIMER_DELAY_MS);

    }

    /**
     * hide SoftInput.
     * @param view the view.
     */
    protected void hideSoftInput(final View view) {
        // The window token comes from the given view, so the view must be attached to a window for
        // the keyboard to be hidden.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * message Dialog.
     * @param msg the message.
     * @param buttonTitle the title of the button.
     * @param dialogListener the onClick listener.
     */
    private void showMessageDialog(final String msg, final String buttonTitle,
            final DialogInterface.OnClickListener dialogListener) {

        // Each call replaces messageDialog, so dismissDialogs closes only the most recent message
        // dialog.
        AlertDialog.Builder builder = new HashedAlertDialogBuilder(context);
        messageDialog = builder.create();
        messageDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
                // The Back key closes the message; returning false lets the dialog handle the key
                // as well.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                }
                return false;
            }
        });
        messageDialog.setMessage(msg);
        messageDialog.setButton(buttonTitle, dialogListener);
        messageDialog.show();

    }

    /**
     * inflate View.
     * @param id the view id.
     * @return  View
     */
    protected View inflateView(final int id) {
        // Inflating with a null root means the layout's top-level layout parameters are not
        // applied until a caller adds the view to a parent.
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(id, null);

        return view;
    }

    /**
     * Checks if input toolbar is shown.
     * @param sharedPref SharedPreference name.
     * @return true if toolbar=SHOW.
     */
    protected boolean isToolBarShown(final String sharedPref) {
        // Unlike the getters above, this reads whatever key the caller names, with MODE_AUTO as
        // the default.
        SharedPreferences preferences = context.getSharedPreferences("dwUiSetting", Context.MODE_PRIVATE);
        String displayModeText = preferences.getString(sharedPref, UiDisplayMode.MODE_AUTO.name());
        UiDisplayMode displayMode = UiDisplayMode.valueOf(displayModeText);

        if (displayMode.equals(UiDisplayMode.MODE_SHOW)) {
            // MODE_SHOW also cancels the pending hide for "titleBar", "pageNum" or "seekBar" so
            // those controls stay up; any other key, such as "zoom", only returns true.
            if (sharedPref.equals("titleBar")) {
                handler.removeCallbacks(titleBarHideTask);
            } else if (sharedPref.equals("pageNum")) {
                handler.removeCallbacks(pageNumHideTask);
            } else if (sharedPref.equals("seekBar")) {
                handler.removeCallbacks(seekBarHideTask);
            }
            return true;
        } else if (displayMode.equals(UiDisplayMode.MODE_HIDE)) {
            // Only MODE_HIDE reports the toolbar as not shown; MODE_AUTO and MODE_SHOW both return
            // true.
            return false;
        } else {
            return true;
        }
    }

    /**
     * Notifies the listener that the page number was hidden.
     */
    protected void notifyPageNumHidden() {
        // Each notify method checks the listener once, then calls it on a new thread, so callbacks
        // run off the calling thread and two quick notifications may arrive in either order.
        if (uiCallbackListener != null) {
            new Thread(new Runnable() {
                public void run() {
                    // Hiding the page number is reported as the end of scrolling.
                    uiCallbackListener.onScrollFinished();
                }
            }).start();
        }
    }

    /**
     * onPageChanged.
     * @param arg0 int
     * @param arg1 int
     */
    public abstract void onPageChanged(final int arg0, final int arg1);

    /**
     * Notifies the listener that the title bar was hidden.
     */
    protected void notifyTitleBarHidden() {
        if (uiCallbackListener != null) {
            new Thread(new Runnable() {
                public void run() {
                    // Hiding the title bar is reported as the toolbar being hidden.
                    uiCallbackListener.onToolbarHidden();
                }
            }).start();
        }
    }

    /**
     * Notifies the listener that the title bar was shown.
     */
    protected void notifyTitleBarShown() {
        if (uiCallbackListener != null) {
            new Thread(new Runnable() {
                public void run() {
                    // Showing the title bar is reported as the toolbar being shown.
                    uiCallbackListener.onToolbarShown();
                }
            }).start();
        }
    }

    /**
     * Notifies the listener that the seek bar was hidden.
     */
    protected void notifySeekBarHidden() {
        if (uiCallbackListener != null) {
            new Thread(new Runnable() {
                public void run() {
                    // The seek bar is reported to the listener as the thumbnail control.
                    uiCallbackListener.onThumbnailHidden();
                }
            }).start();
        }
    }

    /**
     * Notifies the listener that the seek bar was shown.
     */
    protected void notifySeekBarShown() {
        if (uiCallbackListener != null) {
            new Thread(new Runnable() {
                public void run() {
                    // Showing the seek bar is reported as the thumbnail being shown.
                    uiCallbackListener.onThumbnailShown();
                }
            }).start();
        }
    }

    /**
     * Notifies the listener that the page number was shown.
     */
    protected void notifyPageNumShown() {
        if (uiCallbackListener != null) {
            new Thread(new Runnable() {
                public void run() {
                    // Showing the page number is reported as the start of scrolling.
                    uiCallbackListener.onScrollStarted();
                }
            }).start();
        }
    }

    /**
     * Show.
     */
    public abstract void show();

    /**
     * hideZoomControls.
     */
    public abstract void hideZoomControls();

    /**
     * getVisibility.
     * @return  int
     */
    public abstract int getVisibility();

    /**
     * setVisibility.
     * @param visibility one of {@link View#VISIBLE}, {@link View#INVISIBLE}, or {@link View#GONE}.
     */
    public abstract void setVisibility2(final int visibility);

     /**
      * onResume.
      */
     public abstract void onResume();

     /**
      * onDestroy.
      */
     public abstract void onDestroy();

     /**
      * onPause.
      * @throws JNIException JNI Exception
      */
     public abstract void onPause() throws JNIException;

     /**
      * isSearchEnabled.
      * @return boolean
      */
     public abstract boolean isSearchEnabled();

     /**
      * isPrintEnabled.
      * @return boolean
      */
     public abstract boolean isPrintEnabled();

     /**
      * keepControlsVisible.
      */
     public abstract void keepControlsVisible();

     /**
      * setNoteEnabled.
      * @param enabled the enabled.
      */
     public abstract void setNoteEnabled(final boolean enabled);

     /**
      * isToolBarLocked.
      * @return boolean
      */
     public abstract boolean isToolBarLocked();

     /**
      * onControlsReleased.
      */
     public abstract void onControlsReleased();

     /**
      * refresh.
      */
     public abstract void refresh();

     /**
      * isLoading.
      * @return boolean
      */
     public abstract boolean isLoading();

     /**
      * onSelectionCleared.
      */
     public abstract void onSelectionCleared();

     /**
      * onSelectionChanged.
      */
     public abstract void onSelectionChanged();

     /**
      * isNoteVisible.
      * @return boolean
      */
     public abstract boolean isNoteVisible();

     /**
      * onSearchStart.
      */
     public abstract void onSearchStart();

     /**
      * onSearchEnd.
      */
     public abstract void onSearchEnd();

     /**
      * isBookmarked.
      * @return boolean
      */
     public abstract boolean isBookmarked();

     /**
      * onBookmarkChanged.
      */
     public abstract void onBookmarkChanged();

     /**
      * onScrollStart.
      */
     public abstract void onScrollStart();

     /**
      * setSeekBarAutoHide.
      * @param autoHide the hide.
      */
     public abstract void setSeekBarAutoHide(final boolean autoHide);

     /**
      * onScrollEnd.
      */
     public abstract void onScrollEnd();

     /**
      * onZoomStart.
      */
     public abstract void onZoomStart();

     /**
      * onZoomEnd.
      */
     public abstract void onZoomEnd();

     /**
      * onPageSelected.
      */
     public abstract void onPageSelected();

     /**
      * setPageNumAutoHide.
      * @param autoHide the hide.
      */
     public abstract void setPageNumAutoHide(final boolean autoHide);

     /**
      * setTitleBarAutoHide.
      * @param autoHide the hide.
      */
     public abstract void setTitleBarAutoHide(final boolean autoHide);

     /**
      * onLinkClicked.
      */
     public abstract void onLinkClicked();

     /**
      * onSearchFinished.
      */
     public abstract void onSearchFinished();

     /**
      * onDocumentLoaded.
      */
     public abstract void onDocumentLoaded();

     /**
      * setZoomInEnabled.
      * @param enabled the enabled.
      */
     public abstract void setZoomInEnabled(final boolean enabled);

     /**
      * setZoomOutEnabled.
      * @param enabled the enabled.
      */
     public abstract void setZoomOutEnabled(final boolean enabled);

     /**
      * Show specified control.
      * @param autoHide whether to auto-hide or not
      */
     public abstract void showControls(final boolean autoHide);

     /**
      * hideControls.
      */
     public abstract void hideControls();

     /**
      * Set the edit check callback.
      * @param callback Callback for checking if the book was edited
      */
     public abstract void setEventListener(final EditableCheck callback);

    /**
     * notifyControlsShown.
     */
    protected void notifyControlsShown() {

        // Showing the controls is reported through onZoomChanged.
        if (uiCallbackListener != null) {
            new Thread(new Runnable() {
                public void run() {
                    uiCallbackListener.onZoomChanged();
                }
            }).start();
        }
    }

    /**
     * notifyControlsHidden.
     */
    protected void notifyControlsHidden() {

        if (uiCallbackListener != null) {
            new Thread(new Runnable() {
                public void run() {
                    // Hiding also calls onZoomChanged, the same callback as notifyControlsShown,
                    // so the call alone does not tell the listener whether the controls appeared
                    // or disappeared.
                    uiCallbackListener.onZoomChanged();
                }
            }).start();
        }
    }

    /**
     * setUiCallbackListener.
     * @param uiCallbackListener2 the Listener.
     */
    public void setUiCallbackListener(final UiCallbackListener uiCallbackListener2) {
        // Replacing the listener affects every notification made after this call; passing null
        // turns them all off, since each notify method skips a null listener.
        this.uiCallbackListener = uiCallbackListener2;
    }

    /**
     * titleBarBackgroundColor.
     * @return int
     */
    protected int getTitleBarBackgroundColor() {
        SharedPreferences preferences = context.getSharedPreferences("dwUiSetting",
                Context.MODE_PRIVATE);
        // The stored color is an int; when none is stored, the dw_light_text resource color is
        // used.
        return preferences.getInt("titleBarBackgroundColor",
                context.getResources().getColor(R2.Color2.dw_light_text));
    }

    /**
     * titleBarFontColor.
     * @return  int
     */
    protected int getTitleBarFontColor() {
        SharedPreferences preferences = context.getSharedPreferences("dwUiSetting",
                Context.MODE_PRIVATE);
        // When no font color is stored, the dw_white resource color is the default.
        return preferences.getInt("titleBarFontColor", context.getResources().getColor(
                R2.Color2.dw_white));
    }

    /**
     * MenuButton Display.
     * @return  boolean
     */
    protected boolean isMenuButtonDisplayed() {
        // The menu button counts as displayed unless the preference has been set to false.
        boolean isMenuButtonDisplay = context.getSharedPreferences("dwUiSetting", Context.MODE_PRIVATE)
        .getBoolean("isMenuButtonDisplay", true);
        return isMenuButtonDisplay;
    }
}
