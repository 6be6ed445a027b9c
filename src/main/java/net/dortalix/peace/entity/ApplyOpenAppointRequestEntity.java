/*
 * Carries three string contact values as a Serializable bean; the accessors copy values in and out
 * with no checks, so unset fields stay null.
 */
package net.dortalix.peace.entity;

import java.io.Serializable;

/**
 * 预约申请参数
 */

public class ApplyOpenAppointRequestEntity implements Serializable {
    private String contact_phone;
    private String fixed_tel;
    private String contact_qq;

    public String getContact_phone() {
        return contact_phone;
    }

    public void setContact_phone(String contact_phone) {
        this.contact_phone = contact_phone;
    }

    public String getFixed_tel() {
        return fixed_tel;
    }

    public void setFixed_tel(String fixed_tel) {
        this.fixed_tel = fixed_tel;
    }

    public String getContact_qq() {
        return contact_qq;
    }

    public void setContact_qq(String contact_qq) {
        this.contact_qq = contact_qq;
    }
}
