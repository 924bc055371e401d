/*
 * Shows a searchable country list and returns the chosen country's national code. onCreate asks
 * LoginLogic for the country data. The answer comes back through onGotSuccess, which on the UI
 * thread turns each entry into a list item with a sort key, sorts the items and installs the
 * full-list adapter. Typing in the search field filters the stored list through pinyin matching
 * into a second adapter, while the letter bar jumps within the full list. A tap stores the code in
 * preferences and delivers it either to the static callback or as an activity result, then closes
 * the screen. The search box slides up and back with paired animations that share one measured
 * offset.
 */
package com.baidu.hi.activities;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.baidu.eap.lib.models.CountryInfo;
import com.baidu.hi.R;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.logic.LoginLogic;
import com.baidu.hi.logic.ContactLogic;
import com.baidu.hi.logic.GlobalSearchLogic;
import com.baidu.hi.utils.IntentUtil;
import com.baidu.hi.utils.CharacterParser;
import com.baidu.hi.utils.StatusBarUtil;
import com.baidu.hi.utils.PinyinMatchUtil;
import com.baidu.hi.widget.HiActionBar;
import com.baidu.hi.widget.LetterSearchBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.countrypicker.CountryCodeComparator;
import app.countrypicker.CountryListAdapter;

/**
 * Implements the LoginLogic callback, passing itself in onCreate so the country query result comes
 * back here.
 */
public class CountrySelectActivity extends TitleBarActivity implements LoginLogic.CountryCodeCallback {

    /**
     * Intent extra key under which the selected national code is returned when no callback is set.
     */
    public static final String COUNTRY_CODE = "country_code";
    private static final String COUNTRY_NAME = "country_name";
    public static final int REQUEST_CODE_COUNTRY_AREA = 101;
    public CountryListAdapter adapter;
    public ListView sortListView;
    public LetterSearchBar letterSearchBar;
    /**
     * Distance the main layout slides up in search mode. -1 means not yet measured, and
     * onSearchClick measures it once on first use.
     */
    private float offset = -1f;
    private final CharacterParser characterParser = CharacterParser.getInstance();
    /**
     * Full, sorted item list. It starts empty and initViews replaces it wholesale.
     */
    public List<app.countrypicker.CountryItem> mSourceDateList;
    private final CountryCodeComparator pinyinComparator = new CountryCodeComparator();
    /**
     * Adapter for filtered results. Its items are swapped on every non-empty query, while the
     * full-list adapter stays untouched.
     */
    public CountryListAdapter searchAdapter;
    public TextView searchTv;
    public EditText searchEdit;
    public Button cancelSearchBtn;
    public ImageView searchDel;
    public HiActionBar naviBar;
    private LinearLayout mainLayout;

    public interface CountrySelectCallback {
        void onSuccess(String code);
        void onFail();
    }

    /**
     * Static receiver of the chosen code. Each selectCountryCode overload overwrites it, and when
     * it is null the code goes back through setResult instead.
     */
    public static CountrySelectCallback mCallback;

    public CountrySelectActivity() {
        mSourceDateList = new ArrayList<>();
    }

    @Override
    public int getLayoutId() {
        return R.layout.sortlistview_country_select;
    }

