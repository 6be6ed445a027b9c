/*
 * Groups three enums whose constant names are sent or looked up as text. name() gives the exact
 * spelling, so mixed and lower case must stay as written.
 */
package net.dortalix.peace.common;

/**
 * 类型定义。枚举常量名就是服务器使用的键，不要改名。
 */
public class TypeCom {

    /**
     * 上传图片的用途（决定 OSS 目录）
     */
    public enum Signal {
        /**
         * Declaration order fixes ordinal(), but names, not order, carry meaning.
         */
        photo, service, demand, idcard, avatar, comment
    }

    /**
     * 配置中的 H5 地址键
     */
    public enum UrlType {
        USER_AGREEMENT, ABOUT_DORTALIX, STARLIST_URL, TAGS_WORKS_URL,
        ARTISAN_HAIR_URL, ARTISAN_NAIL_URL, ARTISAN_BEAUTY_URL,
        CHANNEL_HAIR_RANK_URL, CHANNEL_NAIL_RANK_URL, CHANNEL_BEAUTY_RANK_URL,
        /**
         * These two lower-case keys sit among upper-case ones and are matched as spelled.
         */
        busy_time, empty_time
    }

    /**
     * 订单状态
     */
    public enum order_status {
        wait_payment, wait_consumption, service_completed, has_user_evaluation, has_completed,
        apply_refund, in_arbitration, in_refund, has_refund, has_canceled
    }
}
