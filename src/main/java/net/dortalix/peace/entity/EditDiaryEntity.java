/*
 * Groups the editable parts of one diary entry as a Serializable value with plain accessors: a
 * long id, subject and message text, a photo list and an is_open string.
 */
package net.dortalix.peace.entity;

import java.io.Serializable;
import java.util.List;

public class EditDiaryEntity implements Serializable {
    private long diary_id;
    private String subject;
    private String message;
    /**
     * The list reference is stored and returned as given, so changes made through it after setting
     * are visible here.
     */
    private List<PhotoInfoEntity> photos;
    /**
     * Stored as a string rather than a boolean, and null until set.
     */
    private String is_open;

    public long getDiary_id() {
        return diary_id;
    }

    public void setDiary_id(long diary_id) {
        this.diary_id = diary_id;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<PhotoInfoEntity> getPhotos() {
        return photos;
    }

    public void setPhotos(List<PhotoInfoEntity> photos) {
        this.photos = photos;
    }

    public String getIs_open() {
        return is_open;
    }

    public void setIs_open(String is_open) {
        this.is_open = is_open;
    }
}
