/*
 * Reply with no data payload; it adds nothing to the base reply's own fields.
 */
package net.dortalix.peace.entity.result;

import net.dortalix.peace.entity.BaseReplyEntity;

public class ClaimArtisanResultEntity extends BaseReplyEntity {

}
