/*
 * Holds the annotations and page metrics for one page of one document, identified by a document
 * index and a page index, and reads them through the shared DocumentRenderer singleton. Page sizes
 * are fetched lazily and cached until resetCachedPageMetrics. The lists built by getAnnotations
 * and getNotePadAnnotations are cached until clearAnnotationCache, while loadAnnotations rebuilds
 * its list on every call. The add, delete, move and edit methods change the native document, save
 * the edit file through DWEditInfoManager, and append a record to editAnnoList.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.view;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import jp.co.beltelio.docuworks.android.viewercomponent.exception.JNIException;
import jp.co.beltelio.docuworks.android.viewercomponent.listener.PageEventListener;

/**
 * アノテーション管理モジュール
 *
 */
class PageAnnotations {
    public static final String DOC_INDEX = "docIndex";
    public static final String PAGE_INDEX = "pageIndex";
    public static final String PAGE_CHECK = "pageCheck";
    public static final String NOTIFY_BAR_HEIGHT = "notifyBarHeight";
    public static final String EDIT_ANNO_LIST ="editAnnoList";
    
    /**
     * -1 marks a value not yet fetched; each size getter fills its field on first use, and
     * resetCachedPageMetrics sets all four back to -1.
     */
    private int cachedWidth = -1;
    private int cachedHeight = -1;
    private int cachedWidthWithAnno = -1;
    private int cachedHeightWithAnno = -1;
    private Context context;
    
    /**
     * ドキュメントIndex
     */
    private int docIndex;
    
    /**
     * ページIndex
     */
    private int pageIndex;
    
    /**
     * 編集の検査結果
     */
    private int pageCheck;
    /**
     * Set only by the three-argument constructor and copied into every LinkAnnotation built by
     * getAnnotations; it is null for pages made with the five-argument constructor.
     */
    private String docName;
    
    /**
     * 編集アノテーションの情報
     */
    private ArrayList<EditAnnoInfo> editAnnoList = new ArrayList<EditAnnoInfo>();
    
    /**
     * リンク・付箋アノテーションを格納するリスト
     */
    private List<Annotation> linkAnnotations = new ArrayList<Annotation>();
    
    /**
     * 付箋アノテーションを格納するリスト
     */
    private List<Annotation> notePadAnnotations = new ArrayList<Annotation>();
    
    /**
     * JNIブリッジクラス
     */
    private DocumentRenderer jni = DocumentRenderer.getInstance();
    
    /**
     * アノテーション編集関連
     */
    private List<Annotation> annotations = new ArrayList<Annotation>();
    
    /**
     * 編集例外発生を通知するリスナー
     */
    private PageEventListener onEditExceptionListener = null;
    
    private boolean initialized = false;
    
    /**
     * Constructor
     * @param docIndex document index
     * @param pageIndex page index
     * @param pageCheck check result
     * @param context application context
     * @param onEditExceptionCallBackListener call back for exception occurred in editing.
     */
    public PageAnnotations(int docIndex, int pageIndex, int pageCheck, Context context, PageEventListener onEditExceptionCallBackListener) {
        // Leaves docName null, so link annotations built later carry no file name.
        this.docIndex = docIndex;
        this.pageIndex = pageIndex;
        this.pageCheck = pageCheck;
        this.context = context;
        onEditExceptionListener = onEditExceptionCallBackListener;
    }
    
    /**
     * Leaves pageCheck at 0, and leaves context and the edit-exception listener null.
     */
    public PageAnnotations(String docName, int docIndex, int pageIndex) {
        this.docName = docName;
        this.pageIndex = pageIndex;
        this.docIndex = docIndex;
    }
    
    /**
     * 用紙の幅を実寸法で取得
     */
    public int getPageWidth() throws JNIException {
        // For example, the first call asks the renderer for the paper width and stores it, say
        // 2100, and later calls return 2100 without a native call. If the renderer itself returns
        // -1, nothing is cached and every call asks again.
        if (-1 == cachedWidth) {
            cachedWidth = jni.getPaperWidth(this.docIndex, this.pageIndex);
        }
        return cachedWidth;
    }
    
