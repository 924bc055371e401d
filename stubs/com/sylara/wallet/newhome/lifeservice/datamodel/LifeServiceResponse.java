// Stand-in for com.sylara.wallet.newhome.lifeservice.datamodel.LifeServiceResponse (wallet home SDK):
// the wallet home's life service page as the server describes it: its cards (groups of items), the
// login strip, and what each item shows and where it leads. Flags are strings ("1" on).
package com.sylara.wallet.newhome.lifeservice.datamodel;

import com.sylara.wallet.newhome.middleground.common.datamodel.ClickItem;
import com.sylara.wallet.newhome.middleground.common.datamodel.Stat;

public class LifeServiceResponse implements java.io.Serializable {
    public LifeCard[] sdk_page;

    public static class LoginArea implements java.io.Serializable {
        public String group_key;
        public LoginAreaItem[] list;
    }

    public static class LoginAreaItem extends ClickItem {
        public String fingerprint;
        public String name;
        public String label;
        public String closeable;
    }

    public static class LifeCard implements java.io.Serializable {
        public String group_name;
        public String group_type;
        public String group_md5;
        public String group_style_flag;
        public String group_desc;
        public String group_link_type;
        public String group_link_addr;
        public Stat stat;
        public LifeItem[] list;
        public GroupNotice group_notice;
        public HotActiveModel hot_active_data;
    }

    public static class LifeItem extends ClickItem {
        public String name;
        public String logo;
        public String key;
        public String title;
        public String subtitle;
        public String desc;
        public String desc_item;
        public String desc_item_color_type;
        public String item;
        public String value;
        public String label;
        public String label_img;
        public String icon;
        public String badge;
        public String text_icon;
        public String notice_str;
        public String background_color;
        public String background_img;
        public String background_left;
        public String card_bg_img;
        public String module_backgroud_img;
        public String avatar_image;
        public String avatar_text;
        public String button_name;
        public String button_text;
        public String button_right_icon;
        public String plus_sign_img;
        public String promotional_left_bg;
        public String promotional_right_bg;
        public String year_rate;
        public String old_year_rate;
        public String rate_discount_money;
        public String rate_discount_desc;
        public String temporary_price_desc;
        public String temporary_quota_style;
        public String temporary_quota_desc;
        public String temporary_quota_countdown;
        public String temporary_quota_background;
        public String equity_card_style;
        public String is_equity_style;
        public String is_gb;
        public Stat extra_stat;
        public Object float_layer;
        public LifeButton[] buttons;
        public Extra[] labels;
        public Extra[] tips;
        public Credit encourage;
        /** The two-level header's poster. */
        public String poster;
        public Extra introduction;
        public Extra loan_platform_repay;
        public Extra loan_platform_overdue_area;
        public Extra notice_area;
        public LifeItem overdue_area;
        public LifeItem[] contact_method;
        public LifeItem[] source_list;
        public CardHeadData card_head_data;
        public NoticePop[] notice_pop;
        public ButtonGuideAreaModel double_manage_config;
        public ButtonGuideAreaModel single_manage_config;
        public EquityCoupons equity_coupons;
        public GbSubsidyDesc equity_gb_subsidy_desc;
        public Extra equity_rate_seed_money;
        public RightArea right_area;

        public static class NoticePop implements java.io.Serializable {
            public String pop_title;
            public String pop_desc;
            public String pop_link_str;
            public String pop_top_bg;
            public Stat stat;
        }

        public static class ButtonGuideAreaModel extends ClickItem {
            public String style_type;
            public String bg_img;
            public String first_title;
            public String second_title;
            public String title_desc;
            public String btn_text;
            public String icon;
            public String text;
            public ButtonGuideAreaModel[] text_icon_list;
        }

        public static class LoanNodeAreaModel implements java.io.Serializable {
            public String order_id;
            public String loan_status;
            public String is_finish;
            public String icon;
            public String order_title;
            public String primary_title;
            public String second_title;
        }

        public static class DiscountDetailsModel implements java.io.Serializable {
            public String desc;
            public String label;
            /** In seconds. */
            public String end_time;
            public String top_background_img;
            public String right_background_img;
        }

        public static class EquityCoupons implements java.io.Serializable {
            public String coupon_title_red;
            public String coupon_title_black;
            public String coupon_text;
            public String text_icon;
            public DiscountDetailsModel discount_details;
        }

        public static class GbSubsidyDesc implements java.io.Serializable {
            public String temp_price;
            public String gb_subsidy;
        }

        public static class RightArea implements java.io.Serializable {
            public String bg_top_icon;
        }
    }

    public static class LifeButton extends ClickItem {
        public String label;
        public String color;
        public String badge;
        /** "0" when it can't be tapped. */
        public String click_enable;
    }

    public static class CardHeadData implements java.io.Serializable {
        public String card_head_title;
        public String card_head_subtitle;
        public String title_content_type;
        public String background_img_user;
        public String lender;
        public String lender_icon;
        public com.sylara.wallet.newhome.lifeservice.ui.dialog.lender.LenderPopModel lender_pop;
        public Stat stat;
    }

    public static class Credit implements java.io.Serializable {
        public String type;
        public String value;
        public String title;
        public String icon;
        public Stat stat;
        public LifeButton[] buttons;
    }

    public static class GroupNotice implements java.io.Serializable {
        public String fixed_icon;
        public GroupNoticeItem[] active_notice_list;

        public static class GroupNoticeItem extends ClickItem {
            public String title;
            public String scroll_icon;
        }
    }

    public static class HotActiveModel implements java.io.Serializable {
        public LeftActiveItem[] left_active;
        public RightActiveItem[] right_active;
    }

    public static class LeftActiveItem extends ClickItem {
        public String icon_url;
    }

    public static class RightActiveItem extends ClickItem {
        public String icon_url;
    }

    public static class LoanMarketData implements java.io.Serializable {
        public String name;
        public String icon;
        public String quota;
        public String quota_desc;
        public String year_rate;
        public String desc;
        public String exposition;
        public LifeButton[] buttons;
    }

    public static class Extra extends ClickItem {
        public String content;
        public String color;
        public String label;
        public String label_style;
        public String icon;
        public String desc;
        public String title;
        public String background_img;
    }
}
