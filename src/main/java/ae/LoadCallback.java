/*
 * Reports a JsCall load result: a package string on success, or an error string on failure.
 */
package ae;

public interface LoadCallback {

    void onSuccess(JsCall jsbase,String pkg);

    void onFailure(JsCall jsbase,String error);
}
