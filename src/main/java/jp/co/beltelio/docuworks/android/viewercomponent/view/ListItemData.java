/*
 * Mutable holder for one list row: an image id, background color, name, size and checked flag. It
 * applies no validation, and every field keeps Java's default (0, null or false) until its setter
 * is called.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.view;

class ListItemData {
    private int imageId;
    private int backgroundColor;
    private String name;
    private int size;
    private boolean checked;

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean check) {
        checked = check;
    }
}
