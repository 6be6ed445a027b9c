/*
 * Share listener called with the SHARE_MEDIA target when sharing starts and, with a
 * StateException, when it fails.
 */
package net.dortalix.peace.callback;

import com.umeng.socialize.bean.SHARE_MEDIA;

import net.dortalix.peace.base.StateException;

public interface ShareCallback {
    void onShareStart(SHARE_MEDIA media);

    void onShareError(StateException error, SHARE_MEDIA media);
}
