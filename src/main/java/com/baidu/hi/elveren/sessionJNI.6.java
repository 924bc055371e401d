package com.baidu.hi.elveren;

// JNI native declarations for map, event, dynamic config and session types,
// plus director callback dispatchers that forward native calls to the Java callback objects.
public class sessionJNI {

  /**
   * Every call passes the raw native address together with its Java proxy. Passing the proxy keeps
   * it reachable for the whole native call, so it cannot be collected and its native object freed
   * while native code still uses the address.
   */
  public final static native void MapOfStringOpEventInfo_removeUnchecked(long jarg1, MapOfStringOpEventInfo jarg1_, long jarg2, MapOfStringOpEventInfo.Iterator jarg2_);
  /**
   * The size comes back as a Java int.
   */
  public final static native int MapOfStringOpEventInfo_sizeImpl(long jarg1, MapOfStringOpEventInfo jarg1_);

  /**
   * Map iterators are native addresses as well. A traversal starts at begin and stops when isNot
   * against end turns false. That comparison has to come before getKey, getValue or
   * getNextUnchecked, because nothing on the Java side here keeps those calls from being given the
   * end position.
   */
  public final static native String MapOfStringQueryEmojiItem_Iterator_getKey(long jarg1, MapOfStringQueryEmojiItem.Iterator jarg1_);
  public final static native long MapOfStringQueryEmojiItem_Iterator_getNextUnchecked(long jarg1, MapOfStringQueryEmojiItem.Iterator jarg1_);
  public final static native long MapOfStringQueryEmojiItem_Iterator_getValue(long jarg1, MapOfStringQueryEmojiItem.Iterator jarg1_);
  public final static native boolean MapOfStringQueryEmojiItem_Iterator_isNot(long jarg1, MapOfStringQueryEmojiItem.Iterator jarg1_, long jarg2, MapOfStringQueryEmojiItem.Iterator jarg2_);
  public final static native void MapOfStringQueryEmojiItem_Iterator_setValue(long jarg1, MapOfStringQueryEmojiItem.Iterator jarg1_, long jarg2, QueryEmojiItem jarg2_);
  public final static native long MapOfStringQueryEmojiItem_begin(long jarg1, MapOfStringQueryEmojiItem jarg1_);
  public final static native void MapOfStringQueryEmojiItem_clear(long jarg1, MapOfStringQueryEmojiItem jarg1_);
  public final static native boolean MapOfStringQueryEmojiItem_containsImpl(long jarg1, MapOfStringQueryEmojiItem jarg1_, String jarg2);
  public final static native long MapOfStringQueryEmojiItem_end(long jarg1, MapOfStringQueryEmojiItem jarg1_);
  /**
   * A missing key comes back as an iterator equal to end. Test the result with isNot against end
   * before reading from it. containsImpl answers the same question as a boolean.
   */
  public final static native long MapOfStringQueryEmojiItem_find(long jarg1, MapOfStringQueryEmojiItem jarg1_, String jarg2);
  public final static native boolean MapOfStringQueryEmojiItem_isEmpty(long jarg1, MapOfStringQueryEmojiItem jarg1_);
  /**
   * The value travels as an address plus its proxy, like every struct argument in this class.
   */
  public final static native void MapOfStringQueryEmojiItem_putUnchecked(long jarg1, MapOfStringQueryEmojiItem jarg1_, String jarg2, long jarg3, QueryEmojiItem jarg3_);
  /**
   * removeUnchecked must be given an iterator that came from this same map and is not end. Once an
   * entry is removed, its iterator must not be used again.
   */
  public final static native void MapOfStringQueryEmojiItem_removeUnchecked(long jarg1, MapOfStringQueryEmojiItem jarg1_, long jarg2, MapOfStringQueryEmojiItem.Iterator jarg2_);
  public final static native int MapOfStringQueryEmojiItem_sizeImpl(long jarg1, MapOfStringQueryEmojiItem jarg1_);

