/*
 * Shows one notification strip in a chat, in two forms sharing lazily found views: a message with
 * a warning icon and an optional right-hand text or icon for types 1 to 5, or an operations banner
 * as type 6. currentType and previousType record the last two shown types, and dismiss and hide
 * choose from them which UI event code to broadcast. Taps on the strip or its right-hand view go
 * to the TitleBarListener stored with the last message, while a banner tap opens its decoded URL.
 */
package app.chat.overlay;

import android.annotation.SuppressLint;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import app.banner.OpBannerEntity;
import app.banner.SysBannerLogic;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.common.chat.viewstub.ICommonNotificationStub;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.utils.Utils;

import java.nio.charset.StandardCharsets;

public class CommonNotificationDelegate implements ICommonNotificationStub {
    /**
     * Once found and inflated this stays set, so later calls skip the lookup and reuse the cached
     * views.
     */
    public ViewStub notificationStub;
    /**
     * Stays null when the stub was not found; the views then come straight from the parent and
     * root visibility and root clicks are left alone.
     */
    public View rootLayout;
    public TextView notificationMessage;
    public TextView notificationRight;
    public ImageView notificationWarn;
    public TextView bannerTextView;

    public TitleBarListener listener;
    /**
     * 1 to 5 are message variants, 6 is the banner, 0 means nothing shown yet.
     */
    public int currentType = 0;
    public int previousType = 0;
    public boolean isShowing = false;

    @Override
    @SuppressLint("SwitchIntDef")
    public void showWithResources(View parentView, int type, @StringRes int messageResId, @DrawableRes int rightResId, TitleBarListener listener) {
        previousType = currentType;
        currentType = type;
        this.listener = listener;
        // A string id when hasDrawableRight is false, a drawable id when true; 0 hides the
        // right-hand view.
        int rightRes;
        boolean hasDrawableRight;

        // 类型与参数映射
        switch (type) {
            case 1:
                rightRes = R.string.view_details;
                hasDrawableRight = false;
                break;
            case 2:
                messageResId = R.string.corp_notification;
                rightRes = R.drawable.chat_top_msg_tips_selector;
                hasDrawableRight = true;
                break;
            case 3:
                messageResId = R.string.group_info_no_corp_member_tips;
                rightRes = R.drawable.chat_top_msg_tips_selector;
                hasDrawableRight = true;
                break;
            case 4:
                messageResId = R.string.file_share_select_target_tip_bar_msg;
                rightRes = R.drawable.chat_top_msg_tips_selector;
                hasDrawableRight = true;
                break;
            case 5:
                rightRes = 0;
                hasDrawableRight = false;
                break;
            default:
                // 不处理未知类型
                return;
        }

        // Image id 0 keeps the default warning icon.
        showNotification(parentView, 0, messageResId, rightRes, hasDrawableRight);
        // Rebinding after each message replaces a banner's root click with forwarding to the
        // stored listener.
        bindClickListeners();
    }

    /**
     * The strip's root click here is the banner's own URL handler, not the TitleBarListener.
     */
    @Override
    public void showWithListener(View parentView, @NonNull OpBannerEntity entity) {
        previousType = currentType;
        currentType = 6;
        isShowing = true;

        showBanner(parentView, entity);
    }

    /**
     * Broadcasts one empty UI event: 262149 when a type-1 message followed a banner, 16386 when a
     * banner followed a type-2 message, 262148 in every other case. Types are left unchanged, so a
     * second call sends the same event again.
     */
    @Override
    public void dismiss() {
        if (rootLayout != null) {
            rootLayout.setVisibility(View.GONE);
        }

        if (currentType == 1 && previousType == 6) {
            UIEvent.getInstance().sendEmpty(262149);
        } else if (currentType == 6 && previousType == 2) {
            UIEvent.getInstance().sendEmpty(16386);
        } else {
            UIEvent.getInstance().sendEmpty(262148);
        }
    }

    /**
     * Decides only from previousType: 16386 when the type before the current one was 2, else
     * 262148.
     */
    @Override
    public void hide() {
        if (rootLayout != null) {
            rootLayout.setVisibility(View.GONE);
        }

        if (previousType == 2) {
            UIEvent.getInstance().sendEmpty(16386);
        } else {
            UIEvent.getInstance().sendEmpty(262148);
        }
    }

    /**
     * Compares only with the latest type, not with whether the strip is still visible.
     */
    @Override
    public boolean isShowingType(int type) {
        return currentType == type;
    }

