/*
 * Creates a new diary or edits an existing one, made of a text description and up to three photos.
 * A non-empty numeric id extra switches to edit mode, where the existing text, photo URLs and
 * sharing flag are fetched and filled in. Picked album images are uploaded in onActivityResult,
 * and the returned entries are appended to the photos list. refreshPhotos then redraws the three
 * fixed slots from that list. Submit checks the text and photo count, then sends the diary, with
 * this activity as the callback; on success it moves to the community tab or the diary detail
 * screen and closes.
 */
package net.dortalix.peace.ui.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.peace.help.utils.AlertUtils;

import java.util.ArrayList;
import java.util.List;

import net.dortalix.peace.R;
import net.dortalix.peace.base.BaseFragmentActivity;
import net.dortalix.peace.base.StateException;
import net.dortalix.peace.business.AlbumPickBusiness;
import net.dortalix.peace.business.DiaryBusiness;
import net.dortalix.peace.business.LoginBusiness;
import net.dortalix.peace.business.PhotoUploader;
import net.dortalix.peace.callback.PhotoListCallback;
import net.dortalix.peace.callback.ResponseCallback;
import net.dortalix.peace.common.AppKeys;
import net.dortalix.peace.common.TypeCom;
import net.dortalix.peace.entity.EditDiaryEntity;
import net.dortalix.peace.entity.PhotoInfoEntity;
import net.dortalix.peace.entity.result.ApplyUpdateDiaryResultEntity;
import net.dortalix.peace.entity.result.EditDiaryResultEntity;
import net.dortalix.peace.ui.view.ConfirmDialog;
import net.dortalix.peace.ui.view.ConfirmDialog.ConfirmDialogListener;
import net.dortalix.peace.ui.view.LoadingDialog;
import net.dortalix.peace.utils.ErrorHandler;
import net.dortalix.peace.utils.ImageLoader;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class EditDiaryActivity extends BaseFragmentActivity implements
		ResponseCallback<EditDiaryResultEntity>, PhotoListCallback {
	/**
	 * Created lazily through getImagePicker and getUploadService; use those getters rather than
	 * these fields.
	 */
	AlbumPickBusiness imagePicker;
	PhotoUploader uploadService;

	@ViewInject(R.id.ok)
	private TextView submitButton;
	/** 已选图片的数量 */
	@ViewInject(R.id.tv_pic_count)
	private TextView picCountView;
	@ViewInject(R.id.et_diary_description)
	private EditText descriptionEdit;
	/** 当前已填写字数 */
	@ViewInject(R.id.tv_description_count)
	private TextView descriptionCountView;

	/** 分享到社区按钮 */
	@ViewInject(R.id.tv_share_to_happy_community)
	private TextView shareToCommunityView;

	/**
	 * picViews, deleteViews and photos run in parallel: index i of each list refers to the same
	 * slot.
	 */
	private List<ImageView> picViews;
	private List<ImageView> deleteViews;
	private List<PhotoInfoEntity> photos;
	/**
	 * refreshPhotos walks picViews, so the real number of slots is the three views added in
	 * initData; pickPhoto uses this value to ask the album for maxPicCount minus the current photo
	 * count.
	 */
	private int maxPicCount = 3;
	/** 为0表示新增日记，否则为编辑已有的日记 */
	int diaryId;

	@Override
	protected Object getContentLayout() {
		return R.layout.edit_diary_activity;
	}

	@Override
	protected void initData() {
		super.initData();
		// Without a login the editor closes before reading the id or touching any view.
		if (!new LoginBusiness().checkLogin(this)) {
			finish();
			return;
		}
		try {
			String idStr = getIntent().getStringExtra(
					AppKeys.IntentExtras.showDiaryId);
			// A missing or empty extra leaves diaryId at 0, meaning a new diary; a non-numeric one
			// closes the screen.
			if (!TextUtils.isEmpty(idStr)) {
				diaryId = Integer.valueOf(idStr);
			}
		} catch (Exception e) {
			finish();
			return;
		}
		picViews = new ArrayList<ImageView>(maxPicCount);
		picViews.add((ImageView) findViewById(R.id.iv_pic1));
		picViews.add((ImageView) findViewById(R.id.iv_pic2));
		picViews.add((ImageView) findViewById(R.id.iv_pic3));
		// Starts at 1 so only the first slot stays visible, which matches what refreshPhotos shows
		// for an empty photo list.
		for (int i = 1; i < picViews.size(); i++) {
			picViews.get(i).setVisibility(View.GONE);
		}
		deleteViews = new ArrayList<ImageView>(maxPicCount);
		deleteViews.add((ImageView) findViewById(R.id.iv_delete_pic1));
		deleteViews.add((ImageView) findViewById(R.id.iv_delete_pic2));
		deleteViews.add((ImageView) findViewById(R.id.iv_delete_pic3));
		for (int i = 0; i < deleteViews.size(); i++) {
			deleteViews.get(i).setVisibility(View.GONE);
		}
		descriptionEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			// Updates the counter on every edit, for example " 25/140 " after typing 25
			// characters.
			@Override
			public void afterTextChanged(Editable s) {
				/** 当前已填写字数 */
				descriptionCountView.setText(" " + descriptionEdit.length()
						+ "/140 ");
			}
		});
		// New diaries default to shared; in edit mode fillDiary overwrites this with the server's
		// flag.
		shareToCommunityView.setSelected(true);
		if (diaryId > 0) {
			loadDiary();
		}
	}

	private void loadDiary() {
		LoadingDialog.getInstance().show(this);
		new DiaryBusiness().applyUpdateDiary(diaryId,
				new ResponseCallback<ApplyUpdateDiaryResultEntity>() {

					@Override
					public void onSuccess(ApplyUpdateDiaryResultEntity result) {
						LoadingDialog.getInstance().dismiss();
						if (result != null && result.getData() != null) {
							fillDiary(result.getData());
						}
					}

					@Override
					public void onFailure(StateException error) {
						LoadingDialog.getInstance().dismiss();
						ErrorHandler.handleError(EditDiaryActivity.this, error);
						// A failed load closes the editor rather than leaving an empty form in
						// edit mode.
						finish();
					}

				});
	}

	protected void fillDiary(ApplyUpdateDiaryResultEntity.ApplyUpdateDiaryDataEntity data) {
		descriptionEdit.setText(data.getMessage());
		// Each server URL becomes an entry with no local path, so refreshPhotos loads it from
		// img_url; the entries are appended to whatever photos the list already holds.
		for (String url : data.getPhotos()) {
			PhotoInfoEntity photo = new PhotoInfoEntity();
			photo.setImg_url(url);
			getPhotos().add(photo);
		}
		refreshPhotos();
		// Compared case-sensitively, unlike the detail screen, which uses equalsIgnoreCase.
		shareToCommunityView.setSelected("Y".equals(data.getIs_open()));
	}

	@Event({ R.id.back, R.id.ok, R.id.iv_pic1, R.id.iv_pic2, R.id.iv_pic3,
			R.id.iv_delete_pic1, R.id.iv_delete_pic2, R.id.iv_delete_pic3,
			R.id.tv_share_to_happy_community })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			break;
		case R.id.ok:
			submit();
			break;
		case R.id.iv_pic1:
		case R.id.iv_pic2:
		case R.id.iv_pic3:
			// pickPhoto ignores the index, so any visible slot opens the album for the remaining
			// count; with 2 photos it asks for 1.
			pickPhoto(picViews.indexOf(v));
			break;
		case R.id.iv_delete_pic1:
		case R.id.iv_delete_pic2:
		case R.id.iv_delete_pic3:
			// Slots are filled from index 0 in order, so the delete icon's index equals the
			// photo's index in the list.
			removePhoto(deleteViews.indexOf(v));
			break;
		case R.id.tv_share_to_happy_community:
			shareToCommunityView.setSelected(!shareToCommunityView.isSelected());
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Only the text decides: with an empty description, back closes the screen at once even if
		// photos were added.
		if (TextUtils.isEmpty(descriptionEdit.getText().toString())) {
			finish();
		} else {
			// Confirming discards the edits and closes the screen; cancelling keeps the user in
			// the editor.
			new ConfirmDialog().show(this,
					R.string.tips_discard_edit_content,
					R.string.title_continue_edit, R.string.title_cancel_edit,
					new ConfirmDialogListener() {

						@Override
						public void onConfirm() {
							finish();
						}

						@Override
						public void onCancel() {
						}
					});
		}
	}

	private void submit() {
		String description = descriptionEdit.getText().toString();
		String share2Community = shareToCommunityView.isSelected() ? "Y" : "N";
		if (TextUtils.isEmpty(description)) {
			AlertUtils.showToast(this, "日记心情还没填写呢");
			return;
		}
		// At least one photo is required; the upper bound comes only from the three slots.
		if (getPhotos().size() < 1) {
			AlertUtils.showToast(this, "日记照片还没上传哦");
			return;
		}
		EditDiaryEntity diary = new EditDiaryEntity();
		diary.setMessage(description);
		diary.setPhotos(getPhotos());
		diary.setIs_open(share2Community);
		LoadingDialog.getInstance().show(this);
		// An existing diary is sent to saveDiary with its id set; a new one goes to editDiary
		// without an id. Both report back to onSuccess and onFailure here.
		if (diaryId > 0) {
			diary.setDiary_id(diaryId);
			new DiaryBusiness().saveDiary(diary, this);
		} else {
			new DiaryBusiness().editDiary(diary, this);
		}
	}

	private void pickPhoto(int index) {
		getImagePicker().openLocalAlbum(this, maxPicCount - getPhotos().size());
	}

	public AlbumPickBusiness getImagePicker() {
		if (imagePicker == null) {
			imagePicker = new AlbumPickBusiness();
		}
		return imagePicker;
	}

	private void removePhoto(int index) {
		getPhotos().remove(index);
		refreshPhotos();
	}

	private void refreshPhotos() {
		for (int i = 0; i < picViews.size(); i++) {
			if (i < getPhotos().size()) {
				// A slot below the photo count shows the photo and its delete icon; the slot equal
				// to the count becomes the add button; later slots are hidden. With 1 photo, slot
				// 0 shows the photo, slot 1 shows the add icon and slot 2 is hidden; with 3 photos
				// there is no add slot.
				deleteViews.get(i).setVisibility(View.VISIBLE);
				picViews.get(i).setVisibility(View.VISIBLE);
				if (getPhotos().get(i) != null) {
					if (TextUtils
							.isEmpty(getPhotos().get(i).getImg_url_local())) {
						ImageLoader.displayImage(getPhotos().get(i).getImg_url(), picViews.get(i), ImageLoader.defaultOptions());
					} else {
						ImageLoader.displayImage("file://"
								+ getPhotos().get(i).getImg_url_local(),
								picViews.get(i), ImageLoader.defaultOptions());
					}
				}
			} else if (i == getPhotos().size()) {
				deleteViews.get(i).setVisibility(View.GONE);
				picViews.get(i).setVisibility(View.VISIBLE);
				picViews.get(i).setImageResource(R.drawable.ic_add_pic);
			} else {
				deleteViews.get(i).setVisibility(View.GONE);
				picViews.get(i).setVisibility(View.GONE);
			}
		}
		// Shows the count against the limit, for example " 2/3 ".
		picCountView.setText(" " + getPhotos().size() + "/" + maxPicCount
				+ " ");
	}

	public List<PhotoInfoEntity> getPhotos() {
		if (photos == null) {
			photos = new ArrayList<PhotoInfoEntity>();
		}
		return photos;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick skips both parsing and upload; the super call still runs either way.
		if (resultCode == RESULT_OK) {
			List<String> images = getImagePicker().parseAlbumResult(this,
					requestCode, resultCode, data);
			if (images != null) {
				LoadingDialog.getInstance().show(this);
				// The upload result arrives in onResult, which also dismisses the loading dialog
				// shown here.
				getUploadService().uploadPhotos(this, images,
						TypeCom.Signal.service, this);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public PhotoUploader getUploadService() {
		if (uploadService == null) {
			uploadService = new PhotoUploader();
		}
		return uploadService;
	}

	@Override
	public void onResult(boolean isSuccess, List<PhotoInfoEntity> photos) {
		if (isSuccess) {
			// Uploaded entries are appended after the existing photos, keeping slot order.
			getPhotos().addAll(photos);
		} else {
			// On failure the photo list is left as it was, but the slots are still redrawn and the
			// dialog is closed.
			AlertUtils.showToast(this, R.string.tips_error_network_error);
		}
		refreshPhotos();
		LoadingDialog.getInstance().dismiss();
	}

	@Override
	public void onSuccess(EditDiaryResultEntity result) {
		LoadingDialog.getInstance().dismiss();
		AlertUtils.showToast(this, "日记发布成功，马上看看吧");
		// A new shared diary opens the main screen with tab "2" and child "1"; a new private one
		// opens its detail screen using the returned id. An edited diary reopens the detail screen
		// for the same id.
		if (diaryId <= 0) {
			if (shareToCommunityView.isSelected()) {
				Intent i = new Intent(this, MainFragmentActivity.class);
				i.putExtra(AppKeys.IntentExtras.mainhomeIndex, "2");
				i.putExtra(AppKeys.IntentExtras.mainhomeIndexChild, "1");
				startActivity(i);
			} else {
				if (result.getData() != null) {
					// The returned id is narrowed to int to match diaryId and then passed as a
					// string extra, as DiaryDetailActivity expects.
					diaryId = (int) result.getData().getDiary_id();
					startActivity(new Intent(this, DiaryDetailActivity.class)
							.putExtra(AppKeys.IntentExtras.showDiaryId, diaryId
									+ ""));
				}
			}
		} else {
			startActivity(new Intent(this, DiaryDetailActivity.class).putExtra(
					AppKeys.IntentExtras.showDiaryId, diaryId + ""));
		}
		finish();
	}

	@Override
	public void onFailure(StateException error) {
		// The editor stays open with its content, so the user can submit again.
		ErrorHandler.handleError(this, error);
		LoadingDialog.getInstance().dismiss();
	}
}
