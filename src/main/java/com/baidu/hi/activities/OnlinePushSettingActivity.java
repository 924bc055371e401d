/*
 * Settings screen shown while a desktop or tablet peer, found through MultiPeerUtil.findPcPeer, is
 * logged in to the same account. It shows which kind of device that is, has a switch for the
 * online push setting, can log that peer out after the user confirms, and can open the file
 * assistant chat. The peer lookup is cached in onlineStatus. When no peer is found, the screen
 * closes, both at start and when the handler gets message 262146.
 */
package com.baidu.hi.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.bean.command.UserSetDeviceCommand;
import com.baidu.hi.common.MultiPeerUtil;
import com.baidu.hi.entity.PeerInfo;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.LoginLogic;
import com.baidu.hi.logic.SettingLogic;
import com.baidu.hi.pushwrapper.HybridPushManager;
import com.baidu.hi.utils.ChatLauncher;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.utils.report.ClientFrameworkReport;
import com.baidu.hi.widget.Switch;

import java.lang.ref.WeakReference;

public class OnlinePushSettingActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    private static final String TAG = "OnlinePushSettingActiviy";
    private final Handler handler = new OnlinePushSettingHandler(this);
    private Switch pushSwitch;
    private ImageView statusIcon;
    private RelativeLayout messageStatusLayout;
    /**
     * Cached result of findPcPeer. It is null when no peer exists, which every method that reads
     * it checks or handles.
     */
    private PeerInfo onlineStatus;
    private TextView statusText;
    private TextView detailText;
    private Button exitButton;

    /**
     * Forwards each message to the activity's handleMessage, and drops it if the activity has
     * already been collected.
     */
    public static class OnlinePushSettingHandler extends Handler {
        public final WeakReference<OnlinePushSettingActivity> activityRef;

        public OnlinePushSettingHandler(final OnlinePushSettingActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull final Message msg) {
            super.handleMessage(msg);
            OnlinePushSettingActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.handleMessage(msg);
        }
    }

    /**
     * Refreshes the cached peer. If none is found, it finishes the activity and returns true so
     * callers stop.
     */
    private boolean exit() {
        onlineStatus = MultiPeerUtil.getInstance().findPcPeer();
        if (onlineStatus == null) {
            finish();
            return true;
        }
        return false;
    }

    /**
     * Picks the status icon for the closed-push state. Platform 4 uses the ipad icon while online
     * and the mac icon otherwise. Platform 2 uses the pc icon. Any other platform leaves the icon
     * unchanged.
     */
    private void showClosePush() {
        if (onlineStatus == null) {
            return;
        }
        if (onlineStatus.platform == 4) {
            if (onlineStatus.online) {
                statusIcon.setImageResource(R.drawable.ic_online_push_ipad);
            } else {
                statusIcon.setImageResource(R.drawable.ic_online_push_switch_close_mac);
            }
        } else if (onlineStatus.platform == 2) {
            statusIcon.setImageResource(R.drawable.ic_online_push_switch_close_pc);
        }
    }

    /**
     * Same mapping as showClosePush but with the open-push icons. Online platform 4 gets the ipad
     * icon in both states.
     */
    private void showOpenPush() {
        if (onlineStatus == null) {
            return;
        }

        if (onlineStatus.platform == 4) {
            if (onlineStatus.online) {
                statusIcon.setImageResource(R.drawable.ic_online_push_ipad);
            } else {
                statusIcon.setImageResource(R.drawable.ic_online_push_switch_open_mac);
            }
        } else if (onlineStatus.platform == 2) {
            statusIcon.setImageResource(R.drawable.ic_online_push_switch_open_pc);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_online_push_setting;
    }

    @Override
    public Handler initHandler() {
        return handler;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            // This message only re-runs the peer check, which closes the screen once the peer is
            // gone.
            case 262146:
                exit();
                break;
            default:
                break;
        }
    }

    @Override
    public void initListener(Context context) {
        // The exit and file assistant buttons share this activity as their listener, and onClick
        // tells them apart by view id.
        findViewById(R.id.btn_exit_desktop).setOnClickListener(this);
        findViewById(R.id.btn_file_assistant).setOnClickListener(this);
        pushSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void initParam(Context context) {
        // Stops setup if no peer is found. In that case exit has already called finish.
        if (exit()) return;
        // The device name defaults to the pc string. Online platform 4 becomes ipad, offline
        // platform 4 becomes mac, and platform 2 stays pc.
        String device = getString(R.string.multi_peer_pc);
        if (onlineStatus.platform == 4) {
            if (onlineStatus.online) {
                device = getString(R.string.multi_peer_ipad);
                // For an online platform 4 peer, the message status bar is hidden.
                messageStatusLayout.setVisibility(View.GONE);
            } else {
                device = getString(R.string.multi_peer_mac);
            }
        } else if (onlineStatus.platform == 2) {
            device = getString(R.string.multi_peer_pc);
        }
        detailText.setText(R.string.multi_peer_manager_tip_two);
        statusText.setText(getString(R.string.multi_peer_manager_logged, device));
        exitButton.setText(getString(R.string.multi_peer_manager_exit, device));
        UserSetDeviceCommand.OnlinePushSwitch push
                = SettingLogic.getInstance().getOnlinePushSwitch();
        // Without a stored setting, the switch and icon stay as the layout defines them.
        if (push == null) {
            return;
        }
        // Only a value of 1 shows the switch as on. Every other value is treated as off.
        if (push.getValue() != 1) {
            pushSwitch.setCheckedFast(false);
            showClosePush();
        } else {
            pushSwitch.setCheckedFast(true);
            showOpenPush();
        }
    }

    @Override
    public void initView(Context context) {
        pushSwitch = findViewById(R.id.switch_push);
        statusIcon = findViewById(R.id.icon_status);
        messageStatusLayout = findViewById(R.id.message_status_bar);
        exitButton = findViewById(R.id.btn_exit_desktop);
        statusText = findViewById(R.id.text_status);
        detailText = findViewById(R.id.detail);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        LogUtil.d(TAG, "onCheckedChanged->" + isChecked);
        // Clicks are blocked while the change is applied, and enabled again on both exit paths
        // below.
        pushSwitch.disableClick();
        if (!NetworkUtil2.checkNetworkAvailable()) {
            // Offline, the switch is flipped back to its previous state and nothing is saved.
            pushSwitch.setCheckedFast(!isChecked);
            pushSwitch.enableClick();
            return;
        }
        // The new value is stored first, so the push restart and the UI event right after it both
        // read the updated setting.
        SettingLogic.getInstance().setOnlinePushSwitch(isChecked ?
                UserSetDeviceCommand.OnlinePushSwitch.ONLINE_PUSH_OPEN
                : UserSetDeviceCommand.OnlinePushSwitch.ONLINE_PUSH_CLOSE);
        HybridPushManager.getInstance().startPush(HiApplication.context);
        // The stored value is broadcast to other listeners, not the isChecked flag.
        UIEvent.getInstance().sendArg1(131122, SettingLogic.getInstance().getOnlinePushSwitch().getValue());
        if (isChecked) {
            showOpenPush();
            ClientFrameworkReport.reportString("10008.1.8");
        } else {
            showClosePush();
            ClientFrameworkReport.reportString("10008.1.7");
        }
        pushSwitch.enableClick();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_exit_desktop:
                String device = getString(R.string.multi_peer_pc);
                // If the peer was not cached yet, it is looked up again. With no peer, the tap
                // does nothing.
                if (onlineStatus == null) {
                    onlineStatus = MultiPeerUtil.getInstance().findPcPeer();
                    if (onlineStatus == null) {
                        return;
                    }
                }
                if (onlineStatus.platform == 4) {
                    if (onlineStatus.online) {
                        device = getString(R.string.multi_peer_ipad);
                    } else {
                        device = getString(R.string.multi_peer_mac);
                    }
                } else if (onlineStatus.platform == 2) {
                    device = getString(R.string.multi_peer_pc);
                }
                String msg = getString(R.string.multi_peer_manager_exit_prompt, device);
                DialogLogic.getInstance().showResTwoButtonDialog(null, msg,
                        getString(R.string.cancel),
                        getString(R.string.ok), new DialogLogic.DialogListener() {
                            @Override
                            public boolean rightLogic() {
                                if (!NetworkUtil2.checkNetworkAvailable()) {
                                    return true;
                                }
                                // The peer is looked up again at confirmation time, so a peer that
                                // left while the dialog was open is not kicked. Offline, the
                                // dialog just closes.
                                PeerInfo peer = MultiPeerUtil.getInstance().findPcPeer();
                                if (peer != null) {
                                    LoginLogic.getInstance().kickoutAnotherPeer2(peer);
                                }
                                return true;
                            }

                            @Override
                            public boolean leftLogic() {
                                return true;
                            }
                        });
                break;
            case R.id.btn_file_assistant:
                // The screen closes first, then the file assistant chat opens with the fixed
                // arguments shown.
                finish();
                ChatLauncher.startChatWithUnreadCount(this, 2248282820L, 1, 0, false);
                break;
            default:
                break;
        }
    }
}
