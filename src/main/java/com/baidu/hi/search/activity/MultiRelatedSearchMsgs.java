/*
 * Hosts a search fragment chosen by the "match_TYPE" extra: roaming messages, files, or none for
 * any other value. The search box forwards every text change to that fragment and toggles its
 * clear button. The initial "query" extra is written into the box when the fragment first resumes,
 * so the fragment receives it through afterTextChanged once it is ready.
 */
package com.baidu.hi.search.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.logic.RoamMsgSearchLogic;
import com.baidu.hi.utils.LogUtil;

/**
 * 漫游消息或文件搜索结果的承载页
 */
public class MultiRelatedSearchMsgs extends BaseActivity {

    public String query;

    public GlobalSearchBaseFragment fragment;

    public static final String TAG = "MultiRelatedSearchMsgs";

    private Button back;

    private EditText search;

    private Button searchCancelBt;
    private ImageView searchDeleteBt;

    @Override
    public int getLayoutId() {
        return R.layout.multi_related_roam_msgs;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // query is assigned only in initParam; if it is still empty here, the fragment's resume
        // observer sets the text later.
        if (query != null && query.length() > 0) {
            search.setText(query);
            search.setSelection(query.length());
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        setCustomizeColor(0, R.bool.statubar_is_light);
        setCustomizeNaviBar(R.id.navibar_layout);
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void initView(Context context) {
        back = findViewById(R.id.back_btn);
        search = findViewById(R.id.search_edit);
        searchDeleteBt = findViewById(R.id.search_delete);
        searchCancelBt = findViewById(R.id.cancel_bt);
        // The cancel button is shown on this screen and, like back, just closes it.
        searchCancelBt.setVisibility(View.VISIBLE);
    }

    @Override
    public void initListener(Context context) {
        back.setOnClickListener(v -> finish());
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, including setText from the clear button and from the resume
                // observer, so each of those reaches the fragment as a new query.
                enableDeleteBt();
                if (fragment != null) {
                    fragment.afterTextChanged(s.toString());
                }
            }
        });
        searchDeleteBt.setOnClickListener(v -> search.setText(""));
        searchCancelBt.setOnClickListener(v -> finish());
    }

    /**
     * The clear button is visible only while the box holds text.
     */
    public void enableDeleteBt() {
        if (search.length() > 0) {
            searchDeleteBt.setVisibility(View.VISIBLE);
        } else {
            searchDeleteBt.setVisibility(View.GONE);
        }
    }

    @Override
    public Handler initHandler() {
        return null;
    }

    @Override
    public void initParam(Context context) {

        // bundle stays null when there is no intent or no extras; then no fragment is created and
        // the page stays empty.
        Bundle bundle = null;
        if (getIntent() != null) {
            bundle = getIntent().getExtras();
            if (bundle != null) {
                query = bundle.getString("query");
            }
        }

        if (bundle != null) {
            if ("type_roam_msg".equals(bundle.getString("match_TYPE"))) {
                // Multi-page state in the shared roam-message logic is reset before a new fragment
                // starts searching.
                RoamMsgSearchLogic.getInstance().resetMultiPaging();
                fragment = new GlobalSearchRoamMsgFragment();
            } else if ("type_file".equals(bundle.getString("match_TYPE"))) {
                fragment = new GlobalSearchFileFragment();
            }
            if (fragment != null) {
                // The fragment receives the whole extras bundle, including "query" and
                // "match_TYPE".
                fragment.setArguments(bundle);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.roam_msg_framlayout, fragment);
                // commit only schedules the transaction, so the fragment is not resumed yet; the
                // observer below waits for that moment.
                transaction.commit();
            } else {
                LogUtil.e(TAG, "no match type,can't init fragment");
            }
        }

        if (fragment != null) {
        fragment.getLifecycle().addObserver(new DefaultLifecycleObserver() {

            @Override
            public void onResume(@NonNull LifecycleOwner owner) {
                // Removing itself first stops later resumes, such as returning from another
                // screen, from resetting the user's edited text to the original query.
                fragment.getLifecycle().removeObserver(this);
                if (query != null && query.length() > 0) {
                    search.setText(query);
                    search.setSelection(query.length());
                }
            }
        });
        }
    }
}