    public int getPageHeight() throws JNIException {
        if (-1 == cachedHeight) {
            cachedHeight = jni.getPaperHeight(this.docIndex, this.pageIndex);
        }
        return cachedHeight;
    }
    
    public int getWidthWithAnno() throws JNIException {
        if (-1 == cachedWidthWithAnno) {
            cachedWidthWithAnno = jni.getWidthWithAnno(this.docIndex, this.pageIndex);
        }
        return cachedWidthWithAnno;
    }
    
    public int getHeightWithAnno() throws JNIException {
        if (-1 == cachedHeightWithAnno) {
            cachedHeightWithAnno = jni.getHeightWithAnno(this.docIndex, this.pageIndex);
        }
        return cachedHeightWithAnno;
    }
    
    public int getPageIndex() {
        return pageIndex;
    }
    
    /**
     * 全てのアノテーションを取得する
     * @return アノテーションのリスト
     * @throws JNIException
     */
    public List<Annotation> getAnnotations() throws JNIException {
        // アノテーション一覧がまだ作成されていないときだけ処理する
        if(linkAnnotations.isEmpty()) {
            // ページのアノテーション数を取得する
            int annoCount = jni.getAnnoCount(this.docIndex, this.pageIndex);
            // 各アノテーション情報を取得する
            for(int loop = 0; loop < annoCount; loop++) {
                // アノテーションがリンクの場合は、リンク情報のLinkAnnotationを生成する
                if(jni.isLinkAnno2(this.docIndex, this.pageIndex, loop)) {
                    // リンク情報を用意する
                    LinkAnnotation mLinkAnnotation = new LinkAnnotation();
                    // アノテーションIndexを設定する
                    mLinkAnnotation.setIndex(loop);
                    // JNIを使って、各種アノテーションの情報を取得する
                    mLinkAnnotation.setWidth(jni.getAnnoWidth(this.docIndex, this.pageIndex, loop));
                    // Each attribute is a separate native call for the same index loop: with
                    // isLinkAnno2 that is 18 calls per link, so a page of 10 links costs 180
                    // bridge calls plus the count.
                    mLinkAnnotation.setHeight(jni.getAnnoHeight(this.docIndex, this.pageIndex, loop));
                    mLinkAnnotation.setAnnoX(jni.getAnnoPosX(this.docIndex, this.pageIndex, loop));
                    mLinkAnnotation.setAnnoY(jni.getAnnoPosY(this.docIndex, this.pageIndex, loop));
                    mLinkAnnotation.setAnnotText(jni.getLinkTitle2(this.docIndex, this.pageIndex, loop));
                    mLinkAnnotation.setLinkTo(jni.getLinkTo2(this.docIndex, this.pageIndex, loop));
                    mLinkAnnotation.setAnnotationKind(jni.getAnnoKind2(this.docIndex, this.pageIndex, loop));
                    mLinkAnnotation.setLinkJumpTitleString(jni.getLinkJumpTitle2(this.docIndex, this.pageIndex, loop));
                    mLinkAnnotation.setLinkTitleCharSet(jni.getLinkTitleCharSet2(this.docIndex, this.pageIndex, loop));
                    mLinkAnnotation.setLinkToPageNum(jni.getLinkToPageNum2(this.docIndex, this.pageIndex, loop));
                    mLinkAnnotation.setMailaddressString(jni.getMailAddress2(this.docIndex, this.pageIndex, loop));
                    mLinkAnnotation.setOtherFilePathString(jni.getOtherFilePath2(this.docIndex, this.pageIndex, loop));
                    mLinkAnnotation.setPageCheck(jni.getPageCheck2(this.docIndex, this.pageIndex, loop));
                    mLinkAnnotation.setSheafnameString(jni.getSheafName2(this.docIndex, this.pageIndex, loop));
                    mLinkAnnotation.setUrlString(jni.getUrl2(this.docIndex, this.pageIndex, loop));
                    mLinkAnnotation.setLinkToAnnoAttribute(jni.getLinkToAnnoAttribute2(this.docIndex, this.pageIndex, loop));
                    mLinkAnnotation.setFileNameForLinkAnnoInside(docName);
                    mLinkAnnotation.setLinkXDWPath(jni.getLinkXdwPath(this.docIndex, this.pageIndex, loop));
                    // アノテーションリストにリンクを追加する
                    linkAnnotations.add(mLinkAnnotation);
                } else {
                    // 付箋情報に各アノテーション情報をセットする
                    NotePadTextAnnotation mNotePadTextAnnotation = new NotePadTextAnnotation();
                    // Any annotation that is not a link lands here, whatever its actual kind, and
                    // is added to the same linkAnnotations list, so that list mixes LinkAnnotation
                    // and NotePadTextAnnotation objects in page order.
                    mNotePadTextAnnotation.setIndex(loop);
                    mNotePadTextAnnotation.setWidth(jni.getAnnoWidth(this.docIndex, this.pageIndex, loop));
                    mNotePadTextAnnotation.setHeight(jni.getAnnoHeight(this.docIndex, this.pageIndex, loop));
                    mNotePadTextAnnotation.setAnnoX(jni.getAnnoPosX(this.docIndex, this.pageIndex, loop));
                    mNotePadTextAnnotation.setAnnoY(jni.getAnnoPosY(this.docIndex, this.pageIndex, loop));
                    mNotePadTextAnnotation.setAnnotationColor((int)jni.getPostitColor(this.docIndex, this.pageIndex, loop));
                    mNotePadTextAnnotation.setAnnotText(jni.getAnnoText(this.docIndex, this.pageIndex, loop));
                    mNotePadTextAnnotation.setPageCheck(jni.getPageCheck2(this.docIndex, this.pageIndex, loop));

                    // アノテーションリストに付箋を追加する
                    linkAnnotations.add(mNotePadTextAnnotation);
                }
            }
        }
        // Returns the cached list itself, so a caller that changes it changes the cache. A page
        // with zero annotations leaves the list empty, so each later call queries the renderer
        // again.
        return linkAnnotations;
    }
    
