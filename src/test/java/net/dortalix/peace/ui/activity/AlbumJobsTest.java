/*
 * Exercises the local photo album, PhotoUploader and the full-screen gallery. MediaProvider is
 * registered under MediaStore.AUTHORITY so that the album's media queries read an in-memory SQLite
 * database, which the test fills through addToMediaStore. The upload test checks that each
 * returned URL lies under the server's OSS path and that the served bytes match the stored object
 * file. It then stops the server to see the upload fail. The gallery test sends synthetic touches
 * to the PhotoView: a held press opens the save dialog and a quick tap closes the screen. The
 * fields uploaded and uploadOk are written by the upload callback and polled by the test.
 */
package net.dortalix.peace.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static net.dortalix.peace.StartTour.click;
import static net.dortalix.peace.StartTour.intent;
import static net.dortalix.peace.StartTour.png;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.b_2;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.dortalix.peace.R;
import net.dortalix.peace.ServerTest;
import net.dortalix.peace.StartTour;
import net.dortalix.peace.business.PhotoUploader;
import net.dortalix.peace.common.AppKeys;
import net.dortalix.peace.common.TypeCom;
import net.dortalix.peace.entity.BitmapDetailEntity;
import net.dortalix.peace.entity.PhotoInfoEntity;
import net.dortalix.peace.entity.PhotoURLEntity;
import net.dortalix.peace.utils.EncryptUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import uk.co.senab.photoview.PhotoView;

import standin.server.ApiServer;

/** Works: the photo album, the upload to the OSS replacement, the gallery. */
@RunWith(RobolectricTestRunner.class)
public class AlbumJobsTest extends ServerTest {

