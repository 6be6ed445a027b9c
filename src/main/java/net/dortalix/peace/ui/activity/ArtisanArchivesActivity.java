/*
 * Shows a form for the signed-in user's artisan profile and passes it on to the next step.
 * initData closes the screen unless login is confirmed, then prefills the nickname and phone from
 * the stored user. When the stored signature is "Y", it marks the user as an artisan and loads the
 * existing profile into the form. Submitting checks the nickname and an 11-character phone, packs
 * the fields into a JoinArtistEntity and opens ArtistanServiceInfoActivity, adding the loaded
 * profile when there is one. Back asks before discarding entered text, and DatePickerFragment
 * fills the work-time field with a month no later than today.
 */
package net.dortalix.peace.ui.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.peace.help.utils.AlertUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import net.dortalix.peace.R;
import net.dortalix.peace.base.BaseFragmentActivity;
import net.dortalix.peace.base.StateException;
import net.dortalix.peace.business.ArtisanBusiness;
import net.dortalix.peace.business.LoginBusiness;
import net.dortalix.peace.callback.ResponseCallback;
import net.dortalix.peace.common.AppKeys;
import net.dortalix.peace.entity.JoinArtistEntity;
import net.dortalix.peace.entity.UserInfoEntity;
import net.dortalix.peace.entity.result.ApplyUpdateArtisanInfoResultEntity;
import net.dortalix.peace.entity.result.ApplyUpdateArtisanInfoResultEntity.ApplyUpdateArtisanInfoDataEntity;
import net.dortalix.peace.manager.LoginManager;
import net.dortalix.peace.ui.view.ConfirmDialog;
import net.dortalix.peace.ui.view.ConfirmDialog.ConfirmDialogListener;
import net.dortalix.peace.ui.view.LoadingDialog;
import net.dortalix.peace.utils.ErrorHandler;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class ArtisanArchivesActivity extends BaseFragmentActivity {

  @ViewInject(R.id.et_name)
  private EditText nameEdit;
  @ViewInject(R.id.et_artist_description)
  private EditText descriptionEdit;
  @ViewInject(R.id.tv_pic_count)
  private TextView picCountView;
  @ViewInject(R.id.tv_description_count)
  private TextView descriptionCountView;
  @ViewInject(R.id.et_title)
  private EditText titleEdit;
  @ViewInject(R.id.et_specialty)
  private EditText specialtyEdit;
  @ViewInject(R.id.et_phone)
  private EditText phoneEdit;
  @ViewInject(R.id.layout_introducer_phone)
  private View introducerLayout;
  @ViewInject(R.id.et_introducer_phone)
  private EditText introducerPhoneEdit;
  /**
   * Holds the career month as yyyy-MM text written by DatePickerFragment; being a TextView, it
   * takes no typing.
   */
  @ViewInject(R.id.tv_work_time)
  private TextView workTimeView;

  /**
   * Set only in initData from the "Y" signature check; fillForm reads it to hide the introducer
   * phone row.
   */
  private boolean isArtisan; // 是否已经是艺人
  /**
   * isArtisan 为true，已经是艺人，则这里需要有值
   */
  private ApplyUpdateArtisanInfoDataEntity artisanInfo;

  @Override
  protected Object getContentLayout() {
    return R.layout.artisan_archives_activity;
  }

  @Override
  protected void initData() {
    super.initData();
    // A failed login check finishes the activity and skips the listener setup, the prefill and the
    // profile request.
    if (!new LoginBusiness().checkLogin(this)){
      finish();
    } else {
      descriptionEdit.addTextChangedListener(new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
  
        }
  
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
        }
  
        @Override
        public void afterTextChanged(Editable s) {
          // Shows the current length over 140; for example, 12 characters shows " 12/140 ". This
          // code does not cut the text.
          descriptionCountView.setText(" " + descriptionEdit.length() + "/140 ");
        }
      });
      
      // The prefill runs before the profile request, so the server values replace the nickname and
      // phone when they arrive.
      UserInfoEntity userInfo = LoginManager.getInstance().getUserInfo();
      if (userInfo != null) {
        nameEdit.setText(userInfo.getNickname());
        phoneEdit.setText(userInfo.getPhone());
      }
      // 根据用户信息判断是否已经是艺人
      // 艺人就请求展示信息
      if ("Y".equals(LoginManager.getInstance().getSignature())) {
        isArtisan = true;
        loadArchives();
      } else {
        isArtisan = false;
      }
    }
  }

  private void loadArchives() {
    // The loading dialog is dismissed on both the success and the failure path.
    LoadingDialog.getInstance().show(this);
    new ArtisanBusiness()
        .applyUpdateArtisanInfo(new ResponseCallback<ApplyUpdateArtisanInfoResultEntity>() {

          @Override
          public void onSuccess(ApplyUpdateArtisanInfoResultEntity result) {
            LoadingDialog.getInstance().dismiss();
            // A null result or null data leaves artisanInfo null and the prefilled form unchanged,
            // so submit sends no update entity.
            if (result != null && result.getData() != null) {
              artisanInfo = result.getData();
              fillForm(result.getData());
            }
          }

          @Override
          public void onFailure(StateException e) {
            LoadingDialog.getInstance().dismiss();
            ErrorHandler.handle(ArtisanArchivesActivity.this, e);
          }
        });
  }
  
  /**
   * Overwrites every field with the server values. In this class it is called only from
   * loadArchives, which runs when isArtisan is true, so on that path the introducer row ends up
   * hidden.
   */
  protected void fillForm(ApplyUpdateArtisanInfoDataEntity data) {
    nameEdit.setText(data.getNickname());
    descriptionEdit.setText(data.getProfile());
    phoneEdit.setText(data.getPhone());
    specialtyEdit.setText(data.getSpeciality());
    titleEdit.setText(data.getTitle());
    workTimeView.setText(data.getCareer_time());
    if (isArtisan) {
      introducerLayout.setVisibility(View.GONE);
    } else {
      introducerLayout.setVisibility(View.VISIBLE);
    }
  }

  /**
   * The calendar icon and the work-time text both open the same picker.
   */
  @Event({ R.id.back, R.id.ok, R.id.iv_select_work_time,
      R.id.tv_work_time })
  private void onClick(View v) {
    switch (v.getId()) {
    case R.id.back:
      onBackPressed();
      break;
    case R.id.ok:
      submit();
      break;
    case R.id.iv_select_work_time:
    case R.id.tv_work_time:
      showDatePicker();
      break;

    default:
      break;
    }
  }

  @Override
  public void onBackPressed() {
    // Reads the same six fields that submit reads, without the introducer phone.
    String name = nameEdit.getText().toString();
    String description = descriptionEdit.getText().toString();
    String title = titleEdit.getText().toString();
    String specialty = specialtyEdit.getText().toString();
    String phone = phoneEdit.getText().toString();
    String workTime = workTimeView.getText().toString();

    // The activity finishes directly only when all six fields are empty. Any text, including a
    // prefilled nickname or phone, brings up the dialog, where confirm finishes and cancel keeps
    // the user editing.
    if (TextUtils.isEmpty(name) && TextUtils.isEmpty(description)
        && TextUtils.isEmpty(title) && TextUtils.isEmpty(specialty)
        && TextUtils.isEmpty(phone) && TextUtils.isEmpty(workTime)) {
      // 判断是否没有任何的输入信息
      finish();
    } else {
      new ConfirmDialog().show(this, R.string.tips_discard_edit_content,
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

  private void showDatePicker() {
    // "datePicker" is the tag the fragment is registered under in the support FragmentManager.
    DialogFragment timeFragment = new DatePickerFragment();
    timeFragment.show(getSupportFragmentManager(), "datePicker");
  }

  private void submit() {
    String name = nameEdit.getText().toString();
    String description = descriptionEdit.getText().toString();
    String title = titleEdit.getText().toString();
    String specialty = specialtyEdit.getText().toString();
    String phone = phoneEdit.getText().toString();
    String workTime = workTimeView.getText().toString();
    String introducerPhone = introducerPhoneEdit.getText().toString();

    if (TextUtils.isEmpty(name)) {
      AlertUtils.showToast(this, "请填写昵称");
    } else if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
      JoinArtistEntity joinArtistEntity = new JoinArtistEntity();
      joinArtistEntity.setNickname(name);
      joinArtistEntity.setProfile(description);
      joinArtistEntity.setTitle(title);
      joinArtistEntity.setSpeciality(specialty);
      joinArtistEntity.setPhone(phone);
      joinArtistEntity.setCareer_time(workTime);
      joinArtistEntity.setRecommend_phone(introducerPhone);

      // The update extra is added only when an existing profile was loaded, so the next screen can
      // tell an update from a new application.
      Intent intent = new Intent(this, ArtistanServiceInfoActivity.class);
      intent.putExtra(AppKeys.IntentExtras.joinArtistEntity,
          joinArtistEntity);
      if (artisanInfo != null) {
        intent.putExtra(AppKeys.IntentExtras.updateArtistExtraEntity,
            artisanInfo);
      }
      startActivity(intent);
    } else {
      AlertUtils.showToast(this, "请填写正确手机号");
    }
  }

  /**
   * Fragment that writes the picked month into the hosting activity's workTimeView.
   */
  public static class DatePickerFragment extends DialogFragment implements
      DatePickerDialog.OnDateSetListener {

    /**
     * The picker opens on today's date and uses the holo light theme on HONEYCOMB and later.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
      // Use the current date as the default date in the picker
      final Calendar c = Calendar.getInstance();
      int year = c.get(Calendar.YEAR);
      int month = c.get(Calendar.MONTH);
      int day = c.get(Calendar.DAY_OF_MONTH);

      // Create a new instance of DatePickerDialog and return it
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        return new DatePickerDialog(getActivity(),
            AlertDialog.THEME_HOLO_LIGHT, this, year, month, day);
      } else {
        return new DatePickerDialog(getActivity(), this, year, month, day);
      }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear,
        int dayOfMonth) {
      Calendar todayCalendar = Calendar.getInstance();
      // Packs a date as year*10000 + month*100 + day so that a plain number comparison orders
      // dates. The month is 0-based on both sides, and month index 11 with day 31 adds only 1131,
      // which stays below the next year's step of 10000. Any later date, even tomorrow, is
      // rejected.
      long today = todayCalendar.get(Calendar.YEAR) * 10000
          + todayCalendar.get(Calendar.MONTH) * 100
          + todayCalendar.get(Calendar.DAY_OF_MONTH);
      long target = year * 10000 + monthOfYear * 100 + dayOfMonth;
      if (target > today) {
        AlertUtils.showToast(getActivity(), "从业时间不可晚于今天");
      } else {
        // The calendar keeps the current time of day; that is harmless because the yyyy-MM pattern
        // keeps only the year and month.
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, monthOfYear, dayOfMonth);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
        // The host must be an ArtisanArchivesActivity, or the cast on the next line throws
        // ClassCastException.
        String date = format.format(calendar.getTime());
        ((ArtisanArchivesActivity) getActivity()).workTimeView.setText(date);
      }
    }
  }
}