    /**
     * 付箋だけ取得する
     * @return 付箋だけのアノテーションリスト
     */
    public List<Annotation> getNotePadAnnotations() {
        // Treats an empty list as not built yet and uses its own list, so the two caches are built
        // independently. A page where no index passes isNotePadAnno2 is queried again on every
        // call.
        if(notePadAnnotations.isEmpty()) { // すでにリストが作成されていなければ
            int annoCount = jni.getAnnoCount(this.docIndex, this.pageIndex); // アノテーション数を取得する
            for(int loop = 0; loop < annoCount; loop++) {
                // Only indexes for which isNotePadAnno2 is true are kept, and setIndex stores the
                // page index. With note annotations at 1 and 4, the list has two entries indexed 1
                // and 4.
                if(jni.isNotePadAnno2(this.docIndex, this.pageIndex, loop)) {
                    // 情報に各アノテーション情報をセットする
                    NotePadTextAnnotation mNotePadTextAnnotation = new NotePadTextAnnotation();
                    mNotePadTextAnnotation.setIndex(loop);
                    mNotePadTextAnnotation.setWidth(jni.getAnnoWidth(this.docIndex, this.pageIndex, loop));
                    mNotePadTextAnnotation.setHeight(jni.getAnnoHeight(this.docIndex, this.pageIndex, loop));
                    mNotePadTextAnnotation.setAnnoX(jni.getAnnoPosX(this.docIndex, this.pageIndex, loop));
                    mNotePadTextAnnotation.setAnnoY(jni.getAnnoPosY(this.docIndex, this.pageIndex, loop));
                    mNotePadTextAnnotation.setAnnotationColor((int)jni.getPostitColor(this.docIndex, this.pageIndex, loop));
                    mNotePadTextAnnotation.setAnnotText(jni.getAnnoText(this.docIndex, this.pageIndex, loop));
                    mNotePadTextAnnotation.setPageCheck(jni.getPageCheck2(this.docIndex, this.pageIndex, loop));
                    
                    // 情報を付箋アノテーションリストに追加する
                    notePadAnnotations.add(mNotePadTextAnnotation);
                }
            }
        }
        
        // Returns the live cached list, as getAnnotations does.
        return notePadAnnotations;
    }
    
