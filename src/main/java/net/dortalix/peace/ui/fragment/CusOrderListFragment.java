/*
 * Shows a paged list of a customer's orders for one status filter, optionally narrowed by a
 * name/value filter pair. loadPage asks OrderBusiness for a page and flattens each order's time
 * entries into rows, with the first row of each order carrying the order time and the row count.
 * Tapping a row opens the order detail and remembers its index; when the fragment starts again,
 * onStart re-fetches that order's status and then updates, removes or keeps the row depending on
 * the filter. When the fragment becomes visible, the filter follows the host
 * CustomerOrderListActivity's current type, and setStatusFilter or reloadWithFilter reset the list
 * and reload it.
 */
package net.dortalix.peace.ui.fragment;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

import net.dortalix.peace.R;
import net.dortalix.peace.callback.ResponseCallback;
import net.dortalix.peace.base.BaseSaveFragment;
import net.dortalix.peace.base.StateException;
import net.dortalix.peace.business.OrderBusiness;
import net.dortalix.peace.common.CommonConstants;
import net.dortalix.peace.common.TypeCom;
import net.dortalix.peace.entity.BaseReplyPageEntity;
import net.dortalix.peace.entity.result.OrderListResultEntity;
import net.dortalix.peace.entity.result.OrderStatusResultEntity;
import net.dortalix.peace.ui.activity.CustomerOrderListActivity;
import net.dortalix.peace.ui.activity.OrderDetailActivity;
import net.dortalix.peace.ui.adapter.CusOrderListAdapter;
import net.dortalix.peace.ui.view.XListView;
import net.dortalix.peace.ui.view.XListViewRemark;
import net.dortalix.peace.utils.ErrorUtils;

import org.xutils.view.annotation.ViewInject;

public class CusOrderListFragment extends BaseSaveFragment {

    @ViewInject(R.id.xlv_order)
    private XListViewRemark orderListView;

    /**
     * Paging info from the latest successful response; it stays null until the first one, which
     * makes load-more start at page 1.
     */
    private BaseReplyPageEntity.Page page;

    String statusFilter;
    String filterName;
    String filterValue;

    CusOrderListAdapter orderAdapter;
    List<OrderListResultEntity.OrderTimeListEntity> orderItems;
    OrderBusiness orderService;
    FragmentActivity hostActivity;

    private String TAG = CusOrderListFragment.class.getSimpleName();
    /**
     * Adapter index of the row last opened, or -1 when no status re-check is pending.
     */
    int selectedPosition = -1;

    /**
     * Sets the filters and returns this for chaining. Call it before initViews, since the list
     * listener's key is built from filterName there.
     */
    public CusOrderListFragment withFilter(String status, String name, String value) {
        this.statusFilter = status;
        this.filterName = name;
        this.filterValue = value;
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.cus_order_list_fragment;
    }

