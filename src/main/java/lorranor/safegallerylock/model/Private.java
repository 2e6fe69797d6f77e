package lorranor.safegallerylock.model;

/**
 * A file in one of the hidden folders and whether it is selected for restore.
 */
public class Private {
    /**
     * A path inside one of the ".hiddenFolder" folders.
     */
    private String privateImagePath;
    private boolean selected;
    private boolean checked;

    public Private(String privateImagePath, boolean selected, boolean checked) {
        this.privateImagePath = privateImagePath;
        this.selected = selected;
        this.checked = checked;
    }

    public String getPrivateImagePath() {
        return privateImagePath;
    }

    /**
     * True when this file is chosen for restore.
     */
    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
