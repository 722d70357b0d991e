/*
 * Manages a recycle bin folder at Setting.decorRecycleBinPath. Items are moved in by copying and
 * then deleting the source, and their original paths are appended to a record file in the hidden
 * ".recycleConfig" subfolder. Restoring matches an item's name against those records and moves it
 * back to the recorded parent, or deletes it if no record matches. clearRecycle empties the whole
 * bin including the record, and the icon helpers report the bin as full when it holds anything
 * besides that subfolder.
 */
package com.jallaren.mobilecircle.tool;

import android.text.TextUtils;

import com.jallaren.IconifiedText;
import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.MobileTool.FileOperate;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

public class RecycleBinTools {

    /**
     * The record file lists original paths, each ended by ";" and a line break. reductionFile
     * splits on ";" to find them.
     */
    public static String strFilePath = Setting.decorRecycleBinPath + ".recycleConfig/recycleConfig.txt";

    /**
     * 写入txt文本方法
     *
     * @param str 要追加写入txt文件的内容
     */
    public static void writeTxtToFile(String str) throws IOException {
        // Only a line break is added here, not ";". Because records are split on ";", the caller
        // must include the separator or the entry merges with the next.
        str += "\r\n";
        File fs = new File(Setting.decorRecycleBinPath + ".recycleConfig/");
        if (!fs.exists()) {
            fs.mkdirs();
        }

        File f = new File(strFilePath);

        if (!f.exists()) {
            f.createNewFile();
        }
        f.getParentFile().mkdirs();
        f.createNewFile();
        // Seeking to the current length makes each write an append. The "rwd" mode writes the
        // content through to the device synchronously.
        RandomAccessFile raf = new RandomAccessFile(f, "rwd");
        raf.seek(f.length());
        raf.write(str.getBytes());
        raf.close();
    }

    /**
     * 写入txt文本方法
     *
     * @param list 要追加写入txt文件的文件列表
     */
    public static void writeTxtToFile(List<IconifiedText> list) throws IOException {
        String str = "";
        for (IconifiedText mIconifiedText : list) {
            // Each entry is the item's path followed by ";" and CRLF. On read, readLine drops the
            // CRLF, leaving the ";" as the separator.
            str += mIconifiedText.getText() + ";\r\n";
        }

        File fs = new File(Setting.decorRecycleBinPath + ".recycleConfig/");
        if (!fs.exists()) {
            fs.mkdirs();
        }

        File f = new File(strFilePath);

        if (!f.exists()) {
            f.createNewFile();
        }
        f.getParentFile().mkdirs();
        f.createNewFile();
        RandomAccessFile raf = new RandomAccessFile(f, "rwd");
        raf.seek(f.length());
        raf.write(str.getBytes());
        raf.close();
    }

    /**
     * Returns the whole record with the lines concatenated, e.g. "/a/x.jpg;/b/y;". Throws
     * FileNotFoundException if nothing has been recorded yet.
     */
    public static String readTxtToFile() throws IOException {
        File f = new File(strFilePath);
        String strRet = "";

        InputStreamReader reader = new InputStreamReader(new FileInputStream(f), "UTF-8");
        BufferedReader br = new BufferedReader(reader);
        String line = "";
        while ((line = br.readLine()) != null) {
            strRet += line;
        }

        return strRet;
    }

    /**
     * Overwrites toFile, copying in 5 KB chunks.
     */
    public static void copyFile(File fromFile, File toFile) throws IOException {
        FileInputStream ins = new FileInputStream(fromFile);
        BufferedInputStream inBufer = new BufferedInputStream(ins);
        FileOutputStream out = new FileOutputStream(toFile);
        BufferedOutputStream outBufer = new BufferedOutputStream(out);
        byte[] buf = new byte[5 * 1024];
        int hasRead = 0;
        while ((hasRead = inBufer.read(buf)) != -1) {
            outBufer.write(buf, 0, hasRead);
        }
        outBufer.flush();
        inBufer.close();
        outBufer.close();
        out.close();
        ins.close();

    }

