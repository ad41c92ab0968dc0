/*
 * Presents several child documents as one continuous document. Child documents are created lazily
 * from the renderer in a list of placeholders. The binder's page count is the renderer's total
 * page count. Binder page numbers are turned into a child plus a local page, and back, by summing
 * the page counts of the children that come before. Annotation lists are merged from every child
 * into the inherited caches, and open() clears those caches and reopens each child.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.view;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import jp.co.beltelio.docuworks.android.viewercomponent.exception.JNIException;

/**
 * 複数のドキュメントをまとめたドキュメントです。
 *
 */
class MultiDocument extends AbstractDocument {

    /** ドキュメント数。 */
    private int documentCount = -1;

    /** ドキュメント。 */
    private List<ChildDocument> documents = new ArrayList<ChildDocument>();

    /**
     * コンストラクタ。
     * @param documentCount
     * @param fileName
     * @param path
     * @param pageLabel
     * @param documentProtectedState
     * @throws JNIException
     */
    public MultiDocument(int documentCount, String fileName, String path, String pageLabel, DWDocumentProtectedState documentProtectedState) throws JNIException {
        // The binder itself passes index -1 because it is not one of the renderer's numbered
        // documents. Its page count is the renderer's overall total rather than a per-document
        // count.
        super(-1, fileName, path, pageLabel, documentProtectedState);

        this.documentCount = documentCount;

        this.cachedPageCount = DocumentRenderer.getInstance().getPageCount();
    }

    public MultiDocument(int documentCount, String defaultName, String path, DWDocumentProtectedState documentProtectedState) throws JNIException {
        // Same setup as the constructor above, but without a page label.
        super(-1, defaultName, path, documentProtectedState);

        this.documentCount = documentCount;

        this.cachedPageCount = DocumentRenderer.getInstance().getPageCount();
    }

    /**
     * @return pageCount
     */
    @Override
    public int getPageCount() {
        return cachedPageCount;
    }

    /**
     * 該当ドキュメント/ページ上のパスを取得します。
     *
     * @param index
     *            ドキュメントインデックス
     * @return パス
     * @throws JNIException
     */
    @Override
    public String getPageLabel(int index) throws JNIException {
        // Here index is a document index, not a page index. It is passed on to the child, whose
        // getPageLabel does not use it.
        return getDocument(index).getPageLabel(index);
    }

    /**
     * 該当ドキュメント/ページ上のパスを取得します。
     *
     * @param index
     *            ページインデックス
     * @return パス
     * @throws JNIException
     */
    public String getPagePath(int index) throws JNIException {
        // Converts a binder page index into the label of the child that holds it. If getPage
        // returns null because the index is past the last page, the docIndex call fails.
        PageAnnotations page = getPage(index);

        return getPageLabel(page.getDocIndex());
    }

    /**
     * インデックスで指定されたドキュメントを取得します。
     *
     * @param requestIndex
     * @return ドキュメント
     * @throws JNIException
     */
    public ChildDocument getDocument(int requestIndex) throws JNIException {
        // Mirrors ChildDocument.getPage. The first call sizes the list to documentCount with nulls
        // except the requested slot, and later calls fill one null slot at a time. Each child
        // built here gets a new DWDocumentProtectedState for path.
        if (documents.isEmpty()) {
            for (int index = 0; index < documentCount; index++) {
                if (index == requestIndex) {
                    DWDocumentProtectedState dwDocumentProtectedState = new DWDocumentProtectedState(path);
                    ChildDocument document = new ChildDocument(index, path, this, path, dwDocumentProtectedState);
                    documents.add(document);
                } else {
                    documents.add(null);
                }
            }
        } else if (documents.get(requestIndex) == null) {
            DWDocumentProtectedState dwDocumentProtectedState = new DWDocumentProtectedState(path);
            ChildDocument document = new ChildDocument(requestIndex, path, this, path, dwDocumentProtectedState);

            documents.set(requestIndex, document);
        }

        return documents.get(requestIndex);
    }

    /**
     * ドキュメント数を取得します。
     *
     * @return ドキュメント数
     */
    public int getDocumentCount() {
        return documentCount;
    }

