/*
 * Lets an implementing object hand out its PageView.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.view;

interface PageViewHolder {

    PageView getPageView();

}
