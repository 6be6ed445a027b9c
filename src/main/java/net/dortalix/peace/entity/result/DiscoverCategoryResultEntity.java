/*
 * Reply whose data is a list of discover categories, each an integer code and an image string,
 * read only through getters.
 */
package net.dortalix.peace.entity.result;

import java.util.List;

import net.dortalix.peace.entity.BaseReplyEntity;

public class DiscoverCategoryResultEntity extends BaseReplyEntity {
	private List<DiscoverCategoryEntity> data;

	public List<DiscoverCategoryEntity> getData() {
		return data;
	}

	public static class DiscoverCategoryEntity {
		private int code;
		private String image;

		public int getCode() {
			return code;
		}

		public String getImage() {
			return image;
		}
	}
}
