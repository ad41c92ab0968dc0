package jp.co.beltelio.docuworks.android.viewercomponent.view;

/**
 * One annotation edit: its operation ("create", "delete", "move", "edit"), the annotation or its
 * index, and the new position in 1/100 mm.
 */
class EditAnnoInfo {
    private String operation;
    private Annotation annotation;
    private int index;
    private int posX;
    private int posY;

    public String getOperation() { return operation; }
    public void setOperation(String operation) { this.operation = operation; }
    public Annotation getAnnotation() { return annotation; }
    public void setAnnotation(Annotation annotation) { this.annotation = annotation; }
    public int getIndex() { return index; }
    public void setIndex(int index) { this.index = index; }
    public int getPosX() { return posX; }
    public void setPosX(int posX) { this.posX = posX; }
    public int getPosY() { return posY; }
    public void setPosY(int posY) { this.posY = posY; }
}
