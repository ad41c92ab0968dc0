/*
 * Supplies page views to a DocumentView-based pager for one AbstractDocument. getCount turns the
 * document's page count into pager positions. instantiateItem maps a position to one page or a
 * two-page spread, builds a PageLayout or DoublePageView, binds it into an inflated PageView and
 * registers that view with the shared DrawerStatusObservable. destroyItem repeats the same mapping
 * to find and remove the matching child, so expandMode, expandVertical and verticalBook must hold
 * the same values across these calls. All layouts share one PageState, and getItemPosition answers
 * POSITION_NONE, so every page is rebuilt on a data-set change.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.view;

import android.app.Activity;
import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import jp.co.beltelio.docuworks.android.viewercomponent.R2;
import jp.co.beltelio.docuworks.android.viewercomponent.exception.JNIException;

/**
 * 文書を表示する際に、PagerViewを構成する際に利用するアダプタ。
 */
class DocumentPagerAdapter extends PagerAdapter {

    private Context context;
    /** 表示対象の文書コンテナ */
    private AbstractDocument document;
    /** 縦書き状態 */
    private boolean verticalBook = false;
    /** 展開モード（0: 単ページ表示、1・2: ２ページ表示） */
    private int expandMode = 0;
    /** ページビューを監視対象として登録するクラス */
    private DrawerStatusObservable drawerStatus = null;
    /** リンク移動のイベント情報 */
    private LinkEvent linkEvent = null;
    /** UI状態の変更を通知するクラス */
    private UIChangedObservable uiObservable;
    /** 背景色 */
    private int backgroundColor = 0xFF888888;
    /** 前回表示ページ移動を有効にするか */
    private boolean rememberFlag;
    /** タイル表示のタイルサイズ */
    private int tileSize = 1024;
    /** 縦並びモード（縦並びモードでは、展開モードは無視される） */
    private boolean expandVertical = false;
    /** 画面のディスプレイ */
    private Display display;
    /** ページのレイアウト状態 */
    protected PageState layoutState;

    /**
     * プレビューや編集のPagerViewのアダプタとして用いるdocumentPagerAdapterのコンストラクタ。
     *
     * @param c Activity
     * @param v 表示対象の文書
     * @param observable UI状態の変更を通知するクラス
     * @param b 背景色
     * @param s タイルサイズ
     */
    public DocumentPagerAdapter(final Context c, final AbstractDocument v,
            final UIChangedObservable observable, final int b, final int s) {
        this.context = c;
        this.document = v;
        this.uiObservable = observable;

        // The cast throws ClassCastException unless the context passed in is an Activity; the
        // display kept here sizes layouts and answers isPortrait.
        WindowManager mWindowManager = ((Activity) context).getWindowManager();
        display = mWindowManager.getDefaultDisplay();

        this.backgroundColor = b;
        this.tileSize = s;
        // layoutState is still null at this point, so getLayoutState creates the single PageState
        // that every later layout and setExpandMode share.
        this.layoutState = getLayoutState();

    }

    /**
     * 背景色を設定する。
     *
     * @param color 背景色
     */
    public void setBackgroundColor(final int color) {
        this.backgroundColor = color;
    }

