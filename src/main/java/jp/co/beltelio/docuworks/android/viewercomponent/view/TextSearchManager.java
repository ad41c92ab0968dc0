/*
 * Runs text and annotation searches over the document shown in a DocumentView, one search at a
 * time, on a background thread. startSearch, searchForward and searchBackward fill the shared
 * searchInfo with keyword, start, current and end positions, then start a SearchThread subclass.
 * That thread calls the DocumentRenderer engine, stores the result in searchType and posts a
 * message. messageHandler then moves to the hit through showSearchResult, or on a miss asks
 * whether to continue, reports no hit, or resets. Highlighter draws the current hit from
 * searchInfo, or the last shown hit from resultInfo, on the visible page.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;

import java.util.List;

import jp.co.beltelio.docuworks.android.viewercomponent.R;
import jp.co.beltelio.docuworks.android.viewercomponent.exception.JNIException;
import jp.co.beltelio.docuworks.android.viewercomponent.view.Constants.SearchType;

/**
 * Class for searching text and annotations on a document.
 */
class TextSearchManager{

    /**
     * Singleton design pattern
     */
    private static TextSearchManager instance;

    /**
     * Neutral identifier value.
     */
    private static final int ID_NONE = 0;

    /**
     * Search result value when the search did not complete.
     */
    private static final int ID_INVALID = -1;

    /**
     * A message sent when the initial search has finished.
     */
    private static final int MSG_START = 1;

    /**
     * A message sent when a forward search has finished.
     */
    private static final int MSG_FORWARD = 2;

    /**
     * A message sent when a backward search has finished.
     */
    private static final int MSG_BACKWARD = 3;

    /**
     * A message to show the dialog for forward search.
     */
    private static final int DIALOG_FORWARD = 4;

    /**
     * A message to show the dialog when not found.
     */
    private static final int DIALOG_NULL = 5;

    /**
     * A message to show the dialog for backward search.
     */
    private static final int DIALOG_BACKWARD = 6;

    /**
     * A message to show the dialog on error.
     */
    private static final int DIALOG_ERROR = 7;

    /**
     * Annotation index set when a new search is initialized.
     */
    private static final int ANNO_INDEX_NONE = -2;

    /**
     * Alpha value of the annotation highlight frame.
     */
    private static final int STROKE_ALPHA = 200;

    /**
     * Dash line length
     */
    private static final int DASH_LENGTH = 5;

    /**
     * An engine instance for the document search.
     */
    private DocumentRenderer searchEngine;

    /**
     * A view instance on a document.
     */
    private DocumentView documentView;

    /**
     * Search thread.
     */
    private Thread searchThread;

    /**
     * Click flag.
     */
    private boolean firstSearch;

    /**
     * Search flag.
     */
    private boolean newSearch;

    /**
     * Result indicator.
     */
    private boolean resultPending;

    /**
     * Search mode indicator.
     */
    private boolean searchMode;

    /**
     * Search type (current).
     */
    private SearchType searchType;

    /**
     * Search type (last).
     */
    private SearchType lastSearchType;

    /**
     * A document index for searching start.
     */
    private int docIndex;

    /**
     * A page index for searching start.
     */
    private int pageIndex;

    /**
     * Last document index for resetting.
     */
    private int lastDocIndex;

    /**
     * Last page index for resetting.
     */
    private int lastPageIndex;

    /**
     * A popup message to display.
     */
    private Dialog dialog;

    /**
     * A context instance to display the popup message.
     */
    private Context context;

    /**
     * A handler instance for the messages sent by the search threads.
     */
    private Handler messageHandler = new Handler(){

        // Runs on the handler's thread after a search thread posts its message, and reads the
        // searchType that thread has just set. NONE means the engine found no hit.
        @Override
        public void handleMessage(Message msg){
            final int what = msg.what;

            // The first search either shows its hit or, on a miss, offers to continue forward in
            // search mode or resets everything outside it. Clearing newSearch makes later
            // startSearch calls go to searchForward instead of reinitialising.
            if(what == MSG_START){
                if(searchType == SearchType.NONE){
                    if(searchMode){
                        showDialog(DIALOG_FORWARD);
                    }else{
                        reset2();
                    }
                }else{
                    showSearchResult();
                }
                newSearch = false;
            }else if(what == MSG_FORWARD){
                if(searchType == SearchType.NONE){
                    // No hit has been shown for this keyword and the user has already accepted
                    // continuing, so the whole range came up empty. The old highlight is cleared,
                    // the start is moved to the page now displayed and not-found is reported.
                    // Setting firstSearch back to true makes the next miss ask again.
                    if(resultPending && !firstSearch){
                        resultInfo.reset();
                        PageView pageView = documentView.getPageView();
                        if(pageView != null){
                            pageView.postInvalidate();
                        }
                        PageAnnotations page = documentView.getPageView().getPage().getPage();
                        int startDocIndex = page.getDocIndex();
                        int startPageIndex = page.getPageIndex();
                        searchInfo.setStartDocIndex(startDocIndex);
                        searchInfo.setStartPageIndex(startPageIndex);
                        if(searchMode){
                            showDialog(DIALOG_NULL);
                        }else{
                            reset2();
                        }
                        firstSearch = true;
                    }else if(searchMode){
                        showDialog(DIALOG_FORWARD);
                    }else{
                        reset2();
                    }
                }else{
                    showSearchResult();
                }
            }else if(what == MSG_BACKWARD){
                // Mirrors the forward branch, but offers the backward continuation dialog.
                if(searchType == SearchType.NONE){
                    if(resultPending && !firstSearch){
                        resultInfo.reset();
                        PageView pageView = documentView.getPageView();
                        if(pageView != null){
                            pageView.postInvalidate();
                        }
                        PageAnnotations page = documentView.getPageView().getPage().getPage();
                        int startDocIndex = page.getDocIndex();
                        int startPageIndex = page.getPageIndex();
                        searchInfo.setStartDocIndex(startDocIndex);
                        searchInfo.setStartPageIndex(startPageIndex);
                        if(searchMode){
                            showDialog(DIALOG_NULL);
                        }else{
                            reset2();
                        }
                        firstSearch = true;
                    }else if(searchMode){
                        showDialog(DIALOG_BACKWARD);
                    }else{
                        reset2();
                    }
                }else{
                    showSearchResult();
                }
            }

            super.handleMessage(msg);
        }
    };
    
