package com.baidu.hi.elveren;

/**
 * Static JNI entry points for the native session structures. Every member is static, final and
 * native, so this class holds no state. Each binding must match, by name and signature, a symbol
 * the native library exports. Renaming or reordering parameters here fails at the first call with
 * UnsatisfiedLinkError, not at load.
 */
public class sessionJNI {

	// Load the native libraries; a load failure is ignored, and the SWIG module is initialised either way.
	static {
		try {
			// sqlcipher is loaded before elveren-jni, so it is already in the process when
			// elveren-jni is loaded. If this first load throws, control leaves the try at once and
			// elveren-jni is never attempted.
			System.loadLibrary("sqlcipher");
			System.loadLibrary("elveren-jni");
		} catch (Throwable e) {
		}
		// This call sits outside the try, so nothing it throws is swallowed. By Java rules an
		// Error thrown here propagates from the static initializer as it is. The class is then
		// left unusable, and every later use of sessionJNI fails with NoClassDefFoundError.
		swig_module_init();
	}

	/**
	 * SWIGUpcast turns a derived-class address into the matching base-class address. Under C++
	 * inheritance the two addresses can differ, so a base-class proxy must be given the value
	 * returned here, never the raw derived long.
	 */
	public final static native long AddOpEventParam_SWIGUpcast(long jarg1);
	/**
	 * The long argument is the C++ object's address, and jarg1_ is the Java proxy that holds it.
	 * The proxy is passed so it stays reachable for the whole native call and cannot be collected,
	 * with its native memory released, while the call is still using that address.
	 */
	public final static native long AddOpEventParam_info_get(long jarg1, AddOpEventParam jarg1_);
	/**
	 * The new value also crosses as an address plus its proxy, passed for the same reachability
	 * reason as jarg1_. A null proxy cannot supply an address.
	 */
	public final static native void AddOpEventParam_info_set(long jarg1, AddOpEventParam jarg1_, long jarg2, OpEventInfo jarg2_);

	public final static native long AddOpEventReply_SWIGUpcast(long jarg1);
	public final static native int AddOpEventReply_code_get(long jarg1, AddOpEventReply jarg1_);
	public final static native void AddOpEventReply_code_set(long jarg1, AddOpEventReply jarg1_, int jarg2);

	public final static native int AiAssistantInfo_access_get(long jarg1, AiAssistantInfo jarg1_);
	public final static native void AiAssistantInfo_access_set(long jarg1, AiAssistantInfo jarg1_, int jarg2);
	public final static native String AiAssistantInfo_centerIconUrl_get(long jarg1, AiAssistantInfo jarg1_);
	public final static native void AiAssistantInfo_centerIconUrl_set(long jarg1, AiAssistantInfo jarg1_, String jarg2);
	public final static native String AiAssistantInfo_entranceUrl_get(long jarg1, AiAssistantInfo jarg1_);
	public final static native void AiAssistantInfo_entranceUrl_set(long jarg1, AiAssistantInfo jarg1_, String jarg2);
	public final static native long AiAssistantInfo_expireAt_get(long jarg1, AiAssistantInfo jarg1_);
	public final static native void AiAssistantInfo_expireAt_set(long jarg1, AiAssistantInfo jarg1_, long jarg2);
	public final static native String AiAssistantInfo_fixTipContentEn_get(long jarg1, AiAssistantInfo jarg1_);
	public final static native void AiAssistantInfo_fixTipContentEn_set(long jarg1, AiAssistantInfo jarg1_, String jarg2);
	public final static native String AiAssistantInfo_fixTipContent_get(long jarg1, AiAssistantInfo jarg1_);
	public final static native void AiAssistantInfo_fixTipContent_set(long jarg1, AiAssistantInfo jarg1_, String jarg2);
	public final static native String AiAssistantInfo_hoverTipEn_get(long jarg1, AiAssistantInfo jarg1_);
	public final static native void AiAssistantInfo_hoverTipEn_set(long jarg1, AiAssistantInfo jarg1_, String jarg2);
	public final static native String AiAssistantInfo_hoverTip_get(long jarg1, AiAssistantInfo jarg1_);
	public final static native void AiAssistantInfo_hoverTip_set(long jarg1, AiAssistantInfo jarg1_, String jarg2);
	public final static native String AiAssistantInfo_iconUrl_get(long jarg1, AiAssistantInfo jarg1_);
	public final static native void AiAssistantInfo_iconUrl_set(long jarg1, AiAssistantInfo jarg1_, String jarg2);
	public final static native String AiAssistantInfo_methodName_get(long jarg1, AiAssistantInfo jarg1_);
	public final static native void AiAssistantInfo_methodName_set(long jarg1, AiAssistantInfo jarg1_, String jarg2);
	public final static native boolean AiAssistantInfo_redDot_get(long jarg1, AiAssistantInfo jarg1_);
	public final static native void AiAssistantInfo_redDot_set(long jarg1, AiAssistantInfo jarg1_, boolean jarg2);
	public final static native String AiAssistantInfo_sdkData_get(long jarg1, AiAssistantInfo jarg1_);
	public final static native void AiAssistantInfo_sdkData_set(long jarg1, AiAssistantInfo jarg1_, String jarg2);
	public final static native String AiAssistantInfo_tipContentEn_get(long jarg1, AiAssistantInfo jarg1_);
	public final static native void AiAssistantInfo_tipContentEn_set(long jarg1, AiAssistantInfo jarg1_, String jarg2);
	public final static native String AiAssistantInfo_tipContent_get(long jarg1, AiAssistantInfo jarg1_);
	public final static native void AiAssistantInfo_tipContent_set(long jarg1, AiAssistantInfo jarg1_, String jarg2);
	public final static native String AiAssistantInfo_tipId_get(long jarg1, AiAssistantInfo jarg1_);
	public final static native void AiAssistantInfo_tipId_set(long jarg1, AiAssistantInfo jarg1_, String jarg2);
	public final static native String AiAssistantInfo_tipType_get(long jarg1, AiAssistantInfo jarg1_);
	public final static native void AiAssistantInfo_tipType_set(long jarg1, AiAssistantInfo jarg1_, String jarg2);

	public final static native long AiAssistantTipsUpdateNotify_SWIGUpcast(long jarg1);
	public final static native long AiAssistantTipsUpdateNotify_info_get(long jarg1, AiAssistantTipsUpdateNotify jarg1_);
	public final static native void AiAssistantTipsUpdateNotify_info_set(long jarg1, AiAssistantTipsUpdateNotify jarg1_, long jarg2, AiAssistantInfo jarg2_);
	public final static native boolean AiAssistantTipsUpdateNotify_isPush_get(long jarg1, AiAssistantTipsUpdateNotify jarg1_);
	public final static native void AiAssistantTipsUpdateNotify_isPush_set(long jarg1, AiAssistantTipsUpdateNotify jarg1_, boolean jarg2);

