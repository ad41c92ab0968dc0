package jp.co.beltelio.docuworks.android.viewercomponent.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * The edit toolbar's bar. While one of the toolbar's popups is open, a touch that goes down on
 * the bar only closes the popup and does not reach the button under it.
 */
class CustomLinearLayout extends LinearLayout {

    private AnnotationToolBar toolBarPad;

    public CustomLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setToolBarPad(AnnotationToolBar pad) {
        toolBarPad = pad;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && toolBarPad != null && toolBarPad.dismissEditor()) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