    /**
     * An instance for text highlight.
     */
    private PageOverlay highlighter;
    
    /**
     * Search information instance.
     */
    private SearchInfo searchInfo;

    /**
     * Result information instance.
     */
    private SearchInfo resultInfo;

    /**
     * Starts with the same flags and indices that reset2 sets. searchType and lastSearchType stay
     * null until a search returns or reset2 runs, so Highlighter draws nothing before then.
     */
    private TextSearchManager(){
        highlighter = new Highlighter();
        searchInfo = new SearchInfo();
        resultInfo = new SearchInfo();
        // The renderer singleton is the engine that the search threads call.
        searchEngine = DocumentRenderer.getInstance();
        firstSearch = true;
        newSearch = true;
        resultPending = true;
        searchMode = false;
        docIndex = 0;
        pageIndex = 0;
        lastDocIndex = 0;
        lastPageIndex = 0;
    }

    /**
     * Singleton design pattern
     * 
     * @return Text Search Manager instance. 
     */
    public static TextSearchManager getInstance(){
        // The first call builds the instance, and with it messageHandler, which is bound to that
        // thread's Looper. So the first call must come from a thread with a Looper, and that
        // thread then receives every search message.
        if(instance == null){
            instance = new TextSearchManager();
        }
        return instance;
    }

    /**
     * Get a highlighter instance.
     * 
     * @return Object of {@link PageOverlay} for the overlay instance on the page.
     */
    public PageOverlay getHighlighter(){
        // The same overlay object is returned for the life of the singleton.
        return highlighter;
    }

    /**
     * Set search mode indicator.
     * 
     * @param searchMode When true, will be set search mode.
     */
    public void setSearchMode(boolean searchMode){
        this.searchMode = searchMode;
    }

    /**
     * Get search mode.
     * 
     * @return true for search mode.
     */
    public boolean getSearchMode(){
        return this.searchMode;
    }

    /**
     * Get {@link SearchInfo} instance on searching.
     * 
     * @return Data object for searching text or annotation on a page.
     * @see SearchInfo
     */
    public SearchInfo getSearchInfo(){
        return this.searchInfo;
    }

    /**
     * Set {@link SearchInfo} instance on searching.
     * 
     * @param searchInfo Data object for searching text or annotation on a page.
     * @see SearchInfo
     */
    public void setSearchInfo(SearchInfo searchInfo){
        // Replaces the object that later searches fill and that Highlighter compares against the
        // visible page.
        this.searchInfo = searchInfo;
    }

    /**
     * Get state whether or not the search start from the first position.
     * 
     * @return When true, forward or backward search starts.
     */
    public boolean getFirstSearch(){
        return this.firstSearch;
    }

    /**
     * A flag to decide forward or backward search does not start.
     * 
     * @param isFirstSearch When true, forward or backward search does not start.
     */
    public void setFirstSearch(boolean isFirstSearch){
        // The continuation dialogs pass false here to record that the user accepted continuing
        // past the end. handleMessage then treats a further miss with no shown hit as not found.
        this.firstSearch = isFirstSearch;
    }

    /**
     * Start search for a document.
     * 
     * @param documentView
     *            {@link DocumentView} instance that the search is executed.
     * @param searchString
     *            A search keyword.
     */
    public void startSearch(DocumentView documentView, String searchString){
        // A call made while a search thread is still alive is dropped without notice.
        if(searchThread == null || !searchThread.isAlive()){
            this.documentView = documentView;
            this.context = this.documentView.getContext();

            searchString = normalizeText(searchString);

            // Only the first search after a reset or construction recomputes positions from the
            // visible page. Later calls reuse the stored state through searchForward.
            if(this.newSearch){
                initSearchState(searchString);
                searchThread = new InitialSearchThread();
                searchThread.start();
            }else{
                searchForward(searchString);
            }
        }
    }

    /**
     * Attach a document.
     * 
     * @param documentView
     *            {@link DocumentView} instance that the search is executed.
     */
    public void attachView(DocumentView documentView){
        // Binds the view and recomputes positions with an empty keyword. A following searchForward
        // therefore treats its keyword as new and resets the continuation flags.
        this.documentView = documentView;
        this.context = this.documentView.getContext();
        String searchString = "";
        initSearchState(searchString);
    }

