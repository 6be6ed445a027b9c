/*
 * Collects a claim on an artisan profile: a phone number, one business-card photo and one photo
 * taken with the store, then submits it. initData parses the target user id, chooses update, join
 * or plain mode from which intent extra is present, and fetches the artisan info to fill the
 * header. Each photo slot opens the album through AlbumPickBusiness; onActivityResult sends the
 * chosen paths to PhotoUploader, and onResult files the uploaded photos under the slot that
 * pendingPhotoType names. submitClaim checks all three inputs and sends the claim; on success it
 * marks the join or update record as claimed and starts the main activity with home index "3".
 */
package net.dortalix.peace.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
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
import net.dortalix.peace.business.ArtisanApi;
import net.dortalix.peace.business.ArtisanBusiness;
import net.dortalix.peace.business.PhotoUploader;
import net.dortalix.peace.business.UserProfileHelper;
import net.dortalix.peace.callback.PhotoListCallback;
import net.dortalix.peace.callback.ResponseCallback;
import net.dortalix.peace.common.AppKeys;
import net.dortalix.peace.common.TypeCom;
import net.dortalix.peace.entity.ArtisanInfoEntity;
import net.dortalix.peace.entity.ClaimArtisanEntity;
import net.dortalix.peace.entity.JoinArtistEntity;
import net.dortalix.peace.entity.PhotoInfoEntity;
import net.dortalix.peace.entity.result.ApplyUpdateArtisanInfoResultEntity;
import net.dortalix.peace.entity.result.ClaimArtisanResultEntity;
import net.dortalix.peace.entity.result.GetArtisanInfoResultEntity;
import net.dortalix.peace.entity.result.JoinArtistResultEntity;
import net.dortalix.peace.ui.view.CircleImageView;
import net.dortalix.peace.ui.view.ConfirmDialog;
import net.dortalix.peace.ui.view.LoadingDialog;
import net.dortalix.peace.utils.ErrorHandler;
import net.dortalix.peace.utils.ImageLoader;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Receives the artisan-info fetch through onSuccess and onFailure, and photo uploads through
 * onResult.
 */
