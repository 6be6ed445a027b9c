/*
 * Lists the customer's orders by type, with the type chosen from a panel that opens under the
 * title. The waiting-for-service and unpaid types show a ViewPager inside order0Layout, with one
 * CusOrderListFragment per service date fetched from OrderListService. The other types use
 * order1Layout and a single fragment in orderChildFragment that is re-filtered by status.
 * switchType is the central step: it records currentType, toggles which layout and extra buttons
 * are visible, starts the date load or applies the status filter, and sets the title. The history
 * type adds a date-range picker. The waiting-for-service type adds a link to older services that
 * end the day before the first listed date.
 */
package net.dortalix.peace.ui.activity;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peace.help.utils.TimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.dortalix.peace.R;
import net.dortalix.peace.manager.LoginManager;
import net.dortalix.peace.callback.ResponseCallback;
import net.dortalix.peace.base.BaseFragmentActivity;
import net.dortalix.peace.base.StateException;
import net.dortalix.peace.business.OrderListService;
import net.dortalix.peace.common.CommonConstants;
import net.dortalix.peace.entity.result.ServiceDateListResultEntity;
import net.dortalix.peace.ui.adapter.FragmentPagerListAdapter;
import net.dortalix.peace.ui.fragment.CusOrderListFragment;
import net.dortalix.peace.ui.view.DatePickerDialog;
import net.dortalix.peace.ui.view.LoadingDialog;
import net.dortalix.peace.ui.view.ServiceTabPageIndicator;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class CustomerOrderListActivity extends BaseFragmentActivity {

    @ViewInject(R.id.indicator_service)
    private ServiceTabPageIndicator indicator;
    @ViewInject(R.id.vp_service)
    private ViewPager viewPager;
    @ViewInject(R.id.ll_type_flow)
    private LinearLayout typeFlowLayout;
    @ViewInject(R.id.ll_order0)
    private LinearLayout order0Layout;
    @ViewInject(R.id.ll_order1)
    private LinearLayout order1Layout;
    //top
    @ViewInject(R.id.tv_title)
    private TextView titleView;
    //type
    @ViewInject(R.id.tv_wait_consumption)
    private TextView waitConsumptionView;
    @ViewInject(R.id.tv_wait_payment)
    private TextView waitPaymentView;
    @ViewInject(R.id.tv_service_completed)
    private TextView completedView;
    @ViewInject(R.id.tv_refund)
    private TextView refundView;
    @ViewInject(R.id.tv_history)
    private TextView historyView;
    @ViewInject(R.id.tv_date_check)
    private TextView dateCheckView;
    @ViewInject(R.id.tv_service_old)
    private TextView oldServiceView;

    private OrderPagerAdapter pagerAdapter;
    private CusOrderListFragment currentFragment;
    /**
     * Pages of the date pager, one per entry of dateList and in the same order. The list is given
     * to the adapter in initData and refilled in place when dates arrive.
     */
    private List<CusOrderListFragment> fragments;
    private List<ServiceDateListResultEntity.ServiceDateDetailEntity> dateList;
    /**
     * Holds the last type passed to switchType. It is compared case-insensitively with the TYPE_
     * constants to choose the title, the layout and the check mark in the type panel.
     */
    String currentType;

    /**
     * Type keys used in the ORDER_TYPE extra and as status filters for the fragments.
     * TYPE_WAIT_CONSUMPTION_HISTORY cannot be picked on this screen; it is the filter
     * CustomerOrderOldServiceActivity applies.
     */
    public static final String TYPE_WAIT_CONSUMPTION = "wait_consumption";
    public static final String TYPE_WAIT_CONSUMPTION_HISTORY = "wait_consumption_history";
    public static final String TYPE_WAIT_PAYMENT = "wait_payment";
    public static final String TYPE_HAS_COMPLETED = "has_completed";
    public static final String TYPE_REFUND = "refund";
    public static final String TYPE_HISTORY = "history";

    @Override
    protected Object getContentLayout() {
        return R.layout.customer_order_list_activity;
    }

    @Override
    public void initData() {
        super.initData();
        String type = getIntent().getStringExtra(CommonConstants.Extras.ORDER_TYPE);
        // A missing or empty ORDER_TYPE extra closes the screen. Any other non-empty string is
        // accepted. An unrecognised value takes the status-filter branch of switchType and leaves
        // the title unchanged.
        if (TextUtils.isEmpty(type)) {
            finish();
        } else {
            fragments = new ArrayList<CusOrderListFragment>();
            pagerAdapter = new OrderPagerAdapter(getSupportFragmentManager());
            pagerAdapter.setFragments(fragments);
            viewPager.setAdapter(pagerAdapter);
            indicator.setViewPager(viewPager);
            indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });

            // The single status-filtered fragment is added before switchType runs, because
            // switchType calls setStatusFilter on it for the non-date types.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            currentFragment = new CusOrderListFragment();
            transaction.add(R.id.orderChildFragment, currentFragment);
            transaction.commit();

            switchType(type);
        }
    }

    /**
     * Returns true when dates are already loaded, after jumping to the first tab and marking its
     * fragment visible. Otherwise it shows the loading dialog, starts a request and returns false,
     * and the pager is filled later in onSuccess. Callers ignore the return value. Switching from
     * unpaid to waiting-for-service after a load that returned dates reuses the same tabs without
     * a new request. A load that returned no dates leaves the list empty, so the next switch
     * requests again.
     */
    private boolean loadDatesIfNeeded() {
        if (getDateList().size() > 0) {
            viewPager.setCurrentItem(0);
            fragments.get(0).setUserVisibleHint(true);
            return true;
        } else {
            LoadingDialog.getInstance().showLoading(this);
            // Needs a logged-in user, because getUserInfo() is dereferenced here without a null
            // check.
            new OrderListService().getServiceDateList(LoginManager.getInstance().getUserInfo().getUser_id(), new ResponseCallback<ServiceDateListResultEntity>() {
                @Override
                public void onSuccess(ServiceDateListResultEntity serviceDateListResultEntity) {
                    LoadingDialog.getInstance().hideLoading();

                    dateList = serviceDateListResultEntity.getData().getDate_list();
                    if (fragments == null) {
                        fragments = new ArrayList<CusOrderListFragment>();
                    }

                    fragments.clear();
                    // Builds one fragment per service date, filtered with that single day as both
                    // start and end and with no status filter.
                    for (int i = 0; i < getDateList().size(); i++) {
                        fragments.add(new CusOrderListFragment().withFilter(null, getDateList().get(i).getDate(),
                                getDateList().get(i).getDate()));
                    }
                    pagerAdapter.notifyDataSetChanged();
                    // Keeps every date page in memory instead of only the neighbours of the
                    // current page, so switching tabs does not rebuild them.
                    viewPager.setOffscreenPageLimit(getDateList().size());
                    indicator.refreshTabs();
                    viewPager.setCurrentItem(0);
                    // Guards an empty response: with no dates there is no first fragment to mark
                    // visible.
                    if (!fragments.isEmpty()) {
                        fragments.get(0).setUserVisibleHint(true);
                    }
                }

                @Override
                public void onFailure(StateException error) {
                    // On failure only the dialog is hidden. The pager keeps its old pages, and the
                    // next switch to a dated type tries the request again.
                    LoadingDialog.getInstance().hideLoading();
                }
            });
            return false;
        }
    }

    @Event({R.id.iv_back, R.id.tv_title, R.id.tv_service_old, R.id.tv_date_check, R.id.tv_wait_consumption,
            R.id.tv_wait_payment, R.id.tv_service_completed, R.id.tv_refund, R.id.tv_history})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_title:
                // Tapping the title toggles the type panel. On opening, every check mark is
                // cleared and then only the one matching currentType is set, so at most one is
                // shown.
                if (typeFlowLayout.getVisibility() == View.VISIBLE) {
                    typeFlowLayout.setVisibility(View.GONE);
                } else {
                    typeFlowLayout.setVisibility(View.VISIBLE);
                    waitConsumptionView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    waitPaymentView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    completedView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    refundView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    historyView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    if (TYPE_WAIT_CONSUMPTION.equalsIgnoreCase(currentType)) {
                        waitConsumptionView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.order_type_check, 0);
                    } else if (TYPE_WAIT_PAYMENT.equalsIgnoreCase(currentType)) {
                        waitPaymentView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.order_type_check, 0);
                    } else if (TYPE_HAS_COMPLETED.equalsIgnoreCase(currentType)) {
                        completedView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.order_type_check, 0);
                    } else if (TYPE_REFUND.equalsIgnoreCase(currentType)) {
                        refundView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.order_type_check, 0);
                    } else if (TYPE_HISTORY.equalsIgnoreCase(currentType)) {
                        historyView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.order_type_check, 0);
                    }
                }
                break;
            case R.id.tv_service_old:
                // 以第一个服务日期的前一天作为截止日期
                String targetDate = null;
                // Stays null when no dates are loaded, when the first entry or its date is
                // missing, or when parsing fails. In those cases the tap does nothing.
                if (getDateList().size() > 0 && getDateList().get(0) != null && !TextUtils.isEmpty(getDateList().get(0).getDate())) {
                    Calendar calendar = TimeUtil.toCalendarFromStringDate(getDateList().get(0).getDate(), "yyyy-MM-dd");
                    if (calendar != null) {
                        // Setting the day to the current day minus one relies on Calendar being
                        // lenient by default. On the 1st of a month, day 0 rolls back to the last
                        // day of the previous month.
                        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - 1);
                        targetDate = TimeUtil.toStrDateFromCalendarByFormat(calendar, "yyyy-MM-dd");
                    }
                }
                if (!TextUtils.isEmpty(targetDate)) {
                    startActivity(new Intent(this, CustomerOrderOldServiceActivity.class).putExtra(CommonConstants.Extras.END_DATE, targetDate));
                }
                break;
            case R.id.tv_date_check:
                // The picked range reloads the single status-filtered fragment as history between
                // the two days, both formatted as yyyy-MM-dd. currentType and the title are not
                // changed.
                new DatePickerDialog(this, new DatePickerDialog.OnDateSelectedListener() {
                    @Override
                    public void onDateSelected(DatePickerDialog dialog, Calendar startTime, Calendar endTime) {
                        dialog.dismiss();
                        currentFragment.reloadWithFilter(TYPE_HISTORY, TimeUtil.toStrDateFromCalendarByFormat(startTime, "yyyy-MM-dd"),
                                TimeUtil.toStrDateFromCalendarByFormat(endTime, "yyyy-MM-dd"));
                    }
                }).show();
                break;
            case R.id.tv_wait_consumption:
                switchType(TYPE_WAIT_CONSUMPTION);
                break;
            case R.id.tv_wait_payment:
                switchType(TYPE_WAIT_PAYMENT);
                break;
            case R.id.tv_service_completed:
                switchType(TYPE_HAS_COMPLETED);
                break;
            case R.id.tv_refund:
                switchType(TYPE_REFUND);
                break;
            case R.id.tv_history:
                switchType(TYPE_HISTORY);
                break;
        }
    }

    /**
     * 订单的类型切换
     */
    private void switchType(String type) {
        // Closes the type panel first, so picking a type from the panel also dismisses it.
        typeFlowLayout.setVisibility(View.GONE);
        currentType = type;
        if (TYPE_WAIT_CONSUMPTION.equalsIgnoreCase(type)) {
            // Only the waiting-for-service type offers the link to older services.
            oldServiceView.setVisibility(View.VISIBLE);
        } else {
            oldServiceView.setVisibility(View.GONE);
        }
        if (TYPE_WAIT_CONSUMPTION.equalsIgnoreCase(type) || TYPE_WAIT_PAYMENT.equalsIgnoreCase(type)) {
            order0Layout.setVisibility(View.VISIBLE);
            order1Layout.setVisibility(View.GONE);
            // Both dated types share the same date tabs. They load once and are then reused by
            // whichever of the two types is shown.
            loadDatesIfNeeded();
        } else {
            order0Layout.setVisibility(View.GONE);
            order1Layout.setVisibility(View.VISIBLE);
            // The other types reuse the single fragment and re-filter it by the new status. Only
            // the history type shows the date-range button.
            currentFragment.setStatusFilter(currentType);

            if (TYPE_HISTORY.equalsIgnoreCase(type)) {
                dateCheckView.setVisibility(View.VISIBLE);
            } else {
                dateCheckView.setVisibility(View.GONE);
            }
        }

        if (TYPE_WAIT_CONSUMPTION.equalsIgnoreCase(type)) {
            titleView.setText("待服务");
        } else if (TYPE_WAIT_PAYMENT.equalsIgnoreCase(type)) {
            titleView.setText("未支付");
        } else if (TYPE_HAS_COMPLETED.equalsIgnoreCase(type)) {
            titleView.setText("服务完成");
        } else if (TYPE_REFUND.equalsIgnoreCase(type)) {
            titleView.setText("退款单");
        } else if (TYPE_HISTORY.equalsIgnoreCase(type)) {
            titleView.setText("历史订单");
        }
    }

    /**
     * Lazily creates an empty list so callers can test size() without a null check. onSuccess
     * later replaces it with the server's list.
     */
    public List<ServiceDateListResultEntity.ServiceDateDetailEntity> getDateList() {
        if (dateList == null) {
            dateList = new ArrayList<ServiceDateListResultEntity.ServiceDateDetailEntity>();
        }
        return dateList;
    }

    /**
     * Falls back to waiting-for-service when no type has been set, and stores that default in
     * currentType.
     */
    public String getCurrentType() {
        if (TextUtils.isEmpty(currentType)) {
            currentType = TYPE_WAIT_CONSUMPTION;
        }
        return currentType;
    }

    private class OrderPagerAdapter extends FragmentPagerListAdapter {
        public OrderPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The tab title is the date entry's subject followed directly by its content, with no
            // separator.
            return position > getDateList().size() ? "" : (getDateList().get(position).getSubject() + getDateList().get(position).getContent());
        }
    }
}
