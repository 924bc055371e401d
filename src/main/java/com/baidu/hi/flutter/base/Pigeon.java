/*
 * Defines the data classes, binary codecs and channel wrappers that carry messages between native
 * Android code and the Flutter engine. Each data class flattens itself into a positional list with
 * toList and is rebuilt from that list by fromList. Each codec writes a one-byte type tag (128 to
 * 132) before such a list, so the reading side knows which fromList to call. HostApi and ApiResult
 * declare the native handlers for requests coming from Flutter. Api2Flutter opens named
 * BasicMessageChannels on a BinaryMessenger to push TcpResponse and FlutterMessage values to Dart,
 * and wrapError turns a failure into a three-element list.
 */
package com.baidu.hi.flutter.base;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;

/**
 * Message types, codecs and channel APIs shared between the native side and Flutter.
 */
public class Pigeon {
  /**
   * Unchecked exception that carries a structured error; wrapError copies its code, message and
   * details into the reply list as they are, instead of deriving them from the exception class.
   */
  public static class FlutterError extends RuntimeException {

    /** The error code. */
    @NonNull
    public final String code;

    /** The error details. */
    @Nullable
    public final Object details;

    /**
     * The message is handed to RuntimeException so getMessage returns it. The code is required
     * while message and details may be null, and details is stored by reference without copying.
     */
    public FlutterError(@NonNull String code, @Nullable String message, @Nullable Object details) {
      super(message);
      this.code = code;
      this.details = details;
    }
  }

  /** Converts a throwable into the [code, message, details] list sent back over a channel. */
  @NonNull
  public static ArrayList<Object> wrapError(@NonNull Throwable exception) {
    // Capacity 3 matches the fixed [code, message, details] shape, which receivers read by
    // position, so the order of the three add calls in each branch matters.
    ArrayList<Object> errorList = new ArrayList<>(3);
    // A FlutterError keeps the caller's chosen code and details; for example, new
    // FlutterError("busy", "retry later", null) yields ["busy", "retry later", null].
    if (exception instanceof FlutterError) {
      FlutterError error = (FlutterError) exception;
      errorList.add(error.code);
      errorList.add(error.getMessage());
      errorList.add(error.details);
    } else {
      // For any other throwable the slots are filled from the exception itself: first toString(),
      // then the simple class name, then a string joining the cause and the full stack trace. An
      // IllegalStateException with message "x" and no cause gives
      // "java.lang.IllegalStateException: x", then "IllegalStateException", then "Cause: null,
      // Stacktrace: ..." with the trace text.
      errorList.add(exception.toString());
      errorList.add(exception.getClass().getSimpleName());
      errorList.add(
        "Cause: " + exception.getCause() + ", Stacktrace: " + Log.getStackTraceString(exception));
    }
    return errorList;
  }

  /**
   * User data sent in messages.
   */
  public static final class User {
    /**
     * All 17 fields are nullable boxed values. A null is carried through toList and fromList as a
     * null list entry, so absent data survives a round trip unchanged.
     */
    @Nullable
    private String account;
    /**
     * imid, corpId and personType are Long here but may arrive from the codec as Integer; fromList
     * widens them.
     */
    @Nullable
    private Long imid;
    @Nullable
    private String displayName;
    @Nullable
    private String head;
    @Nullable
    private String nickName;
    @Nullable
    private String commentName;
    @Nullable
    private String staffName;
    @Nullable
    private String staffEmail;
    @Nullable
    private String staffMobile;
    @Nullable
    private Long corpId;
    @Nullable
    private Boolean corpAuthed;
    @Nullable
    private Boolean hasLandline;
    @Nullable
    private Boolean allowPstn;
    @Nullable
    private Long personType;
    @Nullable
    private Boolean isAnonymous;
    @Nullable
    private String displayNameSkipComment;
    @Nullable
    private String roomId;

    @Nullable
    public String getAccount() {
      return account;
    }

    public void setAccount(@Nullable String setterArg) {
      this.account = setterArg;
    }

    @Nullable
    public Long getImid() {
      return imid;
    }

    public void setImid(@Nullable Long setterArg) {
      this.imid = setterArg;
    }

    @Nullable
    public String getDisplayName() {
      return displayName;
    }

    public void setDisplayName(@Nullable String setterArg) {
      this.displayName = setterArg;
    }

    @Nullable
    public String getHead() {
      return head;
    }

    public void setHead(@Nullable String setterArg) {
      this.head = setterArg;
    }

    @Nullable
    public String getNickName() {
      return nickName;
    }

    public void setNickName(@Nullable String setterArg) {
      this.nickName = setterArg;
    }

    @Nullable
    public String getCommentName() {
      return commentName;
    }

    public void setCommentName(@Nullable String setterArg) {
      this.commentName = setterArg;
    }

    @Nullable
    public String getStaffName() {
      return staffName;
    }

    public void setStaffName(@Nullable String setterArg) {
      this.staffName = setterArg;
    }

    @Nullable
    public String getStaffEmail() {
      return staffEmail;
    }

    public void setStaffEmail(@Nullable String setterArg) {
      this.staffEmail = setterArg;
    }

    @Nullable
    public String getStaffMobile() {
      return staffMobile;
    }

    public void setStaffMobile(@Nullable String setterArg) {
      this.staffMobile = setterArg;
    }

