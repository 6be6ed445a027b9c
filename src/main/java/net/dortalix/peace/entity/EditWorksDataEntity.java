/*
 * Gathers the editable data of one work: an id, text, an int category, photos, two lists of
 * integer tag ids, a work_type string and a nested WorksExtraInfoEntity. It is Serializable, and
 * because WorksExtraInfoEntity and PhotoInfoEntity are too, the whole object graph can be
 * serialized as long as the list implementations can. Accessors only store and return references.
 */
package net.dortalix.peace.entity;

import java.io.Serializable;
import java.util.List;

public class EditWorksDataEntity implements Serializable {
    private long work_id;
    private String subject;
    private String message;
    private int work_category;
    private List<PhotoInfoEntity> photos;
    /**
     * Tags are held as bare Integer ids split across fix_tags and no_fix_tags, and nothing here
     * keeps an id out of both lists or removes duplicates.
     */
    private List<Integer> fix_tags;
    private List<Integer> no_fix_tags;
    private String work_type;
    /**
     * Null until set, so callers must check it before reading its store or artisan fields.
     */
    private WorksExtraInfoEntity work_connect_info;


    public long getWork_id() {
        return work_id;
    }

    public void setWork_id(long work_id) {
        this.work_id = work_id;
    }

    public WorksExtraInfoEntity getWork_connect_info() {
        return work_connect_info;
    }

    public void setWork_connect_info(WorksExtraInfoEntity work_connect_info) {
        this.work_connect_info = work_connect_info;
    }

    public String getWork_type() {
        return work_type;
    }

    public void setWork_type(String work_type) {
        this.work_type = work_type;
    }

    public int getWork_category() {
        return work_category;
    }

    public void setWork_category(int work_category) {
        this.work_category = work_category;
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

    public List<Integer> getFix_tags() {
        return fix_tags;
    }

    public void setFix_tags(List<Integer> fix_tags) {
        this.fix_tags = fix_tags;
    }

    public List<Integer> getNo_fix_tags() {
        return no_fix_tags;
    }

    public void setNo_fix_tags(List<Integer> no_fix_tags) {
        this.no_fix_tags = no_fix_tags;
    }
}
