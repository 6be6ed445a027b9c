/*
 * Lets the user set an order-taking schedule: a weekly or monthly day mode, the chosen days, the
 * daily working hours, and the per-hour order counts for busy and idle times. initData resets the
 * shared day and hour strings, selects week mode, seeds the pickers and the busy/idle labels from
 * ConfigManager, and, if the user already has a schedule, fetches it and fills the form. Day and
 * hour choices come back from picker activities through onActivityResult, each as a display string
 * plus an id string. Submitting sends the id strings and the counts through ScheduleBusiness, and
 * this activity's own onSuccess and onFailure receive the reply.
 */
package net.dortalix.peace.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.peace.help.utils.AlertUtils;

import java.util.ArrayList;
import java.util.List;

import net.dortalix.peace.R;
import net.dortalix.peace.manager.ConfigManager;
import net.dortalix.peace.manager.LoginManager;
import net.dortalix.peace.callback.ResponseCallback;
import net.dortalix.peace.base.BaseFragmentActivity;
import net.dortalix.peace.base.StateException;
import net.dortalix.peace.business.ScheduleBusiness;
import net.dortalix.peace.common.CommonConstants;
import net.dortalix.peace.common.TypeCom;
import net.dortalix.peace.entity.ScheduleEnitty;
import net.dortalix.peace.entity.UserInfoEntity;
import net.dortalix.peace.entity.result.GetScheduleResultEntity;
import net.dortalix.peace.entity.result.SetScheduleResultEntity;
import net.dortalix.peace.ui.view.HorizontalNumberPicker;
import net.dortalix.peace.ui.view.LoadingDialog;
import net.dortalix.peace.utils.ErrorUtils;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class SetScheduleActivity extends BaseFragmentActivity implements ResponseCallback<SetScheduleResultEntity> {

	/**
	 * Besides naming the week mode, this value is also the result extra key under which the week
	 * picker returns its display text.
	 */
	public final static String WEEK_TYPE = "week";// 每周时间安排
	/**
	 * Besides naming the month mode, this value is also the result extra key under which the month
	 * picker returns its display text.
	 */
	public final static String MONTH_TYPE = "month";// 每月时间安排

	public static final String HOURS_KEY = "hours";
	public static final String WEEK_ID_KEY = "week_id";
	public static final String MONTH_ID_KEY = "month_id";
	public static final String HOURS_ID_KEY = "hours_id";

	// 接单时间
	public static String dateInfo;
	// 工作时间
	public static String timeInfo;

	@ViewInject(R.id.tv_title)
	private TextView titleView;// 标题

	@ViewInject(R.id.tvSetByWeek)
	private TextView weekView;// 每周时间安排
	@ViewInject(R.id.tvSetByMonth)
	private TextView monthView;// 每月时间安排

	@ViewInject(R.id.tv_day)
	private TextView dayView;// 接单工作日
	@ViewInject(R.id.tv_hour)
	private TextView hourView;// 每日工作时间
	@ViewInject(R.id.tvBusyTime)
	private TextView busyTimeView;// 忙时
	@ViewInject(R.id.tvNormalTime)
	private TextView normalTimeView;// 闲时

	@ViewInject(R.id.hnpAppointPerBusyHour)
	private HorizontalNumberPicker busyHourPicker;// 忙时单量
	@ViewInject(R.id.hnpAppointPerNormalHour)
	private HorizontalNumberPicker normalHourPicker;// 闲时单量

	/** 选择日返回code */
	private static final int MONTH_REQUEST = 1;
	private static final int WEEK_REQUEST = 2;
	/** 选择小时返回 */
	private static final int HOURS_REQUEST = 3;

	/**
	 * Only setWeekMode and setMonthMode assign this, and only with WEEK_TYPE or MONTH_TYPE, which
	 * is why those methods can compare it by reference.
	 */
	private String dateType;// 接单时间类型
	/**
	 * Display text of the chosen days; dateInfo holds the matching pipe-separated ids that are
	 * actually submitted.
	 */
	private String dateSelection;// 接单时间选择
	/**
	 * Display text of the chosen hours, paired with timeInfo, which is what gets submitted.
	 */
	private String hourSelection;// 工作时间选择

	/**
	 * Read from the IS_SHOW_TIP extra with a default of true; when false, onSuccess skips the
	 * toast and the follow-up screen and only finishes.
	 */
	private boolean showResultToast = true;// 是否显示提示信息

	@Override
	protected Object getContentLayout() {
		return R.layout.set_schedule_activity;
	}

	@Override
	protected void initData() {
		super.initData();

		// These are static, so they outlive the activity; clearing them here stops a previous
		// screen's choices from carrying over.
		dateInfo = "";
		timeInfo = "";

		titleView.setText("设置接单日程");

		// dateType is still null at this point, so the mode switch always runs and resets the day
		// selection.
		setWeekMode();

		// Both pickers have a minimum of 1; the defaults of 1 busy and 2 idle are replaced by
		// fillSchedule if a saved schedule arrives.
		busyHourPicker.setMinNumber(1);
		busyHourPicker.setNumber(1);
		normalHourPicker.setMinNumber(1);
		normalHourPicker.setNumber(2);

		// 初始化闲忙时间
		String empty_time = ConfigManager.getInstance().getValue(
				TypeCom.UrlType.empty_time, false);
		String busy_time = ConfigManager.getInstance().getValue(
				TypeCom.UrlType.busy_time, false);
		if (!TextUtils.isEmpty(empty_time)) {
			normalTimeView.setText(empty_time);
		}
		if (!TextUtils.isEmpty(busy_time)) {
			busyTimeView.setText(busy_time);
		}
		// 填充之前设置的日程
		if (LoginManager.getInstance().hasSchedule()) {
			loadSchedule();
		}
		showResultToast = getIntent().getBooleanExtra(CommonConstants.Extras.IS_SHOW_TIP, true);
	}

	/**
	 * Shows the loading dialog, requests the saved schedule, and dismisses the dialog on both
	 * outcomes; a null data payload leaves the defaults in place.
	 */
	private void loadSchedule() {
		// 获取日程，重新填充
		LoadingDialog.getInstance().show(this);
		ScheduleBusiness business = new ScheduleBusiness();
		business.getSchedule(new ResponseCallback<GetScheduleResultEntity>() {

			@Override
			public void onSuccess(GetScheduleResultEntity t) {
				LoadingDialog.getInstance().dismiss();

				if (t.getData() != null) {
					fillSchedule(t.getData());
				}
			}

			@Override
			public void onFailure(StateException exception) {
				LoadingDialog.getInstance().dismiss();
				ErrorUtils.handleError(SetScheduleActivity.this, exception);
			}
		});
	}

	/**
	 * Day ids are 1-based indexes into a label list for the mode: seven weekday labels, or 1 to
	 * 31. For example, week info "1|3|5" gives indexes 0, 2 and 4, which produce 周一,周三,周五, while
	 * ids beyond the list size are skipped. Hour info is shown with its pipes turned into commas,
	 * so "a|b" becomes "a,b".
	 */
	protected void fillSchedule(ScheduleEnitty schedule) {
		// 设置选中时间类型
		if ("week".equals(schedule.getJob_date_type())) {
			setWeekMode();
		} else {
			setMonthMode();
		}
		List<String> dateList = new ArrayList<String>();
		if (WEEK_TYPE.equals(dateType)) {
			dateList.add("周一");
			dateList.add("周二");
			dateList.add("周三");
			dateList.add("周四");
			dateList.add("周五");
			dateList.add("周六");
			dateList.add("周日");
		} else if (MONTH_TYPE.equals(dateType)) { // 每月
			for (int i = 1; i < 32; i++) {
				dateList.add(i + "");
			}
		}

		// 设置工作日
		if (!TextUtils.isEmpty(schedule.getJob_date_info())) {
			// dateInfo keeps the raw pipe-separated ids, so a resubmit without changes sends them
			// as received.
			dateInfo = schedule.getJob_date_info();
			int maxCount = dateList.size();
			// split takes a regular expression, so the pipe is escaped to match it literally.
			String[] dateInfoStrings = dateInfo.split("\\" + "|");
			for (String sn : dateInfoStrings) {
				int n = Integer.parseInt(sn) - 1;
				if (n < maxCount) {
					// Puts a comma before every label except the first.
					if (!TextUtils.isEmpty(dateSelection)) {
						dateSelection = dateSelection + ",";
					}
					dateSelection = dateSelection + dateList.get(n);
				}
			}
			dayView.setText(dateSelection);
		}

		// 设置工作时间
		for (int i = 0; i < 24; i++) {
			String hour = String.format("%02d", i);
			dateList.add(hour + ":00");
		}
		if (!TextUtils.isEmpty(schedule.getJob_time_info())) {
			timeInfo = schedule.getJob_time_info();

			hourSelection = timeInfo.replace("|", ",");
			hourView.setText(hourSelection);
		}
		busyHourPicker.setNumber(schedule.getBusy_job_number());
		normalHourPicker.setNumber(schedule.getEmpty_job_number());
	}

	private void setWeekMode() {
		// The reference comparison holds because dateType only ever holds the constants. Clicking
		// the mode that is already active does nothing, so an existing day choice survives. A real
		// switch clears both the shown days and their ids, because day ids mean different things
		// in each mode.
		if (dateType != WEEK_TYPE) {
			dateType = WEEK_TYPE;
			// 设置每周选中图标
			weekView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.set_schedule_selected_radio_icon, 0, 0, 0);
			monthView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.set_schedule_normal_radio_icon, 0, 0, 0);

			// 切换后置空
			dateSelection = "";
			dateInfo = "";
			dayView.setText("点击选择");
		}
	}

	private void setMonthMode() {
		// Mirrors setWeekMode for the monthly mode.
		if (dateType != MONTH_TYPE) {
			dateType = MONTH_TYPE;
			// 设置每月选中图标
			weekView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.set_schedule_normal_radio_icon, 0, 0, 0);
			monthView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.set_schedule_selected_radio_icon, 0, 0, 0);

			// 切换后置空
			dateSelection = "";
			dateInfo = "";
			dayView.setText("点击选择");
		}
	}

	/**
	 * xUtils binds this handler to the listed view ids through the Event annotation.
	 */
	@Event({ R.id.iv_back, R.id.tv_complete, R.id.tvSetByWeek, R.id.tvSetByMonth, R.id.layout_day, R.id.layout_hour })
	private void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_complete:
			submitSchedule();
			break;
		case R.id.tvSetByWeek:
			setWeekMode();
			break;
		case R.id.tvSetByMonth:
			setMonthMode();
			break;
		case R.id.layout_day:
			openDayPicker();
			break;
		case R.id.layout_hour:
			openHourPicker();
			break;
		default:
			break;
		}
	}

	/**
	 * Validates the display selections but sends dateInfo and timeInfo, the id strings that the
	 * pickers or fillSchedule set alongside them. The loading dialog is shown after the request
	 * starts and is dismissed in onSuccess or onFailure.
	 */
	private void submitSchedule() {
		// 验证
		if (TextUtils.isEmpty(dateSelection)) {
			AlertUtils.showToast(this, "请选择接单工作日");
			return;
		}
		if (TextUtils.isEmpty(hourSelection)) {
			AlertUtils.showToast(this, "请选择每日工作时间");
			return;
		}

		// 设置日程
		ScheduleEnitty schedule = new ScheduleEnitty();
		schedule.setJob_date_type(dateType);
		schedule.setJob_date_info(dateInfo);
		schedule.setJob_time_info(timeInfo);
		schedule.setBusy_job_number(busyHourPicker.getNumber());
		schedule.setEmpty_job_number(normalHourPicker.getNumber());

		ScheduleBusiness business = new ScheduleBusiness();
		business.setSchedule(schedule, this);
		// 显示loading
		LoadingDialog.getInstance().show(this);

	}

	private void openHourPicker() {
		Intent intent = new Intent(SetScheduleActivity.this, SelectHourActivity.class);
		startActivityForResult(intent, HOURS_REQUEST);
	}

	/**
	 * Chooses the week or month day picker by the current mode; the request code then decides
	 * which extras onActivityResult reads.
	 */
	private void openDayPicker() {
		if (WEEK_TYPE.equals(dateType)) {
			Intent intent = new Intent(SetScheduleActivity.this, SelectDayOfWeekActivity.class);
			startActivityForResult(intent, WEEK_REQUEST);
		} else {
			Intent intent = new Intent(SetScheduleActivity.this, SelectDayOfMonthActivity.class);
			startActivityForResult(intent, MONTH_REQUEST);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker or a null intent leaves the current selection untouched; each request
		// code reads its own pair of extras, display text and ids.
		if (resultCode == RESULT_OK) {
			if (data != null) {
				if (requestCode == WEEK_REQUEST) {
					dateSelection = data.getStringExtra(WEEK_TYPE);
					dateInfo = data.getStringExtra(WEEK_ID_KEY);
					dayView.setText(dateSelection);
				} else if (requestCode == MONTH_REQUEST) {
					dateSelection = data.getStringExtra(MONTH_TYPE);
					dateInfo = data.getStringExtra(MONTH_ID_KEY);
					dayView.setText(dateSelection);
				} else if (requestCode == HOURS_REQUEST) {
					hourSelection = data.getStringExtra(HOURS_KEY);
					timeInfo = data.getStringExtra(HOURS_ID_KEY);
					hourView.setText(hourSelection);
				}
			}
		}
	}

	/**
	 * Marks the user as having a schedule with flag Y. If tips are on, it then shows a toast and
	 * routes onward: to the works list page when the value from getUid parses above zero,
	 * otherwise to the new-work editor. The activity finishes in every case.
	 */
	@Override
	public void onSuccess(SetScheduleResultEntity t) {
		// 取消loading
		LoadingDialog.getInstance().dismiss();
		LoginManager.getInstance().setScheduleFlag("Y");// 已经设置过日程
		// 提示成功
		if (showResultToast) {
			AlertUtils.showToast(SetScheduleActivity.this, "接单日程设置成功，马上为你的作品定价吧~");

			// 有作品时打开作品列表，否则新建作品
			String works_count = LoginManager.getInstance().getUid();
			if (!TextUtils.isEmpty(works_count) && Integer.parseInt(works_count) > 0) {
				openPage("/worksList");
			} else {
				startActivity(new Intent(SetScheduleActivity.this, EditWorksActivity.class));
			}
		}
		finish();
	}

	@Override
	public void onFailure(StateException exception) {
		// 取消loading
		LoadingDialog.getInstance().dismiss();
		ErrorUtils.handleError(this, exception);
	}

	/**
	 * Opens PersonalDetailsActivity for the logged-in user at the given page path, and does
	 * nothing when no user info is stored.
	 */
	private void openPage(String page) {
		UserInfoEntity userInfo = LoginManager.getInstance().getUserInfo();
		if (userInfo != null) {
			Intent intent = new Intent(this, PersonalDetailsActivity.class);
			intent.putExtra(CommonConstants.Extras.USER_ID, userInfo.getUser_id() + "");
			intent.putExtra(CommonConstants.Extras.PAGE, page);
			startActivity(intent);
		}
	}

}
