/*
 * Recursively copies an asset file or directory tree into the directory given by toLocation,
 * keeping each relative asset path. It returns true only when every file was copied.
 */
package com.jallaren.newmobiletool;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class CopyAssets {

    public static boolean copyAssets(Context context, String path, String toLocation){
        InputStream is = null;
        FileOutputStream fs = null;
        try {
            // A file asset lists no children, so an empty listing is treated as a file and opened
            // for copying.
            String[] allFileName = context.getAssets().list(path);
            if (allFileName.length > 0) {
                // a directory: recreate it and copy its entries
                File file = new File(toLocation + path);
                file.mkdirs();
                for (String fileName : allFileName) {
                    final String newPath = path+"/" + fileName;
                    // The first failing child aborts with false, and files already copied stay in
                    // place.
                    final boolean isSuccess = copyAssets(context, newPath, toLocation);
                    if (!isSuccess) {return false;}
                }
                return true;
            } else {
                is = context.getAssets().open(path);
                // toLocation is joined to path with no separator, so it needs a trailing slash:
                // "/data/x/" + "fonts/a.ttf" gives "/data/x/fonts/a.ttf".
                fs = new FileOutputStream(new File(toLocation + path));
                byte[] buffer = new byte[1024];
                int byteCount = 0;
                while ((byteCount = is.read(buffer)) != -1) {
                    fs.write(buffer, 0, byteCount);
                }
                return true;
            }
        } catch (Exception e) {
        } finally {
            if (null != fs) {
                try {
                    fs.close();
                } catch (Exception e) {}
            }
            if (null != is) {
                try {
                    is.close();
                } catch (Exception e) {}
            }
        }
        // Reached only after an exception was caught above.
        return false;
    }

}
