/*
 * Turns a byte buffer into a String using a named charset, in three modes marked for native
 * callers. The strict mode fails on bad input, the normalized mode applies NFC to the strict
 * result, and the replacing mode substitutes U+FFFD for bad bytes. Every mode returns null instead
 * of throwing, for example on an unknown charset name.
 */
package com.baidu.turbonet.net;

import com.baidu.turbonet.base.annotations.CalledByNative;
import com.baidu.turbonet.base.annotations.JNINamespace;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.text.Normalizer;

@JNINamespace("net::android")
public class NetStringDecoder {
  @CalledByNative
  public static String decodeStrict(ByteBuffer buf, String encoding) {
    try {
      // A fresh decoder reports malformed or unmappable bytes by throwing a
      // CharacterCodingException, which the catch below turns into null. Decoding moves the
      // buffer's position forward.
      return Charset.forName(encoding).newDecoder()
        .decode(buf).toString();
    } catch(Exception e) {
      return null;
    } 
  }

  @CalledByNative
  public static String decodeNormalized(ByteBuffer buf, String encoding) {
    // A null from the strict decode is passed straight through, so normalization only runs on
    // input that decoded cleanly.
    String s = decodeStrict(buf, encoding);
    if (s == null) {
      return null;
    } else {
      return Normalizer.normalize(s, Normalizer.Form.NFC);
    }
  }

  @CalledByNative
  public static String decodeReplacing(ByteBuffer buf, String encoding) {
    try {
      CharsetDecoder dec = Charset.forName(encoding).newDecoder();
      dec.onMalformedInput(CodingErrorAction.REPLACE);
      dec.onUnmappableCharacter(CodingErrorAction.REPLACE);
      // This replacement lets invalid byte sequences still produce a String, so for a known
      // charset this mode does not return null on bad input.
      dec.replaceWith("\uFFFD");
      return dec.decode(buf).toString();
    } catch(Exception e) {
      return null;
    } 
  }
}
