/*
 * Models a document that always has exactly one page, at document index 0. Its label is the file
 * name. Like ChildDocument, it creates its PageAnnotations lazily and caches the merged saved and
 * edited annotations in the inherited lists. open() clears those lists and the page's own cache.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.view;

import java.util.ArrayList;
import java.util.List;

import jp.co.beltelio.docuworks.android.viewercomponent.exception.JNIException;

/**
 * 単一ページのドキュメントです。
 *
 */
class SinglePageDocument extends AbstractDocument {

    /**
     * Holds the lazily created pages. With one page, this holds at most one entry.
     */
    private List<PageAnnotations> pages = new ArrayList<PageAnnotations>();

    /**
     * コンストラクタ。
     *
     * @param fileName
     * @param path
     * @param originalPath
     * @param documentProtectedState
     * @throws JNIException
     */
    public SinglePageDocument(String fileName, String path, String originalPath, DWDocumentProtectedState documentProtectedState) throws JNIException {
        // Index 0 is passed as the document index, and the page count is fixed at 1 instead of
        // being read from the renderer.
        super(0, fileName, path, documentProtectedState);

        this.cachedPageCount = 1; // 単一ページなので、1で良い
    }

    /**
     * コンストラクタ。
     *
     * @param fileName
     * @param path
     * @param documentProtectedState
     * @throws JNIException
     */
    public SinglePageDocument(String fileName, String path, DWDocumentProtectedState documentProtectedState) throws JNIException {
        super(0, fileName, path, documentProtectedState);

        this.cachedPageCount = 1; // 単一ページなので、1で良い
    }

    /**
     * ページ数を取得します。
     *
     * @return ページ数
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
     * @return パス
     */
    @Override
    public String getPageLabel(int index) {
        // The label is always fileName, whatever index is given.
        return fileName;
    }

    /**
     * 保存されている注釈を取得します。
     *
     * @return 注釈の配列
     * @throws JNIException
     */
    @Override
    public List<Annotation> getAnnotations() throws JNIException {
        // The single page's saved annotations are copied once and reused until open() clears the
        // list. If the page has none, they are read again on each call.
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
     * @throws JNIException
     *             runtime exception
     */
    @Override
    public void open() throws JNIException {
        // The inherited caches are cleared before the page cache, so both are refilled from fresh
        // data on the next read.
        annotations.clear();
        pendingAnnotations.clear();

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
        // Only index 0 is valid. Any other index makes pages.get throw IndexOutOfBoundsException
        // once the one-slot list exists.
        if (pages.isEmpty()) {
            for (int pageIndex = 0; pageIndex < cachedPageCount; pageIndex++) {
                if (pageIndex == index) {
                    PageAnnotations page = new PageAnnotations(getPageLabel(getIndex()), getIndex(), index);
                    pages.add(page);
                } else {
                    pages.add(null);
                }
            }
        } else if (pages.get(index) == null) {
            PageAnnotations page = new PageAnnotations(getPageLabel(getIndex()), getIndex(), index);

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
        // With one page, the local page index is also the absolute page number.
        return page.getPageIndex();
    }

    /**
     * 修正された/追加された注釈を取得します。
     *
     * @return 注釈の配列
     * @throws JNIException
     */
    @Override
    public List<Annotation> getEditedAnnotations() throws JNIException {
        // Collects the page's notepad annotations once and reuses them until the list is cleared.
        if (pendingAnnotations.isEmpty()) {
            for (int pageIndex = 0; pageIndex < cachedPageCount; pageIndex++) {
                pendingAnnotations.addAll(getPage(pageIndex).getNotePadAnnotations());
            }
        }

        return pendingAnnotations;
    }
}