  public final static native String MapOfStringString_Iterator_getKey(long jarg1, MapOfStringString.Iterator jarg1_);
  public final static native long MapOfStringString_Iterator_getNextUnchecked(long jarg1, MapOfStringString.Iterator jarg1_);
  public final static native String MapOfStringString_Iterator_getValue(long jarg1, MapOfStringString.Iterator jarg1_);
  public final static native boolean MapOfStringString_Iterator_isNot(long jarg1, MapOfStringString.Iterator jarg1_, long jarg2, MapOfStringString.Iterator jarg2_);
  public final static native void MapOfStringString_Iterator_setValue(long jarg1, MapOfStringString.Iterator jarg1_, String jarg2);
  public final static native long MapOfStringString_begin(long jarg1, MapOfStringString jarg1_);
  public final static native void MapOfStringString_clear(long jarg1, MapOfStringString jarg1_);
  public final static native boolean MapOfStringString_containsImpl(long jarg1, MapOfStringString jarg1_, String jarg2);
  public final static native long MapOfStringString_end(long jarg1, MapOfStringString jarg1_);
  public final static native long MapOfStringString_find(long jarg1, MapOfStringString jarg1_, String jarg2);
  public final static native boolean MapOfStringString_isEmpty(long jarg1, MapOfStringString jarg1_);
  /**
   * String keys and values cross as Java Strings. There is no separate address for either one.
   */
  public final static native void MapOfStringString_putUnchecked(long jarg1, MapOfStringString jarg1_, String jarg2, String jarg3);
  public final static native void MapOfStringString_removeUnchecked(long jarg1, MapOfStringString jarg1_, long jarg2, MapOfStringString.Iterator jarg2_);
  public final static native int MapOfStringString_sizeImpl(long jarg1, MapOfStringString jarg1_);

  public final static native String MapOfStringUnreadSummaryInfo_Iterator_getKey(long jarg1, MapOfStringUnreadSummaryInfo.Iterator jarg1_);
  public final static native long MapOfStringUnreadSummaryInfo_Iterator_getNextUnchecked(long jarg1, MapOfStringUnreadSummaryInfo.Iterator jarg1_);
  public final static native long MapOfStringUnreadSummaryInfo_Iterator_getValue(long jarg1, MapOfStringUnreadSummaryInfo.Iterator jarg1_);
  public final static native boolean MapOfStringUnreadSummaryInfo_Iterator_isNot(long jarg1, MapOfStringUnreadSummaryInfo.Iterator jarg1_, long jarg2, MapOfStringUnreadSummaryInfo.Iterator jarg2_);
  public final static native void MapOfStringUnreadSummaryInfo_Iterator_setValue(long jarg1, MapOfStringUnreadSummaryInfo.Iterator jarg1_, long jarg2, UnreadSummaryInfo jarg2_);
  public final static native long MapOfStringUnreadSummaryInfo_begin(long jarg1, MapOfStringUnreadSummaryInfo jarg1_);
  public final static native void MapOfStringUnreadSummaryInfo_clear(long jarg1, MapOfStringUnreadSummaryInfo jarg1_);
  public final static native boolean MapOfStringUnreadSummaryInfo_containsImpl(long jarg1, MapOfStringUnreadSummaryInfo jarg1_, String jarg2);
  public final static native long MapOfStringUnreadSummaryInfo_end(long jarg1, MapOfStringUnreadSummaryInfo jarg1_);
  public final static native long MapOfStringUnreadSummaryInfo_find(long jarg1, MapOfStringUnreadSummaryInfo jarg1_, String jarg2);
  public final static native boolean MapOfStringUnreadSummaryInfo_isEmpty(long jarg1, MapOfStringUnreadSummaryInfo jarg1_);
  public final static native void MapOfStringUnreadSummaryInfo_putUnchecked(long jarg1, MapOfStringUnreadSummaryInfo jarg1_, String jarg2, long jarg3, UnreadSummaryInfo jarg3_);
  public final static native void MapOfStringUnreadSummaryInfo_removeUnchecked(long jarg1, MapOfStringUnreadSummaryInfo jarg1_, long jarg2, MapOfStringUnreadSummaryInfo.Iterator jarg2_);
  public final static native int MapOfStringUnreadSummaryInfo_sizeImpl(long jarg1, MapOfStringUnreadSummaryInfo jarg1_);

