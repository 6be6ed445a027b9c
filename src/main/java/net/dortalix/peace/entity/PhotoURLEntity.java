/*
 * Read-only pair of thumbnail and original image strings for one photo.
 */
package net.dortalix.peace.entity;

import java.io.Serializable;

public class PhotoURLEntity implements Serializable {
    private String thumb;
    private String original;

    public String getThumb() {
        return thumb;
    }

    public String getOriginal() {
        return original;
    }
}
