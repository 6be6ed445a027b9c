/*
 * Lets the user pick images from local folders, or take a photo, and returns the chosen file paths
 * to the caller. initData loads the image folders and puts an empty LocalFileEntity at the front
 * of each non-empty folder. It then sets up the image grid and the folder list and shows folder 0.
 * The confirm button and the camera path both finish with RESULT_OK and the selected path values
 * as an ArrayList extra. The folder panel's open state is kept in the selector view's selected
 * flag.
 */
package net.dortalix.peace.ui.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.dortalix.peace.R;
import net.dortalix.peace.base.BaseFragmentActivity;
import net.dortalix.peace.business.AlbumPickBusiness;
import net.dortalix.peace.business.LocalImageLoader;
import net.dortalix.peace.common.AppKeys;
import net.dortalix.peace.entity.LocalFileEntity;
import net.dortalix.peace.ui.adapter.LocalAlbumAdapter;
import net.dortalix.peace.ui.adapter.LocalAlbumListAdapter;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class LocalAlbumActivity extends BaseFragmentActivity{
	@ViewInject(R.id.tv_title) private TextView titleView;
	@ViewInject(R.id.gv_local_album) private GridView imageGrid;
	@ViewInject(R.id.tv_album_guide) private TextView folderSelector;
	@ViewInject(R.id.lv_album_list) private ListView folderList;
	@ViewInject(R.id.tv_album_size) private TextView confirmButton;
	@ViewInject(R.id.rl_album_list) private RelativeLayout folderPanel;

	public final static int REQUEST_CAPTURE  = 101;
	public final static int REQUEST_PICK     = 102;
	private Uri mImageCaptureUri;//拍照保存地址
	private String tag = LocalAlbumActivity.class.getSimpleName();
	/**
	 * Selection limit from the intent; 0 when the extra is absent; shown after the slash in the
	 * confirm text.
	 */
	int maxCount;
	/**
	 * One list of images per folder; after initData each non-empty list begins with an empty
	 * placeholder entity.
	 */
	List<List<LocalFileEntity>> folders;
	Map<String, String> selectedPaths; // 被选中的图片

	LocalAlbumAdapter imageAdapter;
	LocalAlbumListAdapter folderAdapter;
	LocalImageLoader albumLoader;
	AlbumPickBusiness localImageHelper;

	@Override
	protected Object getContentLayout() {
		return R.layout.local_album_activity;
	}

	@Override
	protected void initData() {
		super.initData();
		titleView.setText("选择图片");

		maxCount = getIntent().getIntExtra(AppKeys.IntentExtras.localFileSize, 0);
		setFolderPanelShown(false);
		updateConfirmText();

		folders = getAlbumLoader().loadImageFolders(this);
		// 每个文件夹前面增加一个。
		if(folders != null && folders.size() > 0){
			for(List<LocalFileEntity> arr:folders){
				if(arr != null && arr.size() > 0){
					// The placeholder moves real images to index 1 onward, which is why showFolder
					// reads the folder name from index 1.
					arr.add(0, new LocalFileEntity());
				}
			}
		}

		// Each call to notifyDataChanged on this adapter runs the base version and then starts a
		// camera capture, keeping the output Uri for onActivityResult.
		imageAdapter = new LocalAlbumAdapter(this, getSelectedPaths(), maxCount){
			@Override
			public void notifyDataChanged() {
				super.notifyDataChanged();
				mImageCaptureUri = takePhoto(LocalAlbumActivity.this);
			}
		};
		imageGrid.setAdapter(imageAdapter);

		folderAdapter = new LocalAlbumListAdapter(this);
		folderList.setAdapter(folderAdapter);

		// Folder 0 is shown first; with no folders the grid gets no data and the selector text
		// stays unchanged.
		if(folders != null && folders.size() > 0){
			showFolder(0);
			folderAdapter.setDataList(folders);
		}

		folderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row id, cast to int, is used as the folder index; showFolder ignores
				// out-of-range values.
				showFolder((int) id);
				setFolderPanelShown(false);
			}
		});


		imageAdapter.setListener(new LocalAlbumAdapter.SelectionListener() {
			@Override
			public void onSelectionChanged() {
				updateConfirmText();
			}
		});
	}

	private Uri takePhoto(Activity context){
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		ContentValues values = new ContentValues();
		// An empty row is inserted into the external images table and the camera is told to write
		// there; insert can return null, and onActivityResult then skips the capture.
		Uri picPath = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, picPath);
		context.startActivityForResult(intent, REQUEST_CAPTURE);
		return picPath;
	}

	public LocalImageLoader getAlbumLoader() {
		if(albumLoader == null){
			albumLoader = new LocalImageLoader();
		}
		return albumLoader;
	}

	@Event({R.id.iv_back, R.id.tv_album_guide, R.id.tv_album_size})
	private void onClick(View v){
		if(v.getId() == R.id.iv_back){
			finish();
		}else if(v.getId() == R.id.tv_album_guide){
			if(folderSelector.isSelected()){ // 当前状态是点击状态，则现在点击跳转回未点击状态
				setFolderPanelShown(false);
			}else{
				setFolderPanelShown(true);
			}
		}else if(v.getId() == R.id.tv_album_size){
			Intent intent = new Intent();
			// Values, not keys, are returned, in HashMap iteration order rather than the order of
			// selection.
			intent.putStringArrayListExtra(AppKeys.IntentExtras.localFileList, new ArrayList<String>(getSelectedPaths().values()));
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	private void updateConfirmText(){
		if(confirmButton != null){
			// E.g. two picks with a limit of nine show 确定 on one line and "2/9" below it.
			confirmButton.setText("确定\n" + getSelectedPaths().size() + "/" + maxCount);
		}
	}


	public Map<String, String> getSelectedPaths() {
		if(selectedPaths == null){
			selectedPaths = new HashMap<>();
		}
		return selectedPaths;
	}

	private void setFolderPanelShown(boolean isShown){
		folderSelector.setSelected(isShown);
		// The selected flag is the panel state, so the arrow icon and the panel visibility always
		// follow the value just set.
		if(folderSelector.isSelected()){
			folderSelector.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.row_bold_up, 0);
			folderPanel.setVisibility(View.VISIBLE);
		}else{
			folderSelector.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.row_bold_dow, 0);
			folderPanel.setVisibility(View.GONE);
		}
	}

	private void showFolder(int pos){
		// A negative index, a missing folder list or an index past the end leaves the grid as it
		// is.
		if(pos < 0 || folders == null || folders.size() <= pos) return ;
		imageAdapter.setDataList(folders.get(pos));
		// Size above 1 is needed because index 0 is the placeholder; a folder holding only the
		// placeholder keeps the old label.
		if(folders.get(pos) != null && folders.get(pos).size() > 1 && folders.get(pos).get(1) != null){
			folderSelector.setText(folders.get(pos).get(1).getFolder());
		}
	}

	public AlbumPickBusiness getLocalImageHelper() {
		if(localImageHelper == null){
			localImageHelper = new AlbumPickBusiness();
		}
		return localImageHelper;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == RESULT_OK){
			// Only a successful capture with a Uri is handled here; every result still reaches the
			// superclass at the end.
			if (requestCode == REQUEST_CAPTURE && mImageCaptureUri != null) {
				// Reads the file path from the DATA column of the inserted row; finally closes the
				// cursor even if reading throws.
				Cursor cursor = getContentResolver().query(mImageCaptureUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
				String path = null;
				if(cursor != null) {
					try {
						if(cursor.moveToFirst()) {
							path = cursor.getString(0);
						}
					} finally {
						cursor.close();
					}
				}
				// With a path, the photo joins the current selection and all picks are returned at
				// once; a null path leaves the activity open.
				if(path != null) {

					if(selectedPaths == null) {
						selectedPaths = new HashMap<>();
					}
					// The path is both key and value, so a path already picked is stored only
					// once.
					selectedPaths.put(path,path);

					Intent intent = new Intent();
					intent.putStringArrayListExtra(AppKeys.IntentExtras.localFileList, new ArrayList<String>(getSelectedPaths().values()));
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		}

		super.onActivityResult(requestCode,resultCode,data);
	}
}
