// Stand-in for com.baidu.wallet.base.statistics.StatServiceEvent (wallet SDK): the names of the wallet's
// statistics events.
package com.baidu.wallet.base.statistics;

public final class StatServiceEvent {
    public static final String CLICK_SCAN_CODE_USER_HELP = "clickScanCodeUserHelp";
    public static final String ENTER_SHOWCODE_ACTIVITY = "enterShowCodeActivity";
    public static final String ENVENT_QUERY_PAYCODE_RESULT_RPT = "queryPayCodeResultRpt";
    public static final String ENVENT_QUERY_PAYCODE_RET_PUSH = "queryPayCodeRetPush";
    public static final String HANDLE_QUERY_PAYCODE_RESULT = "handleQueryPayCodeResult";
    public static final String RESPONSE_OF_QUERY_PAYCODE_RESULT = "responseOfQueryPayCodeResult";
    public static final String REFRESH_PAYCODE_BY_CHANGE_CARD = "refreshPayCodeByChangeCard";
    public static final String REFRESH_PAYCODE_BY_TIMER = "refreshPayCodeByTimer";
    public static final String REFRESH_PAYCODE_BY_USER = "refreshPayCodeByUser";
    public static final String EVENT_STARK_ADD_CARD = "starkAddCard";
    public static final String EVENT_STARK_AUTH = "starkAuth";
    public static final String EVENT_STARK_BALANCE_QUOTA = "starkBalanceQuota";
    public static final String EVENT_WITHDRAW_ALL_CLICK = "withdrawAllClick";
    public static final String EVENT_WITHDRAW_APPLY_QUERY = "withdrawApplyQuery";
    public static final String EVENT_WITHDRAW_BIND_CARD_STATE = "withdrawBindCardState";
    public static final String EVENT_WITHDRAW_BTN_CLICK = "withdrawBtnClick";
    public static final String EVENT_WITHDRAW_COSTOMER_SERVICE_CLICK = "withdrawCustomerServiceClick";
    public static final String EVENT_WITHDRAW_INPUT_EXTRA_AMOUNT = "withdrawInputExtraAmount";
    public static final String EVENT_WITHDRAW_INPUT_EXTRA_QUOTA = "withdrawInputExtraQuota";

    private StatServiceEvent() {
    }
}
