/*
 * Binds the first item of a life-service card to a debt-mediation layout. It fills a rich-text
 * title, an avatar, an avatar caption and a button, loads a background image asynchronously and
 * scales it to the card width, and builds a bottom row of up to three contact actions separated by
 * dividers. setContainerData drives the whole bind, and updateBottomActionArea builds the row
 * through createActionView. Each click on a main view or a contact action writes a click position
 * into that item's click statistics through insertClientStat: 0 for the avatar and caption, 1 for
 * the button, and 2 onward for contact actions. A show event is logged once per bind when the item
 * has statistics.
 */
package com.sylara.wallet.newhome.lifeservice.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.baidu.apollon.utils.DisplayUtils;
import com.baidu.wallet.core.utils.LogUtil;
import com.sylara.wallet.newhome.R;
import com.sylara.wallet.newhome.lifeservice.datamodel.LifeServiceResponse;
import com.sylara.wallet.newhome.lifeservice.ui.text.RichTextView;
import com.sylara.wallet.newhome.middleground.common.datamodel.ClickItem;
import com.sylara.wallet.newhome.middleground.ui.view.GlideImageView;

import java.util.ArrayList;
import java.util.List;

import newhome.CallbackWrapper;
import newhome.ClickBinder;
import newhome.EventLogger;
import app.image.ImageManager;
import newhome.LoadCallback;
import app.image.ImageRequest2;

import org.apache.commons.lang3.ArrayUtils;

public class LifeDebtMediationCard extends LifeBaseCard {

    private static final String TAG = "LifeDebtMediationCard";

    private ViewGroup mRootView;
    private RichTextView mTvTitle;

    private GlideImageView mIvAvatarBackground;
    private GlideImageView mIvAvatar;
    private RichTextView mTvAvatarText;
    private RichTextView mTvButton;
    private LinearLayout mBottomActionArea;

    /**
     * Used as the parameter key under which insertClientStat records the click position in an
     * item's click statistics.
     */
    public static final String CLICK_POSITION = "##{click_position}##";

    public LifeDebtMediationCard(View itemView) {
        super(itemView);
        // Views are looked up once here and then updated in place each time setContainerData
        // rebinds the card.
        mRootView = (ViewGroup) itemView.findViewById(R.id.constraint_root);
        mTvTitle = (RichTextView) itemView.findViewById(R.id.tv_title);
        mIvAvatarBackground = (GlideImageView) itemView.findViewById(R.id.iv_avatar_background);
        mIvAvatar = (GlideImageView) itemView.findViewById(R.id.iv_avatar);
        mTvAvatarText = (RichTextView) itemView.findViewById(R.id.tv_avatar_text);
        mTvButton = (RichTextView) itemView.findViewById(R.id.tv_button);
        mBottomActionArea = (LinearLayout) itemView.findViewById(R.id.bottom_action_area);
    }

    
    /**
     * Builds one cell for the bottom row: the item's rich-text label on a single ellipsized line,
     * followed by an arrow icon. Returns null when the item is missing or its label is empty. The
     * cell has width 0 and weight 1, so cells share the row equally; with three cells, each takes
     * a third.
     */
    private View createActionView(final LifeServiceResponse.LifeItem lifeItem, final int position) {
        // Kept as a final ClickItem so the click listener below can hand it to insertClientStat.
        final ClickItem contactItem = lifeItem;
        if (lifeItem == null || TextUtils.isEmpty(lifeItem.label)) {
            return null;
        }
        final LinearLayout actionView = new LinearLayout(mContext);
        actionView.setOrientation(LinearLayout.HORIZONTAL);
        actionView.setGravity(Gravity.CENTER);
        RichTextView contactTextView = new RichTextView(mContext);
        
        contactTextView.parseRichText(lifeItem.label);
        contactTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        contactTextView.setTextColor(Color.parseColor("#5D6068"));
        contactTextView.setGravity(Gravity.CENTER);
        contactTextView.setIncludeFontPadding(false);
        contactTextView.setMaxLines(1);
        contactTextView.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        contactTextView.setLayoutParams(textLayoutParams);
        actionView.addView(contactTextView);
        
        // If adding the arrow fails, the error is logged and the cell keeps only its text, so a
        // bad icon does not drop the whole action.
        try {
            ImageView arrowView = new ImageView(mContext);
            arrowView.setImageResource(R.drawable.icon_new_client_card_strategy_item_arrow);
            LinearLayout.LayoutParams arrowLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            arrowLayoutParams.setMargins(DisplayUtils.dip2px(mContext, 5), 0, 0, 0);
            arrowView.setLayoutParams(arrowLayoutParams);
            actionView.addView(arrowView);
        } catch (Exception e) {
            LogUtil.e(TAG, "Failed to load arrow icon", e);
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.MATCH_PARENT,
                1.0f);
        actionView.setLayoutParams(layoutParams);
        // Only clickable items get a listener. The position is shifted by 2 because 0 and 1 are
        // taken by the avatar/caption and the main button, so the first contact action reports 2.
        if (lifeItem.isClickable()) {
            final int clickPosition = position + 2;
            ClickBinder.bind(actionView, lifeItem, true, new ClickBinder.OnItemClickListener() {
                @Override
                public boolean onClick(View view) {
                    insertClientStat(clickPosition, contactItem);
                    return false;
                }
            });
        }
        return actionView;
    }
    
