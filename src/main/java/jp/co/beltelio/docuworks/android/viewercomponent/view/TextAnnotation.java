/*
 * Holds a text annotation's font name, character set, size and colour as plain fields. The
 * constructor sets type 1, and the text itself lives in the inherited annotation text.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.view;

/**
 * A text annotation, type 1; the text of a note pad is its child 0.
 */
class TextAnnotation extends Annotation {
    private String fontName;
    private int fontCharSet;
    private int fontSize;
    private int fontColor;

    TextAnnotation() {
        setType(1);
    }

    /**
     * Reads and writes through getAnnotText and setAnnotText, so there is no separate text field
     * to keep in step.
     */
    public String getText() { return getAnnotText(); }
    public void setText(String text) { setAnnotText(text); }
    public String getFontName() { return fontName; }
    public void setFontName(String fontName) { this.fontName = fontName; }
    public int getFontCharSet() { return fontCharSet; }
    public void setFontCharSet(int fontCharSet) { this.fontCharSet = fontCharSet; }
    /** In points. */
    public int getFontSize() { return fontSize; }
    public void setFontSize(int fontSize) { this.fontSize = fontSize; }
    public int getFontColor() { return fontColor; }
    public void setFontColor(int fontColor) { this.fontColor = fontColor; }
}
