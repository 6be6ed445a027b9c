/*
 * Describes one recommended item, with its title, photo, category, content and more URLs, an
 * author and counters. Only type, the thumbs-up flag and count, and the review count have setters.
 * Those values can therefore be changed in place on an item already received, while the rest stay
 * as delivered.
 */
package net.dortalix.peace.entity;

/**
 * One entry of the home page recommendations.
 */
public class RecommendInfoEntity {
    private int id;
    /**
     * "info", "works" or "users".
     */
    private String type;
    private String title;
    private String photo;
    private int category_id;
    private String category_name;
    private String content_url;
    private String more_url;
    private UserInfoEntity user_info;
    /**
     * Kept as a String flag rather than a boolean.
     */
    private String is_thumbs_up;
    /**
     * Nothing links this count to is_thumbs_up, so changing one without the other leaves them out
     * of step.
     */
    private int thumbs_up;
    private int review_count;

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public String getPhoto() {
        return photo;
    }

    public int getCategory_id() {
        return category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public String getContent_url() {
        return content_url;
    }

    public String getMore_url() {
        return more_url;
    }

    public UserInfoEntity getUser_info() {
        return user_info;
    }

    public String getIs_thumbs_up() {
        return is_thumbs_up;
    }

    public void setIs_thumbs_up(String is_thumbs_up) {
        this.is_thumbs_up = is_thumbs_up;
    }

    public int getThumbs_up() {
        return thumbs_up;
    }

    public void setThumbs_up(int thumbs_up) {
        this.thumbs_up = thumbs_up;
    }

    public int getReview_count() {
        return review_count;
    }

    /**
     * Overwrites the count. A caller adding one review reads getReview_count() first, e.g. 4
     * becomes setReview_count(5).
     */
    public void setReview_count(int review_count) {
        this.review_count = review_count;
    }
}
