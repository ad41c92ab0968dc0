/*
 * Routes viewer-controller calls to one or two overlay frames and runs the link, warning and error
 * dialogs of the viewer. The first constructor builds a ViewerUiController as primary frame plus,
 * without multi-touch support, a ZoomControlBar as secondary frame; the second builds only an
 * edit-mode ZoomControlBar, leaving primaryFrame null so every primary-frame branch is skipped.
 * Nearly every interface method null-checks a frame and forwards to one frame call, often one
 * whose frame-side name differs from the interface name. Link calls build a message, show an
 * AlertDialog and, on confirmation, send a page LinkEvent to the document view; dialog buttons,
 * the back key and dismissal clear the page's link highlight. Display choices are read from the
 * private preferences file "dwUiSetting".
 */
package jp.co.beltelio.docuworks.android.viewercomponent.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.RectF;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import jp.co.beltelio.docuworks.android.viewercomponent.R2;
import jp.co.beltelio.docuworks.android.viewercomponent.exception.JNIException;
import jp.co.beltelio.docuworks.android.viewercomponent.listener.EditableCheck;
import jp.co.beltelio.docuworks.android.viewercomponent.listener.UiCallbackListener;
import jp.co.beltelio.docuworks.android.viewercomponent.view.DWUiSettings.UiDisplayMode;

class ViewerOverlayController implements ViewerController {

    private static final int DEFAULT_VIEW_MODE = 4;

    private static final int DEFAULT_ZOOM_MODE = 6;

    /**
     * Used for preferences, text lookup, dialogs and starting activities; openUrl and sendMail
     * cast it to Activity, so those paths need an Activity here or the cast throws
     * ClassCastException.
     */
    private Context context = null;
    /**
     * Full toolbar frame, created only by the first constructor; rotateLeft, reset and isDirty
     * cast it to ViewerUiController, which holds for that constructor.
     */
    private ViewerOverlayBase primaryFrame;
    /**
     * Zoom bar frame; stays null when the first constructor is given multi-touch support.
     */
    private ViewerOverlayBase secondaryFrame;

    private UIChangedObservable uiObservable;
    /**
     * Points to the same object as documentView; it receives the LinkEvent when a link dialog is
     * confirmed.
     */
    private LinkEventHandler linkHandler;

    private DocumentView documentView = null;

    /**
     * Only the dialog most recently built by showAlertDialog; each new dialog replaces it, so
     * zoomIn can dismiss just that one.
     */
    private AlertDialog alertDialog;

    /**
     * Replaced by setStateListener and notified on a background thread by selectAll.
     */
    private UiCallbackListener uiCallbackListener;

    /**
     * Container whose first child survives construction; print removes every child.
     */
    private FrameLayout parentView = null;
    /**
     * Search input whose soft keyboard is hidden by goToPage action 3 and by close.
     */
    private AutoCompleteTextView searchField = null;