    /** The device's media store as far as the album reads it: images and thumbnails tables. */
    public static class MediaProvider extends ContentProvider {
        /**
         * In-memory database made in onCreate, so its rows live only as long as this provider
         * instance.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("create table images (_id integer primary key, _data text, orientation integer, datetaken integer)");
            db.execSQL("create table thumbnails (_id integer primary key, image_id integer, _data text)");
            return true;
        }

        /**
         * Any path containing thumbnails maps to that table; every other URI, EXTERNAL_CONTENT_URI
         * included, maps to images.
         */
        private static String table(Uri uri) {
            return uri.getPath().contains("thumbnails") ? "thumbnails" : "images";
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The caller's projection, selection and order pass straight to SQLite, with no
            // grouping.
            return db.query(table(uri), projection, selection, args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The new row id is appended to the given URI, the way a media insert returns the
            // item's URI.
            return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
        }

        @Override
        public String getType(Uri uri) {
            // Type lookup, delete and update are not served: null and zero rows changed.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * uploadOk stays null until the callback runs, and the tests wait on exactly that change.
     */
    private List<PhotoInfoEntity> uploaded;
    private Boolean uploadOk;

    /** Puts an image file into the media store as the camera or a download would. */
    private static void addToMediaStore(String path, long taken) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, path);
        // The orientation is always 0. The date taken decides order: the album lists b (3000)
        // before c (2000) and a (1000).
        values.put(MediaStore.Images.Media.ORIENTATION, 0);
        values.put(MediaStore.Images.Media.DATE_TAKEN, taken);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    private static void touch(View view, int action) {
        long now = android.os.SystemClock.uptimeMillis();
        // One pointer at (10, 10) with equal down and event times and no meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
    }

    private static byte[] fetch(String address) throws Exception {
        try (InputStream in = new URL(address).openStream()) {
            // Reads the whole response body the server returns for the address.
            return EncryptUtils.readAll(in);
        }
    }

    @Test
    public void albumPicksUpToTheAskedNumberPerFolder() {
        // Must be registered before the album opens, or the album would query the default media
        // store.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        String a = png("Camera/a.png");
        String b = png("Camera/b.png");
        String c = png("Screenshots/c.png");
        addToMediaStore(a, 1000);
        addToMediaStore(b, 3000);
        addToMediaStore(c, 2000);

        // localFileSize 2 caps the selection, so the confirm label starts at 0/2.
        Activity album = StartTour.start(intent(LocalAlbumActivity.class)
                .putExtra(AppKeys.IntentExtras.localFileSize, 2));
        TextView confirm = album.findViewById(R.id.tv_album_size);
        GridView grid = album.findViewById(R.id.gv_local_album);
        assertEquals("所有图片", ((TextView) album.findViewById(R.id.tv_album_guide)).getText().toString());
        assertEquals(4, grid.getCount());
        assertEquals(b, ((net.dortalix.peace.entity.LocalFileEntity) grid.getItemAtPosition(1)).getOriginalUri());
        assertEquals("确定\n0/2", confirm.getText().toString());
        // Positions 1 to 3 hold b, c and a. The third tap exceeds the cap of 2, so it only raises
        // the toast and the label stays at 2/2.
        for (int i = 1; i <= 3; i++) {
            click(grid.getChildAt(i).findViewById(R.id.rl_album_item));
        }
        assertEquals("所选图片已达上限", ShadowToast.getTextOfLatestToast());
        assertEquals("确定\n2/2", confirm.getText().toString());

        click(album.findViewById(R.id.tv_album_guide));
        ListView folders = album.findViewById(R.id.lv_album_list);
        // Three folder entries. Which index holds Screenshots is found by reading a folder name
        // from entry 1, and the other index is used if that name is not Screenshots.
        assertEquals(3, folders.getCount());
        int screenshots = "Screenshots".equals(((List<net.dortalix.peace.entity.LocalFileEntity>) folders.getAdapter()
                .getItem(1)).get(1).getFolder()) ? 1 : 2;
        folders.performItemClick(folders.getChildAt(screenshots), screenshots, screenshots);
        StartTour.idle(0);
        assertEquals("Screenshots", ((TextView) album.findViewById(R.id.tv_album_guide)).getText().toString());
        assertEquals(2, grid.getCount());

        // Selections made in the all-photos view survive the folder switch: the result holds b and
        // c. They are compared as sets because the order is not fixed.
        click(confirm);
        assertTrue(album.isFinishing());
        ArrayList<String> paths = shadowOf(album).getResultIntent().getStringArrayListExtra(AppKeys.IntentExtras.localFileList);
        assertEquals(new java.util.HashSet<String>(Arrays.asList(b, c)), new java.util.HashSet<String>(paths));
    }

    @Test
    public void uploadSendsEachPhotoWhereTheServerServesItInOrder() throws Exception {
        // A bare Activity only serves as the uploader's context.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String first = png("up/first.png");
        String second = png("up/second.png");
        new PhotoUploader().uploadPhotos(activity, Arrays.asList(first, second), TypeCom.Signal.photo, (ok, list) -> {
            uploaded = list;
            uploadOk = ok;
        });
        StartTour.waitFor(() -> uploadOk != null);
        assertTrue(uploadOk);
        // The callback list keeps the order of the input paths.
        assertEquals(first, uploaded.get(0).getImg_url_local());
        assertEquals(second, uploaded.get(1).getImg_url_local());
        for (PhotoInfoEntity photo : uploaded) {
            assertTrue(photo.getImg_url(), photo.getImg_url().startsWith(ApiServer.url("oss/example-bucket/peace/photo/")));
            // The key is the URL minus the bucket prefix:
            // ".../oss/example-bucket/peace/photo/x.png" gives "peace/photo/x.png". b_2.objectFile
            // is then asked for that key's file.
            String key = photo.getImg_url().substring(ApiServer.url("oss/example-bucket/").length());
            byte[] served = fetch(photo.getImg_url());
            // The reported size must equal the served length, and the served bytes must match that
            // file byte for byte.
            assertEquals(photo.getImg_size(), served.length);
            assertArrayEquals(Files.readAllBytes(b_2.objectFile("example-bucket", key).toPath()), served);
        }

        // without the server no token comes, and the storage refuses the upload
        ApiServer.stop();
        // Reset so the wait below sees the second callback, not the first.
        uploadOk = null;
        new PhotoUploader().uploadPhotos(activity, Arrays.asList(first), TypeCom.Signal.photo, (ok, list) -> {
            uploaded = list;
            uploadOk = ok;
        });
        StartTour.waitFor(() -> uploadOk != null);
        assertFalse(uploadOk);
        // The failure is also marked on the photo itself.
        assertFalse(uploaded.get(0).isSuccessed());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the framework's MediaStore.insertImage decodes the file
    public void galleryShowsPhotosTapClosesLongPressSaves() {
        // Two photos whose original and thumb share one URL, with bitmap_location set to 1.
        BitmapDetailEntity gallery = new BitmapDetailEntity();
        List<PhotoURLEntity> photos = new ArrayList<PhotoURLEntity>();
        for (String name : new String[]{"img/work_1a.png", "img/work_1b.png"}) {
            JsonObject photo = new JsonObject();
            photo.addProperty("original", ApiServer.url(name));
            photo.addProperty("thumb", ApiServer.url(name));
            photos.add(new Gson().fromJson(photo, PhotoURLEntity.class));
        }
        gallery.setGallery_info(photos);
        gallery.setBitmap_location(1);
        Activity detail = StartTour.start(intent(BitmapDetailActivity.class)
                .putExtra(AppKeys.IntentExtras.bitmapGallery, gallery));
        net.dortalix.peace.ui.view.ViewFlow flow = detail.findViewById(R.id.vf_bitmap);
        assertEquals(2, flow.getAdapter().getCount());
        PhotoView shown = flow.getSelectedView().findViewById(R.id.iv_bitmap_detail);
        // Waits until the image has loaded into the view as a BitmapDrawable.
        StartTour.waitFor(() -> shown.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);

        // A press held for 1000 ms counts as a long press and opens the dialog whose btn_select1
        // saves the shown photo.
        touch(shown, MotionEvent.ACTION_DOWN);
        StartTour.idle(1000);
        touch(shown, MotionEvent.ACTION_UP);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_select1));
        File[] saved = new File(Environment.getExternalStorageDirectory(), "最美生活").listFiles();
        // Exactly one non-empty file is written to the 最美生活 folder, and the first broadcast asks
        // the media scanner to scan it.
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_gallery_save).getVisibility());

        // Down and up with no delay make a tap. The idle afterwards lets the tap's handling run,
        // which finishes the screen.
        touch(shown, MotionEvent.ACTION_DOWN);
        touch(shown, MotionEvent.ACTION_UP);
        StartTour.idle(1000);
        assertTrue(detail.isFinishing());
    }
}
