/*
 * EditText for text annotations that refuses copy and cut while the document is both protected and
 * copy-forbidden, showing a short centred toast instead. Every other menu action goes to
 * EditText's normal handling.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.Toast;

import jp.co.beltelio.docuworks.android.viewercomponent.R2;

public class TextAnnEditView extends EditText {

    public TextAnnEditView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TextAnnEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        boolean isProtected = false;
        boolean isCopyForbidden = false;
        // A new protection state is built from DWEditInfoManager's original path on each menu
        // action, so the check uses whatever path the manager holds at that moment.
        DWDocumentProtectedState docProtectedState = new DWDocumentProtectedState(
                DWEditInfoManager.getInstance().getOriginalPath());
        isProtected = docProtectedState.isProtected();
        isCopyForbidden = docProtectedState.isCopyForbidden();

        if (isProtected && isCopyForbidden) {
            if ((android.R.id.copy == id) || (android.R.id.cut == id)) {
                Context context = getContext();

                Toast toast = Toast
                        .makeText(context, context.getString(R2.String.DW_MSG_TEXTANN_COPY_FORBIDDEN),
                                Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                // Returning true marks the item as handled, so super is skipped and nothing
                // reaches the clipboard.
                return true;
            }
        }
        return super.onTextContextMenuItem(id);
    }

}