    @Nullable
    public Long getCorpId() {
      return corpId;
    }

    public void setCorpId(@Nullable Long setterArg) {
      this.corpId = setterArg;
    }

    @Nullable
    public Boolean getCorpAuthed() {
      return corpAuthed;
    }

    public void setCorpAuthed(@Nullable Boolean setterArg) {
      this.corpAuthed = setterArg;
    }

    @Nullable
    public Boolean getHasLandline() {
      return hasLandline;
    }

    public void setHasLandline(@Nullable Boolean setterArg) {
      this.hasLandline = setterArg;
    }

    @Nullable
    public Boolean getAllowPstn() {
      return allowPstn;
    }

    public void setAllowPstn(@Nullable Boolean setterArg) {
      this.allowPstn = setterArg;
    }

    @Nullable
    public Long getPersonType() {
      return personType;
    }

    public void setPersonType(@Nullable Long setterArg) {
      this.personType = setterArg;
    }

    @Nullable
    public Boolean getIsAnonymous() {
      return isAnonymous;
    }

    public void setIsAnonymous(@Nullable Boolean setterArg) {
      this.isAnonymous = setterArg;
    }

    @Nullable
    public String getDisplayNameSkipComment() {
      return displayNameSkipComment;
    }

    public void setDisplayNameSkipComment(@Nullable String setterArg) {
      this.displayNameSkipComment = setterArg;
    }

    @Nullable
    public String getRoomId() {
      return roomId;
    }

    public void setRoomId(@Nullable String setterArg) {
      this.roomId = setterArg;
    }

    /**
     * Collects values in its own fields and copies them into a fresh User only when build is
     * called. Later setter calls on the builder do not affect a User that was already built, so
     * one builder can produce several Users.
     */
    public static final class Builder {

      @Nullable
      private String account;
      @Nullable
      private Long imid;
      @Nullable
      private String displayName;
      @Nullable
      private String head;
      @Nullable
      private String nickName;
      @Nullable
      private String commentName;
      @Nullable
      private String staffName;
      @Nullable
      private String staffEmail;
      @Nullable
      private String staffMobile;
      @Nullable
      private Long corpId;
      @Nullable
      private Boolean corpAuthed;
      @Nullable
      private Boolean hasLandline;
      @Nullable
      private Boolean allowPstn;
      @Nullable
      private Long personType;
      @Nullable
      private Boolean isAnonymous;
      @Nullable
      private String displayNameSkipComment;
      @Nullable
      private String roomId;

      /**
       * Each setter stores its argument and returns this so calls chain, e.g. new
       * Builder().setAccount("a").setImid(7L).build().
       */
      @NonNull
      public Builder setAccount(@Nullable String setterArg) {
        this.account = setterArg;
        return this;
      }
      @NonNull
      public Builder setImid(@Nullable Long setterArg) {
        this.imid = setterArg;
        return this;
      }
      @NonNull
      public Builder setDisplayName(@Nullable String setterArg) {
        this.displayName = setterArg;
        return this;
      }
      @NonNull
      public Builder setHead(@Nullable String setterArg) {
        this.head = setterArg;
        return this;
      }
      @NonNull
      public Builder setNickName(@Nullable String setterArg) {
        this.nickName = setterArg;
        return this;
      }
      @NonNull
      public Builder setCommentName(@Nullable String setterArg) {
        this.commentName = setterArg;
        return this;
      }
      @NonNull
      public Builder setStaffName(@Nullable String setterArg) {
        this.staffName = setterArg;
        return this;
      }
      @NonNull
      public Builder setStaffEmail(@Nullable String setterArg) {
        this.staffEmail = setterArg;
        return this;
      }
      @NonNull
      public Builder setStaffMobile(@Nullable String setterArg) {
        this.staffMobile = setterArg;
        return this;
      }
      @NonNull
      public Builder setCorpId(@Nullable Long setterArg) {
        this.corpId = setterArg;
        return this;
      }
      @NonNull
      public Builder setCorpAuthed(@Nullable Boolean setterArg) {
        this.corpAuthed = setterArg;
        return this;
      }
      @NonNull
      public Builder setHasLandline(@Nullable Boolean setterArg) {
        this.hasLandline = setterArg;
        return this;
      }
      @NonNull
      public Builder setAllowPstn(@Nullable Boolean setterArg) {
        this.allowPstn = setterArg;
        return this;
      }
      @NonNull
      public Builder setPersonType(@Nullable Long setterArg) {
        this.personType = setterArg;
        return this;
      }
      @NonNull
      public Builder setIsAnonymous(@Nullable Boolean setterArg) {
        this.isAnonymous = setterArg;
        return this;
      }
      @NonNull
      public Builder setDisplayNameSkipComment(@Nullable String setterArg) {
        this.displayNameSkipComment = setterArg;
        return this;
      }
      @NonNull
      public Builder setRoomId(@Nullable String setterArg) {
        this.roomId = setterArg;
        return this;
      }
      /**
       * Every one of the 17 builder fields is passed to the matching User setter; a field that was
       * never set stays null in the result.
       */
      @NonNull
      public User build() {
        User pigeonReturn = new User();
        pigeonReturn.setAccount(account);
        pigeonReturn.setImid(imid);
        pigeonReturn.setDisplayName(displayName);
        pigeonReturn.setHead(head);
        pigeonReturn.setNickName(nickName);
        pigeonReturn.setCommentName(commentName);
        pigeonReturn.setStaffName(staffName);
        pigeonReturn.setStaffEmail(staffEmail);
        pigeonReturn.setStaffMobile(staffMobile);
        pigeonReturn.setCorpId(corpId);
        pigeonReturn.setCorpAuthed(corpAuthed);
        pigeonReturn.setHasLandline(hasLandline);
        pigeonReturn.setAllowPstn(allowPstn);
        pigeonReturn.setPersonType(personType);
        pigeonReturn.setIsAnonymous(isAnonymous);
        pigeonReturn.setDisplayNameSkipComment(displayNameSkipComment);
        pigeonReturn.setRoomId(roomId);
        return pigeonReturn;
      }
    }

