/*
 * Collects the files under a path whose names begin with a ten-digit number in a given inclusive
 * range and, optionally, end with a given suffix. findLogs walks the tree with findAllFiles,
 * filters by the leading number, then filters by suffix.
 */
package com.baidu.hi.plugin.logcenter.transaction;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.baidu.hi.plugin.logcenter.DebugLogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The type File log finder.
 */
public class FileLogFinder {

	/**
	 * Names shorter than ten characters or with a non-digit prefix are skipped. A ten-digit prefix
	 * above Integer.MAX_VALUE throws NumberFormatException, which is logged, and the file is
	 * skipped. With start 1000000000 and end 1000000099, a name beginning 1000000050 is kept.
	 */
	private static List<File> compareFileTime(List<File> files, int start, int end){
		if (files == null) {
			return null;
		}
		List<File> resultFiles = new ArrayList<>();
		for (File f : files) {
			String name = f.getName();
			if (name != null && name.length() >= 10) {
				try {
					String stringTime = name.substring(0, 10); //得到文件名中的时间
					if (!TextUtils.isDigitsOnly(stringTime)) {
						continue;
					}
					int time = Integer.parseInt(stringTime);
					if (end >= time && time >= start) {
						resultFiles.add(f);
					}
				} catch (NumberFormatException e) {
					DebugLogUtil.e("File Log finder failed since of NumberFormatException ", e);
				} catch (Exception e) {
					DebugLogUtil.e("File Log finder failed since of tException ", e);
				}
			}
		}
		return resultFiles;
	}

	private static List<File> compareFileType(List<File> files, String type){
		if (files == null || type == null) {
			return null;
		}
		List<File> resultFiles = new ArrayList<>();
		for (File f : files) {
			String name = f.getName();
			if (name != null && name.endsWith(type)) {
				resultFiles.add(f);
			}
		}
		return resultFiles;
	}

	/**
	 * Recurses into subdirectories, so regular files at any depth are returned. A path that is
	 * neither a file nor a directory yields an empty list.
	 */
	private static List<File> findAllFiles(File file){
		if (file == null) {
			return null;
		}
		List<File> files = new ArrayList<>();
		if (file.isDirectory()) {
			File[] allDir = file.listFiles();
			if (allDir != null) {
				int length = allDir.length;
				for (int i = 0; i < length; i++) {
					if (allDir[i].isFile()) {
						files.add(allDir[i]);
					} else if (allDir[i].isDirectory()) {
						files.addAll(findAllFiles(allDir[i]));
					}
				}
			}
		} else if (file.isFile()) {
			files.add(file);
		}
		return files;
	}
	
	/**
	 * Find logs list.
	 *
	 * @param path  the path
	 * @param type  the type
	 * @param start the start
	 * @param end   the end
	 * @return the list
	 */
	public static List<File> findLogs(String path, @Nullable String type, int start, int end) {
		// Returns null when path is null, start is not positive or end is before start. Callers
		// that pass 0 after a failed parse therefore get no files.
		if (path != null && start > 0 && end >= start) {
			File d = new File(path);
			List<File> files = findAllFiles(d);
			files = compareFileTime(files, start, end);
			if (!TextUtils.isEmpty(type)) {
				files = compareFileType(files, type);
			}
			DebugLogUtil.i("FileLogFinder size="+files.size()+", path="+path+",start=" + start + ", end=" + end + ", type=" + type);
			return files;
		}
		return null;
	}
}
