/*
 * Holds fixed locations and values for the whole app. Each path is built once, at class load, by
 * adding a relative folder or file to the external storage root, to ROOT beneath it, or to
 * PRIVATE. Static finals are set in declaration order, so every derived path depends on its base
 * being declared above it. Besides paths, the class carries values taken from the build: the
 * environment name, the version and the conversation content URI. It also holds several mutable
 * static fields that runtime code can overwrite, and the group-app type codes and ids.
 */
package com.baidu.hi.common;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.baidu.hi.BuildConfig;
import com.baidu.hi.HiApplication;

/**
 * The app's folders, files and fixed values. Shared folders lie under the external storage root
 * (ROOT); folders nobody else should read lie under the app's private files folder (PRIVATE).
 * Folder names ending in "_DIR" end with a separator, so a file name can follow directly.
 */
public final class Constant {

    /**
     * Private because the class only holds static values and is never meant to be instantiated.
     */
    private Constant() {
    }

    /**
     * Returns the app's internal files folder. When HiApplication.context is still null at class
     * load, it builds the conventional internal path from the application id instead, so PRIVATE
     * is never null.
     */
    private static String privateFilesDir() {
        Context context = HiApplication.context;
        return context != null ? context.getFilesDir().getAbsolutePath() : "/data/data/" + BuildConfig.APPLICATION_ID + "/files";
    }

    /**
     * Static finals are assigned in textual order on first use of the class, so SDCARD must stay
     * above ROOT, and ROOT above every path built from it. The external storage root is read once
     * here and never refreshed.
     */
    public static final String SDCARD = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static final String ROOT = SDCARD + "/baidu/hi";
    /**
     * Fixed on first class load: if the class loads before HiApplication.context is set, the
     * fallback path from privateFilesDir stays for the life of the process.
     */
    public static final String PRIVATE = privateFilesDir();