  /**
   * This converts a pointer to this type into a pointer to its base type. Under C++ inheritance
   * the address can change, so base-class calls must use the upcast value rather than the original
   * one.
   */
  public final static native long OpEventAddedNotify_SWIGUpcast(long jarg1);
  /**
   * A struct-typed member getter returns a native address, not a Java object. The caller must wrap
   * that address before using it.
   */
  public final static native long OpEventAddedNotify_info_get(long jarg1, OpEventAddedNotify jarg1_);
  /**
   * A struct member is set from an address plus its proxy. The proxy keeps the source alive for
   * the duration of the call.
   */
  public final static native void OpEventAddedNotify_info_set(long jarg1, OpEventAddedNotify jarg1_, long jarg2, OpEventInfo jarg2_);

  public final static native int OpEventInfo_eventType_get(long jarg1, OpEventInfo jarg1_);
  public final static native void OpEventInfo_eventType_set(long jarg1, OpEventInfo jarg1_, int jarg2);
  public final static native long OpEventInfo_unreadSummary_get(long jarg1, OpEventInfo jarg1_);
  public final static native void OpEventInfo_unreadSummary_set(long jarg1, OpEventInfo jarg1_, long jarg2, UnreadSummaryInfo jarg2_);

  public final static native long PersonalMsgContentChangedNotify_SWIGUpcast(long jarg1);
  public final static native String PersonalMsgContentChangedNotify_content_get(long jarg1, PersonalMsgContentChangedNotify jarg1_);
  public final static native void PersonalMsgContentChangedNotify_content_set(long jarg1, PersonalMsgContentChangedNotify jarg1_, String jarg2);

  public final static native String QueryEmojiItem_ctag_get(long jarg1, QueryEmojiItem jarg1_);
  public final static native void QueryEmojiItem_ctag_set(long jarg1, QueryEmojiItem jarg1_, String jarg2);
  public final static native String QueryEmojiItem_groupKey_get(long jarg1, QueryEmojiItem jarg1_);
  public final static native void QueryEmojiItem_groupKey_set(long jarg1, QueryEmojiItem jarg1_, String jarg2);

  public final static native long ReadAiAssistantTipsParam_SWIGUpcast(long jarg1);
  public final static native String ReadAiAssistantTipsParam_tipId_get(long jarg1, ReadAiAssistantTipsParam jarg1_);
  public final static native void ReadAiAssistantTipsParam_tipId_set(long jarg1, ReadAiAssistantTipsParam jarg1_, String jarg2);

  public final static native long SetBotUsedParam_SWIGUpcast(long jarg1);
  public final static native int SetBotUsedParam_botId_get(long jarg1, SetBotUsedParam jarg1_);
  public final static native void SetBotUsedParam_botId_set(long jarg1, SetBotUsedParam jarg1_, int jarg2);

  /**
   * Called from native code when a ChannelHandler virtual is routed to its Java subclass. The int
   * that on_channel_event returns goes back to the native caller unchanged.
   */
  public static int SwigDirector_ChannelHandler_on_channel_event(ChannelHandler jself, long param, int status) {
    // A zero pointer becomes null, never a wrapper around address 0. The false flag makes the
    // ChannelParam non-owning, so disposing of the wrapper never frees the native object it points
    // to.
    return jself.on_channel_event(param == 0 ? null : new ChannelParam(param, false), status);
  }

  public static void SwigDirector_IEvtCallback_notify(IEvtCallback jself, byte[] data, int len, long bid) {
    // len goes through exactly as native code gave it. Nothing here checks it against data.length,
    // so the callback decides which of the two bounds its read.
    jself.notify(data, len, bid);
  }

  public static String SwigDirector_IEvtCallback_onApnInfo(IEvtCallback jself) {
    // The returned String goes back to native code as is; nothing here replaces a null.
    return jself.onApnInfo();
  }

