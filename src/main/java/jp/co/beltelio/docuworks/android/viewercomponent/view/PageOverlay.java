package jp.co.beltelio.docuworks.android.viewercomponent.view;

import android.graphics.Canvas;

/**
 * Something drawn over a page (search highlights, text selection). PageView draws it after the
 * page and sends it numbered events; onEvent returns whether the overlay took the event.
 */
abstract class PageOverlay {

    public boolean onEvent(int event) {
        return false;
    }

    public void draw(Canvas canvas, PageView pageView) {
    }

    public void drawEdit(Canvas canvas, EditPageView pageView) {
    }
}
