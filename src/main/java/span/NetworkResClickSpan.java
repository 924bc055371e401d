/*
 * Span for a retry link. A tap puts the stub image back into stubGif and hands a new fetch of the
 * template to the TaskExecutor. The fetch request is built from the ixraRen's biz, id, address and
 * time.
 */
package span;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.baidu.hi.R;
import com.baidu.hi.logic.ixraren.IxraRen;
import com.baidu.hi.parser.SyriBexEngine;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.TaskExecutor;
import com.facebook.drawee.view.SimpleDraweeView;

import app.ixraren.IxraRenManager;
import app.ixraren.IxraRenRequest;

/**
 * The retry link of a card whose template download timed out: a tap shows the loading image
 * again and downloads the template once more.
 */
public class NetworkResClickSpan extends ClickableSpan {

    public final IxraRen ixraRen;
    public final SimpleDraweeView stubGif;

    public NetworkResClickSpan(IxraRen ixraRen, SimpleDraweeView stubGif) {
        this.ixraRen = ixraRen;
        this.stubGif = stubGif;
    }

    @Override
    public void onClick(@NonNull View view) {
        // The stub image is set before the fetch is queued, so the view shows it while the request
        // runs.
        FrescoImageLoader.getInstance().loadImageWithCallback(R.drawable.dc_stub, null, stubGif, null);
        final IxraRenRequest request = IxraRenRequest.create(ixraRen.getBiz(), ixraRen.getId(),
                ixraRen.getAddress(), ixraRen.getTime() + "", false);
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The fetch is made inside the task given to TaskExecutor, not in onClick itself.
                // Its result goes to SyriBexEngine.NETWORK_RES_FETCH_CALLBACK together with the
                // ixraRen's id.
                IxraRenManager.getInstance().fetchAsync(request, SyriBexEngine.NETWORK_RES_FETCH_CALLBACK,
                        ixraRen.getId(), true);
            }
        });
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        // The colour is resolved through stubGif's context because the span holds no Context of
        // its own.
        ds.setColor(ContextCompat.getColor(stubGif.getContext(), R.color.link_blue));
        ds.setUnderlineText(false);
    }
}
