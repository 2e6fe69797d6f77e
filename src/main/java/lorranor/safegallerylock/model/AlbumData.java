package lorranor.safegallerylock.model;

/**
 * A video album: the media store's bucket, its name, a thumbnail, the number of videos and the
 * folder path.
 */
public class AlbumData {
    /**
     * The media store bucket id that MediaDAO queries by.
     */
    public long bucketid;
    public String bucketname;
    public String thumb;
    /**
     * The number of videos in the bucket, as MediaDAO.getNumber counts them.
     */
    public int counter;
    public String fullpath;
    private boolean selected;

    public String getBucketname() {
        return bucketname;
    }

    public int getCounter() {
        return counter;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