    /**
     * Recreates the tree under targetDir recursively. sourceDir must be an existing directory, or
     * listFiles returns null and the loop throws NullPointerException.
     */
    public static void copyDirectiory(String sourceDir, String targetDir) throws IOException {
        // 新建目标目录
        File file = new File(targetDir);
        if (!file.exists()) {
            (new File(targetDir)).mkdirs();
        }
        // 获取源文件夹当前下的文件或目录
        File[] files = (new File(sourceDir)).listFiles();

        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                // 源文件
                String sourceFile = sourceDir + "/" + files[i].getName();
                // 目标文件
                String targetFile = targetDir + "/" + files[i].getName();

                copyDirectiory(sourceFile, targetFile);
            }
            if (files[i].isFile()) {
                // 源文件
                File sourceFile = files[i];
                // 目标文件
                File targetFile = new File(new File(targetDir).getAbsolutePath() + File.separator + files[i].getName());

                copyFile(sourceFile, targetFile);
            }
        }

    }

    /**
     * Deletes the whole bin, including the record folder, then recreates the empty bin. The record
     * is recreated by the next writeTxtToFile.
     */
    public static void clearRecycle() throws IOException {
        File fs = new File(Setting.decorRecycleBinPath);
        FileOperate mFileOperate = new FileOperate();
        mFileOperate.deleteDir(fs);
        fs.mkdirs();
    }

    /**
     * Example: for "/bin/photo.jpg" with the record "/sdcard/DCIM/photo.jpg;", the last segments
     * match. Cutting at lastIndexOf("/photo.jpg") gives "/sdcard/DCIM", and MoveToRecycleBin moves
     * the item back there. The first record with the same name wins, and the record itself is left
     * in the file.
     */
    public static void reductionFile(String strPath) throws IOException {
        List<String> listPath = new ArrayList<>();
        listPath.add(strPath);

        String[] strNames = strPath.split("/");
        String strName = strNames[strNames.length - 1];
        String strReductionPath = "";
        // A missing record file throws here, before the fallback that deletes an unmatched item.
        String[] strInfos = readTxtToFile().split(";");
        for (String strInf : strInfos) {
            String[] strs = strInf.split("/");
            String str = strs[strs.length - 1];
            if (str.equals(strName)) {
                // The original parent is derived by removing the last "/name" from the recorded
                // path. Other segments with the same name are kept.
                int nameIndex = strInf.lastIndexOf("/" + strName);
                strReductionPath = nameIndex >= 0 ? strInf.substring(0, nameIndex) : strInf;
                break;
            }
        }

        if (!TextUtils.isEmpty(strReductionPath)) {
            // MoveToRecycleBin is a plain copy-then-delete move, so it serves equally for moving
            // back out of the bin.
            MoveToRecycleBin(listPath, strReductionPath);
        } else {
            // 找不到原路径时直接删除该文件或文件夹
            File file = new File(strPath);
            if (file.isDirectory()) {
                new FileOperate().deleteDir(file);
            } else {
                file.delete();
            }
        }
    }


    public static void reductionAllFile() throws IOException {
        File filePath = new File(Setting.decorRecycleBinPath);
        // If the bin folder does not exist, listFiles returns null and the loop throws
        // NullPointerException.
        File[] file = filePath.listFiles();
        // The record folder inside the bin is not an item: restoring it would delete the record
        // that the other items are looked up in.
        for (int i = 0; i < file.length; i++) {
            if (file[i].getName().equals(".recycleConfig")) {
                continue;
            }
            reductionFile(file[i].getAbsolutePath());
        }
    }

    /**
     * Each source is copied to strToPath and then deleted. A directory lands at strToPath/name.
     * For a file, the part from the last "/" is appended after a trailing "/", e.g. "/bin" and
     * "/sd/a.txt" give "/bin//a.txt", which File treats as "/bin/a.txt". A path with no "/" throws
     * StringIndexOutOfBoundsException.
     */
    public static void MoveToRecycleBin(List<String> listfiles, String strToPath) throws IOException {
        for (String str : listfiles) {
            File fromFile = new File(str);// 原始文件
            FileOperate mFileOperate = new FileOperate();
            if (fromFile.isDirectory()) {// 如果是目录
                File targetDir = new File(strToPath + (fromFile.isDirectory() ? "/" + FileOperate.getFileName(str) : ""));
                mFileOperate.copyDirectory(fromFile, targetDir);
                mFileOperate.deleteDir(fromFile);
            } else {
                String strTargetPath = strToPath;
                if (!strTargetPath.endsWith("/")) {
                    strTargetPath += "/";
                }
                strTargetPath += fromFile.getPath().substring(fromFile.getPath().lastIndexOf("/"));

                // 目标文件 由原路径和文件名 生成
                File targetFile = new File(strTargetPath);
                // 复制文件
                mFileOperate.copyFile(fromFile, targetFile);
                // The source is deleted only after the copy returns without throwing, and the
                // result of delete is not checked.
                fromFile.delete();
            }
        }
    }

    /**
     * Same move as MoveToRecycleBin, taking each path from IconifiedText.getText().
     */
    public static void MoveToRecycleBin2(List<IconifiedText> listfiles, String strToPath) throws IOException {
        for (IconifiedText mIconifiedText : listfiles) {
            File fromFile = new File(mIconifiedText.getText());// 原始文件
            FileOperate mFileOperate = new FileOperate();
            if (fromFile.isDirectory()) {// 如果是目录
                File targetDir = new File(strToPath + (fromFile.isDirectory() ? "/" + FileOperate.getFileName(mIconifiedText.getText()) : ""));
                mFileOperate.copyDirectory(fromFile, targetDir);
                mFileOperate.deleteDir(fromFile);
            } else {
                String strTargetPath = strToPath;
                if (!strTargetPath.endsWith("/")) {
                    strTargetPath += "/";
                }
                strTargetPath += fromFile.getPath().substring(fromFile.getPath().lastIndexOf("/"));

                // 目标文件 由原路径和文件名 生成
                File targetFile = new File(strTargetPath);
                // 复制文件
                mFileOperate.copyFile(fromFile, targetFile);
                fromFile.delete();
            }
        }
    }

    public static int getRecycleBinIcon() {
        int resId = R.drawable.desktop_recycleclear;

        try {
            File f_Recycle = new File(Setting.decorRecycleBinPath);
            File[] listFiles = f_Recycle.listFiles();
            // The ".recycleConfig" folder counts as one entry, so the bin is full only above one.
            // A missing bin makes listFiles null, and the resulting exception is caught, leaving
            // the empty icon.
            if (listFiles.length > 1) {
                resId = R.drawable.desktop_recyclefull;
            }
        } catch (Exception ex) {
        } catch (OutOfMemoryError e) {
        }
        return resId;
    }

    /**
     * Makes the same decision as getRecycleBinIcon but returns the drawable name, and checks for a
     * null listing explicitly.
     */
    public static String getRecycleBinIconStr() {
        String strReturn = "desktop_recycleclear";

        try {
            File f_Recycle = new File(Setting.decorRecycleBinPath);
            File[] listFiles = f_Recycle.listFiles();

            if (listFiles != null) {
                if (listFiles.length > 1) {
                    strReturn = "desktop_recyclefull";
                }
            }
        } catch (Exception ex) {
        } catch (OutOfMemoryError e) {
        }
        return strReturn;
    }

}
