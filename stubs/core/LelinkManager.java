// Stand-in for core.LelinkManager of the screen-casting SDK (not served): keeps the receivers the
// app casts to and whether it mirrors to them. There is no cast device here, so nothing is sent;
// a started mirror holds a player that stop() ends.
package core;

import android.app.Activity;

import com.hpplay.sdk.source.browse.api.LelinkMultiServiceInfo;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LelinkManager {
    private static final List<LelinkManager> MANAGERS = new ArrayList<>();

    public final List<LelinkServiceInfo> receivers = new ArrayList<>();
    public Player mLelinkPlayer;

    public LelinkManager() {
        synchronized (MANAGERS) {
            MANAGERS.add(this);
        }
    }

    public void push(LelinkServiceInfo... infos) {
        receivers.addAll(Arrays.asList(infos));
    }

    public void remove(LelinkServiceInfo info) {
        for (int i = receivers.size() - 1; i >= 0; i--) {
            LelinkServiceInfo receiver = receivers.get(i);
            if (receiver.getPort() == info.getPort() && String.valueOf(receiver.getIp()).equals(info.getIp())) {
                receivers.remove(i);
            }
        }
    }

    /** The group's master receiver becomes the one target. */
    public void setMulti(LelinkMultiServiceInfo multi) {
        receivers.clear();
        receivers.add(multi.getMasterLelinkServiceInfo() != null ? multi.getMasterLelinkServiceInfo() : multi);
    }

    public void mirror(Activity activity, LelinkServiceInfo info, int resolution, int bitrate, boolean audio) {
        mLelinkPlayer = new Player(info);
    }

    /** Ends what any manager plays. */
    public static void resetPlay() {
        synchronized (MANAGERS) {
            for (LelinkManager manager : MANAGERS) {
                if (manager.mLelinkPlayer != null) {
                    manager.mLelinkPlayer.stop();
                }
            }
        }
    }

    /** Ends the mirrors of all managers. */
    public static void resetMirror() {
        synchronized (MANAGERS) {
            for (LelinkManager manager : MANAGERS) {
                manager.mLelinkPlayer = null;
            }
        }
    }

    public static final class Player {
        public final LelinkServiceInfo target;
        public boolean playing = true;

        public Player(LelinkServiceInfo target) {
            this.target = target;
        }

        public void stop() {
            playing = false;
        }
    }
}
