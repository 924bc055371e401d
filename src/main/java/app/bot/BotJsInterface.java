/*
 * Declares the two start-up JSON payloads a bot web page can request.
 */
package app.bot;

import member.MemberInfo;

public interface BotJsInterface extends MemberInfo {

    String getAiMessageData();

    String getInitData();

}
