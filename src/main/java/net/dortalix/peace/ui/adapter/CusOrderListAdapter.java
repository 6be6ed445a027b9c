/*
 * Binds each order entry to a cus_order_list_item row through OrderViewHolder: a time header shows
 * only on entries with a positive size, followed by the user's avatar and nickname, the work name,
 * the status text from statusText and the creation time.
 */
package net.dortalix.peace.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peace.help.adapter.BaseAdapterInject;
import com.peace.help.adapter.ViewHolderInject;

import net.dortalix.peace.R;
import net.dortalix.peace.common.TypeCom;
import net.dortalix.peace.entity.result.OrderListResultEntity;
import net.dortalix.peace.ui.view.CircleImageView;
import net.dortalix.peace.utils.ErrorHandler;

import org.xutils.view.annotation.ViewInject;

/**
 * 订单列表：同一预约时间的订单排在一起，组里第一行带时间和单数
 */
public class CusOrderListAdapter extends BaseAdapterInject<OrderListResultEntity.OrderTimeListEntity> {

    public CusOrderListAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public int getConvertViewId(int position) {
        return R.layout.cus_order_list_item;
    }

    @Override
    public ViewHolderInject<OrderListResultEntity.OrderTimeListEntity> getNewHolder(int position) {
        return new OrderViewHolder();
    }

    /**
     * 订单状态的中文说明
     */
    static String statusText(String status) {
        // Entry i is the text for the order_status constant with ordinal i, so this array must
        // follow the enum's constant order entry for entry.
        String[] texts = {"待付款", "待服务", "服务完成", "已评价", "已完成", "申请退款", "仲裁中", "退款中", "已退款", "已取消"};
        // Matches each constant's toString case-insensitively; a null or unknown status falls
        // through to an empty string.
        for (TypeCom.order_status s : TypeCom.order_status.values()) {
            if (s.toString().equalsIgnoreCase(status)) {
                return texts[s.ordinal()];
            }
        }
        return "";
    }

    class OrderViewHolder extends ViewHolderInject<OrderListResultEntity.OrderTimeListEntity> {
        @ViewInject(R.id.ll_order_time)
        LinearLayout timeLayout;
        @ViewInject(R.id.tv_order_time)
        TextView timeView;
        @ViewInject(R.id.tv_order_size)
        TextView sizeView;
        @ViewInject(R.id.civ_user_icon)
        CircleImageView avatarView;
        @ViewInject(R.id.tv_nick_name)
        TextView nicknameView;
        @ViewInject(R.id.tv_work_name)
        TextView workNameView;
        @ViewInject(R.id.tv_order_status)
        TextView statusView;
        @ViewInject(R.id.tv_create_time)
        TextView createTimeView;

        @Override
        public void loadData(OrderListResultEntity.OrderTimeListEntity order, int position) {
            // Only the first row of a group has a size.
            if (order.getSize() > 0) {
                timeLayout.setVisibility(View.VISIBLE);
                timeView.setText(order.getTime());
                // For size 3 the header reads 共3单.
                sizeView.setText("共" + order.getSize() + "单");
            } else {
                // Hiding it explicitly keeps a reused row from still showing an earlier group's
                // header.
                timeLayout.setVisibility(View.GONE);
            }
            // Avatar and nickname are set only when user info is present.
            if (order.getUser_info() != null) {
                ErrorHandler.loadAvatar(avatarView, order.getUser_info().getAvatar(), order.getUser_info().getGender());
                nicknameView.setText(order.getUser_info().getNickname());
            }
            workNameView.setText(order.getWork_name());
            statusView.setText(statusText(order.getStatus()));
            createTimeView.setText("下单时间：" + order.getCreate_time());
        }
    }
}