    /**
     * アノテーションのキャッシュをクリアする
     * @throws JNIException
     */
    public void clearAnnotationCache() throws JNIException{
    	// リストをクリアする
        linkAnnotations.clear();
        // Only the two annotation lists are emptied; the page-size caches, the loadAnnotations
        // list and editAnnoList are untouched.
        notePadAnnotations.clear();
    }
    
    /**
     * Bounds are not cached: each of these four getters makes a native call every time.
     */
    public int getBoundLeft() throws JNIException {
        return jni.getBoundLeft(this.docIndex, this.pageIndex);
    }
    
    public int getBoundRight() throws JNIException {
        return jni.getBoundRight(this.docIndex, this.pageIndex);
    }
    
    public int getBoundTop() throws JNIException {
        return jni.getBoundTop(this.docIndex, this.pageIndex);
    }
    
    public int getBoundBottom() throws JNIException {
        return jni.getBoundBottom(this.docIndex, this.pageIndex);
    }
    
    /**
     * ページの幅、ページの高さ、ページのオフセットのキャッシュをクリア
     */
    public void resetCachedPageMetrics(){
    	// After this, each size getter makes one native call again on its next use.
    	cachedWidth = -1;
        cachedHeight = -1;
        cachedWidthWithAnno = -1;
        cachedHeightWithAnno = -1;
    }
    
    /**
     * Returns the value given to the five-argument constructor, or 0 for the three-argument one;
     * it is never refreshed from the renderer.
     */
    public int getPageCheck(){
    	return pageCheck;
    }
    
    public int getDocIndex() {
        return this.docIndex;
    }
    
    /**
     * アノテーションの編集が可能か
     * @throws JNIException
     */
    public boolean canEdit() throws JNIException {
        // Passes no document or page index, so the answer is the same for every PageAnnotations
        // instance.
        return jni.isAnnotationDisplayOn();
    }
    
