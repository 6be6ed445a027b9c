/*
 * Models the reply for one order in the refund flow. It adds a data object to the inherited reply
 * fields, holding the order id, user, work name, state, appointment and creation times, a list of
 * notes and the refund reason.
 */
package net.dortalix.peace.entity.result;

import java.util.List;

import net.dortalix.peace.entity.BaseReplyEntity;
import net.dortalix.peace.entity.UserInfoEntity;

/**
 * 退订单回复
 */

public class OrderRefundDetailResultEntity extends BaseReplyEntity {
    /**
     * Null until set, so check getData() before use.
     */
    private OrderRefundDataEntity data;

    public OrderRefundDataEntity getData() {
        return data;
    }

    public void setData(OrderRefundDataEntity data) {
        this.data = data;
    }

    /**
     * A non-static inner class, so creating one in code needs an enclosing reply, as reply.new
     * OrderRefundDataEntity().
     */
    public class OrderRefundDataEntity {
        private int appoint_order_id;
        private UserInfoEntity user_info;
        private String work_name;
        /**
         * The key is state, not status as in the detail and list replies, so the two are not read
         * through the same accessor name.
         */
        private String state;
        private String appoint_time;
        private String create_time;
        /**
         * May be null; no empty-list default is supplied.
         */
        private List<String> remark_list;
        /**
         * Only the refund reason is carried here; there is no refuse reason field as in the detail
         * reply.
         */
        private String refund_reason_msg;


        public int getAppoint_order_id() {
            return appoint_order_id;
        }

        public void setAppoint_order_id(int appoint_order_id) {
            this.appoint_order_id = appoint_order_id;
        }

        public UserInfoEntity getUser_info() {
            return user_info;
        }

        public void setUser_info(UserInfoEntity user_info) {
            this.user_info = user_info;
        }

        public String getWork_name() {
            return work_name;
        }

        public void setWork_name(String work_name) {
            this.work_name = work_name;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getAppoint_time() {
            return appoint_time;
        }

        public void setAppoint_time(String appoint_time) {
            this.appoint_time = appoint_time;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public List<String> getRemark_list() {
            return remark_list;
        }

        public void setRemark_list(List<String> remark_list) {
            this.remark_list = remark_list;
        }

        public String getRefund_reason_msg() {
            return refund_reason_msg;
        }

        public void setRefund_reason_msg(String refund_reason_msg) {
            this.refund_reason_msg = refund_reason_msg;
        }
    }
}
