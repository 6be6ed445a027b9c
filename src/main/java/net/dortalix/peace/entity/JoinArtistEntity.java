/*
 * Builds an artisan application or profile update from personal fields, an industry number, a
 * referral phone, a claim flag and the store connection. Every field is set through setters, and
 * only the store part can be read back. getStore_connect_info returns the held instance, so
 * filling that object in place changes this request.
 */
package net.dortalix.peace.entity;

import java.io.Serializable;

/**
 * An artisan application or update; sent as the request data.
 */
public class JoinArtistEntity implements Serializable {
    private String nickname;
    private String profile;
    private String title;
    private String speciality;
    private String phone;
    private String career_time;
    private String recommend_phone;
    /**
     * An int, so it is 0 when never set.
     */
    private int industry;
    /**
     * "Y" when the user claims an artisan already listed at the store.
     */
    private String is_apply_claim;
    /**
     * Null until setStore_connect_info is called, so a caller reading it first must check for
     * null.
     */
    private JoinArtistExtraStoreEntity store_connect_info;

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSpeciality(String speciality) {
        this.speciality = speciality;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setCareer_time(String career_time) {
        this.career_time = career_time;
    }

    public void setRecommend_phone(String recommend_phone) {
        this.recommend_phone = recommend_phone;
    }

    public void setIndustry(int industry) {
        this.industry = industry;
    }

    public void setIs_apply_claim(String is_apply_claim) {
        this.is_apply_claim = is_apply_claim;
    }

    /**
     * Returns the same object that was set, not a copy.
     */
    public JoinArtistExtraStoreEntity getStore_connect_info() {
        return store_connect_info;
    }

    public void setStore_connect_info(JoinArtistExtraStoreEntity store_connect_info) {
        this.store_connect_info = store_connect_info;
    }
}
