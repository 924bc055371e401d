/*
 * Shared string keys, a prefix and an API path for the resource and offline package code, used by
 * AppResourceManager and ZensaLioPresenter.
 */
package app.zensalio;

/**
 *资源配置Key
 */
public interface ResourceConfigKeys {
    String APP_RESOURCES_CONFIG_KEY = "app_resources_config";

    /**
     * An agent id is appended to this to form an offline package unique id, e.g.
     * webapp_resource_42.
     */
    String WEBAPP_RESOURCE_PREFIX = "webapp_resource_";

    /** 合并转发*/
    String MERGE_FORWARD_KEY = "client_app_merge_forward";
    /** 移动端便签*/
    String MOBILE_NOTE_KEY = "client_app_mobile_note";
    /** H收藏*/
    String COLLECT_MOBILE_KEY = "client_app_collect_mobile";
    /** 侧边栏*/
    String SIDEBAR_MOBILE_KEY = "client_app_sidebar_mobile";
    /** 离线包清理日期*/
    String OFFLINE_PACKAGE_CLEAR_KEY = "day_of_year_offline_package_clear";
    /** 离线资源更新时间 时间节点*/
    String LAST_UPDATE_TIME_KEY = "user_key_last_update_time";

    String IMAGE_READER_MOBILE_KEY = "client_app_image_reader_mobile";

    String OFFLINE_PACKAGE_INFO_PATH = "/workflow/api/offlinePackage/v1/topAppsAndOfflinePackageInfo";
}
