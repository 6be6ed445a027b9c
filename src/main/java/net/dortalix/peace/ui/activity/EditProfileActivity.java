/*
 * Edits the logged-in user's avatar, nickname, gender and birthday. initData copies the stored
 * user info into a working entity and fills the form. Taps change that entity, an album result
 * uploads a new avatar url into it, and the date dialog sets birthdayCalendar. The next button
 * checks avatar, nickname and gender, sends the edit and stores the returned user info, then calls
 * CyanBusiness.loginCyan through updateProfile. That callback closes the screen, first opening the
 * tag screen when the user has no tags.
 */
package net.dortalix.peace.ui.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.peace.help.utils.AlertUtils;
import com.peace.help.utils.TimeUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Calendar;
import java.util.List;

import net.dortalix.peace.R;
import net.dortalix.peace.base.BaseFragmentActivity;
import net.dortalix.peace.base.StateException;
import net.dortalix.peace.business.AlbumPickBusiness;
import net.dortalix.peace.business.CyanBusiness;
import net.dortalix.peace.business.PhotoUploader;
import net.dortalix.peace.business.UserProfileHelper;
import net.dortalix.peace.callback.PhotoListCallback;
import net.dortalix.peace.callback.ResponseCallback;
import net.dortalix.peace.callback.ShareCallback;
import net.dortalix.peace.common.TypeCom;
import net.dortalix.peace.entity.PhotoInfoEntity;
import net.dortalix.peace.entity.UserInfoEntity;
import net.dortalix.peace.entity.result.EditProfileResultEntity;
import net.dortalix.peace.manager.LoginManager;
import net.dortalix.peace.ui.view.CircleImageView;
import net.dortalix.peace.ui.view.LoadingDialog;
import net.dortalix.peace.utils.ErrorHandler;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class EditProfileActivity extends BaseFragmentActivity {
    @ViewInject(R.id.civ_user_icon)
    private CircleImageView userIconView;
    @ViewInject(R.id.ed_user_nickname)
    private EditText nicknameInput;
    @ViewInject(R.id.tv_user_birthday)
    private TextView birthdayView;
    @ViewInject(R.id.tv_gender)
    private TextView genderView;
    @ViewInject(R.id.iv_female)
    private ImageView femaleIconView;
    @ViewInject(R.id.iv_male)
    private ImageView maleIconView;
    /**
     * Birthday chosen so far. When it is null, the date dialog opens on today's date.
     */
    Calendar birthdayCalendar;
    /**
     * Working entity read through getUserInfo. It holds the avatar url that will be sent, which
     * can differ from the local file shown on screen.
     */
    UserInfoEntity userInfo;
    @SuppressWarnings("unused")
    private String simpleName = EditProfileActivity.class.getSimpleName();

    @Override
    protected Object getContentLayout() {
        return R.layout.edit_profile_activity;
    }

    @Override
    protected void initData() {
        super.initData();
        // Only avatar, birthday, gender and nickname are copied; with no stored user info the form
        // starts empty.
        UserInfoEntity entity = LoginManager.getInstance().getUserInfo();
        if (entity != null) {
            getUserInfo().setAvatar(entity.getAvatar());
            getUserInfo().setBirthday(entity.getBirthday());
            getUserInfo().setGender(entity.getGender());
            getUserInfo().setNickname(entity.getNickname());
        }
        setGender2(getUserInfo().getGender());
        loadAvatar(getUserInfo().getAvatar());
        nicknameInput.setText(getUserInfo().getNickname());
        birthdayView.setText(getUserInfo().getBirthday());
        // Parsed with the same yyyy-MM-dd pattern used when sending and when showing a picked
        // date.
        birthdayCalendar = TimeUtil.toCalendarFromStringDate(getUserInfo().getBirthday(), "yyyy-MM-dd");
    }

    @Event({ R.id.civ_user_icon, R.id.iv_female, R.id.iv_male, R.id.tv_user_birthday, R.id.tv_next })
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_next:
                // Checks in order: an avatar url, either stored or from a successful upload; a
                // trimmed nickname; then a gender of M or F in any case. On success the loading
                // dialog stays up until updateProfile's callback dismisses it.
                if (TextUtils.isEmpty(getUserInfo().getAvatar())) {
                    AlertUtils.showToast(this, "请设置个人头像");
                } else {
                    String nickName = nicknameInput.getText().toString().trim();
                    if (TextUtils.isEmpty(nickName)) {
                        AlertUtils.showToast(this, "请设置个人昵称");
                    } else if (!"M".equalsIgnoreCase(getUserInfo().getGender()) && !"F".equalsIgnoreCase(getUserInfo().getGender())) {
                        AlertUtils.showToast(this, "请设置个人性别");
                    } else {
                        LoadingDialog.getInstance().show(this);
                        new UserProfileHelper().editProfile(getUserInfo().getAvatar(), getUserInfo().getGender(), nickName,
                                TimeUtil.toStrDateFromCalendarByFormat(birthdayCalendar, "yyyy-MM-dd"), new ResponseCallback<EditProfileResultEntity>() {

                                    @Override
                                    public void onSuccess(EditProfileResultEntity result) {
                                        // The server's user info is saved first, and updateProfile
                                        // then receives the same object.
                                        LoginManager.getInstance().saveUserInfo(result.getData().getUser_info());
                                        updateProfile(result.getData().getUser_info());
                                    }

                                    @Override
                                    public void onFailure(StateException exception) {
                                        LoadingDialog.getInstance().dismiss();
                                        ErrorHandler.handle(EditProfileActivity.this, exception);
                                    }
                                });
                    }
                }
                break;
            case R.id.civ_user_icon:
                // Asks for a single image; the result arrives in onActivityResult.
                new AlbumPickBusiness().openLocalAlbum(this, 1);
                break;
            case R.id.iv_female:
                setGender2("F");
                break;
            case R.id.iv_male:
                setGender2("M");
                break;
            case R.id.tv_user_birthday:
                // The fragment serves only as a dialog factory: onCreateDialog is called directly
                // and the returned dialog is shown without attaching the fragment.
                new DatePickerFragment().onCreateDialog(null).show();
                break;
            default:
                break;
        }
    }

    /**
     * Runs after a successful save. The start callback dismisses the loading dialog, opens the tag
     * screen when the returned tags are null or empty, and closes this screen in both cases. The
     * error callback only reports, so the screen stays open.
     */
    public void updateProfile(final UserInfoEntity userInfo) {
        CyanBusiness cyanBusiness = new CyanBusiness();
        cyanBusiness.loginCyan(EditProfileActivity.this, userInfo, null, new ShareCallback() {

            @Override
            public void onShareStart(SHARE_MEDIA media) {
                LoadingDialog.getInstance().dismiss();
                if (userInfo.getTags() == null || userInfo.getTags().isEmpty()) {
                    startActivity(new Intent(EditProfileActivity.this, EditProfileTagActivity.class));
                }
                finish();
            }

            @Override
            public void onShareError(StateException exception, SHARE_MEDIA platform) {
                LoadingDialog.getInstance().dismiss();
                ErrorHandler.handle(EditProfileActivity.this, exception);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<String> localPicPaths = new AlbumPickBusiness().parseAlbumResult(this, requestCode, resultCode, data);
        if (localPicPaths != null && localPicPaths.size() > 0) {
            new PhotoUploader().uploadPhoto(this, localPicPaths.get(0), TypeCom.Signal.avatar, new PhotoListCallback() {

                @Override
                public void onResult(boolean success, List<PhotoInfoEntity> infos) {
                    if (success) {
                        getUserInfo().setAvatar(infos.get(0).getImg_url());
                        loadAvatar("file://" + infos.get(0).getImg_url_local());
                    } else {
                        AlertUtils.showToast(EditProfileActivity.this, "头像上传失败");
                    }
                }
            });
        }
    }

    public UserInfoEntity getUserInfo() {
        if (userInfo == null) {
            userInfo = new UserInfoEntity();
        }
        return userInfo;
    }

    /**
     * Anything other than M, including a null or empty gender, counts as female for the default
     * avatar choice.
     */
    private boolean isFemale() {
        return !"M".equalsIgnoreCase(getUserInfo().getGender());
    }

    private void loadAvatar(String url) {
        ErrorHandler.displayAvatar(userIconView, url, isFemale() ? "F" : "M");
    }

    /**
     * Stores the value as given and selects the matching icon and label. Any value other than M or
     * F clears both icons and the label, and the next button then rejects it.
     */
    private void setGender2(String gender) {
        getUserInfo().setGender(gender);
        if ("M".equalsIgnoreCase(gender)) {
            femaleIconView.setSelected(false);
            maleIconView.setSelected(true);
            genderView.setText("男");
        } else if ("F".equalsIgnoreCase(gender)) {
            femaleIconView.setSelected(true);
            maleIconView.setSelected(false);
            genderView.setText("女");
        } else {
            femaleIconView.setSelected(false);
            maleIconView.setSelected(false);
            genderView.setText("");
        }
    }

    /**
     * Consumes the back key, so pressing back does nothing on this screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK)
            return true;
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reads and writes the enclosing activity's birthdayCalendar and birthdayView.
     */
    public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            int year;
            int month;
            int day;
            // Calendar months and DatePickerDialog months both start at zero, so the month passes
            // through unchanged.
            if (birthdayCalendar == null) {
                year = Calendar.getInstance().get(Calendar.YEAR);
                month = Calendar.getInstance().get(Calendar.MONTH);
                day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
            } else {
                year = birthdayCalendar.get(Calendar.YEAR);
                month = birthdayCalendar.get(Calendar.MONTH);
                day = birthdayCalendar.get(Calendar.DAY_OF_MONTH);
            }
            // From Honeycomb on, the holo light theme is used, with the activity as the context.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                return new DatePickerDialog(EditProfileActivity.this, DatePickerDialog.THEME_HOLO_LIGHT, this, year, month, day);
            } else {
                return new DatePickerDialog(getActivity(), this, year, month, day);
            }
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // The picked date is set at midnight, and any time not earlier than now is rejected.
            // Picking today gives midnight, which is already past, so it is accepted; tomorrow is
            // rejected with a toast and leaves birthdayCalendar unchanged.
            Calendar calendar = Calendar.getInstance();
            calendar.set(year, month, day, 0, 0, 0);
            if (calendar.getTimeInMillis() >= Calendar.getInstance().getTimeInMillis()) {
                AlertUtils.showToast(EditProfileActivity.this, "生日设置有误");
            } else {
                birthdayCalendar = calendar;
                birthdayView.setText(TimeUtil.toStrDateFromCalendarByFormat(calendar, "yyyy-MM-dd"));
            }
        }
    }
}
