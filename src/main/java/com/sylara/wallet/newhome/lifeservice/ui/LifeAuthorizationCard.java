/*
 * Renders an authorization notice card from the first LifeItem of a card. isCardDataValid accepts
 * the card only when that item has notice_str. setContainerData logs the show event and builds a
 * span over the notice text. Each notice_pop whose link text occurs in the notice is underlined,
 * coloured and made tappable. A tap logs the click and opens a PersonalMessageDialog with that
 * pop's data; the dialog is created once and reused.
 */
package com.sylara.wallet.newhome.lifeservice.ui;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.baidu.wallet.core.NoProguard;
import com.sylara.wallet.newhome.R;
import com.sylara.wallet.newhome.lifeservice.datamodel.LifeServiceResponse.LifeCard;
import com.sylara.wallet.newhome.lifeservice.datamodel.LifeServiceResponse.LifeItem;
import com.sylara.wallet.newhome.lifeservice.ui.dialog.PersonalMessageDialog;
import com.sylara.wallet.newhome.lifeservice.ui.text.RichTextView;

import newhome.EventLogger;

import org.apache.commons.lang3.ArrayUtils;

public class LifeAuthorizationCard extends LifeBaseCard implements NoProguard {

    private static final String TAG = "LifeAuthorizationCard";
    private RichTextView mTvAuth;
    private LifeItem mLifeItem;
    /**
     * Created lazily on the first link tap and reused; setData replaces its content before each
     * show.
     */
    private PersonalMessageDialog mPersonalDialog;

    public LifeAuthorizationCard(View cardView) {
        super(cardView);
        mTvAuth = cardView.findViewById(R.id.tv_agreement_text);
    }

    /**
     * 点击链接文字时弹出个人信息dialog；
     * noticePop 为空或缺少标题、链接文字时不弹出
     */
    private void showPersonalDialog(LifeItem.NoticePop noticePop) {
        if (noticePop == null || TextUtils.isEmpty(noticePop.pop_title) || TextUtils.isEmpty(noticePop.pop_link_str)) {
            return;
        }
        if (mPersonalDialog == null) {
            mPersonalDialog = new PersonalMessageDialog(mContext);
        }
        mPersonalDialog.setData(noticePop);
        mPersonalDialog.show();
    }

    @Override
    public boolean isCardDataValid(LifeCard card) {
        // list[0] is read only after the base check has passed.
        if (super.isCardDataValid(card)) {
            LifeItem item = card.list[0];
            return item != null && !TextUtils.isEmpty(item.notice_str);
        }
        return false;
    }

    @Override
    public void setContainerData(@NonNull LifeCard tLifeCard) {
        // Assumes list has at least one element, which isCardDataValid requires the item to
        // satisfy before this is used.
        mLifeItem = tLifeCard.list[0];
        if (mLifeItem == null) {
            return;
        }
        EventLogger.logShow(mLifeItem.stat);
        EventLogger.logShow(mLifeItem.new_stat);

        String authorStr = mLifeItem.notice_str;
        LifeItem.NoticePop[] noticePop = mLifeItem.notice_pop;
        SpannableStringBuilder authorSpan = new SpannableStringBuilder(authorStr);
        if (ArrayUtils.isNotEmpty(noticePop)) {
            for (LifeItem.NoticePop pop : noticePop) {
                if (pop == null) {
                    continue;
                }
                String linkStr = pop.pop_link_str;
                // The same title and link checks as in showPersonalDialog, so every link drawn
                // here opens a dialog when tapped.
                if (!TextUtils.isEmpty(linkStr) && authorStr.contains(linkStr) && !TextUtils.isEmpty(pop.pop_title)) {
                    // Only the first occurrence is marked. For example, with notice "agree to
                    // Privacy Policy" and link "Privacy Policy", head is 9 and tail is 23; a
                    // second "Privacy Policy" later in the text would stay plain.
                    int head = authorStr.indexOf(linkStr);
                    int tail = head + linkStr.length();
                    //设置下划线
                    authorSpan.setSpan(new UnderlineSpan(), head, tail,  Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Each span captures its own pop, so each link opens the dialog for its entry.
                    // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the span.
                    authorSpan.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            EventLogger.logClick(mLifeItem.stat);
                            EventLogger.logClick(mLifeItem.new_stat);
                            showPersonalDialog(pop);
                        }

                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            super.updateDrawState(ds);
                            // Called after super, which sets the default link style, so this
                            // colour replaces the default link colour.
                            ds.setColor(mContext.getResources().getColor(R.color.color_4E4F54));
                        }
                    }, head, tail, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        mTvAuth.setText(authorSpan);
        // Without LinkMovementMethod, the TextView would not pass taps to the ClickableSpans.
        mTvAuth.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
