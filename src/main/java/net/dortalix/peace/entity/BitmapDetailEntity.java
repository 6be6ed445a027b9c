/*
 * Holds an int position alongside a list of PhotoURLEntity items, exposed through plain getters
 * and setters with no checks or copying.
 */
package net.dortalix.peace.entity;

import java.io.Serializable;
import java.util.List;

public class BitmapDetailEntity implements Serializable {
    /**
     * Defaults to 0 until set, and nothing here bounds it against the size of gallery_info.
     */
    private int bitmap_location;
    private List<PhotoURLEntity> gallery_info;

    public List<PhotoURLEntity> getGallery_info() {
        return gallery_info;
    }

    public void setGallery_info(List<PhotoURLEntity> gallery_info) {
        this.gallery_info = gallery_info;
    }

    public int getBitmap_location() {
        return bitmap_location;
    }

    public void setBitmap_location(int bitmap_location) {
        this.bitmap_location = bitmap_location;
    }
}
