/*
 * Sets up the expression pager inside a keyboard screen so that it shows only the normal face
 * page, and lets the keyboard temporarily take over the grid's shared click listener. The
 * constructor finds the radio tabs, market container and pager in the given activity. setupPanel
 * must run before setDeleteBtnVisible has any effect and before refreshSpacing is called.
 * replaceListener and restoreListener work as a pair around the static listener held by
 * ExpressPanelGridView.
 */
package account2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Pair;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.baidu.hi.R;
import com.baidu.hi.activities.Chat;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.expression.panel.ExpressPanelGridView;
import com.baidu.hi.expression.panel.ExpressPanelPagerAdapter;
import com.baidu.hi.expression.panel.ExpressPanelViewPager;

import ae.ExpressionPanel;
import keyboard.KeyboardUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 输入法键盘表情盘控制器
 */
public class ExpressPanelController {

    public final Activity activity;
    public final RadioGroup radioGroup;
    public final RelativeLayout marketContainer;
    public final ExpressPanelViewPager viewPager;
    public ExpressPanelPagerAdapter pagerAdapter;

    /**
     * Holds the Chat listener displaced by replaceListener. It is null when nothing has been saved
     * or after restoreListener has put the listener back.
     */
    public ExpressionPanel savedListener;

    public ExpressPanelController(Activity activity){
        this.activity = activity;
        // The views looked up below may be null when the activity's layout lacks them, which is
        // why setupPanel checks each one before use.
        Objects.requireNonNull(activity, "Activity must not Null");
        this.radioGroup = activity.findViewById(R.id.express_radio_group);
        this.marketContainer = activity.findViewById(R.id.express_market_containner);
        this.viewPager = activity.findViewById(R.id.express_pages);
    }

    /**
     * 恢复由 {@link #replaceListener(ExpressionPanel)} 保存的 Chat 受理器
     */
    public void restoreListener() {
        if (savedListener != null) {
            ExpressPanelGridView.setBaseExpressListener(savedListener);
            savedListener = null;
        }
    }

    /**
     * 临时替换表情盘受理器,
     * 原受理器是 Chat 时先保存, 之后可调用{@link #restoreListener()}方法恢复原受理器
     */
    public void replaceListener(ExpressionPanel expressionPanel) {
        // Only a Chat listener is saved. Calling replaceListener twice therefore keeps the first
        // saved Chat, because the second call finds the temporary listener instead.
        ExpressionPanel listener = ExpressPanelGridView.getCallBackClick();
        if (listener instanceof Chat) {
            savedListener = listener;
        }
        ExpressPanelGridView.setBaseExpressListener(expressionPanel);
    }

    @SuppressLint("InflateParams")
    public void setupPanel(){
        if(radioGroup != null){
            for (int i = 0; i < radioGroup.getChildCount(); i++) {
                View view = radioGroup.getChildAt(i);
                if (view != null) {
                    // Every tab except the normal face button is hidden, leaving a single visible
                    // tab.
                    if (view.getId() != R.id.face_normal_btn) {
                        view.setVisibility(View.GONE);
                    }
                }
            }
        }
        if(marketContainer != null){
            marketContainer.setVisibility(View.GONE);
        }
        List<Pair<String, View>> pairList = new ArrayList<>();
        View faceNormalView = activity.getLayoutInflater().inflate(R.layout.expression_page, null);
        // The adapter gets exactly one page, the inflated normal face page, and its row spacing is
        // derived from the keyboard height.
        pairList.add(new Pair<>("黄豆表情", faceNormalView));
        pagerAdapter = new ExpressPanelPagerAdapter(pairList, activity.getApplicationContext());
        pagerAdapter.setVerticalSpacing(PreferenceUtil.getExpressVerticalSpacing(KeyboardUtil.getKeyboardHeight(activity.getResources())));
        if(viewPager != null){
            viewPager.setAdapter(pagerAdapter);
        }
    }

    public void setDeleteBtnVisible(boolean supportDelete){
        if(pagerAdapter != null){
            pagerAdapter.setNormalNeedDeleteBtn(supportDelete);
            pagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Uses pagerAdapter without a null check, so setupPanel must have run first.
     */
    public void refreshSpacing() {
        pagerAdapter.setVerticalSpacing(PreferenceUtil.getExpressVerticalSpacing(KeyboardUtil.getKeyboardHeight(activity.getResources())));
        pagerAdapter.notifyDataSetChanged();
    }
}
