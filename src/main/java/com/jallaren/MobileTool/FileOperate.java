/*
 * Helpers for files on device storage: splitting paths, creating nested folders, stepping through
 * a folder's images, copying and deleting trees, reading UTF-8 text and measuring free space. Most
 * failures are caught and turned into a fallback result, such as the current file, an empty string
 * or zero sizes.
 */
package com.jallaren.MobileTool;

import android.content.Context;
import android.os.StatFs;

import com.jallaren.Setting;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.StringTokenizer;

public class FileOperate {
	/**
	 * GetCardInfo returns this with sizes in bytes; because it is a non-static inner class, it can
	 * only be created through a FileOperate instance.
	 */
	public class CardInfo{
		public long TotalSize = 0;
		public long FreeSize = 0;
		public String Path="";
	}
	public static String getFilePath(String file){		
		// Keeps everything through the last slash, e.g. "/sdcard/a/b.jpg" gives "/sdcard/a/"; a
		// name without a slash is returned unchanged.
		return (file.indexOf("/")!=-1)?file.substring(0,file.lastIndexOf("/")+1):file;
	}
	public static String getFileName(String file){
		if(file.indexOf("/")!=-1){	
			int pos=file.lastIndexOf("/");	
			file=file.substring(pos+1);
		}
		return file;
	}
	
	public void CreateMultiDir(String strPath) {
		 // StringTokenizer drops empty parts, so "/sdcard/x/y" tries "sdcard/x/" and then
		 // "sdcard/x/y/", without the leading slash. Parents are made before children, and the
		 // first segment alone is never created. An empty path throws NoSuchElementException.
		 StringTokenizer st = new StringTokenizer(strPath, "/");
	     String strRealPath = st.nextToken()+"/";
	     while(st.hasMoreTokens())
	     {
	      String  tmpPath = st.nextToken()+"/";
	      strRealPath =strRealPath + tmpPath;
	      File vfile=new File(strRealPath);
	      
	      if (!vfile.exists()){
	    	  vfile.mkdir();
		         
	      }
	     }
	}
	public class ImageFilter implements FilenameFilter {
		public boolean accept(File dir, String fname) {
			return (isGif(fname) || isJpg(fname) || isPng(fname));
		}
		
		/**
		 * Determine if the designated file is a "gif" file.
		 * @param   f   File that is being checked for type
		 * @return  boolean value indicating if the file is a "gif"
		 */
		public boolean isGif(String f) {
			return f.toLowerCase().endsWith(".gif");
		}
		
		/**
		 * Determine if the designated file is a "jpg" file.
		 * @param   f   File that is being checked for type
		 * @return  boolean value indicating if the file is a "jpg"
		 */
		public boolean isJpg(String f) {
			return f.toLowerCase().endsWith(".jpg");
		}
		
		/**
		 * Determine if the designated file is a "png" file.
		 * @param   f   File that is being checked for type
		 * @return  boolean value indicating if the file is a "png"
		 */
		public boolean isPng(String f) {
			return f.toLowerCase().endsWith(".png");
		}
		
	}
	/**
	 * Returns folder plus the neighbour of currFile among the folder's images, in File.list order,
	 * wrapping at both ends. With [a.jpg, b.png, c.gif], going forward from c.gif gives
	 * folder+"a.jpg", and going back from a.jpg gives folder+"c.gif". No match returns the first
	 * image; a missing or empty folder returns currFile.
	 */
	public String GetNextFile(String currFile, String folder, boolean bNext) {
		String resultFile = currFile;
		File dir;
		try {
			dir = new File(folder);
			if (dir.exists()) {
				String[] files = dir.list(new ImageFilter());
				String cuFile;				
				for (int i = 0; i < files.length; i++) {
					cuFile = files[i];
					if (currFile.indexOf(cuFile) != -1) {
						if (bNext) {
							if (i == (files.length - 1)) {
								resultFile = folder + files[0];
							} else {
								resultFile = folder + files[i + 1];
							}
						} else {
							if (i == 0) {
								resultFile = folder+ files[files.length - 1];
							} else {
								resultFile = folder+ files[i - 1];
							}
						}
						return resultFile;
					}
				}
				if(files.length>0){
					resultFile = folder+ files[0];
				}				
			}
		} catch (Exception ex) {
		}
		return resultFile;
	}

	/**
	 * Adds an existing file to the desktop menu kept in Setting config. With DesktopMenuCount "2"
	 * and "/sdcard/app/Tool.exe", entry DesktopMenuList3 becomes "/sdcard/app/Tool.exe^Tool" and
	 * the count becomes 3; a missing or empty count is treated as 0.
	 */
	public void SentToDesktop(Context mContext,String ExePath){
		if(ExePath.equals(""))return;
		if(new File(ExePath).exists()){
			String strDesktopMenuCount=Setting.GetConfig(mContext,"DesktopMenuCount","0");
			if(strDesktopMenuCount.equals(""))strDesktopMenuCount="0";
			int DesktopMenuCount=Setting.parseInt(strDesktopMenuCount);
			DesktopMenuCount+=1;
			String path=ExePath;
			path=path.replace("/", "\\");
			path=path.substring(path.lastIndexOf("\\")+1);
			// A file name with no "." keeps its whole name as the title.
			if(path.lastIndexOf(".")!=-1)path=path.substring(0,path.lastIndexOf("."));
			Setting.SetConfig(mContext,"DesktopMenuList"+DesktopMenuCount, ExePath+"^"+path);
			Setting.SetConfig(mContext,"DesktopMenuCount", String.valueOf(DesktopMenuCount));
		}
		
	}
	/**
	 * Returns the first Setting.ProgrameFiles entry that contains any fragment, ignoring case. The
	 * file list is the outer loop, so its order decides ties, not the order of the fragments. A
	 * null array or no match gives "".
	 */
	public String GetValidFile(String[] ArrPath){
		if(ArrPath!=null){
			for(String file:Setting.ProgrameFiles){
				for(int i=0;i<ArrPath.length;i++){
					if(file.toLowerCase().indexOf(ArrPath[i].toLowerCase())!=-1){
						return file;
					}
				}
			}
			return "";
		}else{
			return "";
		}
	}
	
