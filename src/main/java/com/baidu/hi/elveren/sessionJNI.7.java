package com.baidu.hi.elveren;

/**
 * Declarations only: every body lives in the native library, which must be loaded before the first
 * call here, or the JVM throws UnsatisfiedLinkError. Each long that a new_ method returns is a raw
 * native address the collector does not track. Its memory goes back only through the matching
 * delete_ method, where one is declared.
 */
public class sessionJNI {
//====================JNI AddOpEventParam实现======================
	public final static native long new_AddOpEventParam();

//====================JNI AddOpEventReply实现======================
	public final static native long new_AddOpEventReply();

//====================JNI AiAssistantInfo实现======================
	public final static native long new_AiAssistantInfo();

//====================JNI ArrayOfAiAssistantInfo实现======================
	public final static native long new_ArrayOfAiAssistantInfo__SWIG_0();
	/**
	 * The copy form takes the source twice, as its raw address and as its Java proxy. Passing the
	 * proxy keeps it reachable until the call returns, so the memory being read cannot be released
	 * underneath the native code. Both arguments must belong to the same object.
	 */
	public final static native long new_ArrayOfAiAssistantInfo__SWIG_1(long jcarg1, ArrayOfAiAssistantInfo jcarg1_);
	/**
	 * Here the int comes first, and the element follows as an address-and-proxy pair. The same
	 * rule applies as for the copy form: the pair must name one object, and the proxy is held only
	 * for the duration of this call.
	 */
	public final static native long new_ArrayOfAiAssistantInfo__SWIG_2(int jcarg1, long jcarg2, AiAssistantInfo jcarg2_);

//====================JNI CapsuleEntranceInfo实现======================
	public final static native long new_CapsuleEntranceInfo();

//====================JNI ArrayOfCapsuleEntranceInfo实现======================
	public final static native long new_ArrayOfCapsuleEntranceInfo__SWIG_0();
	/**
	 * Same address-plus-proxy rules as the ArrayOfAiAssistantInfo copy form above.
	 */
	public final static native long new_ArrayOfCapsuleEntranceInfo__SWIG_1(long jcarg1, ArrayOfCapsuleEntranceInfo jcarg1_);
	/**
	 * Same argument order as the ArrayOfAiAssistantInfo form taking an int first: the int leads,
	 * then the element's address and proxy.
	 */
	public final static native long new_ArrayOfCapsuleEntranceInfo__SWIG_2(int jcarg1, long jcarg2, CapsuleEntranceInfo jcarg2_);

//====================JNI AiAssistantTipsUpdateNotify实现======================
	public final static native long new_AiAssistantTipsUpdateNotify();

//====================JNI ReadAiAssistantTipsParam实现======================
	public final static native long new_ReadAiAssistantTipsParam();
	/**
	 * Frees what new_ReadAiAssistantTipsParam returned. Call it once per address. Afterwards the
	 * long no longer refers to live memory and must not be passed to any other method here.
	 */
	public final static native void delete_ReadAiAssistantTipsParam(long jcarg1);

//====================JNI ChatTabDeleteParam实现======================
	public final static native long new_ChatTabDeleteParam();

//====================JNI ChatTabDeleteReply实现======================
	public final static native long new_ChatTabDeleteReply();

//====================JNI ChatTabGetInfoParam实现======================
	public final static native long new_ChatTabGetInfoParam();

//====================JNI ChatTabGetInfoReply实现======================
	public final static native long new_ChatTabGetInfoReply();

//====================JNI ChatTabItemT实现======================
	public final static native long new_ChatTabItemT();

//====================JNI ChatTabChangedNotify实现======================
	public final static native long new_ChatTabChangedNotify();

//====================JNI ChatTabUpdateParam实现======================
	public final static native long new_ChatTabUpdateParam();

//====================JNI ChatTabUpdateReply实现======================
	public final static native long new_ChatTabUpdateReply();

//====================JNI ChatTabReorderParam实现======================
	public final static native long new_ChatTabReorderParam();

//====================JNI ChatTabReorderReply实现======================
	public final static native long new_ChatTabReorderReply();

//====================JNI ChannelParam实现======================
	public final static native long new_ChannelParam();

//====================JNI ChannelParamCaster实现======================
	public final static native long new_ChannelParamCaster();

//====================JNI ChannelHandler实现======================
	public final static native long new_ChannelHandler();

//====================JNI DirectMessage_T实现======================
	public final static native long new_DirectMessage_T();

//====================JNI DynamicConfigUpdateNotify实现======================
	public final static native long new_DynamicConfigUpdateNotify();

//====================JNI EmojiItem实现======================
	public final static native long new_EmojiItem();

//====================JNI EmojiGroup实现======================
	public final static native long new_EmojiGroup();

//====================JNI ArrayOfEmojiItem实现======================
	public final static native long new_ArrayOfEmojiItem__SWIG_0();
	/**
	 * The source array is passed as address and proxy together, so it stays reachable while native
	 * code copies from it.
	 */
	public final static native long new_ArrayOfEmojiItem__SWIG_1(long jcarg1, ArrayOfEmojiItem jcarg1_);
	/**
	 * The int leads and the element follows as an address-and-proxy pair, as in the other ArrayOf
	 * forms.
	 */
	public final static native long new_ArrayOfEmojiItem__SWIG_2(int jcarg1, long jcarg2, EmojiItem jcarg2_);

//====================JNI ArrayOfEmojiGroup实现======================
	public final static native long new_ArrayOfEmojiGroup__SWIG_0();
	public final static native long new_ArrayOfEmojiGroup__SWIG_1(long jcarg1, ArrayOfEmojiGroup jcarg1_);
	public final static native long new_ArrayOfEmojiGroup__SWIG_2(int jcarg1, long jcarg2, EmojiGroup jcarg2_);

//====================JNI MapOfStringEmojiItem实现======================
	public final static native long new_MapOfStringEmojiItem__SWIG_0();
	/**
	 * Copy form for the map. The proxy rides along only to keep the source reachable during the
	 * call.
	 */
	public final static native long new_MapOfStringEmojiItem__SWIG_1(long jcarg1, MapOfStringEmojiItem jcarg1_);
	/**
	 * Releases the map itself. Iterators obtained from it are separate addresses and are freed
	 * through delete_MapOfStringEmojiItem_Iterator, not by this call.
	 */
	public final static native void delete_MapOfStringEmojiItem(long jcarg1);
	/**
	 * One call per iterator address. After it, that long must not be used again.
	 */
	public final static native void delete_MapOfStringEmojiItem_Iterator(long jcarg1);

//====================JNI MapOfStringEmojiGroup实现======================
	public final static native long new_MapOfStringEmojiGroup__SWIG_0();
	public final static native long new_MapOfStringEmojiGroup__SWIG_1(long jcarg1, MapOfStringEmojiGroup jcarg1_);
	/**
	 * Same split as the EmojiItem map: this frees only the map, and its iterators are released
	 * through the method below.
	 */
	public final static native void delete_MapOfStringEmojiGroup(long jcarg1);
	public final static native void delete_MapOfStringEmojiGroup_Iterator(long jcarg1);

//====================JNI IElveRenCallback实现======================
	public final static native long new_IElveRenCallback();

//====================JNI IEvtCallback实现======================
	public final static native long new_IEvtCallback();

//====================JNI IElveRenNetDetectCallback实现======================
	public final static native long new_IElveRenNetDetectCallback();
	/**
	 * Only the callback's address and proxy cross into native code, and the proxy is kept
	 * reachable only for this call. If the native side keeps the address for later use, the caller
	 * must hold its own Java reference to the callback object for as long as it stays set.
	 */
	public final static native void setNetDetectCallback(long jcarg1, IElveRenNetDetectCallback jcarg1_);
	/**
	 * A null String reaches native code as a null jstring. The method returns nothing, so no
	 * outcome is reported to the caller through this call.
	 */
	public final static native void netDetect(java.lang.String jcarg1);

//====================JNI ElveRenEnv实现======================
	public final static native long new_ElveRenEnv();

//====================JNI LoginInfoExtension_T实现======================
	public final static native long new_LoginInfoExtension_T();
	/**
	 * Pairs with new_LoginInfoExtension_T. Pass only an address that constructor returned and that
	 * has not been freed yet.
	 */
	public final static native void delete_LoginInfoExtension_T(long jcarg1);

//====================JNI LoginAckExtension_T实现======================
	public final static native long new_LoginAckExtension_T();
	public final static native void delete_LoginAckExtension_T(long jcarg1);

//====================JNI ILoginCallback实现======================
	public final static native int preHiBoxLogin(java.lang.String jcarg1, int jcarg2, java.lang.String jcarg3, java.lang.String jcarg4, byte[] jcarg5, int jcarg5_);
	/**
	 * Returns a raw address, like the other constructors. Release it through
	 * delete_ILoginCallback, declared next.
	 */
	public final static native long new_ILoginCallback();
	/**
	 * Once per address. A second call, or a call with an address from a different type's
	 * constructor, hands native code memory it does not own.
	 */
	public final static native void delete_ILoginCallback(long jcarg1);

//====================JNI ILogCallback实现======================
	public final static native long new_ILogCallback();
	public final static native void delete_ILogCallback(long jcarg1);

//====================JNI VerifyCode_T实现======================
	public final static native long new_VerifyCode_T();
	public final static native void delete_VerifyCode_T(long jcarg1);

//====================JNI LoginInfo_T实现======================
	public final static native long new_LoginInfo_T();
	public final static native void delete_LoginInfo_T(long jcarg1);

//====================JNI KickoutNotify_T实现======================
	public final static native long new_KickoutNotify_T();
	public final static native void delete_KickoutNotify_T(long jcarg1);

//====================JNI LoginResult_T实现======================
	public final static native long new_LoginResult_T();
	public final static native void delete_LoginResult_T(long jcarg1);

//====================JNI MapOfStringAiAssistantInfo实现======================
	public final static native long new_MapOfStringAiAssistantInfo__SWIG_0();
	/**
	 * Copy form for the map: the source's address and proxy must refer to the same object.
	 */
	public final static native long new_MapOfStringAiAssistantInfo__SWIG_1(long jcarg1, MapOfStringAiAssistantInfo jcarg1_);
	/**
	 * Frees the map only. Its iterators are freed separately by the method below.
	 */
	public final static native void delete_MapOfStringAiAssistantInfo(long jcarg1);
	public final static native void delete_MapOfStringAiAssistantInfo_Iterator(long jcarg1);

//====================JNI MapOfStringCapsuleEntranceInfo实现======================
	public final static native long new_MapOfStringCapsuleEntranceInfo__SWIG_0();
	public final static native long new_MapOfStringCapsuleEntranceInfo__SWIG_1(long jcarg1, MapOfStringCapsuleEntranceInfo jcarg1_);
	public final static native void delete_MapOfStringCapsuleEntranceInfo(long jcarg1);
	public final static native void delete_MapOfStringCapsuleEntranceInfo_Iterator(long jcarg1);

//====================JNI GetBaseBotInfoParam实现======================
	public final static native long new_GetBaseBotInfoParam();

//====================JNI ImBaseBotInfo实现======================
	public final static native long new_ImBaseBotInfo();
	/**
	 * Pairs with new_ImBaseBotInfo. Freeing an element does not free any ArrayOf or MapOf
	 * container that was built from it, and the reverse is also not implied here.
	 */
	public final static native void delete_ImBaseBotInfo(long jcarg1);

//====================JNI ArrayOfImBaseBotInfo实现======================
	public final static native long new_ArrayOfImBaseBotInfo__SWIG_0();
	/**
	 * Address and proxy of the source array, kept consistent as in every copy form.
	 */
	public final static native long new_ArrayOfImBaseBotInfo__SWIG_1(long jcarg1, ArrayOfImBaseBotInfo jcarg1_);
	/**
	 * The int comes first, then the element's address and proxy.
	 */
	public final static native long new_ArrayOfImBaseBotInfo__SWIG_2(int jcarg1, long jcarg2, ImBaseBotInfo jcarg2_);

//====================JNI GetBaseBotInfoReply实现======================
	public final static native long new_GetBaseBotInfoReply();

//====================JNI GetAllBaseBotsReply实现======================
	public final static native long new_GetAllBaseBotsReply();

//====================JNI SetBotUsedParam实现======================
	public final static native long new_SetBotUsedParam();
	/**
	 * Pairs with new_SetBotUsedParam. Use each address once.
	 */
	public final static native void delete_SetBotUsedParam(long jcarg1);

//====================JNI GetBotBaseInfoParam实现======================
	public final static native long new_GetBotBaseInfoParam();

//====================JNI ImBotInfo实现======================
	public final static native long new_ImBotInfo();
	public final static native void delete_ImBotInfo(long jcarg1);

//====================JNI ArrayOfImBotInfo实现======================
	public final static native long new_ArrayOfImBotInfo__SWIG_0();
	public final static native long new_ArrayOfImBotInfo__SWIG_1(long jcarg1, ArrayOfImBotInfo jcarg1_);
	public final static native long new_ArrayOfImBotInfo__SWIG_2(int jcarg1, long jcarg2, ImBotInfo jcarg2_);

//====================JNI GetBotBaseInfoReply实现======================
	public final static native long new_GetBotBaseInfoReply();

//====================JNI GetBotInfoParam实现======================
	public final static native long new_GetBotInfoParam();

//====================JNI GetBotInfoReply实现======================
	public final static native long new_GetBotInfoReply();

//====================JNI GetAllBotsReply实现======================
	public final static native long new_GetAllBotsReply();

//====================JNI GetJoinGroupSummaryCardParam实现======================
	public final static native long new_GetJoinGroupSummaryCardParam();

//====================JNI JoinGroupCardInfo实现======================
	public final static native long new_JoinGroupCardInfo();
	/**
	 * Pairs with new_JoinGroupCardInfo. Use each address once.
	 */
	public final static native void delete_JoinGroupCardInfo(long jcarg1);

//====================JNI ArrayOfJoinGroupCardInfo实现======================
	public final static native long new_ArrayOfJoinGroupCardInfo__SWIG_0();
	public final static native long new_ArrayOfJoinGroupCardInfo__SWIG_1(long jcarg1, ArrayOfJoinGroupCardInfo jcarg1_);
	public final static native long new_ArrayOfJoinGroupCardInfo__SWIG_2(int jcarg1, long jcarg2, JoinGroupCardInfo jcarg2_);

//====================JNI GetJoinGroupSummaryCardReply实现======================
	public final static native long new_GetJoinGroupSummaryCardReply();

//====================JNI JssdkEventParam实现======================
	public final static native long new_JssdkEventParam();
	public final static native void delete_JssdkEventParam(long jcarg1);

//====================JNI JssdkInvokeNotify实现======================
	public final static native long new_JssdkInvokeNotify();
	public final static native void delete_JssdkInvokeNotify(long jcarg1);

//====================JNI KuLinkGetInfoParam实现======================
	public final static native long new_KuLinkGetInfoParam();
	public final static native void delete_KuLinkGetInfoParam(long jcarg1);

//====================JNI KuLinkInfoT实现======================
	public final static native long new_KuLinkInfoT();
	public final static native void delete_KuLinkInfoT(long jcarg1);

//====================JNI KuLinkPackT实现======================
	public final static native long new_KuLinkPackT();
	public final static native void delete_KuLinkPackT(long jcarg1);

//====================JNI ArrayOfKuLinkPackT实现======================
	public final static native long new_ArrayOfKuLinkPackT__SWIG_0();
	public final static native long new_ArrayOfKuLinkPackT__SWIG_1(long jcarg1, ArrayOfKuLinkPackT jcarg1_);
	public final static native long new_ArrayOfKuLinkPackT__SWIG_2(int jcarg1, long jcarg2, KuLinkPackT jcarg2_);

//====================JNI ArrayOfKuLinkInfoT实现======================
	public final static native long new_ArrayOfKuLinkInfoT__SWIG_0();
	public final static native long new_ArrayOfKuLinkInfoT__SWIG_1(long jcarg1, ArrayOfKuLinkInfoT jcarg1_);
	public final static native long new_ArrayOfKuLinkInfoT__SWIG_2(int jcarg1, long jcarg2, KuLinkInfoT jcarg2_);

//====================JNI MapOfStringKuLinkInfoT实现======================
	public final static native long new_MapOfStringKuLinkInfoT__SWIG_0();
	public final static native long new_MapOfStringKuLinkInfoT__SWIG_1(long jcarg1, MapOfStringKuLinkInfoT jcarg1_);
	/**
	 * Frees the map only. Iterators go through the next method.
	 */
	public final static native void delete_MapOfStringKuLinkInfoT(long jcarg1);
	public final static native void delete_MapOfStringKuLinkInfoT_Iterator(long jcarg1);

//====================JNI MapOfStringKuLinkPackT实现======================
	public final static native long new_MapOfStringKuLinkPackT__SWIG_0();
	public final static native long new_MapOfStringKuLinkPackT__SWIG_1(long jcarg1, MapOfStringKuLinkPackT jcarg1_);
	public final static native void delete_MapOfStringKuLinkPackT(long jcarg1);
	public final static native void delete_MapOfStringKuLinkPackT_Iterator(long jcarg1);

//====================JNI GetCapsuleEntranceParam实现======================
	public final static native long new_GetCapsuleEntranceParam();

//====================JNI GetCapsuleEntranceReply实现======================
	public final static native long new_GetCapsuleEntranceReply();

//====================JNI GetDynamicConfigArrayParam实现======================
	public final static native long new_GetDynamicConfigArrayParam();

//====================JNI GetDynamicConfigArrayReply实现======================
	public final static native long new_GetDynamicConfigArrayReply();

//====================JNI GetDynamicConfigInt64Param实现======================
	public final static native long new_GetDynamicConfigInt64Param();

//====================JNI GetDynamicConfigInt64Reply实现======================
	public final static native long new_GetDynamicConfigInt64Reply();

//====================JNI GetDynamicConfigJsonParam实现======================
	public final static native long new_GetDynamicConfigJsonParam();

//====================JNI GetDynamicConfigJsonReply实现======================
	public final static native long new_GetDynamicConfigJsonReply();

//====================JNI GetDynamicConfigMapParam实现======================
	public final static native long new_GetDynamicConfigMapParam();

//====================JNI GetDynamicConfigMapReply实现======================
	public final static native long new_GetDynamicConfigMapReply();

//====================JNI GetDynamicConfigStringParam实现======================
	public final static native long new_GetDynamicConfigStringParam();

//====================JNI GetDynamicConfigStringReply实现======================
	public final static native long new_GetDynamicConfigStringReply();

//====================JNI UnreadSummaryInfo实现======================
	public final static native long new_UnreadSummaryInfo();
	/**
	 * Pairs with new_UnreadSummaryInfo. Use each address once.
	 */
	public final static native void delete_UnreadSummaryInfo(long jcarg1);

//====================JNI ArrayOfUnreadSummaryInfo实现======================
	public final static native long new_ArrayOfUnreadSummaryInfo__SWIG_0();
	public final static native long new_ArrayOfUnreadSummaryInfo__SWIG_1(long jcarg1, ArrayOfUnreadSummaryInfo jcarg1_);
	public final static native long new_ArrayOfUnreadSummaryInfo__SWIG_2(int jcarg1, long jcarg2, UnreadSummaryInfo jcarg2_);

//====================JNI GetDynamicEmojiConfigParam实现======================
	public final static native long new_GetDynamicEmojiConfigParam();

//====================JNI GetDynamicEmojiConfigReply实现======================
	public final static native long new_GetDynamicEmojiConfigReply();

//====================JNI GetUserCodeParam实现======================
	public final static native long new_GetUserCodeParam();

//====================JNI GetUserCodeReply实现======================
	public final static native long new_GetUserCodeReply();

//====================JNI UpdateDynamicConfigReply实现======================
	public final static native long new_UpdateDynamicConfigReply();
	/**
	 * Pairs with new_UpdateDynamicConfigReply. Use each address once.
	 */
	public final static native void delete_UpdateDynamicConfigReply(long jcarg1);

//====================JNI GetUserIdParam实现======================
	public final static native long new_GetUserIdParam();

//====================JNI GetUserIdReply实现======================
	public final static native long new_GetUserIdReply();

//====================JNI HidnsEndpoint实现======================
	public final static native long new_HidnsEndpoint();

//====================JNI ArrayOfHidnsEndpoint实现======================
	public final static native long new_ArrayOfHidnsEndpoint__SWIG_0();
	public final static native long new_ArrayOfHidnsEndpoint__SWIG_1(long jcarg1, ArrayOfHidnsEndpoint jcarg1_);
	public final static native long new_ArrayOfHidnsEndpoint__SWIG_2(int jcarg1, long jcarg2, HidnsEndpoint jcarg2_);

//====================JNI HidnsEvaluateParam实现======================
	public final static native long new_HidnsEvaluateParam();

//====================JNI HidnsEvaluateReply实现======================
	public final static native long new_HidnsEvaluateReply();

//====================JNI MapOfStringUnreadSummaryInfo实现======================
	public final static native long new_MapOfStringUnreadSummaryInfo__SWIG_0();
	public final static native long new_MapOfStringUnreadSummaryInfo__SWIG_1(long jcarg1, MapOfStringUnreadSummaryInfo jcarg1_);
	public final static native void delete_MapOfStringUnreadSummaryInfo(long jcarg1);
	public final static native void delete_MapOfStringUnreadSummaryInfo_Iterator(long jcarg1);

//====================JNI ArrayOfString实现======================
	public final static native long new_ArrayOfString__SWIG_0();
	/**
	 * Copy form for the string array. The source's address and proxy must match.
	 */
	public final static native long new_ArrayOfString__SWIG_1(long jcarg1, ArrayOfString jcarg1_);
	/**
	 * Unlike the other ArrayOf forms, the element is a plain Java String with no address or proxy,
	 * since no native object has to be kept alive for it. A null String arrives in native code as
	 * a null jstring.
	 */
	public final static native long new_ArrayOfString__SWIG_2(int jcarg1, java.lang.String jcarg2);

//====================JNI MapOfStringString实现======================
	public final static native long new_MapOfStringString__SWIG_0();
	public final static native long new_MapOfStringString__SWIG_1(long jcarg1, MapOfStringString jcarg1_);
	/**
	 * Frees the map only. Iterators are released by delete_MapOfStringString_Iterator.
	 */
	public final static native void delete_MapOfStringString(long jcarg1);
	public final static native void delete_MapOfStringString_Iterator(long jcarg1);

//====================JNI MapOfStringHidnsEndpoint实现======================
	public final static native long new_MapOfStringHidnsEndpoint__SWIG_0();
	public final static native long new_MapOfStringHidnsEndpoint__SWIG_1(long jcarg1, MapOfStringHidnsEndpoint jcarg1_);
	public final static native void delete_MapOfStringHidnsEndpoint(long jcarg1);
	public final static native void delete_MapOfStringHidnsEndpoint_Iterator(long jcarg1);

//====================JNI MapOfStringImBaseBotInfo实现======================
	public final static native long new_MapOfStringImBaseBotInfo__SWIG_0();
	public final static native long new_MapOfStringImBaseBotInfo__SWIG_1(long jcarg1, MapOfStringImBaseBotInfo jcarg1_);
	public final static native void delete_MapOfStringImBaseBotInfo(long jcarg1);
	public final static native void delete_MapOfStringImBaseBotInfo_Iterator(long jcarg1);

//====================JNI MapOfStringJoinGroupCardInfo实现======================
	public final static native long new_MapOfStringJoinGroupCardInfo__SWIG_0();
	public final static native long new_MapOfStringJoinGroupCardInfo__SWIG_1(long jcarg1, MapOfStringJoinGroupCardInfo jcarg1_);
	public final static native void delete_MapOfStringJoinGroupCardInfo(long jcarg1);
	public final static native void delete_MapOfStringJoinGroupCardInfo_Iterator(long jcarg1);

//====================JNI MapOfStringImBotInfo实现======================
	public final static native long new_MapOfStringImBotInfo__SWIG_0();
	public final static native long new_MapOfStringImBotInfo__SWIG_1(long jcarg1, MapOfStringImBotInfo jcarg1_);
	public final static native void delete_MapOfStringImBotInfo(long jcarg1);
	public final static native void delete_MapOfStringImBotInfo_Iterator(long jcarg1);

//====================JNI MapOfStringChatTabItemT实现======================
	public final static native long new_MapOfStringChatTabItemT__SWIG_0();
	public final static native long new_MapOfStringChatTabItemT__SWIG_1(long jcarg1, MapOfStringChatTabItemT jcarg1_);
	public final static native void delete_MapOfStringChatTabItemT(long jcarg1);
	public final static native void delete_MapOfStringChatTabItemT_Iterator(long jcarg1);

//====================JNI ArrayOfChatTabItemT实现======================
	public final static native long new_ArrayOfChatTabItemT__SWIG_0();
	public final static native long new_ArrayOfChatTabItemT__SWIG_1(long jcarg1, ArrayOfChatTabItemT jcarg1_);
	public final static native long new_ArrayOfChatTabItemT__SWIG_2(int jcarg1, long jcarg2, ChatTabItemT jcarg2_);

//====================JNI OpEventInfo实现======================
	public final static native long new_OpEventInfo();
	/**
	 * Pairs with new_OpEventInfo. Use each address once.
	 */
	public final static native void delete_OpEventInfo(long jcarg1);

//====================JNI ArrayOfOpEventInfo实现======================
	public final static native long new_ArrayOfOpEventInfo__SWIG_0();
	public final static native long new_ArrayOfOpEventInfo__SWIG_1(long jcarg1, ArrayOfOpEventInfo jcarg1_);
	public final static native long new_ArrayOfOpEventInfo__SWIG_2(int jcarg1, long jcarg2, OpEventInfo jcarg2_);

//====================JNI OpEventAddedNotify实现======================
	public final static native long new_OpEventAddedNotify();
	/**
	 * Pairs with new_OpEventAddedNotify. Use each address once.
	 */
	public final static native void delete_OpEventAddedNotify(long jcarg1);

//====================JNI SyncOpEventParam实现======================
	public final static native long new_SyncOpEventParam();
	/**
	 * Pairs with new_SyncOpEventParam. Use each address once.
	 */
	public final static native void delete_SyncOpEventParam(long jcarg1);

//====================JNI SyncOpEventReply实现======================
	public final static native long new_SyncOpEventReply();
	/**
	 * Pairs with new_SyncOpEventReply. Use each address once.
	 */
	public final static native void delete_SyncOpEventReply(long jcarg1);

//====================JNI MapOfStringOpEventInfo实现======================
	public final static native long new_MapOfStringOpEventInfo__SWIG_0();
	public final static native long new_MapOfStringOpEventInfo__SWIG_1(long jcarg1, MapOfStringOpEventInfo jcarg1_);
	/**
	 * Frees the map only. Iterators go through the next method.
	 */
	public final static native void delete_MapOfStringOpEventInfo(long jcarg1);
	public final static native void delete_MapOfStringOpEventInfo_Iterator(long jcarg1);

//====================JNI QueryEmojiItem实现======================
	public final static native long new_QueryEmojiItem();
	/**
	 * Pairs with new_QueryEmojiItem. Use each address once.
	 */
	public final static native void delete_QueryEmojiItem(long jcarg1);

//====================JNI ArrayOfQueryEmojiItem实现======================
	public final static native long new_ArrayOfQueryEmojiItem__SWIG_0();
	public final static native long new_ArrayOfQueryEmojiItem__SWIG_1(long jcarg1, ArrayOfQueryEmojiItem jcarg1_);
	public final static native long new_ArrayOfQueryEmojiItem__SWIG_2(int jcarg1, long jcarg2, QueryEmojiItem jcarg2_);

//====================JNI MapOfStringQueryEmojiItem实现======================
	public final static native long new_MapOfStringQueryEmojiItem__SWIG_0();
	public final static native long new_MapOfStringQueryEmojiItem__SWIG_1(long jcarg1, MapOfStringQueryEmojiItem jcarg1_);
	/**
	 * Frees the map only. Iterators go through the next method.
	 */
	public final static native void delete_MapOfStringQueryEmojiItem(long jcarg1);
	public final static native void delete_MapOfStringQueryEmojiItem_Iterator(long jcarg1);
	/**
	 * The trailing int is paired by name with the array. Nothing on the Java side checks it
	 * against the array's real length, so the caller must keep the two consistent.
	 */
	public final static native int get_query_analysis_cnt_jni(int[] jcarg1, int jcarg1_);
	/**
	 * The ints paired with the first two arrays come last, not next to their arrays. The two byte
	 * arrays sit in consecutive slots with no int between or after them. Match arguments strictly
	 * by this position order, because the compiler accepts any int[] in any int[] slot.
	 */
	public final static native int match_UniChr_BypinyinChar_jni(int[] jcarg1, int[] jcarg2, byte[] jcarg3, byte[] jcarg3_, int[] jcarg5, int jcarg1_, int jcarg2_);
	/**
	 * Declared before its constructor. The order of native declarations has no effect in Java.
	 */
	public final static native void delete_PersonalMsgContentChangedNotify(long jcarg1);
	public final static native long new_PersonalMsgContentChangedNotify();

//====================JNI risk_params实现======================
	public final static native void delete_risk_params(long jcarg1);
	/**
	 * Release the returned address with delete_risk_params, declared just above.
	 */
	public final static native long new_risk_params();
	/**
	 * Every risk_params field has a _get and _set pair that takes the object's address and its
	 * proxy first. The proxy keeps the native struct reachable for the call. Adding a field means
	 * declaring both halves, named to match their native symbols.
	 */
	public final static native java.lang.String risk_params_ip_get(long jcarg1, risk_params jcarg1_);
	/**
	 * Setters return nothing, so a value the native side does not accept is not reported to the
	 * caller here.
	 */
	public final static native void risk_params_ip_set(long jcarg1, risk_params jcarg1_, java.lang.String jcarg2);
	public final static native java.lang.String risk_params_m_get(long jcarg1, risk_params jcarg1_);
	public final static native void risk_params_m_set(long jcarg1, risk_params jcarg1_, java.lang.String jcarg2);
	public final static native java.lang.String risk_params_z_get(long jcarg1, risk_params jcarg1_);
	public final static native void risk_params_z_set(long jcarg1, risk_params jcarg1_, java.lang.String jcarg2);
	public final static native java.lang.String risk_params_lt_get(long jcarg1, risk_params jcarg1_);
	public final static native void risk_params_lt_set(long jcarg1, risk_params jcarg1_, java.lang.String jcarg2);
	public final static native java.lang.String risk_params_vw_get(long jcarg1, risk_params jcarg1_);
	public final static native void risk_params_vw_set(long jcarg1, risk_params jcarg1_, java.lang.String jcarg2);
	public final static native java.lang.String risk_params_vc_get(long jcarg1, risk_params jcarg1_);
	public final static native void risk_params_vc_set(long jcarg1, risk_params jcarg1_, java.lang.String jcarg2);
	public final static native java.lang.String risk_params_cuid_get(long jcarg1, risk_params jcarg1_);
	/**
	 * Same address-and-proxy head as every other risk_params accessor. Pass the pair from one live
	 * object only.
	 */
	public final static native void risk_params_cuid_set(long jcarg1, risk_params jcarg1_, java.lang.String jcarg2);
	public final static native java.lang.String risk_params_mac_get(long jcarg1, risk_params jcarg1_);
	public final static native void risk_params_mac_set(long jcarg1, risk_params jcarg1_, java.lang.String jcarg2);
	public final static native java.lang.String risk_params_lal_get(long jcarg1, risk_params jcarg1_);
	public final static native void risk_params_lal_set(long jcarg1, risk_params jcarg1_, java.lang.String jcarg2);
	public final static native java.lang.String risk_params_to_get(long jcarg1, risk_params jcarg1_);
	public final static native void risk_params_to_set(long jcarg1, risk_params jcarg1_, java.lang.String jcarg2);
	public final static native java.lang.String risk_params_idfa_get(long jcarg1, risk_params jcarg1_);
	public final static native void risk_params_idfa_set(long jcarg1, risk_params jcarg1_, java.lang.String jcarg2);
	public final static native java.lang.String risk_params_idfv_get(long jcarg1, risk_params jcarg1_);
	public final static native void risk_params_idfv_set(long jcarg1, risk_params jcarg1_, java.lang.String jcarg2);
	public final static native java.lang.String risk_params_wifi_get(long jcarg1, risk_params jcarg1_);
	public final static native void risk_params_wifi_set(long jcarg1, risk_params jcarg1_, java.lang.String jcarg2);
	public final static native java.lang.String risk_params_wifi_ssid_get(long jcarg1, risk_params jcarg1_);
	public final static native void risk_params_wifi_ssid_set(long jcarg1, risk_params jcarg1_, java.lang.String jcarg2);
	public final static native java.lang.String risk_params_wifi_bssid_get(long jcarg1, risk_params jcarg1_);
	public final static native void risk_params_wifi_bssid_set(long jcarg1, risk_params jcarg1_, java.lang.String jcarg2);
	public final static native java.lang.String risk_params_model_get(long jcarg1, risk_params jcarg1_);
	public final static native void risk_params_model_set(long jcarg1, risk_params jcarg1_, java.lang.String jcarg2);
	public final static native java.lang.String risk_params_device_sn_get(long jcarg1, risk_params jcarg1_);
	public final static native void risk_params_device_sn_set(long jcarg1, risk_params jcarg1_, java.lang.String jcarg2);
	public final static native java.lang.String risk_params_cpu_get(long jcarg1, risk_params jcarg1_);
	public final static native void risk_params_cpu_set(long jcarg1, risk_params jcarg1_, java.lang.String jcarg2);
	public final static native java.lang.String risk_params_net_get(long jcarg1, risk_params jcarg1_);
	public final static native void risk_params_net_set(long jcarg1, risk_params jcarg1_, java.lang.String jcarg2);
	public final static native java.lang.String risk_params_brand_get(long jcarg1, risk_params jcarg1_);
	public final static native void risk_params_brand_set(long jcarg1, risk_params jcarg1_, java.lang.String jcarg2);
	public final static native java.lang.String risk_params_imei_get(long jcarg1, risk_params jcarg1_);
	public final static native void risk_params_imei_set(long jcarg1, risk_params jcarg1_, java.lang.String jcarg2);
	public final static native java.lang.String risk_params_os_version_get(long jcarg1, risk_params jcarg1_);
	public final static native void risk_params_os_version_set(long jcarg1, risk_params jcarg1_, java.lang.String jcarg2);
	public final static native java.lang.String risk_params_app_version_get(long jcarg1, risk_params jcarg1_);
	public final static native void risk_params_app_version_set(long jcarg1, risk_params jcarg1_, java.lang.String jcarg2);
	public final static native java.lang.String risk_params_sdk_version_get(long jcarg1, risk_params jcarg1_);
	/**
	 * Same pairing rule as the other accessors: the getter and setter for one field must name the
	 * same field on both sides.
	 */
	public final static native void risk_params_sdk_version_set(long jcarg1, risk_params jcarg1_, java.lang.String jcarg2);
	public final static native java.lang.String risk_params_reso_get(long jcarg1, risk_params jcarg1_);
	public final static native void risk_params_reso_set(long jcarg1, risk_params jcarg1_, java.lang.String jcarg2);
	public final static native java.lang.String risk_params_mem_size_get(long jcarg1, risk_params jcarg1_);
	public final static native void risk_params_mem_size_set(long jcarg1, risk_params jcarg1_, java.lang.String jcarg2);
	public final static native java.lang.String risk_params_disk_size_get(long jcarg1, risk_params jcarg1_);
	public final static native void risk_params_disk_size_set(long jcarg1, risk_params jcarg1_, java.lang.String jcarg2);
	public final static native java.lang.String risk_params_storage_get(long jcarg1, risk_params jcarg1_);
	public final static native void risk_params_storage_set(long jcarg1, risk_params jcarg1_, java.lang.String jcarg2);
	public final static native java.lang.String risk_params_size_get(long jcarg1, risk_params jcarg1_);
	public final static native void risk_params_size_set(long jcarg1, risk_params jcarg1_, java.lang.String jcarg2);
	public final static native java.lang.String risk_params_mf_get(long jcarg1, risk_params jcarg1_);
	public final static native void risk_params_mf_set(long jcarg1, risk_params jcarg1_, java.lang.String jcarg2);
	public final static native java.lang.String risk_params_file_system_get(long jcarg1, risk_params jcarg1_);
	/**
	 * Last accessor pair. As with the others, the address must still be live, that is, not yet
	 * passed to delete_risk_params.
	 */
	public final static native void risk_params_file_system_set(long jcarg1, risk_params jcarg1_, java.lang.String jcarg2);

	/* Native module initialization */
	private final static native void swig_module_init();
}
