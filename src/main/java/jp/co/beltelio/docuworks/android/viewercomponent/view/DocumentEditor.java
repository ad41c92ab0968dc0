package jp.co.beltelio.docuworks.android.viewercomponent.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;

import jp.co.beltelio.docuworks.android.viewercomponent.exception.DWAuxiliaryException;
import jp.co.beltelio.docuworks.android.viewercomponent.exception.DWCoreException;
import jp.co.beltelio.docuworks.android.viewercomponent.exception.DWException;
import jp.co.beltelio.docuworks.android.viewercomponent.exception.DWFileHasOpenedException;
import jp.co.beltelio.docuworks.android.viewercomponent.exception.DWFormatException;
import jp.co.beltelio.docuworks.android.viewercomponent.exception.DWInputException;
import jp.co.beltelio.docuworks.android.viewercomponent.exception.DWLayoutException;
import jp.co.beltelio.docuworks.android.viewercomponent.exception.DWMovePageInterruptedException;
import jp.co.beltelio.docuworks.android.viewercomponent.exception.DWNetworkException;
import jp.co.beltelio.docuworks.android.viewercomponent.exception.DWPrintException;
import jp.co.beltelio.docuworks.android.viewercomponent.exception.DWRenderException;
import jp.co.beltelio.docuworks.android.viewercomponent.exception.DWSecurityException;
import jp.co.beltelio.docuworks.android.viewercomponent.exception.DWStorageException;
import jp.co.beltelio.docuworks.android.viewercomponent.listener.EditListener;

/**
 * This class provides edit methods of a document.
 * <p>
 * The following functions of a document are provided.
 * <ul>
 * <li>Rotates a page.
 * <li>Moves a page.
 * <li>Moves a page between documents in a document binder.
 * <li>Moves a document in a document binder file.
 * <li>Deletes pages.
 * <li>Deletes documents.
 * <li>Inserts a document into another document.
 * <li>Inserts a document into a document binder at the specified index.
 * <li>Creates a document binder.
 * <li>Creates a document.
 * <li>Extracts a page from a document.
 * <li>Extracts a document from a document binder.
 * <li>Creates a document from the JPEG file.
 * </ul>
 *
 */
public class DocumentEditor {
	/**
	 * Every query first calls bridge.initDocEdit(). A negative int from the bridge is an error
	 * code that toDWException turns into a DWException, and an exception thrown by the bridge is
	 * rebuilt by wrapException.
	 */
	private BaseBridge bridge;

	/**
	 * Page and document edits follow one order: resumeEditing, then the bridge edit, then
	 * saveEditFile, and reloadViewer only when the save returns 0.
	 */
	private DWEditInfoManager editInfoManager;

	/**
	 * Stays null until setViewer is called; reloadViewer does nothing while it is null.
	 */
	private DWViewer viewer;

	DocumentEditor(DWEditInfoManager editInfoManager) {
		bridge = BaseBridge.getInstance();
		this.editInfoManager = editInfoManager;
	}

	/**
	 * Sets viewer.
	 * @param viewer viewer
	 */
	void setViewer(final DWViewer viewer) {
		this.viewer = viewer;
	}

	/**
	 * Retrieves the content of a password comment.
	 *
	 * @param filepath
	 *            file path
	 * @return content of a password comment
	 * @throws DWException
	 *             If an exception occurs in the side of the core
	 */
	String getPasswordComment(final String filepath) throws DWException {
		String pwComment = null;
		try {
			pwComment = bridge.getPasswordComment(filepath);
		} catch (Exception e) {
			throw wrapException(e);
		}
		return pwComment;
	}

	/**
	 * Verifies a password.
	 *
	 * @param filepath
	 *            file path
	 * @param password
	 *            password
	 * @return false if the password does not match, true otherwise.
	 * @throws DWException
	 *             If an exception occurs in the side of the core
	 */
	 boolean confirmPassword(final String filepath, final String password)
			throws DWException {
		// A negative result is an error code, and 0 or above means the password matched.
		final int ret = bridge.confirmPassword(filepath, password);
		boolean result = true;
		if (ret < 0) {
			// Only this code, which toDWException would map to DWCoreException, means a wrong
			// password and gives false; every other negative code is thrown.
			if (ret != -2146566135) {
				throw toDWException(ret);
			}
			result = false;
		}
		return result;
	}

