// Stand-in for com.baidu.wallet.home.datamodel.HomeCfgResponseVip (wallet SDK).
package com.baidu.wallet.home.datamodel;

public class HomeCfgResponseVip {

    public static class Item {
    }

    public static class User {
    }

    public static class Category {
    }

    public static class Group {
    }

    public static class GroupFeedback {
    }

    public static class GroupTitle {
    }

    public static class CashBack {
    }
}