    /**
     * Adds the click position to the item's click statistics under CLICK_POSITION. It does nothing
     * when the item, its new_stat or its click_stat is null.
     */
    private void insertClientStat(int clickPosition, final ClickItem contactItem) {
        if (contactItem == null) {
            return;
        }
        if (contactItem.new_stat != null && contactItem.new_stat.click_stat != null) {
            contactItem.new_stat.click_stat.addNewParam(CLICK_POSITION, String.valueOf(clickPosition));
        }
    }
    
    /**
     * Shows the bottom row only when the item has at least two contact methods that are non-null
     * and have a non-empty label; otherwise the row is hidden.
     */
    private void updateBottomActionArea(final LifeServiceResponse.LifeItem lifeItem) {
        if (lifeItem == null || ArrayUtils.isEmpty(lifeItem.contact_method)) {
            mBottomActionArea.setVisibility(View.GONE);
            return;
        }
        
        List<LifeServiceResponse.LifeItem> contactItems = new ArrayList<>();
        for (LifeServiceResponse.LifeItem contactItem : lifeItem.contact_method) {
            if (contactItem != null && !TextUtils.isEmpty(contactItem.label)) {
                contactItems.add(contactItem);
            }
        }
        
        // A single valid contact is not shown as a row, so the area stays hidden unless there are
        // two or more valid entries.
        if (contactItems.size() <= 1) {
            mBottomActionArea.setVisibility(View.GONE);
            return;
        }
        // At most three actions are shown. Five valid contacts give three cells and two dividers,
        // reporting click positions 2, 3 and 4.
        final int maxItems = 3;

        int validActionCount = Math.min(contactItems.size(), maxItems);
        mBottomActionArea.setVisibility(View.VISIBLE);
        // Earlier cells are removed first because the same holder is reused on every bind.
        mBottomActionArea.removeAllViews();
        // Counts only views that were actually added, so reported positions stay consecutive.
        int clickPosition = 0;
        for (int i = 0; i < validActionCount; i++) {
            LifeServiceResponse.LifeItem contactItem = contactItems.get(i);
            View actionView = createActionView(contactItem, clickPosition);
            if (actionView != null) {
                mBottomActionArea.addView(actionView);
                clickPosition++;
                
                // A divider goes after every cell except the last, so n cells get n - 1 dividers.
                // Each divider is 1 dp wide and 14 dp tall, with 11 dp above and below.
                if (i < validActionCount - 1) {
                    View divider = new View(mContext);
                    divider.setBackgroundColor(Color.parseColor("#E6E6E6"));
                    LinearLayout.LayoutParams dividerLayoutParams = new LinearLayout.LayoutParams(
                            DisplayUtils.dip2px(mContext, 1),
                            DisplayUtils.dip2px(mContext, 14));
                    dividerLayoutParams.setMargins(0, DisplayUtils.dip2px(mContext, 11),
                            0, DisplayUtils.dip2px(mContext, 11));
                    divider.setLayoutParams(dividerLayoutParams);
                    mBottomActionArea.addView(divider);
                }
            }
        }
    }


    /**
     * Accepts a card only when its first list entry exists and has both an avatar image and avatar
     * text. The title, button text and contact methods may still be empty.
     */
    @Override
    public boolean isCardDataValid(LifeServiceResponse.LifeCard card) {
        if (card == null || ArrayUtils.isEmpty(card.list)) {
            return false;
        }
        if (card.list[0] == null) {
            return false;
        }
        if (TextUtils.isEmpty(card.list[0].avatar_image) || TextUtils.isEmpty(card.list[0].avatar_text)) {
            return false;
        }
        return true;
    }

