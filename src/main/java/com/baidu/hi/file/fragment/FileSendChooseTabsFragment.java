/*
 * Hosts the file chooser's tabs. It builds a TabLayout from a string array and swaps child
 * fragments into one container as tabs are selected. Each child is created and added on its first
 * visit and kept afterwards. Later visits re-arm it with initLoading(..., true, true) and show it,
 * so the child reloads when it becomes visible. The image tabs use FileSendChoosePicFragment with
 * loadType 102 and the host's current path, while the other tabs use FileSendChooseListFragment
 * with the default path. Like its children, it registers itself as the host's fragment handle on
 * creation and when shown.
 */
package com.baidu.hi.file.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.baidu.hi.R;
import com.baidu.hi.common.Constant;
import com.baidu.hi.file.bos.FileType;
import com.baidu.hi.file.otto.FileDataRetEvent;
import com.google.android.material.tabs.TabLayout;
import com.squareup.otto.Subscribe;

import filechooser.FileChooseHost;

import filefragment.FragmentHandle;

/**
 * @ClassName FileSendChooseTabsFragment
 */
public class FileSendChooseTabsFragment extends Fragment implements FragmentHandle {

    /**
     * 所有文件
     **/
    public static final int TAB_ALL = 0;
    /**
     * 文档
     **/
    public static final int TAB_DOCUMENT = 1;
    /**
     * 图片专辑
     **/
    public static final int TAB_IMAGE_ALBUM = 2;
    /**
     * Tab index of the image folder tab. selectTab compares TabLayout positions against these
     * constants, and the album tab (2) comes before the folder tab (3).
     */
    public static final int TAB_IMAGE_FOLDER = 3;
    /**
     * 其他文件
     **/
    public static final int TAB_OTHERS = 4;
    /**
     * activity
     **/
    public Activity activity;
    /**
     * fragmentHost
     **/
    public FileChooseHost fragmentHost;
    /**
     * allFilesList
     **/
    public FileSendChooseListFragment allFilesList;
    /**
     * documentList
     **/
    public FileSendChooseListFragment documentList;
    /**
     * imageFolderPicList
     **/
    public FileSendChoosePicFragment imageFolderPicList;
    /**
     * imageAlbumPicList
     **/
    public FileSendChoosePicFragment imageAlbumPicList;
    /**
     * othersList
     **/
    public FileSendChooseListFragment othersList;

    /**
     * Set by initLoading and cleared the next time this fragment is shown. Nothing else reads it.
     */
    public boolean loadPending = true;
    /**
     * 用来标志是web app
     **/
    public boolean webApp = false;
    /**
     * 输入栏来的
     **/
    public boolean inputBar = false;

    /**
     * Hides only the children created so far, all inside the caller's transaction.
     */
    public final void hideAllTabs(FragmentTransaction fragmentTransaction) {
        if (allFilesList != null) {
            fragmentTransaction.hide(allFilesList);
        }
        if (documentList != null) {
            fragmentTransaction.hide(documentList);
        }
        if (imageAlbumPicList != null) {
            fragmentTransaction.hide(imageAlbumPicList);
        }
        if (imageFolderPicList != null) {
            fragmentTransaction.hide(imageFolderPicList);
        }
        if (othersList != null) {
            fragmentTransaction.hide(othersList);
        }
    }