	/**
	 * Gets the Document Summary property.
	 *
	 * @return Summary Info
	 * @throws DWException
	 *             If an exception occurs in the side of the core
	 */
	public DWDocSummaryInfo getDocSummaryInfo() throws DWException {
		int ret;
		final DWDocSummaryInfo summaryInfo = new DWDocSummaryInfo();

		bridge.initDocEdit();

		ret = bridge.getDocSummaryInformation(summaryInfo);
		if (ret < 0) {
			throw toDWException(ret);
		}

		return summaryInfo;
	}

	/**
	 * Retrieves whether a signature exists.
	 *
	 * @return Availability of a signature
	 * @throws DWException
	 *             If an exception occurs in the side of the core
	 */
	public boolean hasSignatures() throws DWException {
		bridge.initDocEdit();
		try {
			return bridge.hasSignatures();
		} catch (Exception e) {
			throw wrapException(e);
		}
	}
	/**
	 * Gets the total of pages of the document.
	 *
	 * @return numbers of pages in document
	 * @throws DWException
	 *             If an exception occurs in the side of the core
	 */
	public int getPageCount() throws DWException {

		bridge.initDocEdit();

		final int pageNum = bridge.getNumberOfPages();
		if (pageNum < 0) {
			throw toDWException(pageNum);
		}

		return pageNum;
	}

	/**
	 * Gets the number of documents in the document.
	 *
	 * @return the number of documents in this document.
	 * @throws DWException
	 *             If an exception occurs in the side of the core
	 */
	public int getDocumentCount() throws DWException {

		bridge.initDocEdit();

		final int documentNum = bridge.getNumberOfDocuments();
		if (documentNum < 0) {
			throw toDWException(documentNum);
		}

		return documentNum;
	}

	/**
	 * Gets the number of pages in document of the specified index.
	 *
	 * @param index
	 *            Index
	 * @return the number of pages in document of the specified index.
	 * @throws DWException
	 *             If an exception occurs in the side of the core
	 */
	public int getPageCountOfDocument(final int index)
			throws DWException {

		bridge.initDocEdit();

		final int pageNumOfDocument = bridge.getNumberOfPagesOfDocument(index);
		if (pageNumOfDocument < 0) {
			throw toDWException(pageNumOfDocument);
		}

		return pageNumOfDocument;
	}

	/**
	 * Gets the document name of the specified index.
	 *
	 * @param index
	 *            Index
	 * @return document name
	 * @throws DWException
	 *             If an exception occurs in the side of the core
	 */
	public String getDocumentName(final int index) throws DWException {

		bridge.initDocEdit();
		try {
			return bridge.getDocumentName(index);
		} catch (Exception e) {
			throw wrapException(e);
		}
	}

	/**
	 * Gets the number of other contents in a document.
	 *
	 * @return number of contents.
	 * @throws DWException
	 *             If an exception occurs in the side of the core
	 */
	public int getContentsCount() throws DWException {

		bridge.initDocEdit();

		final int numberOfContents = bridge.getNumberOfContents();
		if (numberOfContents < 0) {
			throw toDWException(numberOfContents);
		}

		return numberOfContents;
	}

	/**
	 * Gets contents name of the specified index.
	 *
	 * @param index
	 *            Index
	 * @return Contents name
	 * @throws DWException
	 *             If an exception occurs in the side of the core
	 */
	public String getContentsName(final int index) throws DWException {

		bridge.initDocEdit();
		try {
			return bridge.getContentsName(index);
		} catch (Exception e) {
			throw wrapException(e);
		}
	}

	/**
	 * Gets contents size of the specified index.
	 *
	 * @param index
	 *            Index
	 * @return contents size
	 * @throws DWException
	 *             If an exception occurs in the side of the core
	 */
	public long getContentsSize(final int index) throws DWException {

		bridge.initDocEdit();

		final long contentsSize = bridge.getContentsSize(index);
		if (contentsSize < 0) {
			// Error codes fit in an int, so the cast keeps the negative value that toDWException
			// switches on.
			throw toDWException((int) contentsSize);
		}

		return contentsSize;
	}