    /**
     * Writes the fields in declaration order into a 17-slot list, with account at index 0 through
     * roomId at index 16. These indices are the wire layout, so fromList must read the same
     * positions, and any reordering or new field must change both methods together.
     */
    @NonNull
    public ArrayList<Object> toList() {
      ArrayList<Object> toListResult = new ArrayList<Object>(17);
      toListResult.add(account);
      toListResult.add(imid);
      toListResult.add(displayName);
      toListResult.add(head);
      toListResult.add(nickName);
      toListResult.add(commentName);
      toListResult.add(staffName);
      toListResult.add(staffEmail);
      toListResult.add(staffMobile);
      toListResult.add(corpId);
      toListResult.add(corpAuthed);
      toListResult.add(hasLandline);
      toListResult.add(allowPstn);
      toListResult.add(personType);
      toListResult.add(isAnonymous);
      toListResult.add(displayNameSkipComment);
      toListResult.add(roomId);
      return toListResult;
    }

    /**
     * Reads the list produced by toList position by position. A list shorter than 17 entries
     * throws IndexOutOfBoundsException, and an entry of the wrong type throws ClassCastException,
     * so a malformed message fails rather than producing a partly filled User.
     */
    public static @NonNull User fromList(@NonNull ArrayList<Object> list) {
      User pigeonResult = new User();
      Object account = list.get(0);
      pigeonResult.setAccount((String)account);
      Object imid = list.get(1);
      // The standard codec may decode a small integer as Integer rather than Long, so both are
      // accepted. An Integer 42 is unboxed, promoted to long and boxed as Long 42, while null
      // stays null. Any other type throws ClassCastException on the Long cast.
      pigeonResult.setImid((imid == null) ? null : ((imid instanceof Integer) ? (Integer)imid : (Long)imid));
      Object displayName = list.get(2);
      pigeonResult.setDisplayName((String)displayName);
      Object head = list.get(3);
      pigeonResult.setHead((String)head);
      Object nickName = list.get(4);
      pigeonResult.setNickName((String)nickName);
      Object commentName = list.get(5);
      pigeonResult.setCommentName((String)commentName);
      Object staffName = list.get(6);
      pigeonResult.setStaffName((String)staffName);
      Object staffEmail = list.get(7);
      pigeonResult.setStaffEmail((String)staffEmail);
      Object staffMobile = list.get(8);
      pigeonResult.setStaffMobile((String)staffMobile);
      Object corpId = list.get(9);
      // Same Integer-or-Long widening as imid, with null passed through.
      pigeonResult.setCorpId((corpId == null) ? null : ((corpId instanceof Integer) ? (Integer)corpId : (Long)corpId));
      Object corpAuthed = list.get(10);
      // Boolean entries are cast directly, so only Boolean or null is accepted at indices 10, 11,
      // 12 and 14.
      pigeonResult.setCorpAuthed((Boolean)corpAuthed);
      Object hasLandline = list.get(11);
      pigeonResult.setHasLandline((Boolean)hasLandline);
      Object allowPstn = list.get(12);
      pigeonResult.setAllowPstn((Boolean)allowPstn);
      Object personType = list.get(13);
      // Same widening as imid: an Integer 3 becomes Long 3.
      pigeonResult.setPersonType((personType == null) ? null : ((personType instanceof Integer) ? (Integer)personType : (Long)personType));
      Object isAnonymous = list.get(14);
      pigeonResult.setIsAnonymous((Boolean)isAnonymous);
      Object displayNameSkipComment = list.get(15);
      pigeonResult.setDisplayNameSkipComment((String)displayNameSkipComment);
      Object roomId = list.get(16);
      pigeonResult.setRoomId((String)roomId);
      return pigeonResult;
    }
  }

  /**
   * Request data sent in messages.
   */
  public static final class RequestPayload {
    /**
     * The fields are public as well as reachable through getters and setters; both routes read and
     * write the same storage.
     */
    @Nullable
    public String title;
    @Nullable
    public String note;
    /**
     * extras is held by reference: setExtras and the builder store the caller's map itself, so
     * later changes to that map show up here.
     */
    @Nullable
    public Map<String, String> extras;
    @Nullable
    public Double ratio;
    @Nullable
    public Long sequence;
    @Nullable
    public String subtitle;
    @Nullable
    public Double scale;
    @Nullable
    public String tag;

    @Nullable
    public String getTitle() {
      return title;
    }

