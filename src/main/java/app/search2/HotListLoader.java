/*
 * Requests the search page's hot list from the pro-label server and passes the entries to the
 * fragment on the UI thread. Both the success and failure callbacks end in deliver, so each load
 * updates the fragment once, with either the parsed entries or an empty list. The fragment is held
 * weakly, and the result is dropped when the fragment is gone or no longer added.
 */
package app.search2;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.HiApplication;
import com.baidu.hi.search.GlobalSearchHotListFragment;
import com.baidu.hi.search.entity.GlobalSearchHotList;
import com.baidu.hi.utils.LogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.bos.client.HttpClient;
import app.bos.http.HttpHeader;
import app.dns.ServerUrls;
import net.HttpResponseHandler;

/**
 * Fetches the hot list shown on the search page and hands its entries to the fragment.
 * A failed request or a non-zero code shows an empty list.
 */
public class HotListLoader {
    public static final String TAG = "HotListLoader";
    public static final String HOT_LIST_PATH = "/api/hot/list";

    /**
     * A weak reference, so a pending request does not keep a closed fragment in memory.
     */
    public final WeakReference<GlobalSearchHotListFragment> fragmentRef;

    public HotListLoader(GlobalSearchHotListFragment fragment) {
        this.fragmentRef = new WeakReference<>(fragment);
    }

    public void load() {
        HttpClient.getInstance().get(ServerUrls.getInstance().proLabelUrl + HOT_LIST_PATH, new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, HttpHeader[] headers, String content) {
                List<GlobalSearchHotList.ListData.HotListMsg> list = null;
                try {
                    GlobalSearchHotList hotList = JSON.parseObject(content, GlobalSearchHotList.class);
                    // Only code 0 with a data block yields entries. Any other code, missing data
                    // or a parse exception leaves list null, and the fragment then gets an empty
                    // list.
                    if (hotList != null && hotList.getCode() == 0 && hotList.getData() != null) {
                        list = hotList.getData().getList();
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, "parse hot list", e);
                }
                deliver(list);
            }

            @Override
            public void onFailure(int statusCode, HttpHeader[] headers, String content) {
                LogUtil.w(TAG, "hot list request failed: " + statusCode);
                deliver(null);
            }
        });
    }

    private void deliver(final List<GlobalSearchHotList.ListData.HotListMsg> list) {
        // The fragment is read and updated only inside this UI-thread task, checked at the moment
        // it runs.
        HiApplication.getInstance().runOnUIThread(() -> {
            GlobalSearchHotListFragment fragment = fragmentRef.get();
            if (fragment != null && fragment.isAdded()) {
                // A null list is replaced by a new empty list, so updateLayout always receives a
                // list.
                fragment.updateLayout(list == null ? new ArrayList<>() : list);
            }
        });
    }
}