    @Override
    public Handler initHandler() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        // Starts the asynchronous country query. The list stays empty until onGotSuccess fires.
        LoginLogic.getInstance().queryCountryCode(this);
    }

    @Override
    public void initView(Context context) {
        mainLayout = findViewById(R.id.ll_main);
        sortListView = findViewById(R.id.country_lvcountry);
        letterSearchBar = findViewById(R.id.letter_search_bar);
        TextView dialog = findViewById(R.id.dialog);

        // Hands the overlay text view to the letter bar, which shows the touched letter in it.
        letterSearchBar.setTextView(dialog);
        searchTv = findViewById(R.id.search_tv);
        searchTv.setVisibility(View.VISIBLE);
        searchEdit = findViewById(R.id.search_edit);
        // Search starts collapsed: the clickable hint is shown and the edit box is hidden until
        // onSearchClick swaps them.
        searchEdit.setVisibility(View.GONE);
        searchDel = findViewById(R.id.search_delete);
        cancelSearchBtn = findViewById(R.id.cancel_bt);
        naviBar = findViewById(R.id.navibar_layout);
    }

    @Override
    public void initListener(Context context) {
        sortListView.setOnItemClickListener((parent, view, position, id) -> {
            // Ignores taps that arrive before data is loaded. A filtered list is never longer than
            // the full list, so positions valid in the search adapter also pass this check.
            if (mSourceDateList == null || mSourceDateList.size() == 0 ||
                position >= mSourceDateList.size()) {
                return;
            }
            // Reads the item from whichever adapter is installed. In search mode this is the
            // highlighted copy made by matchResult, which carries the same code.
            app.countrypicker.CountryItem countryItem = (app.countrypicker.CountryItem) sortListView.getAdapter().getItem(position);
            // The choice is saved to preferences before it is delivered, so both delivery paths
            // see the same stored code.
            PreferenceUtil.setCountryCode(countryItem.getNationalCode());
            if (mCallback != null) {
                mCallback.onSuccess(countryItem.getNationalCode());
            } else {
                Intent result = new Intent();
                result.putExtra(COUNTRY_CODE, countryItem.getNationalCode());
                result.putExtra(COUNTRY_NAME, countryItem.getName());
                setResult(RESULT_OK, result);
            }
            // Closes the screen on either path. When a callback is used, no result intent is set.
            finish();
        });
        letterSearchBar
            .setOnTouchingLetterChangedListener((letter, position) -> {
                if (adapter == null) {
                    return;
                }
                // Maps the touched letter to the first row of its section. -1 means no country
                // falls under that letter, and the list then stays where it is.
                int pos = adapter.getPositionForSection(letter.charAt(0));
                // 该字母首次出现的位置
                if (pos != -1) {
                    sortListView.setSelection(pos);
                }
            });

        searchTv.setOnClickListener(v -> onSearchClick());

        cancelSearchBtn.setOnClickListener(v -> {
            cancelSearch();
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence,
                int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String name = editable.toString();
                List<app.countrypicker.CountryItem> contacts = new ArrayList<>();
                // An empty query restores the full-list adapter and hides the clear icon, rather
                // than showing an empty filtered list.
                if (TextUtils.isEmpty(name)) {
                    searchDel.setVisibility(View.GONE);
                    sortListView.setAdapter(adapter);
                    return;
                }
                searchDel.setVisibility(View.VISIBLE);
                // Each item is tested on its own, so the results keep the sorted order of the full
                // list.
                for (app.countrypicker.CountryItem contact : mSourceDateList) {
                    app.countrypicker.CountryItem match = matchResult(name, contact);
                    if (match != null) {
                        contacts.add(match);
                    }
                }

                searchAdapter.setItems(contacts);
                sortListView.setAdapter(searchAdapter);
            }
        });

        searchDel.setOnClickListener(v -> {
            // Clearing the text triggers afterTextChanged with an empty string, which restores the
            // full list.
            searchEdit.setText("");
        });
    }

    @Override
    public void initParam(Context context) {

        // Built before any data arrives, over the initial empty list. It only gets real items
        // later through setItems.
        searchAdapter = new CountryListAdapter(context, mSourceDateList);
        searchAdapter.setShowSectionHeaders(true);
    }


    public void initViews(List<CountryInfo> countryInfos) {
        // A null result is ignored, leaving any previously loaded list in place.
        if (countryInfos == null) {
            return;
        }
        // 根据a-z进行排序源数据
        mSourceDateList = processData(countryInfos);
        // Sorting runs after processData has set the sort keys, so the comparator sees the '@'
        // keys of hot entries as well as the letter and '#' keys.
        Collections.sort(mSourceDateList, pinyinComparator);
        // A new adapter is made each time, so it indexes the sections of the freshly sorted list.
        adapter = new CountryListAdapter(this, mSourceDateList);
        sortListView.setAdapter(adapter);
    }

    private List<app.countrypicker.CountryItem> processData(List<CountryInfo> countryInfos) {
        List<app.countrypicker.CountryItem> countryItems = new ArrayList<>();
        // Only a CN or TW locale country picks the Chinese name. Every other locale gets the
        // English name.
        boolean isZhCN =
            getResources().getConfiguration().locale.getCountry().equals("CN")
            || getResources().getConfiguration().locale.getCountry().equals("TW");

        for (CountryInfo item : countryInfos) {
            app.countrypicker.CountryItem countryItem = new app.countrypicker.CountryItem();
            countryItem.setName(isZhCN ? item.countryCh : item.countryEn);
            countryItem.setNationalCode(String.valueOf(item.countryCode));
            countryItem.setHot(item.hot == 1);
            String pinyin = characterParser
                .getPinyin(countryItem.getName());
            // The section letter is the first character of the name's pinyin, uppercased. For
            // example, pinyin "zhongguo" yields "Z", while a first character outside A–Z yields
            // "#".
            String sortString = pinyin.substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                countryItem.setSortKey(sortString.toUpperCase());
            } else {
                countryItem.setSortKey("#");
            }

            countryItems.add(countryItem);
        }
        // A second pass gives hot countries the '@' key, overriding the letter key set above so
        // they form their own section.
        for (int i = 0; i < countryItems.size(); i++) {
            if (countryItems.get(i).isHot()) {
                countryItems.get(i).setSortKey("@");
            }

        }
        return countryItems;
    }

    public app.countrypicker.CountryItem matchResult(String matchStr,
        app.countrypicker.CountryItem contact) {

        /**查询姓名是否匹配*/
        String name = contact.getName();
        String numberStr = contact.getNationalCode();

        // Queries are capped at 50 characters to fit the fixed buffers below.
        if (matchStr.length() > 50) {
            matchStr = matchStr.substring(0, 50);
        }

        // The matcher takes a zero-terminated code-point array, so the buffer is one slot longer
        // than the 50-character cap. A 3-character query fills slots 0–2 and writes 0 at slot 3.
        int[] queryStr = new int[51];
        int k;
        for (k = 0; k < matchStr.length(); k++) {
            queryStr[k] = matchStr.codePointAt(k);
        }
        queryStr[k] = 0;
        // The matcher fills this with match positions, which buildMatchIndexes turns into
        // highlight indexes. The name is tried first, and the national code only if the name
        // fails.
        byte[] matchRet = new byte[50];
        //匹配姓名
        if (PinyinMatchUtil.matchUnicodePinyin(GlobalSearchLogic.toCodePoints(name), queryStr, matchRet)
            != 0) {
            // A match returns a copy of the item, so highlight data never touches the entries in
            // the full list.
            app.countrypicker.CountryItem countryItem = new app.countrypicker.CountryItem(contact);
            countryItem.setNameHighlight(GlobalSearchLogic.buildMatchIndexes(matchRet));
            return countryItem;
        } else if (PinyinMatchUtil.matchUnicodePinyin(GlobalSearchLogic.toCodePoints(numberStr), queryStr,
            matchRet) != 0) {
            // Reached only when the name did not match, so the code is highlighted instead of the
            // name.
            app.countrypicker.CountryItem countryItem = new app.countrypicker.CountryItem(contact);
            countryItem.setNationalCodeHighlight(GlobalSearchLogic.buildMatchIndexes(matchRet));
            return countryItem;
        }

        // An item that matches on neither field is left out of the results.
        return null;
    }

    /**
     * Fragment entry point. It clears any earlier callback, so the choice comes back through
     * onActivityResult with REQUEST_CODE_COUNTRY_AREA.
     */
    public static void selectCountryCode(Fragment context) {
        Intent intent = new Intent(context.getActivity(), CountrySelectActivity.class);
        mCallback = null;
        context.startActivityForResult(intent, REQUEST_CODE_COUNTRY_AREA);
    }

    /**
     * Callback entry point. The callback is stored statically and stays set until another
     * selectCountryCode call replaces or clears it.
     */
    public static void selectCountryCode(Context context, CountrySelectCallback callback) {
        Intent intent = new Intent(context, CountrySelectActivity.class);
        IntentUtil.startActivityWithFlags(context, intent);
        mCallback = callback;
    }

    @Override
    public void onGotSuccess(List<CountryInfo> countryInfos) {
        // runOnUiThread makes the list rebuild run on the UI thread, whichever thread delivers the
        // result.
        runOnUiThread(() -> {
            initViews(countryInfos);
        });
    }

    public void onSearchClick() {
        //计算search_box顶部距离屏幕顶部的绝对距离
        if (offset < 0) {
            offset = findViewById(R.id.search_box).getTop() - StatusBarUtil
                .getStatusBarHeight(this);
        }

        ValueAnimator animator = ObjectAnimator
            .ofFloat(mainLayout, "translationY", 0, -offset);

        LinearInterpolator interpolator = new LinearInterpolator();
        animator.setDuration(320);
        animator.setInterpolator(interpolator);
        // The views are swapped when the slide starts, but focus and the keyboard wait until it
        // ends, when the edit box is in its final position.
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                searchTv.setVisibility(View.GONE);
                searchEdit.setVisibility(View.VISIBLE);
                naviBar.setVisibility(View.INVISIBLE);
                letterSearchBar.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animator animation1) {
                cancelSearchBtn.setVisibility(View.VISIBLE);
                // Clearing the text here also restores the full list through the text watcher.
                searchEdit.setText("");
                searchEdit.setFocusable(true);
                searchEdit.setFocusableInTouchMode(true);
                searchEdit.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                if (inputManager != null) {
                    inputManager.showSoftInput(searchEdit, 0);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        animator.start();
    }

    public void cancelSearch() {
        ValueAnimator animator = ObjectAnimator
            .ofFloat(mainLayout, "translationY", -offset, 0);

        LinearInterpolator interpolator = new LinearInterpolator();
        animator.setDuration(300);
        animator.setInterpolator(interpolator);
        // Waits 100 ms, then slides back down over 300 ms, the reverse of onSearchClick's move
        // from 0 to -offset.
        animator.setStartDelay(100);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                searchTv.setVisibility(View.VISIBLE);
                // The hint is unclickable while the slide runs and becomes clickable again at the
                // end, so a tap cannot start a new search animation midway.
                searchTv.setClickable(false);
                cancelSearchBtn.setVisibility(View.GONE);
                // The full list is restored directly, before the text is cleared below.
                sortListView.setAdapter(adapter);
                searchEdit.setVisibility(View.GONE);
                naviBar.setVisibility(View.VISIBLE);
                searchEdit.setText("");
                InputMethodManager inputManager = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                if (inputManager != null) {
                    inputManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation1) {
                searchTv.setClickable(true);
                // The letter bar reappears only after the layout is back in place.
                letterSearchBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        animator.start();
    }
}