    public void setTitle(@Nullable String setterArg) {
      this.title = setterArg;
    }

    @Nullable
    public String getNote() {
      return note;
    }

    public void setNote(@Nullable String setterArg) {
      this.note = setterArg;
    }

    @Nullable
    public Map<String, String> getExtras() {
      return extras;
    }

    public void setExtras(@Nullable Map<String, String> setterArg) {
      this.extras = setterArg;
    }

    @Nullable
    public Double getRatio() {
      return ratio;
    }

    public void setRatio(@Nullable Double setterArg) {
      this.ratio = setterArg;
    }

    @Nullable
    public Long getSequence() {
      return sequence;
    }

    public void setSequence(@Nullable Long setterArg) {
      this.sequence = setterArg;
    }

    @Nullable
    public String getSubtitle() {
      return subtitle;
    }

    public void setSubtitle(@Nullable String setterArg) {
      this.subtitle = setterArg;
    }

    @Nullable
    public Double getScale() {
      return scale;
    }

    public void setScale(@Nullable Double setterArg) {
      this.scale = setterArg;
    }

    @Nullable
    public String getTag() {
      return tag;
    }

    public void setTag(@Nullable String setterArg) {
      this.tag = setterArg;
    }

    /**
     * Builder fields are public and are read only by build. The extras map is passed by reference,
     * so mutating it after build also changes the built payload.
     */
    public static final class Builder {

      @Nullable
      public String title;
      @Nullable
      public String note;
      @Nullable
      public Map<String, String> extras;
      @Nullable
      public Double ratio;
      @Nullable
      public Long sequence;
      @Nullable
      public String subtitle;
      @Nullable
      public Double scale;
      @Nullable
      public String tag;

      @NonNull
      public Builder setTitle(@Nullable String setterArg) {
        this.title = setterArg;
        return this;
      }
      @NonNull
      public Builder setNote(@Nullable String setterArg) {
        this.note = setterArg;
        return this;
      }
      @NonNull
      public Builder setExtras(@Nullable Map<String, String> setterArg) {
        this.extras = setterArg;
        return this;
      }
      @NonNull
      public Builder setRatio(@Nullable Double setterArg) {
        this.ratio = setterArg;
        return this;
      }
      @NonNull
      public Builder setSequence(@Nullable Long setterArg) {
        this.sequence = setterArg;
        return this;
      }
      @NonNull
      public Builder setSubtitle(@Nullable String setterArg) {
        this.subtitle = setterArg;
        return this;
      }
      @NonNull
      public Builder setScale(@Nullable Double setterArg) {
        this.scale = setterArg;
        return this;
      }
      @NonNull
      public Builder setTag(@Nullable String setterArg) {
        this.tag = setterArg;
        return this;
      }
      /**
       * Copies all eight builder values into a new RequestPayload; unset values stay null.
       */
      @NonNull
      public RequestPayload build() {
        RequestPayload pigeonReturn = new RequestPayload();
        pigeonReturn.setTitle(title);
        pigeonReturn.setNote(note);
        pigeonReturn.setExtras(extras);
        pigeonReturn.setRatio(ratio);
        pigeonReturn.setSequence(sequence);
        pigeonReturn.setSubtitle(subtitle);
        pigeonReturn.setScale(scale);
        pigeonReturn.setTag(tag);
        return pigeonReturn;
      }
    }

    /**
     * The list order differs from the field order: sequence, title, extras, note, subtitle, ratio,
     * scale, tag at indices 0 to 7. fromList mirrors exactly this order, so the two methods must
     * be edited together; the declaration order gives no hint of the wire layout.
     */
    @NonNull
    public ArrayList<Object> toList() {
      ArrayList<Object> toListResult = new ArrayList<Object>(8);
      toListResult.add(sequence);
      toListResult.add(title);
      toListResult.add(extras);
      toListResult.add(note);
      toListResult.add(subtitle);
      toListResult.add(ratio);
      toListResult.add(scale);
      toListResult.add(tag);
      return toListResult;
    }

    /**
     * Index 0 is sequence, not title, so reading by field order would assign every value to the
     * wrong field.
     */
    public static @NonNull RequestPayload fromList(@NonNull ArrayList<Object> list) {
      RequestPayload pigeonResult = new RequestPayload();
      Object sequence = list.get(0);
      // Accepts Integer or Long and widens to Long; an Integer 5 becomes Long 5, and null stays
      // null.
      pigeonResult.setSequence((sequence == null) ? null : ((sequence instanceof Integer) ? (Integer)sequence : (Long)sequence));
      Object title = list.get(1);
      pigeonResult.setTitle((String)title);
      Object extras = list.get(2);
      // Unchecked cast: only the map itself is checked, so non-String keys or values are not
      // detected here and surface later where they are read as String.
      pigeonResult.setExtras((Map<String, String>)extras);
      Object note = list.get(3);
      pigeonResult.setNote((String)note);
      Object subtitle = list.get(4);
      pigeonResult.setSubtitle((String)subtitle);
      Object ratio = list.get(5);
      // ratio and scale are cast straight to Double with no Integer handling, so only a Double or
      // null is accepted at indices 5 and 6.
      pigeonResult.setRatio((Double)ratio);
      Object scale = list.get(6);
      pigeonResult.setScale((Double)scale);
      Object tag = list.get(7);
      pigeonResult.setTag((String)tag);
      return pigeonResult;
    }
  }

