package com.baidu.hi.logic;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * Pauses avatar requests while a contact list scrolls and resumes them when it settles.
 */
public class AvatarLogic {

    private static final AvatarLogic INSTANCE = new AvatarLogic();

    private boolean paused;

    public static AvatarLogic getInstance() {
        return INSTANCE;
    }

    public synchronized void pause() {
        if (!paused && Fresco.hasBeenInitialized()) {
            Fresco.getImagePipeline().pause();
            paused = true;
        }
    }

    public synchronized void resume() {
        if (paused && Fresco.hasBeenInitialized()) {
            Fresco.getImagePipeline().resume();
        }
        paused = false;
    }
}
