/*
 * Keeps per-category message counts (total, comment, thumb, save, system) in one MessageNumEntity,
 * which is loaded lazily from shared preferences and then held in memory. The increment methods
 * change only that in-memory entity, while the set methods also write it back, so increments reach
 * storage only through a later set call. getMessageNum never returns null: with nothing stored it
 * creates a new entity.
 */
package net.dortalix.peace.manager;

import com.peace.help.DataHelper;

import net.dortalix.peace.HappyApp;
import net.dortalix.peace.common.PreferenceKeys;
import net.dortalix.peace.entity.MessageNumEntity;

/**
 * 消息数量统计
 *
 */
public class MessageCounter {

    private volatile static MessageCounter instance = null;

    public static MessageCounter getInstance() {
        if (instance == null) {
            synchronized (MessageCounter.class) {
                instance = new MessageCounter();
            }
        }
        return instance;
    }

    private MessageCounter() {
        // Loads the counts at construction, so the field is filled as soon as the instance exists.
        getMessageNum();
    }

    // 全局变量
    MessageNumEntity messageNum;

    public MessageNumEntity getMessageNum() {
        // Preferences are read only while the field is null, so values stored later by other code
        // are not picked up after the first load.
        if (messageNum == null) {
            messageNum = DataHelper
                    .getInstance()
                    .getSharedPreference(HappyApp.getInstance())
                    .getDao(PreferenceKeys.messageNumData,
                            MessageNumEntity.class);
        }
        if (messageNum == null) {
            messageNum = new MessageNumEntity();
        }
        return messageNum;
    }

    private void saveMessageNum() {
        DataHelper
                .getInstance()
                .getSharedPreference(HappyApp.getInstance())
                .saveDao(PreferenceKeys.messageNumData, messageNum);
    }

    public void incrementTotal() {
        // Makes sure messageNum exists before it is dereferenced; the new value stays unsaved.
        getMessageNum();
        messageNum.setNum_all(messageNum.getNum_all() + 1);
    }

    public void incrementComment() {
        getMessageNum();
        messageNum.setNum_comment(messageNum.getNum_comment() + 1);
    }

    public void incrementThumb() {
        getMessageNum();
        messageNum.setNum_thumb(messageNum.getNum_thumb() + 1);
    }

    public void incrementSave() {
        getMessageNum();
        messageNum.setNum_save(messageNum.getNum_save() + 1);
    }

    public void incrementSystem() {
        getMessageNum();
        messageNum.setNum_system(messageNum.getNum_system() + 1);
    }

    //// set

    public void setTotalCount(int count) {
        // Replaces the count, then saves the whole entity, including any increments not yet saved.
        getMessageNum();
        messageNum.setNum_all(count);
        saveMessageNum();
    }

    public void setCommentCount(int count) {
        getMessageNum();
        messageNum.setNum_comment(count);
        saveMessageNum();
    }

    public void setThumbCount(int count) {
        getMessageNum();
        messageNum.setNum_thumb(count);
        saveMessageNum();
    }

    public void setSaveCount(int count) {
        getMessageNum();
        messageNum.setNum_save(count);
        saveMessageNum();
    }

    public void setSystemCount(int count) {
        getMessageNum();
        messageNum.setNum_system(count);
        saveMessageNum();
    }

}
