package filechooser;

import androidx.fragment.app.FragmentTransaction;

import handle.FragmentHandle;

/**
 * The file chooser screen as its pages see it: the chat the files go to, the folder shown, and
 * the set of files picked so far.
 */
public interface FileChooseHost {

    void enterFragment(String path);

    void setFragmentHandle(FragmentHandle fragmentHandle);

    FragmentTransaction getFragmentTransaction();

    String getCurrentPath();

    boolean isFileElementSelected(String filePath);

    /** Adds the file to the picked set and returns how many are picked. */
    int addFileElement(String filePath);

    int removeFileElement(String filePath);

    void updatePreviewView();

    long getChatImid();

    int getChatType();
}
