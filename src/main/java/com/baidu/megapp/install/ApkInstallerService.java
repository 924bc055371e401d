package com.baidu.megapp.install;

import android.annotation.TargetApi;
import android.app.IntentService;
import android.app.Notification;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.megapp.PluginPaths;
import com.baidu.megapp.pm.IInstallerNotificationCreator;
import com.baidu.megapp.pm.ISignatureVerify;
import com.baidu.megapp.pm.MAPackageManager;
import com.baidu.megapp.util.FileUtils;
import com.baidu.megapp.util.LogUtils;
import com.baidu.megapp.util.MegUtils;
import com.baidu.megapp.util.SignatureUtils;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ApkInstallerService extends IntentService {
    public static final String TAG = "ApkInstallerService";

    public static final String ACTION_INSTALL = "com.baidu.megapp.action.install";
    public static final String ACTION_UNINSTALL = "com.baidu.megapp.action.uninstall";

    public static final String SO_SUFFIX = ".so";
    /**
     * Entry-name prefix for native libraries inside the archive; LIB_DIR_LENGTH is its length,
     * used to cut the ABI name out of an entry path such as lib/arm64-v8a/libfoo.so.
     */
    public static String LIB_DIR = "lib/";
    public static int LIB_DIR_LENGTH = LIB_DIR.length();

    /**
     * Remote end used by both report methods; it and bound are package-private, and
     * ResultServiceConnection is built with this service.
     */
    RemoteInstaller installer;
    /**
     * Nothing in this class sets it to true; resetBinding clears it, and while it is false
     * ensureBound starts a new bind and reports go out as broadcasts.
     */
    boolean bound = false;

    /**
     * IntentService uses the name for its worker thread, which handles queued intents one at a
     * time, so installs never overlap.
     */
    public ApkInstallerService() {
        super(ApkInstallerService.class.getSimpleName());
    }

    public ApkInstallerService(String name) {
        super(name);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service unbindable; work arrives only through start intents.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Binding is asynchronous, so it starts at creation to give the connection time to come up
        // before the first report.
        bindResultService();
    }

    @Override
    public void onDestroy() {
        unbindResultService();
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Only ACTION_INSTALL is acted on; a null or any other action is dropped silently.
        final String action = intent.getAction();
        if (action != null && action.equals(ACTION_INSTALL)) {
            String packageName = intent.getStringExtra("package_name");
            String srcPathWithScheme = intent.getStringExtra("install_src_file");
            installFromUri(packageName, srcPathWithScheme);
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // super.onStart queues the intent for the worker thread, which later calls onHandleIntent.
        super.onStart(intent, startId);
    }

    /**
     * The same instance must be passed to bindService and unbindService for the unbind to match.
     */
    private ServiceConnection connection = new ResultServiceConnection(this);

    private void unbindResultService() {
        // Android throws IllegalArgumentException when the connection was never registered, for
        // example after bindService failed with a SecurityException, so RuntimeException is caught
        // here.
        try {
            unbindService(connection);
        } catch (RuntimeException e) {
            if (MegUtils.isDebug()) {
                e.printStackTrace();
            }
        }
    }

    private void bindResultService() {
        Intent i = new Intent(this, ApkInstallerResultService.class);
        try {
            // BIND_AUTO_CREATE starts the result service if needed; a SecurityException is only
            // printed in debug builds and leaves bound unchanged.
            bindService(i, connection, BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            if (MegUtils.isDebug()) {
                e.printStackTrace();
            }
        }
    }

    private ISignatureVerify findSignatureVerifier() {
        // The host supplies the object under this key; anything that does not implement
        // ISignatureVerify yields null, which makes checkSignature fail.
        Object o = FileUtils.createHostInstance(getApplicationContext(), "com.baidu.megapp.signatureverify.class");
        ISignatureVerify verifier = null;
        if (o instanceof ISignatureVerify) {
            verifier = (ISignatureVerify) o;
            if (MegUtils.isDebug()) {
                Log.d(TAG, "host SignatureVerify class : " + verifier.getClass().getName());
            }
        }
        return verifier;
    }

    private IInstallerNotificationCreator findInstallerNotification(){
        // A null result means no foreground notification below API 26, per onStartCommand.
        Object o = FileUtils.createHostInstance(getApplicationContext(), "com.baidu.megapp.installer.notification.class");
        IInstallerNotificationCreator notificationCreator = null;
        if(o instanceof IInstallerNotificationCreator){
            notificationCreator = (IInstallerNotificationCreator)o;
            if(MegUtils.isDebug()){
                Log.d(TAG, "host IInstallerNotificationCreator class : " + notificationCreator.getClass().getName());
            }
        }
        return notificationCreator;
    }

    /**
     * check signature by Plugin spec ISignatureVerify
     */
    private boolean verifySignature(ISignatureVerify verifier,
                                    String packageName, Signature[] signatures) {
        // The decision rests entirely with the host verifier, called with the fixed arguments true
        // and null.
        return verifier.checkSignature(packageName, true, null, signatures);
    }

    /**
     * 验证插件签名
     */
    private boolean checkSignature(String packageName, String path) {
        boolean signatureOk = false;
        // Signatures are read from the archive at path; null ends the check with false.
        Signature[] ss = SignatureUtils.getSignatures(path);
        if (ss == null) {
            if (MegUtils.isDebug()) {
                Log.e(TAG, "*** install fail : no signature!!!");
            }
        } else {
            // find the host's signature verifier
            ISignatureVerify verifier = findSignatureVerifier();
            // do signature verify
            if(verifier != null){
                // This is the only branch that can yield true; without a host verifier, release
                // builds reject every plugin.
                signatureOk = verifySignature(verifier, packageName, ss);
            } else {
                if (MegUtils.isDebug()) {
                    Log.e(TAG, "### install fail : signature not match!!!, new=" + ss);
                }
            }
        }

        return signatureOk;
    }

    /**
     * 加载插件 dex
     */
    private void loadDexClasses(String path, String packageName) {
        // The optimized-output directory is per package, and the service's own class loader is the
        // parent.
        File dir = PluginPaths.getDexOptDir(this, packageName);
        // created only for its side effect of preparing the optimized dex in dir
        new DexClassLoader(path, dir.getAbsolutePath(), null, getClassLoader());
    }

    private static boolean extractNativeLibs(String path, String targetDir) {
        boolean ret = true;
        boolean primaryAbiFound = false;
        // The device's primary and secondary ABIs decide which lib/<abi>/ folders are extracted.
        String armAbi32 = Build.CPU_ABI;
        String armAbi2 = Build.CPU_ABI2;

        // If the archive cannot be opened, false is returned, which installParsedApk reports as
        // copy_fail.
        ZipFile zip = null;
        try {
            zip = new ZipFile(path);
        } catch (IOException e) {
            if (MegUtils.isDebug()) {
                e.printStackTrace();
            }
            return false;
        }

        // libraries of the primary ABI are always extracted; those of the
        // secondary ABI are skipped when the archive contains primary ones
        String primaryPrefix = LIB_DIR + armAbi32 + "/";
        // First pass only detects primary-ABI libraries: with CPU_ABI arm64-v8a the prefix is
        // lib/arm64-v8a/ (14 chars), and lib/arm64-v8a/libfoo.so has its last slash at index 13,
        // so it counts; a deeper path does not.
        for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements();) {
            String n = e.nextElement().getName();
            if (n.startsWith(primaryPrefix) && n.endsWith(SO_SUFFIX) && n.lastIndexOf("/") == primaryPrefix.length() - 1) {
                primaryAbiFound = true;
            }
        }
        // Second pass copies the chosen entries; abiName is the text between lib/ and the last
        // slash.
        for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements();) {
            ZipEntry ze = e.nextElement();
            String name = ze.getName();
            if (name.startsWith(LIB_DIR) && name.endsWith(SO_SUFFIX)) {
                int sep = name.lastIndexOf("/");
                String abiName = name.substring(LIB_DIR_LENGTH, sep);
                // Example with primary arm64-v8a and secondary armeabi-v7a: lib/arm64-v8a/x.so is
                // always kept; lib/armeabi-v7a/x.so is kept only when no primary library was
                // found; lib/x86/x.so is skipped.
                if (!armAbi32.equals(abiName) && (!armAbi2.equals(abiName) || primaryAbiFound)) {
                    continue;
                }
                InputStream is = null;
                // soName keeps the leading slash at sep; File(parent, child) joins it under
                // targetDir, so all ABIs land flat in one folder.
                String soName = name.substring(sep);
                // Copying to a timestamped temp name first means an existing library is replaced
                // only after a full copy succeeds.
                File soTemp = new File(targetDir, soName + System.currentTimeMillis());
                File so = new File(targetDir, soName);
                try {
                    is = zip.getInputStream(ze);
                    ret = FileUtils.copyToFile(is, soTemp);
                    if (!ret) {
                        // The first failed library ends extraction with false; libraries already
                        // extracted stay in place.
                        break;
                    }
                    if (so.exists()) {
                        so.delete();
                    }
                    soTemp.renameTo(so);
                } catch (IOException e1) {
                    if (MegUtils.isDebug()) {
                        e1.printStackTrace();
                    }
                    ret = false;
                    break;
                } finally {
                    // Removes the temp file whenever it survives, after a failed copy or when the
                    // rename did not happen.
                    if (soTemp.exists()) {
                        soTemp.delete();
                    }

                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e1) {
                            if (MegUtils.isDebug()) {
                                e1.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
        try {
            zip.close();
        } catch (IOException e) {
            if (MegUtils.isDebug()) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    private boolean installParsedApk(String packageName, File source,
                                     String srcPathWithScheme) {
        boolean ret = true;

        // GET_META_DATA fills each activity's metaData, which is read below for process_mode and
        // exported_package.
        PackageInfo packageInfo = getPackageManager().getPackageArchiveInfo(source.getAbsolutePath(),
                PackageManager.GET_ACTIVITIES | PackageManager.GET_META_DATA);
        // Each rejection deletes the staged copy and reports one reason code, then returns false.
        if (packageInfo == null) {
            ret = false;
            source.delete();
            reportFailure(packageName, srcPathWithScheme, "parse_fail");
        } else {
            String pkgName = packageInfo.packageName;
            // TextUtils.equals also accepts two nulls and fails when just one side is null.
            if (!TextUtils.equals(packageName, pkgName)) {
                ret = false;
                source.delete();
                reportFailure(packageName, srcPathWithScheme, "package_name_error");
            } else {
                boolean isSignatureValid;
                // Debug builds skip the signature check entirely.
                if (MegUtils.isDebug()) {
                    isSignatureValid = true;
                } else {
                    isSignatureValid = checkSignature(pkgName, source.getAbsolutePath());
                }
                if (!isSignatureValid) {
                    LogUtils.log("MegLocalLogTracker", "ApkInstallerService doInstall isSignatureValid==false.");
                    ret = false;
                    source.delete();
                    reportFailure(packageName, srcPathWithScheme, "signature_not_match");

                } else {
                    // The final location is <installDir>/<package>.apk; an earlier install there
                    // is deleted so the rename replaces it.
                    File dest = getApkFile(packageInfo);
                    if (dest.exists()) {
                        dest.delete();
                    }

                    // source always lies in the install directory, where getApkFile puts dest too
                    source.renameTo(dest);

                    if (ret) {
                        // Native libraries go under <installDir>/<package>/lib, beside the APK.
                        File m = new File(InstallDirs.getInstallDir(ApkInstallerService.this), pkgName);
                        m.mkdir();
                        File libDir = new File(m, "lib");
                        libDir.mkdirs();
                        ret = extractNativeLibs(dest.getAbsolutePath(), libDir.getAbsolutePath());
                        if (!ret) {
                            reportFailure(packageName, srcPathWithScheme, "copy_fail");
                        } else {
                            // Dex is prepared only after every selected library was extracted.
                            loadDexClasses(dest.getAbsolutePath(), pkgName);

                            String process_mode = "";
                            // Only the first activity's metadata is consulted; the value stays ""
                            // when there are no activities or no metaData, and Bundle.getString
                            // gives null when the key is absent.
                            if (packageInfo.activities != null && packageInfo.activities.length > 0) {
                                if (packageInfo.activities[0].metaData != null) {
                                    process_mode = packageInfo.activities[0].metaData.getString("com.baidu.megapp.process");
                                }
                            }

                            String exported_package = "";
                            if (packageInfo.activities != null && packageInfo.activities.length > 0) {
                                if (packageInfo.activities[0].metaData != null) {
                                    exported_package = packageInfo.activities[0].metaData.getString("com.baidu.megapp.exported");
                                }
                            }

                            // The requested packageName is reported, which here equals the parsed
                            // pkgName.
                            reportInstalled(packageName, srcPathWithScheme, dest.getAbsolutePath(), packageInfo.versionCode, packageInfo.versionName, process_mode, exported_package);
                        }
                    }
                }
            }

        }

        return ret;
    }

    /**
     * Returns true only if already bound; otherwise it starts a bind, which completes later, and
     * returns false so the current report uses a broadcast.
     */
    private boolean ensureBound() {
        if (!bound) {
            bindResultService();
            return false;
        } else {
            return true;
        }
    }

    private void reportInstalled(String packageName, String srcPathWithScheme, String installPath, int versionCode, String versionName, String process_mode, String exported_package) {
        // A bound report returns right after the remote call; otherwise this falls through to the
        // broadcast.
        if (ensureBound()) {
            try {
                installer.notifyInstalled(packageName, srcPathWithScheme, installPath, versionCode, versionName, process_mode, exported_package);
                return;
            } catch (RemoteException e) {
                if (MegUtils.isDebug()) {
                    e.printStackTrace();
                }
                // A dead binder clears bound and rebinds, and the broadcast below still delivers
                // this result.
                resetBinding();
            }
        }
        broadcastInstalled(packageName, srcPathWithScheme, installPath, versionCode, versionName, process_mode, exported_package);
    }

    private void reportFailure(String packageName, String srcPathWithScheme, String reason) {
        if (ensureBound()) {
            try {
                installer.notifyInstallFailed(packageName, srcPathWithScheme, reason);
                return;
            } catch (RemoteException e) {
                if (MegUtils.isDebug()) {
                    e.printStackTrace();
                }
                resetBinding();
            }
        }
        broadcastInstallFailed(packageName, srcPathWithScheme, reason);
    }

    private void resetBinding() {
        // Clearing first makes ensureBound fall back to broadcasts until the new binding sets the
        // flag again.
        bound = false;
        bindResultService();
    }

    private void broadcastInstalled(String packageName, String srcPathWithScheme, String installPath, int versionCode, String versionName, String process_mode, String exported_package) {
        // setPackage limits delivery to this app, and receivers must also hold the permission
        // MAPackageManager returns.
        final Intent intent = new Intent("com.baidu.megapp.installed");
        intent.setPackage(getPackageName());
        intent.putExtra("package_name", packageName);
        intent.putExtra("install_src_file", srcPathWithScheme);
        intent.putExtra("install_dest_file", installPath);
        intent.putExtra("version_code", versionCode);
        intent.putExtra("version_name", versionName);
        intent.putExtra("process_mode", process_mode);
        intent.putExtra("exported_package", exported_package);
        sendBroadcast(intent, MAPackageManager.getBroadcastPermission(ApkInstallerService.this));
    }

    private void broadcastInstallFailed(String packageName, String srcPathWithScheme, String reason) {
        final Intent intent = new Intent("com.baidu.megapp.installfail");
        intent.setPackage(getPackageName());
        intent.putExtra("package_name", packageName);
        intent.putExtra("install_src_file", srcPathWithScheme);
        intent.putExtra("fail_reason", reason);
        sendBroadcast(intent, MAPackageManager.getBroadcastPermission(ApkInstallerService.this));

        // Only failures sent by broadcast are written to this log tracker.
        LogUtils.log("MegLocalLogTracker", "ApkInstallerService sendInstallFailedBroadcast, packageName:" + packageName + ", srcPathWithScheme:" + srcPathWithScheme + ", reason:" + reason);
    }

    private void installFromUri(String packageName, final String srcPathWithScheme) {
        // Any other scheme is ignored and nothing is reported for it.
        if (srcPathWithScheme.startsWith("assets://")) {
            installAssetApk(packageName, srcPathWithScheme);
        } else if (srcPathWithScheme.startsWith("file://")) {
            installFileApk(packageName, srcPathWithScheme);
        }
    }

    private void installAssetApk(String packageName, final String srcPathWithScheme) {
        String assets = srcPathWithScheme.substring("assets://".length());
        InputStream is = null;
        try {
            is = getAssets().open(assets);
        } catch (IOException e) {
            if (MegUtils.isDebug()) {
                e.printStackTrace();
            }
            LogUtils.log("MegLocalLogTracker", "ApkInstallerService installBuildinApk IOException:" + Log.getStackTraceString(e));
            reportFailure(packageName, srcPathWithScheme, "file_not_exist");
            return;
        }
        // The stream is closed after installFromStream returns, whether the install succeeded or
        // not.
        installFromStream(packageName, is, srcPathWithScheme);

        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                if (MegUtils.isDebug()) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void installFileApk(String packageName, final String srcPathWithScheme) {
        String path = srcPathWithScheme.substring("file://".length());
        File source = new File(path);
        if (!installFromFile(packageName, source, srcPathWithScheme)) {
            LogUtils.log("MegLocalLogTracker", "ApkInstallerService installAPKFile doInstall ret false.");
        }
    }

    private boolean installFromFile(String packageName, File source, String srcPathWithScheme) {
        if (MegUtils.isDebug()) {
            Log.d(TAG, "--- doInstall : " + srcPathWithScheme + "source : " + source.getPath());
        }
        String failReason = "";
        boolean ret = true;

        // The staged copy is named by the current time in milliseconds inside the install
        // directory.
        File dest = new File(InstallDirs.getInstallDir(this),
                System.currentTimeMillis() + "");
        // A source already in the install directory is moved by rename rather than copied, so it
        // no longer exists under its old name afterwards.
        if (source.getParent().equals(dest.getParent())) {
            try {
                ret = source.renameTo(dest);
            } catch (Exception e) {
                if (MegUtils.isDebug()) {
                    e.printStackTrace();
                }
                ret = false;
                failReason = e.getMessage();
            }
        } else {
            InputStream is = null;
            try {
                is = new FileInputStream(source);
            } catch (FileNotFoundException e) {
                if (MegUtils.isDebug()) {
                    e.printStackTrace();
                }
                reportFailure(packageName, srcPathWithScheme, "file_not_exist");
                return false;
            }

            try {
                // Here the source is copied and left where it was; any exception becomes a
                // copy_fail whose reason carries the exception message.
                FileUtils.copyStream(is, dest, null);
                ret = true;
            } catch (Exception e) {
                if (MegUtils.isDebug()) {
                    e.printStackTrace();
                }
                ret = false;
                failReason = e.getMessage();
            }

            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    if (MegUtils.isDebug()) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // A failed stage deletes the partial file before reporting, so a failed copy leaves no
        // staged file behind.
        if (!ret) {
            dest.delete();
            reportFailure(packageName, srcPathWithScheme, "copy_fail:" + failReason);
        } else {
            ret = installParsedApk(packageName, dest, srcPathWithScheme);
        }

        return ret;
    }

    private boolean installFromStream(String packageName, InputStream is,
                                      String srcPathWithScheme) {
        boolean ret = false;
        File file = null;

        if (MegUtils.isDebug()) {
            Log.d(TAG, "--- doInstall : " + srcPathWithScheme);
        }
        // Null input is reported as unknown before any file is created.
        if(is == null || srcPathWithScheme == null){
            LogUtils.log("MegLocalLogTracker", "ApkInstallerService doInstall Exception,is == null || srcPathWithScheme == null");
            reportFailure(packageName, srcPathWithScheme, "unknown");
            return ret;
        }

        // Stages the stream the same way installFromFile does, under a millisecond timestamp name.
        file = new File(InstallDirs.getInstallDir(this), System.currentTimeMillis() + "");
        String failReason = "";
        try {
            FileUtils.copyStream(is, file, null);
            ret = true;
        } catch (Exception e) {
            if (MegUtils.isDebug()) {
                e.printStackTrace();
            }
            failReason = e.getMessage();
        }

        if (!ret) {
            file.delete();
            reportFailure(packageName, srcPathWithScheme, "copy_fail: " + failReason);
        } else {
            ret = installParsedApk(packageName, file, srcPathWithScheme);
        }
        return ret;
    }

    /**
     * Both the rename target in installParsedApk and this path use the install directory, so the
     * final rename never crosses directories.
     */
    private File getApkFile(PackageInfo packageInfo) {
        return new File(InstallDirs.getInstallDir(this), packageInfo.packageName + ".apk");
    }

    @Override
    @TargetApi(5)
    public int onStartCommand(Intent intent, int flags, int startId) {
        final IInstallerNotificationCreator notificationCreator = findInstallerNotification();
        // On API 26 and above a bare notification is always used and the host creator is ignored;
        // below that the service goes to the foreground only when the host supplies a creator.
        if(Build.VERSION.SDK_INT >= 26){
            startForeground(352789001, new Notification.Builder(this).getNotification());
        } else {
            if(notificationCreator != null){
                startForeground(352789001, notificationCreator.createNotification(getApplicationContext()));
            }
        }
        // super queues the intent for the worker thread, which later runs onHandleIntent.
        return super.onStartCommand(intent, flags, startId);
    }
}