    /**
     * Normalize the text for searching.
     * 
     * @param searchString
     *            An input text data for Search.
     * @return A text-normalized input string.
     */
    private String normalizeText(String searchString){
        // "\r\n" must be replaced first; replacing "\n" first would leave a stray "\r". For
        // example, "a\r\nb" becomes "a b", and "a\nb" also becomes "a b".
        return searchString.replace("\r\n", " ").replace("\n", " ");
    }

    /**
     * Starts a search from the current page.
     * 
     * @param searchString
     *            A search keyword.
     */
    public void searchForward(String searchString){
        // Same single-thread guard as startSearch.
        if(searchThread == null || !searchThread.isAlive()){
            String newStr = searchString;
            String oldStr = this.searchInfo.getSearchText();
            newStr = normalizeText(newStr);

            // Clears the text rectangles of the previous hit before the engine fills them again.
            this.searchInfo.getTextInfo().reset();

            // With the same keyword the flags are kept. If continuation was accepted and no hit
            // has been shown, the stale result highlight is cleared. A new keyword, or an empty
            // old one, restarts the continuation state.
            if(!"".equals(oldStr)){
                if(oldStr.equals(newStr)){
                    if(resultPending && !firstSearch){
                        resultInfo.reset();
                        PageView pageView = documentView.getPageView();
                        if(pageView != null){
                            pageView.postInvalidate();
                        }
                    }
                }else{
                    firstSearch = true;
                    resultPending = true;
                    this.searchInfo.setSearchText(newStr);
                }
            }else{
                firstSearch = true;
                resultPending = true;
                this.searchInfo.setSearchText(newStr);
            }

            // After an accepted continuation with no hit yet, the search stops at docIndex and
            // pageIndex. That is the position recorded by initSearchState or by the last shown
            // hit. Otherwise it runs to the last page found by initSearchState. For example, with
            // child counts 3 and 4 the end is child 1, page 3.
            if(resultPending){
                if(!firstSearch){
                    this.searchInfo.setEndDocIndex(docIndex);
                    this.searchInfo.setEndPageIndex(pageIndex);
                }else{
                    this.searchInfo.setEndDocIndex(lastDocIndex);
                    this.searchInfo.setEndPageIndex(lastPageIndex);
                }
            }else{
                this.searchInfo.setEndDocIndex(lastDocIndex);
                this.searchInfo.setEndPageIndex(lastPageIndex);
            }

            searchThread = new ForwardSearchThread();
            searchThread.start();
        }
    }

    /**
     * Backward search from the current page.
     * 
     * @param searchString
     *            A search keyword.
     */
    public void searchBackward(String searchString){
        // Same flow as searchForward, except the normal end position is the first page of the
        // first child that has pages.
        if(searchThread == null || !searchThread.isAlive()){
            String newStr = searchString;
            String oldStr = this.searchInfo.getSearchText();
            newStr = normalizeText(newStr);

            if(!"".equals(oldStr)){
                if(oldStr.equals(newStr)){
                    if(resultPending && !firstSearch){
                        resultInfo.reset();
                        PageView pageView = documentView.getPageView();
                        if(pageView != null){
                            pageView.postInvalidate();
                        }
                    }
                }else{
                    firstSearch = true;
                    resultPending = true;
                    this.searchInfo.setSearchText(newStr);
                }
            }else{
                firstSearch = true;
                resultPending = true;
                this.searchInfo.setSearchText(newStr);
            }

            this.searchInfo.getTextInfo().reset();
            // For child page counts 0, 0 and 5, the normal end becomes child 2, page 0.
            if(resultPending){
                if(!firstSearch){
                    this.searchInfo.setEndDocIndex(docIndex);
                    this.searchInfo.setEndPageIndex(pageIndex);
                }else{
                    this.searchInfo.setEndDocIndex(findFirstDocWithPages());
                    this.searchInfo.setEndPageIndex(0);
                }
            }else{
                this.searchInfo.setEndDocIndex(findFirstDocWithPages());
                this.searchInfo.setEndPageIndex(0);
            }

            searchThread = new BackwardSearchThread();
            searchThread.start();
        }
    }
    
    /**
     * Finds the first document with more than 0 pages
     * 
     * @return Returns the index of the first document with more than 0 pages
     */
    private int findFirstDocWithPages(){
        // Returns 0 for a single document, or for a multi-document whose children all have zero
        // pages. The loop stops at the first child with a positive count. A native failure on one
        // child shows the error dialog and the loop moves on to the next child.
        DocumentPagerAdapter documentAdapter = (DocumentPagerAdapter) documentView.getAdapter();
        AbstractDocument document = documentAdapter.getDocument();
        int endDocIndex = 0;
        
        if (document instanceof MultiDocument){
            
            ChildDocument childDoc = null;
            int docCount = ((MultiDocument) document).getDocumentCount();
            for(int tempDocIndex = 0; tempDocIndex < docCount; tempDocIndex++){
                try {
                    childDoc = (ChildDocument) ((MultiDocument) document).getDocument(tempDocIndex);
                    if (childDoc.getPageCount() > 0){
                        endDocIndex = tempDocIndex;
                        break;
                    }
                }catch (JNIException e){
                    this.resultInfo.reset();
                    PageView pageView = documentView.getPageView();
                    if(pageView != null){
                        pageView.postInvalidate();
                    }
                    showDialog(DIALOG_ERROR);
                }
            }
        }
        
        return endDocIndex;
    }

