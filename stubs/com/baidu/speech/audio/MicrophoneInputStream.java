// Stand-in for com.baidu.speech.audio.MicrophoneInputStream (speech SDK): a type the SDK's own files name; its members are not written yet.
package com.baidu.speech.audio;

public class MicrophoneInputStream {
}
