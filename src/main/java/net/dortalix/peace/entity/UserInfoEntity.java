/*
 * Holds a user's profile: id, nickname, avatar, gender, birthday, age, phone, daren and artisan
 * flags, artisan title and chosen tags. Nickname, avatar, gender and birthday have setters, so a
 * held copy can be updated after an edit. Age has none and is never recomputed here.
 */
package net.dortalix.peace.entity;

import java.io.Serializable;
import java.util.List;

public class UserInfoEntity implements Serializable {
    /**
     * An int, unlike the long user_id of ArtisanInfoEntity.
     */
    private int user_id;
    private String nickname;
    private String avatar;
    /**
     * "M" or "F".
     */
    private String gender;
    /**
     * yyyy-MM-dd.
     */
    private String birthday;
    /**
     * Stored apart from birthday. If setBirthday moves 1990-01-01 to 2000-01-01, getAge still
     * returns the old value.
     */
    private int age;
    private String phone;
    private String is_daren;
    private String is_artisan;
    private String artisan_title;
    /**
     * The labels of the tags the user chose.
     */
    private List<String> tags;

    public int getUser_id() {
        return user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getAge() {
        return age;
    }

    public String getPhone() {
        return phone;
    }

    public String getIs_daren() {
        return is_daren;
    }

    public String getIs_artisan() {
        return is_artisan;
    }

    public String getArtisan_title() {
        return artisan_title;
    }

    /**
     * Returns the held list itself, so changes to it change this object.
     */
    public List<String> getTags() {
        return tags;
    }
}
