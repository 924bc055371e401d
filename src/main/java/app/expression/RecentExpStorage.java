/*
 * Reads and writes recent-expression cloud entities through CloudResourceManager, and moves rows
 * from the RecentZenmeRaDao table into one "menu_emotion_1" entity.
 */
package app.expression;

import androidx.annotation.WorkerThread;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.cloud.command.Command;
import com.baidu.hi.expression.recent.entity.RecentExpCloudBean;
import com.baidu.hi.utils.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cloud.CloudResourceManager;
import app.db.BaseDao;
import recentexp.RecentExpression;
import cloud.CloudEntity;

public class RecentExpStorage implements RecentExpDataSource{

    public static final String TAG = "RecentExpStorageImpl";

    @Override
    @WorkerThread
    public List<CloudEntity> loadLocal() {
        CloudResourceManager dbUtil = CloudResourceManager.getInstance();
        if(dbUtil == null) {
            LogUtil.e(TAG, "batchGetRecentExpCloudEntityFromDb dbUtil == null");
        }
        // A missing manager yields an empty immutable list, so callers find no local entities
        // instead of failing.
        return dbUtil == null ? Collections.emptyList() : CloudResourceManager.getInstance().getItems(Command.ListType.RECENT_EMOTIONS.getType());

    }

    @Override
    @WorkerThread
    public void clearLocal(){
        // Rows are read before deleteAll so their ids survive the wipe; the table is emptied even
        // when it held nothing.
        final List<RecentExpression> emotions = RecentZenmeRaDao.getInstance().listOrderBy("");
        RecentZenmeRaDao.getInstance().deleteAll();
        if(emotions.isEmpty()){
            return;
        }

        final List<String> emotionList = new ArrayList<>();
        // Ids keep the row order returned by listOrderBy, and replaceEntity overwrites any
        // existing menu entity with this list.
        for (RecentExpression ec : emotions) {
            emotionList.add(ec.getExpressionId());
        }
        final RecentExpCloudBean cloudBean = new RecentExpCloudBean();
        cloudBean.setList(emotionList);
        final CloudEntity cloudEntity = new CloudEntity();
        cloudEntity.setId("menu_emotion_1");
        cloudEntity.setListType(Integer.parseInt(Command.ListType.RECENT_EMOTIONS.getType()));
        cloudEntity.setData(JSON.toJSONString(cloudBean));
        CloudResourceManager.getInstance().replaceEntity(cloudEntity);
        LogUtil.w(TAG, "[RELogic]migrate history recent exp done->" + cloudEntity);
    }

    @Override
    public void saveLocal(List<CloudEntity> cloudEntities){
        LogUtil.w(TAG, "[REStorage]modifyRecentExp->" + cloudEntities.toString());
        BaseDao dbUtil = CloudResourceManager.getInstance();
        // With no manager the entities are only logged and are not saved.
        if (dbUtil == null) {
            LogUtil.e(TAG, "modifyList dbUtil == null");
            return;
        }
        dbUtil.replaceAll(cloudEntities);
    }

}
