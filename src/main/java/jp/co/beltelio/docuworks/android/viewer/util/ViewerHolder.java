/*
 * initialize creates one shared ViewerController2 the first time it runs; later calls ignore their
 * arguments. getViewer returns null until initialize has been called.
 */
package jp.co.beltelio.docuworks.android.viewer.util;

import android.content.Context;

import jp.co.beltelio.docuworks.android.viewercomponent.view.ViewerController2;

public class ViewerHolder {
    private static ViewerController2 viewer = null;
    public static void initialize(Context context, boolean isSilent) {
        if (viewer == null) {
            viewer = new ViewerController2(context, isSilent);
        }
    }
    public static ViewerController2 getViewer() {

        return viewer;
    }
}
