/*
 * Maps the integer result codes of the red-packet service, plus failures raised on the client, to
 * enum constants that each carry a short English message. Callers turn a raw code into a constant
 * with parse, then read getCode or getName from it. Codes are grouped by range: 2xx/4xx/5xx values
 * for general outcomes, 11xxx for creating, 12xxx for checking before opening, 13xxx for opening,
 * 14xxx and 15xxx for queries, 16xxx for client real-name checks, 17xxx for likes, 18xxx for
 * sharing and 200xx for local errors.
 */
package com.baidu.hi.luckymoney.channel;

/**
 * 红包服务返回码
 */
public enum LmChannelCode {
    /**
     * Every constant has a distinct code, so the scan in parse can match at most one of them.
     */
    RESULT_SUCCESS(200, "Success"),
    // 服务器错误类
    RESULT_HI_SERVER_ERROR(500, "Hi Server Error."),                        // Hi服务器错误
    RESULT_WALLET_SERVER_ERROR(501, "BDWallet Server Error"),               // 钱包服务器错误
    RESULT_SERVER_BUSY(502, "Server busy."),                                // 服务器繁忙

    // 客户端请求错误
    RESULT_CLIENT_PARSE_ERROR(400, "Client Parse Error."),                  // 客户端解析错误
    RESULT_CLIENT_AUTH_FAIL(403, "Client auth fail"),                       // 身份验证失败

    // 发红包请求错误
    RESULT_CREATE_EXCEED_COUNT_LIMIT(11000, "Create exceed count limit"),   // 发包数量超过上限
    RESULT_CREATE_EXCEED_TOTAL_MONEY_LIMIT(11001, "create exceed total money limit"),   // 发包总金额超过上限
    RESULT_CREATE_EXCEED_MONEY_LIMIT(11002, "Create exceed money limit"),  // 红包金额超限
    RESULT_CREATE_MSG_INVALID(11003, "Create msg invalid"),                 // 发红包时的留言不合法
    RESULT_CREATE_IN_PROCESS(11004, "Create In Process."),

    // 检测红包
    RESULT_TRY_OPEN_NO_MORE(12000, "Try Open No More."),                    // 红包已领完
    RESULT_TRY_OPEN_DUPLICATED(12001, "Open duplicated"),                   // 已经拆过红包了，无需重复拆
    RESULT_TRY_OPEN_EXPIRED(12002, "Open expired"),                         // 红包已过期
    RESULT_TRY_OPEN_NOT_EXIST(12003, "Try open not exist"),                 // 红包不存在
    RESULT_TRY_OPEN_NOT_ALLOW(12004, "Try open not allow"),                 // 无法领取该红包

    // 拆红包错误
    RESULT_OPEN_NO_MORE(13000, "Open No More."),                            // 拆的时候该红包已领完
    RESULT_OPEN_DUPLICATED(13001, "Open Duplicated."),                      // 已经拆过红包了，无需重复拆
    RESULT_OPEN_EXPIRED(13002, "Open Expired."),                            // 红包已过期
    RESULT_OPEN_NOT_EXIST(13003, "Open Not Existed."),                      // 红包不存在
    RESULT_OPEN_NOT_ALLOW(13004, "Open Not Allow."),                        // 不允许拆
    RESULE_OPEN_ACCOUNT_FROZEN(13005, "Open Acount Frozen."),               // 账户被冻结
    RESULT_OPEN_RC_REFUSED(13006, "Open RC Refused."),
    // 拆红包实名认证
    RESULT_OPEN_TRUE_NAME_AUTH_FAIL(13007, "No certification"),             // 未认证
    RESULT_OPEN_TRUE_NAME_AUTH_ERROR(13008, "Params error"),                // 参数错误
    RESULT_OPEN_TRUE_NAME_AUTH_NOT_EXIST(13009, "No certification info or User info"), // 用户信息不存在


    // 查询红包请求错误
    RESULT_QUERY_DETAIL_NOT_EXIST(14001, "Query Detail Not Existed."),      // 红包不存在
    RESULT_QUERY_DETAIL_NOT_ALLOW(14002, "Query Not Allow."),               // 无法查询该红包

