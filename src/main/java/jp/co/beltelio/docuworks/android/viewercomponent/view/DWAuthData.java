package jp.co.beltelio.docuworks.android.viewercomponent.view;

import java.io.Serializable;

/**
 * 認証ダイアログ表示情報取得・返却.
 *
 */
public class DWAuthData implements Serializable {
    /**
     * Default Serialize Id.
     */
    private static final long serialVersionUID = 1L;
}