	/**
	 * Exports a file of the specified index to the specified path.
	 *
	 * @param index
	 *            Index
	 * @param outpath
	 *            Destination file path
	 * @throws DWException
	 *             If an exception occurs in the side of the core
	 */
	public void exportContents(final int index, final String outpath)
			throws DWException {
		// The copy limit is checked before the bridge is touched.
		DWDocumentProtectedState protectedState
				= new DWDocumentProtectedState(editInfoManager.getDisplayPath());
		boolean isLimitCopyOperation =
				protectedState.isLimitCopyOperation(editInfoManager.getContext());
		if (isLimitCopyOperation) {
			EditListener editListener = editInfoManager.getEditListener();
			if (editListener != null) {
				editListener.onCopyFileReadError();
			}
			// A limited copy returns normally without throwing and writes nothing; the listener,
			// if one is set, is the only signal.
			return;
		}

		bridge.initDocEdit();

		// The size is read before the path is checked, so a bad index is reported ahead of a bad
		// path.
		final long contentSize = bridge.getContentsSize(index);
		if (contentSize < 0) {
			throw toDWException((int) contentSize);
		}

		// A null or empty path gets the code that toDWException maps to DWInputException.
		if (outpath == null || "".equals(outpath)) {
			throw toDWException(-2147024809);
		}

		// Output directory
		String fileFolderPath = outpath.substring(0,
				outpath.lastIndexOf(File.separator) + 1);
		// fileFolderPath keeps the trailing separator, so "/sdcard/out/a.bin" gives
		// "/sdcard/out/".
		File fileFolder = new File(fileFolderPath);
		if (!fileFolder.exists()) {
			throw toDWException(-2147024894);
		}

		StatFs memFreeSize = new StatFs(fileFolderPath);
		long bCount;
		long bSize;
		long freeSpace;
		bSize = memFreeSize.getBlockSize();
		bCount = memFreeSize.getAvailableBlocks();
		// bSize and bCount are longs, so the product cannot overflow int. For example, 4096-byte
		// blocks × 2,560 free blocks = 10,485,760 bytes (10 MB), and a 9.5 MB content fails the
		// check below.
		freeSpace = bSize * bCount;

		// Require 1 MB of free space beyond the content size
		if (freeSpace < contentSize + 1024 * 1024) {
			throw toDWException(-2147024867);
		}

		final int ret = bridge.getContents(index, outpath);
		if (ret < 0) {
			throw toDWException(ret);
		}
	}

	/**
	 * Gets a paper rect of the specified page of the document.
	 *
	 * @param pageno
	 *            Index
	 * @return paper rect
	 * @throws DWException
	 *             If an exception occurs in the side of the core
	 */
	public RectF getPaperRect(final int pageno) throws DWException {
		int ret;
		final RectF rectf = new RectF();

		bridge.initDocEdit();

		ret = bridge.getPaperRect(pageno, rectf);
		if (ret < 0) {
			throw toDWException(ret);
		}

		return rectf;
	}