    /**
     * Builds the viewer overlay: clears old overlays from the container, creates the frames,
     * registers them for UI-change notices and greys out zooming for an empty document.
     */
    public ViewerOverlayController(final Context c,
            final LinearLayout v,
            final DocumentPagerAdapter docAdapter,
            final UIChangedObservable uiObservable,
            final DocumentView documentView,
            final boolean supportMultiTouch,
            final UiCallbackListener viewerComponet) {

        this.context = c;
        this.uiObservable = uiObservable;
        // The document view doubles as the link handler, so link dialogs jump pages through it.
        this.linkHandler = documentView;
        this.documentView = documentView;
        this.uiCallbackListener = viewerComponet;
        parentView = (FrameLayout) v.findViewById(R2.Id.dw_parentView);
        // Every child after index 0 is removed; the child at index 0 is always kept.
        while (parentView.getChildCount() > 1) {
        	parentView.removeViewAt(1);
        }
        // The primary frame is created first; the secondary frame is added only without
        // multi-touch support.
        primaryFrame = new ViewerUiController(c, v, docAdapter, documentView,
                supportMultiTouch, viewerComponet);
        if (!supportMultiTouch) {
            secondaryFrame = new ZoomControlBar(c, v, docAdapter, documentView,
                    false);
        }
        // Looked up inside parentView after the extra children are removed, so it must be in the
        // kept first child or elsewhere under that container.
        searchField = (AutoCompleteTextView) parentView
                .findViewById(R2.Id.dw_searchKeyWord);

        // Both frames observe uiObservable, so UI-change notices reach each of them.
        uiObservable.addObserver(primaryFrame);
        if (secondaryFrame != null) {
            uiObservable.addObserver(secondaryFrame);
        }

        // Starts the auto-hide timers of the new frames.
        refreshFrames();

        // grayout zoom button
        if (docAdapter.getCount() == 0) {
            if (primaryFrame != null) {
                primaryFrame.setZoomInEnabled(false);
            }
            if (secondaryFrame != null) {
                secondaryFrame.setZoomInEnabled(false);
            }
            if (primaryFrame != null) {
                primaryFrame.setZoomOutEnabled(false);
            }
            if (secondaryFrame != null) {
                secondaryFrame.setZoomOutEnabled(false);
            }
        }
    }

    /**
     * Builds the edit-view overlay: only an edit-mode zoom bar placed with the given layout
     * parameters in the dw_parentEditView container; documentView, linkHandler and primaryFrame
     * stay null.
     */
    public ViewerOverlayController(final Context c, final LinearLayout v,
            final UIChangedObservable uiObservable,
            final FrameLayout.LayoutParams layoutParams,
            final UiCallbackListener viewerComponet) {

        this.context = c;
        this.uiObservable = uiObservable;
        this.uiCallbackListener = viewerComponet;
        parentView = (FrameLayout) v.findViewById(R2.Id.dw_parentEditView);
        // Same clean-up as the first constructor: everything but the first child is removed before
        // the new bar is added.
        while (parentView.getChildCount() > 1) {
        	parentView.removeViewAt(1);
        }
        secondaryFrame = new ZoomControlBar(c, v, true, layoutParams);
        uiObservable.addObserver(secondaryFrame);
        refreshFrames();
    }

    @Override
    public void goToPage(final int action) {
        switch (action) {
        // Action 1 shows the primary frame.
        case 1:
            if (primaryFrame != null) {
                primaryFrame.show();
            }
            break;
        // Action 2 schedules hiding, but not while the toolbar is locked.
        case 2:
            if (primaryFrame != null && !primaryFrame.isToolBarLocked()) {
                primaryFrame.scheduleAllHide();
            }
            break;
        // Action 3 hides the keyboard during a search, then either releases the locked controls or
        // hides the primary and visible secondary frame and reapplies the title-bar mode; both
        // branches end by scheduling hiding.
        case 3:
            if (primaryFrame != null) {
                if (TextSearchManager.getInstance().getSearchMode()) {
                    primaryFrame.hideSoftInput(searchField);
                }

                if (primaryFrame.isToolBarLocked()) {
                    primaryFrame.onControlsReleased();
                } else {
                    primaryFrame.setVisibility2(View.GONE);
                    applyTitleBarDisplayMode();
                    if (secondaryFrame != null
                            && secondaryFrame.getVisibility() == View.VISIBLE) {
                        secondaryFrame.setVisibility2(View.GONE);
                    }
                }

                primaryFrame.scheduleAllHide();
            }
            break;
        // Action 5 runs only while the zoom controls are hidden; the "zoom" preference chooses
        // showControls(true) for MODE_AUTO, showControls(false) for MODE_SHOW, and nothing for any
        // other mode.
        case 5:
            if (primaryFrame != null && !primaryFrame.isZoomVisible()) {

                SharedPreferences pref = context.getSharedPreferences(
                        "dwUiSetting", Context.MODE_PRIVATE);
                String toolbarKey = pref.getString(
                        "zoom",
                        UiDisplayMode.MODE_AUTO.name());
                // valueOf throws IllegalArgumentException if the stored text is not the name of a
                // UiDisplayMode constant; a missing key yields MODE_AUTO.
                UiDisplayMode barMode = UiDisplayMode.valueOf(toolbarKey);

                if (barMode.equals(UiDisplayMode.MODE_AUTO)) {
                    primaryFrame.showControls(true);
                } else if (barMode.equals(UiDisplayMode.MODE_SHOW)) {
                    primaryFrame.showControls(false);
                }
            }
            break;
        // Actions 6 and 7 hide or show the zoom bar, calling setVisibility2 only when the
        // visibility actually changes.
        case 6:
            if (secondaryFrame != null
                    && secondaryFrame.getVisibility() == View.VISIBLE) {
                secondaryFrame.setVisibility2(View.GONE);
            }
            break;
        case 7:
            if (secondaryFrame != null
                    && secondaryFrame.getVisibility() != View.VISIBLE) {
                secondaryFrame.setVisibility2(View.VISIBLE);
            }
            break;
        // Action 8 refreshes the primary frame.
        case 8:
            if (primaryFrame != null) {
                primaryFrame.refresh();
            }
            break;
        default:
            break;
        }
    }

