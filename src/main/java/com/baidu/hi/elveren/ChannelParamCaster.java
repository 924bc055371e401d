/*
 * Converts a generic ChannelParam into one of its specific message wrappers by asking native code,
 * through sessionJNI, for a pointer of the requested type. Each static as* method passes the
 * source's native pointer together with the source object and gets back a raw pointer. It returns
 * null when that pointer is 0, and otherwise a wrapper that does not own the memory. The instance
 * part only manages a native ChannelParamCaster object: the no-argument constructor allocates and
 * owns one, and delete or finalize releases it.
 */
package com.baidu.hi.elveren;

public class ChannelParamCaster {
  /**
   * Address of the native object this wrapper points at; 0 means there is none or it has already
   * been released.
   */
  private transient long swigCPtr;
  /**
   * True only when this wrapper must free the native object itself; being public, code outside
   * this class can change who frees it.
   */
  public transient boolean swigCMemOwn;

  /**
   * Wraps an existing native pointer without allocating. With cMemoryOwn false the object is never
   * freed here, so whatever owns it must outlive this wrapper.
   */
  public ChannelParamCaster(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Returns 0 for a null wrapper, so the result can go straight into native calls that take a
   * pointer.
   */
  public static long getCPtr(ChannelParamCaster obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Lets garbage collection release an owned native object that nobody deleted explicitly; it does
   * nothing beyond delete.
   */
  @Override
  public void finalize() {
    delete();
  }

  /**
   * Synchronized and safe to call repeatedly. The ownership flag is cleared before the native
   * free, so a second call finds swigCPtr at 0 and frees nothing; one example is finalize running
   * after an explicit delete. A non-owning wrapper only forgets its pointer.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ChannelParamCaster(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Allocates a fresh native object and takes ownership of it, so delete or finalize frees it.
   */
  public ChannelParamCaster() {
    this(sessionJNI.new_ChannelParamCaster(), true);
  }

  /**
   * The source object t is passed next to its pointer, so it stays reachable during the native
   * call and cannot be finalized midway. A 0 result becomes null, so callers must check for null.
   * A non-zero result is wrapped with ownership false: deleting it never frees memory, and it is
   * usable only while the native object it points to is kept alive elsewhere.
   */
  public static AddOpEventReply asAddOpEventReply(ChannelParam t) {
    long cPtr = sessionJNI.ChannelParamCaster_asAddOpEventReply(ChannelParam.getCPtr(t), t);
    return (cPtr == 0) ? null : new AddOpEventReply(cPtr, false);
  }

  /**
   * Same pattern as asAddOpEventReply: null when native code returns 0, otherwise a non-owning
   * AiAssistantTipsUpdateNotify wrapper.
   */
  public static AiAssistantTipsUpdateNotify asAiAssistantTipsUpdateNotify(ChannelParam t) {
    long cPtr = sessionJNI.ChannelParamCaster_asAiAssistantTipsUpdateNotify(ChannelParam.getCPtr(t), t);
    return (cPtr == 0) ? null : new AiAssistantTipsUpdateNotify(cPtr, false);
  }

  public static ChatTabChangedNotify asChatTabChangedNotify(ChannelParam t) {
    long cPtr = sessionJNI.ChannelParamCaster_asChatTabChangedNotify(ChannelParam.getCPtr(t), t);
    return (cPtr == 0) ? null : new ChatTabChangedNotify(cPtr, false);
  }

  public static ChatTabDeleteReply asChatTabDeleteReply(ChannelParam t) {
    long cPtr = sessionJNI.ChannelParamCaster_asChatTabDeleteReply(ChannelParam.getCPtr(t), t);
    return (cPtr == 0) ? null : new ChatTabDeleteReply(cPtr, false);
  }

  public static ChatTabGetInfoReply asChatTabGetInfoReply(ChannelParam t) {
    long cPtr = sessionJNI.ChannelParamCaster_asChatTabGetInfoReply(ChannelParam.getCPtr(t), t);
    return (cPtr == 0) ? null : new ChatTabGetInfoReply(cPtr, false);
  }

  public static ChatTabReorderReply asChatTabReorderReply(ChannelParam t) {
    long cPtr = sessionJNI.ChannelParamCaster_asChatTabReorderReply(ChannelParam.getCPtr(t), t);
    return (cPtr == 0) ? null : new ChatTabReorderReply(cPtr, false);
  }

  public static ChatTabUpdateReply asChatTabUpdateReply(ChannelParam t) {
    long cPtr = sessionJNI.ChannelParamCaster_asChatTabUpdateReply(ChannelParam.getCPtr(t), t);
    return (cPtr == 0) ? null : new ChatTabUpdateReply(cPtr, false);
  }

  public static DynamicConfigUpdateNotify asDynamicConfigUpdateNotify(ChannelParam t) {
    long cPtr = sessionJNI.ChannelParamCaster_asDynamicConfigUpdateNotify(ChannelParam.getCPtr(t), t);
    return (cPtr == 0) ? null : new DynamicConfigUpdateNotify(cPtr, false);
  }

  public static GetAllBaseBotsReply asGetAllBaseBotsReply(ChannelParam t) {
    long cPtr = sessionJNI.ChannelParamCaster_asGetAllBaseBotsReply(ChannelParam.getCPtr(t), t);
    return (cPtr == 0) ? null : new GetAllBaseBotsReply(cPtr, false);
  }

  public static GetAllBotsReply asGetAllBotsReply(ChannelParam t) {
    long cPtr = sessionJNI.ChannelParamCaster_asGetAllBotsReply(ChannelParam.getCPtr(t), t);
    return (cPtr == 0) ? null : new GetAllBotsReply(cPtr, false);
  }

  public static GetBaseBotInfoReply asGetBaseBotInfoReply(ChannelParam t) {
    long cPtr = sessionJNI.ChannelParamCaster_asGetBaseBotInfoReply(ChannelParam.getCPtr(t), t);
    return (cPtr == 0) ? null : new GetBaseBotInfoReply(cPtr, false);
  }

  public static GetBotBaseInfoReply asGetBotBaseInfoReply(ChannelParam t) {
    long cPtr = sessionJNI.ChannelParamCaster_asGetBotBaseInfoReply(ChannelParam.getCPtr(t), t);
    return (cPtr == 0) ? null : new GetBotBaseInfoReply(cPtr, false);
  }

  public static GetBotInfoReply asGetBotInfoReply(ChannelParam t) {
    long cPtr = sessionJNI.ChannelParamCaster_asGetBotInfoReply(ChannelParam.getCPtr(t), t);
    return (cPtr == 0) ? null : new GetBotInfoReply(cPtr, false);
  }

  public static GetCapsuleEntranceReply asGetCapsuleEntranceReply(ChannelParam t) {
    long cPtr = sessionJNI.ChannelParamCaster_asGetCapsuleEntranceReply(ChannelParam.getCPtr(t), t);
    return (cPtr == 0) ? null : new GetCapsuleEntranceReply(cPtr, false);
  }

  public static GetDynamicConfigArrayReply asGetDynamicConfigArrayReply(ChannelParam t) {
    long cPtr = sessionJNI.ChannelParamCaster_asGetDynamicConfigArrayReply(ChannelParam.getCPtr(t), t);
    return (cPtr == 0) ? null : new GetDynamicConfigArrayReply(cPtr, false);
  }

  public static GetDynamicConfigInt64Reply asGetDynamicConfigInt64Reply(ChannelParam t) {
    long cPtr = sessionJNI.ChannelParamCaster_asGetDynamicConfigInt64Reply(ChannelParam.getCPtr(t), t);
    return (cPtr == 0) ? null : new GetDynamicConfigInt64Reply(cPtr, false);
  }

  public static GetDynamicConfigJsonReply asGetDynamicConfigJsonReply(ChannelParam t) {
    long cPtr = sessionJNI.ChannelParamCaster_asGetDynamicConfigJsonReply(ChannelParam.getCPtr(t), t);
    return (cPtr == 0) ? null : new GetDynamicConfigJsonReply(cPtr, false);
  }

  public static GetDynamicConfigMapReply asGetDynamicConfigMapReply(ChannelParam t) {
    long cPtr = sessionJNI.ChannelParamCaster_asGetDynamicConfigMapReply(ChannelParam.getCPtr(t), t);
    return (cPtr == 0) ? null : new GetDynamicConfigMapReply(cPtr, false);
  }

  public static GetDynamicConfigStringReply asGetDynamicConfigStringReply(ChannelParam t) {
    long cPtr = sessionJNI.ChannelParamCaster_asGetDynamicConfigStringReply(ChannelParam.getCPtr(t), t);
    return (cPtr == 0) ? null : new GetDynamicConfigStringReply(cPtr, false);
  }

  public static GetDynamicEmojiConfigReply asGetDynamicEmojiConfigReply(ChannelParam t) {
    long cPtr = sessionJNI.ChannelParamCaster_asGetDynamicEmojiConfigReply(ChannelParam.getCPtr(t), t);
    return (cPtr == 0) ? null : new GetDynamicEmojiConfigReply(cPtr, false);
  }

  public static GetJoinGroupSummaryCardReply asGetJoinGroupSummaryCardReply(ChannelParam t) {
    long cPtr = sessionJNI.ChannelParamCaster_asGetJoinGroupSummaryCardReply(ChannelParam.getCPtr(t), t);
    return (cPtr == 0) ? null : new GetJoinGroupSummaryCardReply(cPtr, false);
  }

  public static GetUserCodeReply asGetUserCodeReply(ChannelParam t) {
    long cPtr = sessionJNI.ChannelParamCaster_asGetUserCodeReply(ChannelParam.getCPtr(t), t);
    return (cPtr == 0) ? null : new GetUserCodeReply(cPtr, false);
  }

  public static GetUserIdReply asGetUserIdReply(ChannelParam t) {
    long cPtr = sessionJNI.ChannelParamCaster_asGetUserIdReply(ChannelParam.getCPtr(t), t);
    return (cPtr == 0) ? null : new GetUserIdReply(cPtr, false);
  }

  public static HidnsEvaluateReply asHidnsEvaluateReply(ChannelParam t) {
    long cPtr = sessionJNI.ChannelParamCaster_asHidnsEvaluateReply(ChannelParam.getCPtr(t), t);
    return (cPtr == 0) ? null : new HidnsEvaluateReply(cPtr, false);
  }

  public static JssdkInvokeNotify asJssdkInvokeNotify(ChannelParam t) {
    long cPtr = sessionJNI.ChannelParamCaster_asJssdkInvokeNotify(ChannelParam.getCPtr(t), t);
    return (cPtr == 0) ? null : new JssdkInvokeNotify(cPtr, false);
  }

  /**
   * The only target here whose name ends in Param rather than Reply or Notify; the null-on-0 and
   * non-owning handling is identical.
   */
  public static KuLinkGetInfoParam asKuLinkGetInfoParam(ChannelParam t) {
    long cPtr = sessionJNI.ChannelParamCaster_asKuLinkGetInfoParam(ChannelParam.getCPtr(t), t);
    return (cPtr == 0) ? null : new KuLinkGetInfoParam(cPtr, false);
  }

  public static OpEventAddedNotify asOpEventAddedNotify(ChannelParam t) {
    long cPtr = sessionJNI.ChannelParamCaster_asOpEventAddedNotify(ChannelParam.getCPtr(t), t);
    return (cPtr == 0) ? null : new OpEventAddedNotify(cPtr, false);
  }

  public static PersonalMsgContentChangedNotify asPersonalMsgContentChangedNotify(ChannelParam t) {
    long cPtr = sessionJNI.ChannelParamCaster_asPersonalMsgContentChangedNotify(ChannelParam.getCPtr(t), t);
    return (cPtr == 0) ? null : new PersonalMsgContentChangedNotify(cPtr, false);
  }

  public static SyncOpEventReply asSyncOpEventReply(ChannelParam t) {
    long cPtr = sessionJNI.ChannelParamCaster_asSyncOpEventReply(ChannelParam.getCPtr(t), t);
    return (cPtr == 0) ? null : new SyncOpEventReply(cPtr, false);
  }

  /**
   * Last of the casts. Like every as* method here, its result never owns its memory, so calling
   * delete on it leaves the native object in place.
   */
  public static UpdateDynamicConfigReply asUpdateDynamicConfigReply(ChannelParam t) {
    long cPtr = sessionJNI.ChannelParamCaster_asUpdateDynamicConfigReply(ChannelParam.getCPtr(t), t);
    return (cPtr == 0) ? null : new UpdateDynamicConfigReply(cPtr, false);
  }

}
