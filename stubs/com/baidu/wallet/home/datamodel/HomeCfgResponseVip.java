// Stand-in for com.baidu.wallet.home.datamodel.HomeCfgResponseVip (wallet SDK): the wallet home's
// configuration: its parts (pay code, banner, assets, services, title, feedback), each a set of groups
// of items with a fingerprint, and the user's figures. A newer answer replaces the parts it carries;
// storing writes the shared parts to the cache file and the user's parts to the user's cache.
package com.baidu.wallet.home.datamodel;

public class HomeCfgResponseVip implements java.io.Serializable {
    public String android_prefix;
    public Category paycode3;
    public Category banner3;
    public Category assets3;
    public Category sdk_life3;
    public TitleCategory title_info3;
    public FeedbackCategory feedback3;
    public User user;

    public static class Item implements java.io.Serializable {
        public String name;
        public String logo;
        public String link_addr;
        /** "1" a web page, "2" a screen, "3" a wallet service. */
        public String type;
        public String has_corner;
        public String corner_addr;
    }

    public static class Group implements java.io.Serializable {
        public int group_pos;
        public Item[] list;
    }

    public static class Category implements java.io.Serializable {
        public String fingerprint;
        public Group[] data;

        public boolean hasData() {
            return data != null && data.length > 0;
        }
    }

    public static class GroupTitle implements java.io.Serializable {
        public String user_name;
        public String safe_title;
        public String type;
        public String link_addr;
    }

    public static class TitleCategory implements java.io.Serializable {
        public String fingerprint;
        public GroupTitle[] data;
    }

    public static class GroupFeedback implements java.io.Serializable {
        /** "1" when the feedback entry shows. */
        public String visible;
        public String type;
        public String link_addr;
    }

    public static class FeedbackCategory implements java.io.Serializable {
        public String fingerprint;
        public GroupFeedback[] data;
    }

    public static class CashBack implements java.io.Serializable {
        public String cashback_desc;
        public String cashback_time;
        /** In fen. */
        public String cashback_amount;

        public boolean hasCashBack() {
            return com.baidu.wallet.core.utils.StringUtils.isAmountMoreThanZero(cashback_amount);
        }
    }

    public static class Balance implements java.io.Serializable {
        /** In fen, and as shown. */
        public String can_amount;
        public String can_amount3;
        public String recv_create_time;

        public boolean hasCanAmount() {
            return com.baidu.wallet.core.utils.StringUtils.isAmountMoreThanZero(can_amount);
        }
    }

    public static class Coupon implements java.io.Serializable {
        public String coupon_count;
        public String coupon_count3;
        public String coupon_time;
    }

    public static class Transation implements java.io.Serializable {
        public String receivebale_count;
        public String transation_count;
        public String transation_count3;
    }

    /** How long the account stays active: a number and its unit. */
    public static class Alive implements java.io.Serializable {
        public String days;
        public String unit;
    }

    public static class User implements java.io.Serializable {
        public Alive alive;
        /** "1" signed in, "0" not. */
        public String is_login;
        public int bind_card_num;
        public CashBack cashback;
        public Balance balance;
        public Coupon coupon;
        public Transation transation;
    }

    public GroupTitle getTitleInfo() {
        return title_info3 == null || title_info3.data == null || title_info3.data.length == 0 ? null : title_info3.data[0];
    }

    public GroupFeedback getFeedback() {
        return feedback3 == null || feedback3.data == null || feedback3.data.length == 0 ? null : feedback3.data[0];
    }

    /** Valid when at least one of the shared parts has groups. */
    public boolean doCheckValidity() {
        for (Category c : new Category[] {paycode3, banner3, assets3, sdk_life3}) {
            if (c != null && c.hasData()) {
                return true;
            }
        }
        return false;
    }

    /** Takes from the other answer every part it carries, and its user figures. */
    public void combineResponse(android.content.Context context, HomeCfgResponseVip other) {
        if (other == null || other == this) {
            return;
        }
        if (other.android_prefix != null) {
            android_prefix = other.android_prefix;
        }
        if (other.paycode3 != null && other.paycode3.hasData()) {
            paycode3 = other.paycode3;
        }
        if (other.banner3 != null && other.banner3.hasData()) {
            banner3 = other.banner3;
        }
        if (other.assets3 != null && other.assets3.hasData()) {
            assets3 = other.assets3;
        }
        if (other.sdk_life3 != null && other.sdk_life3.hasData()) {
            sdk_life3 = other.sdk_life3;
        }
        if (other.title_info3 != null && other.title_info3.data != null) {
            title_info3 = other.title_info3;
        }
        if (other.feedback3 != null && other.feedback3.data != null) {
            feedback3 = other.feedback3;
        }
        if (other.user != null) {
            user = other.user;
        }
    }

    /** Writes the shared parts to the cache's service.cfg and the user's parts to the user's cache. */
    public void doStoreResponse(android.content.Context context) {
        HomeCfgResponseVip shared = new HomeCfgResponseVip();
        shared.android_prefix = android_prefix;
        shared.paycode3 = paycode3;
        shared.banner3 = banner3;
        shared.assets3 = assets3;
        shared.sdk_life3 = sdk_life3;
        shared.feedback3 = feedback3;
        try (java.io.Writer w = new java.io.FileWriter(new java.io.File(context.getCacheDir(), "service.cfg"))) {
            w.write(com.baidu.wallet.core.utils.JsonUtils.toJson(shared));
        } catch (java.io.IOException e) {
            android.util.Log.w("HomeCfgResponseVip", "cache not written", e);
        }
        HomeCfgResponseVip own = new HomeCfgResponseVip();
        own.title_info3 = title_info3;
        own.user = user;
        com.baidu.wallet.home.UserConfigCache.writeConfig(context,
                com.baidu.wallet.paysdk.storage.WalletPreferences.getUserKey(context),
                com.baidu.wallet.core.utils.JsonUtils.toJson(own));
    }
}