    /**
     * Cancel a document search.
     */
    public void cancelSearch(){
        // The engine is asked to stop first, then the caller blocks until the thread ends. The
        // thread's run method dismisses the progress dialog. A thread whose engine call returns
        // ID_INVALID posts no message.
        DocumentRenderer.getInstance().cancelSearch2();
        try{
            if(searchThread != null){
                searchThread.join();
            }
        }catch (InterruptedException e){
            this.resultInfo.reset();
            PageView pageView = documentView.getPageView();
            if(pageView != null){
                pageView.postInvalidate();
            }
            showDialog(DIALOG_ERROR);
        }
    }

    /**
     * Reset to the initial state.
     */
    public void reset2(){
        // Returns every flag and index to the constructor state and empties both SearchInfo
        // objects. lastSearchType becomes NONE, so the highlighter has no earlier hit to redraw.
        // searchType is left as it was. invalidate, unlike postInvalidate, is meant for the view's
        // own thread.
        searchMode = false;
        newSearch = true;
        resultPending = true;
        firstSearch = true;
        docIndex = 0;
        pageIndex = 0;
        lastDocIndex = 0;
        lastPageIndex = 0;
        searchInfo.reset();
        resultInfo.reset();
        lastSearchType = SearchType.NONE;
        if((documentView != null) && (documentView.getPageView() != null)){
            documentView.getPageView().invalidate();
        }
    }

    /**
     * Initialize the search information.
     * 
     * @param searchString
     *            A string for search.
     */
    private void initSearchState(String searchString){
        // Does nothing when no page view exists. Otherwise it computes the last searchable page
        // and the visible page as child and page indices, and stores them in searchInfo.
        DocumentPagerAdapter documentAdapter = (DocumentPagerAdapter) documentView.getAdapter();
        AbstractDocument document = documentAdapter.getDocument();
        PageView pageView = documentView.getPageView();
        if(pageView != null){
        	PageLayout pageAdapter = pageView.getPage();
            if(document instanceof MultiDocument){
            	try{
            		// lastDocIndex is the child at which the running page total first reaches the
            		// document total, that is, the last child with pages. For counts 3, 2 and 0
            		// (total 5) the total reaches 5 at child 1, so lastPageIndex is 2 - 1 = 1. If
            		// the total is never matched, the field keeps its earlier value.
            		int docCount = ((MultiDocument) document).getDocumentCount();
                    int pageCheck = ((MultiDocument) document).getPageCount();
                    int pageCount = 0;
                    for(int tempDocIndex = 0; tempDocIndex < docCount; tempDocIndex++){
                        pageCount += ((MultiDocument) document).getDocument(tempDocIndex).getPageCount();
                        if(pageCount == pageCheck){
                            lastDocIndex = tempDocIndex;
                            break;
                        }
                    }
                    lastPageIndex = ((MultiDocument) document).getDocument(lastDocIndex).getPageCount() - 1;
                    int tempPageCount = 0;
                    // getIndex is the zero-based flat index of the visible page. Adding 1 makes
                    // the one-based number that the split below expects, after the vertical-book
                    // adjustment.
                    int tempPageNum = pageAdapter.getIndex() + 1;
                            
                    tempPageNum = pageAdapter.adjustNumForVertical(tempPageNum, documentAdapter.isVerticalBook());
                    // Splits the flat page number into a child and a page in it. docIndex starts
                    // at 0 and is only incremented here. Counts 3,0,2 with page index 4
                    // give number 5, then docIndex 2 and pageIndex 5-3-1 = 1.
                    docIndex = 0;
                    for(int i = 0; i < docCount; i++){
                        pageIndex = tempPageNum - tempPageCount - 1;
                        tempPageCount += ((ChildDocument) ((MultiDocument) document).getDocuments().get(i)).getPageCount();
                        if(tempPageNum <= tempPageCount){
                            break;
                        }else{
                            docIndex++;
                        }
                    }
                }catch(JNIException e){
                    this.resultInfo.reset();
                    if(pageView != null){
                        pageView.postInvalidate();
                    }
                    showDialog(DIALOG_ERROR);
                }
            }else{
                // A single document is always child 0. Its page index comes straight from the
                // layout, adjusted for vertical books.
                lastDocIndex = 0;
                lastPageIndex = document.getPageCount() - 1;
                docIndex = 0;
                pageIndex = pageAdapter.getIndex();
                
                pageIndex = pageAdapter.adjustNumForVertical(pageIndex, documentAdapter.isVerticalBook());
            }

            // The current and start positions are both the visible page, the end is the last page,
            // and the annotation index starts at ANNO_INDEX_NONE. The engine reads all of these
            // from searchInfo when the thread runs.
            TextInfo textInfo = searchInfo.getTextInfo();
            if(textInfo != null){
                searchInfo.getTextInfo().reset();
            }
            searchInfo.setDocIndex(docIndex);
            searchInfo.setPageIndex(pageIndex);
            searchInfo.setStartDocIndex(docIndex);
            searchInfo.setStartPageIndex(pageIndex);
            searchInfo.setSearchText(searchString);
            searchInfo.setEndDocIndex(lastDocIndex);
            searchInfo.setEndPageIndex(lastPageIndex);
            searchInfo.setAnnoIndex(ANNO_INDEX_NONE);
        }
    }

