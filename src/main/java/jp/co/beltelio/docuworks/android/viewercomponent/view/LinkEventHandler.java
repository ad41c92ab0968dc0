package jp.co.beltelio.docuworks.android.viewercomponent.view;

import jp.co.beltelio.docuworks.android.viewercomponent.exception.JNIException;

/**
 * Interface of link event handler.
 * 
 * 
 */
interface LinkEventHandler {

    /**
     * Handle the link event.
     * 
     * @param event
     *            link event object
     * @throws JNIException
     */
    boolean handleLinkEvent(LinkEvent event) throws JNIException;
}
