package jp.co.beltelio.docuworks.android.viewercomponent.view;

/**
 * An annotation as the engine hands it over and takes it back. Positions and sizes are in 1/100 mm;
 * type is 1 text, 2 freehand marker, 3 note pad, other values for other kinds, -1 unreadable.
 */
class Annotation {
    private int type;
    private int index;
    private int x;
    private int y;
    private int width;
    private int height;
    private int pageCheck;
    private String annotText;
    private int annotationColor;
    private boolean fixed;
    private boolean signature;

    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getIndex() { return index; }
    public void setIndex(int index) { this.index = index; }
    public int getX() { return x; }
    public void setAnnoX(int x) { this.x = x; }
    public int getY() { return y; }
    public void setAnnoY(int y) { this.y = y; }
    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }
    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }
    /** 1-based number of the page the annotation is on. */
    public int getPageCheck() { return pageCheck; }
    public void setPageCheck(int pageCheck) { this.pageCheck = pageCheck; }
    public String getAnnotText() { return annotText; }
    public void setAnnotText(String annotText) { this.annotText = annotText; }
    /** ARGB colour. */
    public int getAnnotationColor() { return annotationColor; }
    public void setAnnotationColor(int annotationColor) { this.annotationColor = annotationColor; }
    public boolean isFixed() { return fixed; }
    public void setFixed(boolean fixed) { this.fixed = fixed; }
    public boolean isSignature() { return signature; }
    public void setSignature(boolean signature) { this.signature = signature; }

    /* The edge setters of the note and its text, called left, top, right, bottom: the box is kept as x/y/width/height. */
    public int getLeft() { return x; }
    public void setLeft(int left) { x = left; }
    public int getTop() { return y; }
    public void setTop(int top) { y = top; }
    public void setRight(int right) { width = right - x; }
    public void setBottom(int bottom) { height = bottom - y; }
}