	/**
	 * Gets the rendered bitmap of the page.
	 *
	 * @param pageno
	 *            Index
	 * @param width
	 *            Size in pixels that the page is fitted into<br>
	 * @return Bitmap
	 * @throws DWException
	 *             If an exception occurs in the side of the core
	 */
	public Bitmap renderPage(final int pageno, final float width)
			throws DWException {
		int ret;
		float paperWidth;
		float paperHeight;
		// The range of effect size.
		final float LowerBound = 10f;
		final float UpperBound = 1024f;
		// Requests outside 10..1024 pixels are rejected before any paper size is read or bitmap
		// allocated.
		if (width < LowerBound || width > UpperBound) {
			throw toDWException(-2147024809);
		}

		final RectF rect = new RectF();
		bridge.initDocEdit();

		ret = bridge.getPaperRect(pageno, rect);
		if (ret < 0) {
			throw toDWException(ret);
		}

		// Logical size(Conversion of pt into 1/100 mm)
		paperWidth = rect.width() * 2540f / 72f;
		// A 612 × 792 pt page gives 21590 × 27940 hundredths of a millimetre.
		paperHeight = rect.height() * 2540f / 72f;
		// Optimum resolution
		final float widthDPI = 2540f * width / paperWidth;
		// With width = 500 this gives widthDPI = 2540 × 500 / 21590 ≈ 58.8 and heightDPI = 2540 ×
		// 500 / 27940 ≈ 45.5.
		final float heightDPI = 2540f * width / paperHeight;
		// Use the smaller resolution so that the page fits
		final float renderDPI = widthDPI < heightDPI ? widthDPI : heightDPI;
		// Physical pixel size
		final int pixWidth = (int) (paperWidth * renderDPI / 2540f);
		// With the smaller value, 45.5, the page becomes 386 × 500 pixels. `width` therefore
		// bounds the longer side, and the int cast truncates each side.
		final int pixHeight = (int) (paperHeight * renderDPI / 2540f);
		// Generate a drawing pane.
		final Bitmap bitmap = Bitmap.createBitmap(pixWidth, pixHeight,
				Bitmap.Config.ARGB_8888);
		// A static flag on BaseBridge chooses between drawing straight into the bitmap and drawing
		// through a Canvas that wraps it.
		if (BaseBridge.mUseSkiaPortWithoutOSSkiaSymbols) {
			ret = bridge.drawPageToBitmap(pageno, renderDPI, bitmap);
		} else {
			final Canvas canvas = new Canvas(bitmap);
			ret = bridge.drawPageToCanvas(pageno, renderDPI, canvas);
		}
		if (ret < 0) {
			throw toDWException(ret);
		}

		return bitmap;
	}

	/**
	 * Retrieves whether a page can be rotated.
	 *
	 * @param pageno
	 *            Index
	 * @return True, if the page can be rotated. False, if it cannot.
	 * @throws DWException
	 *             If an exception occurs in the side of the core
	 */
	public boolean canRotatePage(int pageno) throws DWException {
		bridge.initDocEdit();
		try {
			return bridge.canRotatePage(pageno);
		} catch (Exception e) {
			throw wrapException(e);
		}
	}

	/**
	 * Rotates a page and saves it.<br>
	 *
	 * @param pageno
	 *            Index
	 * @param rotateType
	 *            rotate type
	 * @throws DWException
	 *             If an exception occurs in the side of the core
	 */
	public void rotatePage(int pageno, RotateType rotateType)
			throws DWException {
		boolean can_rotate;
		int ret;
		int dgState;

		// A null type is rejected before any wait or edit starts.
		if (rotateType == null) {
			throw new DWInputException("\u5f15\u6570\u306b\u8aa4\u308a\u304c\u3042\u308b\u3002");
		}
		// Wait for the tile cache threads to finish.
		waitForTiles();
		// When resumeEditing returns false, the method returns without rotating, saving or
		// throwing.
		boolean ok = editInfoManager.resumeEditing();
		if (ok) {
			try {
				can_rotate = bridge.canRotatePage(pageno);
			} catch (Exception e) {
				throw wrapException(e);
			}
			if (!can_rotate) {
				throw new DWNetworkException("\u56de\u8ee2\u4e0d\u53ef\u306e\u7570\u5e38\u3002");
			}

			// Rotation in steps of 90 degrees
			int rotateDegree = 0;
			// The bridge takes quarter turns: 90 → 1, 180 → 2, 270 → 3. Any other RotateType value
			// passes 0.
			switch (rotateType) {
			case PAGE_ROTATE_90:
				rotateDegree = 1;
				break;
			case PAGE_ROTATE_180:
				rotateDegree = 2;
				break;
			case PAGE_ROTATE_270:
				rotateDegree = 3;
				break;
			default:
				break;
			}

			ret = bridge.rotatePage(pageno, rotateDegree);

			if (ret < 0) {
				throw toDWException(ret);
			}

			// A nonzero save result skips the reload and throws nothing.
			dgState = editInfoManager.saveEditFile();
			if (dgState == 0) {
				reloadViewer();
			}
		}
	}