	/**
	 * Every ArrayOf group below has the same shape. Sizes and element indices are int, while
	 * capacity and reserve carry long. A long capacity is therefore not always usable as an index,
	 * so narrow it with care.
	 */
	public final static native long ArrayOfAiAssistantInfo_capacity(long jarg1, ArrayOfAiAssistantInfo jarg1_);
	public final static native void ArrayOfAiAssistantInfo_clear(long jarg1, ArrayOfAiAssistantInfo jarg1_);
	/**
	 * The two overloads share one C++ name and differ only in the suffix. __SWIG_0 appends at the
	 * end. __SWIG_1 inserts before the given index, shifting the element there and all later ones
	 * up by one.
	 */
	public final static native void ArrayOfAiAssistantInfo_doAdd__SWIG_0(long jarg1, ArrayOfAiAssistantInfo jarg1_, long jarg2, AiAssistantInfo jarg2_);
	public final static native void ArrayOfAiAssistantInfo_doAdd__SWIG_1(long jarg1, ArrayOfAiAssistantInfo jarg1_, int jarg2, long jarg3, AiAssistantInfo jarg3_);
	/**
	 * The index must lie in [0, doSize()). For example, with 3 elements the valid indices are 0, 1
	 * and 2.
	 */
	public final static native long ArrayOfAiAssistantInfo_doGet(long jarg1, ArrayOfAiAssistantInfo jarg1_, int jarg2);
	/**
	 * Removes the element at the index and hands it back. Every later element shifts down by one,
	 * so a loop that removes while counting up must not advance its index after a removal.
	 */
	public final static native long ArrayOfAiAssistantInfo_doRemove(long jarg1, ArrayOfAiAssistantInfo jarg1_, int jarg2);
	/**
	 * Removes the half-open range [jarg2, jarg3), matching java.util.AbstractList.removeRange. For
	 * example, (1, 3) on five elements removes indices 1 and 2 and leaves three. Equal bounds
	 * remove nothing.
	 */
	public final static native void ArrayOfAiAssistantInfo_doRemoveRange(long jarg1, ArrayOfAiAssistantInfo jarg1_, int jarg2, int jarg3);
	/**
	 * Replaces the element at the index and returns the previous one, as List.set does. The size
	 * does not change.
	 */
	public final static native long ArrayOfAiAssistantInfo_doSet(long jarg1, ArrayOfAiAssistantInfo jarg1_, int jarg2, long jarg3, AiAssistantInfo jarg3_);
	/**
	 * The size is returned as int, while capacity is a long.
	 */
	public final static native int ArrayOfAiAssistantInfo_doSize(long jarg1, ArrayOfAiAssistantInfo jarg1_);
	public final static native boolean ArrayOfAiAssistantInfo_isEmpty(long jarg1, ArrayOfAiAssistantInfo jarg1_);
	/**
	 * Reserve only affects capacity and never changes the size, so doSize() and isEmpty() report
	 * the same values after the call.
	 */
	public final static native void ArrayOfAiAssistantInfo_reserve(long jarg1, ArrayOfAiAssistantInfo jarg1_, long jarg2);

	public final static native long ArrayOfCapsuleEntranceInfo_capacity(long jarg1, ArrayOfCapsuleEntranceInfo jarg1_);
	public final static native void ArrayOfCapsuleEntranceInfo_clear(long jarg1, ArrayOfCapsuleEntranceInfo jarg1_);
	/**
	 * Same append and insert-before-index split as ArrayOfAiAssistantInfo: __SWIG_0 appends and
	 * __SWIG_1 inserts, shifting later elements up by one.
	 */
	public final static native void ArrayOfCapsuleEntranceInfo_doAdd__SWIG_0(long jarg1, ArrayOfCapsuleEntranceInfo jarg1_, long jarg2, CapsuleEntranceInfo jarg2_);
	public final static native void ArrayOfCapsuleEntranceInfo_doAdd__SWIG_1(long jarg1, ArrayOfCapsuleEntranceInfo jarg1_, int jarg2, long jarg3, CapsuleEntranceInfo jarg3_);
	public final static native long ArrayOfCapsuleEntranceInfo_doGet(long jarg1, ArrayOfCapsuleEntranceInfo jarg1_, int jarg2);
	public final static native long ArrayOfCapsuleEntranceInfo_doRemove(long jarg1, ArrayOfCapsuleEntranceInfo jarg1_, int jarg2);
	/**
	 * Half-open range [jarg2, jarg3), the same rule as for ArrayOfAiAssistantInfo.
	 */
	public final static native void ArrayOfCapsuleEntranceInfo_doRemoveRange(long jarg1, ArrayOfCapsuleEntranceInfo jarg1_, int jarg2, int jarg3);
	public final static native long ArrayOfCapsuleEntranceInfo_doSet(long jarg1, ArrayOfCapsuleEntranceInfo jarg1_, int jarg2, long jarg3, CapsuleEntranceInfo jarg3_);
	public final static native int ArrayOfCapsuleEntranceInfo_doSize(long jarg1, ArrayOfCapsuleEntranceInfo jarg1_);
	public final static native boolean ArrayOfCapsuleEntranceInfo_isEmpty(long jarg1, ArrayOfCapsuleEntranceInfo jarg1_);
	public final static native void ArrayOfCapsuleEntranceInfo_reserve(long jarg1, ArrayOfCapsuleEntranceInfo jarg1_, long jarg2);

	public final static native long ArrayOfChatTabItemT_capacity(long jarg1, ArrayOfChatTabItemT jarg1_);
	public final static native void ArrayOfChatTabItemT_clear(long jarg1, ArrayOfChatTabItemT jarg1_);
	/**
	 * __SWIG_0 appends and __SWIG_1 inserts before the index, shifting later elements up by one.
	 */
	public final static native void ArrayOfChatTabItemT_doAdd__SWIG_0(long jarg1, ArrayOfChatTabItemT jarg1_, long jarg2, ChatTabItemT jarg2_);
	public final static native void ArrayOfChatTabItemT_doAdd__SWIG_1(long jarg1, ArrayOfChatTabItemT jarg1_, int jarg2, long jarg3, ChatTabItemT jarg3_);
	public final static native long ArrayOfChatTabItemT_doGet(long jarg1, ArrayOfChatTabItemT jarg1_, int jarg2);
	public final static native long ArrayOfChatTabItemT_doRemove(long jarg1, ArrayOfChatTabItemT jarg1_, int jarg2);
	/**
	 * Half-open range [jarg2, jarg3): the start index is removed, the end index is kept.
	 */
	public final static native void ArrayOfChatTabItemT_doRemoveRange(long jarg1, ArrayOfChatTabItemT jarg1_, int jarg2, int jarg3);
	public final static native long ArrayOfChatTabItemT_doSet(long jarg1, ArrayOfChatTabItemT jarg1_, int jarg2, long jarg3, ChatTabItemT jarg3_);
	public final static native int ArrayOfChatTabItemT_doSize(long jarg1, ArrayOfChatTabItemT jarg1_);
	public final static native boolean ArrayOfChatTabItemT_isEmpty(long jarg1, ArrayOfChatTabItemT jarg1_);
	public final static native void ArrayOfChatTabItemT_reserve(long jarg1, ArrayOfChatTabItemT jarg1_, long jarg2);