    // 查询拆红包返回码
    RESULT_QUERY_OPEN_NOT_EXIST(15001, "Query Open Not Exist"),             // 拆红包不存在
    RESULT_QUERY_OPEN_NO_RECORD(15002, "Query Open No Record"),             // 拆红包未记录
    // 客户端实名认证
    RESULT_CLIENT_TRUE_NAME_AUTH_FAIL(16001, "No certification"),           // 未认证
    RESULT_CLIENT_TRUE_NAME_AUTH_ERROR(16002, "Params error"),              // 参数错误
    RESULT_CLIENT_TRUE_NAME_AUTH_NOT_EXIST(16003, "No certification info or User info"), // 用户信息不存在

    // 点赞红包错误返回码
    RESULT_LIKE_NO_MORE(17000, "Like money is no more"),                    // 红包点赞数量达到最大值
    RESULT_LIKE_DUPLICATED(17001, "Like money is duplicated"),              // 红包已经点赞
    RESULT_LIKE_EXPIRED(17002, "Like money is expired"),                    // 点赞的红包过期
    RESULT_LIKE_NOT_EXIST(17003, "Like money is not exist"),                // 点赞的红包不存在
    RESULT_LIKE_NOT_ALLOW(17004, "Like money is not allow"),                // 点赞的红包不允许
    RESULT_LIKE_TRUE_NAME_AUTH_FAIL(17005, "Like money true name auth fail"),   // 点赞用户身份验证失败
    RESULT_LIKE_TRUE_NAME_AUTH_ERROR(17006, "Like money true name auth error"), // 点赞用户身份验证出错
    RESULT_LIKE_TRUE_NAME_AUTH_NOT_EXIST(17007, "Like money true name auth not exist"), // 点赞用户身份验证不存在
    // 点赞红包完成
    RESULT_LIKE_FINISH_CLICKED(17008, "Duplicate finish"),               // 重复点击，无法点赞完成
    RESULT_LIKE_FINISHED(17009, "No Thumb-up, can't finish"),            // 未点赞，无法点赞完成
    RESULT_LIKE_FINISH_OPEND(17010, "Like finished"),                    // 已拆点赞完成
    RESULT_LIKE_FINISH_NOT_ALLOW(17011, "Unallowed finish"),             // 不允许点赞完成

    // 分享红包
    RESULT_SHARE_MONEY_NOT_EXIST(18000, "Share money not exist"),        // 红包不存在
    RESULT_SHARE_TARGET_NOT_ALLOW(18001, "Share target not allow"),      // 分享目标不允许
    // 应用内错误类
    SERVER_UNKNOWN_ERROR(20000, "Server Unknown Error."),                   // 红包服务未知错误
    LOCAL_UNKNOWN_ERROR(20001, "Local Unknown Error."),                     // 本地未知错误
    LOCAL_NETWORK_ERROR(20002, "Local Network Error."),                     // 本地网络连接错误
    LOCAL_CANCELLED(20003, "Local Cancelled."),                             // 请求被取消
    LOCAL_SEND_TIMEOUT(20004, "Local Send Timeout."),                       // 请求超时
    LOCAL_EXCEPTION_ERROR(20005, "Local Exception Error."),                 // 本地错误
    LOCAL_PARAMETERS_ERROR(20006, "Local Parameters Error."),               // 参数错误
    LOCAL_WALLET_ERROR(20007, "Local Wallet Error."),
    LOCAL_WALLET_LOGIN_ERROR(20008, "Local Wallet Login Error"),            // 登录钱包的错误
    LOCAL_WALLET_CANCELLED(20009, "Local Wallet Cancelled.");               // 钱包操作被取消

    private final int code;
    /**
     * Message text for the code. getName returns this, not the identifier that Enum.name() gives:
     * "Server busy." rather than RESULT_SERVER_BUSY.
     */
    private final String name;

    LmChannelCode(int code, String name) {
        this.code = code;
        this.name = name;
    }

    /**
     * Scans values() in declaration order comparing codes; for example, parse(12002) returns
     * RESULT_TRY_OPEN_EXPIRED.
     */
    public static LmChannelCode parse(int code){
        for (LmChannelCode item : LmChannelCode.values()) {
            if (item.getCode() == code) {
                return item;
            }
        }
        // Any unmatched code, such as 999, falls back to SERVER_UNKNOWN_ERROR, so the result is
        // never null and a real 20000 cannot be told apart from an unknown code.
        return SERVER_UNKNOWN_ERROR;
    }

    /**
     * Numeric value as the service sends it; parse is the reverse lookup.
     */
    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
