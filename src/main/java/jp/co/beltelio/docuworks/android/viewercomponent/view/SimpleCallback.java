/*
 * Callback with one method, onComplete, that takes no arguments and returns nothing.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.view;

interface SimpleCallback {
    void onComplete();
}
