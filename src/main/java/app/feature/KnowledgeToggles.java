/*
 * Maps the knowledge link, square and AI assistant flags to boolean accessors. Each accessor
 * passes its KnowledgeKeys string to the inherited isFeatureEnabled and returns the manager's
 * answer unchanged, with nothing cached.
 */
package app.feature;

/**
 * 知识相关功能开关模块
 * 包含知识相关功能的开关，如知识链接等
 */
public class KnowledgeToggles extends FeatureFlagBase {
    
    /**
     * 知识相关功能开关Key接口
     */
    public interface KnowledgeKeys {
        String LINK = "knowledge_link";
        String SQUARE = "knowledge_square";
        /**
         * Matched as written; changing this string makes isAiAssistantEnabled read a different
         * flag.
         */
        String AI_ASSISTANT = "knowledge_ai_assistant";
    }
    
    /**
     * 是否启用知识链接功能
     * 
     * @return true表示启用，false表示禁用
     */
    public static boolean isKnowledgeLinkEnabled() {
        return isFeatureEnabled(KnowledgeKeys.LINK);
    }
    
    /**
     * 是否启用知识广场
     * 
     * @return true表示启用，false表示禁用
     */
    public static boolean isKnowledgeSquareEnabled() {
        return isFeatureEnabled(KnowledgeKeys.SQUARE);
    }
    
    /**
     * 是否启用ai助手
     * 
     * @return true表示启用，false表示禁用
     */
    public static boolean isAiAssistantEnabled() {
        return isFeatureEnabled(KnowledgeKeys.AI_ASSISTANT);
    }
}
