/*
 * Paged reply holding a list of DiscoveryDataEntity items. It also declares a nested tag class
 * with an id, a name, top and left position values, an icon_direct string and a can_jump string.
 * Getters return the stored objects as they were set.
 */
package net.dortalix.peace.entity.result;

import java.util.List;

import net.dortalix.peace.entity.BaseReplyPageEntity;
import net.dortalix.peace.entity.DiscoveryDataEntity;

public class DiscoverListResultEntity extends BaseReplyPageEntity {
	private List<DiscoveryDataEntity> data;

	public List<DiscoveryDataEntity> getData() {
		return data;
	}

	public void setData(List<DiscoveryDataEntity> data) {
		this.data = data;
	}

	/**
	 * Non-static inner class, so creating one needs an enclosing DiscoverListResultEntity.
	 */
	public class DiscoveryTagEntity {
		private int tag_id;
		private String tag_name;
		/**
		 * Positions are plain ints that default to 0, and no unit or range is enforced here.
		 */
		private int pos_top;
		private int pos_left;
		private String icon_direct;
		/**
		 * A string, not a boolean, stored and returned as given.
		 */
		private String can_jump;

		public int getTag_id() {
			return tag_id;
		}

		public void setTag_id(int tag_id) {
			this.tag_id = tag_id;
		}

		public String getTag_name() {
			return tag_name;
		}

		public void setTag_name(String tag_name) {
			this.tag_name = tag_name;
		}

		public int getPos_top() {
			return pos_top;
		}

		public void setPos_top(int pos_top) {
			this.pos_top = pos_top;
		}

		public int getPos_left() {
			return pos_left;
		}

		public void setPos_left(int pos_left) {
			this.pos_left = pos_left;
		}

		public String getIcon_direct() {
			return icon_direct;
		}

		public void setIcon_direct(String icon_direct) {
			this.icon_direct = icon_direct;
		}

		public String getCan_jump() {
			return can_jump;
		}

		public void setCan_jump(String can_jump) {
			this.can_jump = can_jump;
		}
	}
}
