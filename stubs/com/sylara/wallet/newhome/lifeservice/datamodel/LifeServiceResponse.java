// Stand-in for com.sylara.wallet.newhome.lifeservice.datamodel.LifeServiceResponse (wallet home SDK).
package com.sylara.wallet.newhome.lifeservice.datamodel;

public class LifeServiceResponse {

    public static class LoginArea {
    }

    public static class LoginAreaItem {
    }

    public static class LifeCard {
    }

    public static class LifeItem extends com.sylara.wallet.newhome.middleground.common.datamodel.ClickItem {
        public String name;
        public String logo;

        public static class NoticePop {
        }

        public static class ButtonGuideAreaModel {
        }

        public static class LoanNodeAreaModel {
        }

        public static class DiscountDetailsModel {
        }
    }

    public static class LifeButton extends com.sylara.wallet.newhome.middleground.common.datamodel.ClickItem {
    }

    public static class CardHeadData {
    }

    public static class Credit {
    }

    public static class GroupNotice {
        public static class GroupNoticeItem {
        }
    }

    public static class HotActiveModel {
    }

    public static class LeftActiveItem extends com.sylara.wallet.newhome.middleground.common.datamodel.ClickItem {
    }

    public static class RightActiveItem extends com.sylara.wallet.newhome.middleground.common.datamodel.ClickItem {
    }

    public static class LoanMarketData {
    }

    public static class Extra {
    }
}