    /**
     * False whenever the stub was not inflated here, since rootLayout is then null.
     */
    @Override
    public boolean isVisible() {
        return rootLayout != null && rootLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * The listener is read at tap time, so a later show with a new listener takes effect for
     * existing bindings.
     */
    public final void bindClickListeners() {
        if (rootLayout != null) {
            rootLayout.setOnClickListener(this::onParentClick);
        }

        if (notificationRight != null) {
            notificationRight.setOnClickListener(this::onRightClick);
        }
    }

    private void onParentClick(View view) {
        if (listener != null) {
            listener.onParentListener();
        }
    }

    private void onRightClick(View view) {
        if (listener != null) {
            listener.onRightListener();
        }
    }

    /**
     * On every call the banner text is hidden and the warning icon is reset to the error image at
     * px_27 square, then replaced by imageRes when non-zero. A zero textRes leaves the message
     * view with whatever it showed before.
     */
    public final void showNotification(View parentView, int imageRes, int textRes, int rightRes, boolean hasDrawableRight) {
        if (notificationStub == null) {
            notificationStub = parentView.findViewById(R.id.common_notification_parent);
            if (notificationStub != null) {
                rootLayout = notificationStub.inflate();

                notificationMessage = rootLayout.findViewById(R.id.notification_text);
                notificationRight = rootLayout.findViewById(R.id.notification_right);
                notificationWarn = rootLayout.findViewById(R.id.notification_warn);
                bannerTextView = rootLayout.findViewById(R.id.sys_banner_tv);
            } else {
                notificationMessage = parentView.findViewById(R.id.notification_text);
                notificationRight = parentView.findViewById(R.id.notification_right);
                notificationWarn = parentView.findViewById(R.id.notification_warn);
                bannerTextView = parentView.findViewById(R.id.sys_banner_tv);
            }
        }

        bannerTextView.setVisibility(View.GONE);

        notificationWarn.setVisibility(View.VISIBLE);
        notificationWarn.setImageResource(R.drawable.chat_send_error_ab);
        ViewGroup.LayoutParams params = notificationWarn.getLayoutParams();
        params.height = (int) HiApplication.context.getResources().getDimension(R.dimen.px_27);
        params.width = (int) HiApplication.context.getResources().getDimension(R.dimen.px_27);
        notificationWarn.setLayoutParams(params);

        if (imageRes != 0) {
            notificationWarn.setImageResource(imageRes);
        }

        if (rootLayout != null) {
            rootLayout.setVisibility(View.VISIBLE);
        }

        if (notificationMessage != null && textRes != 0) {
            notificationMessage.setVisibility(View.VISIBLE);
            notificationMessage.setText(textRes);
        }

        if (notificationRight != null) {
            if (rightRes != 0) {
                notificationRight.setVisibility(View.VISIBLE);
                // An icon replaces any text and sits at the start of the view; a text clears an
                // icon left by an earlier type.
                if (hasDrawableRight) {
                    notificationRight.setText(null);
                    notificationRight.setCompoundDrawablesWithIntrinsicBounds(rightRes, 0, 0, 0);
                } else {
                    notificationRight.setText(rightRes);
                    notificationRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
            } else {
                notificationRight.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hides the message parts and shows the tip in color C_11 followed by the plain text. For a
     * 4-character tip and 6-character text the span covers characters 0 to 4 and 4 to 10 keep the
     * default color; the exclusive-exclusive span does not grow over the appended text. Both parts
     * empty leave a blank but visible text view.
     */
    public final void showBanner(View parentView, @NonNull OpBannerEntity bannerEntity) {
        if (notificationStub == null) {
            notificationStub = parentView.findViewById(R.id.common_notification_parent);
            if (notificationStub != null) {
                rootLayout = notificationStub.inflate();

                notificationMessage = rootLayout.findViewById(R.id.notification_text);
                notificationRight = rootLayout.findViewById(R.id.notification_right);
                notificationWarn = rootLayout.findViewById(R.id.notification_warn);
                bannerTextView = rootLayout.findViewById(R.id.sys_banner_tv);
            } else {
                notificationMessage = parentView.findViewById(R.id.notification_text);
                notificationRight = parentView.findViewById(R.id.notification_right);
                notificationWarn = parentView.findViewById(R.id.notification_warn);
                bannerTextView = parentView.findViewById(R.id.sys_banner_tv);
            }
        }

        notificationMessage.setVisibility(View.GONE);
        notificationRight.setVisibility(View.GONE);
        notificationWarn.setVisibility(View.GONE);

        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();

        if (!TextUtils.isEmpty(bannerEntity.getTip())) {
            stringBuilder.append(bannerEntity.getTip());
            stringBuilder.setSpan(new ForegroundColorSpan(parentView.getRootView().getResources().getColor(R.color.C_11, null)),
                0, stringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (!TextUtils.isEmpty(bannerEntity.getText())) {
            stringBuilder.append(bannerEntity.getText());
        }
        bannerTextView.setText(stringBuilder);

        bannerTextView.setVisibility(View.VISIBLE);

        if (rootLayout != null) {
            rootLayout.setVisibility(View.VISIBLE);

            // Replaces any listener set by bindClickListeners until the next message is shown.
            rootLayout.setOnClickListener(view -> onBannerClick(parentView, bannerEntity, view));
        }
    }

    /**
     * The banner URL is Base64-encoded; it is decoded as UTF-8 and opened, then the banner id is
     * reported to SysBannerLogic.
     */
    public static void onBannerClick(View parentView, OpBannerEntity bannerEntity, View view) {
        Utils.openUrl(parentView.getContext(),
            new String(Base64.decode(bannerEntity.getUrl(), Base64.DEFAULT), StandardCharsets.UTF_8),
            null);
        SysBannerLogic.getInstance().performSysBanner(bannerEntity.getId());
    }
}