	public final static native long ArrayOfEmojiGroup_capacity(long jarg1, ArrayOfEmojiGroup jarg1_);
	public final static native void ArrayOfEmojiGroup_clear(long jarg1, ArrayOfEmojiGroup jarg1_);
	/**
	 * __SWIG_0 appends and __SWIG_1 inserts before the index, shifting later elements up by one.
	 */
	public final static native void ArrayOfEmojiGroup_doAdd__SWIG_0(long jarg1, ArrayOfEmojiGroup jarg1_, long jarg2, EmojiGroup jarg2_);
	public final static native void ArrayOfEmojiGroup_doAdd__SWIG_1(long jarg1, ArrayOfEmojiGroup jarg1_, int jarg2, long jarg3, EmojiGroup jarg3_);
	public final static native long ArrayOfEmojiGroup_doGet(long jarg1, ArrayOfEmojiGroup jarg1_, int jarg2);
	public final static native long ArrayOfEmojiGroup_doRemove(long jarg1, ArrayOfEmojiGroup jarg1_, int jarg2);
	/**
	 * Half-open range [jarg2, jarg3): the start index is removed, the end index is kept.
	 */
	public final static native void ArrayOfEmojiGroup_doRemoveRange(long jarg1, ArrayOfEmojiGroup jarg1_, int jarg2, int jarg3);
	public final static native long ArrayOfEmojiGroup_doSet(long jarg1, ArrayOfEmojiGroup jarg1_, int jarg2, long jarg3, EmojiGroup jarg3_);
	public final static native int ArrayOfEmojiGroup_doSize(long jarg1, ArrayOfEmojiGroup jarg1_);
	public final static native boolean ArrayOfEmojiGroup_isEmpty(long jarg1, ArrayOfEmojiGroup jarg1_);
	public final static native void ArrayOfEmojiGroup_reserve(long jarg1, ArrayOfEmojiGroup jarg1_, long jarg2);

	public final static native long ArrayOfEmojiItem_capacity(long jarg1, ArrayOfEmojiItem jarg1_);
	public final static native void ArrayOfEmojiItem_clear(long jarg1, ArrayOfEmojiItem jarg1_);
	/**
	 * __SWIG_0 appends and __SWIG_1 inserts before the index, shifting later elements up by one.
	 */
	public final static native void ArrayOfEmojiItem_doAdd__SWIG_0(long jarg1, ArrayOfEmojiItem jarg1_, long jarg2, EmojiItem jarg2_);
	public final static native void ArrayOfEmojiItem_doAdd__SWIG_1(long jarg1, ArrayOfEmojiItem jarg1_, int jarg2, long jarg3, EmojiItem jarg3_);
	public final static native long ArrayOfEmojiItem_doGet(long jarg1, ArrayOfEmojiItem jarg1_, int jarg2);
	public final static native long ArrayOfEmojiItem_doRemove(long jarg1, ArrayOfEmojiItem jarg1_, int jarg2);
	/**
	 * Half-open range [jarg2, jarg3): the start index is removed, the end index is kept.
	 */
	public final static native void ArrayOfEmojiItem_doRemoveRange(long jarg1, ArrayOfEmojiItem jarg1_, int jarg2, int jarg3);
	public final static native long ArrayOfEmojiItem_doSet(long jarg1, ArrayOfEmojiItem jarg1_, int jarg2, long jarg3, EmojiItem jarg3_);
	public final static native int ArrayOfEmojiItem_doSize(long jarg1, ArrayOfEmojiItem jarg1_);
	public final static native boolean ArrayOfEmojiItem_isEmpty(long jarg1, ArrayOfEmojiItem jarg1_);
	public final static native void ArrayOfEmojiItem_reserve(long jarg1, ArrayOfEmojiItem jarg1_, long jarg2);

	public final static native long ArrayOfHidnsEndpoint_capacity(long jarg1, ArrayOfHidnsEndpoint jarg1_);
	public final static native void ArrayOfHidnsEndpoint_clear(long jarg1, ArrayOfHidnsEndpoint jarg1_);
	/**
	 * __SWIG_0 appends and __SWIG_1 inserts before the index, shifting later elements up by one.
	 */
	public final static native void ArrayOfHidnsEndpoint_doAdd__SWIG_0(long jarg1, ArrayOfHidnsEndpoint jarg1_, long jarg2, HidnsEndpoint jarg2_);
	public final static native void ArrayOfHidnsEndpoint_doAdd__SWIG_1(long jarg1, ArrayOfHidnsEndpoint jarg1_, int jarg2, long jarg3, HidnsEndpoint jarg3_);
	public final static native long ArrayOfHidnsEndpoint_doGet(long jarg1, ArrayOfHidnsEndpoint jarg1_, int jarg2);
	public final static native long ArrayOfHidnsEndpoint_doRemove(long jarg1, ArrayOfHidnsEndpoint jarg1_, int jarg2);
	/**
	 * Half-open range [jarg2, jarg3): the start index is removed, the end index is kept.
	 */
	public final static native void ArrayOfHidnsEndpoint_doRemoveRange(long jarg1, ArrayOfHidnsEndpoint jarg1_, int jarg2, int jarg3);
	public final static native long ArrayOfHidnsEndpoint_doSet(long jarg1, ArrayOfHidnsEndpoint jarg1_, int jarg2, long jarg3, HidnsEndpoint jarg3_);
	public final static native int ArrayOfHidnsEndpoint_doSize(long jarg1, ArrayOfHidnsEndpoint jarg1_);
	public final static native boolean ArrayOfHidnsEndpoint_isEmpty(long jarg1, ArrayOfHidnsEndpoint jarg1_);
	public final static native void ArrayOfHidnsEndpoint_reserve(long jarg1, ArrayOfHidnsEndpoint jarg1_, long jarg2);

	public final static native long ArrayOfImBaseBotInfo_capacity(long jarg1, ArrayOfImBaseBotInfo jarg1_);
	public final static native void ArrayOfImBaseBotInfo_clear(long jarg1, ArrayOfImBaseBotInfo jarg1_);
	/**
	 * __SWIG_0 appends and __SWIG_1 inserts before the index, shifting later elements up by one.
	 */
	public final static native void ArrayOfImBaseBotInfo_doAdd__SWIG_0(long jarg1, ArrayOfImBaseBotInfo jarg1_, long jarg2, ImBaseBotInfo jarg2_);
	public final static native void ArrayOfImBaseBotInfo_doAdd__SWIG_1(long jarg1, ArrayOfImBaseBotInfo jarg1_, int jarg2, long jarg3, ImBaseBotInfo jarg3_);
	public final static native long ArrayOfImBaseBotInfo_doGet(long jarg1, ArrayOfImBaseBotInfo jarg1_, int jarg2);
	public final static native long ArrayOfImBaseBotInfo_doRemove(long jarg1, ArrayOfImBaseBotInfo jarg1_, int jarg2);
	/**
	 * Half-open range [jarg2, jarg3): the start index is removed, the end index is kept.
	 */
	public final static native void ArrayOfImBaseBotInfo_doRemoveRange(long jarg1, ArrayOfImBaseBotInfo jarg1_, int jarg2, int jarg3);
	public final static native long ArrayOfImBaseBotInfo_doSet(long jarg1, ArrayOfImBaseBotInfo jarg1_, int jarg2, long jarg3, ImBaseBotInfo jarg3_);
	public final static native int ArrayOfImBaseBotInfo_doSize(long jarg1, ArrayOfImBaseBotInfo jarg1_);
	public final static native boolean ArrayOfImBaseBotInfo_isEmpty(long jarg1, ArrayOfImBaseBotInfo jarg1_);
	public final static native void ArrayOfImBaseBotInfo_reserve(long jarg1, ArrayOfImBaseBotInfo jarg1_, long jarg2);

