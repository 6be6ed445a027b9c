/*
 * Shows waiting-for-service orders from a fixed start date up to the END_DATE extra.
 * CustomerOrderListActivity sets that extra to the day before its first service date. A single
 * CusOrderListFragment is added and given the waiting-consumption history filter straight away.
 * The only control is the back button.
 */
package net.dortalix.peace.ui.activity;

import android.support.v4.app.FragmentTransaction;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.dortalix.peace.R;
import net.dortalix.peace.base.BaseFragmentActivity;
import net.dortalix.peace.common.CommonConstants;
import net.dortalix.peace.entity.result.ServiceDateListResultEntity;
import net.dortalix.peace.ui.fragment.CusOrderListFragment;

import org.xutils.view.annotation.Event;

public class CustomerOrderOldServiceActivity extends BaseFragmentActivity {

    private CusOrderListFragment currentFragment;
    private List<CusOrderListFragment> fragments;
    private List<ServiceDateListResultEntity.ServiceDateDetailEntity> dateList;

    @Override
    protected Object getContentLayout() {
        return R.layout.customer_order_old_service_activity;
    }

    @Override
    public void initData() {
        super.initData();
        // A missing END_DATE extra leaves the end of the range null, and that null is passed on to
        // the fragment unchanged.
        String yestoday = getIntent().getStringExtra(CommonConstants.Extras.END_DATE);
        fragments = new ArrayList<CusOrderListFragment>();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        currentFragment = new CusOrderListFragment();
        transaction.add(R.id.orderChildFragment, currentFragment);
        transaction.commit();
        // The range starts at a hard-coded literal date and ends at the received end date, both in
        // yyyy-MM-dd form.
        currentFragment.reloadWithFilter(CustomerOrderListActivity.TYPE_WAIT_CONSUMPTION_HISTORY, "2016-01-01", yestoday);
    }

    @Event({R.id.iv_back})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
