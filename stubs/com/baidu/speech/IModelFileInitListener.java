// Stand-in for com.baidu.speech.IModelFileInitListener (speech SDK: told when model files were copied).
package com.baidu.speech;

public interface IModelFileInitListener {
    void onResult(boolean success, String message);
}