public class ClaimArtisanActivity extends BaseFragmentActivity implements
        ResponseCallback<GetArtisanInfoResultEntity>, PhotoListCallback {

    @ViewInject(R.id.civ_avatar)
    private CircleImageView avatarView;
    @ViewInject(R.id.tv_name)
    private TextView nameView;
    @ViewInject(R.id.tv_store_name)
    private TextView storeNameView;
    @ViewInject(R.id.tv_store_addr)
    private TextView addressView;
    @ViewInject(R.id.et_phone)
    private EditText phoneEdit;
    @ViewInject(R.id.iv_pic1)
    private ImageView pic1View;
    @ViewInject(R.id.iv_pic2)
    private ImageView pic2View;

    /**
     * Created lazily by getPhotoPicker, so code should go through the getter rather than read the
     * field.
     */
    AlbumPickBusiness photoPicker;

    PhotoUploader claimBusiness;

    private List<PhotoInfoEntity> cardPhotos;
    private List<PhotoInfoEntity> storePhotos;

    /**
     * Both flags are set once in initData; when both extras are present, update mode wins.
     */
    private boolean isUpdateMode;
    private boolean isJoinMode;
    private long targetUserId;
    /**
     * Each slot holds one photo; because pickCardPhoto and pickStorePhoto clear the list first,
     * the album is always asked for maxPhotoCount minus zero, i.e. one image.
     */
    private int maxPhotoCount = 1;

    private JoinArtistEntity joinArtistEntity;

    private ApplyUpdateArtisanInfoResultEntity.ApplyUpdateArtisanInfoDataEntity applyUpdateData;

    @Override
    protected Object getContentLayout() {
        return R.layout.claim_artisan_activity;
    }

    @Override
    protected void initData() {
        super.initData();
        String userId = getIntent().getStringExtra(AppKeys.IntentExtras.showUserId);
        // Without an id the screen stays open with nothing loaded and neither mode set; text that
        // is not a number makes parseLong throw NumberFormatException.
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        targetUserId = Long.parseLong(userId);

        joinArtistEntity = (JoinArtistEntity) getIntent().getSerializableExtra(
                AppKeys.IntentExtras.joinArtistEntity);

        applyUpdateData = (ApplyUpdateArtisanInfoResultEntity.ApplyUpdateArtisanInfoDataEntity) getIntent()
                .getSerializableExtra(AppKeys.IntentExtras.updateArtistExtraEntity);
        // An update-data extra takes precedence over a join entity; with neither, both flags stay
        // false and markApplyClaimed sends no follow-up request after a claim.
        if (applyUpdateData != null) {
            isUpdateMode = true;
        } else if (joinArtistEntity != null) {
            isJoinMode = true;
        } else {
            isUpdateMode = false;
            isJoinMode = false;
        }
        // Prefills the phone from the stored profile, so the field is often non-empty before the
        // user types.
        phoneEdit.setText(new UserProfileHelper().getPhone());

        // Dismissed in onSuccess or onFailure when getArtisanInfo reports back to this activity.
        LoadingDialog.getInstance().show(this);
        new ArtisanApi().getArtisanInfo(targetUserId, this);
    }

    @Override
    public void onSuccess(GetArtisanInfoResultEntity result) {
        LoadingDialog.getInstance().dismiss();
        // An incomplete response leaves the header views as laid out; the dialog has already been
        // dismissed.
        if (result == null || result.getData() == null
                || result.getData().getArtisan_info() == null) {
            return;
        }
        ArtisanInfoEntity artisanInfo = result.getData().getArtisan_info();

        ErrorHandler.loadAvatar(avatarView, artisanInfo.getArtist_avatar(), "M");

        nameView.setText(artisanInfo.getArtist_name());
        storeNameView.setText(artisanInfo.getStore_name());
        addressView.setText(artisanInfo.getAddress());
    }

    @Override
    public void onFailure(StateException exception) {
        LoadingDialog.getInstance().dismiss();
        ErrorHandler.handleError(this, exception);
    }

    @Event({R.id.back, R.id.ok, R.id.iv_pic1, R.id.iv_pic2 })
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.ok:
                submitClaim();
                break;
            case R.id.iv_pic1:
                pickCardPhoto(0);
                break;
            case R.id.iv_pic2:
                pickStorePhoto(0);
                break;
            default:
                break;
        }
    }

    public AlbumPickBusiness getPhotoPicker() {
        if (photoPicker == null) {
            photoPicker = new AlbumPickBusiness();
        }
        return photoPicker;
    }

    /**
     * pendingPhotoType is set before the album opens so onResult knows which slot to fill;
     * clearing first drops the previous photo even if the user then cancels the picker.
     */
    private void pickCardPhoto(final int position) {
        pendingPhotoType = 1;
        getCardPhotos().clear();
        getPhotoPicker().openLocalAlbum(this,
                maxPhotoCount - getCardPhotos().size());
    }

    private void pickStorePhoto(int position) {
        pendingPhotoType = 2;
        getStorePhotos().clear();
        getPhotoPicker().openLocalAlbum(this,
                maxPhotoCount - getStorePhotos().size());
    }

    public List<PhotoInfoEntity> getCardPhotos() {
        if (cardPhotos == null) {
            cardPhotos = new ArrayList<PhotoInfoEntity>();
        }
        return cardPhotos;
    }

    public List<PhotoInfoEntity> getStorePhotos() {
        if (storePhotos == null) {
            storePhotos = new ArrayList<PhotoInfoEntity>();
        }
        return storePhotos;
    }

    /**
     * 0 means no pick has started; 1 and 2 must match CARD_PHOTO_TYPE and STORE_PHOTO_TYPE, which
     * the pick methods set as plain literals.
     */
    private int pendingPhotoType = 0;

    private static final int CARD_PHOTO_TYPE = 1;
    private static final int STORE_PHOTO_TYPE = 2;

    @Override
    public void onBackPressed() {
        // Leaves without asking only when the phone and both photo lists are empty, so a phone
        // number prefilled in initData is enough to bring up the confirm dialog.
        if (TextUtils.isEmpty(phoneEdit.getText().toString())
                && getCardPhotos().size() < 1
                && getStorePhotos().size() < 1) {
            finish();
        } else {
            ConfirmDialog dialog = new ConfirmDialog();
            dialog.show(this, R.string.tips_discard_edit_content,
                    R.string.title_continue_edit, R.string.title_cancel_edit,
                    new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onCancel() {
                        }

                        // Confirming discards the input and closes the screen; cancelling keeps
                        // the user editing.
                        @Override
                        public void onConfirm() {
                            ClaimArtisanActivity.this.finish();
                        }
                    });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is parsed, and the requestCode lets the picker match its own request; a
        // null path list skips the upload and leaves the slot empty.
        if (resultCode == RESULT_OK) {
            List<String> paths = getPhotoPicker().parseAlbumResult(this,
                    requestCode, resultCode, data);
            if (paths != null) {
                LoadingDialog.getInstance().show(this);
                // This activity is the callback, so the upload ends in onResult, which also
                // dismisses the dialog shown just above.
                getClaimBusiness().uploadPhotos(this, paths, TypeCom.Signal.service,
                        this);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public PhotoUploader getClaimBusiness() {
        if (claimBusiness == null) {
            claimBusiness = new PhotoUploader();
        }
        return claimBusiness;
    }

    @Override
    public void onResult(boolean isSuccess, List<PhotoInfoEntity> photos) {
        LoadingDialog.getInstance().dismiss();
        // On success the slot's list is replaced with the uploaded entries; on failure a network
        // toast appears and the slot stays cleared.
        if (isSuccess) {
            if (pendingPhotoType == CARD_PHOTO_TYPE) {
                getCardPhotos().clear();
                getCardPhotos().addAll(photos);
            } else if (pendingPhotoType == STORE_PHOTO_TYPE) {
                getStorePhotos().clear();
                getStorePhotos().addAll(photos);
            }
        } else {
            AlertUtils.showToast(this, R.string.tips_error_network_error);
        }

        // Runs in both cases; refreshPhotoPreview draws only when the slot has a first photo, so a
        // failed upload leaves the preview image as it was.
        refreshPhotoPreview();
    }

    /**
     * 刷新图片
     */
    private void refreshPhotoPreview() {
        if (pendingPhotoType == CARD_PHOTO_TYPE) {

            if (getCardPhotos().size() > 0 && getCardPhotos().get(0) != null) {
                if (TextUtils.isEmpty(getCardPhotos().get(0)
                        .getImg_url_local())) {
                    ImageLoader
                            .displayImage(getCardPhotos().get(0).getImg_url(),
                                    pic1View,
                                    ImageLoader.getUploadPhotoOptions());
                } else {
                    ImageLoader
                            .displayImage("file://"
                                            + getCardPhotos().get(0)
                                            .getImg_url_local(),
                                    pic1View,
                                    ImageLoader.getUploadPhotoOptions());
                }
            }
        } else if (pendingPhotoType == STORE_PHOTO_TYPE) {
            if (getStorePhotos().size() > 0 && getStorePhotos().get(0) != null) {
                if (TextUtils
                        .isEmpty(getStorePhotos().get(0).getImg_url_local())) {
                    ImageLoader
                            .displayImage(getStorePhotos().get(0)
                                    .getImg_url(), pic2View,
                                    ImageLoader.getUploadPhotoOptions());
                } else {
                    ImageLoader
                            .displayImage("file://"
                                            + getStorePhotos().get(0)
                                            .getImg_url_local(),
                                    pic2View,
                                    ImageLoader.getUploadPhotoOptions());
                }
            }
        }
    }

    /**
     * Checks run in order (phone, card photo, store photo), and the first missing item shows a
     * toast and stops the submit.
     */
    private void submitClaim() {
        String phoneNum = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(phoneNum)) {
            AlertUtils.showToast(this, "请填写手机号");
            return;
        }

        if (getCardPhotos().size() < 1) {
            AlertUtils.showToast(this, "请上传您的名片或工牌照片");
            return;
        }

        if (getStorePhotos().size() < 1) {
            AlertUtils.showToast(this, "请上传您与门店的合照");
            return;
        }

        ClaimArtisanEntity claim = new ClaimArtisanEntity();
        claim.setTarget_artisan_user_id(targetUserId);
        claim.setPhone(phoneNum);
        claim.setCard_photos(getCardPhotos());
        claim.setStore_photos(getStorePhotos());

        LoadingDialog.getInstance().show(this);
        new ArtisanApi().claimArtisan(claim,
                new ResponseCallback<ClaimArtisanResultEntity>() {
                    @Override
                    public void onSuccess(ClaimArtisanResultEntity result) {
                        LoadingDialog.getInstance().dismiss();
                        AlertUtils.showToast(
                                ClaimArtisanActivity.this,
                                "已提交认领，我们将尽快审核，请留意短信通知");

                        // Runs as soon as the claim succeeds, without waiting for the follow-up
                        // request, whose callbacks only dismiss the loading dialog.
                        markApplyClaimed();

                        openMainTab();
                    }

                    @Override
                    public void onFailure(StateException exception) {
                        LoadingDialog.getInstance().dismiss();
                        ErrorHandler.handleError(ClaimArtisanActivity.this, exception);

                    }
                });
    }

    /**
     * Sets the claim flag to "Y" on the join entity and resends it through updateArtisanInfo in
     * update mode or joinArtist in join mode; plain mode sends nothing.
     */
    private void markApplyClaimed() {
        if (isUpdateMode) {
            joinArtistEntity.setIs_apply_claim("Y");
            new ArtisanBusiness().updateArtisanInfo(joinArtistEntity,
                    new ResponseCallback<JoinArtistResultEntity>() {
                        @Override
                        public void onSuccess(JoinArtistResultEntity result) {
                            LoadingDialog.getInstance().dismiss();
                        }

                        @Override
                        public void onFailure(StateException exception) {
                            LoadingDialog.getInstance().dismiss();
                        }
                    });
        } else if (isJoinMode) {
            joinArtistEntity.setIs_apply_claim("Y");
            new ArtisanBusiness().joinArtist(joinArtistEntity,
                    new ResponseCallback<JoinArtistResultEntity>() {
                        @Override
                        public void onSuccess(JoinArtistResultEntity result) {
                            LoadingDialog.getInstance().dismiss();
                        }

                        @Override
                        public void onFailure(StateException exception) {
                            LoadingDialog.getInstance().dismiss();
                        }
                    });
        }
    }

    /**
     * Opens the main activity with home index "3"; this activity is not finished here.
     */
    private void openMainTab() {
        Intent home = new Intent(this, MainFragmentActivity.class);
        home.putExtra(AppKeys.IntentExtras.mainhomeIndex, "3");
        startActivity(home);
    }
}
