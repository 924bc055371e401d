/*
 * Hosts a Flutter page inside a fragment and ties it to a presenter that drives a voice UI.
 * provideFlutterEngine creates the engine lazily through a FlutterPageEngine helper. The same call
 * wires the subclass's channels and a MoreMenuClickManager onto the engine's binary messenger. The
 * presenter is built in onCreate, attached to getUi() once the view exists and detached when the
 * view goes, so subclasses supply createPresenter, getUi and setUpChannel.
 */
package com.baidu.hi.voice.view.video;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.baidu.hi.utils.LocaleUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.voice.persenter.BasePresenter;
import com.baidu.hi.voice.view.VoiceUi;

import flutter.bridge.FlutterBindingsDelegate;
import flutter.bridge.FlutterPageEngine;

import flutter.meeting.MoreMenuClickManager;

import io.flutter.plugin.common.BinaryMessenger;

import io.flutter.embedding.android.FlutterFragment;
import io.flutter.embedding.engine.FlutterEngine;

public abstract class BaseFlutterFragment<T extends BasePresenter<U>, U extends VoiceUi> extends FlutterFragment {
    public static final String TAG = "BaseFlutterFragment";
    public FlutterPageEngine flutterEngineHelper;
    public MoreMenuClickManager mMeetingFlutterMethodChannel;

    /**
     * Builds an instance of the given subclass that does not attach its engine to the activity and
     * lets back presses be handled automatically.
     */
    public static <F extends FlutterFragment> Fragment createFragment(final Class<F> fragmentClass) {
        return new FlutterFragment.NewEngineFragmentBuilder(fragmentClass)
                .shouldAttachEngineToActivity(false)
                .shouldAutomaticallyHandleOnBackPressed(true)
                .build();
    }

    public T presenter;

    @Nullable
    @Override
    public String getInitialRoute() {
        // The route is the fixed page name passed through Uri parsing and rebuilding, so every
        // subclass opens that page unless it overrides this.
        Uri uri = Uri.parse("VideoMoreMenuFlutterFragmentPage");
        return uri.buildUpon().toString();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter stays null until this runs, and the view callbacks below rely on it being
        // set.
        presenter = createPresenter();
    }

    @Override
    public void onDestroy() {
        LogUtil.voipWarning(TAG, "onDestroy");
        super.onDestroy();
        // The helper is detached and dropped here because shouldDestroyEngineWithHost returns
        // false, so the host does not tear the engine down itself.
        if (flutterEngineHelper != null) {
            flutterEngineHelper.detach();
            flutterEngineHelper = null;
        }

        mMeetingFlutterMethodChannel.removeListener();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with attachView in onViewCreated; the presenter lives from onCreate onward while
        // the fragment's view may be recreated in between.
        presenter.detachView(getUi());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.attachView(getUi());
    }

    public abstract T createPresenter();

    public T getPresenter() {
        return presenter;
    }

    @Override
    public boolean shouldDestroyEngineWithHost() {
        return false;
    }

    @NonNull
    @Override
    public String getDartEntrypointFunctionName() {
        String currentLanguage = LocaleUtil.getCurrentLocale().getLanguage();
        // The entry point depends on the language, e.g. a locale whose language is "en" yields
        // "enNotFullScreenMain", so the Dart side needs one such function per language.
        return currentLanguage + "NotFullScreenMain";
    }

    @Override
    @Nullable
    public FlutterEngine provideFlutterEngine(@NonNull Context context) {
        LogUtil.voipWarning(TAG, "provideFlutterEngine");
        // Later calls reuse the engine and only reattach it, so channels and the click manager are
        // set up once per helper.
        if (flutterEngineHelper != null){
            flutterEngineHelper.attach();
            return flutterEngineHelper.getEngine();
        }
        String dartEntrypointFunctionName = getDartEntrypointFunctionName();
        String initialRoute = getInitialRoute();
        flutterEngineHelper = new FlutterPageEngine(getActivity(), new FlutterBindingsDelegate(), dartEntrypointFunctionName, initialRoute, TAG);
        flutterEngineHelper.attach();
        BinaryMessenger messenger = flutterEngineHelper.getEngine().getDartExecutor().getBinaryMessenger();
        setUpChannel(messenger);
        // Uses the same messenger given to setUpChannel; this is the manager whose listener
        // onDestroy removes.
        mMeetingFlutterMethodChannel = new MoreMenuClickManager(flutterEngineHelper.getEngine().getDartExecutor().getBinaryMessenger());
        return flutterEngineHelper.getEngine();
    }

    public abstract void setUpChannel(BinaryMessenger messenger);

    public abstract U getUi();
}
