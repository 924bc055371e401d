package com.baidu.hi.elveren;

// Native bridge methods for string-keyed map and iterator types, covering lookup,
// insertion, removal, size and iterator access.
public class sessionJNI {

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

}
