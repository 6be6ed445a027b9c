package net.dortalix.peace.entity;

public class FansEntity {
    private int user_id;
    private String nickname;
    private String avatar;
    private String gender;
    /**
     * "each-other", "one-way" or one of them with "_no" when the viewer does not follow back.
     */
    private String follow_type;

    public int getUser_id() {
        return user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getGender() {
        return gender;
    }

    public String getFollow_type() {
        return follow_type;
    }

    public void setFollow_type(String follow_type) {
        this.follow_type = follow_type;
    }
}
