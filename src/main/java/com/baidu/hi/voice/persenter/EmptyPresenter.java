/*
 * Presenter with no behaviour beyond BasePresenter, paired with a view interface that declares no
 * methods.
 */
package com.baidu.hi.voice.persenter;

import com.baidu.hi.voice.view.VoiceUi;

public class EmptyPresenter extends BasePresenter<EmptyPresenter.EmptyPresenterView> {

    public interface EmptyPresenterView extends VoiceUi{

    }
}