    /**
     * Display a searched result.
     */
    private void showSearchResult(){
        // Records that a hit has been shown. The hit is copied into resultInfo and lastSearchType,
        // so Highlighter can keep drawing it after a later miss sets searchType to NONE. docIndex
        // and pageIndex become the end for a later continued search, and the next search starts
        // from the hit.
        resultPending = false;
        resultInfo.setSearchResult(searchInfo);
        lastSearchType = searchType;

        docIndex = searchInfo.getDocIndex();
        pageIndex = searchInfo.getPageIndex();

        DocumentPagerAdapter documentAdapter = (DocumentPagerAdapter) documentView.getAdapter();
        AbstractDocument document = documentAdapter.getDocument();
        int searchDocIndex = searchInfo.getDocIndex();
        int searchPageIndex = searchInfo.getPageIndex();
        // Converts the child and page pair to a flat page number, so it can be compared with the
        // layout's index of the visible page.
        int searchPageNum = document.getPageIndex(searchDocIndex, searchPageIndex);
        int currentPageNum = documentView.getPageView().getPage().getIndex();

        PageLayout pageAdapter = documentView.getPageView().getPage();
        searchInfo.setStartDocIndex(searchDocIndex);
        searchInfo.setStartPageIndex(searchPageIndex);
        // In a double-page layout a hit on either shown page counts as visible. The other page is
        // one lower for vertical books and one higher otherwise. For example, with current page 6
        // the other page is 7, or 5 for a vertical book. A visible hit is scrolled to; any other
        // hit is opened as a link.
        if(pageAdapter instanceof DoublePageView){
            int pageNumR;
            if(documentAdapter.isVerticalBook()){
            	pageNumR = currentPageNum - 1;
            }else{
            	pageNumR = currentPageNum + 1;
            }
            
            if(((DoublePageView) pageAdapter).hasRightPage()){
                if(searchPageNum == currentPageNum || searchPageNum == pageNumR){
                    scrollToResult();
                }else{
                    linkToPage(searchPageNum);
                }
            }else{
                if(searchPageNum == currentPageNum){
                    scrollToResult();
                }else{
                    linkToPage(searchPageNum);
                }
            }
        }else{
            if(searchPageNum == currentPageNum){
                scrollToResult();
            }else{
            	linkToPage(searchPageNum);
            }
        }
    }

    /**
     * Scroll the displayed area only when the resulted page is the same one.
     */
    private void scrollToResult(){
        // Points 0 and 2 of the first text rectangle are used as opposite corners of the hit. When
        // either corner cannot be mapped to the screen, the view is only redrawn.
        PageView pageView = this.documentView.getPageView();
        PageLayout pageAdapter = pageView.getPage();
        if(searchType.equals(SearchType.TEXT)){
            TextInfo textInfo = searchInfo.getTextInfo();
            List<TextRect> textRects = textInfo.getTextRects();
            if(textRects.size() != 0){
                TextRect textRect = textRects.get(0);
                Point mpoint1 = textRect.getPoints().get(0);
                Point mpoint3 = textRect.getPoints().get(2);
                Point point1 = new Point(mpoint1);
                Point point3 = new Point(mpoint3);
                point1 = pageAdapter.adjustPointForPage(point1, searchInfo.getDocIndex(), searchInfo.getPageIndex());
                point3 = pageAdapter.adjustPointForPage(point3, searchInfo.getDocIndex(), searchInfo.getPageIndex());
                Point screenPoint1 = pageAdapter.docToScreenPoint(point1);
                Point screenPoint3 = pageAdapter.docToScreenPoint(point3);
                if (screenPoint1 == null || screenPoint3 == null) {
                    pageView.invalidate();
                    return;
                }

                int firstPointX = screenPoint1.x;
                int firstPointY = screenPoint1.y;
                int thirdPointX = screenPoint3.x;
                int thirdPointY = screenPoint3.y;

                Point screenCenter = documentView.getViewCenter();

                // The scroll target is the hit's centre minus the view centre. If the hit is wider
                // or taller than the view, its left or top edge is used and the centre offset on
                // that axis becomes 0. For example, with a view centre of (540, 960) and a hit
                // from x 100 to 300, the target x is 200 - 540 = -340.
                double halfWidth = (double) (thirdPointX - firstPointX) / 2.0;
                double halfHeight = (double) (thirdPointY - firstPointY) / 2.0;
                int textCenterX = (int) halfWidth + firstPointX;
                int rectCenterY = (int) halfHeight + firstPointY;
                if(halfWidth > screenCenter.x){
                    screenCenter.x = 0;
                    textCenterX = firstPointX;
                }
                if(halfHeight > screenCenter.y){
                    screenCenter.y = 0;
                    rectCenterY = firstPointY;
                }

                Point currentPoint = new Point(pageView.getScrollX(), pageView.getScrollY());
                Point toPointDis = new Point(textCenterX - screenCenter.x, rectCenterY - screenCenter.y);
                pageView.startScroll(currentPoint, toPointDis);
            }
        }else if(searchType.equals(SearchType.ANNOTATION)){
            // Same centring for annotations, using the annotation's screen rectangle. Here the
            // full width and height are compared with twice the view centre.
            Rect annotationRect = pageAdapter.getSearchScreenRect(searchInfo);
            int centerX = annotationRect.centerX();
            int centerY = annotationRect.centerY();
            Point screenCenter = documentView.getViewCenter();
            if(annotationRect.right - annotationRect.left > screenCenter.x * 2){
                centerX = annotationRect.left;
                screenCenter.x = 0;
            }
            if(annotationRect.bottom - annotationRect.top > screenCenter.y * 2){
                centerY = annotationRect.top;
                screenCenter.y = 0;
            }

            Point currentPoint = new Point(pageView.getScrollX(), pageView.getScrollY());
            Point toPoint = new Point(centerX - screenCenter.x, centerY - screenCenter.y);
            pageView.startScroll(currentPoint, toPoint);
        }

        // Redraws so the highlighter paints the hit at its new scroll position.
        pageView.invalidate();
    }