    /**
     * Reads the "titleBar" preference; an absent key falls back to the name of MODE_AUTO, so the
     * result is MODE_AUTO.
     */
    protected UiDisplayMode readTitleBarDisplayMode() {
        SharedPreferences pref = context.getSharedPreferences(
                "dwUiSetting", Context.MODE_PRIVATE);
        String titleBarKey = pref.getString(
                "titleBar",
                UiDisplayMode.MODE_AUTO.name());
        UiDisplayMode displayMode = UiDisplayMode.valueOf(titleBarKey);
        return displayMode;
    }

    /**
     * Acts only in MODE_AUTO. When isReadOnly, that is the title bar is visible, it fires the
     * page-selected and scroll start/end notices and hides both frames' controls; otherwise it
     * turns on auto-hide for title bar, page number and seek bar, then shows both frames'
     * controls.
     */
    public void applyTitleBarDisplayMode() {
        UiDisplayMode displayMode = readTitleBarDisplayMode();
        if (displayMode.equals(UiDisplayMode.MODE_AUTO)) {
            if (isReadOnly()) {
                this.rotateRight();
                this.fitWidth();
                this.fitPage();
                this.share();
            } else {
                this.setFullScreen(true);
                this.setScrollable(true);
                this.setShowToolbar(true);
                this.setAnnotationMode(true);
            }
        }
    }

    /**
     * Refresh the state of the UI frames
     */
    private void refreshFrames() {
        // The primary frame schedules hiding of all its bars; the zoom bar schedules only its zoom
        // hiding.
        if (primaryFrame != null) {
            primaryFrame.scheduleAllHide();
        }
        if (secondaryFrame != null) {
            secondaryFrame.scheduleZoomHide();
        }
    }

    private boolean isPrimaryFrameVisible() {
        return primaryFrame != null ? primaryFrame.isLoading() : false;
    }

    @Override
    public void setVisible(boolean b2) {
        if (primaryFrame != null) {
            primaryFrame.setZoomInEnabled(b2);
        }
        if (secondaryFrame != null) {
            secondaryFrame.setZoomInEnabled(b2);
        }
    }

    @Override
    public void setReadOnly(boolean b2) {
        if (primaryFrame != null) {
            primaryFrame.setZoomOutEnabled(b2);
        }
        if (secondaryFrame != null) {
            secondaryFrame.setZoomOutEnabled(b2);
        }
    }

    @Override
    public void close() {
        if (primaryFrame != null) {
            primaryFrame.hideSoftInput(searchField);
        }
    }

