/*
 * Hosts the expression grid in a sliding-up panel and connects the grid's callbacks to an
 * ExpressionPresenter created for this fragment. Picking an expression sends it through the
 * presenter and then asks the host activity to close the panel. The close image and the grid's
 * onPanelClosed callback both close the panel with the animated closeWithAnim.
 */
package com.baidu.hi.voice.meetingim.view;

import android.view.View;

import androidx.annotation.NonNull;

import com.baidu.hi.R;
import com.baidu.hi.expression.ExpressContent;
import com.baidu.hi.voice.view.BaseSlidingUpFragment;
import com.baidu.hi.voice.view.video.VideoActivity;

import presenter.ExpressionPresenter;

public class MeetingChatExpressFragment extends BaseSlidingUpFragment<ExpressionPresenter, ExpressionPresenter.ExpressionView> implements ExpressionPresenter.ExpressionView {

    public static final String TAG = "MeetingChatExpressFragment";

    public View closeButton;
    public MeetingChatExpressGrid expressGrid;

    // 生命周期相关处理
    // slide up界面属性设置
    @Override
    public void initParams() {
        // 在横竖机切换时调整一下panel的宽度
        updateWidthWhenOrientationChanged = true;
    }

    /*
     * Body布局
     * */
    @Override
    public int getLayoutResId() {
        return R.layout.fragment_meeting_chat_express;
    }

    /*
     * 返回包裹布局的slide up panel的id
     * */
    @Override
    public int getSlidingUpPanelResId() {
        return R.id.meeting_chat_express_panel;
    }

    @Override
    public ExpressionPresenter.ExpressionView getUi() {
        // The fragment is its own presenter view.
        return this;
    }

    @Override
    public ExpressionPresenter createPresenter() {
        return new ExpressionPresenter();
    }

    @Override
    public void initView(@NonNull View rootView) {
        closeButton = rootView.findViewById(R.id.img_meeting_chat_express_close);
        expressGrid = rootView.findViewById(R.id.meeting_chat_more_menu_express_panel);
    }

    @Override
    public void initListener() {
        // Uses closeButton and expressGrid, so initView must already have set both fields.
        closeButton.setOnClickListener(this::onCloseClick);
        expressGrid.setPanelOperationListener(new MeetingChatExpressGrid.PanelOperationListener() {
            @Override
            public void onExpressSelected(ExpressContent content) {
                // The expression is sent before the panel closes, so the fragment is still
                // attached when the presenter is called.
                getPresenter().sendExpression(content);
                closeFragment();
            }

            @Override
            public void onPanelClosed() {
                closeWithAnim();
            }
        });
    }

    private void onCloseClick(View view) {
        closeWithAnim();
    }

    @Override
    public void closeFragment() {
        // The host activity is assumed to be a VideoActivity; a detached fragment does nothing,
        // and any other host would throw ClassCastException at the cast.
        if (getActivity() != null) {
            ((VideoActivity) getActivity()).openOrCloseExpressFragment(false);
        }
    }
}
