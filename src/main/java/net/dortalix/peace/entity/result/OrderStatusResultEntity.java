/*
 * Models a reply listing order statuses: the data object holds a list in which each entry pairs an
 * int order id with a status string.
 */
package net.dortalix.peace.entity.result;

import java.util.List;

import net.dortalix.peace.entity.BaseReplyEntity;

/**
 * 订单状态回复，联网获取到的订单状态信息
 */

public class OrderStatusResultEntity extends BaseReplyEntity {

    private OrderStatusListDataEntity data;

    public OrderStatusListDataEntity getData() {
        return data;
    }

    public void setData(OrderStatusListDataEntity data) {
        this.data = data;
    }

    public class OrderStatusListDataEntity {
        private List<OrderStatusDataEntity> status_list;

        public List<OrderStatusDataEntity> getStatus_list() {
            return status_list;
        }

        public void setStatus_list(List<OrderStatusDataEntity> status_list) {
            this.status_list = status_list;
        }

    }

    /**
     * A non-static inner class like OrderStatusListDataEntity. Each entry keeps only the id and
     * status, so matching it to an order relies on appoint_order_id.
     */
    public class OrderStatusDataEntity {

        private int appoint_order_id;
        private String status;

        public int getAppoint_order_id() {
            return appoint_order_id;
        }

        public void setAppoint_order_id(int appoint_order_id) {
            this.appoint_order_id = appoint_order_id;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
