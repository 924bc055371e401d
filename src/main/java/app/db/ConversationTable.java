/*
 * Gathers, as string constants, the conversation table name and its column names for code that
 * queries that table. The columns cover unread counts and the matching message ids, @-mention and
 * receipt tracking, drafts, pinning, shortcut bar and capsule menu settings. Two columns are
 * marked @Deprecated, so each use draws a compiler warning, but their names stay defined.
 */
package app.db;

/**
 * 定义会话列表需要的表和列
 */
public final class ConversationTable {
  public static final String tableName = "conversation";

  /**
   * _id is the row id, the same name the other tables here use.
   */
  public static final String idColumn = "_id";

  /**
   * 列表展示需要的信息
   */
  public static final String msgBodyColumn = "msg_body";

  /**
   * 会话未读消息数
   */
  public static final String unreadCountColumn = "unread_count";

  // 会话对端用户id
  public static final String oppositeUidColumn = "opposite_uid";

  @Deprecated
  public static final String msgCtimeColumn = "msg_ctime";

  public static final String msgTypeColumn = "msg_type";

  public static final String statusColumn = "status";

  // 头像md5值
  public static final String headMd5Column = "head_md5";

  // 群组id
  public static final String groupIdColumn = "gid";

  // 群组名称
  public static final String groupNameColumn = "groupName";

  // 群组助手状态标识
  public static final String groupAssistantStatusColumn = "group_assistant_status";

  public static final String typeColumn = "type";

  public static final String flagColumn = "flag";

  // PA/公司号通讯箱开通状态
  public static final String paBoxStatusColumn = "pa_box_status";

  // 显示名
  public static final String oppositeDisplayNameColumn = "opposite_display_name";

  // 最后一条消息是否发送成功
  public static final String sentStatusColumn = "sent_status";

  public static final String msgKeyOneColumn = "msg_key_one";

  public static final String sMsgId2Column = "s_msg_id_2";

  public static final String effectiveColumn = "effective";

  @Deprecated
  public static final String msgStrIdColumn = "msg_str_id";

  public static final String msgReadSbmiColumn = "msg_read_sbmi";

  public static final String msgReadIdColumn = "msg_read_id";

  // 群@人未读次数
  public static final String msgGroupAtUnreadColumn = "msg_groupat_unread";

  // 群@人未读消息ID
  public static final String msgGroupAtUnreadIdsColumn = "msg_groupat_unread_ids";

  // 群@我的消息
  public static final String msgIsGroupAtMeColumn = "msg_is_group_at_me";

  // 群@全体成员的消息
  public static final String msgIsGroupAtAllColumn = "msg_is_group_at_all";

  /**
   * This name splits group, at and all with underscores, unlike msg_groupat_unread above, so each
   * name must be copied exactly.
   */
  public static final String msgGroupAtAllIdsColumn = "msg_group_at_all_ids";

  // 消息回执未读用户数目
  public static final String msgReceiptUnreadColumn = "msg_receipt_unread";

  public static final String msgReceiptUnreadIdsColumn = "msg_receipt_unread_ids";

  /**
   * Reply tracking keeps a count column and an ids column, the same pairing used for receipts and
   * group mentions.
   */
  public static final String msgReplyUnreadCountColumn = "msg_reply_unread_count";

  public static final String msgReplyUnreadIdsColumn = "msg_reply_unread_ids";

  // 是否自动翻译
  public static final String autoTranslateColumn = "auto_translate";

  /**
   * This count is kept apart from unread_count above and has a time column of its own.
   */
  public static final String userUnreadCountColumn = "user_unread_count";

  public static final String userUnreadTimeColumn = "user_unread_time";

  /**
   * Draft state spans these four columns; rich_text_draft_content puts the word draft in the
   * middle rather than at the front.
   */
  public static final String draftContentColumn = "draft_content";
  public static final String richTextDraftContentColumn = "rich_text_draft_content";
  public static final String draftIsReceiptColumn = "draft_is_receipt";
  public static final String draftEditTimeColumn = "draft_edit_time";

  // 会话被置顶
  public static final String isTopColumn = "is_top";

  // 会话被置顶时间
  public static final String topTimestampColumn = "top_timestamp";

  // 会话置顶排序
  public static final String topOrderColumn = "top_order";

  public static final String followMsgIdsColumn = "follow_msg_ids";

  // 是否是关注人
  public static final String isFollowMeColumn = "is_follow_me";

  // 快捷指令栏开关
  public static final String taskflowShortcutBarSwitchColumn = "taskflow_shortcut_bar_switch";

  // 快捷指令栏配置
  public static final String taskflowShortcutBarsColumn = "taskflow_shortcut_bars";

  /**
   * The capsule menu and its ctag are stored as two columns side by side.
   */
  public static final String capsuleMenuColumn = "capsule_menu";
  public static final String capsuleMenuCtagColumn = "capsule_menu_ctag";

  // 最新会话消息类型
  public static final String displayMsgTypeColumn = "display_msg_type";
}
