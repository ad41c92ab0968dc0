/*
 * Tracks open Dialog and PopupWindow objects in one list so they can be closed together.
 * showSinglePopup closes everything tracked and then tracks only the new object, removePopup
 * forgets an object without closing it, and dismissAll closes each entry according to its type and
 * empties the list. The cancelled flag records that dismissAll has run at least once; no shown
 * code resets it.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.view;

import android.app.Dialog;
import android.widget.PopupWindow;

import java.util.LinkedList;

/**
 * ダイアログやポップアップを管理するためのクラス。
 */
public class DialogPopupManager {
    /** 管理しているダイアログやポップアップ */
    LinkedList<Object> popups = new LinkedList<Object>();

    /** 破棄処理が行われたか否か */
    private boolean cancelled = false;


    /**
     * 管理下のダイアログやポップアップを破棄して、新たに渡されたものを管理下に置く。
     * @param d ダイアログやポップアップ
     * @return 渡されたダイアログやポップアップ
     */
    public Object showSinglePopup(final Object d) {
        // A null argument also fails here, since instanceof is false for null, and the popups
        // already tracked stay open.
        if (!(d instanceof Dialog) && !(d instanceof PopupWindow)) {
            throw new IllegalArgumentException("supplied argument is not a Dialog or PopupWindow");
        }
        dismissAll();
        popups.clear();
        popups.add(d);
        return d;
    }

    /**
     * 管理下のダイアログやポップアップを削除する。
     * このメソッドではダイアログやポップアップを破棄しない。
     * @param d 削除対象のダイアログやポップアップ
     */
    public void removePopup(final Object d) {
        popups.remove(d);
    }

    /**
     * 管理下のダイアログやポップアップを破棄する。
     */
    public void dismissAll() {
        cancelled = true;
        for (Object d : popups) {
            if (d instanceof Dialog) {
                ((Dialog) d).cancel();
            } else if (d instanceof PopupWindow) {
                ((PopupWindow) d).dismiss();
            }
        }
        popups.clear();
    }

    /**
     * 破棄処理が行われたか否かを返す。
     * @return 破棄処理が行われたか否か
     */
    public boolean isCancelled() {
        return cancelled;
    }
}
