// Stand-in for com.baidu.speech.IPcmAudioRecord (speech SDK): a type the SDK's own files name; its members are not written yet.
package com.baidu.speech;

public class IPcmAudioRecord {
}
