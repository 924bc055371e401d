/*
 * Writes a blank 640 by 480 PNG into the app's files directory. It opens that file through the
 * same helper a chat's file message uses, and checks that the helper starts the large image viewer
 * activity. The started intent then builds the viewer, and its image view is given a phone-sized
 * layout. The test waits for the picture to load and checks that the view reports the picture's
 * own size, not the view's.
 */
package com.baidu.hi.largeimageviewer;

import static com.baidu.hi.Await.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.baidu.hi.utils.OpenFileUtil;
import com.shizhefei.view.largeimage.LargeImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * View an image: a picture a chat received, opened as its file message opens it, goes to the large
 * image viewer, which shows that picture at its own size.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewImageTest {

    @Test
    public void pictureOpensInTheLargeImageViewer() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "whiteboard.png");
        // Only the dimensions are checked later, so a blank RGB image is enough, but its 640 and
        // 480 must match the two assertions at the end.
        ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "png", picture);
        // The storage permission is granted before the open call so that the open path is not
        // refused for lack of it.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        assertTrue(OpenFileUtil.openFile(RuntimeEnvironment.getApplication(), picture.getPath(), picture.getName(), "png", null, null));
        // Idling the main looper runs anything the helper posted, so the started activity is
        // recorded before getNextStartedActivity reads it.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("a viewer is started", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity viewer = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        LargeImageView image = viewer.findViewById(R.id.imageView);
        // The view is measured and laid out at 1080 by 1920 explicitly, so that it has real bounds
        // to load and draw the picture into.
        image.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        image.layout(0, 0, 1080, 1920);
        // waitFor polls until the supplier gives a non-null value, so false is mapped to null to
        // keep waiting until the load has finished.
        assertNotNull("the picture is shown", waitFor(() -> image.hasLoad() ? true : null));
        // 640 differs from the view's 1080 width, so this shows the reported size is the
        // picture's.
        assertEquals(640, image.getImageWidth());
        assertEquals(480, image.getImageHeight());
    }
}
