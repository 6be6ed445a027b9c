/*
 * Reply with no data payload; it carries only what the base reply holds.
 */
package net.dortalix.peace.entity.result;

import net.dortalix.peace.entity.BaseReplyEntity;

public class EditHelpResultEntity extends BaseReplyEntity {

}