    /**
     * Unlike getAnnotations, this clears and rebuilds the list on every call. Exactly one entry is
     * added per index, a placeholder of type -1 when a native read fails, so the returned list has
     * count entries and position i always matches annotation index i.
     */
    public List<Annotation> loadAnnotations() {
        annotations.clear();
        int count = jni.countAnnotations(docIndex, pageIndex, -1);
        for (int i = 0; i < count; i++) {
            Annotation anno = jni.getAnnotationInfo2(docIndex, pageIndex, i, -1);
            if (anno == null) {
                annotations.add(createInvalidAnnotation());
                continue;
            }
            
            // For types 2, 5, 7, 1 and 12 the getAnnotationInfo2 object is replaced by the
            // getAnnotationParameter2 object for the same index; other types except 3 keep the
            // getAnnotationInfo2 object.
            if (anno.getType() == 2) {
                anno = jni.getAnnotationParameter2(docIndex, pageIndex, i, -1);
                if (anno == null) {
                    annotations.add(createInvalidAnnotation());
                    continue;
                }
            }
            
            // Type 3 is wrapped in a NotePadTextAnnotation that holds the note and, in the
            // single-item case below, a TextAnnotation. The cast expects the renderer to return a
            // NotePadAnnotation for this index.
            if (anno.getType() == 3) {
                NotePadTextAnnotation notePadTextAnno = new NotePadTextAnnotation();
                notePadTextAnno.setType(3);
                NotePadAnnotation notePadAnno = (NotePadAnnotation) jni.getAnnotationParameter2(docIndex, pageIndex, i, -1);
                if (notePadAnno == null) {
                    annotations.add(createInvalidAnnotation());
                    continue;
                }
                notePadAnno.setIndex(i);
                notePadTextAnno.setNotePadAnnotation(notePadAnno);
                
                // c decides the text part. A c of 2 or more, or -1, marks the entry not editable
                // with no text. A c of 0 gives no text and leaves the editable flag untouched. A c
                // of 1 inspects item 0.
                int c = jni.countAnnotations(docIndex, pageIndex, i);
                if (c > 1 || c == -1) {
                    notePadTextAnno.setEditAble(false);
                    notePadTextAnno.setTextAnnotation(null);
                } else if (c == 0) {
                    notePadTextAnno.setTextAnnotation(null);
                } else {
                    Annotation tempAnno = jni.getAnnotationInfo2(docIndex, pageIndex, i, 0);
                    // A first item of any type other than 1 also marks the entry not editable; a
                    // null item info falls through to the text fetch.
                    if (tempAnno != null && tempAnno.getType() != 1){
                        notePadTextAnno.setEditAble(false);
                        notePadTextAnno.setTextAnnotation(null);      
                    } else {
                        TextAnnotation textAnno = (TextAnnotation) jni.getAnnotationParameter2(docIndex, pageIndex, i, 0);
                        // If the text read fails, the whole type-3 entry becomes a placeholder
                        // rather than a note without text.
                        if (textAnno == null){
                        	notePadTextAnno.setTextAnnotation(null);
                        	annotations.add(createInvalidAnnotation());
                        	continue;
                        }
                        notePadTextAnno.setTextAnnotation(textAnno);  
                    }
                }
                anno = notePadTextAnno;
            }
                
            if (anno.getType() == 5) {
                anno = jni.getAnnotationParameter2(docIndex, pageIndex, i, -1);
                if (anno == null) {
                    annotations.add(createInvalidAnnotation());
                    continue;
                }
            }
            
            if (anno.getType() == 7) {
                anno = jni.getAnnotationParameter2(docIndex, pageIndex, i, -1);
                if (anno == null) {
                    annotations.add(createInvalidAnnotation());
                    continue;
                }
            }

            if (anno.getType() == 1) {
                anno = jni.getAnnotationParameter2(docIndex, pageIndex, i, -1);
                if (anno == null) {
                    annotations.add(createInvalidAnnotation());
                    continue;
                }
            }
            
            if (anno.getType() == 12) {
                anno = jni.getAnnotationParameter2(docIndex, pageIndex, i, -1);
                if (anno == null) {
                    annotations.add(createInvalidAnnotation());
                    continue;
                }
            }

            // For type 3 this sets the wrapper's index; the inner NotePadAnnotation got the same
            // index above.
            anno.setIndex(i);
            annotations.add(anno);
        }
        return annotations;
    }
    
    /**
     * Type -1 marks an entry whose native read failed, so callers can skip entries with this type.
     */
    public Annotation createInvalidAnnotation() {
        Annotation anno = new Annotation();
        anno.setType(-1);
        return anno;
    }
    
    /**
     * Order is change the native document, save the edit file, then log. The record is appended
     * whatever code saveEditFile returns, and that code is this method's result.
     */
    public int addAnnotation(Annotation anno) {
        int errorCode;
        jni.createAnnotation2(docIndex, pageIndex, anno);
        errorCode = DWEditInfoManager.getInstance().saveEditFile();
        EditAnnoInfo info = new EditAnnoInfo();
        
        info.setOperation("create");
        info.setAnnotation(anno);
        editAnnoList.add(info);
        
        return errorCode;
    }
    
    /**
     * The record stores only the index; no copy of the removed annotation is kept here.
     */
    public int deleteAnnotation(int index) {
        int errorCode;
        jni.deleteAnnotation2(docIndex, pageIndex, index);
        
        errorCode = DWEditInfoManager.getInstance().saveEditFile();
        
        EditAnnoInfo info = new EditAnnoInfo();
        
        info.setOperation("delete");
        info.setIndex(index);
        editAnnoList.add(info);
        
        return errorCode;
    }
    