    /**
     * Many names below are aliases holding the same string. Changing a folder means changing each
     * of its aliases too, or callers will end up using different locations.
     */
    public static final String APP_ROOT_PATH = ROOT;
    public static final String APP_ROOT_DIR = ROOT + "/";
    public static final String FILE_ROOT_PATH = ROOT;
    public static final String BASE_PATH = ROOT;
    public static final String PHOTO_PATH = ROOT;
    public static final String SDCARD_ROOT = SDCARD;
    public static final String MEDIA_ROOT_DIR = ROOT + "/media/";
    public static final String IMAGE_DIR = ROOT + "/media/image/";
    public static final String MESSAGE_IMAGE_DIR = ROOT + "/media/image/";
    public static final String IMAGE_PATH = ROOT + "/media/image/";
    public static final String IMAGE_CACHE_DIR = ROOT + "/cache/image/";
    /**
     * Unlike IMAGE_CACHE_DIR, this has no trailing separator, so a "/" must be added before a file
     * name.
     */
    public static final String IMAGE_CACHE_PATH = ROOT + "/cache/image";
    public static final String IMAGE_DOWNLOAD_DIR = ROOT + "/download/image/";
    public static final String IMAGE_SAVE_DIR = ROOT + "/save/image/";
    public static final String SAVE_IMAGE_DIR = ROOT + "/save/image/";
    public static final String EXTERNAL_IMAGE_DIR = ROOT + "/save/image/";
    public static final String PUBLIC_IMAGE_DIR = ROOT + "/save/image/";
    /**
     * These two lie under the camera folders at the external storage root, outside ROOT.
     */
    public static final String ALBUM_PATH = SDCARD + "/DCIM/";
    public static final String PUBLIC_PHOTO_DIR = SDCARD + "/DCIM/Camera/";
    public static final String CAMERA_PHOTO_DIR = ROOT + "/media/camera/";
    public static final String CAMERA_IMAGE_DIR = ROOT + "/media/camera/";
    /**
     * No trailing separator, unlike CAMERA_PHOTO_DIR, which names the same folder.
     */
    public static final String PHOTO_DIR = ROOT + "/media/camera";
    public static final String CAPTURE_FILE_DIR = ROOT + "/media/capture/";
    public static final String PICTURE_DIR = ROOT + "/media/picture/";
    public static final String THUMBNAIL_DIR = ROOT + "/media/thumbnail/";
    public static final String MESSAGE_THUMB_DIR = ROOT + "/media/thumbnail/";
    public static final String HEAD_IMAGE_DIR = ROOT + "/media/head/";
    public static final String AVATAR_DIR = ROOT + "/media/head/";
    public static final String HEAD_FOLDER = ROOT + "/media/head/";
    public static final String IMAGE_PATH_PREFIX = ROOT + "/media/image/";
    public static final String AUDIO_DIR = ROOT + "/media/audio/";
    public static final String AUDIO_PATH = ROOT + "/media/audio/";
    public static final String MESSAGE_VOICE_DIR = ROOT + "/media/audio/";
    /**
     * A separate folder from AUDIO_DIR and MESSAGE_VOICE_DIR, which share the media/audio folder.
     */
    public static final String VOICE_DIR = ROOT + "/media/voice/";
    public static final String AUDIO_CACHE_DIR = ROOT + "/cache/audio/";
    public static final String AUDIO_WAV_DIR = ROOT + "/cache/wav/";
    public static final String AUDIO_TEMP_DIR = ROOT + "/temp/audio/";
    public static final String VIDEO_DIR = ROOT + "/media/video/";
    public static final String MESSAGE_VIDEO_DIR = ROOT + "/media/video/";
    public static final String VIDEO_CACHE_DIR = ROOT + "/cache/video/";
    public static final String VIDEO_CACHE_PATH = ROOT + "/cache/video/";
    public static final String VIDEO_RECORD_PATH = ROOT + "/media/record/";
    public static final String VOIP_RECORD_PATH = ROOT + "/voip/record/";
    public static final String FILE_DIR = ROOT + "/file/";
    public static final String MESSAGE_FILE_DIR = ROOT + "/file/";
    public static final String DOWNLOAD_DIR = ROOT + "/download/";
    public static final String DOWNLOAD_PATH = ROOT + "/download/";
    public static final String FILE_SAVE_DIR = ROOT + "/download/";
    /**
     * File sending and the default path start at the external storage root itself, not under ROOT.
     */
    public static final String FILE_SEND_DIR = SDCARD;
    public static final String DEFAULT_PATH = SDCARD;
    public static final String BOS_FILE_DIR = ROOT + "/file/bos/";
    public static final String NOTE_FILE_DIR = ROOT + "/notes/";
    public static final String NOTES_DIR = ROOT + "/notes/";
    public static final String NOTES_PIC_PATH = ROOT + "/notes/pic/";
    public static final String TEMP_DIR = ROOT + "/temp/";
    public static final String TEMP_PATH = ROOT + "/temp/";
    public static final String TEMP_FILE_DIR = ROOT + "/temp/file/";
    public static final String CACHE_DIR = ROOT + "/cache/";
    public static final String CACHE_PATH = ROOT + "/cache/";
    public static final String CACHE_FILE_DIR = ROOT + "/cache/file/";
    public static final String FILE_CACHE_PATH = ROOT + "/cache/file/";
    public static final String COMPRESS_PATH = ROOT + "/cache/compress/";
    public static final String WEB_CACHE_DIR = ROOT + "/cache/web/";
    public static final String WEB_IMAGE_PATH = ROOT + "/cache/web/image/";
    public static final String ICON_CACHE_DIR = ROOT + "/cache/icon/";
    public static final String LINK_ICON_DIR = ROOT + "/cache/icon/link/";
    public static final String KU_LINK_ICON_DIR = ROOT + "/cache/icon/link/";
    public static final String LOG_DIR = ROOT + "/log/";
    public static final String CRASH_LOG_DIR = ROOT + "/log/crash/";
    public static final String EMOTION_DIR = ROOT + "/emotion/";
    public static final String SKIN_DIR = ROOT + "/skin/";
    public static final String PLUGIN_DIR = ROOT + "/plugin/";
    public static final String BACKUP_DIR = ROOT + "/backup/";
    public static final String FLUTTER_DIR = ROOT + "/flutter/";
    public static final String DATA_DIR = ROOT + "/data/";
    /**
     * No trailing separator, unlike DATA_DIR, which names the same folder.
     */
    public static final String DATA_PATH = ROOT + "/data";
    /**
     * Paths from here through VIRTUAL_BG_PATH hang off PRIVATE rather than ROOT. AR_ROOT_PATH,
     * AR_BACKUP_PATH and CASE_ROOT_PATH lack a trailing separator.
     */
    public static final String SANDBOX_IMAGE_DIR = PRIVATE + "/image/";
    public static final String APP_PRIVATE_DIR = PRIVATE;
    public static final String APP_DATA_DIR = PRIVATE;
    public static final String DEFAULT_FILES_PATH = PRIVATE;
    public static final String SCOPE_VOICE_DIR = PRIVATE + "/voice/";
    public static final String SCOPE_FILE_DIR = PRIVATE + "/file/";
    public static final String SDK_CONFIG_PATH = PRIVATE + "/voip/config/";
    public static final String SPIL_SDK_CONFIG_PATH = PRIVATE + "/voip/spil/";
    public static final String BASE_CONF_CONFIG = PRIVATE + "/voip/config/base_conf.json";
    public static final String AR_ROOT_PATH = PRIVATE + "/ar";
    public static final String AR_BACKUP_PATH = PRIVATE + "/ar_backup";
    public static final String DUMIX_PATH = PRIVATE + "/ar/dumix/";
    public static final String CASE_ROOT_PATH = PRIVATE + "/ar/case";
    public static final String VIRTUAL_BG_PATH = PRIVATE + "/ar/virtual_bg/";
    /**
     * Seven names here give the same verification image file. The two URI forms prefix it with the
     * file scheme for consumers that expect a URI string.
     */
    public static final String VERIFY_CODE_IMAGE_PATH = ROOT + "/temp/verifycode.jpg";
    public static final String VCODE_IMAGE_PATH = ROOT + "/temp/verifycode.jpg";
    public static final String VERIFY_CODE_IMG_PATH = ROOT + "/temp/verifycode.jpg";
    public static final String VERIFY_CODE_FILE_PATH = ROOT + "/temp/verifycode.jpg";
    public static final String STR_VERFYCODE_JPG = ROOT + "/temp/verifycode.jpg";
    public static final String VERIFY_CODE_IMAGE_URI = "file://" + ROOT + "/temp/verifycode.jpg";
    public static final String VCODE_IMAGE_URI = "file://" + ROOT + "/temp/verifycode.jpg";
    public static final String TEMP_PHOTO_PATH = ROOT + "/temp/photo.jpg";