  /**
   * TCP response data sent in messages.
   */
  public static final class TcpResponse {
    /**
     * createdAt, updatedAt, expiresAt and port are Long values that may arrive as Integer;
     * fromList widens them.
     */
    @Nullable
    public Long createdAt;
    @Nullable
    public String host;
    @Nullable
    public String path;
    @Nullable
    public Long updatedAt;
    @Nullable
    public String body;
    @Nullable
    public Long expiresAt;
    @Nullable
    public Map<String, String> extras;
    @Nullable
    public Long port;
    @Nullable
    public String peer;
    @Nullable
    public String method;
    @Nullable
    public String query;

    @Nullable
    public Long getCreatedAt() {
      return createdAt;
    }

    public void setCreatedAt(@Nullable Long setterArg) {
      this.createdAt = setterArg;
    }

    @Nullable
    public String getHost() {
      return host;
    }

    public void setHost(@Nullable String setterArg) {
      this.host = setterArg;
    }

    @Nullable
    public String getPath() {
      return path;
    }

    public void setPath(@Nullable String setterArg) {
      this.path = setterArg;
    }

    @Nullable
    public Long getUpdatedAt() {
      return updatedAt;
    }

    public void setUpdatedAt(@Nullable Long setterArg) {
      this.updatedAt = setterArg;
    }

    @Nullable
    public String getBody() {
      return body;
    }

    public void setBody(@Nullable String setterArg) {
      this.body = setterArg;
    }

    @Nullable
    public Long getExpiresAt() {
      return expiresAt;
    }

    public void setExpiresAt(@Nullable Long setterArg) {
      this.expiresAt = setterArg;
    }

    @Nullable
    public Map<String, String> getExtras() {
      return extras;
    }

    public void setExtras(@Nullable Map<String, String> setterArg) {
      this.extras = setterArg;
    }

    @Nullable
    public Long getPort() {
      return port;
    }

    public void setPort(@Nullable Long setterArg) {
      this.port = setterArg;
    }

    @Nullable
    public String getPeer() {
      return peer;
    }

    public void setPeer(@Nullable String setterArg) {
      this.peer = setterArg;
    }

    @Nullable
    public String getMethod() {
      return method;
    }

    public void setMethod(@Nullable String setterArg) {
      this.method = setterArg;
    }

    @Nullable
    public String getQuery() {
      return query;
    }

    public void setQuery(@Nullable String setterArg) {
      this.query = setterArg;
    }

    /**
     * Copies its eleven fields into a new TcpResponse when build is called; extras is shared by
     * reference, not copied.
     */
    public static final class Builder {

      @Nullable
      public Long createdAt;
      @Nullable
      public String host;
      @Nullable
      public String path;
      @Nullable
      public Long updatedAt;
      @Nullable
      public String body;
      @Nullable
      public Long expiresAt;
      @Nullable
      public Map<String, String> extras;
      @Nullable
      public Long port;
      @Nullable
      public String peer;
      @Nullable
      public String method;
      @Nullable
      public String query;

      @NonNull
      public Builder setCreatedAt(@Nullable Long setterArg) {
        this.createdAt = setterArg;
        return this;
      }
      @NonNull
      public Builder setHost(@Nullable String setterArg) {
        this.host = setterArg;
        return this;
      }
      @NonNull
      public Builder setPath(@Nullable String setterArg) {
        this.path = setterArg;
        return this;
      }
      @NonNull
      public Builder setUpdatedAt(@Nullable Long setterArg) {
        this.updatedAt = setterArg;
        return this;
      }
      @NonNull
      public Builder setBody(@Nullable String setterArg) {
        this.body = setterArg;
        return this;
      }
      @NonNull
      public Builder setExpiresAt(@Nullable Long setterArg) {
        this.expiresAt = setterArg;
        return this;
      }
      @NonNull
      public Builder setExtras(@Nullable Map<String, String> setterArg) {
        this.extras = setterArg;
        return this;
      }
      @NonNull
      public Builder setPort(@Nullable Long setterArg) {
        this.port = setterArg;
        return this;
      }
      @NonNull
      public Builder setPeer(@Nullable String setterArg) {
        this.peer = setterArg;
        return this;
      }
      @NonNull
      public Builder setMethod(@Nullable String setterArg) {
        this.method = setterArg;
        return this;
      }
      @NonNull
      public Builder setQuery(@Nullable String setterArg) {
        this.query = setterArg;
        return this;
      }
      @NonNull
      public TcpResponse build() {
        TcpResponse pigeonReturn = new TcpResponse();
        pigeonReturn.setCreatedAt(createdAt);
        pigeonReturn.setHost(host);
        pigeonReturn.setPath(path);
        pigeonReturn.setUpdatedAt(updatedAt);
        pigeonReturn.setBody(body);
        pigeonReturn.setExpiresAt(expiresAt);
        pigeonReturn.setExtras(extras);
        pigeonReturn.setPort(port);
        pigeonReturn.setPeer(peer);
        pigeonReturn.setMethod(method);
        pigeonReturn.setQuery(query);
        return pigeonReturn;
      }
    }

