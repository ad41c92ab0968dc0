package jp.co.beltelio.docuworks.android.viewercomponent.view;

import java.util.Observable;

/**
 * Tells the page views that the engine has drawn a page; the data is the 1-based page number as text.
 */
public class DrawerStatusObservable extends Observable {
    private static final DrawerStatusObservable instance = new DrawerStatusObservable();

    public static DrawerStatusObservable getInstance() {
        return instance;
    }

    public void notifyPageDrawn(int pageIndex) {
        setChanged();
        notifyObservers(String.valueOf(pageIndex + 1));
    }
}
