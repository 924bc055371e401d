/*
 * Declares a single callback that receives a changed string value.
 */
package ae;

public interface StringListener {

    public void onTextChanged(final String mPkgName);

}
