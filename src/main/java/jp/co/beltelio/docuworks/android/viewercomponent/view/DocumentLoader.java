package jp.co.beltelio.docuworks.android.viewercomponent.view;

import jp.co.beltelio.docuworks.android.viewercomponent.exception.JNIException;

/**
 * Static helpers that open or close a document through the BaseBridge singleton and wrap the
 * result in an AbstractDocument.
 */
class DocumentLoader {

	// onDestroyで先行してビューアー処理を終了したフラグ
	private static boolean preDestroy = false;

	/**
	 * ドキュメントのコピーを開くメソッドです。<BR>
	 *
	 * @param file        ファイルパス
	 * @param dwAuthData  暗号化されたドキュメントのパスワード
	 * @param dso         ViewObservable
	 * @param index       ローカルコード
	 * @param filePath    元ファイルパス
	 * @param ap          ドキュメントインデックス
	 * @param rp          ページインデックス
	 * @param dp          プロテクトステータス
	 * @return            作成されたドキュメントインスタンス
	 * @throws JNIException     JNI関連エラー
	 */
	public static AbstractDocument openCopyWithPages(String file, DWAuthData dwAuthData, DrawerStatusObservable dso, int index, String filePath, int ap, int rp, DWDocumentProtectedState dp)
	throws JNIException
	{
		// Without auth data the plain open is used. Annotation editing is set up in both branches
		// before createDocument, which queries the renderer about the document just opened.
		if (null == dwAuthData) {
			BaseBridge.getInstance().openCopiesOfDocument(file);
			BaseBridge.getInstance().initAnnEdit(ap, rp, dso);
		} else {
			BaseBridge.getInstance().openCopiesOfDocumentWithAuthData(file, dwAuthData);
			BaseBridge.getInstance().initAnnEdit(ap, rp, dso);
		}

		AbstractDocument doc = createDocument(file, filePath, dp);

		return doc;
	}

	/**
	 * 開いているドキュメントの種類に応じてドキュメントを生成します。<br>
	 *
	 * @param file            ドキュメントファイルパス
	 * @param filePath        元ファイルパス
	 * @param dp              プロテクトステータス
	 * @return 				  生成したドキュメント
	 * @throws JNIException
	 */
	private static AbstractDocument createDocument(String file, String filePath, DWDocumentProtectedState dp)
	throws JNIException
	{
		AbstractDocument doc;

		// A content document always becomes a SinglePageDocument. Otherwise an attached binder
		// gives a MultiDocument over all ap documents, and anything else gives the child at index
		// 0.
		if (DocumentRenderer.getInstance().isContentDoc2()) {
			doc = new SinglePageDocument(file, filePath, dp);

		} else {

			int ap = DocumentRenderer.getInstance().getDocumentCount();

			boolean attached = DocumentRenderer.getInstance().isBinderAttached();

			if (attached) {
				doc = new MultiDocument(ap, file, filePath, dp);
			} else {
				// 先頭の子ドキュメントを生成する
				doc = new ChildDocument(0, file, filePath, dp);
			}
		}

		return doc;
	}

	/**
	 * ドキュメントを開くメソッドです。<BR>
	 *
	 * @param file            ファイルパス
	 * @param dwAuthData      暗号化されたドキュメントのパスワード
	 * @param dso             ViewObservable
	 * @param index           ローカルコード
	 * @param filePath        元ファイルパス
	 * @param dp              プロテクトステータス
	 * @return 				  作成ドキュメント
	 * @throws JNIException   JNI関連エラー
	 */
	public static AbstractDocument openDocument3(String file, DWAuthData dwAuthData, DrawerStatusObservable dso, int index, String filePath, DWDocumentProtectedState dp)
	throws JNIException
	{
		// This is the same open pattern as openCopyWithPages, but it sets up the tiled layer
		// instead of annotation editing.
		if (null == dwAuthData) {
			BaseBridge.getInstance().openDocument(file, index);
			BaseBridge.getInstance().initTiledLayer(dso);
		} else {
			BaseBridge.getInstance().openDocumentWithAuthData(file, dwAuthData, index);
			BaseBridge.getInstance().initTiledLayer(dso);
		}

		AbstractDocument doc = createDocument(file, filePath, dp);

		return doc;
	}

	/**
	 * ドキュメントを閉じるメソッドです<BR>
	 *
	 */
	public static void closeDocument3()
	{
		BaseBridge.getInstance().closeDocument();

	}
	/**
	 * ビューアーが表示している情報を破棄する。<br>
	 *
	 * @throws JNIException JNI関連エラー
	 */
	public static void disposeViewer()
		throws JNIException
	{
		// This only sends the renderer to the background; the document itself stays open.
		DocumentRenderer.getInstance().enterBackground();
	}

	/**
	 * 先行してオンデストロイでビューアー処理を終了しているか否かを返します<br>
	 *
	 * @return preDestroy
	 */
	public static boolean isPreDestroy() {
		return preDestroy;
	}

	/**
	 * 先行してオンデストロイでビューアー処理を実行するフラグを立てます<BR>
	 *
	 * @param isPreDestroy preDestroy
	 */
	public static void setPreDestroy(boolean isPreDestroy) {
		// The flag is static, so it is shared by every caller and stays set until it is cleared
		// here.
		DocumentLoader.preDestroy = isPreDestroy;
	}

}