    /**
     * Eleven entries in the order extras, host, path, body, peer, method, createdAt, query,
     * updatedAt, expiresAt, port. This order is independent of the field order and is mirrored
     * index for index by fromList.
     */
    @NonNull
    public ArrayList<Object> toList() {
      ArrayList<Object> toListResult = new ArrayList<Object>(11);
      toListResult.add(extras);
      toListResult.add(host);
      toListResult.add(path);
      toListResult.add(body);
      toListResult.add(peer);
      toListResult.add(method);
      toListResult.add(createdAt);
      toListResult.add(query);
      toListResult.add(updatedAt);
      toListResult.add(expiresAt);
      toListResult.add(port);
      return toListResult;
    }

    /**
     * Reads the eleven positions written by toList, e.g. index 6 is createdAt and index 10 is
     * port. A shorter list throws IndexOutOfBoundsException.
     */
    public static @NonNull TcpResponse fromList(@NonNull ArrayList<Object> list) {
      TcpResponse pigeonResult = new TcpResponse();
      Object extras = list.get(0);
      pigeonResult.setExtras((Map<String, String>)extras);
      Object host = list.get(1);
      pigeonResult.setHost((String)host);
      Object path = list.get(2);
      pigeonResult.setPath((String)path);
      Object body = list.get(3);
      pigeonResult.setBody((String)body);
      Object peer = list.get(4);
      pigeonResult.setPeer((String)peer);
      Object method = list.get(5);
      pigeonResult.setMethod((String)method);
      Object createdAt = list.get(6);
      // Integer or Long is accepted and widened to Long; null stays null.
      pigeonResult.setCreatedAt((createdAt == null) ? null : ((createdAt instanceof Integer) ? (Integer)createdAt : (Long)createdAt));
      Object query = list.get(7);
      pigeonResult.setQuery((String)query);
      Object updatedAt = list.get(8);
      pigeonResult.setUpdatedAt((updatedAt == null) ? null : ((updatedAt instanceof Integer) ? (Integer)updatedAt : (Long)updatedAt));
      Object expiresAt = list.get(9);
      pigeonResult.setExpiresAt((expiresAt == null) ? null : ((expiresAt instanceof Integer) ? (Integer)expiresAt : (Long)expiresAt));
      Object port = list.get(10);
      // A port of 8080 decoded as Integer becomes Long 8080 here.
      pigeonResult.setPort((port == null) ? null : ((port instanceof Integer) ? (Integer)port : (Long)port));
      return pigeonResult;
    }
  }

  /**
   * Connection data sent in messages.
   */
  public static final class ConnectionInfo {
    /**
     * All three fields are Strings; toList and fromList use the declaration order token, host,
     * region at indices 0, 1 and 2.
     */
    @Nullable
    public String token;
    @Nullable
    public String host;
    @Nullable
    public String region;

    @Nullable
    public String getToken() {
      return token;
    }

    public void setToken(@Nullable String setterArg) {
      this.token = setterArg;
    }

    @Nullable
    public String getHost() {
      return host;
    }

    public void setHost(@Nullable String setterArg) {
      this.host = setterArg;
    }

    @Nullable
    public String getRegion() {
      return region;
    }

    public void setRegion(@Nullable String setterArg) {
      this.region = setterArg;
    }

    /**
     * Chainable setters; build copies the three values into a new ConnectionInfo, leaving unset
     * ones null.
     */
    public static final class Builder {

      @Nullable
      public String token;
      @Nullable
      public String host;
      @Nullable
      public String region;

      @NonNull
      public Builder setToken(@Nullable String setterArg) {
        this.token = setterArg;
        return this;
      }
      @NonNull
      public Builder setHost(@Nullable String setterArg) {
        this.host = setterArg;
        return this;
      }
      @NonNull
      public Builder setRegion(@Nullable String setterArg) {
        this.region = setterArg;
        return this;
      }
      @NonNull
      public ConnectionInfo build() {
        ConnectionInfo pigeonReturn = new ConnectionInfo();
        pigeonReturn.setToken(token);
        pigeonReturn.setHost(host);
        pigeonReturn.setRegion(region);
        return pigeonReturn;
      }
    }

    @NonNull
    public ArrayList<Object> toList() {
      ArrayList<Object> toListResult = new ArrayList<Object>(3);
      toListResult.add(token);
      toListResult.add(host);
      toListResult.add(region);
      return toListResult;
    }

    /**
     * Each entry is cast to String, so a non-String value throws ClassCastException, and a list of
     * fewer than three entries throws IndexOutOfBoundsException.
     */
    public static @NonNull ConnectionInfo fromList(@NonNull ArrayList<Object> list) {
      ConnectionInfo pigeonResult = new ConnectionInfo();
      Object token = list.get(0);
      pigeonResult.setToken((String)token);
      Object host = list.get(1);
      pigeonResult.setHost((String)host);
      Object region = list.get(2);
      pigeonResult.setRegion((String)region);
      return pigeonResult;
    }
  }

  /**
   * Message data sent to Flutter.
   */
  public static final class FlutterMessage {
    /**
     * Two-slot wire layout: title at index 0 and body at index 1.
     */
    @Nullable
    public String title;
    @Nullable
    public String body;

    @Nullable
    public String getTitle() {
      return title;
    }

    public void setTitle(@Nullable String setterArg) {
      this.title = setterArg;
    }

