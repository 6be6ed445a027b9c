/*
 * Lets a logged-in user write a new help request, or edit an existing one when the launching
 * intent carries a numeric question id; each request has a category, a title, a description and up
 * to maxPicCount photos. initData checks login, reads the id, sets up the photo slot views and the
 * live character counters, and for an edit calls loadHelpDetail, which passes the server data to
 * fillForm. Album picks are uploaded, and the returned entries are added to the shared photos
 * list, which refreshPhotoViews draws onto the slot views. submit checks the fields and sends
 * either an update or a new post. The activity receives that outcome itself through onSuccess and
 * onFailure.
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
import java.util.Collections;
import java.util.List;

import net.dortalix.peace.R;
import net.dortalix.peace.base.BaseFragmentActivity;
import net.dortalix.peace.base.StateException;
import net.dortalix.peace.business.AlbumPickBusiness;
import net.dortalix.peace.business.HelpApi;
import net.dortalix.peace.business.LoginBusiness;
import net.dortalix.peace.business.PhotoUploader;
import net.dortalix.peace.callback.PhotoListCallback;
import net.dortalix.peace.callback.ResponseCallback;
import net.dortalix.peace.common.AppKeys;
import net.dortalix.peace.common.TypeCom;
import net.dortalix.peace.entity.EditHelpEntity;
import net.dortalix.peace.entity.PhotoInfoEntity;
import net.dortalix.peace.entity.result.ApplyUpdateHelpResultEntity;
import net.dortalix.peace.entity.result.EditHelpResultEntity;
import net.dortalix.peace.ui.view.ConfirmDialog;
import net.dortalix.peace.ui.view.LoadingDialog;
import net.dortalix.peace.ui.view.WheelDialog;
import net.dortalix.peace.ui.view.WheelView;
import net.dortalix.peace.utils.ErrorHandler;
import net.dortalix.peace.utils.ImageLoader;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Serves as the response callback for both the new-post and update requests and as the photo
 * callback for uploads, so the callback methods at the end serve several flows.
 */
public class EditHelpActivity extends BaseFragmentActivity implements ResponseCallback<EditHelpResultEntity>, PhotoListCallback {

    @ViewInject(R.id.ok)
    private TextView submitButton;
    @ViewInject(R.id.tv_help_type)
    private TextView helpTypeView;
    @ViewInject(R.id.et_title)
    private EditText titleInput;
    @ViewInject(R.id.tv_title_count)
    private TextView titleCountView;
    @ViewInject(R.id.tv_pic_count)
    private TextView picCountView;
    @ViewInject(R.id.et_help_description)
    private EditText descriptionInput;
    @ViewInject(R.id.tv_description_count)
    private TextView descriptionCountView;
    /**
     * Parallel lists of slot views and their delete badges: entry i of each belongs to photo i in
     * photos. refreshPhotoViews walks picViews and indexes deletePicViews with the same i, so both
     * need the same size.
     */
    private List<ImageView> picViews;
    private List<ImageView> deletePicViews;
    /**
     * Upper bound on attached photos. It sets how many the album picker may return (maxPicCount
     * minus photos already held) and the denominator of the photo counter.
     */
    private int maxPicCount = 1;
    /**
     * Created lazily by getPhotos; read it through that getter so it is never null.
     */
    private List<PhotoInfoEntity> photos;
    /**
     * helpTypeNames comes from a string array resource and is paired with categoryKeys by index.
     * fillForm reads names by key position, and the picker reads keys by name position, so the two
     * arrays must line up in order and length.
     */
    private String[] helpTypeNames;
    private String[] categoryKeys = new String[] { "hair", "nail", "beauty", "other" };
    /**
     * Category key sent with the request. Only fillForm or the type picker set it, so it stays
     * null until one of them runs.
     */
    private String selectedCategory;
    AlbumPickBusiness photoPicker;
    PhotoUploader photoUploader;
    /**
     * Zero means a new post; a positive value marks an edit and makes submit call updateHelp.
     */
    int questionId;

    @Override
    protected Object getContentLayout() {
        return R.layout.edit_help_activity;
    }

