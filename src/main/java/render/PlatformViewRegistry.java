package render;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

/** Factory of the engine's platform views; keeps each created view by its Flutter view id. */
public class PlatformViewRegistry extends PlatformViewFactory {
    private static final PlatformViewRegistry INSTANCE = new PlatformViewRegistry();

    public final Map<Integer, PlatformViewHolder> holders = new ConcurrentHashMap<>();

    private PlatformViewRegistry() {
        super(StandardMessageCodec.INSTANCE);
    }

    public static PlatformViewRegistry getInstance() {
        return INSTANCE;
    }

    @Override
    public PlatformView create(Context context, int viewId, Object args) {
        PlatformViewHolder holder = new PlatformViewHolder(context, viewId);
        holders.put(viewId, holder);
        return holder;
    }

    public PlatformViewHolder getViewHolder(long viewId) {
        return holders.get((int) viewId);
    }

    /** Disposes the view of this id; false when no such view exists. */
    public boolean destroyView(int viewId) {
        PlatformViewHolder holder = holders.get(viewId);
        if (holder == null) {
            return false;
        }
        holder.dispose();
        return true;
    }
}
