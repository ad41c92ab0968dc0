package jp.co.beltelio.docuworks.android.viewercomponent.view;

import android.content.Context;
import android.preference.PreferenceManager;

import jp.co.beltelio.docuworks.android.viewercomponent.exception.JNIException;

/**
 * The protection of a document file, read through the engine when it is built: its kind of
 * protection, password comment and forbidden operations, plus the "additional prohibit" flags that
 * ViewerController2.setForbiddenFlags keeps in the default preferences.
 */
public class DWDocumentProtectedState {
    /** Permission bits the engine reports: set = forbidden. */
    static final long FORBID_EDIT = 1;
    static final long FORBID_ANNOTATION = 2;
    static final long FORBID_PRINT = 4;
    static final long FORBID_COPY = 8;

    private final String path;
    private DWSecurityKind protectedType = DWSecurityKind.DW_NO_PROTECT;
    private boolean passwordEmpty;
    private String passwordComment;
    private long permission;

    public DWDocumentProtectedState(String path) {
        this.path = path;
        DocumentRenderer renderer = DocumentRenderer.getInstance();
        if (renderer.getSecurityInfo2(this) == 0) {
            try {
                permission = renderer.getFilePermission2(path);
            } catch (JNIException e) {
                permission = FORBID_EDIT | FORBID_ANNOTATION | FORBID_PRINT | FORBID_COPY;
            }
        }
    }

    String getPath() { return path; }

    void setSecurityInfo(DWSecurityKind type, boolean passwordEmpty, String comment) {
        this.protectedType = type;
        this.passwordEmpty = passwordEmpty;
        this.passwordComment = comment;
    }

    public boolean isProtected() {
        return protectedType != DWSecurityKind.DW_NO_PROTECT;
    }

    public boolean isProtectedByPassword() {
        return protectedType == DWSecurityKind.DW_PROTECTED_BY_PSWD || protectedType == DWSecurityKind.DW_PROTECTED_BY_PSWD128
                || protectedType == DWSecurityKind.DW_PROTECTED_BY_PSWD256;
    }

    public boolean isPasswordEmpty() { return passwordEmpty; }
    public String getPasswordComment() { return passwordComment; }
    public DWSecurityKind getProtectedType() { return protectedType; }
    public boolean isDocumentEditForbidden() { return (permission & FORBID_EDIT) != 0; }
    public boolean isAnnotationEditForbidden() { return (permission & FORBID_ANNOTATION) != 0; }
    public boolean isPrintForbidden() { return (permission & FORBID_PRINT) != 0; }
    public boolean isCopyForbidden() { return (permission & FORBID_COPY) != 0; }

    public boolean isLimitAnnotationEditOperation(Context context) {
        return isAnnotationEditForbidden() || prohibited(context, "isForbiddenLocalSave");
    }

    public boolean isLimitCopyOperation(Context context) {
        return isCopyForbidden() || prohibited(context, "isForbiddenCopy");
    }

    public boolean hasAdditionalProhibit(Context context) {
        return prohibited(context, "isForbiddenLocalSave") || prohibited(context, "isForbiddenCopy");
    }

    private static boolean prohibited(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
    }
}
