package lorranor.safegallerylock.model;

/**
 * One image of an album: its file path, the album (folder) name and the selection state.
 */
public class ImageData {
    /**
     * The full file path.
     */
    public String imagePath;
    public String folderName;
    public int imageCount;
    /**
     * Selection in the album grid; false until setCheck.
     */
    private boolean check;

    public String getImagePath() {
        return imagePath;
    }

    public boolean getCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
