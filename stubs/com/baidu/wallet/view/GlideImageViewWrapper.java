// Stand-in for com.baidu.wallet.view.GlideImageViewWrapper (wallet SDK: loads a picture URL into an image view through the base SDK's loader).
package com.baidu.wallet.view;

public class GlideImageViewWrapper {
    /** The outcome of one load. */
    public interface ImageLoadCallback {
        void onSuccess(String url);

        void onFailed(String url);
    }

    private final android.widget.ImageView view;
    private int failedVisibility = android.view.View.VISIBLE;
    private boolean floatHeight;

    public GlideImageViewWrapper(android.widget.ImageView view) {
        this.view = view;
    }

    public void setFailedVisibility(int visibility) {
        failedVisibility = visibility;
    }

    public void useFloatHeight(boolean floatHeight) {
        this.floatHeight = floatHeight;
    }

    public void setImageUrl(String url) {
        setImageUrl(url, 0, null);
    }

    public void setImageUrl(String url, int failImageId) {
        setImageUrl(url, failImageId, null);
    }

    public void setImageUrl(final String url, final int failImageId, final ImageLoadCallback callback) {
        if (url == null || url.isEmpty()) {
            failed(url, failImageId, callback);
            return;
        }
        com.baidu.apollon.imagemanager.ImageLoader.getInstance(view.getContext()).getBitmap(url,
                new com.baidu.apollon.imagemanager.ImageLoader.OnGetBitmapListener() {
                    @Override
                    public boolean needCancel(String u, Object tag) {
                        return false;
                    }

                    @Override
                    public void onError(String u, Object tag) {
                        failed(u, failImageId, callback);
                    }

                    @Override
                    public void onGetBitmap(String u, Object tag, android.graphics.Bitmap bitmap) {
                        view.setVisibility(android.view.View.VISIBLE);
                        view.setImageBitmap(bitmap);
                        if (callback != null) {
                            callback.onSuccess(u);
                        }
                    }
                });
    }

    private void failed(String url, int failImageId, ImageLoadCallback callback) {
        if (failImageId != 0) {
            view.setImageResource(failImageId);
        }
        view.setVisibility(failedVisibility);
        if (callback != null) {
            callback.onFailed(url);
        }
    }
}
