/*
 * Pages of the file picker reach their shared host through these calls: they register their
 * FragmentHandle, open paths, check and change the selected file paths, and refresh the preview.
 */
package filechooser;

import androidx.fragment.app.FragmentTransaction;

import filefragment.FragmentHandle;

/**
 * 承载选文件各页面的Activity：管理已选文件、当前路径和当前页面
 */
public interface FileChooseHost {

    void enterFragment(String path);

    void setFragmentHandle(FragmentHandle fragmentHandle);

    FragmentTransaction getFragmentTransaction();

    String getCurrentPath();

    boolean isFileElementSelected(String filePath);

    int addFileElement(String filePath);

    int removeFileElement(String filePath);

    void updatePreviewView();

    long getChatImid();

    int getChatType();
}
