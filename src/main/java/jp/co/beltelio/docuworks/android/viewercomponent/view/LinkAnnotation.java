/*
 * Carries the fields of one link annotation as plain properties. linkTo selects which of the
 * target fields has meaning, and the others stay null or zero. No setter validates or cross-checks
 * a value, so nothing keeps linkTo in step with the target field that was filled in.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.view;

/**
 * A link annotation. linkTo: -1 none, 0 inside the document, 1 another XDW file, 2 URL, 3 other file, 4 mail.
 */
class LinkAnnotation extends Annotation {
    /**
     * Starts at -1, so a freshly built link counts as having no target until setLinkTo is called.
     */
    private int linkTo = -1;
    private int annotationKind;
    private int linkToAnnoAttribute;
    /**
     * Page number of the target for a link inside the document; stays 0 until set.
     */
    private int linkToPageNum;
    private int linkTitleCharSet;
    /**
     * Each string field is stored as given, with no copy or null check, so its getter returns null
     * when the matching setter was never called.
     */
    private String linkJumpTitleString;
    private String mailaddressString;
    private String otherFilePathString;
    private String sheafnameString;
    private String urlString;
    private String fileNameForLinkAnnoInside;
    private String linkXDWPath;

    public int getLinkTo() { return linkTo; }
    public void setLinkTo(int linkTo) { this.linkTo = linkTo; }
    public int getAnnotationKind() { return annotationKind; }
    public void setAnnotationKind(int annotationKind) { this.annotationKind = annotationKind; }
    public int getLinkToAnnoAttribute() { return linkToAnnoAttribute; }
    public void setLinkToAnnoAttribute(int linkToAnnoAttribute) { this.linkToAnnoAttribute = linkToAnnoAttribute; }
    public int getLinkToPageNum() { return linkToPageNum; }
    public void setLinkToPageNum(int linkToPageNum) { this.linkToPageNum = linkToPageNum; }
    public int getLinkTitleCharSet() { return linkTitleCharSet; }
    public void setLinkTitleCharSet(int linkTitleCharSet) { this.linkTitleCharSet = linkTitleCharSet; }
    public String getLinkJumpTitleString() { return linkJumpTitleString; }
    public void setLinkJumpTitleString(String s) { linkJumpTitleString = s; }
    public String getMailaddressString() { return mailaddressString; }
    public void setMailaddressString(String s) { mailaddressString = s; }
    public String getOtherFilePathString() { return otherFilePathString; }
    public void setOtherFilePathString(String s) { otherFilePathString = s; }
    public String getSheafnameString() { return sheafnameString; }
    public void setSheafnameString(String s) { sheafnameString = s; }
    public String getUrlString() { return urlString; }
    public void setUrlString(String s) { urlString = s; }
    public String getFileNameForLinkAnnoInside() { return fileNameForLinkAnnoInside; }
    public void setFileNameForLinkAnnoInside(String s) { fileNameForLinkAnnoInside = s; }
    public String getLinkXDWPath() { return linkXDWPath; }
    public void setLinkXDWPath(String s) { linkXDWPath = s; }
}