    @Override
    public void initViews() {
        super.initViews();

        // Copies the base class's activity reference, which is then used for the adapter, for
        // starting screens and for error handling.
        hostActivity = activity;
        orderAdapter = new CusOrderListAdapter(hostActivity);
        orderListView.setAdapter(orderAdapter);
        // Load-more stays off until a response reports a next page.
        orderListView.setPullLoadEnable(false);
        orderListView.setXListViewListener(new XListView.XListViewListener() {

            @Override
            public void onRefresh() {
                loadPage(1);
            }

            @Override
            public void onLoadMore() {
                // A next page of zero or less means there is nothing more to load, so no request
                // is made.
                int page_index = 1;
                if (page != null)
                    page_index = page.getNextPage();
                if (page_index > 0)
                    loadPage(page_index);
            }
        }, TAG + filterName);

        orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click id, not the position, is used as the adapter index. Every status
                // branch opens the detail screen with the order id, and the index is kept so
                // onStart can re-check this row after the user returns.
                OrderListResultEntity.OrderTimeListEntity o = orderAdapter.getItem((int) id);
                if (o != null) {
                    if (TypeCom.order_status.has_user_evaluation.toString().equalsIgnoreCase(o.getStatus())) {
                        hostActivity.startActivity(new Intent(hostActivity, OrderDetailActivity.class)
                                .putExtra(CommonConstants.Extras.ORDER_ID,
                                        String.valueOf(o.getAppoint_order_id())));
                    } else if (TypeCom.order_status.apply_refund.toString().equalsIgnoreCase(o.getStatus())) {
                        hostActivity.startActivity(new Intent(hostActivity, OrderDetailActivity.class)
                                .putExtra(CommonConstants.Extras.ORDER_ID,
                                        String.valueOf(o.getAppoint_order_id())));
                    } else {
                        hostActivity.startActivity(new Intent(hostActivity, OrderDetailActivity.class)
                                .putExtra(CommonConstants.Extras.ORDER_ID,
                                        String.valueOf(o.getAppoint_order_id())));
                    }
                    selectedPosition = (int) id;
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs only after a row was opened; that single order's current status decides what
        // happens to its row.
        if (orderAdapter != null && selectedPosition >= 0) {
            OrderListResultEntity.OrderTimeListEntity o = orderAdapter.getItem(selectedPosition);
            if (o != null) {
                List<Integer> order_ids = new ArrayList<Integer>();
                order_ids.add(o.getAppoint_order_id());
                getOrderService().getOrderStatus(order_ids, new ResponseCallback<OrderStatusResultEntity>() {

                    @Override
                    public void onSuccess(OrderStatusResultEntity t) {
                        // This is cleared only on success, so a failed status query is retried on
                        // the next start.
                        selectedPosition = -1;
                        // The row is left as is when the filter or the new status is wait_payment,
                        // or when a wait_consumption filter still sees wait_consumption.
                        // Otherwise, has_completed and refund filters keep the row with its new
                        // status only if the status belongs to their group, history always keeps
                        // and updates the row, and any other filter drops it. Example: with filter
                        // wait_consumption and a status that is now has_completed, the row is
                        // removed.
                        OrderStatusResultEntity.OrderStatusDataEntity status_detail = t.getData().getStatus_list()
                                .get(0);
                        // 待消费订单仍待消费、待付款筛选或待付款状态时保持不变
                        if ((!("wait_consumption".equalsIgnoreCase(statusFilter) || "wait_consumption_history"
                                .equalsIgnoreCase(statusFilter))
                                || !"wait_consumption".equalsIgnoreCase(status_detail.getStatus()))
                                && !"wait_payment".equalsIgnoreCase(statusFilter)
                                && !"wait_payment".equalsIgnoreCase(status_detail.getStatus())) {
                            if ("has_completed".equalsIgnoreCase(statusFilter)) {

                                if (!TypeCom.order_status.service_completed.toString()
                                        .equalsIgnoreCase(status_detail.getStatus())
                                        && !TypeCom.order_status.has_user_evaluation.toString()
                                        .equalsIgnoreCase(status_detail.getStatus())
                                        && !TypeCom.order_status.has_completed.toString()
                                        .equalsIgnoreCase(status_detail.getStatus())) {
                                    // Removal is by object rather than by index.
                                    orderAdapter.getDataList().remove(o);
                                } else {
                                    o.setStatus(status_detail.getStatus());
                                }
                            } else if ("refund".equalsIgnoreCase(statusFilter)) {
                                if (!TypeCom.order_status.apply_refund.toString()
                                        .equalsIgnoreCase(status_detail.getStatus())
                                        && !TypeCom.order_status.in_arbitration.toString()
                                        .equalsIgnoreCase(status_detail.getStatus())
                                        && !TypeCom.order_status.in_refund.toString()
                                        .equalsIgnoreCase(status_detail.getStatus())
                                        && !TypeCom.order_status.has_refund.toString().equalsIgnoreCase(status_detail.getStatus())) {
                                    orderAdapter.getDataList().remove(o);
                                } else {
                                    o.setStatus(status_detail.getStatus());
                                }
                            } else if ("history".equalsIgnoreCase(statusFilter)) {
                                o.setStatus(status_detail.getStatus());
                            } else {
                                orderAdapter.getDataList().remove(o);
                            }
                        }
                        // The list is redrawn in every success case, including when the row was
                        // left unchanged.
                        orderAdapter.notifyDataSetChanged();
                    }

                    // A failure leaves both the row and selectedPosition as they were.
                    @Override
                    public void onFailure(StateException exp) {

                    }
                });
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can run before the views exist, hence the null checks on the adapter and the list
        // view. If the host's current type differs from the filter, the filter switches and stale
        // rows are cleared; an empty list then starts a refresh.
        if (isVisibleToUser && (hostActivity instanceof CustomerOrderListActivity)) {
            String s = ((CustomerOrderListActivity) hostActivity).getCurrentType();
            if (!s.equalsIgnoreCase(statusFilter)) {
                statusFilter = s;
                this.getOrderItems().clear();
                if (orderAdapter != null)
                    orderAdapter.notifyDataSetChanged();
            }

            if (this.getOrderItems().size() < 1 && orderListView != null)
                orderListView.startRefresh();
        }
    }

    /**
     * Clears the rows and reloads from page 1, using the list view's refresh when the views exist
     * and calling loadPage directly otherwise.
     */
    public void setStatusFilter(String statusFilter) {
        this.statusFilter = statusFilter;
        this.getOrderItems().clear();
        if (orderAdapter != null)
            orderAdapter.notifyDataSetChanged();
        if (orderListView != null)
            orderListView.startRefresh();
        else
            loadPage(1);
    }

    /**
     * Updates the name/value filter before setStatusFilter so that the reload uses it.
     */
    public void reloadWithFilter(String statusFilter, String filterName, String filterValue) {
        this.filterName = filterName;
        this.filterValue = filterValue;
        setStatusFilter(statusFilter);
    }

    private void loadPage(int page_index) {
        // With no status filter there is nothing to request; both early returns stop the refresh
        // and load-more indicators.
        if (TextUtils.isEmpty(statusFilter)) {
            if (orderListView != null) {
                orderListView.stopRefresh();
                orderListView.stopLoadMore();
            }
            return;
        }
        // wait_consumption, wait_payment and history need both a filter name and a value; without
        // them no request is sent.
        if ((TextUtils.isEmpty(filterName) || TextUtils.isEmpty(filterValue))
                && ("wait_consumption".equalsIgnoreCase(statusFilter) || "wait_payment".equalsIgnoreCase(statusFilter) || "history"
                .equalsIgnoreCase(statusFilter))) {
            if (orderListView != null) {
                orderListView.stopRefresh();
                orderListView.stopLoadMore();
            }
            return;
        }
        getOrderService().getOrderList(statusFilter, filterName, filterValue, page_index, new ResponseCallback<OrderListResultEntity>() {

            @Override
            public void onSuccess(OrderListResultEntity t) {
                List<OrderListResultEntity.OrderListDetailEntity> orders = t.getData().getOrder_list();
                // A current page of 1 or less means a fresh load, so the old rows are cleared;
                // later pages are appended.
                page = t.getPage();
                if (page.getCurrPage() <= 1) {
                    getOrderItems().clear();
                }
                // Each order becomes one row per time entry. Example: an order with time T and
                // three time entries adds three rows, and the first of them is given time T and
                // size 3.
                for (int i = 0; i < orders.size(); i++) {
                    orders.get(i).getTime_list().get(0).setTime(orders.get(i).getTime());
                    orders.get(i).getTime_list().get(0).setSize(orders.get(i).getTime_list().size());
                    getOrderItems().addAll(orders.get(i).getTime_list());
                }
                orderAdapter.setDataList(getOrderItems());
                if (orderListView != null) {
                    orderListView.stopRefresh();
                    if (t.getPage().getNextPage() < 0) {
                        orderListView.setPullLoadEnable(false);
                    } else {
                        orderListView.setPullLoadEnable(true);
                    }

                    if (orderAdapter.getCount() < 1) {
                        orderListView.setNoDataVisible(false);
                    }
                }
            }

            @Override
            public void onFailure(StateException exp) {
                ErrorUtils.handleError(hostActivity, exp);
                if (orderListView != null) {
                    orderListView.stopRefresh();
                    orderListView.stopLoadMore();
                    // The error text includes the StateException's code.
                    orderListView.setNetError(false, "网络异常，请检查哦~(" + exp.getExceptionCode() + ")");
                }
            }
        });

    }

    /**
     * Created on first use and reused for both list and status requests.
     */
    public OrderBusiness getOrderService() {
        if (orderService == null) {
            orderService = new OrderBusiness();
        }
        return orderService;
    }

    /**
     * Created on first use, so filter changes can clear it even before initViews runs; the same
     * list is passed to the adapter on each successful load.
     */
    public List<OrderListResultEntity.OrderTimeListEntity> getOrderItems() {
        if (orderItems == null) {
            orderItems = new ArrayList<OrderListResultEntity.OrderTimeListEntity>();
        }
        return orderItems;
    }

}
