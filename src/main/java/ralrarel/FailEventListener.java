/*
 * A callback that receives an image load failure, with its source and URL, from either of two
 * image-loading libraries.
 */
package ralrarel;

public interface FailEventListener {
    
    public void onGlideFailEvent(String from, String url);
    public void onFrescoFailEvent(String from, String url);
    
}