    @Nullable
    public String getBody() {
      return body;
    }

    public void setBody(@Nullable String setterArg) {
      this.body = setterArg;
    }

    /**
     * Chainable setters; build copies title and body into a new FlutterMessage.
     */
    public static final class Builder {

      @Nullable
      public String title;
      @Nullable
      public String body;

      @NonNull
      public Builder setTitle(@Nullable String setterArg) {
        this.title = setterArg;
        return this;
      }
      @NonNull
      public Builder setBody(@Nullable String setterArg) {
        this.body = setterArg;
        return this;
      }
      @NonNull
      public FlutterMessage build() {
        FlutterMessage pigeonReturn = new FlutterMessage();
        pigeonReturn.setTitle(title);
        pigeonReturn.setBody(body);
        return pigeonReturn;
      }
    }

    @NonNull
    public ArrayList<Object> toList() {
      ArrayList<Object> toListResult = new ArrayList<Object>(2);
      toListResult.add(title);
      toListResult.add(body);
      return toListResult;
    }

    /**
     * Reads title and then body from the two positions that toList writes.
     */
    public static @NonNull FlutterMessage fromList(@NonNull ArrayList<Object> list) {
      FlutterMessage pigeonResult = new FlutterMessage();
      Object title = list.get(0);
      pigeonResult.setTitle((String)title);
      Object body = list.get(1);
      pigeonResult.setBody((String)body);
      return pigeonResult;
    }
  }
  /**
   * Extends the standard codec with five custom tags so the data classes can cross the channel.
   * Values of any other type are encoded and decoded by the standard codec unchanged.
   */
  public static class HostApiCodec extends StandardMessageCodec {
    /**
     * The codec holds no state, so one shared instance can serve every channel.
     */
    public static final HostApiCodec INSTANCE = new HostApiCodec();
    @Override
    public Object readValueOfType(byte type, @NonNull ByteBuffer buffer) {
      // The standard codec calls this after reading a type byte. For a custom tag, the next value
      // in the buffer is the field list, which the matching fromList turns back into an object.
      switch (type) {
        // Java bytes are signed, so (byte)128 is -128. It matches the 0x80 byte that writeValue
        // emits with stream.write(128), because write keeps only the low eight bits.
        case (byte)128:         
          return RequestPayload.fromList((ArrayList<Object>) readValue(buffer));
        
        case (byte)129:         
          return TcpResponse.fromList((ArrayList<Object>) readValue(buffer));
        
        case (byte)130:         
          return ConnectionInfo.fromList((ArrayList<Object>) readValue(buffer));
        
        case (byte)131:         
          return FlutterMessage.fromList((ArrayList<Object>) readValue(buffer));
        
        case (byte)132:         
          return User.fromList((ArrayList<Object>) readValue(buffer));
        
        default:        
          // Unknown tags fall through, so standard values such as strings, numbers, lists and maps
          // still decode.
          return super.readValueOfType(type, buffer);
      
      }
    }
    /**
     * Checks the five custom types in turn, writes the tag byte, and then encodes the object's
     * field list.
     */
    @Override
    public void writeValue(@NonNull ByteArrayOutputStream stream, Object value)     {
      if (value instanceof RequestPayload) {
        stream.write(128);
        // This call re-enters this same writeValue. The ArrayList is none of the five types, so it
        // falls to the standard codec, which writes the list and calls writeValue again for each
        // element. In the same way, each User in a List<User> gets its own tag 132.
        writeValue(stream, ((RequestPayload) value).toList());
      } else 
      if (value instanceof TcpResponse) {
        stream.write(129);
        writeValue(stream, ((TcpResponse) value).toList());
      } else 
      if (value instanceof ConnectionInfo) {
        // A ConnectionInfo with token "t" and the other fields null is written as byte 130
        // followed by the list ["t", null, null].
        stream.write(130);
        writeValue(stream, ((ConnectionInfo) value).toList());
      } else 
      if (value instanceof FlutterMessage) {
        stream.write(131);
        writeValue(stream, ((FlutterMessage) value).toList());
      } else 
      if (value instanceof User) {
        stream.write(132);
        writeValue(stream, ((User) value).toList());
      } else 
{
        // Everything else, including null, uses the standard encoding.
        super.writeValue(stream, value);
      }
    }
  }

  /** Handler of messages from Flutter. */
  public interface HostApi {

    /**
     * Receives a decoded RequestPayload and has no result value.
     */
    void handleRequest(@NonNull RequestPayload payload);

    /**
     * Takes a list of ids and must return a non-null list of User. When HostApiCodec writes that
     * list, each User in it is encoded with tag 132.
     */
    @NonNull
    List<User> lookupUsers(@NonNull List<String> uids);

    /**
     * Takes a list of message ids and has no result value.
     */
    void clearEntries(@NonNull List<String> messageIds);

    /** Asynchronous handler; the answer is delivered through {@code result}. */
    void queryConnection(@NonNull ConnectionInfo connection, @NonNull ApiResult<Object> result);
  }

  /** Callback for asynchronous results. */
  public interface ApiResult<T> {

    /**
     * Delivers the asynchronous value; for queryConnection, T is Object.
     */
    void success(T result);