  public static void SwigDirector_IEvtCallback_onDnsLookup(IEvtCallback jself, byte[] data, int len, int type) {
    // data, len and type go through unchanged, with the same unchecked len as notify.
    jself.onDnsLookup(data, len, type);
  }

  public static void SwigDirector_IEvtCallback_onError(IEvtCallback jself, long error, int who, byte[] data, int len) {
    // As in notify, len is not checked against data.length. error and who are forwarded unchanged.
    jself.onError(error, who, data, len);
  }

  public static void SwigDirector_IEvtCallback_onRiskInfoRequired(IEvtCallback jself, long risk) {
    // Same pattern as on_channel_event: a zero risk pointer becomes null, and any non-zero one
    // gets a non-owning risk_params wrapper.
    jself.onRiskInfoRequired(risk == 0 ? null : new risk_params(risk, false));
  }

  public static void SwigDirector_IElveRenNetDetectCallback_reportNetStatus(IElveRenNetDetectCallback jself, String status) {
    jself.reportNetStatus(status);
  }

  /**
   * Each log level maps one to one onto the callback method of the same letter. data and len pass
   * through unchanged and unchecked.
   */
  public static void SwigDirector_ILogCallback_d(ILogCallback jself, byte[] data, int len) {
    jself.d(data, len);
  }

  public static void SwigDirector_ILogCallback_e(ILogCallback jself, byte[] data, int len) {
    jself.e(data, len);
  }

  public static void SwigDirector_ILogCallback_i(ILogCallback jself, byte[] data, int len) {
    jself.i(data, len);
  }

  public static void SwigDirector_ILogCallback_w(ILogCallback jself, byte[] data, int len) {
    jself.w(data, len);
  }

  /**
   * This is the overload that carries a uid and a result object. Native code picks the overload by
   * the __SWIG_0 or __SWIG_1 suffix, so the two names must stay distinct.
   */
  public static void SwigDirector_ILoginCallback_notify__SWIG_0(ILoginCallback jself, int state, long uid, long result) {
    // The state int must be one LoginState_T knows. swigToEnum throws for any other value, and it
    // does so before the callback runs. A zero result pointer becomes null; otherwise
    // LoginResult_T wraps it without taking ownership.
    jself.notify(LoginState_T.swigToEnum(state), uid, result == 0 ? null : new LoginResult_T(result, false));
  }

  /**
   * This is the overload that carries only a token. The token passes through as a plain long and
   * is not wrapped, so no ownership rule applies to it.
   */
  public static void SwigDirector_ILoginCallback_notify__SWIG_1(ILoginCallback jself, int state, long token) {
    // The state is converted with the same swigToEnum rule as the other overload, so an unknown
    // int throws here too.
    jself.notify(LoginState_T.swigToEnum(state), token);
  }

  public final static native long SyncOpEventParam_SWIGUpcast(long jarg1);
  public final static native int SyncOpEventParam_listType_get(long jarg1, SyncOpEventParam jarg1_);
  public final static native void SyncOpEventParam_listType_set(long jarg1, SyncOpEventParam jarg1_, int jarg2);
  public final static native long SyncOpEventParam_timestamp_get(long jarg1, SyncOpEventParam jarg1_);
  public final static native void SyncOpEventParam_timestamp_set(long jarg1, SyncOpEventParam jarg1_, long jarg2);

  public final static native long SyncOpEventReply_SWIGUpcast(long jarg1);
  public final static native int SyncOpEventReply_code_get(long jarg1, SyncOpEventReply jarg1_);
  public final static native void SyncOpEventReply_code_set(long jarg1, SyncOpEventReply jarg1_, int jarg2);
  /**
   * events comes back as the address of a native ArrayOfOpEventInfo and needs the same wrapping as
   * other struct getters.
   */
  public final static native long SyncOpEventReply_events_get(long jarg1, SyncOpEventReply jarg1_);
  public final static native void SyncOpEventReply_events_set(long jarg1, SyncOpEventReply jarg1_, long jarg2, ArrayOfOpEventInfo jarg2_);
  public final static native int SyncOpEventReply_listType_get(long jarg1, SyncOpEventReply jarg1_);
  public final static native void SyncOpEventReply_listType_set(long jarg1, SyncOpEventReply jarg1_, int jarg2);
  public final static native long SyncOpEventReply_timestamp_get(long jarg1, SyncOpEventReply jarg1_);
  public final static native void SyncOpEventReply_timestamp_set(long jarg1, SyncOpEventReply jarg1_, long jarg2);

