/*
 * Holds the display state of a page view: page number, scale, draw start point, page origin,
 * orientation, fit and expand settings, and whether annotations are shown. Most members are plain
 * getters and setters. Only setAnnotationDisplay has a side effect: it forwards the new state to
 * the DocumentRenderer instance taken at construction.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.view;

import jp.co.beltelio.docuworks.android.viewercomponent.exception.JNIException;

class PageState{

    /**
     * This field holds the current page number and is read and written through getPageNum and
     * setPageNum. isExpandVertical and setExpandVertical use expandVerticalFlag instead.
     */
    private int expandVertical; // 現在のページ番号
    private float pageScale; // 画像の拡縮率
    private float drawStartX; // 行開始X座標
    private float drawStartY; // 行開始Y座標
    private float pageOriginX; // ページのオリジンXを保持
    private float pageOriginY; // ページのオリジンYを保持
    /**
     * Backs isExpandVertical and setExpandVertical.
     */
    private boolean expandVerticalFlag; // 縦方向拡張フラグ
    private boolean annotationDisplay;
    private boolean horizontal;
    private boolean pageFit;
    private boolean screenHorizontal;
    /**
     * An integer passed through getExpandMode and setExpandMode. Nothing here gives its values a
     * meaning, and it starts at 0.
     */
    private int expandMode;
    /**
     * The renderer that setAnnotationDisplay sends annotation visibility to.
     */
    private DocumentRenderer bridge;

    /**
     * コンストラクタです。<BR>
     *
     */
    public PageState() {
        this.expandVertical = 0;
        this.pageScale = 0.0f;
        this.drawStartX = 0.0f;
        this.drawStartY = 0.0f;
        this.pageOriginX = 0.0f;
        this.pageOriginY = 0.0f;

        // Only horizontal starts as true; every other flag starts as false and every number starts
        // at zero.
        this.horizontal = true;
        this.annotationDisplay = false;
        this.pageFit = false;
        this.screenHorizontal = false;
        this.expandMode = 0;
        // Fetched once here, so this object keeps using the instance returned at construction
        // time.
        this.bridge = DocumentRenderer.getInstance();
        this.expandVerticalFlag = false;
    }

    /**
     * 縦方向に拡張している状態か否かを返します<br>
     *
     * @return expandVertical
     */
    public boolean isExpandVertical() {
        return this.expandVerticalFlag;
    }

    /**
     * 縦方向に拡張している状態か否かを設定します<BR>
     *
     * @param isExpandVertical 縦に拡張したか否か
     */
    public void setExpandVertical(boolean isExpandVertical) {
        this.expandVerticalFlag = isExpandVertical;
    }

    /**
     * ページフィット状態か否かを返します<br>
     *
     * @return pageFit
     */
    public boolean isPageFit() {
        return this.pageFit;
    }

    /**
     * ページフィット状態か否かを設定します<BR>
     *
     * @param isPageFit ページフィットさせるか否か
     */
    public void setPageFit(boolean isPageFit) {
        this.pageFit = isPageFit;
    }

    /**
     * 画面が横向きか否かを返します<br>
     *
     * @return screenHorizontal
     */
    public boolean isScreenHorizontal() {
        return this.screenHorizontal;
    }

    /**
     * 画面が横向きか否かを設定します<BR>
     *
     * @param isScreenHorizional 横向きか否かの状態
     */
    public void setScreenHorizontal(boolean isScreenHorizional) {
        this.screenHorizontal = isScreenHorizional;
    }

    /**
     * ページの拡大状態を表す値を返します<br>
     *
     * @return expandMode
     */
    public int getExpandMode() {
        return this.expandMode;
    }

    /**
     * ページの拡大状態を表す値を設定します<BR>
     *
     * @param expand 拡大用の値
     */
    public void setExpandMode(int expand) {
        this.expandMode = expand;
    }

    /**
     * 行開始X座標を返します<BR>
     *
     * @return drawStartX
     */
    public float getDrawStartX() {
        return this.drawStartX;
    }

    /**
     * 行開始X座標を設定します<BR>
     *
     * @param drawStartX X座標
     */
    public void setDrawStartX(float drawStartX) {
        this.drawStartX = drawStartX;
    }

    /**
     * 行開始Y座標を返します<BR>
     *
     * @return drawStartY
     */
    public float getDrawStartY() {
        return this.drawStartY;
    }

    /**
     * 行開始Y座標を設定します<BR>
     *
     * @param drawStartY Y座標
     */
    public void setDrawStartY(float drawStartY) {
        this.drawStartY = drawStartY;
    }

    /**
     * 現在のページ番号を返します<br>
     *
     * @return ページ番号
     */
    public int getPageNum() {
        // Returns the expandVertical field, which holds the page number.
        return this.expandVertical;
    }

    /**
     * ページ番号を設定します<BR>
     *
     * @param pageNum ページ番号
     */
    public void setPageNum(int pageNum) {
        this.expandVertical = pageNum;
    }

    /**
     * ページの拡縮率を返します<br>
     *
     * @return pageScale
     */
    public float getPageScale() {
        return this.pageScale;
    }

    /**
     * ページの拡縮率を設定します<BR>
     *
     * @param pageScale
     *            拡縮サイズ
     */
    public void setPageScale(float pageScale) {
        this.pageScale = pageScale;
    }

    /**
     * X座標の原点を返します<br>
     *
     * @return pageOriginX
     */
    public float getPageOriginX() {
        return this.pageOriginX;
    }

    /**
     * X座標の原点を設定します<BR>
     *
     * @param pageOriginX
     *            X座標
     */
    public void setPageOriginX(float pageOriginX) {
        this.pageOriginX = pageOriginX;
    }

    /**
     * Y座標の原点を返します<br>
     *
     * @return pageOriginY
     *            Y座標
     */
    public float getPageOriginY() {
        return this.pageOriginY;
    }

    /**
     * Y座標の原点を設定します<BR>
     *
     * @param pageOriginY
     *            Y座標
     */
    public void setPageOriginY(float pageOriginY) {
        this.pageOriginY = pageOriginY;
    }

    /**
     * ビューアーの向きの状態を返します<br>
     *
     * @return horizontal
     */
    public boolean isHorizontal() {
        return this.horizontal;
    }

    /**
     * ビューアーの向きの状態を設定します<BR>
     *
     * @param isHorizional ビューアーの向きの状態
     */
    public void setHorizontal(boolean isHorizional) {
        this.horizontal = isHorizional;
    }

    /**
     * 現在アノテーションを表示ている状態か否かを返します<br>
     *
     * @return annotationDisplay
     */
    public boolean isAnnotationDisplay() {
        return this.annotationDisplay;
    }

    /**
     * 現在アノテーションを表示ている状態か否かを設定します<BR>
     *
     * @param isAnnoDisplay アノテーションが表示されているか否か
     * @throws JNIException
     */
    public void setAnnotationDisplay(boolean isAnnoDisplay) throws JNIException {

        // The field is updated before the renderer is called. If showAnnotations or
        // hideAnnotations throws JNIException, the field already holds the new value.
        this.annotationDisplay = isAnnoDisplay;

        // true shows annotations through the renderer and false hides them. The call is made even
        // when the value did not change.
        if (this.annotationDisplay) {
            this.bridge.showAnnotations();

        } else {
            this.bridge.hideAnnotations();
        }
    }

}
