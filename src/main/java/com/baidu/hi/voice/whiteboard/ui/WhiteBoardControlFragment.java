/*
 * Hosts the whiteboard toolbar view and handles its save and clear options with list dialogs.
 * onViewCreated wires the view to WhiteBoardManager's tool listener and routes save and delete to
 * this fragment. It also mirrors the view model's selected tool and page state into the view.
 * Saving first asks for storage permission, then offers per-mode choices, and results come back to
 * showSaveResult. Clearing gives WhiteBoardManager an info provider that builds a command for the
 * current user only. The dialog field holds the last dialog shown, so cancel choices can dismiss
 * it.
 */
package com.baidu.hi.voice.whiteboard.ui;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import app.permission.PermissionCallback;
import app.permission.PermissionUtil;

import com.baidu.hi.R;
import com.baidu.hi.entity.User;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.ui.BaseFragment;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.persenter.VideoPresenter;
import com.baidu.hi.voice.whiteboard.IWhiteBoardControl;
import com.baidu.hi.voice.whiteboard.WhiteBoardManager;
import com.baidu.hi.voice.whiteboard.bean.WhiteBoardPageState;
import com.baidu.hi.voice.whiteboard.report.WhiteBoardReport;
import com.baidu.hi.voice.whiteboard.viewmodel.WhiteBoardButtonControlViewModel;
import com.baidu.hi.voice.widget.ScaleContentView;
import com.privania.whiteboard.CommandBuilder;

import java.util.List;

import account2.AccountManager2;

import whiteboard2.WhiteBoardControlItem;

import org.json.JSONException;

public class WhiteBoardControlFragment extends BaseFragment {
    public static final String TAG = "WhiteBoardControlFragment";

    /**
     * Set in onViewCreated. onHiddenChanged and the restore observers use it, so they depend on
     * the view existing.
     */
    public WhiteBoardControlView controlView;

