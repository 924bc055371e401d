/*
 * Keeps a single shared registry that maps integer stage keys to request sessions and to notify
 * sessions, in two concurrent maps, each guarded by its own lock. Registering picks a key from the
 * session's own stage, or from its hashCode when that stage is 0, and replaces it with a random
 * unused int if another session already holds it. The chosen key is written back into the session.
 * Lookups and removals treat stage 0 as no key and return null or false without touching the maps.
 */
package app.channel;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;

public class TunnelDispatcher {
    public static final String TAG = "CoreTunnelFunctionDispatcher";

    /**
     * Volatile is needed for the double-checked lazy init, so a thread that sees a non-null value
     * also sees a fully constructed dispatcher.
     */
    public static volatile TunnelDispatcher INSTANCE;

    public static TunnelDispatcher getInstance() {
        if (INSTANCE == null) {
            synchronized (TunnelDispatcher.class) {
                if (INSTANCE == null) {
                    INSTANCE = new TunnelDispatcher();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Request sessions keyed by their assigned stage; writes go through requestLock so choosing a
     * free key and inserting it happen as one step.
     */
    public final ConcurrentHashMap<Integer, ChannelEventHandler.ResponseSessionBase> requests = new ConcurrentHashMap<>();

    public final ConcurrentHashMap<Integer, ChannelEventHandler.NotifySessionBase> responses = new ConcurrentHashMap<>();

    public final Object requestLock = new Object();

    public final Object responseLock = new Object();

    public int registerRequest(ChannelEventHandler.ResponseSessionBase ept) {
        if (ept == null) {
            return 0;
        }
        synchronized (requestLock) {
            final ThreadLocalRandom rand = ThreadLocalRandom.current();
            int stage = ept.getStage();
            if (stage == 0) {
                stage = ept.hashCode();
            }
            ChannelEventHandler.ResponseSessionBase ept0 = requests.get(stage);
            // Registering the same session again returns its current key without changing the map.
            if (ept0 == ept) {
                return stage;
            }
            // Only a key held by a different session is replaced; the loop retries random ints
            // until one is absent from the map.
            if (ept0 != null) {
                // stage 已被其他会话占用时随机生成一个未使用的 stage
                while (requests.containsKey(stage)) {
                    stage = rand.nextInt();
                }
            }
            // The key is stored on the session before insertion, so later getStage calls return
            // the key actually used.
            ept.setStage(stage);
            requests.put(stage, ept);
            return stage;
        }
    }

    public int registerResponse(ChannelEventHandler.NotifySessionBase ept) {
        if (ept == null) {
            return 0;
        }
        synchronized (responseLock) {
            final ThreadLocalRandom rand = ThreadLocalRandom.current();
            int stage = ept.getStage();
            if (stage == 0) {
                stage = ept.hashCode();
            }
            ChannelEventHandler.NotifySessionBase ept0 = responses.get(stage);
            if (ept0 == ept) {
                return stage;
            }
            if (ept0 != null) {
                // stage 已被其他会话占用时随机生成一个未使用的 stage
                while (responses.containsKey(stage)) {
                    stage = rand.nextInt();
                }
            }
            ept.setStage(stage);
            responses.put(stage, ept);
            return stage;
        }
    }

    /**
     * Lookup leaves the session registered; only removeResponse drops it.
     */
    public ChannelEventHandler.NotifySessionBase getResponse(int stage) {
        if (stage == 0) {
            return null;
        }
        synchronized (responseLock) {
            return responses.get(stage);
        }
    }

    public ChannelEventHandler.ResponseSessionBase removeRequest(int stage) {
        if (stage == 0) {
            return null;
        }
        synchronized (requestLock) {
            return requests.remove(stage);
        }
    }

    public boolean removeResponse(int stage) {
        if (stage == 0) {
            return false;
        }
        synchronized (responseLock) {
            // True only if an entry existed for the stage.
            return responses.remove(stage) != null;
        }
    }
}
