package com.baidu.hi.elveren;

/**
 * Every method is a static native bound by name to a symbol in a native library. Until that
 * library is loaded, any call throws UnsatisfiedLinkError. Methods come in per-field get/set pairs
 * named Type_field_get and Type_field_set. Each takes the native object address as a long,
 * followed by the Java object that owns it. Passing that owner keeps it reachable for the whole
 * call, so the native memory cannot be freed mid-call.
 */
public class sessionJNI {
	public final static native long JoinGroupCardInfo_cardId_get(long jarg1, JoinGroupCardInfo jarg1_);
	public final static native void JoinGroupCardInfo_cardId_set(long jarg1, JoinGroupCardInfo jarg1_, long jarg2);
	public final static native long JoinGroupCardInfo_chatId_get(long jarg1, JoinGroupCardInfo jarg1_);
	public final static native void JoinGroupCardInfo_chatId_set(long jarg1, JoinGroupCardInfo jarg1_, long jarg2);
	public final static native int JoinGroupCardInfo_chatType_get(long jarg1, JoinGroupCardInfo jarg1_);
	public final static native void JoinGroupCardInfo_chatType_set(long jarg1, JoinGroupCardInfo jarg1_, int jarg2);
	public final static native String JoinGroupCardInfo_content_get(long jarg1, JoinGroupCardInfo jarg1_);
	public final static native void JoinGroupCardInfo_content_set(long jarg1, JoinGroupCardInfo jarg1_, String jarg2);
	public final static native String JssdkInvokeNotify_event_get(long jarg1, JssdkInvokeNotify jarg1_);
	public final static native void JssdkInvokeNotify_event_set(long jarg1, JssdkInvokeNotify jarg1_, String jarg2);
	public final static native String JssdkInvokeNotify_params_get(long jarg1, JssdkInvokeNotify jarg1_);
	public final static native void JssdkInvokeNotify_params_set(long jarg1, JssdkInvokeNotify jarg1_, String jarg2);
	/**
	 * Maps a JssdkInvokeNotify address to the address of its base part. Code that treats it as the
	 * base type should use this result rather than the raw address, since the two need not be
	 * equal.
	 */
	public final static native long JssdkInvokeNotify_SWIGUpcast(long jarg1);
	public final static native String JssdkEventParam_event_get(long jarg1, JssdkEventParam jarg1_);
	public final static native void JssdkEventParam_event_set(long jarg1, JssdkEventParam jarg1_, String jarg2);
	public final static native String JssdkEventParam_params_get(long jarg1, JssdkEventParam jarg1_);
	public final static native void JssdkEventParam_params_set(long jarg1, JssdkEventParam jarg1_, String jarg2);
	/**
	 * Gives the base-type address for a JssdkEventParam. Use it instead of reusing the derived
	 * address when calling base-type natives.
	 */
	public final static native long JssdkEventParam_SWIGUpcast(long jarg1);
	public final static native String KickoutNotify_T_reason_get(long jarg1, KickoutNotify_T jarg1_);
	public final static native void KickoutNotify_T_reason_set(long jarg1, KickoutNotify_T jarg1_, String jarg2);
	public final static native String KickoutNotify_T_method_get(long jarg1, KickoutNotify_T jarg1_);
	public final static native void KickoutNotify_T_method_set(long jarg1, KickoutNotify_T jarg1_, String jarg2);
	public final static native String KickoutNotify_T_clear_acc_get(long jarg1, KickoutNotify_T jarg1_);
	public final static native void KickoutNotify_T_clear_acc_set(long jarg1, KickoutNotify_T jarg1_, String jarg2);
	public final static native long KickoutNotify_T_logid_get(long jarg1, KickoutNotify_T jarg1_);
	public final static native void KickoutNotify_T_logid_set(long jarg1, KickoutNotify_T jarg1_, long jarg2);
	public final static native String KickoutNotify_T_from_plat_get(long jarg1, KickoutNotify_T jarg1_);
	public final static native void KickoutNotify_T_from_plat_set(long jarg1, KickoutNotify_T jarg1_, String jarg2);
	public final static native String KuLinkInfoT_url_get(long jarg1, KuLinkInfoT jarg1_);
	public final static native void KuLinkInfoT_url_set(long jarg1, KuLinkInfoT jarg1_, String jarg2);
	public final static native String KuLinkInfoT_icon_get(long jarg1, KuLinkInfoT jarg1_);
	public final static native void KuLinkInfoT_icon_set(long jarg1, KuLinkInfoT jarg1_, String jarg2);
	public final static native String KuLinkInfoT_title_get(long jarg1, KuLinkInfoT jarg1_);
	public final static native void KuLinkInfoT_title_set(long jarg1, KuLinkInfoT jarg1_, String jarg2);
	public final static native String KuLinkInfoT_type_get(long jarg1, KuLinkInfoT jarg1_);
	public final static native void KuLinkInfoT_type_set(long jarg1, KuLinkInfoT jarg1_, String jarg2);
	public final static native String KuLinkInfoT_agentid_get(long jarg1, KuLinkInfoT jarg1_);
	public final static native void KuLinkInfoT_agentid_set(long jarg1, KuLinkInfoT jarg1_, String jarg2);
	public final static native int KuLinkInfoT_code_get(long jarg1, KuLinkInfoT jarg1_);
	public final static native void KuLinkInfoT_code_set(long jarg1, KuLinkInfoT jarg1_, int jarg2);
	/**
	 * A field that holds a struct comes back as a native address, not as a Java value. The caller
	 * must wrap it, and it stays usable only while the KuLinkGetInfoParam behind jarg1 is alive.
	 */
	public final static native long KuLinkGetInfoParam_pack_get(long jarg1, KuLinkGetInfoParam jarg1_);
	/**
	 * Struct-valued setters take the value as an address plus its Java owner. That owner must stay
	 * reachable until the call returns, just like jarg1_.
	 */
	public final static native void KuLinkGetInfoParam_pack_set(long jarg1, KuLinkGetInfoParam jarg1_, long jarg2, KuLinkPackT jarg2_);
	/**
	 * Gives the base-type address for a KuLinkGetInfoParam, for use with natives of the base type.
	 */
	public final static native long KuLinkGetInfoParam_SWIGUpcast(long jarg1);
	public final static native long KuLinkPackT_chatId_get(long jarg1, KuLinkPackT jarg1_);
	public final static native void KuLinkPackT_chatId_set(long jarg1, KuLinkPackT jarg1_, long jarg2);
	public final static native int KuLinkPackT_chatType_get(long jarg1, KuLinkPackT jarg1_);
	public final static native void KuLinkPackT_chatType_set(long jarg1, KuLinkPackT jarg1_, int jarg2);
	/**
	 * items is returned as the address of an ArrayOfKuLinkInfoT. Its lifetime is bound to the
	 * KuLinkPackT at jarg1.
	 */
	public final static native long KuLinkPackT_items_get(long jarg1, KuLinkPackT jarg1_);
	/**
	 * The items array is passed as an address plus its Java owner, under the same reachability
	 * rule as jarg1_.
	 */
	public final static native void KuLinkPackT_items_set(long jarg1, KuLinkPackT jarg1_, long jarg2, ArrayOfKuLinkInfoT jarg2_);
	public final static native int KuLinkPackT_updateMode_get(long jarg1, KuLinkPackT jarg1_);
	public final static native void KuLinkPackT_updateMode_set(long jarg1, KuLinkPackT jarg1_, int jarg2);
	public final static native String LoginAckExtension_T_account_get(long jarg1, LoginAckExtension_T jarg1_);
	public final static native void LoginAckExtension_T_account_set(long jarg1, LoginAckExtension_T jarg1_, String jarg2);
	public final static native String LoginAckExtension_T_stoken_get(long jarg1, LoginAckExtension_T jarg1_);
	public final static native void LoginAckExtension_T_stoken_set(long jarg1, LoginAckExtension_T jarg1_, String jarg2);
	public final static native String LoginAckExtension_T_acc_token_get(long jarg1, LoginAckExtension_T jarg1_);
	public final static native void LoginAckExtension_T_acc_token_set(long jarg1, LoginAckExtension_T jarg1_, String jarg2);
	public final static native String LoginAckExtension_T_ptoken_get(long jarg1, LoginAckExtension_T jarg1_);
	public final static native void LoginAckExtension_T_ptoken_set(long jarg1, LoginAckExtension_T jarg1_, String jarg2);
	public final static native String LoginAckExtension_T_cache_ip_get(long jarg1, LoginAckExtension_T jarg1_);
	public final static native void LoginAckExtension_T_cache_ip_set(long jarg1, LoginAckExtension_T jarg1_, String jarg2);
	public final static native int LoginAckExtension_T_cache_port_get(long jarg1, LoginAckExtension_T jarg1_);
	public final static native void LoginAckExtension_T_cache_port_set(long jarg1, LoginAckExtension_T jarg1_, int jarg2);
	public final static native int LoginAckExtension_T_sign_time_get(long jarg1, LoginAckExtension_T jarg1_);
	public final static native void LoginAckExtension_T_sign_time_set(long jarg1, LoginAckExtension_T jarg1_, int jarg2);
	public final static native int LoginAckExtension_T_keep_alive_get(long jarg1, LoginAckExtension_T jarg1_);
	public final static native void LoginAckExtension_T_keep_alive_set(long jarg1, LoginAckExtension_T jarg1_, int jarg2);
	public final static native int LoginAckExtension_T_echo_time_get(long jarg1, LoginAckExtension_T jarg1_);
	public final static native void LoginAckExtension_T_echo_time_set(long jarg1, LoginAckExtension_T jarg1_, int jarg2);
	public final static native String LoginAckExtension_T_hint_fail_get(long jarg1, LoginAckExtension_T jarg1_);
	public final static native void LoginAckExtension_T_hint_fail_set(long jarg1, LoginAckExtension_T jarg1_, String jarg2);
	/**
	 * The session id crosses as a raw byte array, and its length lives in the separate
	 * sessionidlength field. Read or write both so they do not drift apart.
	 */
	public final static native byte[] LoginAckExtension_T_sessionid_get(long jarg1, LoginAckExtension_T jarg1_);
	public final static native void LoginAckExtension_T_sessionid_set(long jarg1, LoginAckExtension_T jarg1_, byte[] jarg2);
	/**
	 * This is the companion length for the sessionid bytes. It is an int field of its own, not
	 * something derived from the array.
	 */
	public final static native int LoginAckExtension_T_sessionidlength_get(long jarg1, LoginAckExtension_T jarg1_);
	public final static native void LoginAckExtension_T_sessionidlength_set(long jarg1, LoginAckExtension_T jarg1_, int jarg2);
	public final static native String LoginAckExtension_T_bduss_login_get(long jarg1, LoginAckExtension_T jarg1_);
	public final static native void LoginAckExtension_T_bduss_login_set(long jarg1, LoginAckExtension_T jarg1_, String jarg2);
	public final static native String LoginAckExtension_T_lidtype_get(long jarg1, LoginAckExtension_T jarg1_);
	public final static native void LoginAckExtension_T_lidtype_set(long jarg1, LoginAckExtension_T jarg1_, String jarg2);
	public final static native String LoginAckExtension_T_hi_uss_get(long jarg1, LoginAckExtension_T jarg1_);
	public final static native void LoginAckExtension_T_hi_uss_set(long jarg1, LoginAckExtension_T jarg1_, String jarg2);
	public final static native String LoginAckExtension_T_hint_url_get(long jarg1, LoginAckExtension_T jarg1_);
	public final static native void LoginAckExtension_T_hint_url_set(long jarg1, LoginAckExtension_T jarg1_, String jarg2);
	public final static native String LoginAckExtension_T_hint_need_real_name_get(long jarg1, LoginAckExtension_T jarg1_);
	public final static native void LoginAckExtension_T_hint_need_real_name_set(long jarg1, LoginAckExtension_T jarg1_, String jarg2);
	public final static native String LoginInfoExtension_T_uid_get(long jarg1, LoginInfoExtension_T jarg1_);
	public final static native void LoginInfoExtension_T_uid_set(long jarg1, LoginInfoExtension_T jarg1_, String jarg2);
	public final static native String LoginInfoExtension_T_bduss_login_get(long jarg1, LoginInfoExtension_T jarg1_);
	public final static native void LoginInfoExtension_T_bduss_login_set(long jarg1, LoginInfoExtension_T jarg1_, String jarg2);
	public final static native String LoginInfoExtension_T_device_id_get(long jarg1, LoginInfoExtension_T jarg1_);
	public final static native void LoginInfoExtension_T_device_id_set(long jarg1, LoginInfoExtension_T jarg1_, String jarg2);
	public final static native String LoginInfoExtension_T_device_id_type_get(long jarg1, LoginInfoExtension_T jarg1_);
	public final static native void LoginInfoExtension_T_device_id_type_set(long jarg1, LoginInfoExtension_T jarg1_, String jarg2);
	public final static native String LoginInfoExtension_T_ptoken_get(long jarg1, LoginInfoExtension_T jarg1_);
	public final static native void LoginInfoExtension_T_ptoken_set(long jarg1, LoginInfoExtension_T jarg1_, String jarg2);
	public final static native String LoginInfoExtension_T_stoken_get(long jarg1, LoginInfoExtension_T jarg1_);
	public final static native void LoginInfoExtension_T_stoken_set(long jarg1, LoginInfoExtension_T jarg1_, String jarg2);
	public final static native String LoginInfoExtension_T_cache_ip_get(long jarg1, LoginInfoExtension_T jarg1_);
	public final static native void LoginInfoExtension_T_cache_ip_set(long jarg1, LoginInfoExtension_T jarg1_, String jarg2);
	public final static native int LoginInfoExtension_T_cache_port_get(long jarg1, LoginInfoExtension_T jarg1_);
	public final static native void LoginInfoExtension_T_cache_port_set(long jarg1, LoginInfoExtension_T jarg1_, int jarg2);
	public final static native int LoginInfoExtension_T_sign_hash_get(long jarg1, LoginInfoExtension_T jarg1_);
	public final static native void LoginInfoExtension_T_sign_hash_set(long jarg1, LoginInfoExtension_T jarg1_, int jarg2);
	public final static native String LoginInfoExtension_T_lidtype_get(long jarg1, LoginInfoExtension_T jarg1_);
	public final static native void LoginInfoExtension_T_lidtype_set(long jarg1, LoginInfoExtension_T jarg1_, String jarg2);
	public final static native String LoginInfoExtension_T_hiuss_get(long jarg1, LoginInfoExtension_T jarg1_);
	public final static native void LoginInfoExtension_T_hiuss_set(long jarg1, LoginInfoExtension_T jarg1_, String jarg2);
	public final static native String LoginInfoExtension_T_hitoken_get(long jarg1, LoginInfoExtension_T jarg1_);
	public final static native void LoginInfoExtension_T_hitoken_set(long jarg1, LoginInfoExtension_T jarg1_, String jarg2);
	/**
	 * riskparms is a nested struct, so it comes back as a native address rather than a Java
	 * object.
	 */
	public final static native long LoginInfoExtension_T_riskparms_get(long jarg1, LoginInfoExtension_T jarg1_);
	public final static native void LoginInfoExtension_T_riskparms_set(long jarg1, LoginInfoExtension_T jarg1_, long jarg2, risk_params jarg2_);
	public final static native String LoginInfoExtension_T_is_dpass_get(long jarg1, LoginInfoExtension_T jarg1_);
	public final static native void LoginInfoExtension_T_is_dpass_set(long jarg1, LoginInfoExtension_T jarg1_, String jarg2);
	public final static native String LoginInfoExtension_T_pc_code_get(long jarg1, LoginInfoExtension_T jarg1_);
	public final static native void LoginInfoExtension_T_pc_code_set(long jarg1, LoginInfoExtension_T jarg1_, String jarg2);
	public final static native String LoginInfoExtension_T_is_real_name_get(long jarg1, LoginInfoExtension_T jarg1_);
	public final static native void LoginInfoExtension_T_is_real_name_set(long jarg1, LoginInfoExtension_T jarg1_, String jarg2);
	public final static native String LoginInfoExtension_T_verify_info_get(long jarg1, LoginInfoExtension_T jarg1_);
	public final static native void LoginInfoExtension_T_verify_info_set(long jarg1, LoginInfoExtension_T jarg1_, String jarg2);
	public final static native String LoginInfoExtension_T_type_get(long jarg1, LoginInfoExtension_T jarg1_);
	public final static native void LoginInfoExtension_T_type_set(long jarg1, LoginInfoExtension_T jarg1_, String jarg2);
	public final static native String LoginInfo_T_newUserName_get(long jarg1, LoginInfo_T jarg1_);
	public final static native void LoginInfo_T_newUserName_set(long jarg1, LoginInfo_T jarg1_, String jarg2);
	public final static native String LoginInfo_T_device_get(long jarg1, LoginInfo_T jarg1_);
	public final static native void LoginInfo_T_device_set(long jarg1, LoginInfo_T jarg1_, String jarg2);
	public final static native String LoginInfo_T_account_get(long jarg1, LoginInfo_T jarg1_);
	public final static native void LoginInfo_T_account_set(long jarg1, LoginInfo_T jarg1_, String jarg2);
	public final static native String LoginInfo_T_password_get(long jarg1, LoginInfo_T jarg1_);
	public final static native void LoginInfo_T_password_set(long jarg1, LoginInfo_T jarg1_, String jarg2);
	public final static native String LoginInfo_T_appid_get(long jarg1, LoginInfo_T jarg1_);
	public final static native void LoginInfo_T_appid_set(long jarg1, LoginInfo_T jarg1_, String jarg2);
	public final static native String LoginInfo_T_backup_ip_get(long jarg1, LoginInfo_T jarg1_);
	public final static native void LoginInfo_T_backup_ip_set(long jarg1, LoginInfo_T jarg1_, String jarg2);
	/**
	 * The nested LoginInfoExtension_T comes back as a native address. Wrapping it is the caller's
	 * task, and it is valid only while the LoginInfo_T lives.
	 */
	public final static native long LoginInfo_T_ext_get(long jarg1, LoginInfo_T jarg1_);
	public final static native void LoginInfo_T_ext_set(long jarg1, LoginInfo_T jarg1_, long jarg2, LoginInfoExtension_T jarg2_);
	public final static native boolean LoginInfo_T_auto_login_get(long jarg1, LoginInfo_T jarg1_);
	public final static native void LoginInfo_T_auto_login_set(long jarg1, LoginInfo_T jarg1_, boolean jarg2);
	/**
	 * v_code is a nested VerifyCode_T returned as an address. Its lifetime is tied to the
	 * enclosing LoginInfo_T.
	 */
	public final static native long LoginInfo_T_v_code_get(long jarg1, LoginInfo_T jarg1_);
	public final static native void LoginInfo_T_v_code_set(long jarg1, LoginInfo_T jarg1_, long jarg2, VerifyCode_T jarg2_);
	public final static native String LoginInfo_T_bind_device_id_get(long jarg1, LoginInfo_T jarg1_);
	public final static native void LoginInfo_T_bind_device_id_set(long jarg1, LoginInfo_T jarg1_, String jarg2);
	public final static native String LoginInfo_T_ext_cmd_get(long jarg1, LoginInfo_T jarg1_);
	public final static native void LoginInfo_T_ext_cmd_set(long jarg1, LoginInfo_T jarg1_, String jarg2);
	public final static native String LoginResult_T_imid_get(long jarg1, LoginResult_T jarg1_);
	public final static native void LoginResult_T_imid_set(long jarg1, LoginResult_T jarg1_, String jarg2);
	public final static native long LoginResult_T_ack_code_get(long jarg1, LoginResult_T jarg1_);
	public final static native void LoginResult_T_ack_code_set(long jarg1, LoginResult_T jarg1_, long jarg2);
	/**
	 * kickoutnotify is a nested KickoutNotify_T returned as an address, so it stays valid only
	 * while the LoginResult_T lives.
	 */
	public final static native long LoginResult_T_kickoutnotify_get(long jarg1, LoginResult_T jarg1_);
	public final static native void LoginResult_T_kickoutnotify_set(long jarg1, LoginResult_T jarg1_, long jarg2, KickoutNotify_T jarg2_);
	public final static native int LoginResult_T_port_get(long jarg1, LoginResult_T jarg1_);
	public final static native void LoginResult_T_port_set(long jarg1, LoginResult_T jarg1_, int jarg2);
	public final static native long LoginResult_T_visible_ip_get(long jarg1, LoginResult_T jarg1_);
	public final static native void LoginResult_T_visible_ip_set(long jarg1, LoginResult_T jarg1_, long jarg2);
	public final static native String LoginResult_T_domain_get(long jarg1, LoginResult_T jarg1_);
	public final static native void LoginResult_T_domain_set(long jarg1, LoginResult_T jarg1_, String jarg2);
	public final static native long LoginResult_T_baiduer_get(long jarg1, LoginResult_T jarg1_);
	public final static native void LoginResult_T_baiduer_set(long jarg1, LoginResult_T jarg1_, long jarg2);
	public final static native long LoginResult_T_first_use_get(long jarg1, LoginResult_T jarg1_);
	public final static native void LoginResult_T_first_use_set(long jarg1, LoginResult_T jarg1_, long jarg2);
	public final static native long LoginResult_T_baiduer_info_get(long jarg1, LoginResult_T jarg1_);
	public final static native void LoginResult_T_baiduer_info_set(long jarg1, LoginResult_T jarg1_, long jarg2);
	/**
	 * The login ack extension is handed back as the address of a nested LoginAckExtension_T.
	 */
	public final static native long LoginResult_T_ext_get(long jarg1, LoginResult_T jarg1_);
	public final static native void LoginResult_T_ext_set(long jarg1, LoginResult_T jarg1_, long jarg2, LoginAckExtension_T jarg2_);
	public final static native long LoginResult_T_v_code_get(long jarg1, LoginResult_T jarg1_);
	public final static native void LoginResult_T_v_code_set(long jarg1, LoginResult_T jarg1_, long jarg2, VerifyCode_T jarg2_);
	public final static native long LoginResult_T_login_strategy_get(long jarg1, LoginResult_T jarg1_);
	public final static native void LoginResult_T_login_strategy_set(long jarg1, LoginResult_T jarg1_, long jarg2);
	public final static native long LoginResult_T_ext_cmd_status_get(long jarg1, LoginResult_T jarg1_);
	public final static native void LoginResult_T_ext_cmd_status_set(long jarg1, LoginResult_T jarg1_, long jarg2);
	public final static native long LoginResult_T_logid_get(long jarg1, LoginResult_T jarg1_);
	public final static native void LoginResult_T_logid_set(long jarg1, LoginResult_T jarg1_, long jarg2);
	public final static native String LoginResult_T_server_time_get(long jarg1, LoginResult_T jarg1_);
	public final static native void LoginResult_T_server_time_set(long jarg1, LoginResult_T jarg1_, String jarg2);
	public final static native long LoginResult_T_redirect_times_get(long jarg1, LoginResult_T jarg1_);
	public final static native void LoginResult_T_redirect_times_set(long jarg1, LoginResult_T jarg1_, long jarg2);
	/**
	 * Returns an iterator address at the first entry. On an empty map it is equal to the end
	 * iterator, so a loop has to test isNot against end before reading anything.
	 */
	public final static native long MapOfStringAiAssistantInfo_begin(long jarg1, MapOfStringAiAssistantInfo jarg1_);
	/**
	 * Looks up a key and returns an iterator address. A missing key yields an iterator equal to
	 * end, so compare with isNot against end before calling getKey or getValue.
	 */
	public final static native long MapOfStringAiAssistantInfo_find(long jarg1, MapOfStringAiAssistantInfo jarg1_, String jarg2);
	public final static native boolean MapOfStringAiAssistantInfo_isEmpty(long jarg1, MapOfStringAiAssistantInfo jarg1_);
	public final static native void MapOfStringAiAssistantInfo_clear(long jarg1, MapOfStringAiAssistantInfo jarg1_);
	/**
	 * Reports whether the key is present without building an iterator. Use it when only membership
	 * matters.
	 */
	public final static native boolean MapOfStringAiAssistantInfo_containsImpl(long jarg1, MapOfStringAiAssistantInfo jarg1_, String jarg2);
	/**
	 * The end iterator marks one past the last entry and holds no key or value. Never call getKey,
	 * getValue or setValue on it.
	 */
	public final static native long MapOfStringAiAssistantInfo_end(long jarg1, MapOfStringAiAssistantInfo jarg1_);
	/**
	 * Steps to the next entry without checking for end. Calling it on the end iterator is outside
	 * the contract, so advance only after isNot(end) is true.
	 */
	public final static native long MapOfStringAiAssistantInfo_Iterator_getNextUnchecked(long jarg1, MapOfStringAiAssistantInfo.Iterator jarg1_);
	/**
	 * This is the only way to compare iterators, since two Java wrappers for the same position are
	 * different objects. A loop runs while this returns true against end.
	 */
	public final static native boolean MapOfStringAiAssistantInfo_Iterator_isNot(long jarg1, MapOfStringAiAssistantInfo.Iterator jarg1_, long jarg2, MapOfStringAiAssistantInfo.Iterator jarg2_);
	public final static native String MapOfStringAiAssistantInfo_Iterator_getKey(long jarg1, MapOfStringAiAssistantInfo.Iterator jarg1_);
	/**
	 * The value comes back as the address of an AiAssistantInfo held in the map. It is valid only
	 * while that entry remains in the map.
	 */
	public final static native long MapOfStringAiAssistantInfo_Iterator_getValue(long jarg1, MapOfStringAiAssistantInfo.Iterator jarg1_);
	/**
	 * Replaces the value at the iterator position, so that position must not be end.
	 */
	public final static native void MapOfStringAiAssistantInfo_Iterator_setValue(long jarg1, MapOfStringAiAssistantInfo.Iterator jarg1_, long jarg2, AiAssistantInfo jarg2_);
	/**
	 * Inserts or overwrites without the checks its name leaves out. The value is passed as an
	 * address plus its Java owner, which must stay reachable for the call.
	 */
	public final static native void MapOfStringAiAssistantInfo_putUnchecked(long jarg1, MapOfStringAiAssistantInfo jarg1_, String jarg2, long jarg3, AiAssistantInfo jarg3_);
	/**
	 * The size is returned as an int. Keep that range in mind when comparing it against long
	 * counters.
	 */
	public final static native int MapOfStringAiAssistantInfo_sizeImpl(long jarg1, MapOfStringAiAssistantInfo jarg1_);
	/**
	 * Erases the entry at the iterator. That iterator must come from this map and must not be end,
	 * and it should not be used again once the call returns.
	 */
	public final static native void MapOfStringAiAssistantInfo_removeUnchecked(long jarg1, MapOfStringAiAssistantInfo jarg1_, long jarg2, MapOfStringAiAssistantInfo.Iterator jarg2_);
	/**
	 * This map offers only begin and iterator operations here. There is no find, size or put, so
	 * lookups must walk from begin and stop on isNot against an end iterator.
	 */
	public final static native long MapOfStringCapsuleEntranceInfo_begin(long jarg1, MapOfStringCapsuleEntranceInfo jarg1_);
	/**
	 * Advances with no end check, so the caller must confirm the position is not end first.
	 */
	public final static native long MapOfStringCapsuleEntranceInfo_Iterator_getNextUnchecked(long jarg1, MapOfStringCapsuleEntranceInfo.Iterator jarg1_);
	/**
	 * Compares iterator positions natively, because comparing the Java wrappers would not tell
	 * whether they point at the same entry.
	 */
	public final static native boolean MapOfStringCapsuleEntranceInfo_Iterator_isNot(long jarg1, MapOfStringCapsuleEntranceInfo.Iterator jarg1_, long jarg2, MapOfStringCapsuleEntranceInfo.Iterator jarg2_);
	public final static native String MapOfStringCapsuleEntranceInfo_Iterator_getKey(long jarg1, MapOfStringCapsuleEntranceInfo.Iterator jarg1_);
	public final static native long MapOfStringCapsuleEntranceInfo_Iterator_getValue(long jarg1, MapOfStringCapsuleEntranceInfo.Iterator jarg1_);
	/**
	 * Overwrites the CapsuleEntranceInfo at this position. The position must be a real entry, and
	 * the value's Java owner must stay reachable during the call.
	 */
	public final static native void MapOfStringCapsuleEntranceInfo_Iterator_setValue(long jarg1, MapOfStringCapsuleEntranceInfo.Iterator jarg1_, long jarg2, CapsuleEntranceInfo jarg2_);
}
