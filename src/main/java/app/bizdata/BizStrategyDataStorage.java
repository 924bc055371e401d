/*
 * Holds strategy entries in a concurrent set, matched by type and subtype, and mirrors the whole
 * set into one preference string as JSON. Saves and removals rewrite the full preference value,
 * while clear empties memory only.
 */
package app.bizdata;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.strategy.bizdata.bean.BizDataInfoEntity;
import com.baidu.hi.utils.LogUtil;

import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.apache.mina.util.ConcurrentHashSet;

public class BizStrategyDataStorage {
    public static final String TAG = "BizStrategyDataStorage";

    public final Set<BizDataInfoEntity> entityList = new ConcurrentHashSet<>();

    @Nullable
    public BizDataInfoEntity findEntity(int i_bizType, String i_bizSubType){
        for(BizDataInfoEntity entity : entityList){
            // This is a linear scan in which Objects.equals lets a null subtype match another null
            // subtype, and the first match wins.
            if(entity.getBizType() == i_bizType && Objects.equals(entity.getBizSubType(), i_bizSubType)) {
                return entity;
            }
        }

        return null;
    }

    public void loadFromPreference() {
        try {
            String entityList = PreferenceUtil.getBizStrategyData();

            List<BizDataInfoEntity> cachedEntityList = JSON.parseArray(entityList, BizDataInfoEntity.class);

            // If parsing throws or yields null, addAll fails before adding anything, the error is
            // logged and the set is kept; otherwise the entries are added to those already held.
            this.entityList.addAll(cachedEntityList);
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
    }

    public void removeEntity(int i_bizType, String i_bizSubType) {
        BizDataInfoEntity entity = findEntity(i_bizType, i_bizSubType);
        if(null != entity) {
            entityList.remove(entity);
        }
        // Passing the held set itself makes each entry match itself, so nothing is replaced and
        // only the preference write-out happens, even if nothing was removed.
        saveEntities(entityList);
    }

    public void saveEntities(Collection<BizDataInfoEntity> i_originEntityList) {
        // Entries of this collection replace held ones with the same type and subtype, and the
        // preference string is overwritten with the whole in-memory set.
        for (BizDataInfoEntity entity : i_originEntityList) {
            BizDataInfoEntity old = findEntity(entity.getBizType(), entity.getBizSubType());
            if (null != old && old != entity) {
                entityList.remove(old);
            }
            entityList.add(entity);
        }
        String jsonData = JSON.toJSONString(entityList);
        LogUtil.w(TAG, "updateCacheAndSaveToSp -> " + jsonData);
        PreferenceUtil.setBizStrategyData(jsonData);
    }

    public void clear() {
        entityList.clear();
    }
}
