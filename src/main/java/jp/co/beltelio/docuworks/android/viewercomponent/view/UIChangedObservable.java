/*
 * Tells registered observers the new page number each time notifyPageChanged is called.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.view;

import java.util.Observable;

class UIChangedObservable extends Observable {

    /**
     *　コンストラクタ
     */
    public UIChangedObservable() { }
    
    /**
     * ページ変更を通知します.
     * @param pageNum ページ番号
     */
    public void notifyPageChanged(int pageNum) {
        // Without setChanged first, notifyObservers returns without calling any observer.
        setChanged();
        notifyObservers(pageNum);
    }
}
