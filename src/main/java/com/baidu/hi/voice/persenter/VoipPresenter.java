/*
 * Presenter bound to the empty VoipView interface, adding nothing beyond BasePresenter.
 */
package com.baidu.hi.voice.persenter;

import com.baidu.hi.voice.view.VoiceUi;

public class VoipPresenter extends BasePresenter<VoipPresenter.VoipView> {
    public interface VoipView extends VoiceUi {
    }
}
