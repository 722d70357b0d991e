/*
 * Static helpers for reading, writing, copying and deleting files, plus handing an apk to the
 * system installer. Text reads through readTextInputStream append "\r\n" after every line, while
 * readSDcard joins lines with nothing between them; object data is serialized under
 * Setting.decorConfigPath. Error handling differs by method: some propagate IOException, others
 * print or silently swallow failures and return null, an empty string or nothing, so callers must
 * check the method they use.
 */
package com.garnetor.data;

import com.jallaren.Setting;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

/**
 * 文件操作工具类
 */
public class FileUtils {
    private static final int BUFFER = 8192;

    /**
     * Hands the apk file at path to the system installer.
     */
    public static void installApk(android.content.Context context, String path) {
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_VIEW);
        // FLAG_ACTIVITY_NEW_TASK is required when the context is not an Activity, such as an
        // application or service context.
        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(android.net.Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    public static String readTextFile(File file) throws IOException {
        InputStream in = null;

        try {
            in = new FileInputStream(file);
            // The finally block closes the file stream even when reading throws; the IOException
            // still reaches the caller.
            return readTextInputStream(in);
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }


    /**
     * 读出对象数据
     *
     * @param p_objName 文件名
     * @return 读取到的对象
     */
    public static Object readObjectData(String p_objName) {
        Object dataObj = null;
        File cacheFile = new File(Setting.decorConfigPath + p_objName);
        try {
            ObjectInputStream objIn = new ObjectInputStream(
                    new FileInputStream(cacheFile));
            // Any failure, such as a missing file or an unknown class, is swallowed and null is
            // returned, so null means both absent and unreadable.
            dataObj = objIn.readObject();
            objIn.close();
        } catch (Exception e) {

        }
        return dataObj;
    }

    /**
     * 保存对象数据
     *
     * @param p_objName     文件名
     * @param p_dataContent 要保存的对象
     */
    public static void writeObjectData(String p_objName, Object p_dataContent) {
        try {
            File cacheFile = new File(Setting.decorConfigPath
                    + p_objName);
            if (!cacheFile.exists()) {
                cacheFile.createNewFile();
            }
            // FileOutputStream truncates the file, so each call replaces the earlier object rather
            // than appending; errors are only printed.
            ObjectOutputStream objOut = new ObjectOutputStream(
                    new FileOutputStream(cacheFile));
            objOut.writeObject(p_dataContent);
            objOut.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建目录（包括父目录）
     */
    public static String createDir(String dir) {
        try {
            File myFilePath = new File(dir);
            // Recurses up the path until an existing ancestor is found, then creates each level on
            // the way back down; e.g. for /a/b/c with only /a present, /a/b is made before /a/b/c.
            // Only the call whose parent already existed returns the absolute path; otherwise the
            // input string comes back unchanged, also when a null parent throws and is caught.
            if (myFilePath.getParentFile().exists()) {
                myFilePath.mkdir();
                return myFilePath.getAbsolutePath();
            } else {
                createDir(myFilePath.getParentFile().getAbsolutePath());
                myFilePath.mkdir();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dir;
    }

    /**
     * 创建文件（包括父目录）
     */
    public static String createFile(File myFilePath) {
        try {
            // Returns the absolute path only when the parent already existed; when parents had to
            // be created, or on failure, it returns an empty string even if the file was made.
            if (myFilePath.getParentFile().exists()) {
                myFilePath.createNewFile();
                return myFilePath.getAbsolutePath();
            } else {
                createDir(myFilePath.getParentFile().getAbsolutePath());
                myFilePath.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String readTextInputStream(InputStream in) throws IOException {
        StringBuffer buffer = new StringBuffer();
        String line = "";
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(in));
            // readLine drops the original line terminators and each line is followed by "\r\n", so
            // "a\nb" becomes "a\r\nb\r\n"; bytes are decoded with the platform default charset.
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
                buffer.append("\r\n");
            }
        } finally {
            if (reader != null) {
                // Closing the reader also closes the stream the caller passed in.
                reader.close();
            }
        }
        return buffer.toString();
    }

    public static void writeTextFile(File SDCardFile, String TextContent) throws IOException {

        OutputStream in = null;
        try {
            in = new DataOutputStream(new FileOutputStream(SDCardFile));
            // The string is encoded with the platform default charset and written in one call,
            // replacing any previous contents.
            int size = TextContent.getBytes().length;
            byte b[] = new byte[size];
            b = TextContent.getBytes();
            in.write(b);
        } catch (Exception e) {
            // 写入失败时忽略，仅关闭流
        } finally {
            // Write failures are swallowed by the catch above, but an IOException from close still
            // propagates.
            if (in != null) {
                in.close();
            }
        }
    }

    /**
     * 拷贝文件到指定位置
     */
    public static void copyFile(File source, File targetFile) throws IOException {
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        try {
            bis = new BufferedInputStream(new FileInputStream(source));
            bos = new BufferedOutputStream(new FileOutputStream(targetFile));
            byte[] buf = new byte[BUFFER];
            int i = 0;
            // Copies in BUFFER-sized chunks of 8192 bytes until read returns -1; the target is
            // truncated when opened, so it ends as an exact copy of the source.
            while ((i = bis.read(buf)) != -1) {
                bos.write(buf, 0, i);
            }
            bos.flush();
        } finally {
            if (bis != null)
                bis.close();
            if (bos != null)
                bos.close();
        }
    }

    /**
     * 提供（传入）一个文件或目录,删除（呼叫此方法的文件或目录）
     */
    public static boolean deleteDir(File s) {
        //true if and only if the file or directory is successfully deleted; false otherwise
        if (s.isDirectory()) {
            String[] children = s.list(); //获取子目录（或子文件）,存储在数组中
            // Children are deleted depth-first; the first child that cannot be removed stops the
            // walk and returns false, leaving the tree partly deleted.
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(s, children[i]));
                if (!success) {
                    return false;
                }
            }
        }

        // A directory can only be removed once it is empty, which is why its children go first.
        return s.delete();
    }

    public static boolean deleteDir(String s) {
        return deleteDir(new File(s));
    }

    /**
     * copy directory
     */
    public static void copyDirectory(File src, File dst) throws IOException {
        if (src.isDirectory()) {
            if (!dst.exists()) {
                // mkdir creates only the last level, so dst's parent must already exist; nested
                // levels are made as the recursion descends.
                dst.mkdir();
            }

            String files[] = src.list();

            for (int i = 0; i < files.length; i++) {
                copyDirectory(new File(src, files[i]), new File(dst, files[i]));
            }
        } else {
            copyFiles(src, dst);
        }
    }

    /**
     * copy file
     */
    public static void copyFiles(File src, File dst) throws IOException {

        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            if (!dst.exists()) {
                dst.createNewFile();
            }
            out = new FileOutputStream(dst);

            byte[] buf = new byte[1024];
            int len;
            // Any exception while opening or copying, such as a missing source, is swallowed, so
            // the caller cannot tell a failed copy from a successful one; only close failures
            // propagate.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        } catch (Exception e) {

        } finally {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
        }

    }


    /**
     * 根据路径读取文件内容,以字符串形式返回
     */
    public static String readSDcard(String path) {
        StringBuffer buffer = new StringBuffer();

        try {
            File file = new File(path);

            if (file.exists()) {
                FileInputStream in = new FileInputStream(file);
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(in));
                String line = "";
                while ((line = reader.readLine()) != null) {
                    // Lines are joined with no separator, unlike readTextInputStream, so "a\nb"
                    // reads as "ab"; null is returned when the file is missing or any error
                    // occurs.
                    buffer.append(line);
                }
                in.close();
                return buffer.toString();
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void writeFile(String path, String str, boolean b) {
        try {
            // With b true the bytes are appended to the existing file; with b false the file is
            // truncated first.
            FileOutputStream fout = new FileOutputStream(path, b);
            byte[] bytes = str.getBytes();
            fout.write(bytes);
            fout.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 把String写到path下,Creates a new file in the specified directory
     * */
    public static void writeFile(String _path, String content) {
        try {// 把String写到path下
            FileOutputStream fout = new FileOutputStream(_path);// 此处使用javaAPI
            // 中的FileOutputStream这个类
            OutputStreamWriter outw = new OutputStreamWriter(fout);// 把fos包装成OutputStreamWriter
            outw.write(content);// 把需要保存是String写入文件
            outw.close();// 输出流在使用完之后要及时关闭
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


}
