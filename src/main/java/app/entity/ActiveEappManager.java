/*
 * Keeps three sparse arrays keyed by agent id, holding each eapp's detail, its activation record
 * and its progress bar, plus one current detail, behind a lazily created shared instance. Callers
 * register details and activation records through the add methods. They update progress, state and
 * type through setters that quietly skip unknown ids. removeEapp drops an id from all three arrays
 * at once. No method here adds progress bars, so callers put them into the public array directly.
 */
package app.entity;

import android.widget.ProgressBar;

import androidx.collection.LongSparseArray;

import com.baidu.hi.utils.LogUtil;

public class ActiveEappManager {

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully built
     * manager.
     */
    public static volatile ActiveEappManager instance;

    /**
     * 所有eapp详情的key-value
     * <agent id->EappDetail>
     */
    public final LongSparseArray<EappDetail> eappDetails = new LongSparseArray<>();

    /**
     * 正在激活的eapp信息key-value
     * <agent id->ActiveEappInfo>
     */
    public final LongSparseArray<ActiveEappInfo> activeInfos = new LongSparseArray<>();

    /**
     * 进度条
     */
    public final LongSparseArray<ProgressBar> progressBars = new LongSparseArray<>();

    /**
     * 当前的EappDetail
     */
    public EappDetail currentEapp;

    /**
     * The constructor is public, so managers other than the shared one can still be built. Each
     * starts with empty arrays.
     */
    public ActiveEappManager() {
        LogUtil.d("eappdetail-special", "activeEapps is created");
    }

    /**
     * The first check skips the lock once the instance exists. The second check, made under the
     * class lock, lets only one of two racing first callers create the manager.
     */
    public static ActiveEappManager getInstance() {
        if (instance == null) {
            synchronized (ActiveEappManager.class) {
                if (instance == null) {
                    instance = new ActiveEappManager();
                }
            }
        }

        return instance;
    }

    /**
     * An existing record for the same agent id is replaced, not merged.
     */
    public void addActiveInfo(ActiveEappInfo activeInfo) {
        LogUtil.d("ActiveEapps", "-----add active eapp info-----agentId--->" + activeInfo.getAgentId() + "-----");
        activeInfos.put(activeInfo.getAgentId(), activeInfo);
    }

    public void addEappDetail(EappDetail eappDetail) {
        eappDetails.put(eappDetail.getAgentId(), eappDetail);
    }

    /**
     * Only the looked-up value is tested, so a detail stored as null counts as absent.
     */
    public boolean containsEappDetail(long agentId) {
        return eappDetails.get(agentId) != null;
    }

    public void removeActiveInfo(long agentId) {
        LogUtil.d("ActiveEapps", "-----delete active eapp info-----agentId--->" + agentId + "-----");
        activeInfos.remove(agentId);
    }

    public void removeEappDetail(long agentId) {
        eappDetails.remove(agentId);
    }

    /**
     * Clears the id from all three arrays. currentEapp is left as it is, even when it holds the
     * removed detail.
     */
    public void removeEapp(long agentId) {
        removeEappDetail(agentId);
        removeActiveInfo(agentId);
        removeProgressBar(agentId);
    }

    public void removeProgressBar(long agentId) {
        progressBars.remove(agentId);
    }

    /**
     * currentEapp survives this call and has to be reset separately through setCurrentEapp.
     */
    public void clearAll() {
        activeInfos.clear();
        eappDetails.clear();
        progressBars.clear();
    }

    public EappDetail getEappDetail(long agentId) {
        return eappDetails.get(agentId);
    }

    public ActiveEappInfo getActiveInfo(long agentId) {
        return activeInfos.get(agentId);
    }

    /**
     * Returns 0 for an unknown agent id as well as for a detail whose progress is still its
     * default 0.
     */
    public int getProgress(long agentId) {
        EappDetail eappDetailEntity = eappDetails.get(agentId);
        if (eappDetailEntity != null) {
            return eappDetailEntity.getProgress();
        }

        return 0;
    }

    /**
     * Does nothing when no detail is stored for the id, so progress only sticks after
     * addEappDetail has run for that app.
     */
    public void setProgress(long agentId, int progress) {
        EappDetail eappDetail = eappDetails.get(agentId);
        if (eappDetail != null) {
            eappDetail.setProgress(progress);
        }
    }

    /**
     * Changes the stored record in place. Nothing happens for an id without an activation record,
     * and setType below behaves the same way.
     */
    public void setState(long agentId, int state) {
        ActiveEappInfo activeInfo = activeInfos.get(agentId);
        if (activeInfo != null) {
            activeInfo.setState(state);
        }
    }

    public void setType(long agentId, int type) {
        ActiveEappInfo activeInfo = activeInfos.get(agentId);
        if (activeInfo != null) {
            activeInfo.setType(type);
        }
    }

    /**
     * Returns the live array, so changes made through it are seen by every other method here.
     */
    public LongSparseArray<ActiveEappInfo> getActiveInfos() {
        return activeInfos;
    }

    public EappDetail getCurrentEapp() {
        return currentEapp;
    }

    public void setCurrentEapp(EappDetail currentEapp) {
        this.currentEapp = currentEapp;
    }
}
