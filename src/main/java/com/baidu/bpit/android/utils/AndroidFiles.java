/*
 * Opens an InputStream for a URL string by dispatching on its scheme. A file or files URL maps to
 * an app asset, to a resource looked up by type and name, or to a plain file path. An
 * android.resource URL maps to a numeric resource id, and a resource URL maps to a classpath
 * resource seen from the context's class. Resource lookups that find no id return null, and an
 * unknown scheme throws.
 */
package com.baidu.bpit.android.utils;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class AndroidFiles {

    /**
     * Drops the last extension so a file name matches a resource name: "intro.mp3" becomes
     * "intro". A name with no dot, or only a leading dot such as ".nomedia", is returned
     * unchanged, and null comes back as null.
     */
    private static String normalizeResourceName(String resourceName){
        try{
            int index = resourceName.lastIndexOf(".");
            if (index > 0 && index < resourceName.length()){
                resourceName = resourceName.substring(0, index);
            }
        }catch (Exception e){}
        return resourceName;
    }

    @Nullable
    public static InputStream openFileInputStreamFromUrl(@NonNull Context context, @NonNull String url) throws IOException{
        Uri uri = Uri.parse(url);
        if ("file".equals(uri.getScheme()) || "files".equals(uri.getScheme())){
            if (uri.getPath().startsWith("/android_asset/")){
                String fileName = uri.getPath().replace("/android_asset/", "");
                return context.getAssets().open(fileName);
            } else if ((uri.getPath().startsWith("/android_res/"))){
                List<String> segments = uri.getPathSegments();
                int id = 0;

                if (segments.size() >= 3){
                    String defType = segments.get(1);
                    String name = AndroidFiles.normalizeResourceName(segments.get(2));
                    id = context.getResources().getIdentifier(name, defType, context.getPackageName());
                }

                if (id > 0){
                    return context.getResources().openRawResource(id);
                } else {
                    return null;
                }
            }
            // Any other path opens as a local file, so a missing file throws
            // FileNotFoundException.
            return new FileInputStream(new File(uri.getPath()));
        }else if ("android.resource".equals(uri.getScheme())){
            List<String> pathSegments = uri.getPathSegments();
            int resourceId = 0;

            // No path segment, or a non-numeric id, leaves the id at 0 and yields null.
            if (pathSegments.size() >= 1){
                String packageNameString = pathSegments.get(0);
                String resIdString = pathSegments.get(pathSegments.size() - 1);
                try {
                    resourceId = Integer.parseInt(resIdString);
                }catch (NumberFormatException e){
                }
            }

            if (resourceId > 0){
                return context.getResources().openRawResource(resourceId);
            } else {
                return null;
            }
        } else if("resource".equals(uri.getScheme())){
            // Resolved through the context's class; the first component, parsed as the host, is
            // put back in front of the path, which stays absolute on the classpath.
            Class<? extends Context> clazz = context.getClass();
            String authority = uri.getAuthority();
            String path = uri.getPath() == null ? "" : uri.getPath();
            return clazz.getResourceAsStream(authority == null || authority.isEmpty() ? path : "/" + authority + path);
        } else {
            // A URL with no scheme, or with any scheme other than the ones handled above, ends
            // here.
            throw new IllegalArgumentException("Cannot find resource " + url
                    + ", we support following schemes:"
                    + " file:///android_asset"
                    + " file:///android_res/deftype/name"
                    + " resource://java_resource_path"
                    + " android.resource://package_name/resId");
        }
    }
}
