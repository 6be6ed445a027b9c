/*
 * Models the reply that carries one order's comment. It adds a single data object to the inherited
 * reply fields, holding the order id, the user, the work name, the appointment time, a score, the
 * text each side wrote and a list of photo entries.
 */
package net.dortalix.peace.entity.result;

import java.io.Serializable;
import java.util.List;

import net.dortalix.peace.entity.BaseReplyEntity;
import net.dortalix.peace.entity.PhotoURLEntity;
import net.dortalix.peace.entity.UserInfoEntity;

/**
 * 获取订单评价回复
 */

public class GetOrderCommentResultEntity extends BaseReplyEntity {
    /**
     * Null until set, so callers must check getData() before reading the nested fields.
     */
    private GetOrderCommentDataEntity data;

    public GetOrderCommentDataEntity getData() {
        return data;
    }

    public void setData(GetOrderCommentDataEntity data) {
        this.data = data;
    }

    /**
     * A non-static inner class, so building one in code needs an enclosing reply, as reply.new
     * GetOrderCommentDataEntity().
     */
    public class GetOrderCommentDataEntity implements Serializable {
        /**
         * Held as a long here, while the detail, list, refund and status replies hold the same key
         * as an int.
         */
        private long appoint_order_id;
        private UserInfoEntity user_info;
        private String work_name;
        private String appoint_time;
        /**
         * A float, so scores such as 4.5 keep their fraction; an absent value reads as 0.
         */
        private float comment_score;
        private String user_comment_info;
        private String artisan_comment_info;
        /**
         * May be null; the getter returns it as stored, with no empty-list fallback.
         */
        private List<PhotoURLEntity> comment_photos;

        public long getAppoint_order_id() {
            return appoint_order_id;
        }

        public void setAppoint_order_id(long appoint_order_id) {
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

        public String getAppoint_time() {
            return appoint_time;
        }

        public void setAppoint_time(String appoint_time) {
            this.appoint_time = appoint_time;
        }

        public float getComment_score() {
            return comment_score;
        }

        public void setComment_score(float comment_score) {
            this.comment_score = comment_score;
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

        public List<PhotoURLEntity> getComment_photos() {
            return comment_photos;
        }

        public void setComment_photos(List<PhotoURLEntity> comment_photos) {
            this.comment_photos = comment_photos;
        }
    }
}
