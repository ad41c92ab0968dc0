package jp.co.beltelio.docuworks.android.viewercomponent.view;

import android.app.AlertDialog;
import android.content.Context;

/**
 * create() registers the dialog with DWViewer under the hash of the context, not the context
 * itself.
 */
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
        dialog = (AlertDialog) DWViewer.registerDialog(dialog, contextHash);
        return dialog;
    }
    
    @Override
    public AlertDialog show() {
        // Requires an earlier create(); dialog is null until then.
        dialog.show();
        return dialog;
    }
}
