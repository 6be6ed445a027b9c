/*
 * Uploads local images to an OSS bucket and reports per-image results. uploadPhotos moves the work
 * onto a new thread, where doUploadPhotos downsamples and JPEG-compresses each file, names it with
 * buildObjectKey and starts an upload task. Every outcome (success, failure or exception) lands in
 * a shared list slot indexed like the input paths. notifyUploadResult runs after each slot is
 * filled and reports only once no slot is empty, posting onResult to a live activity's UI thread.
 * fetchStsToken separately requests a token into the stsToken field.
 */
package net.dortalix.peace.business;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alibaba.sdk.android.oss.model.OSSException;
import com.google.gson.JsonObject;
import com.peace.help.LogHelp;
import com.peace.help.utils.TimeUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import net.dortalix.peace.HappyApp;
import net.dortalix.peace.base.StateException;
import net.dortalix.peace.callback.PhotoListCallback;
import net.dortalix.peace.callback.ResponseCallback;
import net.dortalix.peace.common.ApiUrls;
import net.dortalix.peace.common.ServerConfig;
import net.dortalix.peace.common.TypeCom;
import net.dortalix.peace.entity.PhotoInfoEntity;
import net.dortalix.peace.entity.result.OssTokenResultEntity;
import net.dortalix.peace.manager.OssManager;

public class PhotoUploader {
    private String TAG = PhotoUploader.class.getSimpleName();

    com.alibaba.sdk.android.oss.model.e uploadTask;
    /**
     * Written by fetchStsToken's onSuccess callback; null until a token response arrives.
     */
    String stsToken = null;

    /**
     * Sends {"data":{"content": url}} to ApiUrls.ossAkTokenUrl. The return value is whatever
     * stsToken holds when sendRequest returns; the field changes only when onSuccess runs, and
     * failures are just logged.
     */
    public String fetchStsToken(String url) {
        String api = ApiUrls.ossAkTokenUrl;
        JsonObject request = new JsonObject();
        JsonObject dataObject = new JsonObject();
        dataObject.addProperty("content", url);
        request.add("data", dataObject);

        new HttpRequestBusiness().sendRequest(HappyApp.getInstance(), api, request, OssTokenResultEntity.class, new ResponseCallback<OssTokenResultEntity>() {
            @Override
            public void onSuccess(OssTokenResultEntity data) {
                stsToken = data.getData().getSts_token();
            }

            @Override
            public void onFailure(StateException error) {
                LogHelp.e(TAG, error);
            }
        });
        return stsToken;
    }

    /**
     * Key is apiPath, then a type folder, then a yyyy/MM/dd/ path, a random UUID and ".jpg".
     * Unlisted signals go under "dortalix/". The UUID keeps repeated calls on the same day distinct.
     */
    public String buildObjectKey(TypeCom.Signal info) {

        String usersInfoLogo = ServerConfig.apiPath;
        switch (info) {
            case photo:
                usersInfoLogo += "photo/";
                break;
            case service:
                usersInfoLogo += "service/";
                break;
            case demand:
                usersInfoLogo += "demand/";
                break;
            case idcard:
                usersInfoLogo += "idcard/";
                break;
            case avatar:
                usersInfoLogo += "avatar/";
                break;
            default:
                usersInfoLogo += "dortalix/";//基路径
                break;
        }

        String objectKey = usersInfoLogo + TimeUtil.toStrDateFromCalendarByFormat(Calendar.getInstance(), "yyyy/MM/dd/") +
                UUID.randomUUID().toString() + ".jpg";
        return objectKey;
    }

    /**
     * 上传单个图片到OSS
     */
    public void uploadPhoto(Activity activity, String photoPath, TypeCom.Signal signal, PhotoListCallback callback) {
        // Wraps the single path in a list, so the callback receives a one-element list.
        List<String> lis = new ArrayList<>();
        lis.add(photoPath);
        uploadPhotos(activity, lis, signal, callback);
    }

