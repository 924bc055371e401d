/*
 * Groups the address-book feature flags. Each string in AddressBookKeys names one flag, and each
 * static accessor passes its key to the inherited isFeatureEnabled. That method asks the
 * NorsaNexManager instance for the application context whether the key is enabled. Nothing is kept
 * here, so every call repeats the lookup.
 */
package app.feature;

/**
 * 通讯录功能开关模块
 * 包含通讯录相关的功能开关
 */
public class AddressBookToggles extends FeatureFlagBase {
    
    /**
     * 通讯录功能开关key接口
     */
    public interface AddressBookKeys {
        String GROUP_SORT = "addrbook_group_sort";
        String FOLLOWED_STAR = "addrbook_followed_star";
        String PHONE_CONTACTS_COUNT = "addrbook_phone_contacts_count";
        String PHONE_CONTACTS = "addrbook_phone_contacts";
        /**
         * Unlike the other keys here, this one starts with add_ rather than addrbook_. Keys are
         * matched exactly as written, so renaming the string changes which flag
         * isDirectStaffNumOnRecursionEnabled reads.
         */
        String DIRECT_STAFF_NUM_ON_RECURSION = "add_direct_staff_num_on_recursion";
    }
    
    /**
     * 是否启用通讯录关注星标
     * 
     * @return true表示启用，false表示禁用
     */
    public static boolean isFollowedStarEnabled() {
        return isFeatureEnabled(AddressBookKeys.FOLLOWED_STAR);
    }
    
    /**
     * 是否启用通讯录分组排序
     * 
     * @return true表示启用，false表示禁用
     */
    public static boolean isGroupSortEnabled() {
        return isFeatureEnabled(AddressBookKeys.GROUP_SORT);
    }
    
    /**
     * 是否启用手机通讯录条数
     * 
     * @return true表示启用，false表示禁用
     */
    public static boolean isPhoneContactsCountEnabled() {
        return isFeatureEnabled(AddressBookKeys.PHONE_CONTACTS_COUNT);
    }
    
    /**
     * 是否启用手机通讯录
     * 
     * @return true表示启用，false表示禁用
     */
    public static boolean isPhoneContactsEnabled() {
        return isFeatureEnabled(AddressBookKeys.PHONE_CONTACTS);
    }
    
    /**
     * 是否在递归时添加直属员工人数
     * 
     * @return true表示启用，false表示禁用
     */
    public static boolean isDirectStaffNumOnRecursionEnabled() {
        return isFeatureEnabled(AddressBookKeys.DIRECT_STAFF_NUM_ON_RECURSION);
    }
}
