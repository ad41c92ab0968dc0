/*
 * Pairs a note pad with its text annotation so the two can be handled as one object; both
 * references are stored as given and start null.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.view;

/**
 * A note pad together with its text child, as the edit view handles it.
 */
class NotePadTextAnnotation extends Annotation {
    private NotePadAnnotation notePadAnnotation;
    private TextAnnotation textAnnotation;
    /**
     * Starts true, so a new pair counts as editable until setEditAble(false) is called.
     */
    private boolean editAble = true;

    public NotePadAnnotation getNotePadAnnotation() { return notePadAnnotation; }
    public void setNotePadAnnotation(NotePadAnnotation notePadAnnotation) { this.notePadAnnotation = notePadAnnotation; }
    public TextAnnotation getTextAnnotation() { return textAnnotation; }
    public void setTextAnnotation(TextAnnotation textAnnotation) { this.textAnnotation = textAnnotation; }
    public boolean isEditAble() { return editAble; }
    public void setEditAble(boolean editAble) { this.editAble = editAble; }
}
