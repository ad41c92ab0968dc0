/*
 * Represents one document's pages and annotations. The document either stands alone or sits inside
 * a MultiDocument binder. The page count is read once from DocumentRenderer for this document's
 * index and reused by every page loop. PageAnnotations objects are created lazily in a list of
 * placeholders, one slot per page. The inherited annotations and pendingAnnotations lists cache
 * the merged results of all pages. open() empties those caches and each page's own cache, so later
 * calls gather fresh data.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.view;

import java.util.ArrayList;
import java.util.List;

import jp.co.beltelio.docuworks.android.viewercomponent.exception.JNIException;

/**
 * 複数ページのドキュメントです。
 * 
 */
class ChildDocument extends AbstractDocument {

    /** ドキュメント名 */
    private String cachedPath = null;

    /** 親ドキュメント */
    private MultiDocument parentDocument = null;

    /** ページ */
    private List<PageAnnotations> pages = new ArrayList<PageAnnotations>();

    /**
     * コンストラクタ。
     * 
     * @param index
     * @param fileName
     * @param path
     * @param pageLabel
     * @param documentProtectedState
     * @throws JNIException
     */
    public ChildDocument(int index, String fileName, String path,
            String pageLabel, DWDocumentProtectedState documentProtectedState)
            throws JNIException {
        super(index, fileName, path, pageLabel, documentProtectedState);

        // The count is fetched only here; getPageCount, getPage and the annotation loops all use
        // this cached value and do not ask the renderer again.
        this.cachedPageCount = DocumentRenderer.getInstance()
                .getPageCountOfDocument(this.index);
    }

    public ChildDocument(int index, String defaultName, String path,
            DWDocumentProtectedState documentProtectedState) throws JNIException {
        super(index, defaultName, path, documentProtectedState);

        this.cachedPageCount = DocumentRenderer.getInstance()
                .getPageCountOfDocument(this.index);
    }

    /**
     * コンストラクタ。
     * 
     * @param index
     * @param defaultName
     * @param binder
     * @param path
     * @param documentProtectedState
     * @throws JNIException
     */
    public ChildDocument(int index, String defaultName, MultiDocument binder,
            String path, DWDocumentProtectedState documentProtectedState)
            throws JNIException {
        // Delegates to the binder-less constructor first, so the page count is already cached
        // before the parent is stored.
        this(index, defaultName, path, documentProtectedState);

        // A non-null parent changes getPageLabel from returning fileName to asking the renderer
        // for this document's name.
        this.parentDocument = binder;
    }

    /**
     * ページ数を取得します。
     */
    @Override
    public int getPageCount() {
        return cachedPageCount;
    }

    /**
     * 該当ページのパスを取得します。
     * 
     * @param index
     *            ドキュメントインデックス
     */
    @Override
    public String getPageLabel(int index) {
        // The argument is not used; the label depends only on whether this document has a parent.
        if (parentDocument == null) {
            return fileName;
        } else {
            // The renderer name is looked up once per instance and kept in cachedPath for later
            // calls.
            if (cachedPath == null) {
                cachedPath = DocumentRenderer.getInstance().getDocumentName(
                        this.index);
            }
        }

        return cachedPath;
    }

    /**
     * 保存されている注釈を取得します。
     * 
     * @return 注釈の配列
     */
    @Override
    public List<Annotation> getAnnotations() throws JNIException {
        // The cache is rebuilt whenever it is empty. If no page has annotations, every call walks
        // all pages again.
        if (annotations.isEmpty()) {
            for (int pageIndex = 0; pageIndex < cachedPageCount; pageIndex++) {
                annotations.addAll(getPage(pageIndex).getAnnotations());
            }
        }

        return annotations;
    }

    /**
     * 編集開始時のプロセスメソッドです。
     * 
     */
    @Override
    public void open() throws JNIException {
        // Both inherited caches are emptied before the page caches, so the next getAnnotations or
        // getEditedAnnotations call refills them from fresh page data.
        annotations.clear();
        pendingAnnotations.clear();

        // getPage is used here, so it creates any page not yet built just to clear its cache.
        for (int pageIndex = 0; pageIndex < cachedPageCount; pageIndex++) {
            getPage(pageIndex).clearAnnotationCache();
        }
    }

    /**
     * インデックスで指定されたノートパッドページを取得します。
     * 
     * @param index
     *            ページ番号(0から)
     * @return ノートパッドページ
     */
    @Override
    public PageAnnotations getPage(int index) {
        // On first use, the list is filled with cachedPageCount slots: the requested page plus
        // nulls. For example, count 3 and index 1 gives [null, page, null]. An index outside 0 to
        // count-1, or a count of 0, makes the final get throw IndexOutOfBoundsException.
        if (pages.isEmpty()) {
            for (int pageIndex = 0; pageIndex < cachedPageCount; pageIndex++) {
                if (pageIndex == index) {
                    PageAnnotations page = new PageAnnotations(
                            getPageLabel(getIndex()), getIndex(), index);
                    pages.add(page);
                } else {
                    pages.add(null);
                }
            }
        } else if (pages.get(index) == null) {
            // A slot left null by the first fill is built on demand, so each page object is
            // created at most once and then reused.
            PageAnnotations page = new PageAnnotations(
                    getPageLabel(getIndex()), getIndex(), index);
            pages.set(index, page);
        }

        return pages.get(index);
    }

    /**
     * ノートパッドページからドキュメント内の絶対ページ番号を取得します。
     * 
     * @param page
     *            ノートパッドページ
     * @return 絶対ページ番号
     */
    @Override
    public int getPageNumber(PageAnnotations page) {
        // Numbering restarts at zero for each document, so the page index is returned unchanged.
        return page.getPageIndex();
    }

    /**
     * 修正された/追加された注釈を取得します。
     * 
     * @return 注釈の配列
     */
    @Override
    public List<Annotation> getEditedAnnotations() throws JNIException {
        // The list is gathered once from each page's notepad annotations and reused until open()
        // clears it or it is still empty.
        if (pendingAnnotations.isEmpty()) {
            for (int pageIndex = 0; pageIndex < cachedPageCount; pageIndex++) {
                pendingAnnotations.addAll(getPage(pageIndex)
                        .getNotePadAnnotations());
            }
        }

        return pendingAnnotations;
    }
}