    /**
     * 不要な項目を削除する。
     *
     * @param parentView 親View
     * @param position 表示位置
     * @param object 対象となる項目
     */
    @Override
    public void destroyItem(final View parentView, final int position, final Object object) {

        DocumentView mParent = (DocumentView) parentView;
        int p = position;
        // Vertical books run right to left, so positions are reversed: with 3 spreads, position 0
        // maps to p = 2 and position 2 maps to p = 0.
        if (verticalBook) {
            p = this.getCount() - 1 - position;
        }
        for (int i = 0; i < mParent.getChildCount(); i++) {
            PageView pageview = (PageView) mParent.getChildAt(i);
            PageLayout pageAdapter = pageview.getPage();
            // Two-page modes apply only while expandVertical is false; otherwise each position is
            // a single page and p is the page index itself.
            if (expandMode != 0 && !expandVertical) {
                if (expandMode == 1) {
                    int pageIndex = 0;
                    if (verticalBook) {
                        // The index searched for is the page instantiateItem passed as the left
                        // page. For a vertical book that is 2p+1, or 2p when the spread has only
                        // one page; e.g. with 5 pages, p = 2 gives 4.
                        if (p * 2 + 1 >= document.getPageCount()) {
                            pageIndex = p * 2;
                        } else {
                            pageIndex = p * 2 + 1;
                        }
                    } else {
                        pageIndex = p * 2;
                    }
                    if (pageAdapter.getIndex() == pageIndex) {
                        if (drawerStatus != null) {
                            drawerStatus.deleteObserver(pageview);
                        }
                        ((DocumentView) parentView).removeViewAt(i);
                    }
                } else if (expandMode == 2) {
                    int pageIndex = 0;
                    // In mode 2, spread 0 holds page 0 alone and spread p holds pages 2p-1 and 2p.
                    // A vertical spread with a right page puts 2p on the left, otherwise the left
                    // page is 2p-1, which matches instantiateItem.
                    if (p != 0) {
                        if (verticalBook) {
                            if(((DoublePageView)pageAdapter).hasRightPage()) {
                                pageIndex = p * 2;
                            }else{
                                pageIndex = p * 2 - 1;
                            }
                        } else {
                            pageIndex = p * 2 - 1;
                        }
                    }
                    if (pageAdapter.getIndex() == pageIndex) {
                        if (drawerStatus != null) {
                            drawerStatus.deleteObserver(pageview);
                        }
                        ((DocumentView) parentView).removeViewAt(i);
                    }
                }
            } else {
                // Only a child whose layout index matches is removed, and it is also deregistered
                // from drawerStatus so it stops receiving drawer notifications.
                if (pageAdapter.getIndex() == p) {
                    if (drawerStatus != null) {
                        drawerStatus.deleteObserver(pageview);
                    }
                    ((DocumentView) parentView).removeViewAt(i);
                }
            }
        }

    }

    /**
     * 実装なし
     *
     * @param parentView 親View
     */
    @Override
    public void finishUpdate(final View parentView) {
    }


    /**
     * ページ数を取得する。２ページ表示の場合は２ページを１つとして数える。
     *
     * @return ページ数
     */
    @Override
    public int getCount() {

        // An empty document gives 0 positions, and so does any expandMode other than 0, 1 or 2
        // while expandVertical is false.
        if (document.getPageCount() != 0) {
            if (expandMode == 0 || expandVertical) {
                return document.getPageCount();
            } else if (expandMode == 1) {
                // Mode 1 pairs pages starting from page 0 and rounds up: 5 pages give 2 + 1 = 3
                // spreads, and 4 pages give 2.
                return (document.getPageCount() / 2)
                        + (document.getPageCount() % 2);
            } else if (expandMode == 2) {
                // Mode 2 shows page 0 alone and pairs the rest: 5 pages give {0},{1,2},{3,4} = 3,
                // and 4 pages give {0},{1,2},{3} = 2 + 1 = 3.
                if (document.getPageCount() % 2 != 0) {
                    return (document.getPageCount() / 2)
                            + (document.getPageCount() % 2);
                } else {
                    return (document.getPageCount() / 2) + 1;
                }
            }
        }
        return 0;
    }


