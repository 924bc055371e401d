package nativelibs.whiteboard;

import com.privania.whiteboard.WhiteBoardObserver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the native whiteboard library (libwhiteboard, com.privania.whiteboard.WhiteBoard's
 * natives): each created board gets a handle and keeps its observer; attaching a transport loads
 * the board's (empty) content, which the observer is told. It draws nothing; the other natives
 * return default values.
 */
@Implements(className = "com.privania.whiteboard.WhiteBoard")
public class ShadowWhiteBoard {

    private static final AtomicLong HANDLES = new AtomicLong();
    private static final Map<Long, WhiteBoardObserver> BOARDS = new ConcurrentHashMap<>();

    @Implementation
    protected static long nativeCreateWhiteboard(String addressOrJson, WhiteBoardObserver observer) {
        long handle = HANDLES.incrementAndGet();
        BOARDS.put(handle, observer);
        return handle;
    }

    @Implementation
    protected static void nativeAttachTransport(long handle, String address) {
        WhiteBoardObserver observer = BOARDS.get(handle);
        if (observer != null && address != null && !address.isEmpty()) {
            observer.onContentLoaded();
        }
    }

    @Implementation
    protected static void nativeDestroyWhiteboard(long handle) {
        BOARDS.remove(handle);
    }
}
