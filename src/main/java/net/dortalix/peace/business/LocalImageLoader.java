/*
 * Lists the device's external images from MediaStore, newest taken first, grouped by the name of
 * the folder that holds each file. Each image whose file exists gets a thumbnail content URI, or
 * its own path when it has none, plus an orientation value. The first list in the result holds
 * every image under the label 所有图片. It is followed by one list per folder in HashMap order, which
 * is unsorted.
 */
package net.dortalix.peace.business;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.dortalix.peace.entity.LocalFileEntity;

public class LocalImageLoader {

	private final String[] IMAGE_PROJECTION = {
			MediaStore.Images.Media._ID,
			MediaStore.Images.Media.DATA,
			MediaStore.Images.Media.ORIENTATION};

	private final String[] THUMBNAIL_PROJECTION = {
			MediaStore.Images.Thumbnails._ID,
			MediaStore.Images.Thumbnails.DATA};

	public List<List<LocalFileEntity>> loadImageFolders(Context context) {
		Map<String, List<LocalFileEntity>> map = new HashMap<>();
		List<LocalFileEntity> allImages = new ArrayList<>();
		Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		String sortOrder = MediaStore.Images.Media.DATE_TAKEN + " DESC";
		Cursor cursor = context.getContentResolver().query(
				imageUri, IMAGE_PROJECTION, null,
				null, sortOrder);

		// A null cursor makes the method return null rather than an empty list.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				int id = cursor.getInt(0);
				String originPath = cursor.getString(1);

				File originFile = new File(originPath);
				// Rows whose file is no longer on disk are skipped and appear in no list.
				if (originFile.exists()) {
					String thumbnailUri = queryThumbnailUri(context, id, originPath);
					if (isBlank(thumbnailUri)) {
						thumbnailUri = originPath;
					}
					// Folders are keyed by the parent directory's name alone, so two directories
					// with the same name in different places share one list.
					String folderName = originFile.getParentFile().getName();
					LocalFileEntity file = new LocalFileEntity();
					file.setOriginalUri(originPath);
					file.setThumbnailUri(thumbnailUri);
					file.setFolder(folderName);
					int degree = cursor.getInt(2);

					// Each stored orientation maps as follows: 0 becomes 360, 90 becomes 90, 180
					// stays 180, and 270 becomes -90.
					if (degree != 0 && degree != 180) {
						degree += 180;
					}
					degree = 360 - degree;
					file.setOrientation(degree);


					// The all-images list gets a separate entity, so its folder can be set to 所有图片
					// without changing the entry in the folder list.
					LocalFileEntity item = new LocalFileEntity();
					item.setOriginalUri(file.getOriginalUri());
					item.setThumbnailUri(file.getThumbnailUri());
					item.setFolder("所有图片");
					item.setOrientation(file.getOrientation());

					allImages.add(item);

					if (map.containsKey(folderName)) {
						map.get(folderName).add(file);
					} else {
						List<LocalFileEntity> images = new ArrayList<>();
						images.add(file);
						map.put(folderName, images);
					}
				}

			}
			cursor.close();

			List<List<LocalFileEntity>> allLists = new ArrayList<>(map.values());
			allLists.add(0,allImages);

			return allLists;
		}
		return null;
	}


	/**
	 * Returns a content URI built from the _ID of the first thumbnail row whose IMAGE_ID equals
	 * id. With no such row it returns null, and the caller then uses the original path.
	 */
	private String queryThumbnailUri(Context context, int id, String originPath) {
		String thumbnailUri = null;
		Uri thumbnailUris = MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI;

		ContentResolver cr = context.getContentResolver();
		Cursor thumbnailCursor = cr.query(
				thumbnailUris,
				THUMBNAIL_PROJECTION,
				MediaStore.Images.Thumbnails.IMAGE_ID + " = ?",
				new String[]{id + ""},
				null);
		if (thumbnailCursor.getCount() > 0) {
			thumbnailCursor.moveToFirst();
			int thumbId = thumbnailCursor.getInt(0);
			thumbnailUri = MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI.buildUpon()
					.appendPath(Integer.toString(thumbId)).build().toString();
			thumbnailCursor.close();
		} else {
			thumbnailCursor.close();
		}
		return thumbnailUri;
	}

	/**
	 * Besides null and empty, only space, tab, carriage return and newline count as blank, so a
	 * run of spaces and tabs is blank but any other character makes the string non-blank.
	 */
	public boolean isBlank(String str) {
		if (str == null || "".equals(str)) {
			return true;
		}
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (c != ' ' && c != '\t' && c != '\r' && c != '\n') {
				return false;
			}
		}
		return true;
	}
}
