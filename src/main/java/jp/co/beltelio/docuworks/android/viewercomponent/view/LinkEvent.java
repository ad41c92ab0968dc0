package jp.co.beltelio.docuworks.android.viewercomponent.view;

/**
 * Link event object.
 * 
 * 
 */
class LinkEvent {

    public static final String SOURCE_ANNOTATION = "linkfromannotation";

    /**
     * Constant indicating that the source of the event was a document.
     */
    public static final String SOURCE_DOCUMENT = "linkfromdocument";
    public static final String SOURCE_PAGE = "linkfrompage";

    /**
     * The link.
     */
    private String link = null;

    /**
     * -1 means no page is set. showLinkDialog stores a 0-based index here, the 1-based page minus
     * one.
     */
    private int pageNumber = -1;
    private Annotation annotation = null;
    private AbstractDocument document = null;

    /**
     * Constructor.
     */
    public LinkEvent() {
    }

    /**
     * Constructor.
     */
    public LinkEvent(int aPageNumber) {
        pageNumber = aPageNumber;
    }

    public LinkEvent(Annotation aAnnotation) {
        annotation = aAnnotation;
    }

    public LinkEvent(AbstractDocument document) {
        this.document = document;
    }

    /**
     * Set the link.
     * 
     * @param link
     *            the link
     */
    public void setLink(String link) {
        this.link = link;
    }

    /**
     * Get the link.
     * 
     * @return the link
     */
    public String getLink() {
        return this.link;
    }

    public void setPageNumber(int pn) {
        pageNumber = pn;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setDocument(ChildDocument d) {
        document = d;
    }

    /**
     * A document set through the AbstractDocument constructor that is not a ChildDocument makes
     * this cast throw ClassCastException.
     */
    public ChildDocument getDocument() {
        return (ChildDocument) document;
    }

    public void setAnnotation(Annotation a) {
        annotation = a;
    }

    public Annotation getAnnotation() {
        return annotation;
    }
}
