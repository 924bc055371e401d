package handle;

/**
 * A page of the file chooser that its host refreshes when the selection or the folder changes.
 */
public interface FragmentHandle {

    void updateSelectedFile();

    void initLoading(String path, int loadType, int dataType, boolean refresh, boolean load);
}
