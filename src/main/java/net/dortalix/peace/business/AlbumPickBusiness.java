/*
 * Opens LocalAlbumActivity for a result and reads back the list of picked file paths.
 * openLocalAlbum and parseAlbumResult share request code 102, so the caller must pass its
 * onActivityResult arguments to parseAlbumResult to get the paths.
 */
package net.dortalix.peace.business;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import net.dortalix.peace.common.AppKeys;
import net.dortalix.peace.ui.activity.LocalAlbumActivity;
import net.dortalix.peace.ui.view.ProgressDialogHelper;

public class AlbumPickBusiness {

    ProgressDialogHelper albumView;

    public void openLocalAlbum(Activity context, int allowSelectedAmount) {
        Intent intent = new Intent(context, LocalAlbumActivity.class);
        intent.putExtra(AppKeys.IntentExtras.localFileSize, allowSelectedAmount);
        // Request code 102 must match the case in parseAlbumResult, or the picked paths are never
        // read.
        context.startActivityForResult(intent, 102);
    }

    /**
     * Returns null when the result is not RESULT_OK, the request code is not 102, or data is null.
     */
    public List<String> parseAlbumResult(Activity context, int requestCode, int resultCode, Intent data) {
        ArrayList<String> path = null;

        if(resultCode == Activity.RESULT_OK) {
            switch(requestCode) {
                //本地图库
                case 102 :
                    if(data != null) {
                        path = data.getStringArrayListExtra(AppKeys.IntentExtras.localFileList);
                    }
                    break;
            }
        }
        return path;
    }
}
