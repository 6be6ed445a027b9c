/*
 * Holds five int message counters, each with a plain getter and setter: a total plus comment,
 * thumb, save and system counts.
 */
package net.dortalix.peace.entity;

public class MessageNumEntity {
    /**
     * Stored on its own rather than computed, so setting a per-kind count leaves num_all
     * unchanged. For example, setting num_comment to 3 and num_thumb to 2 leaves num_all at 0
     * until it is also set.
     */
    private int num_all;
    private int num_comment;
    private int num_thumb;
    private int num_save;
    private int num_system;

    public int getNum_all() {
        return num_all;
    }

    public void setNum_all(int num_all) {
        this.num_all = num_all;
    }

    public int getNum_comment() {
        return num_comment;
    }

    public void setNum_comment(int num_comment) {
        this.num_comment = num_comment;
    }

    public int getNum_thumb() {
        return num_thumb;
    }

    public void setNum_thumb(int num_thumb) {
        this.num_thumb = num_thumb;
    }

    public int getNum_save() {
        return num_save;
    }

    public void setNum_save(int num_save) {
        this.num_save = num_save;
    }

    public int getNum_system() {
        return num_system;
    }

    public void setNum_system(int num_system) {
        this.num_system = num_system;
    }
}
