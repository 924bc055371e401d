package app.group;

import app.response.BaseResponse2;

/**
 * 不含xml解析
 */
public class GroupPlainResponse extends BaseResponse2 {
	 
	/**
	 * Wraps a base response unchanged, with no payload parsing.
	 */
	public GroupPlainResponse(final BaseResponse2 base) {
		super(base);
	}

}
