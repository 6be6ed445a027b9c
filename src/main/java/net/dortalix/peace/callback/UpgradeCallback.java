/*
 * Delivers an upgrade check result: the parsed upgrade data together with a status code and a
 * message.
 */
package net.dortalix.peace.callback;

import net.dortalix.peace.entity.result.CheckUpgradeResultEntity;

public interface UpgradeCallback {
    /**
     * @param updateInfo 升级信息
     */
    void onUpgradeResult(CheckUpgradeResultEntity.CheckUpgradeDataEntity updateInfo, int status, String message);
}
