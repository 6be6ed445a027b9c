/*
 * Reply object for the edit-works step: the base reply plus one nested data object. That object
 * holds the work type, a list of category entities, the selected category number, and two maps
 * from string keys to tag lists, kept apart as fix_tags and no_fix_tags. Callers read it through
 * getData() and then the nested getters. Nothing is computed, so every value is exactly what was
 * set.
 */
package net.dortalix.peace.entity.result;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import net.dortalix.peace.entity.BaseReplyEntity;
import net.dortalix.peace.entity.TagEntity;
import net.dortalix.peace.entity.WorksCategoryEntity;

public class ApplyEditWorksResultEntity extends BaseReplyEntity {
	private ApplyEditWorksDataEntity data;
	public ApplyEditWorksDataEntity getData() {
		return data;
	}
	public void setData(ApplyEditWorksDataEntity data) {
		this.data = data;
	}

	/**
	 * Non-static inner class, so each instance keeps a reference to an enclosing result object and
	 * must be created through one.
	 */
	public class ApplyEditWorksDataEntity implements Serializable{
		private String work_type;
		private List<WorksCategoryEntity> work_categorys;
		/**
		 * Primitive int, so it reads 0 when never set, and 0 cannot be told apart from an unset
		 * value.
		 */
		private int work_category;
		/**
		 * Declared as HashMap rather than Map, so a setter caller must pass a HashMap. The getter
		 * returns the stored map itself, so changes made through it are seen by every holder.
		 */
		private HashMap<String,List<TagEntity>> no_fix_tags;
		private HashMap<String, List<TagEntity>>  fix_tags;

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

		public HashMap<String,List<TagEntity>> getNo_fix_tags() {
			return no_fix_tags;
		}

		public void setNo_fix_tags(HashMap<String,List<TagEntity>> no_fix_tags) {
			this.no_fix_tags = no_fix_tags;
		}

		public HashMap<String, List<TagEntity>> getFix_tags() {
			return fix_tags;
		}

		public void setFix_tags(HashMap<String, List<TagEntity>> fix_tags) {
			this.fix_tags = fix_tags;
		}
	}
}
