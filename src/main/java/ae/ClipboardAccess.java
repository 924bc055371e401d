/*
 * Declares a plain string setter and getter, setText and getText.
 */
package ae;

public interface ClipboardAccess {

    void setText(String text);

    String getText();

}
