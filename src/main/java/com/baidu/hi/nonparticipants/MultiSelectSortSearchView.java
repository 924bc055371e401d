/*
 * Runs an in-place search overlay over a multi-select contact list. startShowAnimation slides
 * targetView up by slideDistance, and when that slide ends, showSearchView inflates the search
 * layout into parentView. Each text change cancels any pending DelayedTask. For non-empty text it
 * also records the keyword in globalSearchListener and wraps a CallStateHolder search over
 * sortList in a new DelayedTask. Results come back through onGlobalSearchFinish and are posted to
 * updateResults. There they are matched to sortList contacts by friend id and shown through a
 * MultiSelectSortAdapter, whose clicks are forwarded to clickListener. Back, cancel, a tap on a
 * blank search and hideSearchView all remove the overlay and play slideAnimator, whose end
 * restores targetView and calls resetSearch.
 */
package com.baidu.hi.nonparticipants;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.entity.ContactsSelectSort;
import com.baidu.hi.search.SearchRefreshListView;
import com.baidu.hi.utils.DelayedTask;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.ThrottleGate;
import com.baidu.hi.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import listener.ItemClickListener2;

import contactsearch.CallStateHolder;

/**
 * 全局搜索
 *
 */
public class MultiSelectSortSearchView {

    public static final String TAG = "MultiSelectSortSearchView";

    public final Activity activity;
    public final ViewGroup parentView;
    public final View targetView;
    public final float slideDistance;
    public final SortItemClickListener clickListener;
    public EditText searchEdit;
    public TextView hintText;
    public ImageView deleteIcon;
    public View rootView;
    public SearchRefreshListView resultList;
    /**
     * Created only in startShowAnimation. The back-key, cancel and touch handlers call start() on
     * it without a null check, so they rely on startShowAnimation having run first.
     */
    public ValueAnimator slideAnimator; //列表内容移动动画
    public DelayedTask searchTask; //文字输入后延迟搜索
    /**
     * startShowAnimation returns at once whenever this gate reports isThrottled().
     */
    public final ThrottleGate debouncer = new ThrottleGate(700L); //防抖器， 避免太快的操作

    public MultiSelectSortAdapter adapter; //多人选择界面的适配器
    /**
     * Read by runSearch and by updateResults, which loops over it to map result ids back to
     * contacts, so it must be set through setSortList before results arrive.
     */
    public List<ContactsSelectSort> sortList; //全部的联系人数据，用于筛选和本地查找填充用户卡片

    public MultiSelectSortSearchView(final Activity activity, final ViewGroup parentView,
                                     final View targetView, final float slideDistance, final SortItemClickListener clickListener) {
        this.activity = activity;
        this.parentView = parentView;
        this.targetView = targetView;
        this.slideDistance = slideDistance;
        this.clickListener = clickListener;
    }

    /**
     * Always returns false, so the key event still goes on to the default handling after these
     * side effects. Only the first, non-repeated BACK press with the keyboard inactive closes the
     * overlay. BACK with the keyboard active, at any repeat count, only drops focus. SEARCH or
     * ENTER with the keyboard active only hides the keyboard.
     */
    private boolean onSearchKey(final InputMethodManager imm, final View v, final int keyCode, final KeyEvent event) {
        if (imm != null && resultList != null) {
            final boolean isOpen = imm.isActive(v);
            if (!isOpen && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                // Resets the list background before removing the overlay and playing the
                // slide-back, the same steps hideSearchView takes.
                resultList.setBackgroundColor(activity.getResources().getColor(R.color.search_transparent_bg, null));
                //删除search主界面的内容（用于replace搜索结果的界面）
                parentView.removeView(rootView);
                //搜索动画还原
                slideAnimator.start();
            } else if (isOpen && keyCode == KeyEvent.KEYCODE_BACK) {
                searchEdit.clearFocus();
            } else if (isOpen && (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_ENTER)) {
                imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
            }
        }
        return false;
    }

    private void onDeleteClick(final View v) {
        LogUtil.d(TAG, "click delete");
        // Setting empty text fires afterTextChanged. That hides deleteIcon, clears results and
        // cancels the pending search, and no new search is started because the keyword is empty.
        searchEdit.setText("");
        //删除大按钮
        hintText.setVisibility(View.GONE);
    }