	/**
	 * Moves the source page to the index of the destination page.
	 *
	 * @param srcpage
	 *            Source page
	 * @param destpage
	 *            Destination page
	 * @throws DWException
	 *             If an exception occurs in the side of the core
	 */
	public void movePage(int srcpage, int destpage) throws DWException {
		int ret;
		int dgState;

		// Unlike the other edits, movePage throws when editing cannot resume or when the save
		// fails.
		boolean ok = editInfoManager.resumeEditing();
		if (!ok) {
			throw new DWMovePageInterruptedException();
		}

		ret = bridge.movePage(srcpage, destpage);
		if (ret < 0) {
			throw toDWException(ret);
		}
		dgState = editInfoManager.saveEditFile();
		if (dgState == 0) {
			reloadViewer();
		} else {
			throw new DWMovePageInterruptedException();
		}
	}

	/**
	 * Moves a page to the destination page in the document binder file.
	 *
	 * @param srcdoc
	 *            Source document
	 * @param srcpage
	 *            Source page
	 * @param destdoc
	 *            Destination document
	 * @param destpage
	 *            Destination page
	 * @throws DWException
	 *             If an exception occurs in the side of the core
	 */
	public void movePageInBinder(int srcdoc, int srcpage, int destdoc,
			int destpage) throws DWException {
		int ret;
		int dgState;

		// When resumeEditing returns false, the method returns silently, as rotatePage,
		// deletePages and deleteDocuments also do.
		boolean ok = editInfoManager.resumeEditing();
		if (ok) {
			ret = bridge.movePageInBinder(srcdoc, srcpage, destdoc, destpage);
			if (ret < 0) {
				throw toDWException(ret);
			}

			dgState = editInfoManager.saveEditFile();
			if (dgState == 0) {
				reloadViewer();
			}
		}
	}

	/**
	 * Moves a document to the destination document in a document binder.
	 *
	 * @param srcdoc
	 *            source document
	 * @param destdoc
	 *            destination document
	 * @throws DWException
	 *             If an exception occurs in the side of the core
	 */
	public void moveDocument(int srcdoc, int destdoc) throws DWException {
		int ret;
		int dgState;

		boolean ok = editInfoManager.resumeEditing();
		if (ok) {
			ret = bridge.moveDocument(srcdoc, destdoc);
			if (ret < 0) {
				throw toDWException(ret);
			}

			dgState = editInfoManager.saveEditFile();
			if (dgState == 0) {
				reloadViewer();
			}
		}
	}

	/**
	 * Deletes pages.
	 *
	 * @param start
	 *            Start index of a delete page
	 * @param countOfPages
	 *            Number of deleted pages
	 * @throws DWException
	 *             If an exception occurs in the side of the core
	 */
	public void deletePages(int start, int countOfPages) throws DWException {
		// Wait for the tile cache threads to finish.
		waitForTiles();
		int ret;
		int dgState;

		boolean ok = editInfoManager.resumeEditing();
		if (ok) {
			ret = bridge.deletePages(start, countOfPages);
			if (ret < 0) {
				throw toDWException(ret);
			}

			dgState = editInfoManager.saveEditFile();
			if (dgState == 0) {
				reloadViewer();
			}
		}
	}

	/**
	 * Deletes documents.<br>
	 *
	 * @param start
	 *            Start index of a delete document
	 * @param countOfDocuments
	 *            Number of deleted documents
	 * @throws DWException
	 *             If an exception occurs in the side of the core
	 */
	public void deleteDocuments(int start, int countOfDocuments)
			throws DWException {

		int ret;
		// Wait for the tile cache threads to finish.
		waitForTiles();
		int dgState;

		boolean ok = editInfoManager.resumeEditing();
		if (ok) {
			ret = bridge.deleteDocuments(start, countOfDocuments);
			if (ret < 0) {
				throw toDWException(ret);
			}

			dgState = editInfoManager.saveEditFile();
			if (dgState == 0) {
				reloadViewer();
			}
		}
	}