    /**
     * 指定位置のページビューを生成して親Viewに追加する。
     *
     * @param parentView 親View
     * @param position 表示位置
     * @return 生成したページビュー（ページの取得に失敗した場合はnull）
     */
    @Override
    public Object instantiateItem(final View parentView, final int position) {

        int p = position;
        if (verticalBook) {
            p = this.getCount() - 1 - position;
        }

        // Obtained lazily on the first instantiateItem, so destroyItem and clearObservers skip the
        // observer calls until a page has been created.
        if (drawerStatus == null) {
            drawerStatus = DrawerStatusObservable.getInstance();
        }

        LayoutInflater mLayoutInflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated without a root; the view gets its place in the hierarchy only when it is added
        // to the parent at the end.
        PageView mPageView = (PageView) mLayoutInflater.inflate(
                R2.Layout.dw_page_view, null);
        PageLayout pageAdapter = null;
        if (expandMode != 0 && !expandVertical) {
            if (expandMode == 1) {
                // Spread p starts at page 2p; e.g. with 5 pages, p = 2 gives page 4 with no
                // partner.
                int pageIndex = p * 2;
                try {
                    PageAnnotations mPageL = null;
                    PageAnnotations mPageR = null;
                    if (verticalBook) {
                        // For a vertical book the lower page goes on the right and the higher one
                        // on the left; the last spread of an odd count has only a left page.
                        if (pageIndex + 1 >= document.getPageCount()) {
                            mPageL = document.getPage(pageIndex);
                        } else {
                            mPageL = document.getPage(pageIndex + 1);
                            mPageR = document.getPage(pageIndex);
                        }
                    } else {
                        mPageL = document.getPage(pageIndex);
                        if (pageIndex + 1 < document.getPageCount()) {
                            mPageR = document.getPage(pageIndex + 1);
                        }
                    }
                    // The page number comes from the left page, and the parent's current width and
                    // height size the layout.
                    pageAdapter = new DoublePageView(mPageL, document.getPageNumber(mPageL),
                            mPageR, parentView.getWidth(), parentView
                                    .getHeight(), display, backgroundColor, tileSize);
                } catch (JNIException e) {
                    // On a JNIException the inflated view is dropped and null is returned, so
                    // nothing is added to the parent.
                    Log.e("JNIException", e.getMessage());
                    return null;
                }
            } else if (expandMode == 2) {
                // p = 0 maps to page 0; any other p maps to 2p - 1, e.g. p = 1 gives page 1 and p
                // = 2 gives page 3.
                int pageIndex = 0;
                if (p != 0) {
                    pageIndex = p * 2 - 1;
                }
                try {
                    PageAnnotations mPageL = null;
                    PageAnnotations mPageR = null;
                    if (verticalBook) {
                        if (pageIndex + 1 >= document.getPageCount()) {
                            mPageL = document.getPage(pageIndex);
                        } else {
                            // Spread 0 never gets a right page, even when the document has more
                            // pages.
                            if (p == 0) {
                                mPageL = document.getPage(pageIndex);
                            } else {
                                mPageL = document.getPage(pageIndex + 1);
                                mPageR = document.getPage(pageIndex);
                            }
                        }
                    } else {
                        mPageL = document.getPage(pageIndex);
                        // Horizontal reading puts page 2p-1 on the left and page 2p on the right
                        // when that page exists.
                        if (p != 0 && pageIndex + 1 < document.getPageCount()) {
                            mPageR = document.getPage(pageIndex + 1);
                        }
                    }
                    pageAdapter = new DoublePageView(mPageL, document.getPageNumber(mPageL),
                            mPageR, parentView.getWidth(), parentView
                                    .getHeight(), display, backgroundColor, tileSize);
                } catch (JNIException e) {
                    Log.e("JNIException", e.getMessage());
                    return null;
                }
            }
        } else {
            try {
                // Single-page mode and expandVertical use p directly as the page index.
                PageAnnotations mPage = document.getPage(p);
                pageAdapter = new PageLayout(mPage, document.getPageNumber(mPage),
                        parentView.getWidth(), parentView.getHeight(), display,
                        backgroundColor, tileSize);
            } catch (JNIException e) {
                Log.e("JNIException", e.getMessage());
                return null;
            }
        }

        // Each layout gets the shared PageState, the parent's frame handler and the parent itself.
        if (pageAdapter != null) {
            pageAdapter.setViewState(layoutState);
            pageAdapter.setFrameHandler(((DocumentView) parentView).getFrameHandler());
            pageAdapter.setDocumentView((DocumentView) parentView);
        }

        mPageView.bind(DocumentRenderer.getInstance(), pageAdapter);

        // Every view added here is registered with the shared observable; destroyItem removes it
        // again when its page leaves.
        drawerStatus.addObserver(mPageView);

        mPageView.setFrameHandler(((DocumentView) parentView).getFrameHandler());

        // The link event is matched against p, the index after vertical reversal, and stays stored
        // for later instantiations; the new view is then inserted as the parent's first child.
        if (linkEvent != null && linkEvent.getPageNumber() == p) {
            mPageView.setLinkEvent(linkEvent);
        }

        ((DocumentView) parentView).addView(mPageView, 0);

        return mPageView;

    }


