/*
 * Keeps process-wide banner state: the banner list parsed from XML config and a cache of user
 * actions keyed by banner id, both restored from preferences by loadFromPreferences.
 * getAppropriateOpBanner returns the first banner the current user has not acted on that is inside
 * its time window and targets the user's company and departments. A close submitted from the UI is
 * applied on a worker thread, which adds a cache entry, persists it and so hides that banner from
 * later picks.
 */
package op.banner;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.eapp.entity.DepartmentEntity;
import com.baidu.hi.eapp.entity.EmployeeEntity;
import com.baidu.hi.entity.User;
import com.baidu.hi.entity.json.UserDataEntity;
import com.baidu.hi.logic.SettingLogic;
import com.baidu.hi.op.banner.OpBannerReport;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.UIEvent;
import app.messaging.ThreadDispatcher;
import com.baidu.hi.utils.report.ClientFrameworkReport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import account2.AccountManager2;
import xml.XmlNode;
import xml.XmlParser;

/**
 * OP配置项BANNER逻辑
 */
public class OpBannerLogic
{
    public static final String TAG = "OpBannerLogic";

    public static final boolean DEBUG = false;
    
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    public static volatile OpBannerLogic instance;
    
    /**
     * XML中下发的banner集合
     */
    public List<OpBannerEntity> banners = new ArrayList<>();
    
    /**
     * 用户操作信息
     */
    public final Map<String, UserDataEntity> userDataCache = new HashMap<>();
    
    public boolean closed = false;
    
    public static OpBannerLogic getInstance()
    {
        if (instance == null)
        {
            synchronized (OpBannerLogic.class)
            {
                if (instance == null)
                {
                    instance = new OpBannerLogic();
                }
            }
        }
        return instance;
    }
    
    /**
     * 清除缓存
     */
    public void clearCache()
    {
        this.banners.clear();
        this.userDataCache.clear();
    }
    
    /**
     * 获取合适的Banner
     *
     * @return 合适的Banner
     */
    @Nullable
    public OpBannerEntity getAppropriateOpBanner()
    {
        if (this.banners.isEmpty())
        {
            return null;
        }
        User currentUser = AccountManager2.getInstance().getNowUser();
        if (currentUser == null)
        {
            LogUtil.e(TAG, "getAppropriateOpBanner user is null");
            return null;
        }
        // A user with a company but no company authorization gets no banner at all; a corp id of 0
        // or below skips this check.
        if (currentUser.getCorpId() > 0 && !currentUser.isCorpAuthed())
        {
            return null;
        }
        // Department ids are kept as strings so they can match the comma-separated pieces of
        // showDept directly.
        final List<String> userDepts = new ArrayList<>();
        EmployeeEntity employeeEntity = currentUser.getEmployeeInfo();
        if (employeeEntity != null)
        {
            List<DepartmentEntity> departments = employeeEntity.parseAndGetDepartmentEntities();
            for (DepartmentEntity departmentEntity : departments)
            {
                userDepts.add(String.valueOf(departmentEntity.getDepartmentId()));
            }
        }
        final long nowTime = System.currentTimeMillis() / 1000;
        // List order decides priority: the first banner that passes every check is returned.
        for (OpBannerEntity banner : this.banners)
        {
            // A banner with any cached user action, such as an earlier close, is skipped.
            if (banner == null || hasUserData(banner.getId()))
            {
                continue;
            }
            // The window includes the start and excludes the stop: with start 100 and stop 200,
            // now 100 qualifies and now 200 does not.
            if (nowTime >= banner.getStartTime() && banner.getStopTime() > nowTime)
            {
                final long showCorpId = banner.getShowCorp();
                // -1表示全部
                if (showCorpId == -1)
                {
                    return banner;
                }
                // Past this point the banner is tied to one company that must equal the user's, so
                // a corp id of 0 matches only users whose corp id is also 0.
                if (showCorpId != currentUser.getCorpId())
                {
                    continue;
                }
                // 公司ID为0表示全部公司成员
                if (showCorpId == 0)
                {
                    return banner;
                }
                String showDept = banner.getShowDept();
                // 没有部门信息表示公司全员
                if (TextUtils.isEmpty(showDept))
                {
                    return banner;
                }
                // Split is on bare commas with no trimming, so "12, 34" yields " 34", which does
                // not match department "34".
                String[] bannerDepts = showDept.split(",");
                if (userDepts.isEmpty())
                {
                    continue;
                }
                for (String bannerDept : bannerDepts)
                {
                    if (userDepts.contains(bannerDept))
                    {
                        return banner;
                    }
                }
            }
        }
        return null;
    }
    