	/**
	 * Inserts the source document into the destination document at the specified index.
	 *
	 * @param srcpath
	 *            Source document path
	 * @param destpath
	 *            Destination document path
	 * @param pageno
	 *            Index to be inserted
	 * @throws DWException
	 *             If an exception occurs in the side of the core
	 */
	public void insertDocument(String srcpath, String destpath, int pageno)
			throws DWException {
		int ret;

		bridge.initDocEdit();

		// Inserting into the file currently on display is refused; isDestFileOpened decides what
		// counts as that file.
		if (isDestFileOpened(destpath)) {
			throw new DWFileHasOpenedException("\u633f\u5165\u5148\u306e\u6587\u66f8\u3092\u958b\u304f\u3055\u308c\u305f\u306e\u7570\u5e38\u3002");
		}

		ret = bridge.insertDocument(srcpath, destpath, pageno);
		if (ret < 0) {
			throw toDWException(ret);
		}
	}

	/**
	 * Inserts the source document into the destination document binder at the specified index.
	 *
	 * @param srcpath
	 *            Source document path
	 * @param destpath
	 *            Destination document path
	 * @param pageno
	 *            Index
	 * @throws DWException
	 *             If an exception occurs in the side of the core
	 */
	public void insertDocumentToBinder(String srcpath, String destpath,
			int pageno) throws DWException {
		int ret;

		bridge.initDocEdit();

		if (isDestFileOpened(destpath)) {
			throw new DWFileHasOpenedException("\u633f\u5165\u5148\u306e\u6587\u66f8\u3092\u958b\u304f\u3055\u308c\u305f\u306e\u7570\u5e38\u3002");
		}

		ret = bridge.insertDocumentToBinder(srcpath, destpath, pageno);
		if (ret < 0) {
			throw toDWException(ret);
		}
	}

	/**
	 * Creates a document binder.
	 *
	 * @param destpath
	 *            The path of a destination file
	 * @throws DWException
	 *             If an exception occurs in the side of the core
	 */
	public void createEmptyBinder(String destpath) throws DWException {
		int ret;

		bridge.initDocEdit();

		ret = bridge.createEmptyBinder(destpath);
		if (ret < 0) {
			throw toDWException(ret);
		}
	}

	/**
	 * Creates a document.
	 *
	 * @param filepath
	 *            The path of a destination file
	 * @throws DWException
	 *            If an exception occurs in the side of the core
	 */
	public void createEmptyDocument(String filepath) throws DWException {
		int ret;

		bridge.initDocEdit();

		ret = bridge.createEmptyDocument(filepath);
		if (ret < 0) {
			throw toDWException(ret);
		}
	}

	/**
	 * Extracts a source page and creates a new document at the destination
	 * document.
	 *
	 * @param srcpath
	 *            Source document path
	 * @param pageno
	 *            Index
	 * @param destpath
	 *            Destination document path
	 * @throws DWException
	 *             If an exception occurs in the side of the core
	 */
	public void copyPage(String srcpath, int pageno, String destpath)
			throws DWException {
		int ret;

		bridge.initDocEdit();

		ret = bridge.copyPage(srcpath, pageno, destpath);
		if (ret < 0) {
			throw toDWException(ret);
		}
	}

	/**
	 * Extracts a document from a document binder and creates a new file.
	 *
	 * @param srcpath
	 *            Source document path
	 * @param docindex
	 *            Index
	 * @param destpath
	 *            Destination document path
	 * @throws DWException
	 *             If an exception occurs in the side of the core
	 */
	public void copyDocument(String srcpath, int docindex, String destpath)
			throws DWException {
		int ret;

		bridge.initDocEdit();

		ret = bridge.copyDocument(srcpath, docindex, destpath);
		if (ret < 0) {
			throw toDWException(ret);
		}
	}

