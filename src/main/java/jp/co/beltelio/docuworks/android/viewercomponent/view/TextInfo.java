/*
 * Holds a list of text boxes plus two lengths. The copy constructor deep-copies the boxes, and
 * reset empties everything so the same instance can be reused.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.view;

import java.util.ArrayList;
import java.util.List;

/**
 * Text that the engine found or selected: its boxes and its length without and with line feeds.
 */
class TextInfo {
    private final List<TextRect> textRects = new ArrayList<TextRect>();
    private int textLength;
    private int textLengthWithLF;

    TextInfo() {
    }

    TextInfo(TextInfo src) {
        for (TextRect r : src.textRects) {
            // Each box is rebuilt through TextRect's copy constructor, so the copy shares no
            // TextRect object with src.
            textRects.add(new TextRect(r));
        }
        textLength = src.textLength;
        textLengthWithLF = src.textLengthWithLF;
    }

    /**
     * Returns the live list, not a copy; callers such as SearchInfo.setSearchResult add boxes to
     * it directly.
     */
    public List<TextRect> getTextRects() { return textRects; }
    public int getTextRectCount() { return textRects.size(); }
    public int getTextLength() { return textLength; }
    public void setTextLength(int textLength) { this.textLength = textLength; }
    public int getTextLengthWithLF() { return textLengthWithLF; }
    public void setTextLengthWithLF(int textLengthWithLF) { this.textLengthWithLF = textLengthWithLF; }

    public void reset() {
        textRects.clear();
        textLength = 0;
        textLengthWithLF = 0;
    }
}
