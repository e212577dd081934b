/*
 * Static helpers that find a per-type cache directory and read a whole file, either as raw bytes
 * or as a Base64 string. The directory is built under external storage when that is mounted or not
 * removable, and otherwise under the app's internal cache. The directory helpers turn any thrown
 * error into null. The readers return an empty string or null when the file is too large or a read
 * fails.
 */
package com.mg.cc2d;

import android.content.Context;
import android.os.Environment;
import android.util.Base64;
import android.util.Base64OutputStream;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Class containing some static utility methods.
 */
public class FileUtils {
	
	public static File getCacheDir(final Context context, final String type, boolean create) {
	    try {
	        // If getExternalCacheDir returns null, the getPath call throws; the catch below then
	        // turns that into a null result.
	        String basePath = (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !isExternalStorageRemovable()) ? getExternalCacheDir(context).getPath() : context.getCacheDir().getPath();
	        String cacheDirPath = basePath + File.separator + type;
	        File dir = new File(cacheDirPath);
	        // An existing plain file with this name gives null. A missing directory is created
	        // only when create is true; with create false, the File is still returned for a path
	        // that does not exist.
	        if(dir.exists()) {
	        	if(!dir.isDirectory()) {
	        		return null;
	        	}
	        }else {
	        	if(create) {
	        		dir.mkdir();
	        	}
	        }
	        return dir;
	    } catch (Throwable e) {
	        return null;
	    }
	}
	
	public static File getExternalCacheDir(final Context context) {
        try {
	        // When OsDetectUtils.hasFroyo() is true, the platform's own external cache dir is
	        // used; otherwise the Android/data/<package>/cache path is built by hand under the
	        // external storage root.
	        if (OsDetectUtils.hasFroyo()) {
	            return context.getExternalCacheDir();
	        }
	        final String cacheDir = "/Android/data/" + context.getPackageName() + "/cache/";
	        return new File(Environment.getExternalStorageDirectory().getPath() + cacheDir);
        } catch (Throwable e) {
        	return null;
        }
    }
	
    public static boolean isExternalStorageRemovable() {
        if (OsDetectUtils.hasGingerbread()) {
            return Environment.isExternalStorageRemovable();
        }
        // Without the platform check, storage counts as removable, so getCacheDir then chooses the
        // external path only when it is mounted.
        return true;
    }
    
	public static String getBase64FromFile(String filePathName) {
		File file = new File(filePathName);
		return getBase64FromFile(file);
	}
	
	private static String getBase64FromFile(File file) {
		String out = "";
		try {
			InputStream is = new FileInputStream(file.getAbsolutePath());
	        long length = file.length();
	        // A length beyond int range cannot size the buffer, so an empty string is returned.
	        if (length > Integer.MAX_VALUE) {
	            // File is too large
	        	return out;
	        }
	        byte[] bytes = new byte[(int)length];
	        ByteArrayOutputStream baos = new ByteArrayOutputStream();
	        Base64OutputStream b64os = new Base64OutputStream(baos, Base64.DEFAULT);
	        int c = 0;
	        // The buffer is file-sized, so one read usually fills it; the loop stops when read
	        // returns 0 or -1, and an empty file yields an empty string.
	        while((c = is.read(bytes)) > 0) {
	        	b64os.write(bytes, 0, c);
	        }
	        is.close();
	        // Closing the Base64 stream flushes the last padded block, so baos must be read only
	        // after this; Base64.DEFAULT also inserts line breaks.
	        b64os.close();
	        out = baos.toString();
		} catch (IOException e) {
		}
		return out;
	}

    public static byte[] getDataFromFile(File file) {
        byte[] out = null;
        try {
            InputStream is = new FileInputStream(file.getAbsolutePath());
            long length = file.length();
            if (length > Integer.MAX_VALUE) {
                // File is too large
                return out;
            }
            byte[] bytes = new byte[(int)length];
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int c = 0;
            while((c = is.read(bytes)) > 0) {
                baos.write(bytes, 0, c);
            }
            is.close();
            baos.close();
            // Same read loop as the Base64 variant but keeps the raw bytes; null means the file
            // was too large or reading failed.
            out = baos.toByteArray();
        } catch (IOException e) {

        }
        return out;
    }
}
