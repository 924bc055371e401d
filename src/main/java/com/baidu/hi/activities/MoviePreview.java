/*
 * Shows a cloud video's name and cover and offers two actions. play clears DownloadCache, posts
 * UIEvent 74 with the file and closes. goon runs the AuthManager check, asks CloudFileManager for
 * a play URL and, once one arrives, builds a MoviePlayRecord with the stored resume position and
 * starts MoviePlayer with that record and the file. Because the record carries the URL as its
 * path, MoviePlayer uses it instead of building its own.
 */
package com.baidu.hi.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.database.PlayRecordDao;
import com.baidu.hi.entity.CloudFile;
import com.baidu.hi.entity.MoviePlayRecord;
import com.baidu.hi.logic.DownloadCallback;
import com.baidu.hi.utils.AuthCallback;
import com.baidu.hi.utils.AuthManager;
import com.baidu.hi.utils.DownloadCache;
import com.baidu.hi.utils.FileIdUtil;
import com.baidu.hi.utils.JustifyTextView;
import com.baidu.hi.utils.UIEvent;

import cloud2.CloudFileManager;
import crypto3.Base64Util;

/**
 * 视频预览
 */
public class MoviePreview extends BaseActivity {

    /** 云文件. */
    CloudFile cloudFile;
    /** 文件名称. */
    private TextView title;
    /** 封面. */
    private ImageView thumb;

    private Button play, goon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        ((JustifyTextView) title).setMText(cloudFile.fileName);
        // The cover is decoded from the Base64 thumbData unless that is null, empty or equal to
        // the literal compared here; in those cases the default movie icon is used.
        if (cloudFile.thumbData != null && cloudFile.thumbData.length() > 0
                && !cloudFile.thumbData.equals("base64_string")) {
            // Bytes that BitmapFactory cannot decode give a null bitmap, which leaves the image
            // view empty.
            Bitmap b = Bytes2Bimap(Base64Util.decode(cloudFile.thumbData));
            thumb.setImageBitmap(b);
        } else {
            thumb.setImageResource(R.drawable.file_transfer_movie);
        }
    }

    private Bitmap Bytes2Bimap(byte[] b) {
        // An empty array returns null without calling the decoder.
        if (b.length != 0) {
            return BitmapFactory.decodeByteArray(b, 0, b.length);
        } else 
            return null;
    }

    @Override
    protected void checkFling(int direction) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.movie_preview;
    }

    @Override
    protected void initView(Context context) {
        title = (TextView) findViewById(R.id.textView_name);
        thumb = (ImageView) findViewById(R.id.thumb);
        play = (Button) findViewById(R.id.play);
        goon = (Button) findViewById(R.id.goon);
    }

    @Override
    protected void initParam(Context context) {

        Activity activity = this;
        // The file must be present in the intent, since onCreate dereferences it without a check.
        cloudFile = (CloudFile) activity.getIntent().getSerializableExtra("cloud_file");
    }

    @Override
    protected Handler initHandler() {
        return null;
    }

    @Override
    protected void initListener(Context context) {
        play.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clears cached download tasks, hands the file on as UIEvent 74, then closes the
                // preview.
                DownloadCache.clear();
                UIEvent.getInstance().postEvent(
                        74,
                        cloudFile
                );
                finish();
            }
        });
        goon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Created inside the click on the main thread, so the record is built and the
                // player started there, whichever thread delivers the URL callback.
                final Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        Intent intent = new Intent();
                        intent.setClass(MoviePreview.this, MoviePlayer.class);
                        // Built the same way MoviePlayer builds its own record: source type 1,
                        // play URL as path, generated id, and the saved position if one exists.
                        MoviePlayRecord moviePlay = new MoviePlayRecord();
                        moviePlay.sourceType = 1;
                        moviePlay.path = cloudFile.playUrl;
                        moviePlay.recordId = FileIdUtil.generate(cloudFile.fileId);
                        // 读取播放位置
                        MoviePlayRecord moviePlayRecord = PlayRecordDao.getInstance().findById(
                        		FileIdUtil.generate(cloudFile.fileId));
                        if (moviePlayRecord != null) {
                        	moviePlay.position = moviePlayRecord.position;
                        }

                        intent.putExtra("movie_play", moviePlay);
                        intent.putExtra("cloud_file", cloudFile);
                        startActivity(intent);
                        // Finishing the preview removes it from the back stack, so backing out of
                        // the player does not return here.
                        MoviePreview.this.finish();
                    }
                };
                // 校验通过后获取播放地址，再启动播放器
                AuthManager.getInstance().check(MoviePreview.this, new AuthCallback() {
                    @Override
                    public void onChecked(String[] args) {
                        CloudFileManager.getInstance().requestPlayUrl(new DownloadCallback() {
                            @Override
                            public void onUpdate(String[] args) {
                                // Only a non-empty result moves on: its first element becomes
                                // playUrl before the handler starts the player. A null or empty
                                // result leaves the preview open.
                                if(args!=null && args.length > 0) {
                                    cloudFile.playUrl = args[0];
                                    handler.sendMessage(new Message());
                                }
                            }
                        },cloudFile,MoviePreview.this);
                    }
                });
            }
        });
    }

}
