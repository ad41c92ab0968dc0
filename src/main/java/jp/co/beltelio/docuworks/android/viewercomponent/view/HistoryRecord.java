/*
 * Serializable record of one document's viewing history: file identity (name, extension, path,
 * size, last modified), view position (page number, scale, draw start, page origin), layout flags,
 * and protection and permission flags. Every field has a plain getter and setter that stores the
 * value unchecked, so callers own any validation and the meaning of the int flags. A fresh record
 * has ID -1, empty strings, zero numbers, a horizontal flag of 1 and annotation display on.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.view;

import java.io.Serializable;

class HistoryRecord implements Serializable {

	/**
	 * The explicit ID keeps older serialized records loadable after compatible field changes. A
	 * field that is absent from the stream is left at its Java default (0, false or null), not at
	 * the initializer written here, because field initializers do not run on deserialization.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * -1 marks a record with no ID until setID is called.
	 */
	private int mId = -1;
	private long mLastViewDate = 0;
	/**
	 * Starts empty, but setFileName and the other string setters store null as given, so readers
	 * should not assume a non-null value.
	 */
	private String mFileName = "";
	private String mExtention = "";
	private String mFilePath = "";
	private int mPageNum = 0;
	private float mPageScale = 0;
	/**
	 * Draw start and page origin are two separate coordinate pairs with their own setters; nothing
	 * here keeps them consistent with each other or with the scale.
	 */
	private float mDrawStartX = 0;
	private float mDrawStartY = 0;
	private float mPageOriginX = 0;
	private float mPageOriginY = 0;
	/**
	 * The only int flag that starts at 1; every other int flag starts at 0.
	 */
	private int mIsHorizontal = 1;
	private boolean mIsAnnoDisplay = true;
	private long mLastModified = 0;
	private long mFileCapacity = 0;
	private int mIsPageFit = 0;
	private int mIsScreenHorizional = 0;
	private int mExpandVertical = 0;
	private int mCurrentExpand = 0;
	
	/**
	 * The protection settings are ints rather than booleans, so values other than 0 and 1 can be
	 * stored, and how they are read is up to callers.
	 */
	private int mIsProtected = 0;
	private String mSecurityType = "";
	private int mIsDocumentEditForbidden = 0;
	private int mIsAnnotationEditForbidden = 0;
	private int mIsPrintForbidden = 0;
	private int mIsCopyForbidden = 0;
	
	public int getExpandVertical() {
		return mExpandVertical;
	}

	public void setExpandVertical(int mExpandVertical) {
		this.mExpandVertical = mExpandVertical;
	}

	public int getIsProtected() {
		return mIsProtected;
	}

	public void setIsProtected(int isProtected) {
		this.mIsProtected = isProtected;
	}

	public int getIsDocumentEditForbidden() {
		return mIsDocumentEditForbidden;
	}

	public String getSecurityType() {
		return mSecurityType;
	}

	public void setSecurityType(String securityType) {
		this.mSecurityType = securityType;
	}

	public void setIsDocumentEditForbidden(int isDocumentEditForbidden) {
		this.mIsDocumentEditForbidden = isDocumentEditForbidden;
	}

	public int getIsAnnotationEditForbidden() {
		return mIsAnnotationEditForbidden;
	}

	public void setIsAnnotationEditForbidden(int isAnnotationEditForbidden) {
		this.mIsAnnotationEditForbidden = isAnnotationEditForbidden;
	}

	public int getIsPrintForbidden() {
		return mIsPrintForbidden;
	}

	public void setIsPrintForbidden(int isPrintForbidden) {
		this.mIsPrintForbidden = isPrintForbidden;
	}

	public int getIsCopyForbidden() {
		return mIsCopyForbidden;
	}

	public void setIsCopyForbidden(int isCopyForbidden) {
		this.mIsCopyForbidden = isCopyForbidden;
	}

	public int getID() {
		return mId;
	}

	public void setID(int iD) {
		mId = iD;
	}

	public long getLastViewDate() {
		return mLastViewDate;
	}

	public void setLastViewDate(long viewDate) {
		this.mLastViewDate = viewDate;
	}

	public String getFileName() {
		return mFileName;
	}

	public void setFileName(String name) {
		this.mFileName = name;
	}

	public String getFilePath() {
		return mFilePath;
	}

	public void setFilePath(String filaPath) {
		this.mFilePath = filaPath;
	}

	public int getPageNum() {
		return mPageNum;
	}

	public void setPageNum(int page) {
		this.mPageNum = page;
	}

	public float getPageScale() {
		return mPageScale;
	}

	public void setPageScale(float scale) {
		this.mPageScale = scale;
	}

	public float getPageOriginX() {
		return mPageOriginX;
	}

	public void setPageOriginX(float originX) {
		this.mPageOriginX = originX;
	}

	public float getPageOriginY() {
		return mPageOriginY;
	}

	public void setPageOriginY(float originY) {
		this.mPageOriginY = originY;
	}

	public int getIsHorizontal() {
		return mIsHorizontal;
	}

	public void setIsHorizontal(int horizontal) {
		this.mIsHorizontal = horizontal;
	}

	public boolean isAnnoDisplay() {
		return mIsAnnoDisplay;
	}

	public void setIsAnnoDisplay(boolean annoDisplay) {
		this.mIsAnnoDisplay = annoDisplay;
	}

	public long getLastModified() {
		return mLastModified;
	}

	public void setLastModified(long modified) {
		this.mLastModified = modified;
	}

	public long getFileCapacity() {
		return mFileCapacity;
	}

	public void setFileCapacity(long capacity) {
		this.mFileCapacity = capacity;
	}

	public int getIsPageFit() {
		return mIsPageFit;
	}

	public void setIsPageFit(int pagefit) {
		mIsPageFit = pagefit;
	}

	public int getIsScreenHorizional() {
		return mIsScreenHorizional;
	}

	public void setIsScreenHorizional(int isScreenHorizional) {
		mIsScreenHorizional = isScreenHorizional;
	}

	public int getCurrentExpand() {
		return mCurrentExpand;
	}

	/**
	 * Writes the value that getCurrentExpand returns; mExpandVertical is set separately through
	 * setExpandVertical.
	 */
	public void setExpand(int mLyaoutType) {
		this.mCurrentExpand = mLyaoutType;
	}

	public float getDrawStartX() {
		return mDrawStartX;
	}

	public void setDrawStartX(float drawstartX) {
		this.mDrawStartX = drawstartX;
	}

	public float getDrawStartY() {
		return mDrawStartY;
	}

	public void setDrawStartY(float drawstartY) {
		this.mDrawStartY = drawstartY;
	}
	/**
	 * @return mExtention.
	 */
	public String getExtention() {
		return mExtention;
	}

	public void setExtention(String extention) {
		this.mExtention = extention;
	}

}
