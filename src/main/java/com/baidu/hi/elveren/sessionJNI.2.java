package com.baidu.hi.elveren;

/**
 * Static JNI entry points for the native session structures. Every member is static, final and
 * native, so this class holds no state. Each binding must match, by name and signature, a symbol
 * the native library exports. Renaming or reordering parameters here fails at the first call with
 * UnsatisfiedLinkError, not at load.
 */
public class sessionJNI {
	/**
	 * Field accessors follow one pattern. The first long is the native address of the struct, and
	 * the proxy object after it is passed only so it stays reachable during the call. Passing an
	 * address whose owner has already been freed reads released native memory.
	 */
	public final static native long ChatTabChangedNotify_chatId_get(long jarg1, ChatTabChangedNotify jarg1_);
	public final static native void ChatTabChangedNotify_chatId_set(long jarg1, ChatTabChangedNotify jarg1_, long jarg2);
	public final static native int ChatTabChangedNotify_chatType_get(long jarg1, ChatTabChangedNotify jarg1_);
	public final static native void ChatTabChangedNotify_chatType_set(long jarg1, ChatTabChangedNotify jarg1_, int jarg2);
	public final static native long ChatTabChangedNotify_tabs_get(long jarg1, ChatTabChangedNotify jarg1_);
	/**
	 * Struct-typed fields are set by passing the source's native address together with its proxy.
	 * The proxy keeps the source from being collected before the native side reads it.
	 */
	public final static native void ChatTabChangedNotify_tabs_set(long jarg1, ChatTabChangedNotify jarg1_, long jarg2, ArrayOfChatTabItemT jarg2_);
	/**
	 * Turns a derived-struct address into the address of its base part. Base-class calls must use
	 * the returned value rather than the original long, since the two addresses need not be equal.
	 */
	public final static native long ChatTabChangedNotify_SWIGUpcast(long jarg1);
	public final static native long ChatTabDeleteParam_chatId_get(long jarg1, ChatTabDeleteParam jarg1_);
	public final static native void ChatTabDeleteParam_chatId_set(long jarg1, ChatTabDeleteParam jarg1_, long jarg2);
	public final static native int ChatTabDeleteParam_chatType_get(long jarg1, ChatTabDeleteParam jarg1_);
	public final static native void ChatTabDeleteParam_chatType_set(long jarg1, ChatTabDeleteParam jarg1_, int jarg2);
	public final static native long ChatTabDeleteParam_tabId_get(long jarg1, ChatTabDeleteParam jarg1_);
	public final static native void ChatTabDeleteParam_tabId_set(long jarg1, ChatTabDeleteParam jarg1_, long jarg2);
	public final static native long ChatTabDeleteParam_SWIGUpcast(long jarg1);
	public final static native int ChatTabDeleteReply_code_get(long jarg1, ChatTabDeleteReply jarg1_);
	public final static native void ChatTabDeleteReply_code_set(long jarg1, ChatTabDeleteReply jarg1_, int jarg2);
	public final static native long ChatTabDeleteReply_SWIGUpcast(long jarg1);
	public final static native long ChatTabGetInfoParam_chatId_get(long jarg1, ChatTabGetInfoParam jarg1_);
	public final static native void ChatTabGetInfoParam_chatId_set(long jarg1, ChatTabGetInfoParam jarg1_, long jarg2);
	public final static native int ChatTabGetInfoParam_chatType_get(long jarg1, ChatTabGetInfoParam jarg1_);
	public final static native void ChatTabGetInfoParam_chatType_set(long jarg1, ChatTabGetInfoParam jarg1_, int jarg2);
	public final static native long ChatTabGetInfoParam_SWIGUpcast(long jarg1);
	public final static native long ChatTabGetInfoReply_tabs_get(long jarg1, ChatTabGetInfoReply jarg1_);
	public final static native void ChatTabGetInfoReply_tabs_set(long jarg1, ChatTabGetInfoReply jarg1_, long jarg2, ArrayOfChatTabItemT jarg2_);
	public final static native long ChatTabGetInfoReply_SWIGUpcast(long jarg1);
	public final static native int ChatTabItemT_appId_get(long jarg1, ChatTabItemT jarg1_);
	public final static native void ChatTabItemT_appId_set(long jarg1, ChatTabItemT jarg1_, int jarg2);
	public final static native String ChatTabItemT_iconMd5_get(long jarg1, ChatTabItemT jarg1_);
	public final static native void ChatTabItemT_iconMd5_set(long jarg1, ChatTabItemT jarg1_, String jarg2);
	public final static native String ChatTabItemT_iconUrl_get(long jarg1, ChatTabItemT jarg1_);
	public final static native void ChatTabItemT_iconUrl_set(long jarg1, ChatTabItemT jarg1_, String jarg2);
	public final static native int ChatTabItemT_isEditable_get(long jarg1, ChatTabItemT jarg1_);
	public final static native void ChatTabItemT_isEditable_set(long jarg1, ChatTabItemT jarg1_, int jarg2);
	public final static native String ChatTabItemT_sourceType_get(long jarg1, ChatTabItemT jarg1_);
	public final static native void ChatTabItemT_sourceType_set(long jarg1, ChatTabItemT jarg1_, String jarg2);
	public final static native long ChatTabItemT_tabId_get(long jarg1, ChatTabItemT jarg1_);
	public final static native void ChatTabItemT_tabId_set(long jarg1, ChatTabItemT jarg1_, long jarg2);
	public final static native String ChatTabItemT_tabLink_get(long jarg1, ChatTabItemT jarg1_);
	public final static native void ChatTabItemT_tabLink_set(long jarg1, ChatTabItemT jarg1_, String jarg2);
	public final static native String ChatTabItemT_tabName_get(long jarg1, ChatTabItemT jarg1_);
	public final static native void ChatTabItemT_tabName_set(long jarg1, ChatTabItemT jarg1_, String jarg2);
	public final static native int ChatTabItemT_tabType_get(long jarg1, ChatTabItemT jarg1_);
	public final static native void ChatTabItemT_tabType_set(long jarg1, ChatTabItemT jarg1_, int jarg2);
	public final static native long ChatTabReorderParam_chatId_get(long jarg1, ChatTabReorderParam jarg1_);
	public final static native void ChatTabReorderParam_chatId_set(long jarg1, ChatTabReorderParam jarg1_, long jarg2);
	public final static native int ChatTabReorderParam_chatType_get(long jarg1, ChatTabReorderParam jarg1_);
	public final static native void ChatTabReorderParam_chatType_set(long jarg1, ChatTabReorderParam jarg1_, int jarg2);
	public final static native long ChatTabReorderParam_tabs_get(long jarg1, ChatTabReorderParam jarg1_);
	public final static native void ChatTabReorderParam_tabs_set(long jarg1, ChatTabReorderParam jarg1_, long jarg2, ArrayOfChatTabItemT jarg2_);
	public final static native long ChatTabReorderParam_SWIGUpcast(long jarg1);
	public final static native int ChatTabReorderReply_code_get(long jarg1, ChatTabReorderReply jarg1_);
	public final static native void ChatTabReorderReply_code_set(long jarg1, ChatTabReorderReply jarg1_, int jarg2);
	public final static native long ChatTabReorderReply_SWIGUpcast(long jarg1);
	public final static native long ChatTabUpdateParam_chatId_get(long jarg1, ChatTabUpdateParam jarg1_);
	public final static native void ChatTabUpdateParam_chatId_set(long jarg1, ChatTabUpdateParam jarg1_, long jarg2);
	public final static native int ChatTabUpdateParam_chatType_get(long jarg1, ChatTabUpdateParam jarg1_);
	public final static native void ChatTabUpdateParam_chatType_set(long jarg1, ChatTabUpdateParam jarg1_, int jarg2);
	public final static native long ChatTabUpdateParam_tab_get(long jarg1, ChatTabUpdateParam jarg1_);
	public final static native void ChatTabUpdateParam_tab_set(long jarg1, ChatTabUpdateParam jarg1_, long jarg2, ChatTabItemT jarg2_);
	public final static native long ChatTabUpdateParam_SWIGUpcast(long jarg1);
	public final static native int ChatTabUpdateReply_code_get(long jarg1, ChatTabUpdateReply jarg1_);
	public final static native void ChatTabUpdateReply_code_set(long jarg1, ChatTabUpdateReply jarg1_, int jarg2);
	public final static native long ChatTabUpdateReply_SWIGUpcast(long jarg1);
	/**
	 * The byte array crosses the boundary as a Java array rather than a native address.
	 */
	public final static native byte[] DirectMessage_T_buf_get(long jarg1, DirectMessage_T jarg1_);
	public final static native void DirectMessage_T_buf_set(long jarg1, DirectMessage_T jarg1_, byte[] jarg2);
	/**
	 * ulen is read and written on its own. Nothing in these bindings ties it to the length of the
	 * array passed to buf_set.
	 */
	public final static native long DirectMessage_T_ulen_get(long jarg1, DirectMessage_T jarg1_);
	public final static native void DirectMessage_T_ulen_set(long jarg1, DirectMessage_T jarg1_, long jarg2);
	public final static native String DynamicConfigUpdateNotify_env_get(long jarg1, DynamicConfigUpdateNotify jarg1_);
	public final static native void DynamicConfigUpdateNotify_env_set(long jarg1, DynamicConfigUpdateNotify jarg1_, String jarg2);
	public final static native int DynamicConfigUpdateNotify_why_get(long jarg1, DynamicConfigUpdateNotify jarg1_);
	public final static native void DynamicConfigUpdateNotify_why_set(long jarg1, DynamicConfigUpdateNotify jarg1_, int jarg2);
	public final static native String DynamicConfigUpdateNotify_xml_get(long jarg1, DynamicConfigUpdateNotify jarg1_);
	public final static native void DynamicConfigUpdateNotify_xml_set(long jarg1, DynamicConfigUpdateNotify jarg1_, String jarg2);
	public final static native long DynamicConfigUpdateNotify_SWIGUpcast(long jarg1);
	public final static native String EmojiGroup_ctag_get(long jarg1, EmojiGroup jarg1_);
	public final static native void EmojiGroup_ctag_set(long jarg1, EmojiGroup jarg1_, String jarg2);
	/**
	 * List, map and struct fields are read back as a native address (long), not as a Java
	 * collection. The caller wraps that address in the matching proxy type, and its validity is
	 * bounded by the lifetime of the owning struct.
	 */
	public final static native long EmojiGroup_deleteList_get(long jarg1, EmojiGroup jarg1_);
	public final static native void EmojiGroup_deleteList_set(long jarg1, EmojiGroup jarg1_, long jarg2, ArrayOfEmojiItem jarg2_);
	public final static native int EmojiGroup_emojiCode_get(long jarg1, EmojiGroup jarg1_);
	public final static native void EmojiGroup_emojiCode_set(long jarg1, EmojiGroup jarg1_, int jarg2);
	public final static native long EmojiGroup_emojiList_get(long jarg1, EmojiGroup jarg1_);
	public final static native void EmojiGroup_emojiList_set(long jarg1, EmojiGroup jarg1_, long jarg2, ArrayOfEmojiItem jarg2_);
	public final static native String EmojiGroup_key_get(long jarg1, EmojiGroup jarg1_);
	public final static native void EmojiGroup_key_set(long jarg1, EmojiGroup jarg1_, String jarg2);
	public final static native long EmojiGroup_pathMap_get(long jarg1, EmojiGroup jarg1_);
	public final static native void EmojiGroup_pathMap_set(long jarg1, EmojiGroup jarg1_, long jarg2, MapOfStringString jarg2_);
	public final static native int EmojiGroup_sort_get(long jarg1, EmojiGroup jarg1_);
	public final static native void EmojiGroup_sort_set(long jarg1, EmojiGroup jarg1_, int jarg2);
	public final static native String EmojiItem_emojiId_get(long jarg1, EmojiItem jarg1_);
	public final static native void EmojiItem_emojiId_set(long jarg1, EmojiItem jarg1_, String jarg2);
	public final static native String EmojiItem_name_get(long jarg1, EmojiItem jarg1_);
	public final static native void EmojiItem_name_set(long jarg1, EmojiItem jarg1_, String jarg2);
	public final static native int EmojiItem_sort_get(long jarg1, EmojiItem jarg1_);
	public final static native void EmojiItem_sort_set(long jarg1, EmojiItem jarg1_, int jarg2);
	public final static native String EmojiItem_text_get(long jarg1, EmojiItem jarg1_);
	public final static native void EmojiItem_text_set(long jarg1, EmojiItem jarg1_, String jarg2);
	public final static native String EmojiItem_type_get(long jarg1, EmojiItem jarg1_);
	public final static native void EmojiItem_type_set(long jarg1, EmojiItem jarg1_, String jarg2);
	/**
	 * The bot list is read and written through the ArrayOfImBaseBotInfo wrapper in the same
	 * address-plus-proxy form.
	 */
	public final static native long GetAllBaseBotsReply_value_get(long jarg1, GetAllBaseBotsReply jarg1_);
	public final static native void GetAllBaseBotsReply_value_set(long jarg1, GetAllBaseBotsReply jarg1_, long jarg2, ArrayOfImBaseBotInfo jarg2_);
	public final static native long GetAllBaseBotsReply_SWIGUpcast(long jarg1);
	/**
	 * Only a getter and an upcast are bound for GetAllBotsReply, so its value can be read from
	 * Java but not assigned.
	 */
	public final static native long GetAllBotsReply_value_get(long jarg1, GetAllBotsReply jarg1_);
	public final static native long GetAllBotsReply_SWIGUpcast(long jarg1);
	public final static native String CapsuleEntranceInfo_capsuleNameEn_get(long jarg1, CapsuleEntranceInfo jarg1_);
	public final static native void CapsuleEntranceInfo_capsuleNameEn_set(long jarg1, CapsuleEntranceInfo jarg1_, String jarg2);
	public final static native String CapsuleEntranceInfo_capsuleName_get(long jarg1, CapsuleEntranceInfo jarg1_);
	public final static native void CapsuleEntranceInfo_capsuleName_set(long jarg1, CapsuleEntranceInfo jarg1_, String jarg2);
	public final static native int CapsuleEntranceInfo_capsuleType_get(long jarg1, CapsuleEntranceInfo jarg1_);
	public final static native void CapsuleEntranceInfo_capsuleType_set(long jarg1, CapsuleEntranceInfo jarg1_, int jarg2);
	/**
	 * Vector-style bindings used by the ArrayOf* list wrappers. Size and indices are int, while
	 * capacity and reserve use long.
	 */
	public final static native int ArrayOfQueryEmojiItem_doSize(long jarg1, ArrayOfQueryEmojiItem jarg1_);
	public final static native boolean ArrayOfQueryEmojiItem_isEmpty(long jarg1, ArrayOfQueryEmojiItem jarg1_);
	public final static native void ArrayOfQueryEmojiItem_clear(long jarg1, ArrayOfQueryEmojiItem jarg1_);
	/**
	 * Returns the native address of the element at that index. The address stays valid only while
	 * the array holds that element and is not reallocated. Adding or reserving can move the
	 * storage.
	 */
	public final static native long ArrayOfQueryEmojiItem_doGet(long jarg1, ArrayOfQueryEmojiItem jarg1_, int jarg2);
	/**
	 * Replaces the element at that index and returns a native address for the value that was there
	 * before.
	 */
	public final static native long ArrayOfQueryEmojiItem_doSet(long jarg1, ArrayOfQueryEmojiItem jarg1_, int jarg2, long jarg3, QueryEmojiItem jarg3_);
	/**
	 * The __SWIG_0 form appends. The __SWIG_1 form below inserts at the given index, shifting
	 * later elements up by one.
	 */
	public final static native void ArrayOfQueryEmojiItem_doAdd__SWIG_0(long jarg1, ArrayOfQueryEmojiItem jarg1_, long jarg2, QueryEmojiItem jarg2_);
	public final static native void ArrayOfQueryEmojiItem_doAdd__SWIG_1(long jarg1, ArrayOfQueryEmojiItem jarg1_, int jarg2, long jarg3, QueryEmojiItem jarg3_);
	/**
	 * Removes one element and returns it as a native address. Later indices shift down by one, so
	 * removing several entries by ascending index skips elements.
	 */
	public final static native long ArrayOfQueryEmojiItem_doRemove(long jarg1, ArrayOfQueryEmojiItem jarg1_, int jarg2);
	/**
	 * The two ints are the bounds of the range to drop.
	 */
	public final static native void ArrayOfQueryEmojiItem_doRemoveRange(long jarg1, ArrayOfQueryEmojiItem jarg1_, int jarg2, int jarg3);
	/**
	 * capacity is the allocated room, not the element count. reserve only affects allocation, so
	 * doSize is unchanged after it.
	 */
	public final static native long ArrayOfQueryEmojiItem_capacity(long jarg1, ArrayOfQueryEmojiItem jarg1_);
	public final static native void ArrayOfQueryEmojiItem_reserve(long jarg1, ArrayOfQueryEmojiItem jarg1_, long jarg2);
	public final static native int ArrayOfUnreadSummaryInfo_doSize(long jarg1, ArrayOfUnreadSummaryInfo jarg1_);
	public final static native boolean ArrayOfUnreadSummaryInfo_isEmpty(long jarg1, ArrayOfUnreadSummaryInfo jarg1_);
	public final static native void ArrayOfUnreadSummaryInfo_clear(long jarg1, ArrayOfUnreadSummaryInfo jarg1_);
	public final static native long ArrayOfUnreadSummaryInfo_doGet(long jarg1, ArrayOfUnreadSummaryInfo jarg1_, int jarg2);
	public final static native long ArrayOfUnreadSummaryInfo_doSet(long jarg1, ArrayOfUnreadSummaryInfo jarg1_, int jarg2, long jarg3, UnreadSummaryInfo jarg3_);
	public final static native void ArrayOfUnreadSummaryInfo_doAdd__SWIG_0(long jarg1, ArrayOfUnreadSummaryInfo jarg1_, long jarg2, UnreadSummaryInfo jarg2_);
	public final static native void ArrayOfUnreadSummaryInfo_doAdd__SWIG_1(long jarg1, ArrayOfUnreadSummaryInfo jarg1_, int jarg2, long jarg3, UnreadSummaryInfo jarg3_);
	public final static native long ArrayOfUnreadSummaryInfo_doRemove(long jarg1, ArrayOfUnreadSummaryInfo jarg1_, int jarg2);
	public final static native void ArrayOfUnreadSummaryInfo_doRemoveRange(long jarg1, ArrayOfUnreadSummaryInfo jarg1_, int jarg2, int jarg3);
	public final static native long ArrayOfUnreadSummaryInfo_capacity(long jarg1, ArrayOfUnreadSummaryInfo jarg1_);
	public final static native void ArrayOfUnreadSummaryInfo_reserve(long jarg1, ArrayOfUnreadSummaryInfo jarg1_, long jarg2);
	public final static native int ArrayOfString_doSize(long jarg1, ArrayOfString jarg1_);
	public final static native boolean ArrayOfString_isEmpty(long jarg1, ArrayOfString jarg1_);
	public final static native void ArrayOfString_clear(long jarg1, ArrayOfString jarg1_);
	/**
	 * For string arrays, get, set and remove exchange Java Strings directly instead of native
	 * addresses. The String returned by doSet and doRemove is the replaced or removed value.
	 */
	public final static native String ArrayOfString_doGet(long jarg1, ArrayOfString jarg1_, int jarg2);
	public final static native String ArrayOfString_doSet(long jarg1, ArrayOfString jarg1_, int jarg2, String jarg3);
	public final static native void ArrayOfString_doAdd__SWIG_0(long jarg1, ArrayOfString jarg1_, String jarg2);
	public final static native void ArrayOfString_doAdd__SWIG_1(long jarg1, ArrayOfString jarg1_, int jarg2, String jarg3);
	public final static native String ArrayOfString_doRemove(long jarg1, ArrayOfString jarg1_, int jarg2);
	public final static native void ArrayOfString_doRemoveRange(long jarg1, ArrayOfString jarg1_, int jarg2, int jarg3);
	public final static native long ArrayOfString_capacity(long jarg1, ArrayOfString jarg1_);
	public final static native void ArrayOfString_reserve(long jarg1, ArrayOfString jarg1_, long jarg2);
	/**
	 * For ArrayOfKuLinkPackT, only size, emptiness, replace-by-index and reserve are bound. From
	 * Java such a list can be filled only by doSet at an index that already exists.
	 */
	public final static native int ArrayOfKuLinkPackT_doSize(long jarg1, ArrayOfKuLinkPackT jarg1_);
	public final static native boolean ArrayOfKuLinkPackT_isEmpty(long jarg1, ArrayOfKuLinkPackT jarg1_);
	public final static native long ArrayOfKuLinkPackT_doSet(long jarg1, ArrayOfKuLinkPackT jarg1_, int jarg2, long jarg3, KuLinkPackT jarg3_);
	public final static native void ArrayOfKuLinkPackT_reserve(long jarg1, ArrayOfKuLinkPackT jarg1_, long jarg2);
	public final static native int ArrayOfOpEventInfo_doSize(long jarg1, ArrayOfOpEventInfo jarg1_);
	public final static native boolean ArrayOfOpEventInfo_isEmpty(long jarg1, ArrayOfOpEventInfo jarg1_);
	public final static native void ArrayOfOpEventInfo_clear(long jarg1, ArrayOfOpEventInfo jarg1_);
	public final static native long ArrayOfOpEventInfo_doGet(long jarg1, ArrayOfOpEventInfo jarg1_, int jarg2);
	public final static native long ArrayOfOpEventInfo_doSet(long jarg1, ArrayOfOpEventInfo jarg1_, int jarg2, long jarg3, OpEventInfo jarg3_);
	public final static native void ArrayOfOpEventInfo_doAdd__SWIG_0(long jarg1, ArrayOfOpEventInfo jarg1_, long jarg2, OpEventInfo jarg2_);
	public final static native void ArrayOfOpEventInfo_doAdd__SWIG_1(long jarg1, ArrayOfOpEventInfo jarg1_, int jarg2, long jarg3, OpEventInfo jarg3_);
	public final static native long ArrayOfOpEventInfo_doRemove(long jarg1, ArrayOfOpEventInfo jarg1_, int jarg2);
	public final static native void ArrayOfOpEventInfo_doRemoveRange(long jarg1, ArrayOfOpEventInfo jarg1_, int jarg2, int jarg3);
	public final static native long ArrayOfOpEventInfo_capacity(long jarg1, ArrayOfOpEventInfo jarg1_);
	public final static native void ArrayOfOpEventInfo_reserve(long jarg1, ArrayOfOpEventInfo jarg1_, long jarg2);
	/**
	 * Each caster reinterprets a generic ChannelParam as one concrete reply or notify type and
	 * returns that type's native address. The caller must pick the caster matching the actual
	 * payload. The result shares the ChannelParam's native memory, so it must not outlive it.
	 */
	public final static native long ChannelParamCaster_asKuLinkGetInfoParam(long jarg1, ChannelParam jarg1_);
	public final static native long ChannelParamCaster_asGetUserIdReply(long jarg1, ChannelParam jarg1_);
	public final static native long ChannelParamCaster_asGetUserCodeReply(long jarg1, ChannelParam jarg1_);
	public final static native long ChannelParamCaster_asJssdkInvokeNotify(long jarg1, ChannelParam jarg1_);
	public final static native long ChannelParamCaster_asPersonalMsgContentChangedNotify(long jarg1, ChannelParam jarg1_);
	public final static native long ChannelParamCaster_asHidnsEvaluateReply(long jarg1, ChannelParam jarg1_);
	public final static native long ChannelParamCaster_asGetBaseBotInfoReply(long jarg1, ChannelParam jarg1_);
	public final static native long ChannelParamCaster_asGetBotBaseInfoReply(long jarg1, ChannelParam jarg1_);
	public final static native long ChannelParamCaster_asGetBotInfoReply(long jarg1, ChannelParam jarg1_);
	public final static native long ChannelParamCaster_asGetAllBaseBotsReply(long jarg1, ChannelParam jarg1_);
	public final static native long ChannelParamCaster_asGetAllBotsReply(long jarg1, ChannelParam jarg1_);
	public final static native long ChannelParamCaster_asChatTabGetInfoReply(long jarg1, ChannelParam jarg1_);
	public final static native long ChannelParamCaster_asChatTabUpdateReply(long jarg1, ChannelParam jarg1_);
	public final static native long ChannelParamCaster_asChatTabDeleteReply(long jarg1, ChannelParam jarg1_);
	public final static native long ChannelParamCaster_asSyncOpEventReply(long jarg1, ChannelParam jarg1_);
	public final static native long ChannelParamCaster_asAddOpEventReply(long jarg1, ChannelParam jarg1_);
	public final static native long ChannelParamCaster_asOpEventAddedNotify(long jarg1, ChannelParam jarg1_);
	public final static native long ChannelParamCaster_asChatTabChangedNotify(long jarg1, ChannelParam jarg1_);
	public final static native long ChannelParamCaster_asChatTabReorderReply(long jarg1, ChannelParam jarg1_);
	public final static native long ChannelParamCaster_asAiAssistantTipsUpdateNotify(long jarg1, ChannelParam jarg1_);
	public final static native long ChannelParamCaster_asDynamicConfigUpdateNotify(long jarg1, ChannelParam jarg1_);
	public final static native long ChannelParamCaster_asGetDynamicEmojiConfigReply(long jarg1, ChannelParam jarg1_);
	public final static native long ChannelParamCaster_asGetJoinGroupSummaryCardReply(long jarg1, ChannelParam jarg1_);
	public final static native long ChannelParamCaster_asGetDynamicConfigInt64Reply(long jarg1, ChannelParam jarg1_);
	public final static native long ChannelParamCaster_asGetDynamicConfigStringReply(long jarg1, ChannelParam jarg1_);
	public final static native long ChannelParamCaster_asUpdateDynamicConfigReply(long jarg1, ChannelParam jarg1_);
	public final static native long ChannelParamCaster_asGetDynamicConfigArrayReply(long jarg1, ChannelParam jarg1_);
	public final static native long ChannelParamCaster_asGetDynamicConfigJsonReply(long jarg1, ChannelParam jarg1_);
	public final static native long ChannelParamCaster_asGetDynamicConfigMapReply(long jarg1, ChannelParam jarg1_);
	public final static native long ChannelParamCaster_asGetCapsuleEntranceReply(long jarg1, ChannelParam jarg1_);
	/**
	 * Links a Java ChannelHandler subclass to its native counterpart so native calls can reach the
	 * Java overrides. mem_own says whether the Java side owns the native object. weak_global
	 * selects a weak rather than a strong global JNI reference to the Java object.
	 */
	public final static native void ChannelHandler_director_connect(ChannelHandler obj, long cptr, boolean mem_own, boolean weak_global);
	/**
	 * Moves ownership of the native handler between Java and native code; take_or_release selects
	 * the direction. Dropping or keeping the wrong side's ownership leads to a double free or a
	 * leak.
	 */
	public final static native void ChannelHandler_change_ownership(ChannelHandler obj, long cptr, boolean take_or_release);
	/**
	 * Dispatches a channel event to the handler with a ChannelParam address and an int argument,
	 * and returns an int result.
	 */
	public final static native int ChannelHandler_on_channel_event(long jarg1, ChannelHandler jarg1_, long jarg2, ChannelParam jarg2_, int jarg3);
	/**
	 * method_id is a plain int on the ChannelParam.
	 */
	public final static native void ChannelParam_method_id_set(long jarg1, ChannelParam jarg1_, int jarg2);
	public final static native int ChannelParam_method_id_get(long jarg1, ChannelParam jarg1_);
}
