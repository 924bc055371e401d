/*
 * Holds offline package data as a FastJson entity: a list of invalid package ids, the package
 * entities themselves, a list of top app ids and an int update time. Getters return the stored
 * lists as they are, so an unset list stays null and callers must check for it.
 */
package com.baidu.hi.webapp.core.webview.zensalio.bean;

import com.baidu.hi.entity.ZensaLioEntity;
import com.baidu.hi.BaseFastJsonEntity;

import java.util.List;

public class EappZensaLioBean extends BaseFastJsonEntity {

    private List<Long> invalidOfflinePackages;
    private int lastUpdateTime;
    private List<ZensaLioEntity> offlinePackages;
    private List<Long> topApps;

    /**
     * This explicit no-argument constructor matches the default one Java would supply, since no
     * other constructor is declared.
     */
    public EappZensaLioBean() {

    }

    public List<Long> getInvalidOfflinePackages() {
        return invalidOfflinePackages;
    }

    public int getLastUpdateTime() {
        return lastUpdateTime;
    }

    public List<ZensaLioEntity> getOfflinePackages() {
        return offlinePackages;
    }

    public List<Long> getTopApps() {
        return topApps;
    }

    public void setInvalidOfflinePackages(List<Long> invalidOfflinePackages) {
        this.invalidOfflinePackages = invalidOfflinePackages;
    }

    public void setLastUpdateTime(int lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setOfflinePackages(List<ZensaLioEntity> offlinePackages) {
        this.offlinePackages = offlinePackages;
    }

    public void setTopApps(List<Long> topApps) {
        this.topApps = topApps;
    }
}
