/*
 * Builds a protocol line in a RichTextView. The prefix, the protocol name in bold and the postfix
 * are each parsed as rich text and joined with spaces, and a small triangle image is placed on the
 * last space. Everything from the end of the prefix onward becomes one clickable span that
 * forwards taps to the given listener. NewUrlSpan is that span; it recolours text only when given
 * a non-zero colour.
 */
package com.sylara.wallet.newhome.lifeservice.ui.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.baidu.apollon.utils.DisplayUtils;
import com.sylara.wallet.newhome.R;
import com.sylara.wallet.newhome.lifeservice.ui.listener.OnProtocolClickListener;
import com.sylara.wallet.newhome.lifeservice.ui.text.RichTextView;

import android.text.style.ImageSpan;

public class ProtocolTextUtils {

	private static final String TAG = "ProtocolTextUtilsTAG";

	public static void dealNewProtocolSpan(RichTextView textView, String prefix, String protocolName, String postfix,
										   boolean isWhite, OnProtocolClickListener listener) {
		// Any null argument leaves the view unchanged.
		if (textView == null || prefix == null || protocolName == null || postfix == null) {
			return;
		}
		Context context = textView.getContext();
		if (context == null) {
			return;
		}
		SpannableStringBuilder sBuilder = new SpannableStringBuilder();
		textView.parseRichText(prefix);
		SpannableStringBuilder mPrefixSpan = textView.getParsedExposedResult();
		textView.parseRichText(protocolName);
		SpannableStringBuilder mProtocolSpan = textView.getParsedExposedResult();
		mProtocolSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, mProtocolSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.parseRichText(postfix);
		SpannableStringBuilder mPostfixSpan = textView.getParsedExposedResult();
		sBuilder.append(mPrefixSpan).append(" ")
				.append(mProtocolSpan).append(" ")
				.append(mPostfixSpan).append(" ");

		sBuilder.toString();
		Drawable drawable = ContextCompat.getDrawable(context, isWhite ? R.drawable.bg_triangle_right_white : R.drawable.bg_triangle_right_gry);
		if (null != drawable) {
			drawable.toString();
			// These bounds place the triangle 2dp in from the left, 4dp wide and 4dp tall, on the
			// trailing space.
			drawable.setBounds(DisplayUtils.dip2px(context, 2.0f), 0,
					DisplayUtils.dip2px(context, 6.0f), DisplayUtils.dip2px(context, 4.0f));
			ImageSpan imageSpan = new ImageSpan(drawable);
			int length = sBuilder.length();
			sBuilder.setSpan(imageSpan, length - 1, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		// The start is the prefix length, so the clickable range begins at the space after the
		// prefix and runs to the end. For example, "ab", "xyz" and "c" give "ab xyz c " of length
		// 9, clickable from 2 to 9, with the icon at 8.
		final int mIprotocolStart = mPrefixSpan.length();
		final int mProtocolEnd = sBuilder.length();
		// A colour of 0 makes updateDrawState leave the paint unchanged, so the parsed styling and
		// colours stay as they are.
		NewUrlSpan urlSpan = new NewUrlSpan(context, 0);
		urlSpan.setOnClickListener(() -> {
			if (listener != null) {
				listener.onClick();
			}
		});

		sBuilder.setSpan(urlSpan, mIprotocolStart, mProtocolEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		textView.setText(sBuilder);
		// The plain LinkMovementMethod routes taps on the span to its onClick.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	public static class NewUrlSpan extends ClickableSpan {
		private Context mContext;
		private final int mLinkColor;
		private OnProtocolClickListener mClickListener;

		public NewUrlSpan(Context context, @ColorInt int linkColor) {
			mContext = context;
			mLinkColor = linkColor;
		}

		@Override
		public void onClick(@NonNull View textView) {
			if (mClickListener != null) {
				mClickListener.onClick();
			}
		}

		public void setOnClickListener(OnProtocolClickListener clickListener) {
			mClickListener = clickListener;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// No super call is made, so no underline is drawn; the colour is set only when it is
			// non-zero.
			if (mLinkColor != 0) {
				ds.setColor(mLinkColor);
			}
		}
	}
}
