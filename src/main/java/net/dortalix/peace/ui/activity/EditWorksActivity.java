/*
 * Runs a form that publishes a new works entry or edits an existing one: a title, up to nine
 * photos, a category, that category's noFixTags and one value per fixTags group. initData checks
 * the login, wires the nine photo slots, their delete icons and the counters, then loadWorks
 * fetches either a blank template (worksId of 0 or less) or the existing entry, which
 * applyUpdateData uses to fill the form. Photos come from the album picker through
 * onActivityResult, are uploaded by PhotoUploader and come back in onResult, after which
 * refreshPhotoViews redraws every slot from the photos list. categoryCode, turned into a string,
 * is the key into noFixTags; refreshTagText rebuilds noFixTagIds from that map, while the wheel
 * popups keep fixTagIds. submitWorks checks the input, copies the state into worksData and then,
 * going by the ok button label that updateTypeVisibility set, opens the extra-info screen, updates
 * the entry or publishes a new one.
 */
package net.dortalix.peace.ui.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peace.help.utils.AlertUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.dortalix.peace.R;
import net.dortalix.peace.base.BaseFragmentActivity;
import net.dortalix.peace.base.StateException;
import net.dortalix.peace.business.AlbumPickBusiness;
import net.dortalix.peace.business.LoginBusiness;
import net.dortalix.peace.business.PhotoUploader;
import net.dortalix.peace.business.WorksApi;
import net.dortalix.peace.callback.PhotoListCallback;
import net.dortalix.peace.callback.ResponseCallback;
import net.dortalix.peace.common.AppKeys;
import net.dortalix.peace.common.TypeCom;
import net.dortalix.peace.entity.EditWorksDataEntity;
import net.dortalix.peace.entity.PhotoInfoEntity;
import net.dortalix.peace.entity.TagEntity;
import net.dortalix.peace.entity.UserInfoEntity;
import net.dortalix.peace.entity.WorksCategoryEntity;
import net.dortalix.peace.entity.result.ApplyEditWorksResultEntity;
import net.dortalix.peace.entity.result.ApplyUpdateWorksResultEntity;
import net.dortalix.peace.entity.result.EditWorksResultEntity;
import net.dortalix.peace.manager.LoginManager;
import net.dortalix.peace.ui.view.CircleImageView;
import net.dortalix.peace.ui.view.ConfirmDialog;
import net.dortalix.peace.ui.view.LoadingDialog;
import net.dortalix.peace.ui.view.WheelDialog;
import net.dortalix.peace.ui.view.WheelView;
import net.dortalix.peace.utils.ErrorHandler;
import net.dortalix.peace.utils.ImageLoader;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class EditWorksActivity extends BaseFragmentActivity implements PhotoListCallback {
    /**
     * Request code for SelectWorksTagActivity; onActivityResult handles the returned tag list only
     * under this code.
     */
    private static final int REQUEST_TAG_CODE = 110;
    /**
     * The ok button's text picks the submit path: this label sends the user to
     * EditWorksExtraInfoActivity, and any other label submits straight away.
     */
    private static final String NEXT_LABEL = "下一步";
    private static final String CONFIRM_LABEL = "确定";
    /** 作品项目的代码，以 "|" 连接；SelectWorkServiceActivity 据此预选 */
    public static String serviceIds;
    @ViewInject(R.id.ok) private TextView               okButton;
    @ViewInject(R.id.civ_avatar) private CircleImageView avatarView;
    @ViewInject(R.id.et_title) private EditText          titleEdit;
    @ViewInject(R.id.tv_title_count) private TextView    titleCountView;
    @ViewInject(R.id.layout_type) private LinearLayout   typeLayout;
    @ViewInject(R.id.tv_works_type) private TextView     worksTypeView;
    @ViewInject(R.id.iv_select_works_type) private ImageView selectTypeIcon;
    @ViewInject(R.id.tv_pic_count) private TextView      picCountView;
    @ViewInject(R.id.et_works_description) private EditText descriptionEdit;
    @ViewInject(R.id.tv_description_count) private TextView descriptionCountView;
    @ViewInject(R.id.tv_works_tag) private TextView      worksTagView;
    @ViewInject(R.id.iv_select_works_tag) private ImageView selectTagIcon;
    @ViewInject(R.id.layout_root) private LinearLayout   rootLayout;
    /**
     * Slot i in picViews, and in deletePicViews, shows photo i of the photos list, so a clicked
     * view's index is also the photo's index.
     */
    private List<ImageView> picViews;
    private List<ImageView> deletePicViews;
    /**
     * Value views of the inflated fixTags rows, each tagged with its group key; the wheel popup
     * finds the one to update by that tag.
     */
    private List<TextView> propertyValueViews = new ArrayList<TextView>();
    /**
     * Matches the nine slot views; refreshPhotoViews and pickPhotos both use it as the capacity.
     */
    private int maxPicCount = 9;
    /**
     * 0 or less means a new entry; a positive id means the existing entry is loaded and later
     * updated instead of published.
     */
    private int worksId;
    private String worksType;
    private List<WorksCategoryEntity> categories;
    private List<PhotoInfoEntity> photos;
    /**
     * 0 or less means no category is chosen yet, and the tag picker refuses to open; otherwise
     * ""+categoryCode is the key into noFixTags.
     */
    private int categoryCode;
    /**
     * Makes loadEditWorks inflate the fixTags rows and take the type, categories and fixTags only
     * once, so the rows are not added twice.
     */
    private boolean firstLoad = true;
    /**
     * Category code as a string mapped to its tags; a tag counts as chosen unless its is_selected
     * flag is "N".
     */
    private HashMap<String, List<TagEntity>> noFixTags = new HashMap<String, List<TagEntity>>();
    /**
     * Stays null until refreshTagText first builds it; each call to refreshTagText replaces it.
     */
    private List<Integer> noFixTagIds;
    /**
     * Group name mapped to the tags a user can choose from for that group; a row is inflated for
     * each entry.
     */
    private HashMap<String, List<TagEntity>> fixTags = new HashMap<String, List<TagEntity>>();
    private List<Integer> fixTagIds = new ArrayList<Integer>();
    private WorksApi worksService;
    PhotoUploader uploadManager;
    AlbumPickBusiness photoPicker;
    /**
     * Created on demand by getWorksData; it carries work_connect_info from the update load and is
     * filled in full by submitWorks.
     */
    private EditWorksDataEntity worksData;

    @Override
    protected Object getContentLayout() {
        return R.layout.edit_works_activity;
    }

    @Override
    protected void initData() {
        super.initData();
        // Without a login the screen closes at once and none of the views below are wired.
        if (!new LoginBusiness().checkLogin(this)) {
            finish();
        } else {
            UserInfoEntity userInfo = LoginManager.getInstance().getUserInfo();
            if (userInfo != null) {
                ErrorHandler.loadAvatar(avatarView, userInfo.getAvatar(), userInfo.getGender());
                // A missing extra gives 0, which sends loadWorks down the new-entry path.
                worksId = getIntent().getIntExtra(AppKeys.IntentExtras.workId, 0);
                picViews = new ArrayList<ImageView>(maxPicCount);
                picViews.add((ImageView) findViewById(R.id.iv_pic1));
                picViews.add((ImageView) findViewById(R.id.iv_pic2));
                picViews.add((ImageView) findViewById(R.id.iv_pic3));
                picViews.add((ImageView) findViewById(R.id.iv_pic4));
                picViews.add((ImageView) findViewById(R.id.iv_pic5));
                picViews.add((ImageView) findViewById(R.id.iv_pic6));
                picViews.add((ImageView) findViewById(R.id.iv_pic7));
                picViews.add((ImageView) findViewById(R.id.iv_pic8));
                picViews.add((ImageView) findViewById(R.id.iv_pic9));
                // Starts at 1 so that only the first slot shows, as the add button;
                // refreshPhotoViews works out the visibility again once photos exist.
                for (int i = 1; i < picViews.size(); i++) {
                    picViews.get(i).setVisibility(View.GONE);
                }
                deletePicViews = new ArrayList<ImageView>(maxPicCount);
                deletePicViews.add((ImageView) findViewById(R.id.iv_delete_pic1));
                deletePicViews.add((ImageView) findViewById(R.id.iv_delete_pic2));
                deletePicViews.add((ImageView) findViewById(R.id.iv_delete_pic3));
                deletePicViews.add((ImageView) findViewById(R.id.iv_delete_pic4));
                deletePicViews.add((ImageView) findViewById(R.id.iv_delete_pic5));
                deletePicViews.add((ImageView) findViewById(R.id.iv_delete_pic6));
                deletePicViews.add((ImageView) findViewById(R.id.iv_delete_pic7));
                deletePicViews.add((ImageView) findViewById(R.id.iv_delete_pic8));
                deletePicViews.add((ImageView) findViewById(R.id.iv_delete_pic9));
                // Delete icons stay hidden until a photo fills their slot.
                for (int i = 0; i < deletePicViews.size(); i++) {
                    deletePicViews.get(i).setVisibility(View.GONE);
                }
                titleEdit.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before,
                            int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                            int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Shows only the length against 18, for example " 5/18 " for five
                        // characters; this listener cuts nothing off.
                        titleCountView.setText(" " + titleEdit.length() + "/18 ");
                    }
                });
                descriptionEdit.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before,
                            int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                            int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Same counter for the description, for example " 42/140 ".
                        descriptionCountView.setText(" " + descriptionEdit.length() + "/140 ");

                    }
                });
                // Called only after every view is wired, because both load callbacks write into
                // these views.
                loadWorks();
            } else {
                // No user info means no avatar or form, so the screen closes.
                finish();
            }
        }
    }

    private void loadWorks() {
        // Each success and failure callback of the two loads dismisses this dialog.
        LoadingDialog.getInstance().show(this);
        if (worksId <= 0) {
            loadEditWorks();
        } else {
            loadUpdateWorks();
        }
    }

    private void loadUpdateWorks() {
        // Loads the existing entry so applyUpdateData can fill the form; if the load fails, the
        // screen closes because there is nothing to edit.
        getWorksService().applyUpdateWorks(worksId, new ResponseCallback<ApplyUpdateWorksResultEntity>() {

            @Override
            public void onSuccess(ApplyUpdateWorksResultEntity entity) {
                LoadingDialog.getInstance().dismiss();
                // With no data the dialog is already dismissed and the form stays empty.
                if (entity.getData() != null) {
                    if (entity.getData() != null) {
                        ApplyUpdateWorksResultEntity.ApplyUpdateWorksDataEntity applyUpdate = entity.getData();
                        applyUpdateData(applyUpdate);
                    }
                }
            }

            @Override
            public void onFailure(StateException error) {
                LoadingDialog.getInstance().dismiss();
                ErrorHandler.handleError(EditWorksActivity.this, error);
                finish();
            }
        });
    }

    private void loadEditWorks() {
        // Fetches the template for a new entry; noFixTags and categoryCode are taken from every
        // response, the other fields only while firstLoad is true.
        getWorksService().applyEditWorks(new ResponseCallback<ApplyEditWorksResultEntity>() {

            @Override
            public void onSuccess(ApplyEditWorksResultEntity result) {
                LoadingDialog.getInstance().dismiss();
                ApplyEditWorksResultEntity.ApplyEditWorksDataEntity data = result.getData();
                if (data != null) {
                    noFixTags = data.getNo_fix_tags();
                    categoryCode = data.getWork_category();
                    if (firstLoad) {
                        worksType = data.getWork_type();
                        LoginManager.getInstance().setWorksType(worksType);
                        categories = data.getWork_categorys();
                        fixTags = data.getFix_tags();
                        // Sets the ok label and the type row before the fixTags rows are inflated.
                        updateTypeVisibility();
                        buildFixTagViews();
                        firstLoad = false;
                    }
                }
            }

            @Override
            public void onFailure(StateException error) {
                // Unlike the update path, a failure here leaves the empty form open.
                ErrorHandler.handleError(EditWorksActivity.this, error);
                LoadingDialog.getInstance().dismiss();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Order matters: worksType comes first so updateTypeVisibility sets the right button label,
     * and categoryCode is set before refreshTagText, which looks tags up by that code.
     */
    protected void applyUpdateData(
            ApplyUpdateWorksResultEntity.ApplyUpdateWorksDataEntity data) {
        if (data != null) {
            worksType = data.getWork_type();
            LoginManager.getInstance().setWorksType(worksType);
            updateTypeVisibility();
            titleEdit.setText(data.getSubject());
            categoryCode = data.getWork_category();
            categories = data.getWork_categorys();
            // Shows the name of the saved category; if no code matches, the type text stays empty.
            if (categories != null) {
                for (WorksCategoryEntity categoryEntity : categories) {
                    if (categoryCode == categoryEntity.getCode()) {
                        worksTypeView.setText(categoryEntity.getValue());
                        break;
                    }
                }
            }
            // Server photos carry only a remote URL and no local path, so refreshPhotoViews loads
            // them from img_url; they are added after any photos already in the list.
            for (String url : data.getPhotos()) {
                PhotoInfoEntity photo = new PhotoInfoEntity();
                photo.setImg_url(url);
                getPhotos().add(photo);
            }
            refreshPhotoViews();
            descriptionEdit.setText(data.getMessage());
            noFixTags = data.getNo_fix_tags();
            // Rebuilds the tag text and noFixTagIds from the loaded flags, so an unchanged entry
            // passes the tag check in submitWorks.
            refreshTagText();
            fixTags = data.getFix_tags();
            buildFixTagViews();
            // Keeps the connect info so that worksData still carries it when it is later sent by
            // updateWorks or passed to the extra-info screen.
            getWorksData().setWork_connect_info(data.getWork_connect_info());
        }
    }

    /**
     * Created once on first use and reused for every request from this screen.
     */
    public WorksApi getWorksService() {
        if (worksService == null) {
            worksService = new WorksApi();
        }
        return worksService;
    }

    /**
     * xUtils binds this handler to every id listed, so each click below is dispatched by view id.
     */
    @Event({
            R.id.back,
            R.id.ok,
            R.id.iv_pic1,
            R.id.iv_pic2,
            R.id.iv_pic3,
            R.id.iv_pic4,
            R.id.iv_pic5,
            R.id.iv_pic6,
            R.id.iv_pic7,
            R.id.iv_pic8,
            R.id.iv_pic9,
            R.id.iv_delete_pic1,
            R.id.iv_delete_pic2,
            R.id.iv_delete_pic3,
            R.id.iv_delete_pic4,
            R.id.iv_delete_pic5,
            R.id.iv_delete_pic6,
            R.id.iv_delete_pic7,
            R.id.iv_delete_pic8,
            R.id.iv_delete_pic9,
            R.id.tv_works_type,
            R.id.iv_select_works_type,
            R.id.iv_select_works_tag,
            R.id.tv_works_tag
    })
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.ok:
                submitWorks();
                break;
            case R.id.iv_pic1:
            case R.id.iv_pic2:
            case R.id.iv_pic3:
            case R.id.iv_pic4:
            case R.id.iv_pic5:
            case R.id.iv_pic6:
            case R.id.iv_pic7:
            case R.id.iv_pic8:
            case R.id.iv_pic9:
                // Any photo slot opens the album; pickPhotos works out the allowed count from the
                // photo total, not from the slot.
                pickPhotos(picViews.indexOf(view));
                break;
            case R.id.iv_delete_pic1:
            case R.id.iv_delete_pic2:
            case R.id.iv_delete_pic3:
            case R.id.iv_delete_pic4:
            case R.id.iv_delete_pic5:
            case R.id.iv_delete_pic6:
            case R.id.iv_delete_pic7:
            case R.id.iv_delete_pic8:
            case R.id.iv_delete_pic9:
                // The delete icon's index equals the index of the photo it sits on.
                removePhoto(deletePicViews.indexOf(view));
                break;
            case R.id.tv_works_type:
            case R.id.iv_select_works_type:
                openCategoryPicker();
                break;
            case R.id.iv_select_works_tag:
            case R.id.tv_works_tag:
                openTagPicker();
                break;
            default:
                break;
        }
    }

    /**
     * Needs a chosen category, because tags are stored per category; the result comes back in
     * onActivityResult under REQUEST_TAG_CODE.
     */
    private void openTagPicker() {
        if (categoryCode <= 0) {
            AlertUtils.showToast(this, "请先选择作品类型");
        } else {
            if (noFixTags != null) {
                Intent intent = new Intent(this, SelectWorksTagActivity.class);
                // Sends the current category's tag list, which may be null, together with the
                // category code as a string.
                intent.putExtra(AppKeys.IntentExtras.worksTagEntities,
                        (Serializable) noFixTags.get("" + categoryCode));
                intent.putExtra(AppKeys.IntentExtras.worksCategoryEntities, "" + categoryCode);
                startActivityForResult(intent, REQUEST_TAG_CODE);
            }
        }
    }

    /**
     * Does nothing until categories have loaded; otherwise shows a wheel of category names in list
     * order.
     */
    private void openCategoryPicker() {
        if (categories == null || categories.size() < 1) {
            return;
        }
        if (categoryCode > 0) {
            // Tags of the old category are cleared as soon as the wheel opens, before any choice,
            // so tags must be picked again afterwards.
            resetSelectedTags();
        }
        ArrayList<String> values = new ArrayList<>();
        for (WorksCategoryEntity entity : categories) {
            values.add(entity.getValue());
        }

        WheelDialog.getInstance().show(this, values, new WheelView.OnWheelSelectListener() {

            @Override
            public void onSelected(int index, String value) {
                // The index points into categories because the wheel values were built from that
                // list in the same order.
                worksTypeView.setText(value);
                categoryCode = categories.get(index).getCode();
            }

            @Override
            public void onChanged(int index, String value) {

            }
        });
    }

    /**
     * 重置已选中的标签
     */
    private void resetSelectedTags() {
        // Returns when no category is set or that category has no tag list; otherwise every tag is
        // set to "N", the ids are cleared and the text is emptied, so submitWorks rejects the form
        // until tags are chosen again.
        if (categoryCode < 1 || noFixTags.get("" + categoryCode) == null) {
            return;
        }
        for (TagEntity entity : noFixTags.get("" + categoryCode)) {
            entity.setIs_selected("N");
        }
        if (noFixTagIds != null) {
            noFixTagIds.clear();
        }
        worksTagView.setText("");
    }

    @Override
    public void onBackPressed() {
        // Only these four texts count as edited content; photos alone do not trigger the confirm
        // dialog.
        String title = titleEdit.getText().toString();
        String type = worksTypeView.getText().toString();
        String desc = descriptionEdit.getText().toString();
        String tag = worksTagView.getText().toString();

        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(type) && TextUtils.isEmpty(desc)
                && TextUtils.isEmpty(tag)) {
            finish();
        } else {
            new ConfirmDialog().show(this, R.string.tips_discard_edit_content,
                    R.string.title_continue_edit, R.string.title_cancel_edit,
                    new ConfirmDialog.OnConfirmListener() {

                        // Discards the edits and closes the screen; onPositive does nothing, so
                        // the user stays on the form.
                        @Override
                        public void onNegative() {
                            finish();
                        }

                        @Override
                        public void onPositive() {

                        }
                    });

        }
    }

    /**
     * Checks run in this order and only the first failure is shown: title, at least one photo,
     * then a non-empty tag text; the description may be empty.
     */
    private void submitWorks() {
        String title = titleEdit.getText().toString();
        String description = descriptionEdit.getText().toString();
        String tag = worksTagView.getText().toString();

        if (TextUtils.isEmpty(title)) {
            AlertUtils.showToast(this, "标题不能为空");
        } else if (getPhotos().size() < 1) {
            AlertUtils.showToast(this, "图片至少1张，才足够吸引哦~");
        } else if (TextUtils.isEmpty(tag)) {
            AlertUtils.showToast(this, "请先选择标签");
        } else {
            getWorksData().setWork_id(worksId);
            getWorksData().setWork_type(worksType);
            getWorksData().setWork_category(categoryCode);
            getWorksData().setSubject(title);
            getWorksData().setMessage(description);
            // photos is non-null here because the size check above went through getPhotos.
            getWorksData().setPhotos(photos);
            getWorksData().setFix_tags(fixTagIds);
            getWorksData().setNo_fix_tags(noFixTagIds);
            // Only the "COMMON_USER_WORKS_SHOW" type gets this label, so only that type goes on to
            // the extra-info screen, and this screen stays open.
            if (NEXT_LABEL.equals(okButton.getText().toString())) {
                Intent intent = new Intent(this, EditWorksExtraInfoActivity.class);
                intent.putExtra(AppKeys.IntentExtras.editWorksEntities, getWorksData());
                startActivity(intent);
            } else {
                // worksData already exists from the getWorksData calls above, and its work_id is
                // worksId, so a positive id means an update.
                if (worksData.getWork_id() > 0) {
                    updateWorks();
                } else {
                    publishNewWorks(title, description);
                }
            }
        }
    }

    private void publishNewWorks(String title, String description) {
        // Sends the fields one by one rather than worksData, so connect info is not part of this
        // request.
        getWorksService().editWorks(worksType,
                categoryCode, title, description, photos, fixTagIds, noFixTagIds,
                new ResponseCallback<EditWorksResultEntity>() {

                    @Override
                    public void onSuccess(EditWorksResultEntity result) {
                        AlertUtils.showToast(EditWorksActivity.this, "作品秀发布发布成功，马上去看看吧~");
                        // Opens the new entry's details only when the response carries data;
                        // otherwise the screen stays open after the toast.
                        if (result.getData() != null) {
                            long workId = result.getData().getWork_id();
                            Intent intent = new Intent(EditWorksActivity.this,
                                    WorksDetailsActivity.class);
                            intent.putExtra(AppKeys.IntentExtras.showWorksId, "" + workId);
                            startActivity(intent);
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(StateException error) {
                        ErrorHandler.handleError(EditWorksActivity.this, error);
                    }
                });
    }

    private void updateWorks() {
        // Sends the whole worksData, including the connect info kept from the load, then opens the
        // details page for worksId.
        getWorksService().updateWorks(getWorksData(),
                new ResponseCallback<EditWorksResultEntity>() {

                    @Override
                    public void onSuccess(EditWorksResultEntity result) {
                        AlertUtils.showToast(EditWorksActivity.this, "作品秀发布发布成功，马上去看看吧~");

                        Intent intent = new Intent(EditWorksActivity.this,
                                WorksDetailsActivity.class);
                        intent.putExtra(AppKeys.IntentExtras.showWorksId, "" + worksId);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onFailure(StateException error) {
                        ErrorHandler.handleError(EditWorksActivity.this, error);
                    }
                });
    }

    private void pickPhotos(int index) {
        // Asks the album for the free slots only: with 3 photos it allows 6 more, and with 9 it
        // allows 0.
        getPhotoPicker().openLocalAlbum(this, maxPicCount - getPhotos().size());
    }

    public AlbumPickBusiness getPhotoPicker() {
        if (photoPicker == null) {
            photoPicker = new AlbumPickBusiness();
        }
        return photoPicker;
    }

    private void removePhoto(int index) {
        // Later photos move down one place, and the redraw keeps slot i showing photo i.
        getPhotos().remove(index);
        refreshPhotoViews();
    }

    /**
     * Slots below the photo count show a photo and its delete icon, the slot at the count shows
     * the add icon, and the rest are hidden; with 2 photos, slots 0–1 show photos, slot 2 shows
     * the add icon and slots 3–8 are hidden, and with 9 photos no add slot remains.
     */
    private void refreshPhotoViews() {
        for (int i = 0; i < picViews.size(); i++) {
            if (i < getPhotos().size()) {
                deletePicViews.get(i).setVisibility(View.VISIBLE);
                picViews.get(i).setVisibility(View.VISIBLE);
                if (getPhotos().get(i) != null) {
                    if (TextUtils.isEmpty(getPhotos().get(i).getImg_url_local())) {
                        ImageLoader.displayImage(getPhotos().get(i).getImg_url(),
                                picViews.get(i),
                                ImageLoader.getDefaultOptions());
                    } else {
                        ImageLoader.displayImage("file://" + getPhotos().get(i).getImg_url_local(),
                                picViews.get(i),
                                ImageLoader.getDefaultOptions());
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
        // For example " 2/9 " with two photos.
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
        if (resultCode == RESULT_OK) {
            // Every OK result, the tag picker's included, is first offered to the album parser; a
            // non-null path list starts an upload, and onResult later dismisses the dialog shown
            // here.
            List<String> list = getPhotoPicker().parseAlbumResult(this, requestCode,
                    resultCode, data);
            if (list != null) {
                LoadingDialog.getInstance().show(this);
                getUploadManager().uploadPhotos(this, list, TypeCom.Signal.service, this);
            }
            switch (requestCode) {
                case REQUEST_TAG_CODE:
                    if (data != null) {
                        List<TagEntity> list2 = (List<TagEntity>) data
                                .getSerializableExtra(AppKeys.IntentExtras.worksTagEntities);
                        // Only a non-empty list replaces the current category's tags, after which
                        // refreshTagText rebuilds the text and ids.
                        if (list2 != null && list2.size() >= 1) {
                            noFixTags.put("" + categoryCode, list2);
                            refreshTagText();
                            break;
                        }
                        // An empty or missing list leaves the previous tags as they were and
                        // returns without calling the superclass method.
                        return;
                    }
                    break;

                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // Marks each tag of the current category by comparing it with the first of the given tags
    private void updateTagSelection(List<TagEntity> selectTags) {
        if (selectTags == null || selectTags.size() <= 1) {
            return;
        }
        for (TagEntity entity : noFixTags.get("" + categoryCode)) {
            Iterator<TagEntity> iterator = selectTags.iterator();
            if (iterator.hasNext()) {
                if (iterator.next().getTag_id() == entity.getTag_id()) {
                    entity.setIs_selected("Y");
                    continue;
                }
                entity.setIs_selected("N");
            }
        }
    }

    private void refreshTagText() {
        // Any tag whose flag is not "N", null included, counts as chosen; with A "Y", B "N", C "Y"
        // the text becomes "A, C" and noFixTagIds becomes the ids of A and C.
        String tagText = "";
        noFixTagIds = new ArrayList<>();
        // With no tags for the category, the text and noFixTagIds end up empty, so the tag check
        // in submitWorks fails.
        if (noFixTags == null || noFixTags.get("" + categoryCode) == null) {
            worksTagView.setText(tagText);
            return;
        }
        for (TagEntity entity : noFixTags.get("" + categoryCode)) {
            if ("N".equals(entity.getIs_selected())) {
                continue;
            }
            if (!TextUtils.isEmpty(tagText)) {
                tagText += ", ";
            }
            tagText += entity.getTag_name();
            noFixTagIds.add(entity.getTag_id());
        }
        worksTagView.setText(tagText);
    }

    /**
     * Created once on first use; this activity is also its PhotoListCallback.
     */
    public PhotoUploader getUploadManager() {
        if (uploadManager == null) {
            uploadManager = new PhotoUploader();
        }
        return uploadManager;
    }

    @Override
    public void onResult(boolean success, List<PhotoInfoEntity> list) {
        if (success) {
            getPhotos().addAll(list);
        } else {
            AlertUtils.showToast(this, R.string.tips_error_network_error);
        }
        refreshPhotoViews();
        LoadingDialog.getInstance().dismiss();
    }

    private void updateTypeVisibility() {
        // Three cases: "COMMON_USER_WORKS_SHOW" shows the type row and the next-step label,
        // "BEATFUL_WORKS_SHOW" shows the row with the confirm label, and any other type, null
        // included, hides the row and uses the confirm label.
        if ("COMMON_USER_WORKS_SHOW".equals(worksType)) {
            typeLayout.setVisibility(View.VISIBLE);
            okButton.setText(NEXT_LABEL);
        } else if ("BEATFUL_WORKS_SHOW".equals(worksType)) {
            typeLayout.setVisibility(View.VISIBLE);
            okButton.setText(CONFIRM_LABEL);
        } else {
            typeLayout.setVisibility(View.GONE);
            okButton.setText(CONFIRM_LABEL);
        }
    }

    /**
     * Inflates one row per fixTags group and appends it to the end of rootLayout; both the row and
     * its value view are tagged with the group key, which the click popup uses to find the group.
     */
    private void buildFixTagViews() {
        if (fixTags != null) {
            for (Map.Entry<String, List<TagEntity>> entry : fixTags.entrySet()) {
                View v = LayoutInflater.from(
                        EditWorksActivity.this).inflate(
                        R.layout.works_property_layout, null);
                v.setTag(entry.getKey());
                rootLayout.addView(v,
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                final TextView nameText = (TextView) v
                        .findViewById(R.id.tv_works_property_name);
                final TextView valueText = (TextView) v
                        .findViewById(R.id.tv_works_property_value);
                valueText.setTag(entry.getKey());
                propertyValueViews.add(valueText);
                nameText.setText(entry.getKey());
                v.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        popupWorksFixTagValuesWindow(v);
                    }

                });
                // Shows the tag flagged "Y" and records its id; if a group has several such tags,
                // the last name is shown and each id is added once.
                for (final TagEntity entity : entry.getValue()) {
                    if ("Y".equals(entity.getIs_selected())) {
                        valueText.setText(entity.getTag_name());
                        if (!fixTagIds.contains(entity.getTag_id())) {
                            fixTagIds.add(entity.getTag_id());
                        }
                    }
                }
            }
        }
    }

    private void popupWorksFixTagValuesWindow(final View tagView) {
        // Looks up the group by the row's tag; the wheel lists the group's names in order, so the
        // chosen index points into fixTagEntities.
        final List<TagEntity> fixTagEntities = fixTags.get(tagView.getTag());
        ArrayList<String> values = new ArrayList<>();
        for (TagEntity entity : fixTagEntities) {
            values.add(entity.getTag_name());
        }
        WheelDialog.getInstance().show(this, values, new WheelView.OnWheelSelectListener() {

            @Override
            public void onSelected(int index, String value) {
                for (TextView valueView : propertyValueViews) {
                    if (valueView.getTag() != null
                            && valueView.getTag().equals(
                            tagView.getTag())) {
                        valueView.setText(value);

                        TagEntity selectedEntity = fixTagEntities.get(index);
                        // Removes every id of this group before adding the chosen one, so each
                        // group keeps one id: with ids 4, 5 and 6 and 5 stored, picking 6 leaves
                        // just 6.
                        for (TagEntity groupEntity : fixTagEntities) {
                            // Integer.valueOf makes this call List.remove(Object), which removes
                            // by value; a plain int would remove by position.
                            fixTagIds.remove(Integer.valueOf(groupEntity.getTag_id()));
                        }
                        if (selectedEntity != null
                                && !fixTagIds.contains(selectedEntity.getTag_id())) {
                            fixTagIds.add(selectedEntity
                                    .getTag_id());

                        }
                    }
                }
            }

            @Override
            public void onChanged(int index, String value) {

            }
        });
    }

    /**
     * Created once on first use, so the connect info set during loading is kept until submit.
     */
    private EditWorksDataEntity getWorksData() {
        if (worksData == null) {
            worksData = new EditWorksDataEntity();
        }
        return worksData;
    }
}
