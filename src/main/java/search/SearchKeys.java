/*
 * Holds the integer result-type codes and the string keys used to read and write search parameters
 * and result fields.
 */
package search;

/**
 * 搜索请求与结果使用的键名和类型值
 */
public final class SearchKeys {
    /**
     * The type codes are not in order of their values: file is 1, mail 3, chat 4, calendar 5, and
     * 99 covers other types.
     */
    public static final int typeNone = 0;
    public static final int typeFile = 1;
    public static final int typeChat = 4;
    public static final int typeCalendar = 5;
    public static final int typeMail = 3;
    public static final int typeOther = 99;

    public static final String searchChatTypeKey = "search_chattype";
    public static final String uidKey = "uid";
    public static final String calendarIdKey = "calendarID";
    public static final String chatIdKey = "chatid";
    public static final String cloudFidKey = "cloud_fid";
    /**
     * Shares the value "content" with bodyKey, so both constants name the same field.
     */
    public static final String contentKey = "content";


    public static final String versionKey = "version";

    public static final String idKey = "id";
    public static final String avatarKey = "avatar";
    public static final String titleKey = "title";
    public static final String bodyKey = "content";
    public static final String updateTimeKey = "updateTime";
    public static final String creatorKey = "creator";
    public static final String repoTypeKey = "repoType";
    public static final String repoCategoryKey = "repoCategory";
    public static final String memNumKey = "memNum";

    public static final String urlKey = "url";
    public static final String docTypeKey = "docType";
    public static final String iconKey = "icon";
    public static final String keywordKey = "kw";
    public static final String belongKey = "belong";
    public static final String emailKey = "email";
    public static final String imidKey = "imid";
    /**
     * The key "fileType" differs from filetypeKey ("filetype") only in letter case, so the two
     * name separate fields.
     */
    public static final String fileTypeKey = "fileType";
    public static final String pageKey = "page";
    public static final String pageSizeKey = "pageSize";

    /**
     * File result fields from here on are written in snake_case or lowercase, unlike the camelCase
     * keys above.
     */
    public static final String fidKey = "fid";
    public static final String secFidKey = "secFid";
    public static final String filenameKey = "filename";
    public static final String fileextKey = "fileext";
    public static final String filetypeKey = "filetype";
    public static final String isdirKey = "isdir";
    public static final String parentFidKey = "parentfid";
    public static final String usernameKey = "username";
    public static final String realnameKey = "realname";
    public static final String createTimeKey = "create_time";
    public static final String editTimeKey = "edit_time";
    public static final String sizeKey = "size";
    public static final String sourceKey = "source";
    public static final String allowDownloadKey = "allow_download";
    public static final String allowViewKey = "allow_view";
    public static final String highLightKey = "high_light";

    /**
     * Calendar result fields.
     */
    public static final String subjectKey = "subject";
    public static final String masterIdKey = "master_id";
    public static final String recurrenceIdKey = "recurrence_id";
}
