/*
 * Handles a picture-pick result by uploading the chosen photos and passing their addresses on to
 * subclasses. onActivityResult parses the returned Intent and shows the shared loading dialog. It
 * then uploads the photos, and on success builds a URL-encoded JSON of the image URLs and calls
 * onPhotosUploaded, which subclasses override. On failure it only shows a toast.
 */
package net.dortalix.peace.base;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.peace.help.utils.AlertUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import net.dortalix.peace.callback.PhotoListCallback;
import net.dortalix.peace.business.AlbumPickBusiness;
import net.dortalix.peace.business.PhotoUploader;
import net.dortalix.peace.common.TypeCom;
import net.dortalix.peace.entity.PhotoInfoEntity;
import net.dortalix.peace.entity.PhotoToH5Entity;
import net.dortalix.peace.ui.view.LoadingDialog;

/**
 * 基类---主要用于处理H5
 */

public abstract class BaseH5FragmentActivity extends BaseFragmentActivity {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, and a null list from the parser skips the upload, so no
        // dialog is shown.
        if (Activity.RESULT_OK == resultCode){
            List<String> backs;
            backs = new AlbumPickBusiness().parseAlbumResult(this, requestCode, resultCode, data);
            if (null != backs) {
                LoadingDialog.getInstance().show(BaseH5FragmentActivity.this);
                new PhotoUploader().uploadPhotos(BaseH5FragmentActivity.this, backs, TypeCom.Signal.comment, new PhotoListCallback() {
                    @Override
                    public void onResult(boolean isSuccess, List<PhotoInfoEntity> data) {
                        // The dialog is closed before any branch, so it goes away on success, on
                        // failure and on an empty success alike.
                        LoadingDialog.getInstance().dismiss();
                        if (isSuccess){
                            // A success with a null or empty list reaches neither the hook nor the
                            // toast. Entries that are null or have an empty img_url are dropped:
                            // with URLs "a" and "" only "a" is kept. The list can end up empty
                            // while data is not.
                            if (null != data && 0 < data.size()){
                                List<String> urls = new ArrayList<String>();
                                for (int i = 0; i < data.size(); i++) {
                                    if (null != data.get(i) && !TextUtils.isEmpty(data.get(i).getImg_url())) {
                                        urls.add(data.get(i).getImg_url());
                                    }
                                }

                                PhotoToH5Entity h5Entity = new PhotoToH5Entity();
                                try {
                                    h5Entity.setPhotos(urls);
                                    // The JSON is URL-encoded as UTF-8, so braces and quotes
                                    // become %7B and %22 and spaces become '+'.
                                    String json = URLEncoder.encode(new Gson().toJson(h5Entity), "UTF-8");
                                    onPhotosUploaded(isSuccess, data, json);
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }
                        }else{
                            AlertUtils.showToast(BaseH5FragmentActivity.this, "图片上传失败");
                        }
                    }
                });
            }
        }
    }

    /**
     * Called once per successful upload with the uploader's full entity list and the encoded JSON,
     * so isSuccess is always true from the call above. The default does nothing.
     */
    protected void onPhotosUploaded(boolean isSuccess, List<PhotoInfoEntity> backs, String data) {

    }
}
