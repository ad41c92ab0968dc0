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

    public void setOperation(String operation) { this.operation = operation; }
    public void setAnnotation(Annotation annotation) { this.annotation = annotation; }
    public void setIndex(int index) { this.index = index; }
    public void setPosX(int posX) { this.posX = posX; }
    public void setPosY(int posY) { this.posY = posY; }
}
