/*
 * Lists the account's logged-in devices; each row shows the login time, device name, location, a
 * platform icon and a button that forces that device offline. peers comes from MultiPeerUtil at
 * construction and is reloaded only by refreshPeers. getView binds each row and attaches a
 * KickOutListener holding that row's position, which passes the matching PeerInfo to
 * LoginLogic.kickoutAnotherPeer2 and reports an analytics event by platform. Rows with platform 8
 * are shown as this device and get no new listener.
 */
package com.baidu.hi.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.hi.R;
import com.baidu.hi.common.MultiPeerUtil;
import com.baidu.hi.entity.PeerInfo;
import com.baidu.hi.logic.LoginLogic;
import com.baidu.hi.utils.AnalyticsEvents;
import com.baidu.hi.utils.DateUtil2;

import java.util.List;

/**
 * 设置--多人登录页面的Adapter.
 *
 */
@SuppressLint("InflateParams")
public class MultiPeerAdapter extends BaseAdapter {

    public static final String TAG = "MultiPeerAdapter";
    public final LayoutInflater inflater;

    public List<PeerInfo> peers;
    
    /**
     * 踢出设备的点击监听.
     *
     */
    public class KickOutListener implements View.OnClickListener {
        /**
         * Fixed when the row is bound; if peers is reloaded before a click, the position indexes
         * the new list.
         */
        public final int position;

        public KickOutListener(final int position) {
            this.position = position;
        }

        /*
         *
         * @see android.view.View.OnClickListener#onClick(android.view.View)
         */
        @Override
        public void onClick(final View view) {
            // The button is unclickable during the kick call and is made clickable again
            // afterwards.
            view.setClickable(false);
                    // 踢出设备
            if (peers != null && position < peers.size()) {
                LoginLogic
                        .getInstance()
                        .kickoutAnotherPeer2(peers.get(position));
                        // 埋点
                switch (peers.get(position).platform) {
                    // Platforms 2 and 4 report a desktop kick-out and 8 and 16 a mobile one; any
                    // other value reports nothing.
                    case 2:
                        AnalyticsEvents.reportKickOutDesktop();
                        break;
                    case 4:
                        AnalyticsEvents.reportKickOutDesktop();
                        break;
                    case 8:
                        AnalyticsEvents.reportKickOutMobile();
                        break;
                    case 16:
                        AnalyticsEvents.reportKickOutMobile();
                        break;
                    default:
                        break;
                }
                view.setClickable(true);
            }
        }
    }

    public MultiPeerAdapter(final Context context) {
            inflater = LayoutInflater.from(context);
        peers = MultiPeerUtil.getInstance().getPeerInfos();
    }

    /*
     *
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        return peers.size();
    }

    /*
     *
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(final int position) {
        return null;
    }

    /*
     *
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(final int position) {
        return 0;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public View getView(final int position, View view, final ViewGroup parent) {
        ViewHolder2 holder;
        if (view == null) {
            holder = new ViewHolder2();
            view = inflater.inflate(R.layout.setting_multipeer_item, null);
            holder.platformName = (TextView) view.findViewById(R.ViewIds.tv_multipeer_platform);
            holder.time = (TextView) view.findViewById(R.ViewIds.tv_multipeer_time);
            holder.platformIcon = (ImageView) view.findViewById(R.ViewIds.iv_multipeer_platform);
            holder.kickButton = (TextView) view.findViewById(R.ViewIds.btn_kickout);
            holder.location = (TextView) view.findViewById(R.ViewIds.tv_multipeer_location);
            view.setTag(holder);
        } else {
            holder = (ViewHolder2) view.getTag();
        }

        // Multiplying by 1000L makes the product a long millisecond value; for example,
        // 1,700,000,000 times 1000 exceeds the int range.
        String datestr = DateUtil2.formatMillis(peers.get(position).time * 1000L, "MM-dd");
        String timestr = DateUtil2.formatMillis(peers.get(position).time * 1000L, "HH:mm");
        // Shows the date and then the time, separated by three spaces.
        holder.time.setText(datestr + "   " + timestr);
        holder.platformName.setText(peers.get(position).device);
        holder.location.setText(peers.get(position).location);


        switch (peers.get(position).platform) {
            case 1:
                holder.platformIcon.setImageResource(R.drawable.peerimg_webim);
                break;
            case 2:
                holder.platformIcon.setImageResource(R.drawable.peerimg_pc);
                break;
            case 4:
                // Platform 4 gets the peerimg_ipad icon when online is true and the peerimg_mac
                // icon otherwise; unknown platforms keep whatever icon the recycled view had.
                if (peers.get(position).online) {
                    holder.platformIcon.setImageResource(R.drawable.peerimg_ipad);
                } else {
                    holder.platformIcon.setImageResource(R.drawable.peerimg_mac);
                }
                break;
            case 8:
                holder.platformIcon.setImageResource(R.drawable.peerimg_android);
                break;
            case 16:
                holder.platformIcon.setImageResource(R.drawable.peerimg_iphone);
                break;
            default:
                break;
        }
        // 如果是当前设备不能点击
        if (peers.get(position).platform == 8) {
            holder.kickButton.setText(R.string.this_device);
            holder.kickButton.setTextColor(Color
                    .parseColor("#979899"));
            holder.kickButton.setClickable(false);
        } else {
            holder.kickButton.setText(R.string.force_offline);
            holder.kickButton.setTextColor(Color
                    .parseColor("#007aff"));
            // setOnClickListener also makes the button clickable, so a row recycled from a
            // platform 8 row becomes clickable again.
            holder.kickButton.setOnClickListener(new KickOutListener(position));
        }

        return view;
    }

    /**
     * 更新peers数据.
     *
     */
    public void refreshPeers() {
        // Does not notify the list; notifyDataSetChanged must be called afterwards for the new
        // peers to show.
        peers = MultiPeerUtil.getInstance().getPeerInfos();
    }

    public static final class ViewHolder2 {
        public TextView platformName;
        public TextView time;
        public ImageView platformIcon;
        public TextView kickButton;
        public TextView location;
    }
}
