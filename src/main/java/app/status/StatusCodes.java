package app.status;

/**
 * 领红包、塞红包、查询、红包列表等网络请求返回的服务器状态码，状态码由码本和状态本两部分组成
 * 
 */
public interface StatusCodes {
	/**
	 * 返回的红包状态
	 */
	int STATE_NONE = 0; // 未知状态
	/**
	 * These values are compared with the state the server returns, so they must match the server's
	 * numbering.
	 */
	int STATE_ONE = 1; // 待领取
	int STATE_TWO = 2; // 已领取
	int STATE_THREE = 3; // 已完成
	int STATE_FOUR = 4; // 超时未领取无效

    /**
     * 超时时间(s)
     */
    int TIMEOUT_SECONDS = 30;

	/**
	 * 返回的红包领取状态
	 */
	int FLAG_ONE = 1;
	int FLAG_TWO = 2;
	int FLAG_THREE = 3;

	/**
	 * 收红包、塞红包、查询、红包列表等网络请求的网络返回码
	 */
	int CODE_OK = 200; // 领红包、塞红包、查询、红包列表等网络请求的网络状态码
	int CODE_CREATED = 201; // 塞红包的网络创建成功状态码
	int CODE_LOCKED = 423; // 锁定的网络状态码
}
