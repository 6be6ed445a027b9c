/*
 * Reply object for the update-works step: the base reply plus a nested data object. It carries
 * everything the edit step carries (type, category list, chosen category, fixed and non-fixed tag
 * maps) and also a subject, a message, photo strings and an extra-info entity. It only holds
 * state: values go in and out through plain setters and getters with no checks, so a null list or
 * map comes back as null.
 */
package net.dortalix.peace.entity.result;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import net.dortalix.peace.entity.BaseReplyEntity;
import net.dortalix.peace.entity.TagEntity;
import net.dortalix.peace.entity.WorksCategoryEntity;
import net.dortalix.peace.entity.WorksExtraInfoEntity;

public class ApplyUpdateWorksResultEntity extends BaseReplyEntity {
	private ApplyUpdateWorksDataEntity data;
	public ApplyUpdateWorksDataEntity getData() {
		return data;
	}
	public void setData(ApplyUpdateWorksDataEntity data) {
		this.data = data;
	}


	/**
	 * Inner, not static, so each instance is tied to an enclosing ApplyUpdateWorksResultEntity.
	 */
	public class ApplyUpdateWorksDataEntity implements Serializable{
		private String work_type;
		private List<WorksCategoryEntity> work_categorys;
		/**
		 * Being a primitive, this defaults to 0 when unset.
		 */
		private int work_category;
		private String subject;
		private String message;
		/**
		 * Photos are plain strings. The getter hands back the same list object that was set, so
		 * edits to it show through to every holder.
		 */
		private List<String> photos;
		/**
		 * Same map shape as no_fix_tags below. The two maps are stored separately and never merged
		 * here.
		 */
		private HashMap<String, List<TagEntity>> fix_tags;
		private HashMap<String, List<TagEntity>> no_fix_tags;
		/**
		 * The field is named work_connect_info although its type is WorksExtraInfoEntity, and the
		 * accessors use the same field name.
		 */
		private WorksExtraInfoEntity work_connect_info;
		
		public String getWork_type() {
			return work_type;
		}

		public void setWork_type(String work_type) {
			this.work_type = work_type;
		}

		public List<WorksCategoryEntity> getWork_categorys() {
			return work_categorys;
		}

		public void setWork_categorys(List<WorksCategoryEntity> work_categorys) {
			this.work_categorys = work_categorys;
		}

		public int getWork_category() {
			return work_category;
		}

		public void setWork_category(int work_category) {
			this.work_category = work_category;
		}

		public String getSubject() {
			return subject;
		}

		public void setSubject(String subject) {
			this.subject = subject;
		}

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public List<String> getPhotos() {
			return photos;
		}

		public void setPhotos(List<String> photos) {
			this.photos = photos;
		}

		public HashMap<String, List<TagEntity>> getFix_tags() {
			return fix_tags;
		}

		public void setFix_tags(HashMap<String, List<TagEntity>> fix_tags) {
			this.fix_tags = fix_tags;
		}

		public HashMap<String, List<TagEntity>> getNo_fix_tags() {
			return no_fix_tags;
		}

		public void setNo_fix_tags(
				HashMap<String, List<TagEntity>> no_fix_tags) {
			this.no_fix_tags = no_fix_tags;
		}

		public WorksExtraInfoEntity getWork_connect_info() {
			return work_connect_info;
		}

		public void setWork_connect_info(WorksExtraInfoEntity work_connect_info) {
			this.work_connect_info = work_connect_info;
		}
	}
}
