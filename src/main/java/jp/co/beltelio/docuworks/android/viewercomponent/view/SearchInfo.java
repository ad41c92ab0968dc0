package jp.co.beltelio.docuworks.android.viewercomponent.view;

import android.graphics.Rect;

/**
 * What a text search asks the engine and what it gets back: the text, the current (or hit) position,
 * where the pass started and ends, and the hit's annotation box or text boxes in 1/100 mm.
 * A start index of -1 asks for a pass from the start (or end) of the file; annoIndex -2 = none visited.
 */
class SearchInfo {
    private String searchText = "";
    private int docIndex;
    private int pageIndex;
    private int startDocIndex = -1;
    private int startPageIndex = -1;
    private int endDocIndex = -1;
    private int endPageIndex = -1;
    private int annoIndex = -2;
    private final TextInfo textInfo = new TextInfo();
    private final Rect annoRect = new Rect();

    public String getSearchText() { return searchText; }
    public void setSearchText(String searchText) { this.searchText = searchText == null ? "" : searchText; }
    public int getDocIndex() { return docIndex; }
    public void setDocIndex(int docIndex) { this.docIndex = docIndex; }
    public int getPageIndex() { return pageIndex; }
    public void setPageIndex(int pageIndex) { this.pageIndex = pageIndex; }
    public int getStartDocIndex() { return startDocIndex; }
    public void setStartDocIndex(int startDocIndex) { this.startDocIndex = startDocIndex; }
    public int getStartPageIndex() { return startPageIndex; }
    public void setStartPageIndex(int startPageIndex) { this.startPageIndex = startPageIndex; }
    public int getEndDocIndex() { return endDocIndex; }
    public void setEndDocIndex(int endDocIndex) { this.endDocIndex = endDocIndex; }
    public int getEndPageIndex() { return endPageIndex; }
    public void setEndPageIndex(int endPageIndex) { this.endPageIndex = endPageIndex; }
    public void setAnnoIndex(int annoIndex) { this.annoIndex = annoIndex; }
    public TextInfo getTextInfo() { return textInfo; }
    public Rect getAnnoRect() { return annoRect; }

    /** Clears the last hit. */
    public void reset() {
        textInfo.reset();
        annoRect.setEmpty();
    }

    /** Keeps a copy of src's position and hit, so that resetting src leaves it. */
    public void setSearchResult(SearchInfo src) {
        searchText = src.searchText;
        docIndex = src.docIndex;
        pageIndex = src.pageIndex;
        annoIndex = src.annoIndex;
        annoRect.set(src.annoRect);
        textInfo.reset();
        TextInfo copy = new TextInfo(src.textInfo);
        textInfo.getTextRects().addAll(copy.getTextRects());
        textInfo.setTextLength(copy.getTextLength());
        textInfo.setTextLengthWithLF(copy.getTextLengthWithLF());
    }
}
