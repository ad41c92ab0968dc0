/*
 * Holds a note pad's colour and auto-resize flag; the constructor sets type 3 through the
 * inherited setter.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.view;

/**
 * A note pad (sticky note), type 3.
 */
class NotePadAnnotation extends Annotation {
    private int notePadColor;
    /**
     * False until set.
     */
    private boolean autoResize;

    NotePadAnnotation() {
        setType(3);
    }

    public int getNotePadColor() { return notePadColor; }
    public void setNotePadColor(int notePadColor) { this.notePadColor = notePadColor; }
    public boolean isAutoResize() { return autoResize; }
    public void setAutoResize(boolean autoResize) { this.autoResize = autoResize; }
}