	public final static native long ArrayOfImBotInfo_capacity(long jarg1, ArrayOfImBotInfo jarg1_);
	public final static native void ArrayOfImBotInfo_clear(long jarg1, ArrayOfImBotInfo jarg1_);
	/**
	 * __SWIG_0 appends and __SWIG_1 inserts before the index, shifting later elements up by one.
	 */
	public final static native void ArrayOfImBotInfo_doAdd__SWIG_0(long jarg1, ArrayOfImBotInfo jarg1_, long jarg2, ImBotInfo jarg2_);
	public final static native void ArrayOfImBotInfo_doAdd__SWIG_1(long jarg1, ArrayOfImBotInfo jarg1_, int jarg2, long jarg3, ImBotInfo jarg3_);
	public final static native long ArrayOfImBotInfo_doGet(long jarg1, ArrayOfImBotInfo jarg1_, int jarg2);
	public final static native long ArrayOfImBotInfo_doRemove(long jarg1, ArrayOfImBotInfo jarg1_, int jarg2);
	/**
	 * Half-open range [jarg2, jarg3): the start index is removed, the end index is kept.
	 */
	public final static native void ArrayOfImBotInfo_doRemoveRange(long jarg1, ArrayOfImBotInfo jarg1_, int jarg2, int jarg3);
	public final static native long ArrayOfImBotInfo_doSet(long jarg1, ArrayOfImBotInfo jarg1_, int jarg2, long jarg3, ImBotInfo jarg3_);
	public final static native int ArrayOfImBotInfo_doSize(long jarg1, ArrayOfImBotInfo jarg1_);
	public final static native boolean ArrayOfImBotInfo_isEmpty(long jarg1, ArrayOfImBotInfo jarg1_);
	public final static native void ArrayOfImBotInfo_reserve(long jarg1, ArrayOfImBotInfo jarg1_, long jarg2);

	public final static native long ArrayOfJoinGroupCardInfo_capacity(long jarg1, ArrayOfJoinGroupCardInfo jarg1_);
	public final static native void ArrayOfJoinGroupCardInfo_clear(long jarg1, ArrayOfJoinGroupCardInfo jarg1_);
	/**
	 * __SWIG_0 appends and __SWIG_1 inserts before the index, shifting later elements up by one.
	 */
	public final static native void ArrayOfJoinGroupCardInfo_doAdd__SWIG_0(long jarg1, ArrayOfJoinGroupCardInfo jarg1_, long jarg2, JoinGroupCardInfo jarg2_);
	public final static native void ArrayOfJoinGroupCardInfo_doAdd__SWIG_1(long jarg1, ArrayOfJoinGroupCardInfo jarg1_, int jarg2, long jarg3, JoinGroupCardInfo jarg3_);
	public final static native long ArrayOfJoinGroupCardInfo_doGet(long jarg1, ArrayOfJoinGroupCardInfo jarg1_, int jarg2);
	public final static native long ArrayOfJoinGroupCardInfo_doRemove(long jarg1, ArrayOfJoinGroupCardInfo jarg1_, int jarg2);
	/**
	 * Half-open range [jarg2, jarg3): the start index is removed, the end index is kept.
	 */
	public final static native void ArrayOfJoinGroupCardInfo_doRemoveRange(long jarg1, ArrayOfJoinGroupCardInfo jarg1_, int jarg2, int jarg3);
	public final static native long ArrayOfJoinGroupCardInfo_doSet(long jarg1, ArrayOfJoinGroupCardInfo jarg1_, int jarg2, long jarg3, JoinGroupCardInfo jarg3_);
	public final static native int ArrayOfJoinGroupCardInfo_doSize(long jarg1, ArrayOfJoinGroupCardInfo jarg1_);
	public final static native boolean ArrayOfJoinGroupCardInfo_isEmpty(long jarg1, ArrayOfJoinGroupCardInfo jarg1_);
	public final static native void ArrayOfJoinGroupCardInfo_reserve(long jarg1, ArrayOfJoinGroupCardInfo jarg1_, long jarg2);

	public final static native long ArrayOfKuLinkInfoT_capacity(long jarg1, ArrayOfKuLinkInfoT jarg1_);
	public final static native void ArrayOfKuLinkInfoT_clear(long jarg1, ArrayOfKuLinkInfoT jarg1_);
	/**
	 * __SWIG_0 appends and __SWIG_1 inserts before the index, shifting later elements up by one.
	 */
	public final static native void ArrayOfKuLinkInfoT_doAdd__SWIG_0(long jarg1, ArrayOfKuLinkInfoT jarg1_, long jarg2, KuLinkInfoT jarg2_);
	public final static native void ArrayOfKuLinkInfoT_doAdd__SWIG_1(long jarg1, ArrayOfKuLinkInfoT jarg1_, int jarg2, long jarg3, KuLinkInfoT jarg3_);
	public final static native long ArrayOfKuLinkInfoT_doGet(long jarg1, ArrayOfKuLinkInfoT jarg1_, int jarg2);
	public final static native long ArrayOfKuLinkInfoT_doRemove(long jarg1, ArrayOfKuLinkInfoT jarg1_, int jarg2);
	/**
	 * Half-open range [jarg2, jarg3): the start index is removed, the end index is kept.
	 */
	public final static native void ArrayOfKuLinkInfoT_doRemoveRange(long jarg1, ArrayOfKuLinkInfoT jarg1_, int jarg2, int jarg3);
	public final static native long ArrayOfKuLinkInfoT_doSet(long jarg1, ArrayOfKuLinkInfoT jarg1_, int jarg2, long jarg3, KuLinkInfoT jarg3_);
	public final static native int ArrayOfKuLinkInfoT_doSize(long jarg1, ArrayOfKuLinkInfoT jarg1_);
	public final static native boolean ArrayOfKuLinkInfoT_isEmpty(long jarg1, ArrayOfKuLinkInfoT jarg1_);
	public final static native void ArrayOfKuLinkInfoT_reserve(long jarg1, ArrayOfKuLinkInfoT jarg1_, long jarg2);

	public final static native long ArrayOfKuLinkPackT_capacity(long jarg1, ArrayOfKuLinkPackT jarg1_);
	public final static native void ArrayOfKuLinkPackT_clear(long jarg1, ArrayOfKuLinkPackT jarg1_);
	/**
	 * __SWIG_0 appends and __SWIG_1 inserts before the index, shifting later elements up by one.
	 */
	public final static native void ArrayOfKuLinkPackT_doAdd__SWIG_0(long jarg1, ArrayOfKuLinkPackT jarg1_, long jarg2, KuLinkPackT jarg2_);
	public final static native void ArrayOfKuLinkPackT_doAdd__SWIG_1(long jarg1, ArrayOfKuLinkPackT jarg1_, int jarg2, long jarg3, KuLinkPackT jarg3_);
	public final static native long ArrayOfKuLinkPackT_doGet(long jarg1, ArrayOfKuLinkPackT jarg1_, int jarg2);
	public final static native long ArrayOfKuLinkPackT_doRemove(long jarg1, ArrayOfKuLinkPackT jarg1_, int jarg2);
	/**
	 * Half-open range [jarg2, jarg3): the start index is removed, the end index is kept.
	 */
	public final static native void ArrayOfKuLinkPackT_doRemoveRange(long jarg1, ArrayOfKuLinkPackT jarg1_, int jarg2, int jarg3);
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

