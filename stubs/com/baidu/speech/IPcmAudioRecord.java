// Stand-in for com.baidu.speech.IPcmAudioRecord (speech SDK): a type the SDK's own files name (as a field, parameter or type argument); they call none of its members.
package com.baidu.speech;

public class IPcmAudioRecord {
}