    /**
     * Takes any Throwable. wrapError turns it into the [code, message, details] list, and keeps
     * the code and details only when it is a FlutterError.
     */
    void error(@NonNull Throwable error);
  }
  /**
   * Uses the same tag table as HostApiCodec, from 128 for RequestPayload to 132 for User. A value
   * written by one codec is read back correctly by the other only while both keep this mapping.
   */
  public static class Api2FlutterCodec extends StandardMessageCodec {
    /**
     * Stateless shared instance returned by Api2Flutter.getCodec.
     */
    public static final Api2FlutterCodec INSTANCE = new Api2FlutterCodec();
    @Override
    public Object readValueOfType(byte type, @NonNull ByteBuffer buffer) {
      // Same dispatch as HostApiCodec: a tag byte followed by the field list.
      switch (type) {
        case (byte)128:         
          return RequestPayload.fromList((ArrayList<Object>) readValue(buffer));
        
        case (byte)129:         
          return TcpResponse.fromList((ArrayList<Object>) readValue(buffer));
        
        case (byte)130:         
          return ConnectionInfo.fromList((ArrayList<Object>) readValue(buffer));
        
        case (byte)131:         
          return FlutterMessage.fromList((ArrayList<Object>) readValue(buffer));
        
        case (byte)132:         
          return User.fromList((ArrayList<Object>) readValue(buffer));
        
        default:        
          return super.readValueOfType(type, buffer);
      
      }
    }
    @Override
    public void writeValue(@NonNull ByteArrayOutputStream stream, Object value)     {
      if (value instanceof RequestPayload) {
        stream.write(128);
        // As in HostApiCodec, the recursive call passes the list to the standard codec, which tags
        // any data objects among its elements.
        writeValue(stream, ((RequestPayload) value).toList());
      } else 
      if (value instanceof TcpResponse) {
        stream.write(129);
        writeValue(stream, ((TcpResponse) value).toList());
      } else 
      if (value instanceof ConnectionInfo) {
        stream.write(130);
        writeValue(stream, ((ConnectionInfo) value).toList());
      } else 
      if (value instanceof FlutterMessage) {
        stream.write(131);
        writeValue(stream, ((FlutterMessage) value).toList());
      } else 
      if (value instanceof User) {
        stream.write(132);
        writeValue(stream, ((User) value).toList());
      } else 
{
        // Untagged types and null keep the standard encoding.
        super.writeValue(stream, value);
      }
    }
  }

  /**
   * Outbound wrapper: each send method builds a BasicMessageChannel on the stored messenger with a
   * fixed channel name and Api2FlutterCodec. It then wraps its argument in a one-element list and
   * sends it.
   */
  public static class Api2Flutter {
    /**
     * Set once in the constructor and used by every send; the class keeps no other state.
     */
    public final @NonNull BinaryMessenger messenger;
    /**
     * Public interface for sending reply.
     */
    @SuppressWarnings("UnusedReturnValue")
    public interface Reply<T> {
      /**
       * Receives the reply for one send call.
       */
      void reply(T reply);
    }
    /** The codec used by Api2Flutter. */
    public static @NonNull MessageCodec<Object> getCodec() {
      // Returns the shared Api2FlutterCodec instance, so both send methods encode with the same
      // tag table.
      return Api2FlutterCodec.INSTANCE;
    }
    /**
     * Constructor for Api2Flutter.
     * @param argBinaryMessenger the messenger used to send messages to Dart.
     */
    public Api2Flutter(@NonNull BinaryMessenger argBinaryMessenger) {
      this.messenger = argBinaryMessenger;
    }
    /** Sends a TCP response to Dart; the callback is invoked with null once Dart replies. */
    public void sendTcpResponse(@NonNull TcpResponse tcpResponseArg, @NonNull Reply<Void> callback) {
      // The name must match the one the Dart side listens on exactly; with Flutter's channels, a
      // message to a name with no handler gets a null reply.
      final String channelName = "dev.flutter.pigeon.Api2Flutter.onTCPResponse";
      // A new channel object is made on each call. It holds only the messenger, the name and the
      // codec, so nothing is cached between sends.
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(messenger, channelName, getCodec());
      ArrayList<Object> argsList = new ArrayList<Object>();
      // Arguments travel as a list even for a single value; the TcpResponse inside it is written
      // with tag 129.
      argsList.add(tcpResponseArg);
      channel.send(argsList, channelReply -> {
        // The reply content is discarded and the callback always gets null. The caller learns only
        // that the exchange finished, and any value or error that Dart returned is not passed on.
        callback.reply(null);
      });
    }
    /** Sends a message to Dart; the callback receives Dart's reply. */
    public void sendFlutterMessage(@NonNull FlutterMessage flutterMessageArg, @NonNull Reply<Object> callback) {
      // Separate channel name for messages; the FlutterMessage argument is written with tag 131.
      final String channelName = "dev.flutter.pigeon.Api2Flutter.toFlutterMessage";
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(messenger, channelName, getCodec());
      ArrayList<Object> argsList = new ArrayList<Object>();
      argsList.add(flutterMessageArg);
      channel.send(argsList, channelReply -> {
        // Dart's reply is passed through as Api2FlutterCodec decoded it, so it may be null, a
        // standard value or one of the tagged data classes.
        callback.reply(channelReply);
      });
    }
  }
}