    /**
     * Event to link a page.
     * 
     * @param pageNum
     *            Number of searched pages.
     */
    private void linkToPage(int pageNum){
        // Navigation reuses the document view's link handling with a page-number link event. A
        // native failure clears the result highlight and shows the error dialog.
        LinkEvent event = new LinkEvent();
        event.setLink("linkfrompage");
        event.setPageNumber(pageNum);
        try{
            documentView.handleLinkEvent(event);
        }catch(JNIException e){
            this.resultInfo.reset();
            PageView pageView = documentView.getPageView();
            if(pageView != null){
                pageView.postInvalidate();
            }
            showDialog(DIALOG_ERROR);
        }
    }

    /**
     * Shows the dialog with the given identifier.
     * 
     * @param id
     *            Dialog Identifier.
     */
    private void showDialog(int id){
        // The four ids used in this class each map to a builder. The dialog field keeps only the
        // latest dialog, which is the one dismissDialog closes.
        if(id == DIALOG_FORWARD){
            dialog = createForwardDialog();
        }else if(id == DIALOG_ERROR){
            dialog = createErrorDialog();
        }else if(id == DIALOG_BACKWARD){
            dialog = createBackwardDialog();
        }else if(id == DIALOG_NULL){
            dialog = createNullDialog();
        }
        dialog.show();
    }

    /**
     * Get the dialog instance for forward searching.
     * 
     * @return Object of {@link Dialog} instance.
     */
    private Dialog createForwardDialog(){
        String msg = context.getString(R.string.DW_SEARCHFORWARDDIALOG);

        AlertDialog.Builder builder = new HashedAlertDialogBuilder(context);
        builder.setMessage(msg);
        builder.setPositiveButton(
        context.getString(R.string.DW_BUTTON_TITLE_YES),
        new DialogInterface.OnClickListener(){

            // Sets the start indices to -1 and firstSearch to false, then searches forward again
            // with the stored keyword. Because the keyword is unchanged, searchForward keeps the
            // flags, and a further miss with no shown hit is reported as not found.
            @Override
            public void onClick(DialogInterface dialog, int which){
                TextSearchManager textSearchManager = TextSearchManager.getInstance();
                SearchInfo searchInfo = textSearchManager.getSearchInfo();
                searchInfo.setStartDocIndex(-1);
                searchInfo.setStartPageIndex(-1);
                textSearchManager.setFirstSearch(false);
                String searchText = searchInfo.getSearchText();
                textSearchManager.searchForward(searchText);

            }
        });
        builder.setNegativeButton(context.getString(R.string.DW_BUTTON_TITLE_NO), null);

        return builder.create();
    }

    /**
     * Get the dialog instance for backward searching.
     * 
     * @return Object of {@link Dialog} instance.
     */
    private Dialog createBackwardDialog(){
        String msg = context.getString(R.string.DW_SEARCHBACKWARDDIALOG);

        AlertDialog.Builder builder = new HashedAlertDialogBuilder(context);
        builder.setMessage(msg);
        builder.setPositiveButton(
        		context.getString(R.string.DW_BUTTON_TITLE_YES),
                new DialogInterface.OnClickListener(){

                    @Override
                    public void onClick(DialogInterface dialog, int which){
                        // Same as the forward dialog, but continues with searchBackward.
                        TextSearchManager textSearchManager = TextSearchManager.getInstance();
                        SearchInfo searchInfo = textSearchManager.getSearchInfo();
                        searchInfo.setStartDocIndex(-1);
                        searchInfo.setStartPageIndex(-1);
                        textSearchManager.setFirstSearch(false);
                        String searchText = searchInfo.getSearchText();
                        textSearchManager.searchBackward(searchText);
                    }
                });
        builder.setNegativeButton(context.getString(R.string.DW_BUTTON_TITLE_NO), null);

        return builder.create();
    }

    /**
     * Get the dialog instance when nothing is found.
     * 
     * @return Object of {@link Dialog} instance.
     */
    private Dialog createNullDialog(){
        String msg = context.getString(R.string.DW_SEARCHNULLDIALOG);

        AlertDialog.Builder builder = new HashedAlertDialogBuilder(context);
        builder.setMessage(msg);
        // The dialog has only an OK button, which just closes it.
        builder.setNeutralButton(context.getString(R.string.DW_BUTTON_TITLE_OK), null);

        return builder.create();
    }

