/*
 * Models an order list reply in three nested levels. The data object holds a list of groups, and
 * each group pairs a time string with a list of entries. Each entry carries one order's id, work
 * name, status, time, size, user and creation time. It extends BaseReplyPageEntity rather than
 * BaseReplyEntity like the other replies.
 */
package net.dortalix.peace.entity.result;

import java.util.List;

import net.dortalix.peace.entity.BaseReplyPageEntity;
import net.dortalix.peace.entity.UserInfoEntity;

/**
 * 预约回复
 */

public class OrderListResultEntity extends BaseReplyPageEntity {
    private OrderListDataEntity data;

    public OrderListDataEntity getData() {
        return data;
    }

    public void setData(OrderListDataEntity data) {
        this.data = data;
    }

    /**
     * Non-static inner classes, as are the two below, so creating any of them in code needs an
     * enclosing reply, as reply.new OrderListDataEntity().
     */
    public class OrderListDataEntity {
        /**
         * May be null when unset; the getter returns the list as stored, with no empty-list
         * fallback.
         */
        private List<OrderListDetailEntity> order_list;

        public List<OrderListDetailEntity> getOrder_list() {
            return order_list;
        }

        public void setOrder_list(List<OrderListDetailEntity> order_list) {
            this.order_list = order_list;
        }

    }

    public class OrderListDetailEntity {
        /**
         * The group's own time is separate from the time field on each entry below; both are plain
         * strings.
         */
        private String time;
        private List<OrderTimeListEntity> time_list;

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public List<OrderTimeListEntity> getTime_list() {
            return time_list;
        }

        public void setTime_list(List<OrderTimeListEntity> time_list) {
            this.time_list = time_list;
        }
    }

    public class OrderTimeListEntity {
        /**
         * An int, the same type as in the detail, refund and status replies.
         */
        private int appoint_order_id;
        private String work_name;
        private String status;
        private String time;
        /**
         * Left as given, with no bounds; an absent value reads as 0.
         */
        private int size;
        private UserInfoEntity user_info;
        private String create_time;//下单时间

        public UserInfoEntity getUser_info() {
            return user_info;
        }

        public void setUser_info(UserInfoEntity user_info) {
            this.user_info = user_info;
        }

        public int getAppoint_order_id() {
            return appoint_order_id;
        }

        public void setAppoint_order_id(int appoint_order_id) {
            this.appoint_order_id = appoint_order_id;
        }

        public String getWork_name() {
            return work_name;
        }

        public void setWork_name(String work_name) {
            this.work_name = work_name;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }
    }
}
