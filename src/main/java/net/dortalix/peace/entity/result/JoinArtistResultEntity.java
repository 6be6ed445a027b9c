/*
 * Reply with no data payload; it adds no fields to the base reply.
 */
package net.dortalix.peace.entity.result;

import net.dortalix.peace.entity.BaseReplyEntity;

public class JoinArtistResultEntity extends BaseReplyEntity {

}