    @Override
    protected void initData() {
        super.initData();
        // Without a logged-in user the screen closes before any view is set up.
        if (!new LoginBusiness().checkLogin(this)) {
            finish();
            return;
        }
        try {
            // A missing or empty extra leaves questionId at 0, a new post. "42" gives an edit of
            // question 42. A non-numeric value makes parseInt throw and the screen closes.
            String helpId = this.getIntent().getStringExtra(AppKeys.IntentExtras.showQuestionId);
            if (!TextUtils.isEmpty(helpId)) {
                questionId = Integer.parseInt(helpId);
            }
        } catch (Exception e) {
            finish();
            return;
        }
        helpTypeNames = this.getResources().getStringArray(R.array.help_question_type);
        // Each slot list holds one view, so the hide loop starting at 1 leaves the single picture
        // slot visible. Every delete badge starts hidden because no photo is attached yet.
        picViews = new ArrayList<>(maxPicCount);
        picViews.add((ImageView) this.findViewById(R.id.iv_pic1));
        for (int i = 1; i < picViews.size(); i++) {
            picViews.get(i).setVisibility(View.GONE);
        }
        deletePicViews = new ArrayList<>(maxPicCount);
        deletePicViews.add((ImageView) this.findViewById(R.id.iv_delete_pic1));
        for (int i = 0; i < deletePicViews.size(); i++) {
            deletePicViews.get(i).setVisibility(View.GONE);
        }

        titleInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length against 18; a 5-character title reads " 5/18 ". The
                // limit is not enforced by this code.
                titleCountView.setText(" " + titleInput.length() + "/18 ");
            }
        });
        descriptionInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same counter for the description, against 140; 12 characters read " 12/140 ".
                descriptionCountView.setText(" " + descriptionInput.length() + "/140 ");
            }
        });
        // Only an edit loads existing content. The text watchers are added before this, so the
        // setText calls in fillForm also update both counters.
        if (questionId > 0) {
            loadHelpDetail();
        }
    }

    private void loadHelpDetail() {
        LoadingDialog.getInstance().show(this);
        // The dialog is dismissed on both paths. On failure the error is shown and the screen
        // closes, so an empty form never submits as an update.
        new HelpApi().applyUpdateHelp(questionId, new ResponseCallback<ApplyUpdateHelpResultEntity>() {
            @Override
            public void onSuccess(ApplyUpdateHelpResultEntity result) {
                LoadingDialog.getInstance().dismiss();
                if (result != null && result.getData() != null) {
                    fillForm(result.getData());
                }
            }

            @Override
            public void onFailure(StateException exception) {
                LoadingDialog.getInstance().dismiss();
                ErrorHandler.handle(EditHelpActivity.this, exception);
                finish();
            }
        });
    }

    /**
     * The category match ignores case. An empty or unknown category leaves the type label and
     * selectedCategory as they were. Server photos are appended to the current list with only a
     * remote url set, so refreshPhotoViews loads them from the network.
     */
    protected void fillForm(ApplyUpdateHelpResultEntity.ApplyUpdateHelpDataEntity entity) {
        if (!TextUtils.isEmpty(entity.getCategory())) {
            for (int i = 0, j = categoryKeys.length; i < j; i++) {
                if (categoryKeys[i].equalsIgnoreCase(entity.getCategory())) {
                    helpTypeView.setText(helpTypeNames[i]);
                    selectedCategory = categoryKeys[i];
                    break;
                }
            }
        }
        titleInput.setText(entity.getSubject());
        descriptionInput.setText(entity.getMessage());
        for (String url : entity.getPhotos()) {
            PhotoInfoEntity photo = new PhotoInfoEntity();
            photo.setImg_url(url);
            getPhotos().add(photo);
        }
        refreshPhotoViews();
    }

    @Event({ R.id.back, R.id.ok, R.id.tv_help_type, R.id.iv_select_help_type, R.id.iv_pic1, R.id.iv_delete_pic1 })
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.ok:
                submit();
                break;
            case R.id.iv_pic1:
                pickPhoto(picViews.indexOf(view));
                break;
            case R.id.iv_delete_pic1:
                removePhoto(deletePicViews.indexOf(view));
                break;
            case R.id.tv_help_type:
            case R.id.iv_select_help_type:
                showHelpTypePicker();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        String content = descriptionInput.getText().toString();
        String helpType = helpTypeView.getText().toString();
        if (TextUtils.isEmpty(content) && TextUtils.isEmpty(helpType)) {
            finish();
        } else {
            new ConfirmDialog().show(this, R.string.tips_discard_edit_content, R.string.title_continue_edit, R.string.title_cancel_edit,
                    new ConfirmDialog.ConfirmDialogListener() {

                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onConfirm() {
                            finish();
                        }
                    });
        }
    }

    /**
     * The wheel lists helpTypeNames in order, and the chosen index selects the key at the same
     * position in categoryKeys.
     */
    private void showHelpTypePicker() {
        List<String> items = new ArrayList<>();
        Collections.addAll(items, helpTypeNames);
        WheelDialog.getInstance().show(this, items, new WheelView.OnWheelSelectListener() {
            @Override
            public void onChanged(int index, String value) {
            }

            @Override
            public void onSelected(int index, String value) {
                helpTypeView.setText(value);
                selectedCategory = categoryKeys[index];
            }
        });
    }

    /**
     * Checks type, then title, then description, and shows a toast for the first one missing. The
     * type check reads the label text, not selectedCategory. The loading dialog shown here is
     * dismissed by onSuccess or onFailure.
     */
    private void submit() {
        String content = descriptionInput.getText().toString();
        String title = titleInput.getText().toString();
        String helpType = helpTypeView.getText().toString();
        if (TextUtils.isEmpty(helpType)) {
            AlertUtils.showToast(this, "问题分类还没选中哦");
        } else if (TextUtils.isEmpty(title)) {
            AlertUtils.showToast(this, "求助标题还没填写呢");
        } else if (TextUtils.isEmpty(content)) {
            AlertUtils.showToast(this, "问题描述还没填写呢");
        } else {
            EditHelpEntity entity = new EditHelpEntity();
            entity.setSubject(title);
            entity.setMessage(content);
            entity.setPhotos(getPhotos());
            entity.setCategory(selectedCategory);
            LoadingDialog.getInstance().show(this);
            // A positive questionId sends an update carrying that id; otherwise a new post is
            // created.
            if (questionId > 0) {
                entity.setQuestion_id(questionId);
                new HelpApi().updateHelp(entity, this);
            } else {
                new HelpApi().editHelp(entity, this);
            }
        }
    }

    private void pickPhoto(int index) {
        // Asks the picker only for the remaining capacity: with maxPicCount 1 and no photo, 1 - 0
        // = 1.
        getPhotoPicker().openLocalAlbum(this, maxPicCount - getPhotos().size());
    }

    /**
     * Kept in a field so the same picker that opened the album also parses its result in
     * onActivityResult.
     */
    public AlbumPickBusiness getPhotoPicker() {
        if (photoPicker == null) {
            photoPicker = new AlbumPickBusiness();
        }
        return photoPicker;
    }

    /**
     * Removes by position in photos, then redraws every slot and the counter.
     */
    private void removePhoto(int index) {
        getPhotos().remove(index);
        refreshPhotoViews();
    }

    private void refreshPhotoViews() {
        for (int i = 0; i < picViews.size(); i++) {
            if (i < getPhotos().size()) {
                deletePicViews.get(i).setVisibility(View.VISIBLE);
                picViews.get(i).setVisibility(View.VISIBLE);
                if (getPhotos().get(i) != null) {
                    if (TextUtils.isEmpty(getPhotos().get(i).getImg_url_local())) {
                        ImageLoader.display(getPhotos().get(i).getImg_url(), picViews.get(i), ImageLoader.getDefaultOptions());
                    } else {
                        ImageLoader.display("file://" + getPhotos().get(i).getImg_url_local(), picViews.get(i), ImageLoader.getDefaultOptions());
                    }
                }
            } else if (i == getPhotos().size()) {
                deletePicViews.get(i).setVisibility(View.GONE);
                picViews.get(i).setVisibility(View.VISIBLE);
                picViews.get(i).setImageResource(R.drawable.ic_add_pic);
            } else {
                deletePicViews.get(i).setVisibility(View.GONE);
                picViews.get(i).setVisibility(View.GONE);
            }
        }
        picCountView.setText(" " + getPhotos().size() + "/" + maxPicCount + " ");
    }

    public List<PhotoInfoEntity> getPhotos() {
        if (photos == null) {
            photos = new ArrayList<>();
        }
        return photos;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are parsed. A non-null list of local paths is uploaded with the
        // service type, and onResult dismisses the loading dialog shown here. super is called on
        // every path.
        if (resultCode == RESULT_OK) {
            List<String> localPics = getPhotoPicker().parseAlbumResult(this, requestCode, resultCode, data);
            if (localPics != null) {
                LoadingDialog.getInstance().show(this);
                getPhotoUploader().uploadPhotos(this, localPics, TypeCom.Signal.service, this);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public PhotoUploader getPhotoUploader() {
        if (photoUploader == null) {
            photoUploader = new PhotoUploader();
        }
        return photoUploader;
    }

    @Override
    public void onResult(boolean success, List<PhotoInfoEntity> infos) {
        if (success) {
            getPhotos().addAll(infos);
        } else {
            AlertUtils.showToast(this, R.string.tips_error_network_error);
        }
        refreshPhotoViews();
        LoadingDialog.getInstance().dismiss();
    }

    @Override
    public void onSuccess(EditHelpResultEntity result) {
        LoadingDialog.getInstance().dismiss();
        AlertUtils.showToast(this, "求助发布成功，等待喜友解答吧");
        Intent intent = new Intent(this, MainFragmentActivity.class);
        intent.putExtra(AppKeys.IntentExtras.mainhomeIndex, "2");
        intent.putExtra(AppKeys.IntentExtras.mainhomeIndexChild, "0");
        startActivity(intent);
    }

    @Override
    public void onFailure(StateException exception) {
        ErrorHandler.handle(this, exception);
        LoadingDialog.getInstance().dismiss();
    }
}
