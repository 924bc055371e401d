/*
 * Lazily built singleton whose clear empties the hot map of the phone-contact lookup cache, misses
 * included, so later number lookups read the phone book again.
 */
package contact;

import app.messaging.PhoneContactQuery;

/**
 * 联系人缓存管理：电话本联系人按号码的查询结果（包括未命中）随好友缓存一起清空，之后的查询重新读电话本
 */
public class ContactCacheManager {

    public static volatile ContactCacheManager instance;

    public static ContactCacheManager getInstance() {
        if (instance == null) {
            synchronized (ContactCacheManager.class) {
                if (instance == null) {
                    instance = new ContactCacheManager();
                }
            }
        }
        return instance;
    }

    public void clear() {
        PhoneContactQuery.phoneContactCache.hotMap.clear();
    }
}