  /*
   * Holds only static native entry points. Under JNI each method binds to a native symbol built from
   * the package, class and method name, so renaming any of them breaks linking with
   * UnsatisfiedLinkError at the first call. The same error follows if the native library has not
   * been loaded before the first call. Instance-style methods take the C++ object's address as a
   * long followed by its Java proxy. The proxy argument keeps the wrapper reachable, so the
   * collector cannot finalize it and free the native object while the call runs.
   */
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

	/*
	 * Every method is a static native bound by name to a symbol in a native library. Until that
	 * library is loaded, any call throws UnsatisfiedLinkError. Methods come in per-field get/set pairs
	 * named Type_field_get and Type_field_set. Each takes the native object address as a long,
	 * followed by the Java object that owns it. Passing that owner keeps it reachable for the whole
	 * call, so the native memory cannot be freed mid-call.
	 */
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

  // Native bridge methods for string-keyed map and iterator types, covering lookup,
  // insertion, removal, size and iterator access.
  /**
   * Every call takes a native address as a long together with the Java object that holds it. The
   * object argument stays reachable for the whole native call, so it cannot be collected, and its
   * native memory released, while the address is still in use.
   */
  public final static native int MapOfStringCapsuleEntranceInfo_sizeImpl(long jarg1, MapOfStringCapsuleEntranceInfo jarg1_);
  /**
   * This answers presence with a plain boolean and hands back no iterator address, so it is the
   * simpler choice when the entry itself is not needed.
   */
  public final static native boolean MapOfStringCapsuleEntranceInfo_containsImpl(long jarg1, MapOfStringCapsuleEntranceInfo jarg1_, String jarg2);
  /**
   * The result is an iterator address. Test for a missing key by comparing it with the position
   * from end using isNot, before reading or removing through it.
   */
  public final static native long MapOfStringCapsuleEntranceInfo_find(long jarg1, MapOfStringCapsuleEntranceInfo jarg1_, String jarg2);
  /**
   * This position lies past the last entry and holds none, so getKey, getValue, setValue and
   * removal must not be given it.
   */
  public final static native long MapOfStringCapsuleEntranceInfo_end(long jarg1, MapOfStringCapsuleEntranceInfo jarg1_);
  public final static native void MapOfStringCapsuleEntranceInfo_clear(long jarg1, MapOfStringCapsuleEntranceInfo jarg1_);
  public final static native boolean MapOfStringCapsuleEntranceInfo_isEmpty(long jarg1, MapOfStringCapsuleEntranceInfo jarg1_);
  public final static native void MapOfStringCapsuleEntranceInfo_putUnchecked(long jarg1, MapOfStringCapsuleEntranceInfo jarg1_, String jarg2, long jarg3, CapsuleEntranceInfo jarg3_);
  /**
   * Removal goes through an iterator, not a key. Look the key up with find first, and pass the
   * result here only when isNot against end is true. The Unchecked name marks that the position is
   * expected to hold an entry.
   */
  public final static native void MapOfStringCapsuleEntranceInfo_removeUnchecked(long jarg1, MapOfStringCapsuleEntranceInfo jarg1_, long jarg2, MapOfStringCapsuleEntranceInfo.Iterator jarg2_);
  /**
   * A full walk starts at begin and calls getNextUnchecked while isNot against end is true,
   * reading each entry through getKey and getValue. For an empty map, begin already equals end and
   * the loop body never runs.
   */
  public final static native long MapOfStringChatTabItemT_begin(long jarg1, MapOfStringChatTabItemT jarg1_);
  /**
   * Stepping is only meaningful from a position that holds an entry. Stop as soon as isNot against
   * end turns false rather than stepping past it.
   */
  public final static native long MapOfStringChatTabItemT_Iterator_getNextUnchecked(long jarg1, MapOfStringChatTabItemT.Iterator jarg1_);
  /**
   * Keys come back as Java Strings, while values come back as native addresses that still need a
   * wrapper object before use.
   */
  public final static native String MapOfStringChatTabItemT_Iterator_getKey(long jarg1, MapOfStringChatTabItemT.Iterator jarg1_);
  public final static native long MapOfStringChatTabItemT_Iterator_getValue(long jarg1, MapOfStringChatTabItemT.Iterator jarg1_);
  /**
   * This is the only comparison offered for positions. Both iterators travel as address plus
   * wrapper, so both stay reachable during the test.
   */
  public final static native boolean MapOfStringChatTabItemT_Iterator_isNot(long jarg1, MapOfStringChatTabItemT.Iterator jarg1_, long jarg2, MapOfStringChatTabItemT.Iterator jarg2_);
  /**
   * The value changes at an existing position. Unlike putUnchecked there is no key argument, so
   * this cannot add an entry and needs a valid, non-end iterator.
   */
  public final static native void MapOfStringChatTabItemT_Iterator_setValue(long jarg1, MapOfStringChatTabItemT.Iterator jarg1_, long jarg2, ChatTabItemT jarg2_);
  /**
   * The count comes back as a Java int, so a map holding more than Integer.MAX_VALUE entries could
   * not be reported correctly on this side.
   */
  public final static native int MapOfStringChatTabItemT_sizeImpl(long jarg1, MapOfStringChatTabItemT jarg1_);
  public final static native boolean MapOfStringChatTabItemT_containsImpl(long jarg1, MapOfStringChatTabItemT jarg1_, String jarg2);
  public final static native long MapOfStringChatTabItemT_find(long jarg1, MapOfStringChatTabItemT jarg1_, String jarg2);
  public final static native long MapOfStringChatTabItemT_end(long jarg1, MapOfStringChatTabItemT jarg1_);
  public final static native void MapOfStringChatTabItemT_clear(long jarg1, MapOfStringChatTabItemT jarg1_);
  /**
   * isEmpty gives the same answer as a size of 0 without going through the int count.
   */
  public final static native boolean MapOfStringChatTabItemT_isEmpty(long jarg1, MapOfStringChatTabItemT jarg1_);
  /**
   * The key is passed as a Java String and the value as an address plus its wrapper. The wrapper
   * argument keeps the value's owner alive until the native side has finished with the address.
   */
  public final static native void MapOfStringChatTabItemT_putUnchecked(long jarg1, MapOfStringChatTabItemT jarg1_, String jarg2, long jarg3, ChatTabItemT jarg3_);
  /**
   * The same rule as for every map here applies: the iterator must come from find on this same map
   * and must not equal end.
   */
  public final static native void MapOfStringChatTabItemT_removeUnchecked(long jarg1, MapOfStringChatTabItemT jarg1_, long jarg2, MapOfStringChatTabItemT.Iterator jarg2_);
  /**
   * This group follows the ChatTabItemT contract: walk with begin, getNextUnchecked and isNot
   * against end, and remove only through a position found in this map.
   */
  public final static native long MapOfStringEmojiGroup_begin(long jarg1, MapOfStringEmojiGroup jarg1_);
  public final static native long MapOfStringEmojiGroup_Iterator_getNextUnchecked(long jarg1, MapOfStringEmojiGroup.Iterator jarg1_);
  public final static native String MapOfStringEmojiGroup_Iterator_getKey(long jarg1, MapOfStringEmojiGroup.Iterator jarg1_);
  public final static native long MapOfStringEmojiGroup_Iterator_getValue(long jarg1, MapOfStringEmojiGroup.Iterator jarg1_);
  public final static native boolean MapOfStringEmojiGroup_Iterator_isNot(long jarg1, MapOfStringEmojiGroup.Iterator jarg1_, long jarg2, MapOfStringEmojiGroup.Iterator jarg2_);
  public final static native void MapOfStringEmojiGroup_Iterator_setValue(long jarg1, MapOfStringEmojiGroup.Iterator jarg1_, long jarg2, EmojiGroup jarg2_);
  public final static native int MapOfStringEmojiGroup_sizeImpl(long jarg1, MapOfStringEmojiGroup jarg1_);
  public final static native boolean MapOfStringEmojiGroup_containsImpl(long jarg1, MapOfStringEmojiGroup jarg1_, String jarg2);
  public final static native long MapOfStringEmojiGroup_find(long jarg1, MapOfStringEmojiGroup jarg1_, String jarg2);
  public final static native long MapOfStringEmojiGroup_end(long jarg1, MapOfStringEmojiGroup jarg1_);
  public final static native void MapOfStringEmojiGroup_clear(long jarg1, MapOfStringEmojiGroup jarg1_);
  public final static native boolean MapOfStringEmojiGroup_isEmpty(long jarg1, MapOfStringEmojiGroup jarg1_);
  public final static native void MapOfStringEmojiGroup_putUnchecked(long jarg1, MapOfStringEmojiGroup jarg1_, String jarg2, long jarg3, EmojiGroup jarg3_);
  public final static native void MapOfStringEmojiGroup_removeUnchecked(long jarg1, MapOfStringEmojiGroup jarg1_, long jarg2, MapOfStringEmojiGroup.Iterator jarg2_);
  /**
   * This group follows the same iteration and removal contract as the groups above. Values are
   * reached only through addresses and their wrappers.
   */
  public final static native long MapOfStringEmojiItem_begin(long jarg1, MapOfStringEmojiItem jarg1_);
  public final static native long MapOfStringEmojiItem_Iterator_getNextUnchecked(long jarg1, MapOfStringEmojiItem.Iterator jarg1_);
  public final static native String MapOfStringEmojiItem_Iterator_getKey(long jarg1, MapOfStringEmojiItem.Iterator jarg1_);
  public final static native long MapOfStringEmojiItem_Iterator_getValue(long jarg1, MapOfStringEmojiItem.Iterator jarg1_);
  public final static native boolean MapOfStringEmojiItem_Iterator_isNot(long jarg1, MapOfStringEmojiItem.Iterator jarg1_, long jarg2, MapOfStringEmojiItem.Iterator jarg2_);
  public final static native void MapOfStringEmojiItem_Iterator_setValue(long jarg1, MapOfStringEmojiItem.Iterator jarg1_, long jarg2, EmojiItem jarg2_);
  public final static native int MapOfStringEmojiItem_sizeImpl(long jarg1, MapOfStringEmojiItem jarg1_);
  public final static native boolean MapOfStringEmojiItem_containsImpl(long jarg1, MapOfStringEmojiItem jarg1_, String jarg2);
  public final static native long MapOfStringEmojiItem_find(long jarg1, MapOfStringEmojiItem jarg1_, String jarg2);
  public final static native long MapOfStringEmojiItem_end(long jarg1, MapOfStringEmojiItem jarg1_);
  public final static native void MapOfStringEmojiItem_clear(long jarg1, MapOfStringEmojiItem jarg1_);
  public final static native boolean MapOfStringEmojiItem_isEmpty(long jarg1, MapOfStringEmojiItem jarg1_);
  public final static native void MapOfStringEmojiItem_putUnchecked(long jarg1, MapOfStringEmojiItem jarg1_, String jarg2, long jarg3, EmojiItem jarg3_);
  public final static native void MapOfStringEmojiItem_removeUnchecked(long jarg1, MapOfStringEmojiItem jarg1_, long jarg2, MapOfStringEmojiItem.Iterator jarg2_);
  /**
   * This group follows the same contract. Positions from this map must not be mixed with iterators
   * of another map type in isNot or removeUnchecked.
   */
  public final static native long MapOfStringHidnsEndpoint_begin(long jarg1, MapOfStringHidnsEndpoint jarg1_);
  public final static native long MapOfStringHidnsEndpoint_Iterator_getNextUnchecked(long jarg1, MapOfStringHidnsEndpoint.Iterator jarg1_);
  public final static native String MapOfStringHidnsEndpoint_Iterator_getKey(long jarg1, MapOfStringHidnsEndpoint.Iterator jarg1_);
  public final static native long MapOfStringHidnsEndpoint_Iterator_getValue(long jarg1, MapOfStringHidnsEndpoint.Iterator jarg1_);
  public final static native boolean MapOfStringHidnsEndpoint_Iterator_isNot(long jarg1, MapOfStringHidnsEndpoint.Iterator jarg1_, long jarg2, MapOfStringHidnsEndpoint.Iterator jarg2_);
  public final static native void MapOfStringHidnsEndpoint_Iterator_setValue(long jarg1, MapOfStringHidnsEndpoint.Iterator jarg1_, long jarg2, HidnsEndpoint jarg2_);
  public final static native int MapOfStringHidnsEndpoint_sizeImpl(long jarg1, MapOfStringHidnsEndpoint jarg1_);
  public final static native boolean MapOfStringHidnsEndpoint_containsImpl(long jarg1, MapOfStringHidnsEndpoint jarg1_, String jarg2);
  public final static native long MapOfStringHidnsEndpoint_find(long jarg1, MapOfStringHidnsEndpoint jarg1_, String jarg2);
  public final static native long MapOfStringHidnsEndpoint_end(long jarg1, MapOfStringHidnsEndpoint jarg1_);
  public final static native void MapOfStringHidnsEndpoint_clear(long jarg1, MapOfStringHidnsEndpoint jarg1_);
  public final static native boolean MapOfStringHidnsEndpoint_isEmpty(long jarg1, MapOfStringHidnsEndpoint jarg1_);
  public final static native void MapOfStringHidnsEndpoint_putUnchecked(long jarg1, MapOfStringHidnsEndpoint jarg1_, String jarg2, long jarg3, HidnsEndpoint jarg3_);
  public final static native void MapOfStringHidnsEndpoint_removeUnchecked(long jarg1, MapOfStringHidnsEndpoint jarg1_, long jarg2, MapOfStringHidnsEndpoint.Iterator jarg2_);
  /**
   * This group follows the same begin, step and end contract. Keys are Java Strings and values are
   * native addresses.
   */
  public final static native long MapOfStringImBaseBotInfo_begin(long jarg1, MapOfStringImBaseBotInfo jarg1_);
  public final static native long MapOfStringImBaseBotInfo_Iterator_getNextUnchecked(long jarg1, MapOfStringImBaseBotInfo.Iterator jarg1_);
  public final static native String MapOfStringImBaseBotInfo_Iterator_getKey(long jarg1, MapOfStringImBaseBotInfo.Iterator jarg1_);
  public final static native long MapOfStringImBaseBotInfo_Iterator_getValue(long jarg1, MapOfStringImBaseBotInfo.Iterator jarg1_);
  public final static native boolean MapOfStringImBaseBotInfo_Iterator_isNot(long jarg1, MapOfStringImBaseBotInfo.Iterator jarg1_, long jarg2, MapOfStringImBaseBotInfo.Iterator jarg2_);
  public final static native void MapOfStringImBaseBotInfo_Iterator_setValue(long jarg1, MapOfStringImBaseBotInfo.Iterator jarg1_, long jarg2, ImBaseBotInfo jarg2_);
  public final static native int MapOfStringImBaseBotInfo_sizeImpl(long jarg1, MapOfStringImBaseBotInfo jarg1_);
  public final static native boolean MapOfStringImBaseBotInfo_containsImpl(long jarg1, MapOfStringImBaseBotInfo jarg1_, String jarg2);
  public final static native long MapOfStringImBaseBotInfo_find(long jarg1, MapOfStringImBaseBotInfo jarg1_, String jarg2);
  public final static native long MapOfStringImBaseBotInfo_end(long jarg1, MapOfStringImBaseBotInfo jarg1_);
  public final static native void MapOfStringImBaseBotInfo_clear(long jarg1, MapOfStringImBaseBotInfo jarg1_);
  public final static native boolean MapOfStringImBaseBotInfo_isEmpty(long jarg1, MapOfStringImBaseBotInfo jarg1_);
  public final static native void MapOfStringImBaseBotInfo_putUnchecked(long jarg1, MapOfStringImBaseBotInfo jarg1_, String jarg2, long jarg3, ImBaseBotInfo jarg3_);
  public final static native void MapOfStringImBaseBotInfo_removeUnchecked(long jarg1, MapOfStringImBaseBotInfo jarg1_, long jarg2, MapOfStringImBaseBotInfo.Iterator jarg2_);
  /**
   * This group follows the same contract as the other string-keyed maps in this class.
   */
  public final static native long MapOfStringImBotInfo_begin(long jarg1, MapOfStringImBotInfo jarg1_);
  public final static native long MapOfStringImBotInfo_Iterator_getNextUnchecked(long jarg1, MapOfStringImBotInfo.Iterator jarg1_);
  public final static native String MapOfStringImBotInfo_Iterator_getKey(long jarg1, MapOfStringImBotInfo.Iterator jarg1_);
  public final static native long MapOfStringImBotInfo_Iterator_getValue(long jarg1, MapOfStringImBotInfo.Iterator jarg1_);
  public final static native boolean MapOfStringImBotInfo_Iterator_isNot(long jarg1, MapOfStringImBotInfo.Iterator jarg1_, long jarg2, MapOfStringImBotInfo.Iterator jarg2_);
  public final static native void MapOfStringImBotInfo_Iterator_setValue(long jarg1, MapOfStringImBotInfo.Iterator jarg1_, long jarg2, ImBotInfo jarg2_);
  public final static native int MapOfStringImBotInfo_sizeImpl(long jarg1, MapOfStringImBotInfo jarg1_);
  public final static native boolean MapOfStringImBotInfo_containsImpl(long jarg1, MapOfStringImBotInfo jarg1_, String jarg2);
  public final static native long MapOfStringImBotInfo_find(long jarg1, MapOfStringImBotInfo jarg1_, String jarg2);
  public final static native long MapOfStringImBotInfo_end(long jarg1, MapOfStringImBotInfo jarg1_);
  public final static native void MapOfStringImBotInfo_clear(long jarg1, MapOfStringImBotInfo jarg1_);
  public final static native boolean MapOfStringImBotInfo_isEmpty(long jarg1, MapOfStringImBotInfo jarg1_);
  public final static native void MapOfStringImBotInfo_putUnchecked(long jarg1, MapOfStringImBotInfo jarg1_, String jarg2, long jarg3, ImBotInfo jarg3_);
  public final static native void MapOfStringImBotInfo_removeUnchecked(long jarg1, MapOfStringImBotInfo jarg1_, long jarg2, MapOfStringImBotInfo.Iterator jarg2_);
  /**
   * This group follows the same contract: check find against end with isNot before reading,
   * replacing or removing.
   */
  public final static native long MapOfStringJoinGroupCardInfo_begin(long jarg1, MapOfStringJoinGroupCardInfo jarg1_);
  public final static native long MapOfStringJoinGroupCardInfo_Iterator_getNextUnchecked(long jarg1, MapOfStringJoinGroupCardInfo.Iterator jarg1_);
  public final static native String MapOfStringJoinGroupCardInfo_Iterator_getKey(long jarg1, MapOfStringJoinGroupCardInfo.Iterator jarg1_);
  public final static native long MapOfStringJoinGroupCardInfo_Iterator_getValue(long jarg1, MapOfStringJoinGroupCardInfo.Iterator jarg1_);
  public final static native boolean MapOfStringJoinGroupCardInfo_Iterator_isNot(long jarg1, MapOfStringJoinGroupCardInfo.Iterator jarg1_, long jarg2, MapOfStringJoinGroupCardInfo.Iterator jarg2_);
  public final static native void MapOfStringJoinGroupCardInfo_Iterator_setValue(long jarg1, MapOfStringJoinGroupCardInfo.Iterator jarg1_, long jarg2, JoinGroupCardInfo jarg2_);
  public final static native int MapOfStringJoinGroupCardInfo_sizeImpl(long jarg1, MapOfStringJoinGroupCardInfo jarg1_);
  public final static native boolean MapOfStringJoinGroupCardInfo_containsImpl(long jarg1, MapOfStringJoinGroupCardInfo jarg1_, String jarg2);
  public final static native long MapOfStringJoinGroupCardInfo_find(long jarg1, MapOfStringJoinGroupCardInfo jarg1_, String jarg2);
  public final static native long MapOfStringJoinGroupCardInfo_end(long jarg1, MapOfStringJoinGroupCardInfo jarg1_);
  public final static native void MapOfStringJoinGroupCardInfo_clear(long jarg1, MapOfStringJoinGroupCardInfo jarg1_);
  public final static native boolean MapOfStringJoinGroupCardInfo_isEmpty(long jarg1, MapOfStringJoinGroupCardInfo jarg1_);
  public final static native void MapOfStringJoinGroupCardInfo_putUnchecked(long jarg1, MapOfStringJoinGroupCardInfo jarg1_, String jarg2, long jarg3, JoinGroupCardInfo jarg3_);
  public final static native void MapOfStringJoinGroupCardInfo_removeUnchecked(long jarg1, MapOfStringJoinGroupCardInfo jarg1_, long jarg2, MapOfStringJoinGroupCardInfo.Iterator jarg2_);
  /**
   * This group follows the same iteration and lookup contract. Sizes are limited to the int range
   * as above.
   */
  public final static native long MapOfStringKuLinkInfoT_begin(long jarg1, MapOfStringKuLinkInfoT jarg1_);
  public final static native long MapOfStringKuLinkInfoT_Iterator_getNextUnchecked(long jarg1, MapOfStringKuLinkInfoT.Iterator jarg1_);
  public final static native String MapOfStringKuLinkInfoT_Iterator_getKey(long jarg1, MapOfStringKuLinkInfoT.Iterator jarg1_);
  public final static native long MapOfStringKuLinkInfoT_Iterator_getValue(long jarg1, MapOfStringKuLinkInfoT.Iterator jarg1_);
  public final static native boolean MapOfStringKuLinkInfoT_Iterator_isNot(long jarg1, MapOfStringKuLinkInfoT.Iterator jarg1_, long jarg2, MapOfStringKuLinkInfoT.Iterator jarg2_);
  public final static native void MapOfStringKuLinkInfoT_Iterator_setValue(long jarg1, MapOfStringKuLinkInfoT.Iterator jarg1_, long jarg2, KuLinkInfoT jarg2_);
  public final static native int MapOfStringKuLinkInfoT_sizeImpl(long jarg1, MapOfStringKuLinkInfoT jarg1_);
  public final static native boolean MapOfStringKuLinkInfoT_containsImpl(long jarg1, MapOfStringKuLinkInfoT jarg1_, String jarg2);
  public final static native long MapOfStringKuLinkInfoT_find(long jarg1, MapOfStringKuLinkInfoT jarg1_, String jarg2);
  public final static native long MapOfStringKuLinkInfoT_end(long jarg1, MapOfStringKuLinkInfoT jarg1_);
  public final static native void MapOfStringKuLinkInfoT_clear(long jarg1, MapOfStringKuLinkInfoT jarg1_);
  public final static native boolean MapOfStringKuLinkInfoT_isEmpty(long jarg1, MapOfStringKuLinkInfoT jarg1_);
  public final static native void MapOfStringKuLinkInfoT_putUnchecked(long jarg1, MapOfStringKuLinkInfoT jarg1_, String jarg2, long jarg3, KuLinkInfoT jarg3_);
  public final static native void MapOfStringKuLinkInfoT_removeUnchecked(long jarg1, MapOfStringKuLinkInfoT jarg1_, long jarg2, MapOfStringKuLinkInfoT.Iterator jarg2_);
  /**
   * This group follows the same contract. setValue needs an iterator that holds an entry, and
   * putUnchecked adds by key.
   */
  public final static native long MapOfStringKuLinkPackT_begin(long jarg1, MapOfStringKuLinkPackT jarg1_);
  public final static native long MapOfStringKuLinkPackT_Iterator_getNextUnchecked(long jarg1, MapOfStringKuLinkPackT.Iterator jarg1_);
  public final static native String MapOfStringKuLinkPackT_Iterator_getKey(long jarg1, MapOfStringKuLinkPackT.Iterator jarg1_);
  public final static native long MapOfStringKuLinkPackT_Iterator_getValue(long jarg1, MapOfStringKuLinkPackT.Iterator jarg1_);
  public final static native boolean MapOfStringKuLinkPackT_Iterator_isNot(long jarg1, MapOfStringKuLinkPackT.Iterator jarg1_, long jarg2, MapOfStringKuLinkPackT.Iterator jarg2_);
  public final static native void MapOfStringKuLinkPackT_Iterator_setValue(long jarg1, MapOfStringKuLinkPackT.Iterator jarg1_, long jarg2, KuLinkPackT jarg2_);
  public final static native int MapOfStringKuLinkPackT_sizeImpl(long jarg1, MapOfStringKuLinkPackT jarg1_);
  public final static native boolean MapOfStringKuLinkPackT_containsImpl(long jarg1, MapOfStringKuLinkPackT jarg1_, String jarg2);
  public final static native long MapOfStringKuLinkPackT_find(long jarg1, MapOfStringKuLinkPackT jarg1_, String jarg2);
  public final static native long MapOfStringKuLinkPackT_end(long jarg1, MapOfStringKuLinkPackT jarg1_);
  public final static native void MapOfStringKuLinkPackT_clear(long jarg1, MapOfStringKuLinkPackT jarg1_);
  public final static native boolean MapOfStringKuLinkPackT_isEmpty(long jarg1, MapOfStringKuLinkPackT jarg1_);
  public final static native void MapOfStringKuLinkPackT_putUnchecked(long jarg1, MapOfStringKuLinkPackT jarg1_, String jarg2, long jarg3, KuLinkPackT jarg3_);
  public final static native void MapOfStringKuLinkPackT_removeUnchecked(long jarg1, MapOfStringKuLinkPackT jarg1_, long jarg2, MapOfStringKuLinkPackT.Iterator jarg2_);
  /**
   * This group follows the same iteration contract. isEmpty and containsImpl answer questions
   * about the whole map or a single key without handing out an iterator.
   */
  public final static native long MapOfStringOpEventInfo_begin(long jarg1, MapOfStringOpEventInfo jarg1_);
  public final static native long MapOfStringOpEventInfo_Iterator_getNextUnchecked(long jarg1, MapOfStringOpEventInfo.Iterator jarg1_);
  public final static native String MapOfStringOpEventInfo_Iterator_getKey(long jarg1, MapOfStringOpEventInfo.Iterator jarg1_);
  public final static native long MapOfStringOpEventInfo_Iterator_getValue(long jarg1, MapOfStringOpEventInfo.Iterator jarg1_);
  public final static native boolean MapOfStringOpEventInfo_Iterator_isNot(long jarg1, MapOfStringOpEventInfo.Iterator jarg1_, long jarg2, MapOfStringOpEventInfo.Iterator jarg2_);
  public final static native void MapOfStringOpEventInfo_Iterator_setValue(long jarg1, MapOfStringOpEventInfo.Iterator jarg1_, long jarg2, OpEventInfo jarg2_);
  public final static native boolean MapOfStringOpEventInfo_containsImpl(long jarg1, MapOfStringOpEventInfo jarg1_, String jarg2);
  public final static native long MapOfStringOpEventInfo_find(long jarg1, MapOfStringOpEventInfo jarg1_, String jarg2);
  public final static native long MapOfStringOpEventInfo_end(long jarg1, MapOfStringOpEventInfo jarg1_);
  public final static native void MapOfStringOpEventInfo_clear(long jarg1, MapOfStringOpEventInfo jarg1_);
  public final static native boolean MapOfStringOpEventInfo_isEmpty(long jarg1, MapOfStringOpEventInfo jarg1_);
  public final static native void MapOfStringOpEventInfo_putUnchecked(long jarg1, MapOfStringOpEventInfo jarg1_, String jarg2, long jarg3, OpEventInfo jarg3_);

  // JNI native declarations for map, event, dynamic config and session types,
  // plus director callback dispatchers that forward native calls to the Java callback objects.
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

	/*
	 * Declarations only: every body lives in the native library, which must be loaded before the first
	 * call here, or the JVM throws UnsatisfiedLinkError. Each long that a new_ method returns is a raw
	 * native address the collector does not track. Its memory goes back only through the matching
	 * delete_ method, where one is declared.
	 */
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
