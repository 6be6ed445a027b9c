/*
 * Reply object for an upgrade check: the base reply plus a nested data object. That object has an
 * integer version code, a version name, a force_upgrade string, package_url and package_md5
 * strings, and a remark. All fields are set and read as given, and this class does no comparison
 * or check on them.
 */
package net.dortalix.peace.entity.result;

import net.dortalix.peace.entity.BaseReplyEntity;

public class CheckUpgradeResultEntity extends BaseReplyEntity {
	private CheckUpgradeDataEntity data;

	public CheckUpgradeDataEntity getData() {
		return data;
	}

	public void setData(CheckUpgradeDataEntity data) {
		this.data = data;
	}

	/**
	 * Non-static inner class. Unlike several of the sibling data classes, it does not implement
	 * Serializable.
	 */
	public class CheckUpgradeDataEntity {
		/**
		 * Primitive, so it reads 0 if never set.
		 */
		private int version_code;
		private String version_name;
		/**
		 * A string, not a boolean, so callers compare its text rather than test a flag.
		 */
		private String force_upgrade;
		private String package_url;
		private String package_md5;
		private String upgrade_remark;
		public int getVersion_code() {
			return version_code;
		}
		public void setVersion_code(int version_code) {
			this.version_code = version_code;
		}
		public String getVersion_name() {
			return version_name;
		}
		public void setVersion_name(String version_name) {
			this.version_name = version_name;
		}
		public String getForce_upgrade() {
			return force_upgrade;
		}
		public void setForce_upgrade(String force_upgrade) {
			this.force_upgrade = force_upgrade;
		}
		public String getPackage_url() {
			return package_url;
		}
		public void setPackage_url(String package_url) {
			this.package_url = package_url;
		}
		public String getPackage_md5() {
			return package_md5;
		}
		public void setPackage_md5(String package_md5) {
			this.package_md5 = package_md5;
		}
		public String getUpgrade_remark() {
			return upgrade_remark;
		}
		public void setUpgrade_remark(String upgrade_remark) {
			this.upgrade_remark = upgrade_remark;
		}
	}
}
