package com.baidu.hi.eapp.event;

import com.baidu.hi.BaseEvent;

/**
 * Asks the AI assistant tip views to clear their tip. type "text" clears text tips only, "sdk" clears
 * the tip of appAgentId; without a type every tip is cleared.
 */
public class AiAssistantClearTipEvent extends BaseEvent {
    private String type;
    private String appAgentId;

    public AiAssistantClearTipEvent() {
    }

    public AiAssistantClearTipEvent(String type) {
        this.type = type;
    }

    public AiAssistantClearTipEvent(String type, String appAgentId) {
        this.type = type;
        this.appAgentId = appAgentId;
    }

    public String getType() {
        return type;
    }

    public String getAppAgentId() {
        return appAgentId;
    }
}
