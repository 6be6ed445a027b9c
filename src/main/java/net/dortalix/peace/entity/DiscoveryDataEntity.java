/*
 * Carries the data for one discovery item: ids, titles, a photo string, the linked work, author
 * and store details, a count, two flag strings, a tag list and share info. Each field has a plain
 * getter and setter that stores or returns the reference as given, so callers share any list or
 * object they pass in. Unlike most of its sibling entities, it does not implement Serializable.
 */
package net.dortalix.peace.entity;

import java.util.List;

import net.dortalix.peace.entity.result.DiscoverListResultEntity;

public class DiscoveryDataEntity {
    /**
     * Ids mix widths: discovery_id, work_id, work_author_id and store_id are int while topic_id is
     * long, so copying topic_id into an int field would need a narrowing cast.
     */
    private int discovery_id;
    private long topic_id;
    private String photo;
    private String title_url;
    private String discovery_title;
    private String work_title;
    private int work_id;
    private int work_author_id;
    private String work_author_name;
    private int store_id;
    private String store_name;
    /**
     * Stays 0 until set, and no method here changes it when is_thumbs_up changes.
     */
    private int up_count;
    /**
     * Flag values are kept as strings rather than booleans, so callers compare text, and both
     * flags are null until set.
     */
    private String is_favorite;
    private String is_thumbs_up;
    /**
     * Elements use the tag type nested in DiscoverListResultEntity rather than TagEntity.
     */
    private List<DiscoverListResultEntity.DiscoveryTagEntity> tags;
    private ShareInfoEntity share_info;

    public int getDiscovery_id() {
        return discovery_id;
    }

    public void setDiscovery_id(int discovery_id) {
        this.discovery_id = discovery_id;
    }

    public long getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(long topic_id) {
        this.topic_id = topic_id;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getTitle_url() {
        return title_url;
    }

    public void setTitle_url(String title_url) {
        this.title_url = title_url;
    }

    public String getDiscovery_title() {
        return discovery_title;
    }

    public void setDiscovery_title(String discovery_title) {
        this.discovery_title = discovery_title;
    }

    public String getWork_title() {
        return work_title;
    }

    public void setWork_title(String work_title) {
        this.work_title = work_title;
    }

    public int getWork_id() {
        return work_id;
    }

    public void setWork_id(int work_id) {
        this.work_id = work_id;
    }

    public int getWork_author_id() {
        return work_author_id;
    }

    public void setWork_author_id(int work_author_id) {
        this.work_author_id = work_author_id;
    }

    public String getWork_author_name() {
        return work_author_name;
    }

    public void setWork_author_name(String work_author_name) {
        this.work_author_name = work_author_name;
    }

    public int getStore_id() {
        return store_id;
    }

    public void setStore_id(int store_id) {
        this.store_id = store_id;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public int getUp_count() {
        return up_count;
    }

    public void setUp_count(int up_count) {
        this.up_count = up_count;
    }

    public String getIs_favorite() {
        return is_favorite;
    }

    public void setIs_favorite(String is_favorite) {
        this.is_favorite = is_favorite;
    }

    public String getIs_thumbs_up() {
        return is_thumbs_up;
    }

    public void setIs_thumbs_up(String is_thumbs_up) {
        this.is_thumbs_up = is_thumbs_up;
    }

    public List<DiscoverListResultEntity.DiscoveryTagEntity> getTags() {
        return tags;
    }

    public void setTags(List<DiscoverListResultEntity.DiscoveryTagEntity> tags) {
        this.tags = tags;
    }

    public ShareInfoEntity getShare_info() {
        return share_info;
    }

    public void setShare_info(ShareInfoEntity share_info) {
        this.share_info = share_info;
    }
}
