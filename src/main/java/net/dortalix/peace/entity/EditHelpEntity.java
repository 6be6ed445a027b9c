/*
 * Collects a question's id, category, subject, text and photos. It has only setters, so its values
 * leave it only by serializing the object.
 */
package net.dortalix.peace.entity;

import java.util.List;

/**
 * A question to publish or update; sent as the request data.
 */
public class EditHelpEntity {
    /**
     * Stays 0 unless setQuestion_id is called.
     */
    private int question_id;
    private String category;
    private String subject;
    private String message;
    private List<PhotoInfoEntity> photos;

    public void setQuestion_id(int question_id) {
        this.question_id = question_id;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Keeps the passed list itself, so later changes to that list show up in what is sent.
     */
    public void setPhotos(List<PhotoInfoEntity> photos) {
        this.photos = photos;
    }
}