    private void onCancelClick(final InputMethodManager imm, final View v) {
        LogUtil.d(TAG, "click cancel");
        hideKeyboard(imm);
        //删除search主界面的内容（用于replace搜索结果的界面）
        parentView.removeView(rootView);
        //搜索动画还原
        slideAnimator.start();
    }

    /**
     * Consumes only ACTION_DOWN, and only when the box is blank after trimming. For example, "  "
     * closes the overlay and returns true, while "a" returns false so the list still scrolls and
     * handles clicks.
     */
    private boolean onSearchTouch(final InputMethodManager imm, final View v, final MotionEvent event) {
        //初始化状态（输入框没有内容则进行还原）
        if (event.getAction() == MotionEvent.ACTION_DOWN && searchEdit.getText().toString().trim().isEmpty()) {
            hideKeyboard(imm);
            //删除search主界面的内容（用于replace搜索结果的界面）
            parentView.removeView(rootView);
            //搜索动画还原
            slideAnimator.start();
            return true;
        }
        return false;
    }

    /**
     * notifyDataClearChange is skipped before the first result has created an adapter, and after
     * resetSearch has set it to null.
     */
    public void clearResults() {
        if (adapter != null) {
            adapter.notifyDataClearChange();
        }
    }

    /**
     * Called on every text change, so the clear icon tracks whether the box holds any characters,
     * spaces included.
     */
    public void updateDeleteVisibility() {
        if (searchEdit.length() > 0) {
            deleteIcon.setVisibility(View.VISIBLE);
        } else {
            //删除大按钮
            deleteIcon.setVisibility(View.GONE);
        }
    }