    /**
     * Replaced by each dialog this fragment shows. It is dismissed only by the cancel entries.
     */
    public Dialog dialog;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_white_board, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        controlView = view.findViewById(R.id.white_board_control_view);
        // The tool listener is read once here; onHiddenChanged reinitialises the view if the
        // manager later has none.
        controlView.setOnClickBoardViewListener(WhiteBoardManager.getInstance().getToolListener());
        // Save goes through the storage permission request first, and delete goes through the
        // clear confirmation dialog.
        controlView.setWhiteboardOptionListener(new WhiteBoardControlView.WhiteBoardOptionListener() {
            @Override
            public void onSave() {
                requestSave(WhiteBoardControlFragment.this);
            }

            @Override
            public void onDelete() {
                showClearDialog();
            }
        });
        WhiteBoardButtonControlViewModel viewModel = new ViewModelProvider(this).get(WhiteBoardButtonControlViewModel.class);
        // ViewModelProvider(this) scopes the view model to the fragment, and the view lifecycle
        // owner stops delivery once the view is destroyed.
        viewModel.getCurrentSelectControlItem().observe(getViewLifecycleOwner(), this::restoreControlData);
        viewModel.getCurrentPageState().observe(getViewLifecycleOwner(), this::restorePageState);
    }

    public static void requestSave(WhiteBoardControlFragment fragment) {
        fragment.requestStoragePermission();
    }

    /**
     * requireActivity throws if the fragment is not attached. A denied permission is silently
     * ignored, so no dialog appears.
     */
    public final void requestStoragePermission() {
        PermissionUtil
                .PermissionRequestImpl
                .of(requireActivity())
                .storage()
                .setCallback(new PermissionCallback() {
                    @Override
                    public void onPermissionDenied(int requestCode, List<String> deniedPermissions,
                                                   Object[] resObjs, boolean[] foreverDeniedFlags) {

                    }

                    @Override
                    public void onPermissionGranted(int requestCode, List<String> grantedPermissions,
                                                    Object[] resObjs) {
                        WhiteBoardControlFragment.this.showSaveDialog();
                    }
                })
                .setMainThread(true)
                .check2();
    }

    public void showSaveDialog() {
        final WhiteBoardManager whiteBoardManager = WhiteBoardManager.getInstance();
        IWhiteBoardControl.WhiteBoardMode wb_mode = whiteBoardManager.getMode();

        String save_tip = getString(R.string.white_board_save_this_page);
        String save_all_tip = getString(R.string.white_board_save_all_pages);
        String cancel_tip = getString(R.string.common_cancel);
        // Only WHITEBOARD mode gets the three-entry dialog. Any other mode gets the two-entry one.
        if (wb_mode == IWhiteBoardControl.WhiteBoardMode.WHITEBOARD) {
            // 白板模式
            showSaveOptionsDialog(wb_mode, save_tip, save_all_tip, cancel_tip);
        } else {
            // 标注模式
            showAnnotationDialog(wb_mode, save_tip, cancel_tip);
        }
    }

    public final void showSaveOptionsDialog(IWhiteBoardControl.WhiteBoardMode wb_mode,
                                            String save_tip, String save_all_tip, String cancel_tip) {
        // Entry order must match handleSaveChoice: 0 saves this page, 1 saves all pages, 2
        // cancels.
        dialog = DialogLogic.getInstance().showTopListDialog("",
                new String[]{save_tip, save_all_tip, cancel_tip},
                (adapterView, view, position, l) ->
                        handleSaveChoice(wb_mode, adapterView, view, position, l)
        );
    }

    public final void showAnnotationDialog(IWhiteBoardControl.WhiteBoardMode wb_mode,
                                           String save_tip, String cancel_tip) {
        dialog = DialogLogic.getInstance().showTopListDialog("",
                new String[]{save_tip, cancel_tip},
                (adapterView, view, position, l) ->
                        handleAnnotationChoice(wb_mode, adapterView, view, position, l)
        );
    }

    /**
     * Reached only from showSaveOptionsDialog, so wb_mode is always WHITEBOARD here. Choosing an
     * entry dismisses the dialog only for cancel.
     */
    private void handleSaveChoice(IWhiteBoardControl.WhiteBoardMode wb_mode,
                                  AdapterView<?> parent, View view, int position, long id) {
        // In whiteboard mode saveAnnotation saves only the current page.
        if (position == 0) {
            saveAnnotation(wb_mode);
            WhiteBoardReport.reportMemberState();
        } else if (position == 1) {
            WhiteBoardReport.reportMemberState();
            applyAnnotationPicture(wb_mode);
        } else if (position == 2) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Position 0 saves and position 1 cancels, matching the two-entry list built by
     * showAnnotationDialog.
     */
    private void handleAnnotationChoice(IWhiteBoardControl.WhiteBoardMode wb_mode,
                                        AdapterView<?> parent, View view, int position, long id) {
        if (position == 0) {
            saveAnnotation(wb_mode);
            WhiteBoardReport.reportMemberState();
        } else if (position == 1) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Its only caller passes WHITEBOARD, so the else branch is the one taken there. saveAllPages
     * then gets false and reports through showSaveResult.
     */
    public final void applyAnnotationPicture(IWhiteBoardControl.WhiteBoardMode whiteBoardMode) {
        if (whiteBoardMode == IWhiteBoardControl.WhiteBoardMode.ANNOTATION) {
            //标注的话需要截图中这两个
            final VideoPresenter videoPresenter = VideoPresenter.getInstance();
            ScaleContentView scaleContentView = videoPresenter.contentView;
            View contentView = scaleContentView.getContentView();
            if (contentView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // A content view that is not a TextureView is passed as null.
                WhiteBoardManager.getInstance().attachTextureView((TextureView) (contentView instanceof TextureView ? contentView : null),
                        scaleContentView.getWatermarkView(),
                        this::showSaveResult);
            }
            WhiteBoardManager.getInstance().saveAllPages(true, this::showSaveResult);
        } else {
            WhiteBoardManager.getInstance().saveAllPages(false, this::showSaveResult);
        }
    }

    /**
     * saved is the save outcome. The toast is posted, so this can be called from a callback off the
     * UI thread.
     */
    public final void showSaveResult(boolean saved) {
        if (saved) {
            Utils.postShortToastRes(R.string.picture_already_saved_to_photo);
        } else {
            Utils.postShortToastRes(R.string.picture_saved_to_photo_error);
        }
    }

    public void showClearDialog() {
        String clear_tip = getString(R.string.white_board_clear_my_annotations);
        String cancel_tip = getString(R.string.common_cancel);
        // Entry 0 clears and entry 1 cancels; handleClearChoice relies on this order.
        dialog = DialogLogic.getInstance().showTopListDialog("",
                new String[]{clear_tip, cancel_tip},
                this::handleClearChoice
        );
    }

    /**
     * In annotation mode this captures the video frame, and in any other mode it saves the current
     * page. With no content view, or below API 24, annotation mode saves nothing and shows no
     * toast.
     */
    public final void saveAnnotation(IWhiteBoardControl.WhiteBoardMode whiteBoardMode) {
        if (whiteBoardMode == IWhiteBoardControl.WhiteBoardMode.ANNOTATION) {
            //标注的话需要截图中这两个
            final VideoPresenter videoPresenter = VideoPresenter.getInstance();
            ScaleContentView scaleContentView = videoPresenter.contentView;
            // Without the presenter's content view, annotation mode does nothing, unlike
            // applyAnnotationPicture, which dereferences it directly.
            if (scaleContentView != null) {
                View contentView = scaleContentView.getContentView();
                if (contentView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    WhiteBoardManager.getInstance().attachTextureView((TextureView) (contentView instanceof TextureView ? contentView : null),
                            scaleContentView.getWatermarkView(),
                            this::showSaveResult);
                }
            }
        } else {
            WhiteBoardManager.getInstance().saveCurrentPage(this::showSaveResult);
        }
    }

    /**
     * Choosing clear with no signed-in user does nothing.
     */
    private void handleClearChoice(AdapterView<?> parent, View view, int position, long id) {
        if (position == 0) {
            User nowUser = AccountManager2.getInstance().getNowUser();
            if (nowUser == null) {
                return;
            }
            // Only the current user's imid is listed, so the clear command targets only this
            // user's own annotations.
            String[] members = new String[]{String.valueOf(nowUser.imid)};
            // The command is built only when the manager invokes the provider, not here. Any
            // JSONException surfaces at that point.
            WhiteBoardManager.getInstance().setInfoProvider(() -> buildClearCommand(members));
        } else if (position == 1) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Declares JSONException because CommandBuilder.clearSomeone can throw it.
     */
    public static String buildClearCommand(String[] members) throws JSONException {
        return CommandBuilder.clearSomeone(members);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is shown again and the manager has no tool listener, the view's data
        // and listeners are rebuilt.
        if (!hidden) {
            if (WhiteBoardManager.getInstance().getToolListener() == null) {
                controlView.initData();
                controlView.initListener();
            }
        }
    }

    /**
     * Applies the view model's selected tool item to the toolbar view on every change.
     */
    private void restoreControlData(WhiteBoardControlItem whiteBoardControlItem) {
        controlView.restoreData(whiteBoardControlItem);
    }

    /**
     * Forwards each new page state to the view.
     */
    private void restorePageState(WhiteBoardPageState whiteBoardPageState) {
        controlView.setCurrentPageState(whiteBoardPageState);
    }

}
