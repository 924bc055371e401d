/*
 * Wraps one ImageLoader chosen at construction and gates every image request on a one-time
 * initialize step. The constructor picks the loader, getInstance hands out a shared instance
 * through a holder class, and initialize or initWithOptions must run before the load methods do
 * any work. Each load method follows the same pattern: a null request is ignored, a request made
 * before initialization gets an immediate "not inited" failure on its callback, and otherwise the
 * request is passed unchanged to one loader method. destroy forwards to the loader only after a
 * successful initialize.
 */
package app.image;

import android.content.Context;

import ralrarel.FailEventListener;
import imageloader.FallbackImageLoader;
import imageloader.GlideImageLoader;
import imageloader.ImageLoader;

public class ImageManager {

    /**
     * Stays null if both loader constructors throw ClassNotFoundException.
     */
    public ImageLoader loader = null;
    public FailEventListener options;

    /**
     * Tries GlideImageLoader first, and tries FallbackImageLoader only if that construction throws
     * ClassNotFoundException. Both failures are printed and swallowed, so construction itself does
     * not fail on this path.
     */
    public ImageManager() {
        try {
            loader = new GlideImageLoader();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            try {
                loader = new FallbackImageLoader();
            } catch (ClassNotFoundException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * The instance is created when InstanceHolder is first initialized, which the JVM does once
     * and thread-safely, so the first call here (or any access to InstanceHolder) builds it.
     */
    public static ImageManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Becomes true only inside initialize and is not reset anywhere in this class, destroy
     * included.
     */
    public boolean initialized = false;

    public void initialize(Context context) {
        // Repeat calls return here, so the loader's init runs at most once after a success.
        if ( initialized) {
            return;
        }
        loader.init(context);
        // The flag is set only after init returns, so if init throws, the manager stays
        // uninitialized and a later call tries again.
        if (loader != null) {
            initialized = true;
        }
    }

    public void initWithOptions(Context context, FailEventListener subscriber) {
        this.initialize(context);
        // A null subscriber leaves any listener stored by an earlier call unchanged, while
        // initialization runs regardless.
        if (subscriber != null) {
            this.options = subscriber;
        }
    }

    /**
     * Forwards to loader.showImage. The load methods below repeat this exact guard and differ only
     * in the loader method they call, so a change to the guard must be made in each of them.
     */
    public void loadAnimated(ImageRequest2 request) {
        if (request != null) {
            if (!initialized) {
                // The failure is reported synchronously on the caller's thread, and with no
                // callback the request is dropped silently.
                if (request.getCallback() != null) {
                    request.getCallback().onFailure(new Exception("not inited"));
                }
                return;
            }
            loader.showImage(request);
        }
    }

    /**
     * Forwards to loader.pause.
     */
    public void loadBlurred(ImageRequest2 request) {
        if (request != null) {
            if (!initialized) {
                if (request.getCallback() != null) {
                    request.getCallback().onFailure(new Exception("not inited"));
                }
                return;
            }
            loader.pause(request);
        }
    }

    /**
     * Forwards to loader.loadGifImage.
     */
    public void loadBitmap(ImageRequest2 request) {
        if (request != null) {
            if (!initialized) {
                if (request.getCallback() != null) {
                    request.getCallback().onFailure(new Exception("not inited"));
                }
                return;
            }
            loader.loadGifImage(request);
        }
    }

    /**
     * Forwards to loader.loadThumbnail.
     */
    public void loadRound(ImageRequest2 request) {
        if (request != null) {
            if (!initialized) {
                if (request.getCallback() != null) {
                    request.getCallback().onFailure(new Exception("not inited"));
                }
                return;
            }
            loader.loadThumbnail(request);
        }
    }

    /**
     * Forwards to loader.resume.
     */
    public void loadLocal(ImageRequest2 request) {
        if (request != null) {
            if (!initialized) {
                if (request.getCallback() != null) {
                    request.getCallback().onFailure(new Exception("not inited"));
                }
                return;
            }
            loader.resume(request);
        }
    }

    /**
     * Forwards to loader.loadGifThumbnail.
     */
    public void loadGif(ImageRequest2 request) {
        if (request != null) {
            if (!initialized) {
                if (request.getCallback() != null) {
                    request.getCallback().onFailure(new Exception("not inited"));
                }
                return;
            }
            loader.loadGifThumbnail(request);
        }
    }

    /**
     * Forwards to loader.showImageWithContainer.
     */
    public void loadFile(ImageRequest2 request) {
        if (request != null) {
            if (!initialized) {
                if (request.getCallback() != null) {
                    request.getCallback().onFailure(new Exception("not inited"));
                }
                return;
            }
            loader.showImageWithContainer(request);
        }
    }

    @Deprecated
    public void loadLegacy(ImageRequest2 request) {
        if (request != null) {
            if (!initialized) {
                if (request.getCallback() != null) {
                    request.getCallback().onFailure(new Exception("not inited"));
                }
                return;
            }
            loader.loadGifWithContainer(request);
        }
    }

    /**
     * Forwards to loader.loadGifIntoView.
     */
    public void loadWithPriority(ImageRequest2 request) {
        if (request != null) {
            if (!initialized) {
                if (request.getCallback() != null) {
                    request.getCallback().onFailure(new Exception("not inited"));
                }
                return;
            }
            loader.loadGifIntoView(request);
        }
    }

    /**
     * Forwards to loader.download.
     */
    public void loadDirect(ImageRequest2 request) {
        if (request != null) {
            if (!initialized) {
                if (request.getCallback() != null) {
                    request.getCallback().onFailure(new Exception("not inited"));
                }
                return;
            }
            loader.download(request);
        }
    }

    /**
     * Forwards to loader.showImage2.
     */
    public void loadThumbnail(ImageRequest2 request) {
        if (request != null) {
            if (!initialized) {
                if (request.getCallback() != null) {
                    request.getCallback().onFailure(new Exception("not inited"));
                }
                return;
            }
            loader.showImage2(request);
        }
    }

    /**
     * Forwards to loader.loadImage.
     */
    public void loadCircle(ImageRequest2 request) {
        if (request != null) {
            if (!initialized) {
                if (request.getCallback() != null) {
                    request.getCallback().onFailure(new Exception("not inited"));
                }
                return;
            }
            loader.loadImage(request);
        }
    }

    /**
     * Forwards to loader.cleanMemory.
     */
    public void load(ImageRequest2 request) {
        if (request != null) {
            if (!initialized) {
                if (request.getCallback() != null) {
                    request.getCallback().onFailure(new Exception("not inited"));
                }
                return;
            }
            loader.cleanMemory(request);
        }
    }

    /**
     * Skipped before initialize, so the loader is only asked to tear down after its init has run.
     */
    public void destroy() {
        if (initialized) {
            loader.destroy();
        }
    }

    /**
     * INSTANCE is created during this nested class's initialization, not when ImageManager itself
     * is loaded.
     */
    public static final class InstanceHolder {

        public static final ImageManager INSTANCE = new ImageManager();

        public static ImageManager getInstance() {
            return INSTANCE;
        }
    }

    public ImageLoader getLoader() {
        return loader;
    }

    public FailEventListener getOptions() {
        return options;
    }
}