    /**
     * approximate scaled and resized bitmap to the original
     */
    private int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Returns the smaller of the two rounded ratios, so neither side is reduced far below its
        // requested size. For a 300x500 target, a 900x1000 image gives height ratio 2 and width
        // ratio 3, so 2; images within both bounds keep 1. A ratio can round to 0 (width 1000 with
        // height 200 gives 0), which BitmapFactory treats like 1.
        int sampleSize = 1;
        final int height = options.outHeight;
        final int width = options.outWidth;
        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            sampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return sampleSize;
    }

    /**
     * 上传多个图片到OSS,必须保证所属list的顺序一致
     */
    public void uploadPhotos(final Activity activity, final List<String> paths, final TypeCom.Signal signal, final PhotoListCallback callback) {
        // Returns at once; decoding and uploading happen on a new thread started per call.
        new Thread(new Runnable() {
            @Override
            public void run() {
                doUploadPhotos(activity, paths, signal, callback);
            }
        }).start();

    }

    private void doUploadPhotos(final Activity activity, final List<String> paths, final TypeCom.Signal signal,
                                final PhotoListCallback callback) {
        // A null or empty list reports failure with null photos right away on the worker thread,
        // without touching the activity.
        if (paths == null || paths.size() <= 0) {
            if (callback != null)
                callback.onResult(false, null);
            return;
        }
        // Every slot starts null: set(index) needs the slot to exist, and notifyUploadResult
        // treats any null as an upload still pending.
        final List<PhotoInfoEntity> results = new ArrayList<>(paths.size());
        for (int i = 0; i < paths.size(); i++) {
            results.add(null);
        }

        for (int i = 0; i < paths.size(); i++) {
            try {
                final int index = i;

                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first pass only reads the image bounds into options without allocating
                // pixels, so calculateSampleSize can pick a factor for a 300x500 target before the
                // real decode.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(paths.get(i), options);
                options.inSampleSize = calculateSampleSize(options, 300, 500);
                options.inJustDecodeBounds = false;
                Bitmap scaledBitmap = BitmapFactory.decodeFile(paths.get(i), options);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                byte[] rawBytes = baos.toByteArray();
                double srcLength = rawBytes.length / 1024;
                if (srcLength > 150) {    //超过150KB 压缩
                    baos.reset();
                    // Quality drops in proportion to the excess: a 600 KB first encoding is
                    // re-encoded at quality 100*150/600 = 25.
                    int quality = (int) ((100.0 * 150.0) / srcLength);
                    scaledBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                }

                com.alibaba.sdk.android.oss.storage.d task = OssManager.getInstance().getClient().b(OssManager.getInstance().getBucket(), buildObjectKey(signal));
                // baos holds either the quality-100 bytes or, after reset, the reduced-quality
                // bytes, so img_size records exactly what is handed to the task.
                byte[] content = baos.toByteArray();
                task.a(content, "raw");

                // Size and dimensions come from the downsampled bitmap, not from the original
                // file.
                PhotoInfoEntity photoEntity = new PhotoInfoEntity();
                photoEntity.setImg_size(content.length);
                photoEntity.setWidth(scaledBitmap.getWidth());
                photoEntity.setHeight(scaledBitmap.getHeight());

                // The source path is kept on the entity even when the upload later fails.
                photoEntity.setImg_url_local(paths.get(i));

                task.k();
                task.a(new com.alibaba.sdk.android.oss.a.j() {
                    @Override
                    public void a(String url) {
                        LogHelp.i(TAG, "[onSuccess] - " + url + " upload success!");

                        // The name keeps the leading slash: for "a/b/c.jpg", lastIndexOf gives 3
                        // and the name is "/c.jpg"; a URL with no slash is kept whole.
                        int slashIndex = url.lastIndexOf("/");
                        if (slashIndex < 0)
                            slashIndex = 0;
                        String name = url.substring(slashIndex);
                        photoEntity.setImg_name(name);
                        photoEntity.setImg_url(url);
                        photoEntity.setSuccessed(true);
                        // index is always below results.size(), so the modulo leaves it unchanged.
                        // Uploads finish on their own threads: filling a slot and checking for the
                        // last one go together, so the callback runs once.
                        synchronized (results) {
                        results.set(index % results.size(), photoEntity);

                        notifyUploadResult(activity, paths, signal, results, callback);
                        }
                    }

                    @Override
                    public void a(String key, OSSException ossException) {
                        LogHelp.e(TAG, "[onFailure] - upload " + key + " failed!");
                        LogHelp.e(TAG, ossException);

                        // A failed upload still fills its slot; otherwise notifyUploadResult would
                        // never see every slot filled and the batch would never report.
                        photoEntity.setSuccessed(false);
                        synchronized (results) {
                        results.set(index % results.size(), photoEntity);

                        notifyUploadResult(activity, paths, signal, results, callback);
                        }
                    }

                    @Override
                    public void a(String key, int byteCount, int totalSize) {
                        LogHelp.i(TAG, "[onProgress] - current upload " + key + " bytes: " + byteCount + " in total: " + totalSize);
                    }
                });
            } catch (Exception e) {
                // Any exception while decoding, compressing or setting up the task for path i
                // records a failed entry holding only its local path, then checks for completion
                // as the listeners do.
                PhotoInfoEntity photoEntity = new PhotoInfoEntity();
                photoEntity.setSuccessed(false);
                photoEntity.setImg_url_local(paths.get(i));
                synchronized (results) {
                results.set(i % results.size(), photoEntity);

                notifyUploadResult(activity, paths, signal, results, callback);
                }
            }

        }
    }

    /**
     * Compression aimed at 400 KB. The sample size is the floor of the square root of file size
     * over 400 KB: a 4 MB file gives 4194304 / 409600 = 10.24, sqrt 3.2, hence 3, shrinking each
     * side threefold. Files under 400 KB use 1.
     */
    private byte[] compressForUpload(String localPath) {
        File srcFile = new File(localPath);
        long srcSize = srcFile.length(); // 单位是byte
        double finalSize = (400.0 * 1024);
        double ratio = srcSize / finalSize;
        int sampleSize = (int) Math.sqrt(ratio);
        sampleSize = sampleSize < 1 ? 1 : sampleSize;

        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 uses two bytes per pixel instead of four, halving decode memory.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inSampleSize = sampleSize;
        options.inInputShareable = true;
        FileInputStream input = null;
        try {
            input = new FileInputStream(srcFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        Bitmap bmp = BitmapFactory.decodeStream(input, null, options);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] rawBytes = baos.toByteArray();
        double srcLength = rawBytes.length / 1024;
        if (srcLength > 400) {
            baos.reset();
            int quality = (int) (((double) 400) / srcLength);
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        return baos.toByteArray();
    }

    private void notifyUploadResult(Activity activity, List<String> paths,
                                    TypeCom.Signal signal, final List<PhotoInfoEntity> results, final PhotoListCallback callback) {

        // Without a callback there is nothing to report, so results are not checked.
        if (callback == null)
            return;
        if (results == null || results.size() <= 0) {
            if (activity != null && !activity.isFinishing()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(false, results);
                    }
                });
            }
            return;
        }

        // Returns silently while any slot is still null; only the call that fills the last slot
        // goes on to report.
        for (int i = 0; i < results.size(); i++) {
            if (results.get(i) == null)
                return;
        }
        // One failed entry makes the whole batch report false, still passing the full list, whose
        // entries carry their own isSuccessed.
        for (int i = 0; i < results.size(); i++) {
            if (!results.get(i).isSuccessed()) {
                // The result is dropped if the activity is null or finishing, since onResult is
                // only posted to a live activity's UI thread.
                if (activity != null && !activity.isFinishing()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(false, results);
                        }
                    });
                }
                return;
            }
        }
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(true, results);
                }
            });
        }
    }
}