    /**
     * Get the dialog instance on occurrence of exception.
     * 
     * @return Object of {@link Dialog} instance.
     */
    private Dialog createErrorDialog(){
        String title = context.getString(R.string.DW_TITLE_ALERT_ERROR);
        String msg = context.getString(R.string.DW_MSG_ERROR_JNIEXCEPTION);

        AlertDialog.Builder builder = new HashedAlertDialogBuilder(context);
        builder.setTitle(title);
        builder.setMessage(msg);
        // Shown after native failures and after an interrupted join in cancelSearch.
        builder.setNeutralButton(context.getString(R.string.DW_BUTTON_TITLE_OK), null);

        return builder.create();
    }

    /**
     * Adjusts a rectangle to the page of the current search position.
     * 
     * @param pageAdapter Page layout used for the conversion.
     * @param tagetBound Rectangle to convert.
     * @return Coordinate for page.
     * @throws JNIException    Occurrence of exception in native code.
     */
    private Rect toPageRect(PageLayout pageAdapter, Rect tagetBound) throws JNIException{
        // Maps a screen rectangle onto the page of the current search position. drawRectHighlight
        // uses this before drawing.
        return pageAdapter.adjustRectForPage(tagetBound, searchInfo.getDocIndex(), searchInfo.getPageIndex());
    }

    /**
     * Dismiss the displayed dialog.
     */
    public void dismissDialog(){
    	// Closes only the most recently created dialog.
    	if(dialog != null){
    		dialog.dismiss();
    	}
    }

    /**
     * Backward search thread class.
     */
    class BackwardSearchThread extends SearchThread{

        public BackwardSearchThread() {
            super();
        }
        
        @Override
        public void search(){
            // Runs on the search thread. An ID_INVALID result posts nothing, so the handler never
            // runs and all flags stay as they were. Any other result becomes searchType, which is
            // read by the handler and the highlighter. A send time of 0 places the message ahead
            // of pending messages.
            int searchResult = searchEngine.searchBackward2(searchInfo);
            if(searchResult != ID_INVALID){
                searchType = SearchType.valueOf(searchResult);
                messageHandler.sendEmptyMessageAtTime(MSG_BACKWARD, 0);
            }
        }
    }

    /**
     * Forward search thread class.
     */
     class ForwardSearchThread extends SearchThread{

        public ForwardSearchThread(){
            super();
        }

        @Override
        public void search(){
            // Same as the backward thread, but uses the engine's forward search and MSG_FORWARD.
            int searchResult = searchEngine.searchForward2(searchInfo);
            if(searchResult != ID_INVALID){
                searchType = SearchType.valueOf(searchResult);
                messageHandler.sendEmptyMessageAtTime(MSG_FORWARD, 0);
            }
        }
    }

    /**
     * Initial search thread class.
     */
     class InitialSearchThread extends SearchThread{

        public InitialSearchThread(){
            super();
        }

        @Override
        public void search(){
            // The initial search posts MSG_START, which also clears newSearch in the handler.
            int searchResult = searchEngine.startSearch2(searchInfo);
            if(searchResult != ID_INVALID){
                searchType = SearchType.valueOf(searchResult);
                messageHandler.sendEmptyMessageAtTime(MSG_START, 0);
            }
        }
    }

    /**
     * A top class of search thread class.
     */
    abstract class SearchThread extends Thread{

        protected Context context;
        protected final ProgressDialog progressDialog;