  public final static native long UnreadSummaryInfo_atallCount_get(long jarg1, UnreadSummaryInfo jarg1_);
  public final static native void UnreadSummaryInfo_atallCount_set(long jarg1, UnreadSummaryInfo jarg1_, long jarg2);
  public final static native long UnreadSummaryInfo_atmeCount_get(long jarg1, UnreadSummaryInfo jarg1_);
  public final static native void UnreadSummaryInfo_atmeCount_set(long jarg1, UnreadSummaryInfo jarg1_, long jarg2);
  public final static native long UnreadSummaryInfo_chatId_get(long jarg1, UnreadSummaryInfo jarg1_);
  public final static native void UnreadSummaryInfo_chatId_set(long jarg1, UnreadSummaryInfo jarg1_, long jarg2);
  public final static native int UnreadSummaryInfo_chatType_get(long jarg1, UnreadSummaryInfo jarg1_);
  public final static native void UnreadSummaryInfo_chatType_set(long jarg1, UnreadSummaryInfo jarg1_, int jarg2);
  public final static native long UnreadSummaryInfo_endSBasemsgid_get(long jarg1, UnreadSummaryInfo jarg1_);
  public final static native void UnreadSummaryInfo_endSBasemsgid_set(long jarg1, UnreadSummaryInfo jarg1_, long jarg2);
  public final static native long UnreadSummaryInfo_endSMsgid2_get(long jarg1, UnreadSummaryInfo jarg1_);
  public final static native void UnreadSummaryInfo_endSMsgid2_set(long jarg1, UnreadSummaryInfo jarg1_, long jarg2);
  public final static native long UnreadSummaryInfo_followCount_get(long jarg1, UnreadSummaryInfo jarg1_);
  public final static native void UnreadSummaryInfo_followCount_set(long jarg1, UnreadSummaryInfo jarg1_, long jarg2);
  public final static native long UnreadSummaryInfo_sBasemsgid_get(long jarg1, UnreadSummaryInfo jarg1_);
  public final static native void UnreadSummaryInfo_sBasemsgid_set(long jarg1, UnreadSummaryInfo jarg1_, long jarg2);
  public final static native long UnreadSummaryInfo_startSBasemsgid_get(long jarg1, UnreadSummaryInfo jarg1_);
  public final static native void UnreadSummaryInfo_startSBasemsgid_set(long jarg1, UnreadSummaryInfo jarg1_, long jarg2);
  public final static native long UnreadSummaryInfo_startSMsgid2_get(long jarg1, UnreadSummaryInfo jarg1_);
  public final static native void UnreadSummaryInfo_startSMsgid2_set(long jarg1, UnreadSummaryInfo jarg1_, long jarg2);
  public final static native long UnreadSummaryInfo_unreadCount_get(long jarg1, UnreadSummaryInfo jarg1_);
  public final static native void UnreadSummaryInfo_unreadCount_set(long jarg1, UnreadSummaryInfo jarg1_, long jarg2);
  public final static native long UnreadSummaryInfo_vipCount_get(long jarg1, UnreadSummaryInfo jarg1_);
  public final static native void UnreadSummaryInfo_vipCount_set(long jarg1, UnreadSummaryInfo jarg1_, long jarg2);