    /**
     * ビューとオブジェクトが同一か否かを返す。
     *
     * @param parentView ビュー
     * @param obj オブジェクト
     * @return 同一ならtrue
     */
    @Override
    public boolean isViewFromObject(final View parentView, final Object obj) {
        // Identity comparison works because instantiateItem returns the very PageView it added.
        return parentView == obj;
    }


    /**
     * 実装なし
     *
     * @param state state
     * @param loader loader
     */
    @Override
    public void restoreState(final Parcelable state, final ClassLoader loader) {
    }


    /**
     * 実装なし。
     *
     * @return null
     */
    @Override
    public Parcelable saveState() {
        // No pager state is saved, and restoreState ignores whatever it receives.
        return null;
    }


    /**
     * 実装なし。
     *
     * @param parentView 親のView
     */
    @Override
    public void startUpdate(final View parentView) {
    }

    /**
     * 常に位置なし（POSITION_NONE）を返す。
     *
     * @param object ビューのindex
     * @return -2
     */
    @Override
    public int getItemPosition(final Object object) {
        // POSITION_NONE
        return -2;
    }

    /**
     * リンク移動で変更のあるイベントを格納。
     *
     * @param e 変更のあったイベント
     */
    public void setLinkEvent(final LinkEvent e) {
        // Only views created after this call receive the event; existing views are not updated
        // here.
        linkEvent = e;
    }

    /**
     * レイアウトの情報を取得する。
     *
     * @return ページのレイアウト状態
     */
    public PageState getLayoutState() {
        // Creates the PageState on first use and returns that same instance afterwards.
        if (layoutState == null) {
            layoutState = new PageState();
        }
        return layoutState;
    }

    /**
     * 表示対象の文書を取得する。
     *
     * @return 表示対象の文書
     */
    public AbstractDocument getDocument() {
        return this.document;
    }

    /**
     * 縦書き状態を設定する。
     *
     * @param v 縦書き状態
     */
    public void setVerticalBook(final boolean v) {
        this.verticalBook = v;
    }

    /**
     * 縦書き状態を取得する。
     *
     * @return 縦書き状態
     */
    public boolean isVerticalBook() {
        return this.verticalBook;
    }

    /**
     * 前回表示ページ移動の有効無効を設定する。
     *
     * @param flag 有効無効状態
     */
    public void setRememberFlag(final boolean flag) {
        this.rememberFlag = flag;
    }

    /**
     * 前回表示ページ移動の有効無効状態を取得する。
     *
     * @return 有効無効状態
     */
    public boolean isRememberFlag() {
        return rememberFlag;
    }

    /**
     * 表示ページの変更を通知する。
     *
     * @param pageNum 表示ページ
     */
    public void setCurrentPage(final int pageNum) {
        // Forwards straight to the UIChangedObservable given to the constructor.
        uiObservable.notifyPageChanged(pageNum);
    }

    /**
     * 現在の展開状態を取得する。
     *
     * @return 展開状態
     */
    public int getExpandMode() {
        return this.expandMode;
    }


    /**
     * 展開モードを設定する。
     *
     * @param mode 展開モード
     */
    public void setExpandMode(final int mode) {
        this.expandMode = mode;
        // Also records the mode in the shared PageState; existing page views are not rebuilt by
        // this method.
        layoutState.setExpandMode(mode);
    }

    /**
     * 現在の画面が横画面か縦画面か
     *
     * @return 縦ならtrue
     */
    public boolean isPortrait() {
        // A square display counts as not portrait.
        if (display.getWidth() < display.getHeight()) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isExpandVertical() {
        return expandVertical;
    }

    public void setExpandVertical(final boolean isExpandVertical) {
        this.expandVertical = isExpandVertical;
        // Creates the PageState if it is still missing before recording the flag.
        if (layoutState == null) {
            layoutState = new PageState();
        }
        layoutState.setExpandVertical(isExpandVertical);
    }

    public void clearObservers() {
        if (drawerStatus != null) {
            // Removal goes through the shared observable, so it does nothing until instantiateItem
            // has run at least once.
            drawerStatus.deleteObservers();
        }
    }
}
