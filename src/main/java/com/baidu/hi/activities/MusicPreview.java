/*
 * Shows a preview screen for one cloud audio file taken from the launching intent, with its name,
 * a cover image and a play button. The cover comes from the file's own base64 thumbnail when there
 * is one. Otherwise it comes from the MediaStore album art matched by the file path, and failing
 * that from a bundled default drawable. Playback state is shared through DownloadCache's current
 * PlayReportInfo. A click either clears an existing cloud entry, sends UI event 72 and closes, or
 * registers a new entry, starts AudioPlayer and sends event 71.
 */
package com.baidu.hi.activities;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.entity.CloudFile;
import com.baidu.hi.utils.DownloadCache;
import com.baidu.hi.utils.FileIdUtil;
import com.baidu.hi.utils.OpenFileUtil;
import com.baidu.hi.utils.JustifyTextView;
import com.baidu.hi.utils.PlayReportInfo;
import com.baidu.hi.utils.StreamUtil;
import com.baidu.hi.utils.UIEvent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import app.db.BaseDao;
import app.player.AudioPlayer;
import app.player.Callback;
import crypto3.Base64Util;

public class MusicPreview extends BaseActivity{
    /**
     * Base content URI for album art; appending an album id gives the per-album image URI used by
     * getArtwork and getArtworkFromFile.
     */
    private static final Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
    /**
     * Static decoding options shared by every album-art stream decode in getArtwork, so a change
     * to them affects all instances.
     */
    private static final BitmapFactory.Options sBitmapOptions = new BitmapFactory.Options();
    private ImageView thumb;
    private TextView title;
    /**
     * Set in initParam from the "cloud_file" intent extra; onCreate and the click handler both
     * read it without a null check.
     */
    CloudFile cloudFile;
    /**
     * View taken from the current report entry on an earlier click and copied into each new
     * PlayReportInfo; it stays null until a click finds a current cloud music entry with a
     * non-null opt.
     */
    View opt;
    Button play;
    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setSwipeBackEnable(false);
        ((JustifyTextView) title).setMText(cloudFile.fileName);
        // The default icon is set first; the thumbnail branch or setAlbumImage below then replaces
        // it.
        thumb.setImageResource(R.drawable.music_default_list);
        // The embedded thumbnail is used only when it is non-empty and not the literal
        // "base64_string"; any other case looks up album art by the file's path.
        if(cloudFile.thumbData!=null && cloudFile.thumbData.length()>0 && !cloudFile.thumbData.equals("base64_string")){
            // If decoding yields an empty array, Bytes2Bimap returns null, and
            // setImageBitmap(null) leaves the view with no image.
            Bitmap bitmap = Bytes2Bimap(Base64Util.decode(cloudFile.thumbData));
            thumb.setImageBitmap(bitmap);
        }else{
            setAlbumImage(thumb, cloudFile.filePath);
        }
    }
    
    /**
     * Returns null for a zero-length array instead of decoding nothing; a non-empty array that is
     * not a valid image also gets null from decodeByteArray.
     */
    private Bitmap Bytes2Bimap(byte[] b) {   
               
        if (b.length != 0) {   
            return BitmapFactory.decodeByteArray(b, 0, b.length);   
        } else {   
            return null;   
        }   
    }  

    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds no menu items.
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cloud_music_preview_widget;
    }

    @Override
    protected void initView(Context context) {
        title = (TextView) findViewById(R.id.title);
        thumb = (ImageView) findViewById(R.id.thumb);
        play = (Button) findViewById(R.id.play);
    }

    @Override
    protected void initParam(Context context) {
        cloudFile = (CloudFile) getIntent().getSerializableExtra("cloud_file");
        
    }

    @Override
    protected Handler initHandler() {
        return null;
    }

    @Override
    protected void initListener(Context context) {
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                // The cloud id goes through FileIdUtil so it has the same form as the
                // PlayReportInfo.id set in the else branch.
                String fileid =FileIdUtil.generate(cloudFile.fileId);
                DownloadCache.checkCurrent(fileid);
                PlayReportInfo info =DownloadCache.getCurrent();
                // A current entry with an id and source "cloud" takes the stop path: for music
                // entries the stored view gets the stop icon, then the entry is cleared, event 72
                // is sent and the screen closes. Any other state registers a new entry and starts
                // playback.
                if (info!=null&&info.id!=null&&"cloud".equals(info.source)) {
                    if("music".equals(info.type)){
                        String showname = OpenFileUtil.getCloudFilePath(cloudFile);
                        if(new File(showname).exists()){
                            if(info.opt!=null){
                                ((ImageView)info.opt).setImageResource(R.drawable.common_stop);
                                // Remembering the view lets the next click pass it into the new
                                // PlayReportInfo.
                                opt = info.opt;
                            }
                        }else{
                            if(info.opt!=null){
                                ((ImageView)info.opt).setImageResource(R.drawable.common_stop);
                                opt = info.opt;
                            }
                        }
                    }
                    // Clearing comes before event 72, so listeners handling that event see no
                    // current entry.
                    DownloadCache.clearCurrent();  
                    UIEvent.getInstance().send(72,cloudFile);
                    finish();
                }else{
                         // setCurrent must run before play so the completion callback below can
                         // read this entry back from DownloadCache.
                         PlayReportInfo reportinfo = new PlayReportInfo();
                         reportinfo.cloudFile = cloudFile;
                         reportinfo.opt =opt;
                         String fileid2 = FileIdUtil.generate(cloudFile.fileId);
                         reportinfo.id = fileid2;
                         reportinfo.source ="cloud";
                         reportinfo.type = "music";
                         DownloadCache.setCurrent(reportinfo);
                         // The callback runs when the player reports back with a path. Posting
                         // through the play button runs the icon update on the UI thread.
                         AudioPlayer.getInstance()
                         .play(cloudFile.filePath, cloudFile.filePath, null,
                                 new Callback() {
                                     @Override
                                     public void callback(String path) {
                                         // post needs a live view to queue the runnable on, so
                                         // nothing happens when play is null.
                                         if(play != null) {
                                             play.post(new Runnable() {
                                                 @Override
                                                 public void run() {
                                                 // The entry is read again at callback time, so it
                                                 // may no longer be reportinfo if other code replaced
                                                 // the current entry in the meantime.
                                                 PlayReportInfo info = DownloadCache.getCurrent();
                                                 // The entry's opt is overwritten with this
                                                 // activity's opt before the check, so the stop icon
                                                 // is applied only when an earlier click stored a
                                                 // view.
                                                 if(info!=null) info.opt =opt;
                                         if(info!=null&&info.opt!=null){
                                                
                                            DownloadCache.clearCurrent();
                                            String showname = OpenFileUtil.getCloudFilePath(info.cloudFile);
                                            if(new File(showname).exists()){
                                                if(info.opt!=null){
                                                    ((ImageView)info.opt).setImageResource(R.drawable.common_stop);
                                                }
                                            }else{
                                                if(info.opt!=null){
                                                    ((ImageView)info.opt).setImageResource(R.drawable.common_stop);
                                                }
                                            } 
                                          }

                                                 }
                                             });
                                         }
                                     };

                                 }, null, 0, false);
                         // Event 71 carries the same CloudFile; the button text then switches to
                         // the cloud_music_open_play string.
                         UIEvent.getInstance().send(71,cloudFile);
                         play.setText(R.string.cloud_music_open_play);
  
                }
            }
        });
    }
    
    /**
     * Finds the audio row whose _data column equals the given path and shows its album art, or the
     * default drawable when there is no row or no art. Exceptions are printed and swallowed, and
     * the cursor is closed through BaseDao in every case, including when the query returns null.
     */
    private void setAlbumImage(ImageView imgview,String str){
        Cursor c = null;
        try {
                // The projection order fixes the indexes read below: index 3 is _ID and index 7 is
                // ALBUM_ID.
                c =getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[] {
                          MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DURATION,
                          MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media._ID,
                          MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.DISPLAY_NAME,
                          MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.ALBUM_ID, },
                  " _data=? ", new String[] { str},
                  null);

                Bitmap bitmap = null;  
                // Only the first matching row is used when several rows share the path.
                if (c != null && c.getCount() > 0) {
                    c.moveToFirst();
                    bitmap = getArtwork(this, c.getLong(3), c.getLong(7), true);
                }  
                  
                if(bitmap != null) {  
                    imgview.setImageBitmap(bitmap);  
                } else {  
                    imgview.setImageResource(R.drawable.music_default_list);  
                }  
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            BaseDao.closeCursor(c);
        }
    }
    
    /**
     * With a negative album id, it tries the song's own art, then the default if allowed, else
     * returns null. Otherwise it decodes the album art stream. On FileNotFoundException it retries
     * through a file descriptor and uses the default when allowed. Example: album_id -1, song_id
     * 42 calls getArtworkFromFile(context, 42, -1).
     */
    public static Bitmap getArtwork(Context context, long song_id, long album_id,  
            boolean allowdefalut) {  
        if(album_id < 0) {  
            if(song_id >= 0) {  
                Bitmap bm = getArtworkFromFile(context, song_id, -1);  
                if(bm !=null) {  
                    return bm;  
                }  
            }  
            if(allowdefalut) {  
                return getDefaultArtwork(context);  
            }  
            return null;  
        }  
        ContentResolver res = context.getContentResolver();  
        Uri uri = ContentUris.withAppendedId(sArtworkUri, album_id);  
        if (uri != null) {  
            InputStream in = null;  
            try {
                try {  
                    in = res.openInputStream(uri);  
                    // The decode result is returned as is, including null for non-image data; the
                    // fallback runs only when the stream cannot be opened.
                    return BitmapFactory.decodeStream(in, null, sBitmapOptions);  
                } catch(FileNotFoundException ex) {  
                    Bitmap bm = getArtworkFromFile(context, song_id, album_id);  
                    if(bm !=null) {  
                        // A bitmap without a config is copied to RGB_565. If that copy is null,
                        // the default is returned when allowed; otherwise null is returned.
                        if (bm.getConfig() == null) {  
                            bm = bm.copy(Bitmap.Config.RGB_565, false);  
                            if (bm == null && allowdefalut) {  
                                return getDefaultArtwork(context);  
                            }  
                        }  
                    } else if (allowdefalut) {  
                        bm = getDefaultArtwork(context);  
                    }  
                    return bm;  
                } 
            } finally {  
                // A close error is ignored so it cannot replace the bitmap already being returned.
                try {  
                    if (in !=null) {  
                        in.close();  
                    }  
                } catch (IOException ex) {  
                }  
            }  
        }  
        return null;  
    }  
    
    /**
     * Opens art read-only through a file descriptor: by song id when album_id is negative,
     * otherwise by album id. Returns null when both ids are negative, when the provider throws
     * FileNotFoundException, or when it returns no descriptor.
     */
    private static Bitmap getArtworkFromFile(Context context, long song_id,  
            long album_id) {  
        Bitmap bm = null;  
        if(album_id < 0 && song_id < 0) {  
            return bm;  
        }  
        try {  
            if (album_id < 0) {  
                Uri uri = Uri.parse("content://media/external/audio/media/" + song_id +"/albumart");  
                ParcelFileDescriptor pfd = context.getContentResolver()  
                        .openFileDescriptor(uri, "r");  
                if (pfd !=null) {  
                    bm = BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor());  
                    // The descriptor is closed only after decodeFileDescriptor has read from it.
                    StreamUtil.closeQuietly(pfd);
                }  
            } else {  
                Uri uri = ContentUris.withAppendedId(sArtworkUri, album_id);  
                ParcelFileDescriptor pfd = context.getContentResolver()  
                        .openFileDescriptor(uri, "r");  
                if (pfd !=null) {  
                    bm = BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor());  
                    StreamUtil.closeQuietly(pfd);
                }  
            }  
        } catch (FileNotFoundException ex) {  
            //nothing to do  
        }  
        return bm;  
    } 
    
    /**
     * Decodes the bundled default drawable as RGB_565, which uses two bytes per pixel instead of
     * four. The raw stream is closed even when decoding throws.
     */
    private static Bitmap getDefaultArtwork(Context context) {  
        BitmapFactory.Options opts = new BitmapFactory.Options();  
        opts.inPreferredConfig = Bitmap.Config.RGB_565;  
        InputStream in = context.getResources().openRawResource(  
                        R.drawable.music_default_list);
        try {
            return BitmapFactory.decodeStream(in, null, opts);  
        } finally {
            StreamUtil.closeQuietly(in);
        }
    }

    /**
     * Fling gestures are ignored on this screen.
     */
    @Override
    protected void checkFling(int direction) {
        
    }

}