        /**
         * Runs on the caller's thread when the search thread is constructed, so a non-cancellable
         * progress dialog is shown before the search starts. Because && binds tighter than ||, the
         * key listener consumes every search-key event but only repeated menu-key events.
         */
        public SearchThread() {
        	context = documentView.getContext();
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(context.getString(R.string.DW_SEARCHPROGRESSDIALOG));
            progressDialog.setCancelable(false);
            progressDialog.show();
            
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener(){
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event){
                    return keyCode == KeyEvent.KEYCODE_SEARCH || 
                           keyCode == KeyEvent.KEYCODE_MENU && 
                           event.getRepeatCount() > 0;
                }
            });
        }

        @Override
        public void run(){
            // Thread.run does nothing here because no Runnable was given. The progress dialog is
            // dismissed after search returns.
            this.search();
            super.run();

            progressDialog.dismiss();
        }

        /**
         * Search thread method.
         */
        protected abstract void search();
    }

    /**
     * Class for highlighting on a page.
     */
    private class Highlighter extends PageOverlay{
    	
    	/**
    	 * Highlight color.
    	 */
    	private static final int HIGHLIGHT_COLOR = 0x7DFFDF23;
    	
    	/**
    	 * Draw on the style.
    	 */
        private Paint fillPaint;
        /**
         * Dashed outline used for annotation hits; fillPaint fills text hits.
         */
        private Paint strokePaint;

        private Highlighter(){
        	fillPaint = new Paint();
        	fillPaint.setColor(HIGHLIGHT_COLOR);
        	fillPaint.setStyle(Paint.Style.FILL);
        	
        	// The stroke is 3 pixels wide and black at STROKE_ALPHA, dashed DASH_LENGTH on and
        	// DASH_LENGTH off, with a phase of 1.
        	strokePaint = new Paint();
        	strokePaint.setStyle(Paint.Style.STROKE);
        	strokePaint.setARGB(STROKE_ALPHA, 0, 0, 0);
        	strokePaint.setStrokeWidth(3);
    		DashPathEffect pathEffect = new DashPathEffect(new float[]{DASH_LENGTH, DASH_LENGTH, DASH_LENGTH, DASH_LENGTH}, 1);
    		strokePaint.setPathEffect(pathEffect);
        }

        @Override
        public void draw(Canvas canvas, PageView pageView){
            // Draws only when searchInfo's position matches a shown page, or either shown page in
            // a double layout with a right page. After a miss (searchType NONE) the last shown hit
            // is drawn from resultInfo using lastSearchType. Otherwise the current hit is drawn
            // from searchInfo.
            PageLayout pageAdapter = pageView.getPage();
            PageAnnotations page = pageAdapter.getPage();
            
            if((pageAdapter instanceof DoublePageView)){
                if(((DoublePageView)pageAdapter).hasRightPage()){
                    if(searchInfo.getDocIndex() == page.getDocIndex() && searchInfo.getPageIndex() == page.getPageIndex() 
                    || searchInfo.getDocIndex() == ((DoublePageView)pageAdapter).getRightDocIndex() && searchInfo.getPageIndex() == ((DoublePageView)pageAdapter).getRightPageIndex()){
                        if(searchType == SearchType.NONE){
                            if(lastSearchType == SearchType.TEXT){
                                drawPathHighlight(canvas, pageAdapter, resultInfo);
                            }else if(lastSearchType == SearchType.ANNOTATION){
                                drawRectHighlight(canvas, pageAdapter, resultInfo);
                            }
                        }else if(searchType == SearchType.TEXT){
                            drawPathHighlight(canvas, pageAdapter, searchInfo);
                        }else if(searchType == SearchType.ANNOTATION){
                            drawRectHighlight(canvas, pageAdapter, searchInfo);
                        }
                    }
                }else{
                    if(searchInfo.getDocIndex() == page.getDocIndex() && searchInfo.getPageIndex() == page.getPageIndex()){
                        if(searchType == SearchType.NONE){
                            if(lastSearchType == SearchType.TEXT){
                                drawPathHighlight(canvas, pageAdapter, resultInfo);
                            }else if(lastSearchType == SearchType.ANNOTATION){
                                drawRectHighlight(canvas, pageAdapter, resultInfo);
                            }
                        }else if(searchType == SearchType.TEXT){
                            drawPathHighlight(canvas, pageAdapter, searchInfo);
                        }else if(searchType == SearchType.ANNOTATION){
                            drawRectHighlight(canvas, pageAdapter, searchInfo);
                        }
                    }
                }
            }else{
                if(searchInfo.getDocIndex() == page.getDocIndex() && searchInfo.getPageIndex() == page.getPageIndex()){
                    if(searchType == SearchType.NONE){
                        if(lastSearchType == SearchType.TEXT){
                            drawPathHighlight(canvas, pageAdapter, resultInfo);
                        }else if(lastSearchType == SearchType.ANNOTATION){
                            drawRectHighlight(canvas, pageAdapter, resultInfo);
                        }
                    }else if(searchType == SearchType.TEXT){
                        drawPathHighlight(canvas, pageAdapter, searchInfo);
                    }else if(searchType == SearchType.ANNOTATION){
                        drawRectHighlight(canvas, pageAdapter, searchInfo);
                    }
                }
            }
        }

        /**
         * Draws only in search mode. If the page mapping fails, the error is logged and the
         * unmapped screen rectangle is drawn instead.
         */
        private void drawRectHighlight(Canvas canvas, PageLayout pageAdapter, SearchInfo searchinfo){
            if(searchMode){
            	Rect tempRect = pageAdapter.getSearchScreenRect(searchinfo);
                try{
                    tempRect = toPageRect(pageAdapter, tempRect);
                }catch(JNIException e){
                    Log.e("JNIException", e.getMessage());
                }
                canvas.drawRect(tempRect, strokePaint);
            }
        }

        /**
         * Each text rectangle becomes a closed polygon in one shared path, and the whole path is
         * filled with a single draw call. Points that cannot be mapped are skipped. If the first
         * point of a rectangle cannot be mapped, that whole rectangle is skipped.
         */
        private void drawPathHighlight(Canvas canvas, PageLayout pageAdapter, SearchInfo searchinfo){
            Path path = new Path();
            if(searchMode){
                List<TextRect> rects = searchinfo.getTextInfo().getTextRects();

                int size = rects.size();
                for(int rect = 0; rect < size; rect++){
                    List<Point> points = rects.get(rect).getPoints();

                    Point firstPoint = pageAdapter.toScreenPoint(points.get(0), searchinfo);
                    if (firstPoint == null) {
                        continue;
                    }
                    
                    path.moveTo(firstPoint.x, firstPoint.y);
                    int count = points.size();
                    for(int i = 1; i < count; i++){
                        Point point = pageAdapter.toScreenPoint(points.get(i), searchinfo);
                        if (point == null) {
                            continue;
                        }
                        path.lineTo(point.x, point.y);
                    }
                    path.lineTo(firstPoint.x, firstPoint.y);
                }
                
                canvas.drawPath(path, fillPaint);
            }
            path.reset();
        }

        /**
         * The highlighter does not handle page events.
         *
         * @param event Page event.
         * @return always {@code false}.
         */
        @Override
        public boolean onEvent(int event){
            return false;
        }
        
        /**
         * Nothing is drawn on an edit page.
         * 
         * @param canvas Canvas to draw on.
         * @param pageView Edit page view.
         */
        @Override
        public void drawEdit(Canvas canvas, EditPageView pageView){
        }
    }
}