    // ---------------------------------------------------------------- servers and paths on them

    /** The environment the build talks to; the log reports are sent only from "online". */
    public static final String ENV = BuildConfig.RELEASE ? "online" : "test";
    /**
     * Lower-case alias of ENV with the same value.
     */
    public static final String env = ENV;
    /**
     * Version name taken from the build config, fixed at compile time.
     */
    public static final String APP_VERSION = BuildConfig.VERSION_NAME;
    /**
     * API_PATH ends with a separator while the two EAP paths do not, so joining a sub-path needs a
     * "/" only for the EAP ones.
     */
    public static final String API_PATH = "/api/";
    public static final String EAP_API_PATH = "/eap/api";
    public static final String EAP_HI_PATH = "/eap/hi";
    public static final String CARD_AVATAR_URL = "https://portal.example/card/avatar";
    /**
     * Parsed once at class load. The authority is the build's application id, followed by the
     * conversation path.
     */
    public static final Uri CONVERSATION_URI = Uri.parse("content://" + BuildConfig.APPLICATION_ID + "/conversation");

    // ---------------------------------------------------------------- values set from the debug screen

    /** Empty unless a tester sets an address; the code then uses it instead of the looked-up one. */
    public static String voipServerIp = "";
    /** -1 unless a tester sets a port. */
    public static int voipServerPort = -1;
    /**
     * Like the debug fields above, these are plain static fields: they are not persisted and reset
     * to their defaults on each process start.
     */
    public static String debugDnsEndpoint = "";
    public static String searchQueryType = "";
    public static String taskFlowBaseUrl = "";
    /** Set by testers to show the privacy dialog again on the next start. */
    public static boolean FORCE_PRIVACY_DIALOG = false;
    /**
     * Empty until runtime code assigns it.
     */
    public static String BEEP_APP_KEY = "";

    // ---------------------------------------------------------------- group apps

    /** The type of the group apps shown in a group chat. */
    public static final int GROUP_APP_TYPE = 1;
    /**
     * Lower-case alias of GROUP_APP_TYPE, also a compile-time constant.
     */
    public static final int groupAppType = GROUP_APP_TYPE;
    /** The type of the apps shown in a one-to-one chat. */
    public static final int CHAT_IN_FRIEND = 2;
    /** The built-in app that is never listed among a group's apps. */
    public static final long GROUP_APP_EXCLUDED_ID = 0L;
    /** The built-in app that can't be @-mentioned. */
    public static final long EXCLUDED_AT_APP_ID = 0L;
    /** The web app in which a long press does not open the image menu. */
    public static final long NO_LONG_PRESS_APP_KEY = 0L;
    /** How long a web app's cached files stay fresh, in milliseconds (one day). */
    public static final long DEFAULT_CACHE_DURATION = 24L * 60L * 60L * 1000L;
}
