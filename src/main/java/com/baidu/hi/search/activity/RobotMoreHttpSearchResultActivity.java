/*
 * Shows the "more results" page for robot search. initParam sets the hint and registers this
 * activity as its own request callback. requestData then fetches the current page through
 * RobotSearchManager. The callback turns results into a SparseArray keyed by list position and
 * passes it to setAdapter. Results or failures for a query that no longer matches the search box
 * text are dropped.
 */
package com.baidu.hi.search.activity;

import android.content.Context;
import android.util.SparseArray;

import com.baidu.hi.R;
import com.baidu.hi.search.entity.json.RobotItemJsonEntity;

import java.util.HashMap;
import java.util.List;

import newhome.RobotSearchManager;

import com.baidu.hi.search.recommendation.RECDataJsonEntity;

import search.SearchCallback;
import search.SearchResultDispatcher;
import search.config.SearchWeight;
import search.config.SearchWeightUtil;

/**
 * 机器人搜索结果更多页
 *
 */
public class RobotMoreHttpSearchResultActivity extends MoreHttpSearchResultActivity implements MoreHttpSearchResultActivity.SearchRequestCallback {

    @Override
    public void initParam(Context context) {
        setCallBack(this);
        // The hint is the generic search hint joined with the public tab label.
        String text = getString(R.string.hint_search_edit) + getString(R.string.tab_public);
        search.setHint(text);
        super.initParam(context);
    }

	@Override
	public void requestData(String key) {
		// Each request asks for currentPage with a page size of 30, and results come back through
		// the callback field.
		RobotSearchManager.getInstance().searchRobots(key, currentPage, 30, callback);
	}

    private final SearchCallback<RobotItemJsonEntity> callback = new SearchCallback<RobotItemJsonEntity>() {

        @Override
        public void onFail(String from, int code, int arg2, int arg3, int pageFlag) {
            // A reply for an older query is ignored, so a slow response cannot overwrite newer
            // results.
            if (!from.equals(search.getText().toString())) {
                return;
            }
            // Code -2 leaves the list untouched; any other failure shows an empty result set, with
            // pageFlag passed through.
            if (code == -2) {
                return;
            }
            SparseArray<HashMap<String, String>> dataMap = new SparseArray<HashMap<String, String>>();
            setAdapter(from, dataMap, pageFlag);
        }

        @Override
        public void onSuccess(String from, String group, List<RobotItemJsonEntity> robots,
                              int pageNum, int total) {
            SearchWeight sc = SearchWeightUtil.getCurrentWeight();
            if (!from.equals(search.getText().toString())) {
                return;
            }
            SparseArray<HashMap<String, String>> entityList = new SparseArray<HashMap<String, String>>(50);
            // Positions continue across pages at 50 per page. For pageNum 2, the first robot gets
            // key baseIndex + 51, the next baseIndex + 52.
            int position = (pageNum - 1) * 50 + 1;

            for (RobotItemJsonEntity robot : robots) {
                HashMap<String, String> dataMap = RobotSearchManager.getInstance().buildRobotDataMap(robot, from);

                // At most 50 robots are kept per reply; later ones are skipped.
                if (entityList.size() >= 50) {
                    break;
                }
                entityList.put(sc.baseIndex + position, dataMap);
                position = position + 1;
            }
            if (entityList.size() > 0) {
                HashMap<String, String> dataMap = new HashMap<String, String>();
                dataMap.put("match_TYPE", "type_robot_divide");
                // The divider row takes key baseIndex itself, below every item key, so in the
                // key-sorted SparseArray it comes before the robots. It is added only when at
                // least one robot exists.
                entityList.put(sc.baseIndex, dataMap);
            }
            setAdapter(from, entityList, total);
        }

        @Override
        public void onSuccessWithRecommend(String recQuery, String qid, List<RobotItemJsonEntity> result,
                                           int current, int total, RECDataJsonEntity recommendation) {
            // Replies that carry a recommendation are handed on to SearchResultDispatcher rather
            // than handled here.
            SearchResultDispatcher.dispatchSuccess(this, recQuery, qid, result, current, total, recommendation);
        }
    };
}
