/*
 * Result that carries only the int code passed to BaseResult.
 */
package result;

import api.Result;

/**
 * 只返回int值的result
 * </br>
 *
 */
public class IntResult extends BaseResult implements Result{

    public IntResult(int code) {
        super(code);
    }

}
