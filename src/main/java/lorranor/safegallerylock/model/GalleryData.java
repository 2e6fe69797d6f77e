package lorranor.safegallerylock.model;

/**
 * One video: its path, thumbnail path, duration in milliseconds (null when unknown), formatted size
 * and the selection state.
 */
public class GalleryData {
    public String path;
    public String thumbnailPath;
    /**
     * Milliseconds as text, e.g. "5000", or null when the media store has none.
     */
    public String duration;
    /**
     * Formatted, e.g. "1.5 MB".
     */
    public String size;
    private boolean check;

    public String getPath() {
        return path;
    }

    public String getDuration() {
        return duration;
    }

    public boolean getCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
