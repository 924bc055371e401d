/*
 * Contract for a view that splits text into Sentence objects, collects their URLs and shows
 * recognized links, keeping a chat id and link type. Both colors are interface constants:
 * linkColor is read from R.color.C7_11 through HiApplication.context when the interface
 * initializes, and grayColor is fixed. LinkRegLogic uses linkColor for chat links and highlighted
 * views, and grayColor for other views.
 */
package com.baidu.hi.widget.textlink;

import android.content.Context;
import android.graphics.Color;
import android.text.Spanned;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.HiApplication;
import com.baidu.hi.widget.R;

import java.util.List;

import app.push.local.LocalKuLinkInfo;

public interface LinkRegView {

    String VIEW_TAG = "LinkRegView";

    /**
     * 文本链接文本颜色
     */
    @ColorInt
    int linkColor = HiApplication.context.getResources().getColor(R.color.C7_11, null);

    /**
     * 灰色文字颜色
     */
    @ColorInt
    int grayColor = Color.parseColor("#878D99");

    void setRecognizableUrls(@NonNull List<String> urls);

    boolean hasLinkFor(@Nullable LocalKuLinkInfo linkInfo);

    List<Sentence> splitIntoSentences(CharSequence text, @NonNull final List<Sentence> sentenceList);

    @Nullable
    List<String> collectUrls(@NonNull List<Sentence> sentenceList);

    Spanned buildSpannedText(Context context, @NonNull List<Sentence> sentenceList);

    void setChatId(long chatId);

    long getChatId();

    void setType(@LinkRegConstant.LinkRegType int type);

    int getType();

}
