// Stand-in for com.baidu.speech.audio.MicrophoneInputStream (speech SDK): a type the SDK's own files name (as a field, parameter or type argument); they call none of its members.
package com.baidu.speech.audio;

public class MicrophoneInputStream {
}
