package app.bot;

import app.member.JsInterfaceBase;

public interface BotJsInterface extends JsInterfaceBase {

    /**
     * Returns JSON text that the bot web page parses.
     */
    String getAiMessageData();

    String getInitData();

}
