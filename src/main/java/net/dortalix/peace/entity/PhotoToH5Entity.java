/*
 * Write-only holder: set the list, then serialize the object, since no getter exists.
 */
package net.dortalix.peace.entity;

import java.util.List;

/**
 * 交给H5页面的已上传图片地址，{"photos":[url...]}
 */
public class PhotoToH5Entity {
    private List<String> photos;

    public void setPhotos(List<String> photos) {
        this.photos = photos;
    }
}