    @Override
    public void release() {
        if (primaryFrame != null && primaryFrame.isLoading()) {
            primaryFrame.onResume();
        }

    }

    @Override
    public void setScroll(int x, int y) {
        if (primaryFrame != null) {
            primaryFrame.onPageChanged(x, y);
        }
    }

    @Override
    public void setEnabled(boolean zoomEnabled) {
        if (primaryFrame != null) {
            primaryFrame.setNoteEnabled(zoomEnabled);
        }
    }

    @Override
    public void stop() {
        if (primaryFrame != null) {
            primaryFrame.onSelectionCleared();
        }

    }

    @Override
    public void refresh() {
        if (primaryFrame != null) {
            primaryFrame.onDocumentLoaded();
            if (secondaryFrame != null
                    && secondaryFrame.getVisibility() == View.VISIBLE) {
                secondaryFrame.setVisibility2(View.GONE);
            }
        }

    }

    @Override
    public void showAnnotation(int resId, int param, String intentUrl) {
        switch (resId) {
        case 1:
            showLinkDialog(param,
                    String.format(
                            context.getResources()
                                    .getString(
                                            R2.String.DW_MSG_LINKANNO_XBDPAGENUMBER),
                            param), context
                            .getText(R2.String.DW_TITLE_LINKANNOTATION_ALERT)
                            .toString());
            break;
        case 3:
            showLinkDialog(param,
                    String.format(
                            context.getResources()
                                    .getString(
                                            R2.String.DW_MSG_LINKANNO_XDWPAGENUMBER),
                            param), context
                            .getText(R2.String.DW_TITLE_LINKANNOTATION_ALERT)
                            .toString());
            break;
        case 4:
            showLinkDialog(param,
                    String.format(
                            context.getResources()
                                    .getString(
                                            R2.String.DW_MSG_LINKANNO_TITLE),
                            intentUrl), context
                            .getText(R2.String.DW_TITLE_LINKANNOTATION_ALERT)
                            .toString());
            break;
        default:
            break;
        }
    }

    @Override
    public void open(String url) {
        openUrl(url);
    }

    @Override
    public void setSavePath(String emailAddress) {
        sendMail(emailAddress);
    }

    @Override
    public void addAnnotation(int binderPage, int displayPage, String documentName, int type) {
        if (type != 1) {
            showLinkDialog(
                    binderPage,
                    String.format(
                            context.getResources()
                                    .getString(
                                            R2.String.DW_MSG_LINKANNO_INTERNALFILE_PART1),
                            documentName)
                            + String.format(
                                    context.getResources()
                                            .getString(
                                                    R2.String.DW_MSG_LINKANNO_INTERNALFILE_PART2),
                                    displayPage),
                    context.getText(R2.String.DW_TITLE_LINKANNOTATION_ALERT)
                            .toString());

        } else {
            showLinkDialog(binderPage,
                    String.format(
                            context.getResources()
                                    .getString(
                                            R2.String.DW_MSG_LINKANNO_XDWPAGENUMBER),
                            displayPage), context
                            .getText(R2.String.DW_TITLE_LINKANNOTATION_ALERT)
                            .toString());
        }
    }

