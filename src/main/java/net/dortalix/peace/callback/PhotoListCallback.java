/*
 * Receives a batch upload result: flag is true only when every upload succeeded; photos keeps the
 * path order, or is null when no paths were given.
 */
package net.dortalix.peace.callback;

import java.util.List;

import net.dortalix.peace.entity.PhotoInfoEntity;

public interface PhotoListCallback {
    void onResult(boolean flag, List<PhotoInfoEntity> photos);
}
