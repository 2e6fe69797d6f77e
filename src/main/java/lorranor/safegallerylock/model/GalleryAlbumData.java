/*
 * Holds one image album as its bucket id, folder path and image list. The list is stored by
 * reference, both in the constructor and in the setter, so changes made through
 * getImageDataArrayList show up in this album.
 */
package lorranor.safegallerylock.model;

import java.util.ArrayList;

/**
 * An image album: the media store's bucket id, the folder path and the album's images.
 */
public class GalleryAlbumData {
    private String folderid;
    private String path;
    private ArrayList<ImageData> imageDataArrayList;
    private boolean selected;

    public GalleryAlbumData(String folderid, String path, ArrayList<ImageData> imageDataArrayList) {
        this.folderid = folderid;
        this.path = path;
        this.imageDataArrayList = imageDataArrayList;
    }

    public String getFolderid() {
        return folderid;
    }

    public ArrayList<ImageData> getImageDataArrayList() {
        return imageDataArrayList;
    }

    public void setImageDataArrayList(ArrayList<ImageData> imageDataArrayList) {
        this.imageDataArrayList = imageDataArrayList;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
