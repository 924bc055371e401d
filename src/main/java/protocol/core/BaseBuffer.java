package protocol.core;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * A payload tagged by a UUID; each subclass registers its UUID so a reader can pick the class.
 */
public abstract class BaseBuffer {

    public static final Map<UUID, Class<? extends BaseBuffer>> registry = new HashMap<>();

    public abstract ByteBuffer getBuffer();

    public abstract UUID getUuid();

    public abstract void setBuffer(ByteBuffer buffer);
}
