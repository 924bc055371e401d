/*
 * Serves tip rules by rule id from a two-level cache: an in-memory map in front of preference
 * strings under voip_tip_rules/<id> that hold JSON. refreshConfigs pulls each built-in rule from
 * the dynamic config channel and stores it when nothing is cached or when its revoke number grows.
 * It also records the ids whose growth should reset guidance. The query methods read only the
 * cached copy, so a rule never refreshed behaves as enabled, with hold time 0 and no close mode.
 */
package voip.tips;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.elveren.MapOfStringString;
import com.baidu.hi.push.elveren.ElveRenManager;
import com.baidu.hi.voice.tipsconfig.entity.TipConfigEntity;

import app.channel.CoreChannelApi;
import app.messaging.VoipFacade;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VoipTipsConfigHandler implements VoipTipsHandler {

    public static final String TAG = "VoipTipsConfigHandler";

    public static final String ONCE = "once";
    public static final String ALWAYS = "always";

    public static final String CACHE_KEY_PREFIX = "voip_tip_rules/";

    /**
     * Memory layer keyed by the full preference key; it is filled on first read or on save and
     * never evicted.
     */
    public final Map<String, TipConfigEntity> entityCache = new ConcurrentHashMap<>();

    /**
     * Rebuilt on each refreshConfigs; readers get a copy through getChangedTipIds.
     */
    public final List<String> changedTipIds = new ArrayList<>();

    /**
     * Only these ids are refreshed; other rule ids can still be queried, but only from whatever is
     * already cached.
     */
    public final List<String> builtinTipIds = new ArrayList<>();

    public VoipTipsConfigHandler() {
        builtinTipIds.add("B2354246-2709-458C-8DCB-7BCD466A1465");
    }

    @Override
    public int getHoldTime(String ruleId) {
        TipConfigEntity cacheEntity = getCacheEntity(ruleId);
        if (cacheEntity == null) {
            return 0;
        }
        try {
            // Hold time is stored as a string; a non-numeric or null value gives 0, the same as a
            // missing rule.
            return Integer.parseInt(cacheEntity.getHoldTime());
        } catch (Exception e) {
            VoipFacade.logCallError(TAG, "getHoldTime error", e);
            return 0;
        }
    }

    @Override
    public void refreshConfigs() {
        // The class lock serialises refreshes across instances while changedTipIds is cleared and
        // refilled.
        synchronized (VoipTipsConfigHandler.class) {
            changedTipIds.clear();
            for (String ruleId : builtinTipIds) {
                TipConfigEntity cacheEntity = getCacheEntity(ruleId);
                TipConfigEntity configEntity = getConfigEntity(ruleId);
                if (configEntity == null) {
                    VoipFacade.logCallNotice(TAG, "There is no data in cache and config, id is " + ruleId);
                    continue;
                }
                // The first time a rule is seen it is cached but not reported as changed, so
                // guidance is not reset for it.
                if (cacheEntity == null) {
                    saveCacheEntity(configEntity);
                    VoipFacade.logCallNotice(TAG, "There is no cache data，id is " + ruleId);
                    continue;
                }
                // Equal revoke strings mean nothing is saved, even if other fields such as enable
                // or the dates changed remotely.
                if (!TextUtils.equals(cacheEntity.getRevoke(), configEntity.getRevoke())) {
                    VoipFacade.logCallNotice(TAG, "Revoke changed，tipId  = " + ruleId + ", cache revoke = "
                            + cacheEntity.getRevoke() + ", config revoke = " + configEntity.getRevoke());
                    try {
                        int cacheRevoke = Integer.parseInt(cacheEntity.getRevoke());
                        int configRevoke = Integer.parseInt(configEntity.getRevoke());
                        // A lower remote revoke is ignored; e.g. cache 3 and config 2 keeps the
                        // cached copy.
                        if (configRevoke < cacheRevoke) {
                            VoipFacade.logCallNotice(TAG, "config revoke is illegal, id = " + cacheEntity.getId()
                                    + ", cache revoke =" + cacheRevoke + ", config revoke = " + configRevoke);
                            continue;
                        }
                        saveCacheEntity(configEntity);
                        // revoke 编号递增且规则未关闭时清除引导状态
                        if (cacheRevoke < configRevoke && !"0".equals(configEntity.getEnable())) {
                            changedTipIds.add(configEntity.getId());
                        }
                    } catch (Exception e) {
                        VoipFacade.logCallError(TAG, "updateConfigs error, id = " + cacheEntity.getId(), e);
                    }
                }
            }
        }
    }

    @NonNull
    @Override
    public List<String> getChangedTipIds() {
        return new ArrayList<>(changedTipIds);
    }

    @Override
    public boolean isRuleEnabled(String ruleId) {
        TipConfigEntity cacheEntity = getCacheEntity(ruleId);
        if (cacheEntity == null) {
            // A rule with no cached copy defaults to enabled.
            return true;
        }
        if ("0".equals(cacheEntity.getEnable())) {
            return false;
        }
        try {
            String effectDate = cacheEntity.getEffectDate();
            if (TextUtils.isEmpty(effectDate)) {
                effectDate = "1672531200"; // 2023/1/1
            }
            // Dates are compared in seconds, so the effect and expire values are read as epoch
            // seconds.
            long timeNow = System.currentTimeMillis() / 1000;
            long tipEffectTime = Long.parseLong(effectDate);
            if (timeNow < tipEffectTime) {
                VoipFacade.logCallNotice(TAG, "当前提示还没到生效时间，id is " + ruleId + ", 生效时间：" + effectDate);
                return false;
            }
            String expireDate = cacheEntity.getExpireDate();
            String expirePeriod = cacheEntity.getExpirePeriod();
            // An absolute expire date takes precedence; expire_period in days applies only when no
            // expire date is set, counted from the effect time: effect 1000 with period 2 expires
            // after 1000 + 172800 = 173800.
            if (!TextUtils.isEmpty(expireDate)) {
                long tipExpireTime = Long.parseLong(expireDate);
                if (timeNow > tipExpireTime) {
                    VoipFacade.logCallNotice(TAG, "当前提示规则过期，id is " + ruleId + ", 过期时间：" + expireDate);
                    return false;
                }
            } else if (!TextUtils.isEmpty(expirePeriod)) {
                int day = Integer.parseInt(expirePeriod);
                // A period of 0 or less means no expiry.
                if (day > 0) {
                    long expireTimeStamp = day * 24 * 60 * 60L;
                    if (timeNow > (expireTimeStamp + tipEffectTime)) {
                        VoipFacade.logCallNotice(TAG, "当前提示规则过期，id is " + ruleId + ", 有效期：" + expirePeriod + ", 生效时间：" + tipEffectTime);
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            // A parse failure anywhere is logged and the rule counts as enabled.
            VoipFacade.logCallError(TAG, "isRuleEnable error", e);
        }
        return true;
    }

    @Nullable
    @Override
    public String getCloseMode(String ruleId) {
        TipConfigEntity cacheEntity = getCacheEntity(ruleId);
        return cacheEntity == null ? null : cacheEntity.getCloseMode();
    }

    @Nullable
    public final TipConfigEntity getCacheEntity(String ruleId) {
        String cacheKey = toCacheKey(ruleId);
        // Null is never put into the map, so a hit always returns a parsed entity.
        if (entityCache.containsKey(cacheKey)) {
            return entityCache.get(cacheKey);
        }
        String cacheConfigStr = PreferenceUtil.readString(cacheKey);
        // An empty preference is not remembered in memory, so each lookup of an unknown rule reads
        // preferences again.
        if (TextUtils.isEmpty(cacheConfigStr)) {
            return null;
        }
        try {
            TipConfigEntity cacheEntity = JSON.parseObject(cacheConfigStr, TipConfigEntity.class);
            if (cacheEntity != null) {
                entityCache.put(cacheKey, cacheEntity);
            }
            return cacheEntity;
        } catch (Exception e) {
            VoipFacade.logCallError(TAG, "getCacheEntity:: parse cacheConfigStr error, cacheConfigStr = " +
                    cacheConfigStr, e);
            return null;
        }
    }

    @Nullable
    public final TipConfigEntity getConfigEntity(String ruleId) {
        try {
            // Reads the remote map under the same key string as the cache; fields absent from the
            // map stay unset in the entity.
            MapOfStringString map = CoreChannelApi.queryDynamicConfigMap(ElveRenManager.env,
                    toCacheKey(ruleId)).getValue();
            if (map == null || map.isEmpty()) {
                return null;
            }
            TipConfigEntity configEntity = new TipConfigEntity();
            configEntity.setId(ruleId);
            if (map.containsKey("enable")) {
                configEntity.setEnable(map.get("enable"));
            }
            if (map.containsKey("revoke")) {
                configEntity.setRevoke(map.get("revoke"));
            }
            if (map.containsKey("close_mode")) {
                configEntity.setCloseMode(map.get("close_mode"));
            }
            if (map.containsKey("effect_date")) {
                configEntity.setEffectDate(map.get("effect_date"));
            }
            if (map.containsKey("expire_date")) {
                configEntity.setExpireDate(map.get("expire_date"));
            }
            if (map.containsKey("expire_period")) {
                configEntity.setExpirePeriod(map.get("expire_period"));
            }
            if (map.containsKey("frequency")) {
                configEntity.setFrequency(map.get("frequency"));
            }
            return configEntity;
        } catch (Exception e) {
            VoipFacade.logCallError(TAG, "getConfigEntity error, id = " + ruleId, e);
            return null;
        }
    }

    public final void saveCacheEntity(@NonNull TipConfigEntity entity) {
        String cacheKey = toCacheKey(entity.getId());
        // Written to preferences and then to memory under the same key, so getCacheEntity finds
        // the entry either way.
        PreferenceUtil.saveString(cacheKey, JSON.toJSONString(entity));
        entityCache.put(cacheKey, entity);
    }

    public final String toCacheKey(String id) {
        return CACHE_KEY_PREFIX + id;
    }
}
