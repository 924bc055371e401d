/*
 * Lets the user pick a translation language from a single-choice list of the
 * R.array.translate_language entries. Tapping an item stores its position through SettingAPIRouter
 * and closes the screen.
 */
package com.baidu.hi.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.adapter.SingleChoiceAdapter;
import com.baidu.hi.route.SettingAPIRouter;
import com.baidu.hi.widget.HiActionBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TranslateLanguageActivity extends BaseActivity {

    private HiActionBar naviBar;
    private ListView listView;
    private SingleChoiceAdapter adapter;
    private String[] dataArray;

    private final List<String> languageData = new ArrayList<>();

    /**
     * Reuses the array loaded by initParam when present. Entries are appended without clearing, so
     * each call adds another copy to languageData. The adapter is created on the first call; later
     * calls only notify it.
     */
    private void initData() {
        if (dataArray == null) {
            dataArray = getResources().getStringArray(R.array.translate_language);
        }
        Collections.addAll(languageData, dataArray);
        if (adapter == null) {
            adapter = new SingleChoiceAdapter(this, languageData);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void initListener(Context context) {
        naviBar.setBackListener(v -> finish());
        listView.setOnItemClickListener((adapterView, view, position, id) -> {
            // The stored value is the item index, so its meaning depends on the order of
            // R.array.translate_language.
            SettingAPIRouter.getInstance().setTranslationLanguage(position);
            finish();
        });
    }

    @Override
    public void initView(Context context) {
        naviBar = (HiActionBar) findViewById(R.id.navibar_layout);
        listView = (ListView) findViewById(R.id.transfer_language_ls);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // listView must already be assigned by initView here, otherwise the adapter is set on
        // null.
        initData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.translate_language_activity;
    }

    @Override
    public Handler initHandler() {
        return null;
    }

    @Override
    public void initParam(Context context) {
        dataArray = getResources().getStringArray(R.array.translate_language);
    }

}
