package newhome;

import com.baidu.hi.syribex.input.DCInputContentTuple;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The dynamic card contents shown in this session, by card id; save stamps the time and replaces
 * the earlier tuple of the card.
 */
public class DCInputContentStore {
    private static final DCInputContentStore INSTANCE = new DCInputContentStore();

    private final Map<String, DCInputContentTuple> tuples = new ConcurrentHashMap<>();

    public static DCInputContentStore getInstance() {
        return INSTANCE;
    }

    public DCInputContentTuple find(String cardId) {
        return cardId == null ? null : tuples.get(cardId);
    }

    public void save(DCInputContentTuple tuple) {
        if (tuple == null || tuple.getCardId() == null) {
            return;
        }
        tuple.setSaveTime(System.currentTimeMillis());
        tuples.put(tuple.getCardId(), tuple);
    }
}