	/**
	 * Creates a document from the JPEG file.
	 *
	 * @param srcPath
	 *            Source JPEG file path
	 * @param destPath
	 *            Destination document path
	 * @param pageWidth
	 *            Page width(PT)<br>
	 * @param pageHeight
	 *            Page height(PT)<br>
	 * @param imageLeft
	 *            Image left(PT)<br>
	 * @param imageTop
	 *            Image top(PT)<br>
	 * @param imageRight
	 *            Image right(PT)<br>
	 * @param imageBottom
	 *            Image bottom(PT)<br>
	 * @throws DWException
	 *             If an exception occurs in the side of the core
	 */
	void createDocumentFromJpeg(String srcPath, String destPath,
			float pageWidth, float pageHeight, float imageLeft,
			float imageTop, float imageRight, float imageBottom)
			throws DWException {
		// Set the option(Only read the size of an image)
		final int mAXDataSize = 4000;
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// Only the header is read, so no pixels are allocated; outMimeType, outWidth and outHeight
		// are filled in if the file can be decoded.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, options);
		// Check the document
		if (options.outMimeType == null
				|| !options.outMimeType.equals("image/jpeg")) {
			throw new DWInputException("\u5f15\u6570\u306b\u8aa4\u308a\u304c\u3042\u308b\u3002");
		}
		// Each side must be between 1 and 4000 pixels inclusive.
		if (options.outWidth > mAXDataSize || options.outHeight > mAXDataSize
				|| options.outWidth <= 0 || options.outHeight <= 0) {
			throw new DWInputException("\u5f15\u6570\u306b\u8aa4\u308a\u304c\u3042\u308b\u3002");
		}

		// Read input file
		final BitmapFactory.Options opts = new BitmapFactory.Options();
		// The decoder rounds the sample size down to a power of two (64), so a 4000-pixel side
		// decodes to about 62 pixels. This checks that the pixel data decodes at small memory
		// cost.
		opts.inSampleSize = 100;
		Bitmap srcImg = BitmapFactory.decodeFile(srcPath, opts);
		// A null here means the header was readable but the image data was not.
		if (srcImg == null) {
			throw new DWStorageException("\u30d5\u30a1\u30a4\u30eb\u30d5\u30a9\u30fc\u30de\u30c3\u30c8\u306e\u7570\u5e38\u3002");
		}

		int ret;

		bridge.initDocEdit();

		ret = bridge.createDocumentFromJpegFile(srcPath, destPath, pageWidth,
				pageHeight, imageLeft, imageTop, imageRight,
				imageBottom);
		if (ret < 0) {
			throw toDWException(ret);
		}
	}

	/**
	 * Inner exception transition processing
	 *
	 * @param errno
	 *            Error code
	 * @return DWException
	 */
	private DWException toDWException(final int errno) {
		DWException dwex = null;

		// Any code not listed here becomes DWFormatException.
		switch (errno) {
		case -2147024894:
			dwex = new DWRenderException("\u6307\u5b9a\u3057\u305f\u30d5\u30a1\u30a4\u30eb\u304c\u5b58\u5728\u3057\u306a\u3044\u3002");
			break;
		case -2147024891:
			dwex = new DWAuxiliaryException(
					"\u8a31\u53ef\u3055\u308c\u306a\u3044\u64cd\u4f5c\u3092\u884c\u3063\u305f(\u7f72\u540d\u6587\u66f8\u306a\u3069)\u3002");
			break;
		case -2147024885:
			dwex = new DWStorageException("\u30d5\u30a1\u30a4\u30eb\u30d5\u30a9\u30fc\u30de\u30c3\u30c8\u306e\u7570\u5e38\u3002");
			break;
		case -2147024882:
			dwex = new DWPrintException("\u30e1\u30e2\u30ea\u4e0d\u8db3\u306b\u3088\u308b\u5931\u6557\u3002");
			break;
		case -2147024867:
			dwex = new DWLayoutException("\u30d5\u30a1\u30a4\u30eb\u306e\u66f8\u304d\u8fbc\u307f\u306e\u5931\u6557\u3002");
			break;
		case -2147024809:
			dwex = new DWInputException("\u5f15\u6570\u306b\u8aa4\u308a\u304c\u3042\u308b\u3002");
			break;
		case -2146566140:
			dwex = new DWSecurityException("\u975e\u5bfe\u5fdc\u306e\u6587\u66f8\u30d0\u30fc\u30b8\u30e7\u30f3\u3002");
			break;
		case -2146566135:
			dwex = new DWCoreException("\u4fdd\u8b77\u6587\u66f8\u306e\u8a8d\u8a3c\u5931\u6557\u3002");
			break;
		default:
			dwex = new DWFormatException("\u4e88\u6e2c\u4e0d\u53ef\u306e\u30a8\u30e9\u30fc\u3002");
			break;
		}

		return dwex;
	}