    /**
     * ドキュメント一覧を取得します。
     *
     * @return ドキュメント一覧
     * @throws JNIException
     */
    public List<ChildDocument> getDocuments() throws JNIException {
        if (documents.isEmpty()) {
            // When nothing has been built yet, the count comes from the renderer rather than from
            // the documentCount field. The children are built with a null protected state.
            int documentCount = DocumentRenderer.getInstance().getDocumentCount();
            for (int index = 0; index < documentCount; index++) {
                ChildDocument document = new ChildDocument(index, path, this, path, null);

                documents.add(document);
            }
        } else {
            // Once the list exists, only its null slots are filled, so children already built by
            // getDocument are kept.
            for (int index = 0; index < documents.size(); index++) {
                if (documents.get(index) == null) {
                    ChildDocument document = new ChildDocument(index, path, this, path, null);
                    documents.set(index, document);
                }
            }
        }

        return documents;
    }

    /**
     * 保存されている注釈を取得します。
     *
     * @return 注釈の配列
     * @throws JNIException
     */
    @Override
    public List<Annotation> getAnnotations() throws JNIException {
        // Merges every child's saved annotations in document order. The result is cached until
        // open() clears it, or rebuilt on each call if it stays empty.
        if (annotations.isEmpty()) {
            List<ChildDocument> documents = getDocuments();
            for (ChildDocument document : documents) {
                annotations.addAll(document.getAnnotations());
            }
        }

        return annotations;
    }

    /**
     * 編集開始時のプロセスメソッドです。
     *
     * @throws JNIException
     *             runtime exception
     */
    @Override
    public void open() throws JNIException {
        // The binder caches are cleared first, then each child clears its own caches and those of
        // its pages. getDocuments builds any missing child so that every child is opened.
        annotations.clear();
        pendingAnnotations.clear();
        List<ChildDocument> documents = getDocuments();
        for (ChildDocument document : documents) {
            document.open();
        }
    }

    /**
     * インデックスで指定されたノートパッドページを取得します。
     *
     * @param index
     *            ページ番号(0から)
     * @return ノートパッドページ
     * @throws JNIException
     */
    @Override
    public PageAnnotations getPage(int index) throws JNIException {
        PageAnnotations result = null;

        // The binder page index is reduced by each earlier child's page count until it falls
        // inside a child. For example, with counts 3 and 5, index 4 fails the first child (5 <= 3
        // is false), becomes 1, and returns page 1 of the second child. An index past the last
        // page returns null.
        int pageCheck = index;
        List<ChildDocument> documents = getDocuments();
        for (ChildDocument document : documents) {
            if (pageCheck + 1 <= document.getPageCount()) {
                result = document.getPage(pageCheck);
                break;
            }

            pageCheck -= document.getPageCount();
        }

        return result;
    }

    /**
     * ノートパッドページからドキュメント内の絶対ページ番号を取得します。
     *
     * @param page
     *            ノートパッドページ
     * @return 絶対ページ番号
     * @throws JNIException
     */
    @Override
    public int getPageNumber(PageAnnotations page) throws JNIException {
        // The reverse of getPage: the page counts of all earlier children are added to the page's
        // local index. With counts 3 and 5, docIndex 1 and local page 1 give 3 + 1 = 4.
        int docIndex = page.getDocIndex();

        int pageIndex = 0;
        List<ChildDocument> documents = getDocuments();
        for (int index = 0; index < docIndex; index++) {
            pageIndex += documents.get(index).getPageCount();
        }

        return pageIndex + page.getPageIndex();
    }

    /**
     * @param docIndex
     * @param pageIndex
     * @return pageNumber
     */
    @Override
    public int getPageIndex(int docIndex, int pageIndex) {
        // Same sum as getPageNumber, but taking raw indexes. If getDocuments throws, the error is
        // logged and 0 is returned, because nothing has been added yet.
        int pageNumber = 0;
        try {
            List<ChildDocument> documents = getDocuments();
            for (int index = 0; index < docIndex; index++) {
                pageNumber += documents.get(index).getPageCount();
            }
            pageNumber += pageIndex;
        } catch (JNIException exception) {
            Log.e("JNIException", exception.getMessage());
        }
        return pageNumber;
    }

    /**
     * 修正された/追加された注釈を取得します。
     *
     * @return 注釈の配列
     * @throws JNIException
     */
    @Override
    public List<Annotation> getEditedAnnotations() throws JNIException {
        // Merges every child's edited annotations, using the same caching rule as getAnnotations.
        if (pendingAnnotations.isEmpty()) {
            List<ChildDocument> documents = getDocuments();
            for (ChildDocument document : documents) {
                pendingAnnotations.addAll(document.getEditedAnnotations());
            }
        }

        return pendingAnnotations;
    }
}
