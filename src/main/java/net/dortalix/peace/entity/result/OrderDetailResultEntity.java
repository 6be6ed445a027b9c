/*
 * Models the reply for one order's details. It adds a data object to the inherited reply fields
 * that gathers the order's id, number, status and times, the user and the artisan, notes, both
 * sides' comments, refund and refuse reasons and a contact phone. Every value is stored exactly as
 * set, with no parsing of the time or status strings.
 */
package net.dortalix.peace.entity.result;

import java.util.List;

import net.dortalix.peace.entity.BaseReplyEntity;
import net.dortalix.peace.entity.UserInfoEntity;

/**
 * 订单详情回复
 */

public class OrderDetailResultEntity extends BaseReplyEntity {
    /**
     * Null until set, so callers must check getData() before reading any detail.
     */
    private OrderDataEntity data;

    public OrderDataEntity getData() {
        return data;
    }

    public void setData(OrderDataEntity data) {
        this.data = data;
    }

    /**
     * A non-static inner class, so an instance needs an enclosing reply, as reply.new
     * OrderDataEntity(). Unlike the comment data entity, it is not Serializable.
     */
    public class OrderDataEntity {
        /**
         * An int here, while the comment reply keeps the same key as a long.
         */
        private int appoint_order_id;
        private UserInfoEntity user_info;
        private String work_name;
        private String status;
        private String appoint_time;
        private String create_time;
        /**
         * Kept as a String, separate from the numeric appoint_order_id.
         */
        private String order_number;
        /**
         * A list of note strings that may be null; no empty-list default is supplied.
         */
        private List<String> remark_list;
        private String user_comment_info;
        private String artisan_comment_info;
        private UserInfoEntity artisan_user_info;
        /**
         * refund_reason_msg and refuse_reason_msg differ by one word and each has its own getter
         * and setter, so mixing them up reads the wrong key.
         */
        private String refund_reason_msg;
        private String refuse_reason_msg;
        private String contact_phone;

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

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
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

        public String getUser_comment_info() {
            return user_comment_info;
        }

        public void setUser_comment_info(String user_comment_info) {
            this.user_comment_info = user_comment_info;
        }

        public String getArtisan_comment_info() {
            return artisan_comment_info;
        }

        public void setArtisan_comment_info(String artisan_comment_info) {
            this.artisan_comment_info = artisan_comment_info;
        }

        public UserInfoEntity getArtisan_user_info() {
            return artisan_user_info;
        }

        public void setArtisan_user_info(UserInfoEntity artisan_user_info) {
            this.artisan_user_info = artisan_user_info;
        }

        public String getRefund_reason_msg() {
            return refund_reason_msg;
        }

        public void setRefund_reason_msg(String refund_reason_msg) {
            this.refund_reason_msg = refund_reason_msg;
        }

        public String getRefuse_reason_msg() {
            return refuse_reason_msg;
        }

        public void setRefuse_reason_msg(String refuse_reason_msg) {
            this.refuse_reason_msg = refuse_reason_msg;
        }

        public String getContact_phone() {
            return contact_phone;
        }

        public void setContact_phone(String contact_phone) {
            this.contact_phone = contact_phone;
        }

        /**
         * These accessors sit after the others though the field is declared after create_time; the
         * order of accessors does not affect the fields.
         */
        public String getOrder_number() {
            return order_number;
        }

        public void setOrder_number(String order_number) {
            this.order_number = order_number;
        }
    }
}