    @Override
    public void setItemText(final int resId,
            final String strText,
            final int iPageNumber) {
        String msg = "";

        switch (resId) {
        case -1:
            // -1 shows the caller's text unformatted.
            msg = strText;
            break;
        case 5:
        case 6:
            // 5 and 6 share the XDW page text, 7 and 8 the XBD page text, both filled with
            // iPageNumber.
            msg = String.format(
                    context.getText(R2.String.DW_MSG_LINKANNO_XDWPAGENUMBER)
                            .toString(), iPageNumber);
            break;
        case 7:
        case 8:
            msg = String.format(context
                    .getText(R2.String.DW_MSG_LINKANNO_XBDPAGENUMBER)
                    .toString(), iPageNumber);
            break;
        case 9:
            // 9 joins two formatted texts: the first with strText, the second with iPageNumber.
            msg = String.format(
                    context.getResources()
                            .getString(
                                    R2.String.DW_MSG_LINKANNO_INTERNALFILE_PART1),
                    strText)
                    + String.format(
                            context.getResources()
                                    .getString(
                                            R2.String.DW_MSG_LINKANNO_INTERNALFILE_PART2),
                            iPageNumber);
            break;
        default:
            break;
        }

        showAlertDialog(context
                .getText(R2.String.DW_TITLE_LINKANNOTATION_ALERT).toString(),
                msg,
                context.getText(R2.String.DW_BUTTON_TITLE_OK).toString(),
                context.getText(R2.String.DW_BUTTON_TITLE_CANCEL).toString(),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        clearLinkHighlight();
                        switch (resId) {
                        case -1:
                            // warning message
                            showWarningDialog(context
                                    .getText(
                                            R2.String.DW_MSG_WARNING_ANNO_LINKTOOTHERDOCWARNING)
                                    .toString());
                            break;
                        case 5:
                        case 6:
                        case 7:
                            // 5 to 7 follow up with the jump-setting warning.
                            showWarningDialog(context
                                    .getText(
                                            R2.String.DW_MSG_WARNING_ANNO_SETJUMPWARNING)
                                    .toString());
                            break;
                        case 8:
                        case 9:
                            // 8 and 9 follow up with the conflict warning through showLinkDialog;
                            // its text selects the OK-only form there, and page 1 makes OK send
                            // page number 0.
                            showLinkDialog(
                                    1,
                                    context.getText(
                                            R2.String.DW_MSG_WARNING_ANNO_LINKCONFLICTWARNING)
                                            .toString(), context
                                            .getText(
                                                    R2.String.DW_TITLE_ALERT_WARNING)
                                            .toString());
                            break;

                        default:
                            break;
                        }
                    }
                }, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        clearLinkHighlight();

                    }
                });

    }

    /**
     * Shows a link dialog whose OK clears the highlight, sets the event page to one less than
     * iPageNumber and hands the event to linkHandler; the handler's boolean result is not used.
     */
    private void showLinkDialog(final int iPageNumber,
            final String content,
            final String title) {
        // A fresh event per dialog, captured by the OK listener and tagged as a page link.
        final LinkEvent ev = new LinkEvent();
        ev.setLink(LinkEvent.SOURCE_PAGE);
        // The conflict warning is recognised by its text, so only that exact text gets the OK-only
        // dialog.
        if (content.equals(context
                .getText(R2.String.DW_MSG_WARNING_ANNO_LINKCONFLICTWARNING)
                .toString())) {
            // a link conflict warning offers only the ok button
            showAlertDialog(title,
                    content,
                    context.getText(R2.String.DW_BUTTON_TITLE_OK).toString(),
                    null, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            clearLinkHighlight();
                            ev.setPageNumber(iPageNumber - 1);
                            try {
                                linkHandler.handleLinkEvent(ev);
                            } catch (JNIException e) {
                                // The exception message goes to showErrorDialog, which reads it as
                                // a numeric error code.
                                showErrorDialog(e.getMessage());
                            }
                        }
                    }, null);
        } else {
            showAlertDialog(title,
                    content,
                    context.getText(R2.String.DW_BUTTON_TITLE_OK).toString(),
                    context.getText(R2.String.DW_BUTTON_TITLE_CANCEL)
                            .toString(), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            clearLinkHighlight();
                            ev.setPageNumber(iPageNumber - 1);
                            try {
                                linkHandler.handleLinkEvent(ev);
                            } catch (JNIException e) {
                                showErrorDialog(e.getMessage());
                            }
                        }
                    }, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel only clears the highlight; no event is sent.
                            clearLinkHighlight();
                        }
                    });
        }
    }

    /**
     * Integer.parseInt needs the message to be a decimal code, otherwise it throws
     * NumberFormatException; the Close button closes the viewer.
     */
    private void showErrorDialog(String content) {
        String msg = getErrorMessage(Integer.parseInt(content));
        showAlertDialog(null,
                msg,
                context.getResources()
                        .getString(R2.String.DW_BUTTON_TITLE_CLOSE),
                null, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        closeViewerAfterError();
                    }
                }, null);
    }

    /**
     * Detaches every drawer-status observer, when that singleton exists, before closing the
     * document.
     */
    private void closeViewerAfterError() {
        if (DrawerStatusObservable.getInstance() != null) {
            DrawerStatusObservable.getInstance().deleteObservers();
        }
        DocumentLoader.closeDocument3();
    }

    /**
     * Maps an error code to its text, e.g. 7 gives the file-type error; codes outside the seven
     * listed return null, so the dialog has no message text.
     */
    private String getErrorMessage(int err) {
        String msg = null;
        switch (err) {
        case 3:
            msg = context.getResources().getString(
                    R2.String.DW_MSG_ERROR_MEMORYOUTERROR);
            break;
        case 6:
            msg = context.getResources().getString(
                    R2.String.DW_MSG_ERROR_FILENAMEERROR);
            break;
        case 7:
            msg = context.getResources().getString(
                    R2.String.DW_MSG_ERROR_FILETYPEERROR);
            break;
        case 19:
            msg = context.getResources().getString(
                    R2.String.DW_MSG_ERROR_FILEVERSIONERROR);
            break;
        case 27:
            msg = context.getResources().getString(
                    R2.String.DW_MSG_ERROR_FILEPROTECTEDERROR);
            break;
        case 29:
            msg = context.getResources().getString(
                    R2.String.DW_MSG_ERROR_FILEDEFAULTERROR);
            break;
        case 10000:
            msg = context.getResources().getString(
                    R2.String.DW_MSG_ERROR_JNIEXCEPTION);
            break;
        default:
            break;
        }

        return msg;
    }

    /**
     * Shows the URL as the message; OK turns it into a view intent, Cancel only clears the
     * highlight.
     */
    private void openUrl(String url) {
        final String urlString = url;
        showAlertDialog(context
                .getText(R2.String.DW_TITLE_LINKANNOTATION_ALERT).toString(),
                url,
                context.getText(R2.String.DW_BUTTON_TITLE_OK).toString(),
                context.getText(R2.String.DW_BUTTON_TITLE_CANCEL).toString(),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        clearLinkHighlight();

                        Uri uri;
                        String urlFormat = urlString;
                        boolean isCorrectFormat = false;
                        isCorrectFormat = (urlString.regionMatches(true, 0,
                                "ftp://", 0, 6) || urlString.regionMatches(
                                true, 0, "http", 0, 4)) ? true
                                : false;
                        if (!isCorrectFormat) {
                            // add header to url.
                            urlFormat = "http://" + urlString;
                        }

                        uri = Uri.parse(urlFormat);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        try {
                            // If no app can handle the intent, ActivityNotFoundException is caught
                            // and nothing happens; the transition override runs only after a
                            // successful start.
                            context.startActivity(intent);
                            ((Activity) context).overridePendingTransition(0, 0);
                        } catch (ActivityNotFoundException e) {
                            // nop
                        }
                    }
                }, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        clearLinkHighlight();
                    }
                });

    }

    private void sendMail(String mail) {
        // One-element array because EXTRA_EMAIL takes a list of recipients; the listener captures
        // it.
        String[] mailAddress = { mail };
        showAlertDialog(context
                .getText(R2.String.DW_TITLE_LINKANNOTATION_ALERT).toString(),
                mail,
                context.getText(R2.String.DW_BUTTON_TITLE_OK).toString(),
                context.getText(R2.String.DW_BUTTON_TITLE_CANCEL).toString(),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        clearLinkHighlight();
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.putExtra(Intent.EXTRA_EMAIL, mailAddress);
                        // The message/rfc822 type limits the chooser to apps that accept mail;
                        // this start is not wrapped in a try, so a missing handler throws.
                        intent.setType("message/rfc822");
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(0, 0);

                    }
                }, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        clearLinkHighlight();
                    }
                });

    }

    // warning
    /**
     * show warning message
     * 
     * @param content
     */
    private void showWarningDialog(final String content) {

        // Shows a warning titled dialog with one OK button that dismisses it and clears the
        // highlight.
        showAlertDialog(context
                .getText(R2.String.DW_TITLE_ALERT_WARNING).toString(),
                content,
                context.getText(R2.String.DW_BUTTON_TITLE_OK).toString(),
                null, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        clearLinkHighlight();
                    }
                }, null);
    }

    /**
     * Clears the link highlight of the current page by setting an empty rectangle and no link
     * annotation; postInvalidate schedules the redraw and may be called from any thread. A single
     * dialog can trigger this several times, e.g. button then dismiss, and each call sets the same
     * empty state.
     */
    private void clearLinkHighlight() {
        final PageView mPageView = documentView.getPageView();
        mPageView.getPage().setPageRect(
                new RectF(0.0f, 0.0f, 0.0f, 0.0f));
        mPageView.getPage()
                .setLinkAnno((LinkAnnotation) null);

        mPageView.postInvalidate();
    }

    /**
     * Builds, shows and stores a dialog; a null cancel title and listener are passed to setButton2
     * as they are.
     */
    private void showAlertDialog(final String title,
            final String message,
            final String okButtonTitle,
            final String cancelButtonTitle,
            final DialogInterface.OnClickListener okClickListener,
            final DialogInterface.OnClickListener cancelClickListener) {
        final AlertDialog.Builder alertBuilder = new HashedAlertDialogBuilder(context);
        alertDialog = alertBuilder.create();
        // The back key dismisses and clears the highlight; returning false leaves the key to the
        // default handling.
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog,
                    int keyCode,
                    KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    clearLinkHighlight();
                }
                return false;
            }
        });
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setButton(okButtonTitle, okClickListener);
        alertDialog.setButton2(cancelButtonTitle, cancelClickListener);
        alertDialog.show();

        // Set after show; since dismissal also clears the highlight, every closing path leaves the
        // page unhighlighted.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                clearLinkHighlight();
            }
        });
    }

    @Override
    public boolean isOpen() {
        if (primaryFrame != null) {
            UiDisplayMode displayMode = this.readTitleBarDisplayMode();
            if (displayMode == UiDisplayMode.MODE_HIDE) {
                return primaryFrame.isNoteVisible();
            } else if (primaryFrame.isLoading()) {
                return primaryFrame.isNoteVisible();
            } else {
                // turnoff search mode
                if (TextSearchManager.getInstance().getSearchMode()) {
                    TextSearchManager.getInstance().reset2();
                }
            }
        }
        return false;
    }

    @Override
    public void flush() throws JNIException {
        if (primaryFrame != null) {
            primaryFrame.onPause();
        }

    }

    @Override
    public void pause() {
        if (primaryFrame != null) {
            primaryFrame.onDestroy();
        }
    }

    @Override
    public void next() {
        if (primaryFrame != null) {
            primaryFrame.onSearchStart();
        }
    }

    @Override
    public void previous() {
        if (primaryFrame != null) {
            primaryFrame.onSearchEnd();
        }
    }

    @Override
    public void zoomIn() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }

        if (primaryFrame != null) {
            primaryFrame.dismissDialogs();
        }

    }

    @Override
    public void rotateLeft() {
        if (primaryFrame != null) {
            ((ViewerUiController) primaryFrame).onPageSelected();
        }
    }

    @Override
    public boolean canUndo() {
        boolean ret = false;
        if (primaryFrame != null) {
            primaryFrame.setVisibility2(View.VISIBLE);
            ret = primaryFrame.isBookmarked();
        }
        return ret;
    }

    @Override
    public void undo() {
        if (primaryFrame != null) {
            primaryFrame.onBookmarkChanged();
        }
    }

    @Override
    public void setFullScreen(boolean isAutoHide) {
        if (primaryFrame != null) {
            primaryFrame.setTitleBarAutoHide(isAutoHide);
        }
    }

    @Override
    public void rotateRight() {
        if (primaryFrame != null) {
            primaryFrame.onPageSelected();
        }
    }

    @Override
    public void setScrollable(boolean isAutoHide) {
        if (primaryFrame != null) {
            primaryFrame.setPageNumAutoHide(isAutoHide);
        }
    }

    @Override
    public void fitWidth() {
        if (primaryFrame != null) {
            primaryFrame.onScrollStart();
        }
    }

    @Override
    public void setShowToolbar(boolean isAutoHide) {
        if (primaryFrame != null) {
            primaryFrame.setSeekBarAutoHide(isAutoHide);
        }
    }

    @Override
    public void fitPage() {
        if (primaryFrame != null) {
            primaryFrame.onScrollEnd();
        }
    }

    @Override
    public void selectAll() {
        if (uiCallbackListener != null) {
            // notify the listener off the calling thread
            new Thread(new Runnable() {

                @Override
                public void run() {
                    uiCallbackListener.onLayoutChanged();
                }
            }).start();
        }
    }

    @Override
    public void copySelection() {
        if (primaryFrame != null) {
            primaryFrame.onZoomEnd();
        }
    }

    @Override
    public void paste() {
        if (primaryFrame != null) {
            primaryFrame.onLinkClicked();
        }
    }

    @Override
    public void cut() {
        if (primaryFrame != null) {
            primaryFrame.onSearchFinished();
        }
    }

    @Override
    public void deleteSelection() {
        if (primaryFrame != null) {
            primaryFrame.onSelectionChanged();
        }
    }

    @Override
    public void setStateListener(UiCallbackListener uiCallbackListener) {
        this.uiCallbackListener = uiCallbackListener;
        if (primaryFrame != null) {
            primaryFrame.setUiCallbackListener(uiCallbackListener);
        }
    }

    @Override
    public void print() {
        if (parentView != null) {
            parentView.removeAllViews();
        }
    }

    @Override
    public void setAnnotationMode(boolean showControls) {
        if (secondaryFrame != null) {
            secondaryFrame.showControls(showControls);
        }
        if (primaryFrame != null) {
            primaryFrame.showControls(showControls);
        }
    }

    @Override
    public void share() {
        if (primaryFrame != null) {
            primaryFrame.hideControls();
        }
        if (secondaryFrame != null) {
            secondaryFrame.hideControls();
        }
    }

    @Override
    public void redoAll() {
        if (primaryFrame != null) {
            primaryFrame.onPageShown();
        }
    }

    @Override
    public void zoomAll() {
        if (primaryFrame != null) {
            primaryFrame.onPageHidden();
        }
    }

    @Override
    public boolean hasSelection() {
        if (primaryFrame != null) {
            return primaryFrame.isSearchEnabled();
        }
        return false;
    }

    @Override
    public boolean isEditing() {
        if (primaryFrame != null) {
            return primaryFrame.isPrintEnabled();
        }
        return false;
    }

    @Override
    public void reset() {
        if (primaryFrame != null) {
            ((ViewerUiController) primaryFrame).showXctIcon();
        }
    }

    @Override
    public boolean isReadOnly() {
        if (primaryFrame != null) {
            return primaryFrame.isTitleBarVisible();
        }
        return false;
    }

    @Override
    public boolean isDirty() {
        if (primaryFrame != null) {
            return ((ViewerUiController) primaryFrame).isXctIconVisible();
        }
        return false;
    }

    @Override
    public void setViewerListener(EditableCheck editableCheck) {
        this.primaryFrame.setEventListener(editableCheck);
    }

}
