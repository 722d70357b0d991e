/*
 * Builds a search index of files on external storage and persists it under
 * Setting.decorConfigPath. initCache fills each category list in turn: pictures, documents, video,
 * music and zip archives from the media store or VideoProvider, then APKs from a recursive
 * directory walk. After each fill it serializes that list to its own file and sets the static
 * field to null. get() later reloads only the fields that are null from those files, so callers
 * must run get() after initCache before reading the lists. hasCache and clear work on the same six
 * static fields, which every method here reads or writes without synchronization.
 */
package com.jallaren.mobilecircle;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.jallaren.IconifiedText;
import com.jallaren.Setting;
import com.jallaren.mobilecircle.adapter.SearchContentAdapter;
import com.jallaren.mobilecircle.entity.SearchContentEntity;
import com.jallaren.mobilecircle.videoloader.Video;
import com.jallaren.mobilecircle.videoloader.VideoProvider;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SearchCacheUtil {
    /**
     * Each category list is null when it has not been loaded or has been released; scanners only
     * append when the list is non-null, so initCache must create it before the matching scanner
     * runs.
     */
    public static List<SearchContentEntity> allListApk;
    public static List<SearchContentEntity> allListVedio;//视频
    public static List<SearchContentEntity> allListMusic;//音乐
    public static List<SearchContentEntity> allListZip;//压缩
    public static List<SearchContentEntity> allListDoc;//文档
    public static List<SearchContentEntity> allListPic;//图片

    // Current directory depth of getApk; directories more than 50 levels deep are not entered
    private static int dirCount = 0;

    /**
     * Rebuilds every category from scratch and writes it to disk; on return all six static lists
     * are null, so call get() to bring them back into memory. The file argument is only used as
     * the root of the APK walk.
     */
    public static void  initCache(Context context, File file){
        //存储最后一次请求的时间
        try {
            // The timestamp is stored before any scanning, so it records when the rebuild started,
            // not when it finished.
            Setting.SetConfig(context,"SearchHistroyLastTime",System.currentTimeMillis()+"");
            if (allListApk != null) {
                allListApk.clear();
            } else {
                allListApk = new ArrayList<SearchContentEntity>();
            }
        } catch (Exception e) {

        }

        // Each list is reset in its own try block, so one failure does not stop the other lists
        // from being prepared.
        try {
            if (allListVedio != null) {
                allListVedio.clear();
            } else {
                allListVedio = new ArrayList<SearchContentEntity>();
            }
        } catch (Exception e) {

        }

        try {
            if (allListMusic != null) {
                allListMusic.clear();
            } else {
                allListMusic = new ArrayList<SearchContentEntity>();
            }
        } catch (Exception e) {
        }

        try {
            if (allListZip != null) {
                allListZip.clear();
            } else {
                allListZip = new ArrayList<SearchContentEntity>();
            }
        } catch (Exception e) {

        }

        try {
            if (allListDoc != null) {
                allListDoc.clear();
            } else {
                allListDoc = new ArrayList<SearchContentEntity>();
            }
        } catch (Exception e) {

        }

        try {
            if (allListPic != null) {
                allListPic.clear();
            } else {
                allListPic = new ArrayList<SearchContentEntity>();
            }
        } catch (Exception e) {

        }

        // Categories are scanned, saved and released one after another rather than all at once, so
        // at most one filled list is held in memory at a time.
        SearchCacheUtil.getPicture(context);
        String file_listPic = Setting.decorConfigPath + "allListPic_filedata";
        saveToLocalFileSearch(new File(file_listPic), allListPic);
        // Clearing and nulling after the save frees the entries; the saved file is the only copy
        // until get() reloads it.
        try {
            if (allListPic != null) {
                allListPic.clear();
                allListPic = null;
            }
        } catch (Exception e) {

        }
        SearchCacheUtil.getDoc(context);
        String file_listDoc = Setting.decorConfigPath + "allListDoc_filedata";
        saveToLocalFileSearch(new File(file_listDoc), allListDoc);
        try {
            if (allListDoc != null) {
                allListDoc.clear();
                allListDoc = null;
            }
        } catch (Exception e) {

        }

        SearchCacheUtil.getVideo(context);
        String file_listVideo = Setting.decorConfigPath + "allListVedio_filedata";
        saveToLocalFileSearch(new File(file_listVideo), allListVedio);

        try {
            if (allListVedio != null) {
                allListVedio.clear();
                allListVedio = null;
            }
        } catch (Exception e) {

        }

        SearchCacheUtil.getMusic(context);
        String file_listMusic = Setting.decorConfigPath + "allListMusic_filedata";
        saveToLocalFileSearch(new File(file_listMusic), allListMusic);

        try {
            if (allListMusic != null) {
                allListMusic.clear();
                allListMusic = null;
            }
        } catch (Exception e) {

        }

        SearchCacheUtil.getZip(context);
        String file_listZip = Setting.decorConfigPath + "allListZip_filedata";
        saveToLocalFileSearch(new File(file_listZip), allListZip);

        try {
            if (allListZip != null) {
                allListZip.clear();
                allListZip = null;
            }
        } catch (Exception e) {

        }
        // The APK walk goes last and is the only step that also catches StackOverflowError,
        // because getApk recurses through the directory tree and does not catch errors itself.
        try {
            SearchCacheUtil.getApk(context, file);
            String file_listApk = Setting.decorConfigPath + "allListApk_filedata";
            saveToLocalFileSearch(new File(file_listApk), allListApk);

            if (allListApk != null) {
                allListApk.clear();
                allListApk = null;
            }
        } catch (Exception | StackOverflowError e) {
        }
    }

    /**
     * Writes the whole list as a single Java-serialized object, so every element must be
     * Serializable or writeObject throws. All exceptions are swallowed and nothing is reported to
     * the caller.
     */
    public static void saveToLocalFile(File file, List value) {
        FileOutputStream fileOut;
        ObjectOutputStream objectOut;
        try {
            // The old file is deleted before the new one is written, so a failed write leaves no
            // earlier copy behind.
            if (file.exists()) {
                file.delete();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            fileOut = new FileOutputStream(file);
            objectOut = new ObjectOutputStream(fileOut);
            objectOut.writeObject(value);
            objectOut.close();
            fileOut.close();
        } catch (Exception e) {
        }
    }

    /**
     * Same delete-then-write sequence as saveToLocalFile, but typed for search entries and
     * printing the stack trace of any failure instead of hiding it.
     */
    public static void saveToLocalFileSearch(File file, List<SearchContentEntity> value) {
        FileOutputStream fileOut;
        ObjectOutputStream objectOut;
        try {
            if (file.exists()) {
                file.delete();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            fileOut = new FileOutputStream(file);
            objectOut = new ObjectOutputStream(fileOut);
            objectOut.writeObject(value);
            objectOut.close();
            fileOut.close();
        }catch (FileNotFoundException e){
            e.printStackTrace();
        }catch (StreamCorruptedException e){
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null both when the file does not exist and when reading fails, so callers cannot
     * tell a missing cache from a corrupt one.
     */
    public static List getToLocalFile(File file) {
        FileInputStream fileIn;
        ObjectInputStream objectIn;
        List value = null;
        if (!file.exists()) {
            return null;
        }
        try {
                fileIn = new FileInputStream(file);
                objectIn = new ObjectInputStream(fileIn);

            // The stored object must be an ArrayList; any other type raises ClassCastException,
            // which is caught, leaving the result null.
            value = (ArrayList) objectIn.readObject();
            objectIn.close();
            fileIn.close();
        } catch (Exception e) {
           e.printStackTrace();
        }
        return value;
    }

    /**
     * Reader for the files written by saveToLocalFileSearch; a missing or unreadable file yields
     * null rather than an empty list.
     */
    public static List<SearchContentEntity> getToLocalFileSearch(File file) {
        FileInputStream fileIn;
        ObjectInputStream objectIn;
        List<SearchContentEntity> value = null;
        if (!file.exists()) {
            return null;
        }
        try {
            fileIn = new FileInputStream(file);
            objectIn = new ObjectInputStream(fileIn);

            value = (ArrayList<SearchContentEntity>) objectIn.readObject();
            objectIn.close();
            fileIn.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Reads a list saved by saveToLocalFile(Context, String, List).
     */
    public static List<IconifiedText> getToLocalFileComputer(File file) {
        FileInputStream fileIn;
        ObjectInputStream objectIn;
        List<IconifiedText> value = null;
        if (!file.exists()) {
            return null;
        }
        try {
            fileIn = new FileInputStream(file);
            objectIn = new ObjectInputStream(fileIn);

            // The raw cast does not check element types, so a file holding other objects only
            // fails later, when an element is used as IconifiedText.
            value = (ArrayList) objectIn.readObject();
            objectIn.close();
            fileIn.close();
        } catch (Exception e) {
                e.printStackTrace();
        }
        return value;
    }

    /**
     * The key is appended directly to Setting.decorConfigPath, so it acts as a file name inside
     * that directory. For example, key "computer" gives decorConfigPath + "computer". Failures are
     * swallowed.
     */
    public static void saveToLocalFile(Context context, String key, List<IconifiedText> value) {
        try {
            File file = new File(Setting.decorConfigPath + key);
            saveToLocalFile(file,value);
        } catch (Exception ex) {
        }
    }

    /**
     * Counterpart of saveToLocalFile(Context, String, List): uses the same decorConfigPath + key
     * path and returns null if the file is missing or cannot be read.
     */
    public static List<IconifiedText> getFromLocalFile(Context context, String key) {
        try {
            return parseIconifiedText(Setting.decorConfigPath + key);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Despite the parameter name, key here is already the full path built by getFromLocalFile.
     */
    private static List<IconifiedText>parseIconifiedText(String key){
        try {
            File file = new File(key);
            return getToLocalFileComputer(file);
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * Loads only the lists that are currently null, so a list already in memory is never replaced
     * by its file contents. A list whose file is missing or unreadable stays null, which hasCache
     * treats as empty, except for pictures.
     */
    public static void get(Context context) {
        if (allListDoc == null) {
            String file_listDoc = Setting.decorConfigPath + "allListDoc_filedata";
            allListDoc = getToLocalFileSearch(new File(file_listDoc));
        }
        if (allListVedio == null) {
            String file_listVideo = Setting.decorConfigPath + "allListVedio_filedata";
            allListVedio = getToLocalFileSearch(new File(file_listVideo));
        }

        if (allListMusic == null) {
            String file_listMusic = Setting.decorConfigPath + "allListMusic_filedata";
            allListMusic = getToLocalFileSearch(new File(file_listMusic));

        }
        if (allListZip == null) {
            String file_listZip = Setting.decorConfigPath + "allListZip_filedata";
            allListZip = getToLocalFileSearch(new File(file_listZip));
        }

        if (allListPic == null) {
            String file_listPic = Setting.decorConfigPath + "allListPic_filedata";
            allListPic = getToLocalFileSearch(new File(file_listPic));
        }

        if (allListApk == null) {
            String file_listApk = Setting.decorConfigPath + "allListApk_filedata";
            allListApk = getToLocalFileSearch(new File(file_listApk));
        }
    }

    /**
     * Decodes a JSON array into search entries with Gson; null input and malformed JSON both give
     * null.
     */
    private static List<SearchContentEntity> parse(String cacheData){
        if (cacheData == null){
            return null;
        }
        try {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // SearchContentEntity objects rather than untyped maps.
            Type type = new TypeToken<List<SearchContentEntity>>(){}.getType();
            return gson.fromJson(cacheData,type);
        } catch (Exception e) {
            return null;
        }
    }



    /**
     * Empties each list before dropping the reference, so any other holder of the same list object
     * also sees it become empty.
     */
    public static void clear() {
        try {
            if (allListApk != null) {
                allListApk.clear();
                allListApk = null;
            }

            if (allListVedio != null) {
                allListVedio.clear();
                allListVedio = null;
            }

            if (allListMusic != null) {
                allListMusic.clear();
                allListMusic = null;
            }

            if (allListZip != null) {
                allListZip.clear();
                allListZip = null;
            }

            if (allListDoc != null) {
                allListDoc.clear();
                allListDoc = null;
            }

            if (allListPic != null) {
                allListPic.clear();
                allListPic = null;
            }

        } catch (Exception ex) {

        }
    }

    /**
     * Returns false when allListPic is null. Any other list that is null, for example because its
     * cache file was missing or unreadable in get(), counts as empty. Returns true if any category
     * holds at least one entry.
     */
    public static boolean hasCache() {
        if (allListPic == null) {
            return false;
        }
        return ((allListApk != null && allListApk.size() > 0) || (allListVedio != null && allListVedio.size() > 0)
                || (allListMusic != null && allListMusic.size() > 0) || (allListZip != null && allListZip.size() > 0)
                || (allListDoc != null && allListDoc.size() > 0) || allListPic.size() > 0);
    }

    /**
     * Adds every zip archive the media store knows on external storage, ordered by date_modified
     * ascending, keeping only paths that still exist on disk.
     */
    private static void getZip(Context context) {
        Cursor comCursor;
        try {
            // If the resolver returns a null cursor, moveToNext throws NullPointerException, which
            // the outer catch absorbs, leaving allListZip unchanged.
            comCursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"), null,
                    "mime_type=?", new String[]{"application/zip"}, "date_modified");
            while (comCursor.moveToNext()) {
                String path = comCursor.getString(comCursor.getColumnIndex("_data"));//文件的完整路径
                String name = comCursor.getString(comCursor.getColumnIndex("title"));//文件的名

                File tempFile = new File(path);
                // Media store rows can outlive their files, so entries whose path no longer exists
                // are skipped.
                if (tempFile.exists()) {
                    NewSearchCenter.FileInfo info = new NewSearchCenter.FileInfo();
                    info.path = tempFile.getPath();
                    info.showName = name;
                    SearchContentEntity searchContent = new SearchContentEntity();
                    searchContent.setType(SearchContentAdapter.TYPE_FILE);
                    searchContent.setFileInfo(info);
                    // The null check means this scanner adds nothing unless initCache (or another
                    // caller) has created allListZip first.
                    if (allListZip != null) {
                        allListZip.add(searchContent);
                    }
                }
            }
            try {
                comCursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //音乐

    public static void getMusic(Context context) {
        // Music comes from the audio table ordered by TITLE_KEY, so entries are sorted by title
        // rather than by date as the other media queries are.
        Cursor musicCursor;
        try {
            musicCursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                    null, null, MediaStore.Audio.Media.TITLE_KEY);
            while (musicCursor.moveToNext()) {
                String path = musicCursor.getString(musicCursor.getColumnIndex("_data"));
                File f = new File(path);//文件的完整路径
                // The title column is looked up with getColumnIndexOrThrow, so a missing column
                // raises an exception, which the outer catch absorbs; this stops the scan for the
                // remaining rows.
                String name = musicCursor.getString(musicCursor
                        .getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));//歌曲名称

                if (f.exists()) {
                    NewSearchCenter.FileInfo info = new NewSearchCenter.FileInfo();
                    info.path = f.getPath();
                    info.showName = name;
                    SearchContentEntity searchContent = new SearchContentEntity();
                    searchContent.setType(SearchContentAdapter.TYPE_FILE);
                    searchContent.setFileInfo(info);

                    if (allListMusic != null) {
                        allListMusic.add(searchContent);
                    }
                }
            }

            try {
                musicCursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //视频

    public static void getVideo(Context context) {
        // Videos come from VideoProvider rather than a cursor, so there is nothing to close; the
        // path and title of each Video become the entry's path and display name.
        Video videData = null;
        try {
            // A null or empty list from the provider adds nothing; an exception stops the loop at
            // that point, keeping the entries already added.
            List<Video> videList = new VideoProvider(context).getList();
            if (videList != null && videList.size() > 0) {
                for (int i = 0; i < videList.size(); i++) {
                    videData = videList.get(i);
                    File tempFile = new File(videData.getPath());//文件的完整路径
                    String name = videData.getTitle();//视频名称
                    // As with the cursor scanners, only videos whose file still exists are
                    // indexed.
                    if (tempFile.exists()) {
                        NewSearchCenter.FileInfo info = new NewSearchCenter.FileInfo();
                        info.path = tempFile.getPath();
                        info.showName = name;
                        SearchContentEntity searchContent = new SearchContentEntity();
                        searchContent.setType(SearchContentAdapter.TYPE_FILE);
                        searchContent.setFileInfo(info);

                        if (allListVedio != null) {
                            allListVedio.add(searchContent);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //图片
    public static void getPicture(Context context) {
        // Collects only JPEG and PNG images from external storage, ordered by date_modified
        // ascending; the media store title becomes the display name.
        Cursor pictureCursor;
        try {
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            // The two bound values match the two placeholders in order, so any other image type
            // such as GIF is left out.
            pictureCursor = context.getContentResolver().query(uri, null,
                    "mime_type=? or mime_type=?", new String[]{
                            "image/jpeg",
                            "image/png"}, "date_modified");
            while (pictureCursor.moveToNext()) {
                String path = pictureCursor.getString(pictureCursor.getColumnIndex("_data"));//文件的完整路径
                String name = pictureCursor.getString(pictureCursor.getColumnIndex("title"));//文件的名称
                File tempFile = new File(path);
                if (tempFile.exists()) {
                    NewSearchCenter.FileInfo info = new NewSearchCenter.FileInfo();
                    info.path = tempFile.getPath();
                    info.showName = name;
                    SearchContentEntity searchContent = new SearchContentEntity();
                    searchContent.setType(SearchContentAdapter.TYPE_FILE);
                    searchContent.setFileInfo(info);
                    if (allListPic != null) {
                        allListPic.add(searchContent);
                    }
                }
            }
            try {
                pictureCursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Walks the tree below rootFile depth first and adds every non-empty file whose name ends in
     * .apk in any letter case. Exceptions are caught at each level, so one unreadable entry does
     * not stop its siblings.
     */
    private static void getApk(Context mContext, File rootFile) {
        try {
            SearchContentEntity searchContent;

            if (rootFile.isFile()) {
                String fileName = rootFile.getName();
                String path = rootFile.getAbsolutePath();

                // A zero-length file is skipped even when its name ends in .apk. For example,
                // "Game.APK" with length 0 is ignored, while "game.apk" with length 1024 is added.
                if (fileName.toLowerCase().endsWith(".apk") && rootFile.exists()
                        && rootFile.length() > 0) {
                    searchContent = createEntity(mContext, fileName, path);
                    if (allListApk != null) {
                        allListApk.add(searchContent);
                    }
                }
            } else if (rootFile.isDirectory()) {
                // dirCount is shared across the whole recursion and tracks the current depth. It is
                // raised on entering a directory and lowered after its children are scanned, so
                // only directories nested more than 50 levels deep are skipped.
                if (dirCount >= 50) {
                    return;
                }
                dirCount++;
                File[] childrenFiles = rootFile.listFiles();
                if (childrenFiles != null && childrenFiles.length > 0) {
                    for (File child : childrenFiles) {
                        // The recursion uses the Java call stack, and this method does not catch
                        // StackOverflowError; a very deep tree relies on the depth limit or on the
                        // catch in initCache.
                        getApk(mContext, child);
                    }
                }
                dirCount--;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Indexes plain text, PDF and Word files; the MIME types are inlined in the selection, so the
     * selection arguments are null.
     */
    public static void getDoc(Context context) {
        Cursor docCursor;
        try {
            // Sorting by date_modified ascending puts the oldest documents first in allListDoc.
            docCursor = context
                    .getContentResolver()
                    .query(MediaStore.Files.getContentUri("external"), null,
                            "mime_type in ('text/plain','application/pdf', 'application/msword', 'text/txt')", null,
                            "date_modified");
            while (docCursor.moveToNext()) {
                String path = docCursor.getString(docCursor.getColumnIndex("_data"));//文件的完整路径
                File f = new File(path);
                String name = docCursor.getString(docCursor.getColumnIndex("title"));//文件的名称
                if (f.exists()) {
                    NewSearchCenter.FileInfo info = new NewSearchCenter.FileInfo();
                    info.path = f.getPath();
                    info.showName = name;
                    SearchContentEntity searchContent = new SearchContentEntity();
                    searchContent.setType(SearchContentAdapter.TYPE_FILE);
                    searchContent.setFileInfo(info);
                    if (allListDoc != null) {
                        allListDoc.add(searchContent);
                    }
                }
            }

            try {
                docCursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the same entry shape as the media scanners, with type TYPE_FILE and a FileInfo
     * holding path and display name, but the display name is the raw file name including its
     * extension.
     */
    public static SearchContentEntity createEntity(Context mContext, String fileName, String path) {
        NewSearchCenter.FileInfo info = new NewSearchCenter.FileInfo();
        info.path = path;
        info.showName = fileName;
        SearchContentEntity searchContent = new SearchContentEntity();
        searchContent.setType(SearchContentAdapter.TYPE_FILE);
        searchContent.setFileInfo(info);
        return searchContent;
    }

}