	public void copyDirectory(File sourceLocation , File targetLocation)
		throws IOException {
		
		
		// Folders are created with mkdir, so the target's parent must already exist; the String
		// overload creates it first, the whole target path for a folder source or only the parent
		// for a file.
		if (sourceLocation.isDirectory()) {
			if (!targetLocation.exists()) {
				targetLocation.mkdir();
			}
			
			String[] children = sourceLocation.list();
			for (int i=0; i<children.length; i++) {
				copyDirectory(new File(sourceLocation, children[i]),
						new File(targetLocation, children[i]));
			}
		} else {				
			copyFile(sourceLocation, targetLocation);
		}
	}
	
	public void copyDirectory(String sourceLocation ,String targetLocation)
		throws IOException {
			File src= new File(sourceLocation);
			if(src.exists()){
				File desc= new File(targetLocation);
				if(!desc.exists()){
					CreateMultiDir(src.isDirectory()?targetLocation:getFilePath(targetLocation));
				}
				copyDirectory(src,desc);
			}
		
	}
	
	
	public void copyFile(File sourceLocation , File targetLocation)
	throws IOException {
		
        
        InputStream in = new FileInputStream(sourceLocation);
        
        //Copy the bits from inputstream to output steam
        if(!targetLocation.exists()){
        	targetLocation.createNewFile();
        }
        
        // FileOutputStream truncates an existing target, so the copy overwrites it instead of
        // appending.
        OutputStream out = new FileOutputStream(targetLocation);
        
        byte[] buf = new byte[1024];
        int len;
        while((len = in .read(buf))> 0){
        	out.write(buf, 0, len);
        }
        if (in != null) {
        	in.close();
        }
        if (out != null) {
        	out.close();
        }
	}
	
	public boolean deleteDir(File dir) {
        // Children are deleted first because File.delete removes only empty folders; the first
        // failure returns false and leaves the remaining entries in place.
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i=0; i<children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }     
        return dir.delete();
    }
	
	public boolean deleteDir(String dir){
		return deleteDir(new File(dir));
	}
	public static void deleteFile(String npath){
		File f=new File(npath);
		if(f.exists()){
			f.delete();
		}
	}
	
	public String ReadText(String filename){
		String str="";
		try{
			String  encoding="utf-8"; //字符编码(可解决中文乱码问题
            File file=new File(filename);
            if(file.isFile() && file.exists()){ //判断文件是否存在
            	InputStreamReader read =new InputStreamReader (new FileInputStream(file),encoding);//考虑到编码格式
            	BufferedReader bufferedReader = new BufferedReader(read);
            	String r = bufferedReader.readLine();
                while( r!=null){
                   // Every line gets "\r\n", the last one included, whatever line ending the file
                   // used. A missing file or a folder gives "", and a read error gives the text
                   // read so far.
                   str+=r+"\r\n";
                   r = bufferedReader.readLine();//读取一行
                }
                if(read!=null) read.close();
            }
		}catch(Exception e){
		}
		return str;
	}
	
	public  CardInfo GetCardInfo(String SDPath) {  
	    String dir = SDPath;
	    CardInfo info=new CardInfo();
	    try{
	    	StatFs sf = new StatFs(dir);  
	        long nTotalBlocks = sf.getBlockCount();  
	        long nBlocSize = sf.getBlockSize();  
	        long nAvailaBlock = sf.getAvailableBlocks();  

	        // The products are taken in long: e.g. 1,000,000 blocks of 4096 bytes is
	        // 4,096,000,000, which exceeds the int range. A bad path makes StatFs throw, and both
	        // sizes are set to 0.
	        long nSDTotalSize = nTotalBlocks * nBlocSize;  
	        long nSDFreeSize = nAvailaBlock * nBlocSize;
	        
	        info.TotalSize=nSDTotalSize;
	        info.FreeSize=nSDFreeSize;
	    }catch(Exception ex){	    	
	    	info.TotalSize=0;
		    info.FreeSize=0;
	    }
	    info.Path=dir;
	    return info;
	} 
	
	public static long getFolderSize(File file ){ 
		long size=0;
		try{
		    // Sums only the direct entries; a subfolder adds its own File.length, not the size of
		    // its contents. For a non-folder listFiles gives null, the loop throws, and the result
		    // is 0.
		    File[] fileList = file.listFiles(); 
		    for (int i = 0; i < fileList.length; i++) {
		        size = size + fileList[i].length();
		    }
		}catch(Exception ex){
			size=0;
		}
	    return size; 
	} 
}
