/*
 * Builds AlertDialogs that are passed to DWViewer.registerDialog together with the hash code of
 * the builder's context. The last built dialog is kept, so show() reuses it.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.view;

import android.app.AlertDialog;
import android.content.Context;

public class HashedAlertDialogBuilder extends AlertDialog.Builder {
    
    private AlertDialog dialog = null;
    private final int contextHash;

    public HashedAlertDialogBuilder(Context context) {
        super(context);
        contextHash = context.hashCode();
    }
    
    @Override
    public AlertDialog create() {
        dialog = super.create();
        // The object returned by DWViewer replaces the one super.create() built, and later show()
        // calls use it.
        dialog = (AlertDialog) DWViewer.registerDialog(dialog, contextHash);
        return dialog;
    }
    
    @Override
    public AlertDialog show() {
        // Builds the dialog with create() if that has not been called yet.
        if (dialog == null) {
            create();
        }
        dialog.show();
        return dialog;
    }
}