    /**
     * 搜索界面初始化
     */
    @SuppressLint({"ClickableViewAccessibility", "InflateParams"})
    public void showSearchView() {
        LogUtil.i(TAG, "onAnimationEnd：：结束动画");
        // Captured once and shared by the key, cancel and touch handlers and the scroll listener
        // created below.
        final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Inflated without a parent and then added to parentView, so its layout params come from
        // parentView's addView defaults.
        rootView = activity.getLayoutInflater().inflate(R.layout.search, null);
        parentView.addView(rootView);

        //androidk 输入法自动弹起设置
        InputMethodManager inputMethod = (InputMethodManager) HiApplication.context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (inputMethod != null) {
            inputMethod.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }

        searchEdit = rootView.findViewById(R.id.search_edit);
        hintText = rootView.findViewById(R.id.search_hint);
        searchEdit.setFocusable(true);//设置输入框可聚集
        // Focusing the box here lets typing begin as soon as the overlay appears, without a tap
        // first.
        searchEdit.requestFocus();//请求焦点
        //对话框(搜索)界面的监听
        searchEdit.setOnKeyListener((v, keyCode, event) -> onSearchKey(imm, v, keyCode, event));
        //输入文字后显示删除与搜索按钮
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Always passes the shared globalSearchListener, whose stored keyword decides whether
            // the results are shown.
            private void runSearch(String keyword) {
                CallStateHolder.getInstance().search(keyword, sortList, getGlobalSearchListener());
            }

            @Override
            public void afterTextChanged(Editable s) {
                //控制删除与搜索按钮的显示
                updateDeleteVisibility();
                clearResults();

                //防抖
                final String keyword = s.toString();
                // Cancelling before creating the next task means a superseded task from an earlier
                // edit is cancelled rather than left pending.
                if (searchTask != null) {
                    searchTask.cancel();
                }
                if (keyword.length() > 0) {
                    // Set before the task is created so late results are filtered against the
                    // newest text. Typing "ab" and then "abc" makes a later "ab" result fail the
                    // equalsIgnoreCase check in updateResults, so it is dropped.
                    globalSearchListener.setKeywords(keyword);
                    searchTask = new DelayedTask(() -> runSearch(keyword));
                }
            }
        });

        deleteIcon = rootView.findViewById(R.id.search_delete);
        final Button cancelButton = rootView.findViewById(R.id.cancel_bt);
        cancelButton.setVisibility(View.VISIBLE);
        //搜索结果展现列表
        resultList = rootView.findViewById(R.id.search_list);
        // The list fills the overlay below the search_staffs_noresult view, leaving a 50dp bottom
        // margin.
        RelativeLayout.LayoutParams resultParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        resultParam.addRule(RelativeLayout.BELOW, R.id.search_staffs_noresult);
        resultParam.bottomMargin = Utils.dpToPxInt(HiApplication.context, 50.0F);
        resultList.setLayoutParams(resultParam);

        //x符号鼠标点击事件
        deleteIcon.setOnClickListener(v -> onDeleteClick(v));
        // 对话框（搜索）取消按钮监听（返回主界面）
        cancelButton.setOnClickListener(v -> onCancelClick(imm, v));
        //界面点击事件的监听
        resultList.setOnTouchListener((v, event) -> onSearchTouch(imm, v, event));
        //列表拖动时隐藏键盘
        resultList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Only the start of a user drag hides the keyboard, not settling or idle states.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    hideKeyboard(imm);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * 播放动画，内容动画完成后弹出界面
     */
    public void startShowAnimation() {
        // 抖动间邻检测
        if (debouncer.isThrottled()) {
            return;
        }

        // Blocks a second pair of animators from being built while the slide-back is started or
        // running.
        if (slideAnimator != null && (slideAnimator.isStarted() || slideAnimator.isRunning())) {
            return;
        }

        //动画区域（列表上移并下移）
        ValueAnimator out = ObjectAnimator.ofFloat(targetView, "translationY", 0f, -slideDistance);
        slideAnimator = ObjectAnimator.ofFloat(targetView, "translationY", -slideDistance, 0f);

        LinearInterpolator accelerateInterpolator = new LinearInterpolator();
        //上移动画
        out.setDuration(320);
        out.setInterpolator(accelerateInterpolator);
        //下移动画
        slideAnimator.setDuration(300);
        slideAnimator.setInterpolator(accelerateInterpolator);
        // The start delay applies on every later start() call, not just the first.
        slideAnimator.setStartDelay(300);//延迟300毫秒开始下移

        slideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                LogUtil.d(TAG, "show start");
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                LogUtil.d(TAG, "show end");
                final RelativeLayout.LayoutParams layoutParams = new RelativeLayout
                        .LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.ABOVE, R.id.bottom_layout);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                targetView.setLayoutParams(layoutParams);
                //复位搜索
                resetSearch();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        //上移动画监听
        out.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            // The search overlay is inflated only after the slide up has fully ended. Before that,
            // targetView's rules are replaced with a bare WRAP_CONTENT layout.
            @Override
            public void onAnimationEnd(Animator animator) {
                //列表内容取消置于底部 列表的高度等于其包含的内容
                final RelativeLayout.LayoutParams layoutParams = new RelativeLayout
                        .LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                targetView.setLayoutParams(layoutParams);
                //弹出显示搜索
                showSearchView();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                // Removes whatever rootView currently holds; before the first showSearchView that
                // is null.
                LogUtil.d(TAG, "show cancel");
                //从界面上删除view
                parentView.removeView(rootView);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        //播放上移动画
        out.start();

    }

    /**
     * 关闭搜索界面，执行下移动画
     */
    public void hideSearchView() {
        // resetSearch nulls resultList at the end of each slide-back, so a call after the overlay
        // has closed does nothing until showSearchView sets the field again.
        if (resultList != null && slideAnimator != null) {
            //背景复位
            resultList.setBackgroundColor(activity.getResources().getColor(R.color.search_transparent_bg, null));
            //删除搜索布局
            parentView.removeView(rootView);
            //执行下移动画
            slideAnimator.start();
        }
    }

    /**
     * 初始化列表内容
     */
    public void resetSearch() {
        // After this runs, updateResults ignores late results because resultList is null. The next
        // result after reopening builds a fresh adapter.
        if (adapter != null) {
            adapter.notifyDataClearChange();
        }
        if (searchTask != null) {
            searchTask.cancel();
        }
        //清空视图内容
        adapter = null;
        resultList = null;
    }

    /**
     * Callers get no AdapterView: itemListener always passes null as parent and 0 as id.
     */
    public interface SortItemClickListener {
        void onItemClick2(AdapterView<?> parent, View view, int position, long id);

        void onItemLongClick2(AdapterView<?> parent, View view, int position, long id);
    }

    //搜索结果的适配器点击事件
    public final ItemClickListener2<ContactsSelectSort> itemListener = new ItemClickListener2<ContactsSelectSort>() {
        @Override
        public void onItemClick(int position, View v, ContactsSelectSort sort) {
            if (clickListener != null) {
                clickListener.onItemClick2(null, v, position, 0);
            }
        }

        @Override
        public void onItemLongClick(final int position, View v, ContactsSelectSort sort) {
            if (clickListener != null) {
                clickListener.onItemLongClick2(null, v, position, 0);
            }
        }
    };

    //全局搜索监听器
    public final ae.SearchListener globalSearchListener = new ae.SearchListener() {
        // Latest search text from afterTextChanged, compared case-insensitively with each result's
        // keyword.
        private String keyword;

        //远程搜索结果生成界面(UI线程)
        @SuppressLint("NotifyDataSetChanged")
        private void updateResults(String keyword, SparseArray<HashMap<String, String>> ret) {
            // Results are dropped if the overlay has been reset or the keyword has changed since
            // the request.
            if (resultList != null && keyword.equalsIgnoreCase(this.keyword)) {
                //背景复位
                resultList.setBackgroundColor(activity.getResources().getColor(R.color.L_11, null));

                //数据结果的处理（从ret中取出数据对应的联系人）
                if (ret != null && ret.size() != 0) {
                    //如果有数据，删除大按钮
                    hintText.setVisibility(View.GONE);

                    //取远程数据返回的联系人的id值
                    final List<ContactsSelectSort> serverContact = new ArrayList<>();
                    // Output follows ret's key order. Each entry's "_id" is parsed as a long, and
                    // a missing or non-numeric value makes Long.parseLong throw. Ids with no
                    // matching contact are skipped. For ids 5, 7, 5 where sortList holds only 5,
                    // the list becomes [5, 5].
                    for (int i = 0; i < ret.size(); i++) {
                        //取相应的id值
                        HashMap<String, String> dataItem = ret.get(ret.keyAt(i));
                        long friendId = Long.parseLong(dataItem.get("_id"));

                        for (ContactsSelectSort contactsSelectSort : sortList) {
                            if (contactsSelectSort.getFriendId() == friendId) {
                                //加入结果队列并中断遍历
                                serverContact.add(contactsSelectSort);
                                break;
                            }
                        }
                    }
                    // The first non-empty result creates and attaches the adapter with both flags
                    // false. Later results only swap its data.
                    if (adapter == null) {
                        //创建适配器
                        adapter = new MultiSelectSortAdapter(activity, false, false, serverContact, itemListener);
                        //设置适配器
                        resultList.setAdapter(adapter);
                    } else {
                        adapter.notifyDataChange(serverContact);
                    }

                    adapter.notifyDataSetChanged();
                } else {
                    //没有数据，显示大按钮
                    hintText.setVisibility(View.VISIBLE);
                }
            }
        }

        //远程搜索结束（非UI线程）
        @Override
        public void onGlobalSearchFinish(final String requestId, final String keyword, final SparseArray<HashMap<String, String>> ret) {
            // update UI
            activity.runOnUiThread(() -> updateResults(keyword, ret));
        }

        //搜索框发生变化
        @Override
        public void setKeywords(String keywords) {
            this.keyword = keywords;
        }
    };

    public ae.SearchListener getGlobalSearchListener() {
        return globalSearchListener;
    }

    //隐藏键盘事件
    public void hideKeyboard(InputMethodManager imm) {
        if (imm != null) {
            imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        }
    }

    //设置具体数据
    public void setSortList(final List<ContactsSelectSort> newSortList) {
        //设置联系人数据
        if (newSortList != null) {
            // A null list is ignored and the previous data kept.
            this.sortList = newSortList;
        }
    }
}
