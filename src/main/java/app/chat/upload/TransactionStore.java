/*
 * Keeps every transaction in one static map keyed by an int id, shared across the whole process.
 * ConcurrentHashMap allows calls from several threads, but it rejects nulls, so putting a null
 * transaction throws NullPointerException.
 */
package app.chat.upload;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class TransactionStore {

    public static final Map<Integer, BaseTransaction> transactions = new ConcurrentHashMap<>();

    /**
     * Copies the current values into a new list. A key removed after the iterator returns it gives
     * null from get and is skipped.
     */
    public static List<BaseTransaction> getAll() {
        List<BaseTransaction> all = new ArrayList<>();
        Set<Integer> keys = transactions.keySet();
        Iterator<Integer> iterator = keys.iterator();
        BaseTransaction tag;
        while (iterator.hasNext()) {
            tag = transactions.get(iterator.next());
            if (null != tag) {
                all.add(tag);
            }
        }

        return all;
    }

    public static void put(int id, BaseTransaction tag) {
        transactions.put(id, tag);
    }

    public static void clear() {
        transactions.clear();
    }

    public static int size() {
        return transactions.size();
    }

    public static BaseTransaction get(int transactionId) {
        return transactions.get(transactionId);
    }

    /**
     * Takes the same int id that put and get use.
     */
    public static void remove(int hashCode) {
        transactions.remove(hashCode);
    }
}