    /**
     * Renders card.list[0] and returns early when the list is empty or that entry is null. The
     * background image arrives later through the load callback, while everything else is set
     * synchronously, and the show event is logged last.
     */
    @Override
    public void setContainerData(@NonNull final LifeServiceResponse.LifeCard card) {
        if (ArrayUtils.isEmpty(card.list)) {
            return;
        }
        LifeServiceResponse.LifeItem lifeItem = card.list[0];
        final ClickItem mainItem = lifeItem;
        if (lifeItem == null) {
            return;
        }
        mTvTitle.parseRichText(lifeItem.title);
        // The background image is optional. Without a URL the view is hidden immediately; with
        // one, its visibility is left for the load callback to decide.
        if (!TextUtils.isEmpty(lifeItem.module_backgroud_img)) {
            ImageManager.getInstance().loadDirect(ImageRequest2.builder()
                    .setContext(mContext)
                    .setUrl(lifeItem.module_backgroud_img)
                    .setCallback(new CallbackWrapper(new LoadCallback() {
                        @Override
                        public void onCompleted(Bitmap bitmap) {
                            // A null bitmap hides the background instead of laying out an empty
                            // image.
                            if (bitmap == null) {
                                mIvAvatarBackground.setVisibility(View.GONE);
                                return;
                            }
                            try {
                                int originWidth = bitmap.getWidth();
                                int originHeight = bitmap.getHeight();
                                
                                // A non-positive width or height also hides the background, and
                                // this check keeps the height computation below from dividing by
                                // zero.
                                if (originWidth <= 0 || originHeight <= 0) {
                                    mIvAvatarBackground.setVisibility(View.GONE);
                                    return;
                                }
                                
                                // The target width is the screen width minus 20 dp on each side,
                                // and the height keeps the bitmap's aspect ratio. On a 1080 px
                                // screen at density 3 the width is 1080 - 60 * 2 = 960 px, so a
                                // 750 x 300 bitmap gets 960 * 300 / 750 = 384 px.
                                int targetWidth = DisplayUtils.getDisplayWidth(mContext) - DisplayUtils.dip2px(mContext, 20) * 2;
                                int targetHeight = (int) (targetWidth * originHeight * 1.0f / originWidth);
                                
                                ViewGroup.LayoutParams params = mIvAvatarBackground.getLayoutParams();
                                // Without layout params the computed size cannot be applied, so
                                // the image is hidden instead.
                                if (params != null) {
                                    params.width = targetWidth;
                                    params.height = targetHeight;
                                    mIvAvatarBackground.setLayoutParams(params);
                                    mIvAvatarBackground.setImageBitmap(bitmap);
                                    mIvAvatarBackground.setVisibility(View.VISIBLE);
                                } else {
                                    mIvAvatarBackground.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                LogUtil.e(TAG, "downLoadImage: error updating layout", e);
                                mIvAvatarBackground.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onFailure(Exception e) {
                            LogUtil.e(TAG, "downLoadImage: failed to load image", e);
                            mIvAvatarBackground.setVisibility(View.GONE);
                        }
                    }))
                    .build());
        } else {
            mIvAvatarBackground.setVisibility(View.GONE);
        }
        // Only sets the avatar when a URL is present; isCardDataValid already requires it for
        // accepted cards.
        if (!TextUtils.isEmpty(lifeItem.avatar_image)) {
            mIvAvatar.setImageUrl(lifeItem.avatar_image);
        }
        mTvAvatarText.parseRichText(lifeItem.avatar_text);
        mTvButton.parseRichText(lifeItem.button_text);
        // All three main views open the same item. The avatar and caption share position 0 and the
        // button reports 1.
        if (lifeItem.isClickable()) {
            ClickBinder.bind(mIvAvatar, lifeItem, true, new ClickBinder.OnItemClickListener() {
                @Override
                public boolean onClick(View view) {
                    insertClientStat(0, mainItem);
                    return false;
                }
            });
            ClickBinder.bind(mTvAvatarText, lifeItem, true, new ClickBinder.OnItemClickListener() {
                @Override
                public boolean onClick(View view) {
                    insertClientStat(0, mainItem);
                    return false;
                }
            });
            ClickBinder.bind(mTvButton, lifeItem, true, new ClickBinder.OnItemClickListener() {
                @Override
                public boolean onClick(View view) {
                    insertClientStat(1, mainItem);
                    return false;
                }
            });
        }
        // The bottom row is built from the same item's contact_method array.
        updateBottomActionArea(lifeItem);
        if (lifeItem.new_stat != null) {
            EventLogger.logShow(lifeItem.new_stat);
        }

    }

}
