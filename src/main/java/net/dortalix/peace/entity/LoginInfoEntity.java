/*
 * Holds account login state as eight strings: a phone value, a password-existence flag, several
 * binding flags and a login type. Every field is a String, including the yes/no style flags, so
 * callers compare text and must handle null for any field never set. Unlike most of its sibling
 * entities, it is not Serializable.
 */
package net.dortalix.peace.entity;

public class LoginInfoEntity {
    private String phone;
    private String is_pwd_exist;
    private String is_bind_qq;
    private String is_bind_weixin;
    private String is_bind_weibo;
    /**
     * A separate flag from the qq, weixin and weibo ones, and no code here derives it from them or
     * keeps them consistent.
     */
    private String is_bind_third_party;
    private String is_bind_phone;
    private String login_type;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getIs_pwd_exist() {
        return is_pwd_exist;
    }

    public void setIs_pwd_exist(String is_pwd_exist) {
        this.is_pwd_exist = is_pwd_exist;
    }

    public String getIs_bind_qq() {
        return is_bind_qq;
    }

    public void setIs_bind_qq(String is_bind_qq) {
        this.is_bind_qq = is_bind_qq;
    }

    public String getIs_bind_weixin() {
        return is_bind_weixin;
    }

    public void setIs_bind_weixin(String is_bind_weixin) {
        this.is_bind_weixin = is_bind_weixin;
    }

    public String getIs_bind_weibo() {
        return is_bind_weibo;
    }

    public void setIs_bind_weibo(String is_bind_weibo) {
        this.is_bind_weibo = is_bind_weibo;
    }

    public String getIs_bind_third_party() {
        return is_bind_third_party;
    }

    public void setIs_bind_third_party(String is_bind_third_party) {
        this.is_bind_third_party = is_bind_third_party;
    }

    public String getIs_bind_phone() {
        return is_bind_phone;
    }

    public void setIs_bind_phone(String is_bind_phone) {
        this.is_bind_phone = is_bind_phone;
    }

    public String getLogin_type() {
        return login_type;
    }

    public void setLogin_type(String login_type) {
        this.login_type = login_type;
    }
}
