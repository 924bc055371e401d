/*
 * Checks that a picture picked in the album is sent through the chat. Before each test the user is
 * signed in, storage permission is granted, and external storage is mounted with free blocks,
 * since the sending path stores files there. The test writes a small PNG, opens the chat with
 * 2002, and taps item -2, which must start PhotoFolders. It then opens the all-media folder with
 * the album's extras, adds the PNG, checks it and taps send. Finally it polls the thumbnail
 * manager's image queue for a task with direction 1 and target 2002, and checks that the single
 * stored message names that task's file under the thumbnail directory.
 */
package com.baidu.hi.activities.album;

import static com.baidu.hi.Await.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.widget.FrameLayout;

import com.baidu.hi.R;
import com.baidu.hi.SignedIn;
import com.baidu.hi.activities.Chat;
import com.baidu.hi.activities.ChatOperations;
import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.imageloader.entity.Photo;
import com.baidu.hi.utils.ChatLauncher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import app.permission.PermissionGroups;
import app.config10.StoragePaths;
import app.db.MessageDBUtil;
import app.image5.ImageQueueHandler;
import app.image5.ImageTask;
import app.image5.ThumbManager;

/**
 * Send a picture: the chat's picture item (op -2) opens the album; a photo checked in a folder and
 * send tapped; the picture message is stored under its compressed thumbnail, and that thumbnail's
 * upload to the chat's peer is queued for the image server.
 */
@RunWith(RobolectricTestRunner.class)
public class SendPictureTest {

    @Before
    public void signedIn() {
        SignedIn.as(1001L, "sender");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionGroups.PERMISSIONS_STORAGE);
        // a mounted card with room, as a device has
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // This registers 4096 blocks in total, 4096 free and 4096 available on the external
        // storage directory.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 4096, 4096, 4096);
    }

    @Test
    public void checkedPhotoIsStoredAndItsThumbnailUploadIsQueued() throws Exception {
        // The file lives in the app's files directory, so no storage permission is needed to write
        // it.
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "beach.png");
        // A solid 64 by 48 picture; PNG is lossless, so the quality argument of 100 has no effect.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // This starts the chat with 2002 of type 1; the activity is built from the intent it
        // starts.
        ChatLauncher.startChatBasic(RuntimeEnvironment.getApplication(), 2002L, 1, false);
        Chat chat = Robolectric.buildActivity(Chat.class,
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The tap returns false if the panel has no item with op -2.
        assertTrue("the picture item is in the chat's panel", ChatOperations.tap(chat, "-2"));
        Intent album = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the album opens", album);
        assertEquals(PhotoFolders.class.getName(), album.getComponent().getClassName());

        // the "all pictures" folder, as the album's folder list opens it
        Intent folder = new Intent(RuntimeEnvironment.getApplication(), FolderPhotos.class).putExtras(album)
                .putExtra("KEY_ALL_MEDIA_FOLDER", 1);
        FolderPhotos photos = Robolectric.buildActivity(FolderPhotos.class, folder).setup().get();
        // The photo is added to the folder's list directly, so it is at position 0 of the grid.
        photos.photos.add(new Photo(picture.getAbsolutePath()));
        // the photo's box checked in the grid
        photos.photoAdapter.getView(0, null, new FrameLayout(photos)).findViewById(R.ViewIds.folder_photo_image_selected_container).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        photos.sendBtn.performClick();

        ImageQueueHandler queue = (ImageQueueHandler) ThumbManager.getInstance().handler;
        // Each poll scans the pending tasks and returns the first one with direction 1 for target
        // 2002, or null so that polling continues.
        ImageTask upload = waitFor(() -> {
            for (ImageTask task : queue.queue.pendingQueue) {
                if (task.direction == 1 && task.targetId == 2002L) {
                    return task;
                }
            }
            return null;
        });
        assertNotNull("the picture's upload is queued", upload);
        List<MessageChat> stored = MessageDBUtil.getInstance().getLatestMessageList(2002L, 1);
        assertEquals("the picture message is stored", 1, stored.size());
        // The message body holds the thumbnail's file name, which is joined onto thumbnailDir to
        // give the uploaded file's path.
        assertEquals("under its compressed thumbnail", StoragePaths.thumbnailDir + stored.get(0).getMsgBody(), upload.fileName);
        assertTrue(new File(upload.fileName).isFile());
        // The file decoding as a bitmap shows that a real image was written there.
        assertNotNull("the queued file is the compressed picture", BitmapFactory.decodeFile(upload.fileName));
    }
}
