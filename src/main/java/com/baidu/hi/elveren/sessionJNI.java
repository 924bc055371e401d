package com.baidu.hi.elveren;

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

}
