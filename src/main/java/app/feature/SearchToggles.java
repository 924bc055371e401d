/*
 * Exposes the search-scope flags. Each accessor passes one SearchKeys string to the inherited
 * isFeatureEnabled and returns the NorsaNexManager answer unchanged. The accessors are independent
 * of one another, so a search scope here does not depend on the matching feature flag in another
 * class.
 */
package app.feature;

/**
 * 搜索功能开关模块
 * 包含搜索相关功能的开关
 */
public class SearchToggles extends FeatureFlagBase {
    
    /**
     * 搜索功能开关Key接口
     */
    public interface SearchKeys {
        /**
         * search_knowledge_base and search_knowledge below are two distinct keys despite the
         * shared prefix, and each has its own accessor.
         */
        String SEARCH_KNOWLEDGE_BASE = "search_knowledge_base";
        String SEARCH_KNOWLEDGE = "search_knowledge";
        String SEARCH_OCR_PIC = "search_ocr_pic";
        String SEARCH_CARD = "search_card";
        String SEARCH_AT_ME = "search_at_me";
        String SEARCH_DOCUMENT = "search_document";
        String SEARCH_WEEKLY = "search_weekly";
        /**
         * Separate from MiscKeys.OKR_TIER, so searching OKR and showing OKR tiers are toggled
         * independently.
         */
        String SEARCH_OKR = "search_okr";
        String SEARCH_RELATED_COLLEAGUE = "search_related_colleague";
        String SEARCH_HOT_LIST = "search_hot_list";
    }
    
    /**
     * 是否启用搜索知识库
     * 
     * @return true表示启用，false表示禁用
     */
    public static boolean isSearchKnowledgeBaseEnabled() {
        // Reads the knowledge base key only; KnowledgeToggles keys such as knowledge_square are
        // not consulted.
        return isFeatureEnabled(SearchKeys.SEARCH_KNOWLEDGE_BASE);
    }
    
    /**
     * 是否启用搜索Knowledge
     * 
     * @return true表示启用，false表示禁用
     */
    public static boolean isSearchKnowledgeEnabled() {
        return isFeatureEnabled(SearchKeys.SEARCH_KNOWLEDGE);
    }
    
    /**
     * 是否启用搜索图片OCR功能
     * 
     * @return true表示启用，false表示禁用
     */
    public static boolean isSearchOcrPicEnabled() {
        // Reads the OCR search flag alone; no check is made that image search in general is
        // available.
        return isFeatureEnabled(SearchKeys.SEARCH_OCR_PIC);
    }

    /**
     * 是否启用搜索中的卡片功能
     *
     * @return true表示启用，false表示禁用
     */
    public static boolean isSearchCardEnabled() {
        return isFeatureEnabled(SearchKeys.SEARCH_CARD);
    }
    
    /**
     * 是否支持搜索@我
     *
     * @return true表示启用，false表示禁用
     */
    public static boolean isSearchAtMeEnabled() {
        return isFeatureEnabled(SearchKeys.SEARCH_AT_ME);
    }
    
    /**
     * 是否启用搜索文档功能
     *
     * @return true表示启用，false表示禁用
     */
    public static boolean isSearchDocumentEnabled() {
        return isFeatureEnabled(SearchKeys.SEARCH_DOCUMENT);
    }
    
    /**
     * 是否启用搜索周报功能
     *
     * @return true表示启用，false表示禁用
     */
    public static boolean isSearchWeeklyEnabled() {
        return isFeatureEnabled(SearchKeys.SEARCH_WEEKLY);
    }
    
    /**
     * 是否启用搜索OKR
     *
     * @return true表示启用，false表示禁用
     */
    public static boolean isSearchOkrEnabled() {
        return isFeatureEnabled(SearchKeys.SEARCH_OKR);
    }
    
    /**
     * 是否启用搜索相关同事功能
     *
     * @return true表示启用，false表示禁用
     */
    public static boolean isSearchRelatedColleagueEnabled() {
        // Like the rest, makes one lookup per call with no caching in this class.
        return isFeatureEnabled(SearchKeys.SEARCH_RELATED_COLLEAGUE);
    }
    
    /**
     * 是否启用搜索热词列表HotList
     *
     * @return true表示启用，false表示禁用
     */
    public static boolean isSearchHotListEnabled() {
        return isFeatureEnabled(SearchKeys.SEARCH_HOT_LIST);
    }
}