    /**
     * Neither this nor the other edit methods update the caches of getAnnotations and
     * getNotePadAnnotations; clearAnnotationCache forces a re-read.
     */
    public int moveAnnotation(int index, int x, int y) {
        int errorCode;
        jni.moveAnnotation2(docIndex, pageIndex, index, x, y);
        
        errorCode = DWEditInfoManager.getInstance().saveEditFile();
        
        EditAnnoInfo info = new EditAnnoInfo();
        
        info.setOperation("move");
        info.setIndex(index);
        info.setPosX(x);
        info.setPosY(y);
        editAnnoList.add(info);
        
        return errorCode;
    }
    
    public int editAnnotation(Annotation anno) {
        int errorCode;
        // Type 1 edits pass 0 as the last argument to editAnnotation2, and every other type passes
        // -1.
        if (anno.getType() == 1) {
            jni.editAnnotation2(docIndex, pageIndex, anno.getIndex(), anno, 0);
        } else if (anno.getType() == 3) {
            jni.editAnnotation2(docIndex, pageIndex, anno.getIndex(), anno, -1);
            // After a type-3 edit, the renderer's position and size are copied back into anno, so
            // the caller's object and the logged record match the native state. This expects
            // getAnnotationInfo2 to return non-null here.
            Annotation tempAnno = jni.getAnnotationInfo2(docIndex, pageIndex, anno.getIndex(), -1);
            anno.setAnnoX(tempAnno.getX());
            anno.setAnnoY(tempAnno.getY());
            anno.setWidth(tempAnno.getWidth());
            anno.setHeight(tempAnno.getHeight());
        } else {
            jni.editAnnotation2(docIndex, pageIndex, anno.getIndex(), anno, -1);
        }
        
        errorCode = DWEditInfoManager.getInstance().saveEditFile();
        
        EditAnnoInfo info = new EditAnnoInfo();
        
        info.setOperation("edit");
        info.setAnnotation(anno);
        editAnnoList.add(info);
        
        return errorCode;
    }
    
    /**
     * 元の座標を使う
     * @param anno
     */
    public int editAnnotationRaw(Annotation anno) {
        int errorCode;
        // Unlike editAnnotation, this always passes -1 and copies nothing back, whatever the type,
        // so anno keeps the coordinates the caller set.
        jni.editAnnotation2(docIndex, pageIndex, anno.getIndex(), anno, -1);
        
        errorCode = DWEditInfoManager.getInstance().saveEditFile();
        
        EditAnnoInfo info = new EditAnnoInfo();
        
        info.setOperation("edit");
        info.setAnnotation(anno);
        editAnnoList.add(info);
        
        return errorCode;
    }
    
    /**
     * Returns the getAnnotationInfo2 object only, while loadAnnotations also fetches
     * getAnnotationParameter2 for several types, so the two can differ for the same index.
     */
    public Annotation getAnnotation(int index) {
        return jni.getAnnotationInfo2(docIndex, pageIndex, index, -1);
    }
    
    /**
     * 編集されたアノテーションの情報を取得する
     */
    public ArrayList<EditAnnoInfo> getEditAnnoList() {
        // Returns the field itself, so callers see later appends and can modify the log.
        return editAnnoList;
    }
    
    /**
     * 編集されたアノテーションの情報をセットする
     * @param list
     */
    public void setEditAnnoList(ArrayList<EditAnnoInfo> list) {
       // Stores the given list by reference, and the edit methods then append to it. Passing null
       // makes the next edit method throw NullPointerException after its native change and save.
       editAnnoList = list;
    }
    
    /**
     * アノテーションの表示／非表示を設定する
     * @param isAnnoDisplay
     * @throws JNIException
     */
    public void setAnnotationDisplay(boolean isAnnoDisplay) throws JNIException {
        // Calls the renderer's global show or hide; no cached list or page size is cleared.
        if(isAnnoDisplay) {
            jni.showAnnotations();
        } else {
            jni.hideAnnotations();
        }
    }
}
