package com.baidu.hi.elveren;

/**
 * Holds only static native entry points. Under JNI each method binds to a native symbol built from
 * the package, class and method name, so renaming any of them breaks linking with
 * UnsatisfiedLinkError at the first call. The same error follows if the native library has not
 * been loaded before the first call. Instance-style methods take the C++ object's address as a
 * long followed by its Java proxy. The proxy argument keeps the wrapper reachable, so the
 * collector cannot finalize it and free the native object while the call runs.
 */
public class sessionJNI {
  /**
   * A struct-typed field is set with a second address/proxy pair after the receiver pair. The
   * matching getter returns only an address as a long, and the caller wraps that in a proxy.
   */
  public final static native void GetAllBotsReply_value_set(long jarg1, GetAllBotsReply jarg1_, long jarg2, ArrayOfImBotInfo jarg2_);
  public final static native int GetBaseBotInfoParam_botId_get(long jarg1, GetBaseBotInfoParam jarg1_);
  public final static native void GetBaseBotInfoParam_botId_set(long jarg1, GetBaseBotInfoParam jarg1_, int jarg2);
  /**
   * SWIGUpcast maps a derived object's address to the address of its base-class part. Under C++
   * multiple or virtual inheritance the two can differ, so a derived address must pass through
   * this before it is used as the base type.
   */
  public final static native long GetBaseBotInfoParam_SWIGUpcast(long jarg1);
  public final static native long GetBaseBotInfoReply_info_get(long jarg1, GetBaseBotInfoReply jarg1_);
  public final static native void GetBaseBotInfoReply_info_set(long jarg1, GetBaseBotInfoReply jarg1_, long jarg2, ImBaseBotInfo jarg2_);
  public final static native long GetBaseBotInfoReply_SWIGUpcast(long jarg1);
  public final static native int GetBotBaseInfoParam_botId_get(long jarg1, GetBotBaseInfoParam jarg1_);
  public final static native void GetBotBaseInfoParam_botId_set(long jarg1, GetBotBaseInfoParam jarg1_, int jarg2);
  public final static native long GetBotBaseInfoParam_SWIGUpcast(long jarg1);
  public final static native long GetBotBaseInfoReply_info_get(long jarg1, GetBotBaseInfoReply jarg1_);
  public final static native void GetBotBaseInfoReply_info_set(long jarg1, GetBotBaseInfoReply jarg1_, long jarg2, ImBotInfo jarg2_);
  public final static native long GetBotBaseInfoReply_SWIGUpcast(long jarg1);
  public final static native int GetBotInfoParam_botId_get(long jarg1, GetBotInfoParam jarg1_);
  public final static native void GetBotInfoParam_botId_set(long jarg1, GetBotInfoParam jarg1_, int jarg2);
  public final static native long GetBotInfoParam_SWIGUpcast(long jarg1);
  public final static native long GetBotInfoReply_info_get(long jarg1, GetBotInfoReply jarg1_);
  public final static native void GetBotInfoReply_info_set(long jarg1, GetBotInfoReply jarg1_, long jarg2, ImBotInfo jarg2_);
  public final static native long GetBotInfoReply_SWIGUpcast(long jarg1);
  /**
   * String fields cross as Java Strings in both directions; converting to and from the native
   * string type happens inside the native call.
   */
  public final static native String GetCapsuleEntranceParam_ctag_get(long jarg1, GetCapsuleEntranceParam jarg1_);
  public final static native void GetCapsuleEntranceParam_ctag_set(long jarg1, GetCapsuleEntranceParam jarg1_, String jarg2);
  /**
   * chatId crosses as a 64-bit long and chatType as a 32-bit int. Changing either Java type
   * changes the JNI signature and no longer matches the native side.
   */
  public final static native long GetCapsuleEntranceParam_chatId_get(long jarg1, GetCapsuleEntranceParam jarg1_);
  public final static native void GetCapsuleEntranceParam_chatId_set(long jarg1, GetCapsuleEntranceParam jarg1_, long jarg2);
  public final static native int GetCapsuleEntranceParam_chatType_get(long jarg1, GetCapsuleEntranceParam jarg1_);
  public final static native void GetCapsuleEntranceParam_chatType_set(long jarg1, GetCapsuleEntranceParam jarg1_, int jarg2);
  public final static native long GetCapsuleEntranceParam_SWIGUpcast(long jarg1);
  public final static native int GetCapsuleEntranceReply_code_get(long jarg1, GetCapsuleEntranceReply jarg1_);
  public final static native void GetCapsuleEntranceReply_code_set(long jarg1, GetCapsuleEntranceReply jarg1_, int jarg2);
  public final static native long GetCapsuleEntranceReply_info_get(long jarg1, GetCapsuleEntranceReply jarg1_);
  public final static native void GetCapsuleEntranceReply_info_set(long jarg1, GetCapsuleEntranceReply jarg1_, long jarg2, CapsuleEntranceInfo jarg2_);
  public final static native String GetCapsuleEntranceReply_ctag_get(long jarg1, GetCapsuleEntranceReply jarg1_);
  public final static native void GetCapsuleEntranceReply_ctag_set(long jarg1, GetCapsuleEntranceReply jarg1_, String jarg2);
  public final static native long GetCapsuleEntranceReply_SWIGUpcast(long jarg1);
  public final static native String GetDynamicConfigArrayParam_key_get(long jarg1, GetDynamicConfigArrayParam jarg1_);
  public final static native void GetDynamicConfigArrayParam_key_set(long jarg1, GetDynamicConfigArrayParam jarg1_, String jarg2);
  public final static native long GetDynamicConfigArrayParam_SWIGUpcast(long jarg1);
  public final static native long GetDynamicConfigArrayReply_value_get(long jarg1, GetDynamicConfigArrayReply jarg1_);
  public final static native void GetDynamicConfigArrayReply_value_set(long jarg1, GetDynamicConfigArrayReply jarg1_, long jarg2, ArrayOfString jarg2_);
  public final static native long GetDynamicConfigArrayReply_SWIGUpcast(long jarg1);
  public final static native String GetDynamicConfigInt64Param_key_get(long jarg1, GetDynamicConfigInt64Param jarg1_);
  public final static native void GetDynamicConfigInt64Param_key_set(long jarg1, GetDynamicConfigInt64Param jarg1_, String jarg2);
  public final static native long GetDynamicConfigInt64Param_SWIGUpcast(long jarg1);
  public final static native long GetDynamicConfigInt64Reply_value_get(long jarg1, GetDynamicConfigInt64Reply jarg1_);
  public final static native void GetDynamicConfigInt64Reply_value_set(long jarg1, GetDynamicConfigInt64Reply jarg1_, long jarg2);
  public final static native long GetDynamicConfigInt64Reply_SWIGUpcast(long jarg1);
  public final static native String GetDynamicConfigJsonParam_key_get(long jarg1, GetDynamicConfigJsonParam jarg1_);
  public final static native void GetDynamicConfigJsonParam_key_set(long jarg1, GetDynamicConfigJsonParam jarg1_, String jarg2);
  public final static native long GetDynamicConfigJsonParam_SWIGUpcast(long jarg1);
  public final static native String GetDynamicConfigJsonReply_value_get(long jarg1, GetDynamicConfigJsonReply jarg1_);
  public final static native void GetDynamicConfigJsonReply_value_set(long jarg1, GetDynamicConfigJsonReply jarg1_, String jarg2);
  public final static native long GetDynamicConfigJsonReply_SWIGUpcast(long jarg1);
  public final static native String GetDynamicConfigMapParam_key_get(long jarg1, GetDynamicConfigMapParam jarg1_);
  public final static native void GetDynamicConfigMapParam_key_set(long jarg1, GetDynamicConfigMapParam jarg1_, String jarg2);
  public final static native long GetDynamicConfigMapParam_SWIGUpcast(long jarg1);
  public final static native long GetDynamicConfigMapReply_value_get(long jarg1, GetDynamicConfigMapReply jarg1_);
  public final static native void GetDynamicConfigMapReply_value_set(long jarg1, GetDynamicConfigMapReply jarg1_, long jarg2, MapOfStringString jarg2_);
  public final static native long GetDynamicConfigMapReply_SWIGUpcast(long jarg1);
  public final static native String GetDynamicConfigStringParam_key_get(long jarg1, GetDynamicConfigStringParam jarg1_);
  public final static native void GetDynamicConfigStringParam_key_set(long jarg1, GetDynamicConfigStringParam jarg1_, String jarg2);
  public final static native long GetDynamicConfigStringParam_SWIGUpcast(long jarg1);
  public final static native String GetDynamicConfigStringReply_value_get(long jarg1, GetDynamicConfigStringReply jarg1_);
  public final static native void GetDynamicConfigStringReply_value_set(long jarg1, GetDynamicConfigStringReply jarg1_, String jarg2);
  public final static native long GetDynamicConfigStringReply_SWIGUpcast(long jarg1);
  public final static native long GetDynamicEmojiConfigParam_keyList_get(long jarg1, GetDynamicEmojiConfigParam jarg1_);
  public final static native void GetDynamicEmojiConfigParam_keyList_set(long jarg1, GetDynamicEmojiConfigParam jarg1_, long jarg2, ArrayOfQueryEmojiItem jarg2_);
  public final static native long GetDynamicEmojiConfigParam_SWIGUpcast(long jarg1);
  public final static native int GetDynamicEmojiConfigReply_code_get(long jarg1, GetDynamicEmojiConfigReply jarg1_);
  public final static native void GetDynamicEmojiConfigReply_code_set(long jarg1, GetDynamicEmojiConfigReply jarg1_, int jarg2);
  public final static native long GetDynamicEmojiConfigReply_vecGroup_get(long jarg1, GetDynamicEmojiConfigReply jarg1_);
  public final static native void GetDynamicEmojiConfigReply_vecGroup_set(long jarg1, GetDynamicEmojiConfigReply jarg1_, long jarg2, ArrayOfEmojiGroup jarg2_);
  public final static native long GetDynamicEmojiConfigReply_SWIGUpcast(long jarg1);
  public final static native long GetJoinGroupSummaryCardParam_chatId_get(long jarg1, GetJoinGroupSummaryCardParam jarg1_);
  public final static native void GetJoinGroupSummaryCardParam_chatId_set(long jarg1, GetJoinGroupSummaryCardParam jarg1_, long jarg2);
  public final static native int GetJoinGroupSummaryCardParam_chatType_get(long jarg1, GetJoinGroupSummaryCardParam jarg1_);
  public final static native void GetJoinGroupSummaryCardParam_chatType_set(long jarg1, GetJoinGroupSummaryCardParam jarg1_, int jarg2);
  public final static native long GetJoinGroupSummaryCardParam_sBasemsgid_get(long jarg1, GetJoinGroupSummaryCardParam jarg1_);
  public final static native void GetJoinGroupSummaryCardParam_sBasemsgid_set(long jarg1, GetJoinGroupSummaryCardParam jarg1_, long jarg2);
  public final static native long GetJoinGroupSummaryCardParam_SWIGUpcast(long jarg1);
  public final static native int GetJoinGroupSummaryCardReply_code_get(long jarg1, GetJoinGroupSummaryCardReply jarg1_);
  public final static native void GetJoinGroupSummaryCardReply_code_set(long jarg1, GetJoinGroupSummaryCardReply jarg1_, int jarg2);
  public final static native long GetJoinGroupSummaryCardReply_info_get(long jarg1, GetJoinGroupSummaryCardReply jarg1_);
  public final static native void GetJoinGroupSummaryCardReply_info_set(long jarg1, GetJoinGroupSummaryCardReply jarg1_, long jarg2, JoinGroupCardInfo jarg2_);
  public final static native long GetJoinGroupSummaryCardReply_SWIGUpcast(long jarg1);
  public final static native long GetUserCodeParam_userId_get(long jarg1, GetUserCodeParam jarg1_);
  public final static native void GetUserCodeParam_userId_set(long jarg1, GetUserCodeParam jarg1_, long jarg2);
  public final static native long GetUserCodeParam_SWIGUpcast(long jarg1);
  public final static native String GetUserCodeReply_userCode_get(long jarg1, GetUserCodeReply jarg1_);
  public final static native void GetUserCodeReply_userCode_set(long jarg1, GetUserCodeReply jarg1_, String jarg2);
  public final static native long GetUserCodeReply_SWIGUpcast(long jarg1);
  public final static native String GetUserIdParam_userCode_get(long jarg1, GetUserIdParam jarg1_);
  public final static native void GetUserIdParam_userCode_set(long jarg1, GetUserIdParam jarg1_, String jarg2);
  public final static native long GetUserIdParam_SWIGUpcast(long jarg1);
  public final static native long GetUserIdReply_userId_get(long jarg1, GetUserIdReply jarg1_);
  public final static native void GetUserIdReply_userId_set(long jarg1, GetUserIdReply jarg1_, long jarg2);
  public final static native long GetUserIdReply_SWIGUpcast(long jarg1);
  /**
   * Returns the new session as a raw native address, not a proxy; the caller wraps it.
   * destroySession takes the same session back as an address/proxy pair.
   */
  public final static native long ElveRenEnv_createSession(long jarg1, ElveRenEnv jarg1_, String jarg2);
  public final static native void ElveRenEnv_destroySession(long jarg1, ElveRenEnv jarg1_, long jarg2, IElveRenSession jarg2_);
  public final static native boolean ElveRenEnv_config(long jarg1, ElveRenEnv jarg1_, String jarg2);
  public final static native boolean ElveRenEnv_deinitEnv(long jarg1, ElveRenEnv jarg1_);
  public final static native void ElveRenEnv_setLogCallback(long jarg1, ElveRenEnv jarg1_, long jarg2, ILogCallback jarg2_);
  public final static native void ElveRenEnv_setLogLevel(long jarg1, ElveRenEnv jarg1_, int jarg2);
  /**
   * Both ChannelParam arguments use the address/proxy pattern. They share one type, so swapping
   * them still compiles.
   */
  public final static native int ElveRenEnv_call_channel(long jarg1, ElveRenEnv jarg1_, long jarg2, ChannelParam jarg2_, long jarg3, ChannelParam jarg3_, int jarg4);
  public final static native int ElveRenEnv_set_channel_handler(long jarg1, ElveRenEnv jarg1_, long jarg2, ChannelHandler jarg2_);
  public final static native String HidnsEndpoint_id_get(long jarg1, HidnsEndpoint jarg1_);
  public final static native void HidnsEndpoint_id_set(long jarg1, HidnsEndpoint jarg1_, String jarg2);
  public final static native String HidnsEndpoint_addr_get(long jarg1, HidnsEndpoint jarg1_);
  public final static native void HidnsEndpoint_addr_set(long jarg1, HidnsEndpoint jarg1_, String jarg2);
  public final static native String HidnsEndpoint_port_get(long jarg1, HidnsEndpoint jarg1_);
  public final static native void HidnsEndpoint_port_set(long jarg1, HidnsEndpoint jarg1_, String jarg2);
  public final static native String HidnsEndpoint_biz_get(long jarg1, HidnsEndpoint jarg1_);
  public final static native void HidnsEndpoint_biz_set(long jarg1, HidnsEndpoint jarg1_, String jarg2);
  public final static native long HidnsEvaluateParam_ep_get(long jarg1, HidnsEvaluateParam jarg1_);
  public final static native void HidnsEvaluateParam_ep_set(long jarg1, HidnsEvaluateParam jarg1_, long jarg2, HidnsEndpoint jarg2_);
  public final static native long HidnsEvaluateParam_SWIGUpcast(long jarg1);
  public final static native long HidnsEvaluateReply_ep_get(long jarg1, HidnsEvaluateReply jarg1_);
  public final static native void HidnsEvaluateReply_ep_set(long jarg1, HidnsEvaluateReply jarg1_, long jarg2, HidnsEndpoint jarg2_);
  public final static native int HidnsEvaluateReply_score_get(long jarg1, HidnsEvaluateReply jarg1_);
  public final static native void HidnsEvaluateReply_score_set(long jarg1, HidnsEvaluateReply jarg1_, int jarg2);
  public final static native long HidnsEvaluateReply_SWIGUpcast(long jarg1);
  public final static native long IEvtCallback_SWIGUpcast(long jarg1);
  /**
   * Binds the Java object to the C++ director at cptr, so native virtual calls on that object
   * dispatch to the Java overrides. mem_own says whether the Java side owns, and later deletes,
   * the native object. weak_global selects a weak JNI global reference, which does not keep the
   * Java object alive, over a strong one.
   */
  public final static native void IEvtCallback_director_connect(IEvtCallback obj, long cptr, boolean mem_own, boolean weak_global);
  /**
   * Moves ownership between the two sides. Once ownership passes to the native side, the director
   * must hold the Java object strongly, or the object can be collected while native code still
   * calls into it.
   */
  public final static native void IEvtCallback_change_ownership(IEvtCallback obj, long cptr, boolean take_or_release);
  public final static native void IEvtCallback_onRiskInfoRequired(long jarg1, IEvtCallback jarg1_, long jarg2, risk_params jarg2_);
  /**
   * The event payload is a byte array followed by an int length. The native side reads the given
   * count rather than the array's own length, so the two must agree.
   */
  public final static native void IEvtCallback_notify(long jarg1, IEvtCallback jarg1_, byte[] jarg2, int jarg3, long jarg4);
  /**
   * Byte buffer and length arrive as the fourth and fifth arguments, after a long and an int;
   * every trailing numeric argument has to stay in this exact order.
   */
  public final static native void IEvtCallback_onError(long jarg1, IEvtCallback jarg1_, long jarg2, int jarg3, byte[] jarg4, int jarg5);
  public final static native void IEvtCallback_onDnsLookup(long jarg1, IEvtCallback jarg1_, byte[] jarg2, int jarg3, int jarg4);
  public final static native String IEvtCallback_onApnInfo(long jarg1, IEvtCallback jarg1_);
  public final static native long IElveRenNetDetectCallback_SWIGUpcast(long jarg1);
  public final static native void IElveRenNetDetectCallback_reportNetStatus(long jarg1, IElveRenNetDetectCallback jarg1_, String jarg2);
  public final static native void IElveRenNetDetectCallback_director_connect(IElveRenNetDetectCallback obj, long cptr, boolean mem_own, boolean weak_global);
  public final static native void IElveRenNetDetectCallback_change_ownership(IElveRenNetDetectCallback obj, long cptr, boolean take_or_release);
  public final static native boolean IElveRenSession_set_quick_login_ext_cmd(long jarg1, IElveRenSession jarg1_, String jarg2);
  public final static native boolean IElveRenSession_login(long jarg1, IElveRenSession jarg1_, long jarg2, LoginInfo_T jarg2_, long jarg3, ILoginCallback jarg3_);
  public final static native boolean IElveRenSession_logout(long jarg1, IElveRenSession jarg1_);
  public final static native boolean IElveRenSession_goOffline(long jarg1, IElveRenSession jarg1_);
  public final static native boolean IElveRenSession_cancelLogin(long jarg1, IElveRenSession jarg1_);
  public final static native void IElveRenSession_set_state_callback(long jarg1, IElveRenSession jarg1_, long jarg2, ILoginCallback jarg2_);
  public final static native void IElveRenSession_set_notify_callback(long jarg1, IElveRenSession jarg1_, long jarg2, IEvtCallback jarg2_);
  /**
   * The __SWIG_0 and __SWIG_1 suffixes give each overload of one native method its own JNI symbol.
   * The _1 form omits the trailing long that _0 takes.
   */
  public final static native boolean IElveRenSession_postMessage__SWIG_0(long jarg1, IElveRenSession jarg1_, long jarg2, DirectMessage_T jarg2_, long jarg3);
  public final static native boolean IElveRenSession_postMessage__SWIG_1(long jarg1, IElveRenSession jarg1_, long jarg2, DirectMessage_T jarg2_);
  /**
   * Batch messages cross as one byte buffer plus its int length instead of a DirectMessage_T
   * proxy.
   */
  public final static native boolean IElveRenSession_postBatchMessage__SWIG_0(long jarg1, IElveRenSession jarg1_, byte[] jarg2, int jarg3, long jarg4);
  public final static native boolean IElveRenSession_postBatchMessage__SWIG_1(long jarg1, IElveRenSession jarg1_, byte[] jarg2, int jarg3);
  /**
   * The int message type comes before the trailing long, which only the _0 form carries.
   */
  public final static native boolean IElveRenSession_postMessageWithType__SWIG_0(long jarg1, IElveRenSession jarg1_, long jarg2, DirectMessage_T jarg2_, int jarg3, long jarg4);
  public final static native boolean IElveRenSession_postMessageWithType__SWIG_1(long jarg1, IElveRenSession jarg1_, long jarg2, DirectMessage_T jarg2_, int jarg3);
  public final static native long IElveRenSession_seq(long jarg1, IElveRenSession jarg1_);
  public final static native long IElveRenSession_next_logid(long jarg1, IElveRenSession jarg1_);
  public final static native void IElveRenSession_networkChanged(long jarg1, IElveRenSession jarg1_, int jarg2);
  public final static native void IElveRenSession_sendKeepAlive(long jarg1, IElveRenSession jarg1_);
  public final static native long IElveRenSession_clearIpCache(long jarg1, IElveRenSession jarg1_);
  public final static native long IElveRenSession_relocate_ip(long jarg1, IElveRenSession jarg1_, String jarg2);
  public final static native String IElveRenSession_get_connection_stat(long jarg1, IElveRenSession jarg1_);
  public final static native String IElveRenSession_get_LastSuccessConnectInfo(long jarg1, IElveRenSession jarg1_);
  /**
   * Four buffers, each immediately followed by its int length. Every buffer is byte[] and every
   * length is int, so a misordered pair compiles silently and fails only at run time.
   */
  public final static native int IElveRenSession_genHiSign(long jarg1, IElveRenSession jarg1_, byte[] jarg2, int jarg3, byte[] jarg4, int jarg5, byte[] jarg6, int jarg7, byte[] jarg8, int jarg9);
  public final static native int IElveRenSession_genHiCode(long jarg1, IElveRenSession jarg1_, int jarg2, String jarg3, String jarg4, int jarg5);
  /**
   * An input buffer with two ints, then an output buffer with one int, returning an int. As with
   * genHiSign, the positional ints share a type and cannot be told apart by the compiler.
   * encryptData and decryptData share this layout.
   */
  public final static native int IElveRenSession_encryptData(long jarg1, IElveRenSession jarg1_, byte[] jarg2, int jarg3, int jarg4, byte[] jarg5, int jarg6);
  public final static native int IElveRenSession_decryptData(long jarg1, IElveRenSession jarg1_, byte[] jarg2, int jarg3, int jarg4, byte[] jarg5, int jarg6);
  /**
   * Log text arrives as bytes plus a length rather than a String, so no character decoding happens
   * at the JNI boundary; the receiving side picks the charset. All four levels take the same
   * arguments.
   */
  public final static native void ILogCallback_d(long jarg1, ILogCallback jarg1_, byte[] jarg2, int jarg3);
  public final static native void ILogCallback_i(long jarg1, ILogCallback jarg1_, byte[] jarg2, int jarg3);
  public final static native void ILogCallback_e(long jarg1, ILogCallback jarg1_, byte[] jarg2, int jarg3);
  public final static native void ILogCallback_w(long jarg1, ILogCallback jarg1_, byte[] jarg2, int jarg3);
  public final static native void ILogCallback_director_connect(ILogCallback obj, long cptr, boolean mem_own, boolean weak_global);
  public final static native void ILogCallback_change_ownership(ILogCallback obj, long cptr, boolean take_or_release);
  public final static native long ILoginCallback_SWIGUpcast(long jarg1);
  /**
   * The _0 form adds a LoginResult_T address/proxy pair after the int and the long. The _1 form
   * carries only the int and the long.
   */
  public final static native void ILoginCallback_notify__SWIG_0(long jarg1, ILoginCallback jarg1_, int jarg2, long jarg3, long jarg4, LoginResult_T jarg4_);
  public final static native void ILoginCallback_notify__SWIG_1(long jarg1, ILoginCallback jarg1_, int jarg2, long jarg3);
  public final static native void ILoginCallback_director_connect(ILoginCallback obj, long cptr, boolean mem_own, boolean weak_global);
  public final static native void ILoginCallback_change_ownership(ILoginCallback obj, long cptr, boolean take_or_release);
  public final static native long ImBaseBotInfo_baseInfo_get(long jarg1, ImBaseBotInfo jarg1_);
  public final static native void ImBaseBotInfo_baseInfo_set(long jarg1, ImBaseBotInfo jarg1_, long jarg2, ImBotInfo jarg2_);
  public final static native long ImBaseBotInfo_botChildren_get(long jarg1, ImBaseBotInfo jarg1_);
  public final static native void ImBaseBotInfo_botChildren_set(long jarg1, ImBaseBotInfo jarg1_, long jarg2, ArrayOfImBotInfo jarg2_);
  /**
   * Bot ids, including parentBotId, are 32-bit ints, while chat and user ids elsewhere in this
   * class are 64-bit longs. Values must not be moved between the two without checking the range.
   */
  public final static native int ImBotInfo_botId_get(long jarg1, ImBotInfo jarg1_);
  public final static native void ImBotInfo_botId_set(long jarg1, ImBotInfo jarg1_, int jarg2);
  public final static native String ImBotInfo_botLogo_get(long jarg1, ImBotInfo jarg1_);
  public final static native void ImBotInfo_botLogo_set(long jarg1, ImBotInfo jarg1_, String jarg2);
  public final static native String ImBotInfo_botName_get(long jarg1, ImBotInfo jarg1_);
  public final static native void ImBotInfo_botName_set(long jarg1, ImBotInfo jarg1_, String jarg2);
  public final static native String ImBotInfo_botDisplayName_get(long jarg1, ImBotInfo jarg1_);
  public final static native void ImBotInfo_botDisplayName_set(long jarg1, ImBotInfo jarg1_, String jarg2);
  public final static native String ImBotInfo_botDesp_get(long jarg1, ImBotInfo jarg1_);
  public final static native void ImBotInfo_botDesp_set(long jarg1, ImBotInfo jarg1_, String jarg2);
  public final static native String ImBotInfo_botContent_get(long jarg1, ImBotInfo jarg1_);
  public final static native void ImBotInfo_botContent_set(long jarg1, ImBotInfo jarg1_, String jarg2);
  /**
   * isUsed crosses as a JNI boolean in both directions.
   */
  public final static native boolean ImBotInfo_isUsed_get(long jarg1, ImBotInfo jarg1_);
  public final static native void ImBotInfo_isUsed_set(long jarg1, ImBotInfo jarg1_, boolean jarg2);
  public final static native int ImBotInfo_botType_get(long jarg1, ImBotInfo jarg1_);
  public final static native void ImBotInfo_botType_set(long jarg1, ImBotInfo jarg1_, int jarg2);
  public final static native int ImBotInfo_parentBotId_get(long jarg1, ImBotInfo jarg1_);
  public final static native void ImBotInfo_parentBotId_set(long jarg1, ImBotInfo jarg1_, int jarg2);
  public final static native String ImBotInfo_botIconName_get(long jarg1, ImBotInfo jarg1_);
  public final static native void ImBotInfo_botIconName_set(long jarg1, ImBotInfo jarg1_, String jarg2);
}