	/**
	 * Inner exception transition processing2
	 *
	 * @param e
	 *            Exception
	 * @return DWException
	 */
	private DWException wrapException(Exception e) {
		DWException dwex = null;

		// Each known DW type is rebuilt as the same type with a fixed message. Any other
		// exception, including a RuntimeException from the bridge, becomes DWFormatException.
		if (e instanceof DWInputException) {
			dwex = new DWInputException("\u5f15\u6570\u306b\u8aa4\u308a\u304c\u3042\u308b\u3002");
		} else if (e instanceof DWRenderException) {
			dwex = new DWRenderException("\u6307\u5b9a\u3057\u305f\u30d5\u30a1\u30a4\u30eb\u304c\u5b58\u5728\u3057\u306a\u3044\u3002");
		} else if (e instanceof DWStorageException) {
			dwex = new DWStorageException("\u30d5\u30a1\u30a4\u30eb\u30d5\u30a9\u30fc\u30de\u30c3\u30c8\u306e\u7570\u5e38\u3002");
		} else if (e instanceof DWSecurityException) {
			dwex = new DWSecurityException("\u975e\u5bfe\u5fdc\u306e\u6587\u66f8\u30d0\u30fc\u30b8\u30e7\u30f3\u3002");
		} else if (e instanceof DWLayoutException) {
			dwex = new DWLayoutException("\u30d5\u30a1\u30a4\u30eb\u306e\u66f8\u304d\u8fbc\u307f\u306e\u5931\u6557\u3002");
		} else if (e instanceof DWAuxiliaryException) {
			dwex = new DWAuxiliaryException(
					"\u8a31\u53ef\u3055\u308c\u306a\u3044\u64cd\u4f5c\u3092\u884c\u3063\u305f(\u7f72\u540d\u6587\u66f8\u306a\u3069)\u3002");
		} else if (e instanceof DWCoreException) {
			dwex = new DWCoreException("\u4fdd\u8b77\u6587\u66f8\u306e\u8a8d\u8a3c\u5931\u6557\u3002");
		} else if (e instanceof DWPrintException) {
			dwex = new DWPrintException("\u30e1\u30e2\u30ea\u4e0d\u8db3\u306b\u3088\u308b\u5931\u6557\u3002");
		} else {
			dwex = new DWFormatException("\u4e88\u6e2c\u4e0d\u53ef\u306e\u30a8\u30e9\u30fc\u3002");
		}

		return dwex;
	}

	/**
	 * Reloads document.
	 */
	private void reloadViewer() {
		if (viewer != null) {
			// The flag is cleared before the task is posted, so the loop below waits for a new
			// completion and not an earlier one.
			viewer.setFragmentFinished(false);
			Context context = viewer.getDocumentView()
					.getContext();
			// The document view's context must be an Activity, or this cast throws
			// ClassCastException.
			Activity activity = (Activity) context;
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					DocumentEditor.this.viewer.finishEditCopy();
				}
			});
			// Blocks the calling thread until the viewer reports finished.
			while (!viewer.isFragmentFinished()) {
			}
		}
	}

	/**
	 * Whether the file is the one currently opened (same path, size and modification time)
	 * @param filePath filePath
	 * @return boolean
	 */
	private boolean isDestFileOpened(String filePath) {
		boolean result = false;

		// The result is true only when the path is non-empty, the file exists, the path string
		// equals the display path, and both the length and the modification time still match the
		// originals.
		if (!TextUtils.isEmpty(filePath)) {
			File destFile = new File(filePath);
			if (destFile.exists()) {
				// Paths are compared as plain strings, so two different spellings of one file do
				// not match.
				if (filePath.equals(editInfoManager.getDisplayPath())) {
					if (destFile.length() == editInfoManager.getOriginalLength()
							&& destFile.lastModified() == editInfoManager
									.getOriginalLastModified()) {
						result = true;
					}
				}
			}
		}

		return result;
	}

	/**
	 * Waits for the tile cache threads to finish.
	 */
	private void waitForTiles() {
		// Blocks the calling thread until the bridge reports every tile thread as over.
		while (!BaseBridge.getInstance().isAllTiledsOver()) {
			// Loop to wait for a cache tiled thread.
		}
	}
}
