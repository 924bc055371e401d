/*
 * Renders a widget whose "init_data" attribute holds a nested card. It turns that content into an
 * engine of its own and draws that engine's root widget in place of this one. The engine is built
 * on the first generateView call that finds suitable content and is then kept in a field, so later
 * calls reuse it. When the content yields no engine, a placeholder stub view is shown instead.
 * getUserInput reports the current choice when the generated view is a radio group or a checkbox
 * group.
 */
package com.baidu.hi.syribex.engine.widget.dcview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.baidu.hi.dc.R;
import com.baidu.hi.syribex.engine.ChatInfo;
import com.baidu.hi.syribex.engine.DCStyle;
import com.baidu.hi.syribex.engine.content.DCContent;
import com.baidu.hi.syribex.engine.widget.customview.DCCheckBoxGroup;
import com.baidu.hi.parser.DCWorkflowCardItem;
import com.baidu.hi.parser.SyriBexEngine;
import com.baidu.hi.utils.LogUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import input.UserInputItem;
import syribex.ability.UserInputProvider;

import org.xmlpull.v1.XmlPullParser;

public class DCWorkflowCardWidget extends DCWidget<View> implements UserInputProvider {

    public static final String TAG = "DCWorkflowCard";

    /**
     * Null until generateView builds it; once set it is never reset, so the card content is
     * converted only once.
     */
    @Nullable
    private SyriBexEngine dcEngine;

    public DCWorkflowCardWidget(XmlPullParser parser) {
        super(parser);
        // Registers the attribute so that generateView can later look it up through
        // getDCContentAttrByName.
        putAttr(parser, "init_data");
    }

    @Override
    @Nullable
    public <T extends ViewGroup.MarginLayoutParams> View generateView(@NonNull Context context,
                                                                      @NonNull T lp,
                                                                      Map<String, DCContent> allContents,
                                                                      @NonNull ChatInfo chatInfo,
                                                                      int listPosition,
                                                                      boolean sharePost) {
        // Lazy build: a missing or differently typed init_data returns null and leaves dcEngine
        // null, so the next call tries again.
        if (dcEngine == null) {
            DCContent content = getDCContentAttrByName("init_data", allContents);
            if (!(content instanceof DCWorkflowCardItem)) {
                return null;
            }
            dcEngine = ((DCWorkflowCardItem)content).transferToDCEngine();
        }
        // The content was found but transferToDCEngine returned null, so the stub is shown at
        // EMPTY_STUB_HEIGHT. It uses a fresh layout params object, so the height change touches no
        // other view.
        if (dcEngine == null) {
            View stubInfo = LayoutInflater.from(context).inflate(R.layout.dc_stub, null, false);
            ViewGroup.MarginLayoutParams lps = getDCRootLp();
            lps.height = DCStyle.EMPTY_STUB_HEIGHT;
            stubInfo.setLayoutParams(lps);
            SimpleDraweeView gifImg = stubInfo.findViewById(R.id.stub_gif);
            gifImg.setImageResource(R.drawable.dc_stub);
            return stubInfo;
        }
        // A new ChatInfo carries over the message keys, type and opposite user, but its engine is
        // the nested one, so the inner widgets resolve against the card's own contents rather than
        // the outer message.
        ChatInfo chat = new ChatInfo();
        chat.setMsgKeyOne(chatInfo.getMsgKeyOne());
        chat.setMsgid2(chatInfo.getMsgid2());
        chat.setMsgEngine(dcEngine);
        chat.setMsgType(chatInfo.getMsgType());
        chat.setOppositeUid(chatInfo.oppositeUid);
        chat.setOppositeOwner(chatInfo.oppositeOwner);
        // The nested root is laid out with getDCRootLp instead of the lp argument, and sharePost
        // is always true, whatever the caller passed.
        return (ViewGroup)dcEngine.getRootWidget().getView(context,
                getDCRootLp(),
                dcEngine.getWholeContents(),
                chat,
                listPosition,
                true);
    }

    /**
     * Returns a new object on each call: full parent width, wrap-content height, pinned to the
     * parent's left, start, right, end and top.
     */
    public ViewGroup.MarginLayoutParams getDCRootLp() {
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.topToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        return layoutParams;
    }

    @Nullable
    @Override
    public List<UserInputItem> getUserInput() {
        // Holds at most one item, keyed by this widget's id; any other view type leaves the list
        // empty, so the result is never null.
        List<UserInputItem> inputItems = new ArrayList<>();
        if (generatedView instanceof RadioGroup) {
            int id = ((RadioGroup) generatedView).getCheckedRadioButtonId();
            // With nothing checked the id is -1 and no view is found, so an empty string is sent
            // instead of a tag.
            View checkedButton = generatedView.findViewById(id);
            inputItems.add(new UserInputItem(getId(), checkedButton != null ? checkedButton.getTag().toString() : ""));
        } else if (generatedView instanceof DCCheckBoxGroup) {
            inputItems.add(new UserInputItem(getId(), ((DCCheckBoxGroup) generatedView).getAllCheckedOptionsIds()));
        }
        LogUtil.w(TAG + "[DC_EVENT]", "getUserInput() id->" + getId() + " content->" + inputItems);
        return inputItems;
    }

    @NonNull
    @Override
    public String getWidgetType() {
        return "workflow_card";
    }

}