  public final static native long UpdateDynamicConfigReply_SWIGUpcast(long jarg1);
  public final static native int UpdateDynamicConfigReply_code_get(long jarg1, UpdateDynamicConfigReply jarg1_);
  public final static native void UpdateDynamicConfigReply_code_set(long jarg1, UpdateDynamicConfigReply jarg1_, int jarg2);
  public final static native String UpdateDynamicConfigReply_env_get(long jarg1, UpdateDynamicConfigReply jarg1_);
  public final static native void UpdateDynamicConfigReply_env_set(long jarg1, UpdateDynamicConfigReply jarg1_, String jarg2);
  public final static native String UpdateDynamicConfigReply_xml_get(long jarg1, UpdateDynamicConfigReply jarg1_);
  public final static native void UpdateDynamicConfigReply_xml_set(long jarg1, UpdateDynamicConfigReply jarg1_, String jarg2);

  public final static native String VerifyCode_T_v_code_get(long jarg1, VerifyCode_T jarg1_);
  public final static native void VerifyCode_T_v_code_set(long jarg1, VerifyCode_T jarg1_, String jarg2);
  public final static native String VerifyCode_T_v_period_get(long jarg1, VerifyCode_T jarg1_);
  public final static native void VerifyCode_T_v_period_set(long jarg1, VerifyCode_T jarg1_, String jarg2);
  public final static native String VerifyCode_T_v_time_get(long jarg1, VerifyCode_T jarg1_);
  public final static native void VerifyCode_T_v_time_set(long jarg1, VerifyCode_T jarg1_, String jarg2);
  public final static native String VerifyCode_T_v_url_get(long jarg1, VerifyCode_T jarg1_);
  public final static native void VerifyCode_T_v_url_set(long jarg1, VerifyCode_T jarg1_, String jarg2);
  /**
   * aesDecrypt and aesEncrypt take each buffer with an explicit int beside it and return an int;
   * the Java side here does no checking of either.
   */
  public final static native int aesDecrypt(byte[] jarg1, int jarg1_, byte[] jarg2, int jarg2_);
  public final static native int aesEncrypt(byte[] jarg1, int jarg1_, byte[] jarg2, int jarg2_);
  /**
   * This is the only declaration in this class that takes an int[] buffer. It also takes a byte[]
   * and a String and returns an int.
   */
  public final static native int convert_hanzi_to_pystring_jni(int[] jarg1, int jarg1_, byte[] jarg2, String jarg3);
  public final static native int decryptUserKey(byte[] jarg1, int jarg1_, byte[] jarg2);
  /**
   * Each delete_ function frees the native object at the given address. An owned address must
   * reach its delete exactly once: a second call, or any use of the address afterwards, touches
   * freed memory. Non-owning wrappers, such as those the dispatchers above create, must never be
   * passed here.
   */
  public final static native void delete_AddOpEventParam(long jarg1);
  public final static native void delete_AddOpEventReply(long jarg1);
  public final static native void delete_AiAssistantInfo(long jarg1);
  public final static native void delete_AiAssistantTipsUpdateNotify(long jarg1);
  public final static native void delete_ArrayOfAiAssistantInfo(long jarg1);
  public final static native void delete_ArrayOfCapsuleEntranceInfo(long jarg1);
  public final static native void delete_ArrayOfChatTabItemT(long jarg1);
  public final static native void delete_ArrayOfEmojiGroup(long jarg1);
  public final static native void delete_ArrayOfEmojiItem(long jarg1);
  public final static native void delete_ArrayOfHidnsEndpoint(long jarg1);
  public final static native void delete_ArrayOfImBaseBotInfo(long jarg1);
  public final static native void delete_ArrayOfImBotInfo(long jarg1);
  public final static native void delete_ArrayOfJoinGroupCardInfo(long jarg1);
  public final static native void delete_ArrayOfKuLinkInfoT(long jarg1);
  public final static native void delete_ArrayOfKuLinkPackT(long jarg1);
  public final static native void delete_ArrayOfOpEventInfo(long jarg1);
  public final static native void delete_ArrayOfQueryEmojiItem(long jarg1);
  public final static native void delete_ArrayOfString(long jarg1);
  public final static native void delete_ArrayOfUnreadSummaryInfo(long jarg1);
  public final static native void delete_CapsuleEntranceInfo(long jarg1);
  /**
   * ChannelHandler has its own delete like the other types, while native code calls into Java
   * through the on_channel_event dispatcher.
   */
  public final static native void delete_ChannelHandler(long jarg1);
  public final static native void delete_ChannelParam(long jarg1);
  public final static native void delete_ChannelParamCaster(long jarg1);
  public final static native void delete_ChatTabChangedNotify(long jarg1);
  public final static native void delete_ChatTabDeleteParam(long jarg1);
  public final static native void delete_ChatTabDeleteReply(long jarg1);
  public final static native void delete_ChatTabGetInfoParam(long jarg1);
  public final static native void delete_ChatTabGetInfoReply(long jarg1);
  public final static native void delete_ChatTabItemT(long jarg1);
  public final static native void delete_ChatTabReorderParam(long jarg1);
  public final static native void delete_ChatTabReorderReply(long jarg1);
  public final static native void delete_ChatTabUpdateParam(long jarg1);
  public final static native void delete_ChatTabUpdateReply(long jarg1);
  public final static native void delete_DirectMessage_T(long jarg1);
  public final static native void delete_DynamicConfigUpdateNotify(long jarg1);
  public final static native void delete_EmojiGroup(long jarg1);
  public final static native void delete_EmojiItem(long jarg1);
  public final static native void delete_GetAllBaseBotsReply(long jarg1);
  public final static native void delete_GetAllBotsReply(long jarg1);
  public final static native void delete_GetBaseBotInfoParam(long jarg1);
  public final static native void delete_GetBaseBotInfoReply(long jarg1);
  public final static native void delete_GetBotBaseInfoParam(long jarg1);
  public final static native void delete_GetBotBaseInfoReply(long jarg1);
  public final static native void delete_GetBotInfoParam(long jarg1);
  public final static native void delete_GetBotInfoReply(long jarg1);
  public final static native void delete_GetCapsuleEntranceParam(long jarg1);
  public final static native void delete_GetCapsuleEntranceReply(long jarg1);
  public final static native void delete_GetDynamicConfigArrayParam(long jarg1);
  public final static native void delete_GetDynamicConfigArrayReply(long jarg1);
  public final static native void delete_GetDynamicConfigInt64Param(long jarg1);
  public final static native void delete_GetDynamicConfigInt64Reply(long jarg1);
  public final static native void delete_GetDynamicConfigJsonParam(long jarg1);
  public final static native void delete_GetDynamicConfigJsonReply(long jarg1);
  public final static native void delete_GetDynamicConfigMapParam(long jarg1);
  public final static native void delete_GetDynamicConfigMapReply(long jarg1);
  public final static native void delete_GetDynamicConfigStringParam(long jarg1);
  public final static native void delete_GetDynamicConfigStringReply(long jarg1);
  public final static native void delete_GetDynamicEmojiConfigParam(long jarg1);
  public final static native void delete_GetDynamicEmojiConfigReply(long jarg1);
  public final static native void delete_GetJoinGroupSummaryCardParam(long jarg1);
  public final static native void delete_GetJoinGroupSummaryCardReply(long jarg1);
  public final static native void delete_GetUserCodeParam(long jarg1);
  public final static native void delete_GetUserCodeReply(long jarg1);
  public final static native void delete_GetUserIdParam(long jarg1);
  public final static native void delete_GetUserIdReply(long jarg1);
  public final static native void delete_ElveRenEnv(long jarg1);
  public final static native void delete_HidnsEndpoint(long jarg1);
  public final static native void delete_HidnsEvaluateParam(long jarg1);
  public final static native void delete_HidnsEvaluateReply(long jarg1);
  /**
   * IEvtCallback is freed through this delete, while native code reaches Java through the
   * IEvtCallback dispatchers.
   */
  public final static native void delete_IEvtCallback(long jarg1);
  public final static native void delete_IElveRenCallback(long jarg1);
  public final static native void delete_IElveRenNetDetectCallback(long jarg1);
  public final static native void delete_IElveRenSession(long jarg1);
}