    /**
     * 缓存XML下发的Banner列表配置
     *
     * @param node XML解析结果
     */
    public void cacheBannerConfig(@Nullable final XmlNode node)
    {
        if (node != null)
        {
            // Replaces the list reference rather than mutating it; a null node keeps the previous
            // list but still sends the update event 262148.
            this.banners = OpBannerEntity.parseList(node);
        }
        LogUtil.w("OpBannerLogic[LOG_BANNER]", "cache banner config");
        UIEvent.getInstance().sendEmpty(262148);
    }
    
    /**
     * 编码要传到下发的用户行为
     *
     * @param map 被填充的Map
     * @param key Key
     * @param value Value，name,timestamp
     * @param status 状态
     */
    public void putUserData(@NonNull final Map<String, UserDataEntity> map,
        final String key, final String value, final String status)
    {
        // value must have the form "name,timestamp"; e.g. "b1,1700" is stored under key "b1",
        // while "b1" alone or "a,b,c" is dropped.
        if (value != null)
        {
            String[] objectArray = value.split(",");
            if (objectArray.length == 2)
            {
                map.put(objectArray[0], new UserDataEntity(key, value, status));
            }
        }
    }
    
    /**
     * 从Preference加载用户操作记录
     */
    @WorkerThread
    public void loadFromPreferences()
    {
        // The banner config is reloaded even when no saved user data exists.
        String userData = PreferenceUtil.getOpBannerUserData();
        if (!TextUtils.isEmpty(userData))
        {
            // Passes false so data just read from preferences is not written back to them.
            saveUserData(JSON.parseObject(userData, HashMap.class), false);
        }
        // 缓存XML列表配置
        XmlParser parser = new XmlParser();
        cacheBannerConfig(parser.parse(PreferenceUtil.getOpBannerConfig()));
    }
    
    @WorkerThread
    public void saveUserData(@Nullable final Map<String, UserDataEntity> userDataRaw, final boolean saveToPrefs)
    {
        // A null or empty map is ignored, so this never clears the cache. A non-empty map replaces
        // the whole cache instead of merging.
        if (userDataRaw != null && !userDataRaw.isEmpty())
        {
            if (saveToPrefs)
            {
                // Preferences are written before the in-memory cache is swapped, and the map is
                // stored as JSON for loadFromPreferences to read back.
                PreferenceUtil.setOpBannerUserData(JSON.toJSONString(userDataRaw));
            }
            synchronized (this.userDataCache)
            {
                this.userDataCache.clear();
                this.userDataCache.putAll(userDataRaw);
            }
            LogUtil.w("OpBannerLogic[LOG_BANNER]", "save and cache user data :" + userDataRaw);
            UIEvent.getInstance().sendEmpty(262148);
        }
    }
    
    private boolean hasUserData(String bannerId)
    {
        synchronized (this.userDataCache)
        {
            return this.userDataCache.containsKey(bannerId);
        }
    }
    
    public boolean isClosed()
    {
        return closed;
    }
    
    public void setClosed(boolean value)
    {
        this.closed = value;
    }
    
    /**
     * 用户触发行为的提交方式
     *
     * @param bannerId BannerId
     * @param isCloseAction 是否为关闭行为
     */
    @UiThread
    public void submitUserAction(final String bannerId, boolean isCloseAction)
    {
        // Moves the work off the UI thread because applyUserAction ends in saveUserData, which is
        // marked @WorkerThread and may write preferences.
        ThreadDispatcher.getInstance().postWork(
            () -> OpBannerLogic.this.applyUserAction(isCloseAction, bannerId)
        );
    }
    
    private void applyUserAction(boolean isCloseAction, String bannerId)
    {
        LogUtil.w("OpBannerLogic[LOG_BANNER]", "user perform op banner. is close->" + isCloseAction);
        // 存储到Preferences
        if (isCloseAction)
        {
            // 删除和新增
            Map<String, UserDataEntity> add;
            synchronized (this.userDataCache)
            {
                // Copies under the lock, then adds to the copy, because saveUserData replaces the
                // whole cache; passing only the new entry would drop earlier closes.
                add = new HashMap<>(this.userDataCache);
            }
            // The entry is keyed by bannerId with value "bannerId,seconds", so hasUserData hides
            // this banner from getAppropriateOpBanner afterwards.
            add.put(bannerId, new UserDataEntity("banner.setting",
                bannerId + "," + (System.currentTimeMillis() / 1000), "OK"));
            saveUserData(add, true);
        }
        // 保存到内存中使用
        SettingLogic.getInstance().setOpBannerClose(bannerId);
        // A tap that is not a close stores nothing in userDataCache, so the same banner stays
        // eligible in getAppropriateOpBanner.
        if (isCloseAction)
        {
            // 点击关闭图标上报
            OpBannerReport.reportBannerClick();
        } else {
            // 不是关闭行为时为点击查看上报
            OpBannerReport.reportBannerShow();
            ClientFrameworkReport.reportModule(18);
        }
        OpBannerLogic.getInstance().setClosed(false);
    }
}
