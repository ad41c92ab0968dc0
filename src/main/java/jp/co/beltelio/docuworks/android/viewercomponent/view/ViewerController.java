/*
 * Declares what a document viewer must offer: opening, closing and releasing a file; setting a
 * save path and flushing edits; and mode flags such as read-only, annotation mode, full screen and
 * toolbar. It also covers page navigation, zoom and rotation, selection and clipboard edits with
 * undo, printing and sharing, and showing and adding annotations. Editability checks and UI state
 * changes reach callers through the two listener setters.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.view;

import jp.co.beltelio.docuworks.android.viewercomponent.exception.JNIException;
import jp.co.beltelio.docuworks.android.viewercomponent.listener.EditableCheck;
import jp.co.beltelio.docuworks.android.viewercomponent.listener.UiCallbackListener;

interface ViewerController {
    void open(String filePath);
    void reset();
    void release();
    void close();
    boolean isOpen();
    /**
     * The only declared method with a throws clause; callers must handle JNIException when
     * flushing.
     */
    void flush() throws JNIException;
    void setSavePath(String filePath);
    void setAnnotationMode(boolean end);
    void setEnabled(boolean enabled);
    void stop();
    void pause();
    void setVisible(boolean visible);
    void refresh();  
    void setScrollable(boolean scrollable);
    void setReadOnly(boolean readOnly);
    boolean isReadOnly();
    boolean isEditing();
    void setViewerListener(EditableCheck editableCheck);
    void setStateListener(UiCallbackListener stateListener);
    void setFullScreen(boolean fullscreen);
    void setShowToolbar(boolean showToolbar);
     
    void setScroll(int x, int y);
    void goToPage(int page);
    void next();
    void previous();
    void zoomIn();
    void zoomAll();
    void rotateLeft();
    void rotateRight();
    void fitPage();
    void fitWidth();
    void selectAll();
    void undo();
    boolean canUndo();
    void redoAll();
    void copySelection();
    void paste();
    void cut();
    void deleteSelection();
    void print();
    boolean hasSelection();
    void share();
    boolean isDirty();
    
    void showAnnotation(int type, int page, String text);
    void setItemText(int type, String text, int length);   
    void addAnnotation(int binderPage, int displayPage, String documentName, int type);
}
