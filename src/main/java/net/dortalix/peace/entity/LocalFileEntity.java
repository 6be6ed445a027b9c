package net.dortalix.peace.entity;

/**
 * An image on the device, as listed by LocalImageLoader.
 */
public class LocalFileEntity {
    /**
     * Path of the image file.
     */
    private String originalUri;
    private String thumbnailUri;
    private String folder;
    /**
     * Rotation in degrees to show the image upright.
     */
    private int orientation;

    public String getOriginalUri() {
        return originalUri;
    }

    public void setOriginalUri(String originalUri) {
        this.originalUri = originalUri;
    }

    public String getThumbnailUri() {
        return thumbnailUri;
    }

    public void setThumbnailUri(String thumbnailUri) {
        this.thumbnailUri = thumbnailUri;
    }

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }
}
