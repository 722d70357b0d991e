/*
 * Holds a file's path, name and last-modified time as public fields.
 */
package com.jallaren.mobilecircle.imageloader;

public class FileInfo{
    public String path;//路径
    public String name;//名字
    public long lastModified;//最后一次修改时间
}
