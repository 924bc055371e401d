/*
 * One lazily created, process-wide entry point to the map in TransactionStore. takeTransaction and
 * putTransaction lock the class, so a take's get-and-remove pair cannot interleave with another
 * take or put. The get, remove and list methods call the store without that lock.
 */
package app.chat.upload;

import java.util.List;

public class TransactionRegistry {

    public static volatile TransactionRegistry INSTANCE;

    /**
     * Double-checked locking; volatile makes sure other threads see a fully built instance.
     */
    public static TransactionRegistry getInstance() {
        if (INSTANCE == null) {
            synchronized (TransactionRegistry.class) {
                if (INSTANCE == null) {
                    INSTANCE = new TransactionRegistry();
                }
            }
        }

        return INSTANCE;
    }

    /**
     * Returns null when no transaction has this id; after the call, the id is no longer in the
     * store.
     */
    public BaseTransaction takeTransaction(int id) {
        synchronized (TransactionRegistry.class) {
            BaseTransaction transaction = TransactionStore.get(id);
            TransactionStore.remove(id);
            return transaction;
        }
    }

    public void putTransaction(int id, BaseTransaction tag) {
        synchronized (TransactionRegistry.class) {
            TransactionStore.put(id, tag);
        }
    }

    public List<BaseTransaction> getAllTransactions() {
        return TransactionStore.getAll();
    }

    public BaseTransaction getTransaction(int id) {
        return TransactionStore.get(id);
    }

    public void removeTransaction(int id) {
        TransactionStore.remove(id);
    }
}