    /**
     * 根据点击的tab选择相应的fragment加载数据
     */
    public void selectTab(int idx) {
        // Does nothing if there is no host or the host has no transaction to give.
        if (fragmentHost == null) {
            return;
        }

        FragmentTransaction fragmentTransaction = fragmentHost.getFragmentTransaction();
        if (fragmentTransaction == null) {
            return;
        }

        // Every child is hidden first, so only the selected tab's child ends up visible after the
        // single commit.
        hideAllTabs(fragmentTransaction);
        switch (idx) {
            case TAB_ALL:
                if (allFilesList == null) {
                    // On the first visit, the new child is added and loads from its own
                    // onCreateView. On later visits, initLoading sets both pending flags so the
                    // child's onHiddenChanged(false) reloads it when shown.
                    allFilesList = FileSendChooseListFragment.newInstance(Constant.DEFAULT_PATH, FileType.ALL, false);
                    fragmentTransaction.add(R.id.fragment_tabs_content, allFilesList);
                } else {
                    allFilesList.initLoading(Constant.DEFAULT_PATH, 0, 0, true, true);
                    fragmentTransaction.show(allFilesList);
                }
                break;
            case TAB_DOCUMENT:// 文档
                if (documentList == null) {
                    documentList = FileSendChooseListFragment.newInstance(Constant.DEFAULT_PATH, FileType.DOCUMENT, false);
                    fragmentTransaction.add(R.id.fragment_tabs_content, documentList);
                } else {
                    documentList.initLoading(Constant.DEFAULT_PATH, 0, 0, true, true);
                    fragmentTransaction.show(documentList);
                }
                break;
            case TAB_IMAGE_FOLDER:
                if (imageFolderPicList == null) {
                    // The folder tab passes dataType 201 and the album tab passes 202. webApp and
                    // inputBar are copied only when a child is created, so later changes to this
                    // fragment's flags do not reach an existing child.
                    imageFolderPicList = FileSendChoosePicFragment.newInstance(fragmentHost.getCurrentPath(),
                            102, 201);
                    imageFolderPicList.setWebApp(webApp);
                    imageFolderPicList.setInputBar(inputBar);
                    fragmentTransaction.add(R.id.fragment_tabs_content, imageFolderPicList);
                } else {
                    // The host's current path is read again on every revisit, so the child loads
                    // whatever path is current now.
                    imageFolderPicList.initLoading(fragmentHost.getCurrentPath(), 102,
                            201, true, true);
                    fragmentTransaction.show(imageFolderPicList);
                }
                break;
            case TAB_IMAGE_ALBUM:
                if (imageAlbumPicList == null) {
                    imageAlbumPicList = FileSendChoosePicFragment.newInstance(fragmentHost.getCurrentPath(),
                            102, 202);
                    imageAlbumPicList.setWebApp(webApp);
                    imageAlbumPicList.setInputBar(inputBar);
                    fragmentTransaction.add(R.id.fragment_tabs_content, imageAlbumPicList);
                } else {
                    imageAlbumPicList.initLoading(fragmentHost.getCurrentPath(), 102,
                            202, true, true);
                    fragmentTransaction.show(imageAlbumPicList);
                }
                break;
            case TAB_OTHERS:// 其他
                if (othersList == null) {
                    othersList = FileSendChooseListFragment.newInstance(Constant.DEFAULT_PATH, FileType.OTHERS, false);
                    fragmentTransaction.add(R.id.fragment_tabs_content, othersList);
                } else {
                    othersList.initLoading(Constant.DEFAULT_PATH, 0, 0, true, true);
                    fragmentTransaction.show(othersList);
                    // Unlike the other tabs, it calls the child's onHiddenChanged directly with
                    // its current hidden state, before this transaction is committed.
                    othersList.onHiddenChanged(othersList.isHidden());
                }
                break;
            default:
                break;
        }

        // One commit applies the hiding and the add or show together.
        fragmentTransaction.commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host is optional, and without it selectTab does nothing.
        if (getActivity() instanceof FileChooseHost) {
            fragmentHost = (FileChooseHost) getActivity();
        }

        activity = getActivity();

        if (fragmentHost != null) {
            fragmentHost.setFragmentHandle(this);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_file_tabs_layout, container, false);

        TabLayout tabs = rootView.findViewById(R.id.tabs);
        // The listener is registered before any tab is added, so the selection of the first tab
        // during setup reaches selectTab.
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab positions map directly to the TAB_ constants.
                selectTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // The number of tabs and their titles come from the string array resource.
        String[] tabsStrs = activity.getResources().getStringArray(R.array.file_send_tabs);
        for (int i = 0; i < tabsStrs.length; i++) {
            String str = tabsStrs[i];

            TabLayout.Tab tab = tabs.newTab().setText(str);
            tabs.addTab(tab);
            // 默认选中第一个tab
            if (i == 0) {
                tab.select();
            }
        }

        return rootView;
    }

    @SuppressWarnings("unchecked")
    @Subscribe
    public void onGetFileData(FileDataRetEvent event) {

    }

    @Override
    public void onHiddenChanged(boolean isHidden) {
        super.onHiddenChanged(isHidden);
        if (!isHidden) {
            if (fragmentHost != null) {
                fragmentHost.setFragmentHandle(this);
                fragmentHost.updatePreviewView();
            }
        }

        if (!isHidden && loadPending) {
            loadPending = false;
        }
    }

    @Override
    public void updateSelectedFile() {
    }

    @Override
    public void initLoading(String path, int loadType, int dataType, boolean refreshPending, boolean loadPending) {
        this.loadPending = loadPending;
    }

    public boolean isInputBar() {
        return inputBar;
    }

    public boolean isWebApp() {
        return webApp;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void setInputBar(boolean inputBar) {
        this.inputBar = inputBar;
    }


    public void setWebApp(boolean webApp) {
        this.webApp = webApp;
    }

}
