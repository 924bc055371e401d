/*
 * Shows the global search hot list in a fragment. onCreateView inflates the view, creates a
 * HotListLoader bound to this fragment, wires up the list, the header and a scroll listener, and
 * then starts a load. While loading, the list area stays hidden; updateLayout shows it only for a
 * non-empty result and passes the data to the adapter. Tapping the header or a row opens
 * HiAppActivity on a URL built from ServerUrls.proLabelUrl, and a row tap first reports a choose
 * event.
 */
package com.baidu.hi.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.R;
import com.baidu.hi.search.entity.GlobalSearchHotList;
import com.baidu.hi.utils.UnifiedSearchReport;
import com.baidu.hi.webapp.core.webview.views.HiAppActivity;

import java.util.List;
import java.util.Objects;

import app.dns.ServerUrls;
import app.search2.HotListLoader;

public class GlobalSearchHotListFragment extends Fragment {

    public View mView;

    public RelativeLayout mTopLayout;

    public RecyclerView mRecyclerView;

    public GlobalSearchHotListAdapter adapter;

    public HotListLoader presenter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mView has to be assigned first, because every init step that follows looks up views
        // through it.
        mView = inflater.inflate( R.layout.global_hot_list_fragment, container, false);
        // The loader is created before loadHotList runs, which recreates it only if it is still
        // null.
        presenter = new HotListLoader(this);
        initRecyclerView();
        initTopLayout();
        // Must run after initRecyclerView, since it attaches to mRecyclerView.
        initListener();
        loadHotList();
        return mView;
    }

    public void updateLayout(List<GlobalSearchHotList.ListData.HotListMsg> hotList){
        // An empty list hides the whole list area. The adapter receives the data in either case.
        if (hotList.size() == 0){
            mView.findViewById(R.id.layout_list).setVisibility(View.GONE);
        } else {
            mView.findViewById(R.id.layout_list).setVisibility(View.VISIBLE);
        }
        if (adapter != null) {
            adapter.setData(hotList);
        }
    }


    public void hideKeyboard() {
        Activity activity = getActivity();
        if (activity != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Reads the focused view from the activity again; focus must be on a view for its
            // window token to be used.
            View currentFocus = getActivity().getCurrentFocus();
            if (imm != null && currentFocus != null) {
                imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    public void initListener() {
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // The keyboard hides only when a drag starts, not during flings or programmatic
                // scrolls.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    hideKeyboard();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            }
        });

    }


    public final void initRecyclerView(){
        mRecyclerView = mView.findViewById(R.id.recycler_hot_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        // Row clicks are routed to openPost with the row's position and data.
        adapter = new GlobalSearchHotListAdapter(getActivity(), this::openPost);
        mRecyclerView.setAdapter(adapter);
    }

    public final void initTopLayout(){
        mTopLayout = mView.findViewById(R.id.layout_opt);
        mTopLayout.setOnClickListener(this::openHotSquare);

    }

    /**
     * 点击进入热搜广场
     * @param view 被点击的view
     */
    private void openHotSquare(View view){
        // Every HiAppActivity launch here passes the same three extras: the target URL, is_root
        // true and type 0.
        String hotSquare = ServerUrls.getInstance().proLabelUrl + "/square/hot";
        Intent intent = new Intent(getActivity(), HiAppActivity.class);
        intent.putExtra("hi_app_url", hotSquare);
        intent.putExtra("is_root", true);
        intent.putExtra("type", 0);
        // Throws NullPointerException if the fragment is no longer attached to an activity.
        Objects.requireNonNull(getActivity()).startActivity(intent);
    }

    /**
     * 热搜结果点击
     * @param item 热搜数据
     */
    private void openPost(int pos, GlobalSearchHotList.ListData.HotListMsg item) {
        // The event is filled in before navigation: tab 0, content type 0, the post id and the
        // clicked row's zero-based position.
        UnifiedSearchReport.RecentlyChooseEvent chooseEvent = UnifiedSearchReport.getInstance()
                .newRecentlyChoose();

        chooseEvent.setTabId(0);
        chooseEvent.setContentType(0);
        chooseEvent.setContentId(item.getId());
        chooseEvent.setPosAbsolute(pos);
        // 区域类型 4= 热搜列表
        chooseEvent.setAreaType(4);

        chooseEvent.setChooseType(0);

        // 跳转帖子详情页
        String detailPageUrl = ServerUrls.getInstance().proLabelUrl + "/post/" +
                item.getId() +
                "?hi_webcore=0&refer=infoflow-mobile";
        Intent intent = new Intent(getActivity(), HiAppActivity.class);
        intent.putExtra("hi_app_url", detailPageUrl);
        intent.putExtra("is_root", true);
        intent.putExtra("type", 0);
        Objects.requireNonNull(getActivity()).startActivity(intent);
    }

    public void loadHotList(){
        // Hides the list before every load, so nothing stays visible until updateLayout receives a
        // non-empty result.
        mView.findViewById(R.id.layout_list).setVisibility(View.GONE);
        if (presenter == null) {
            presenter = new HotListLoader(this);
        }
        presenter.load();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
