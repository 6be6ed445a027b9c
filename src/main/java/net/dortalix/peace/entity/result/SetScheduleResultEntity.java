package net.dortalix.peace.entity.result;

import net.dortalix.peace.entity.BaseReplyEntity;

/**
 * 修改时间表回复
 */

public class SetScheduleResultEntity extends BaseReplyEntity {
}
