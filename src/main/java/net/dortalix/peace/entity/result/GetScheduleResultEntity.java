/*
 * Wraps a single ScheduleEnitty as the data of a reply and adds nothing beyond the inherited
 * fields and one getter and setter.
 */
package net.dortalix.peace.entity.result;

import net.dortalix.peace.entity.BaseReplyEntity;
import net.dortalix.peace.entity.ScheduleEnitty;

/**
 * 获取时间表回复
 */

public class GetScheduleResultEntity extends BaseReplyEntity {
    private ScheduleEnitty data;

    public ScheduleEnitty getData() {
        return data;
    }

    public void setData(ScheduleEnitty data) {
        this.data = data;
    }

}
