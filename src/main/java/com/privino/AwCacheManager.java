/*
 * Keeps a timestamp file beside an image cache on external storage and empties the cache's pic
 * folder once that stamp is six or more days old. clearExpiredPicCache drives the flow. It parses
 * the current time and the stored stamp, which it gets from readCacheTime, with one pattern and
 * turns their gap into whole days. When the stamp has expired, it calls deleteRecursively on the
 * pic folder and then writeCacheTime to restart the window. readCacheTime creates the stamp on
 * first use, so a missing file never expires the cache at once.
 */
package com.privino;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AwCacheManager {
	
	/** 读取缓存时间 */
	protected static String readCacheTime() {
		
		 
			// Gathers the file in 1 KB chunks, since a single read may return fewer bytes than the
			// file holds.
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			String ti="";
			FileInputStream in = null;
			try{
			in = new FileInputStream(
					Environment.getExternalStorageDirectory().toString()+"/aiwancache/awCacheTime");
			int len;
			byte[] buff = new byte[1024];
			while ((len = in.read(buff)) != -1) {
	
				bos.write(buff, 0, len);
	
			}
			byte[] all_buffs = bos.toByteArray();
			ti = new String(all_buffs);
			bos.close();
			}catch(Exception e){
				// Any failure, such as a missing or unreadable file, stores the current time and
				// returns it, so the first call starts a new window instead of clearing the cache.
				writeCacheTime(AdImageCache.getCurrentTimestamp());
				 ti=AdImageCache.getCurrentTimestamp() ;
			}finally{
				try{
					if(in!=null){
						in.close();
					}
				}catch(IOException e){
				}
			}
		
		return ti ;
	}
	
	
	/** 写入缓存时间 */
	protected static void writeCacheTime(String time) {
		AdImageCache.ensurePicDir();
		FileOutputStream fos = null;
		try {
	
			String dirPath = Environment.getExternalStorageDirectory()
					.toString() + "/aiwancache";
			File dirFile = new File(dirPath);
			File file = new File(dirFile, "awCacheTime");
			// Opening without append replaces the earlier stamp, so the file holds only the latest
			// time.
			fos = new FileOutputStream(file);
			fos.write(time.getBytes());
			fos.close();
	
		} catch (Exception e) {  
			AdLog.warn("writeAwCacheTime was err");
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException closeErr) {
			}
		}
	}
	
	
	/** 删除图片缓存 */
	private static boolean deleteRecursively(File targetFile) {
		AdLog.debug("Delete " + targetFile + " all files");
		boolean result = false;
		try {

			String[] children = targetFile.list();

			if (children != null && children.length > 0) {// 当前目录为文件夹,且其子目录或文件不为空.
				boolean success = false;

				// Stops at the first child that cannot be removed and leaves the later children in
				// place.
				for (int i = 0; i < children.length; i++) {
					String str = children[i];
					File file = new File(targetFile.getPath() + File.separator
							+ str);// 进行判断,文件还是目录.
					if (file.exists() && file.isFile()) {// 当前目录对象为文件,直接删除.
						success = file.delete();
						if (!success) {// 无法删除,退出
							break;
						}

					} else if (file.exists()
							&& file.isDirectory()) {// 当前目录为文件夹
						success = deleteRecursively(file);
						if (!success) {// 无法删除,退出
							break;
						}
					}
				}
				// Finally delete the directory itself

				targetFile.delete();
				// The result reports only the children's deletions; the outcome of deleting the
				// directory itself is not checked.
				result = success;

			} else {
				// A null list means a plain file or a missing path, and an empty one means an
				// empty directory; both are deleted directly.
				result =  targetFile.delete();

			}
			

		} catch (Exception e) {
			AdLog.error( "[" + AdManager.logPrefix
					+ "]delete all the files was err");
		}

		return result;
	}
	
	
	
	

		/** 缓存时间超过6天则清除图片缓存 */
		protected static void clearExpiredPicCache()  {
 
				SimpleDateFormat sDateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				 long diff = 0;
				try {
					Date date = sDateFormat.parse(AdImageCache.getCurrentTimestamp());
					Date date2 = sDateFormat.parse(readCacheTime());
					diff = date.getTime() - date2.getTime();
				} catch (ParseException e) {
					AdLog.error("[" + AdManager.logPrefix
							+ "]in delete AwPicCache comparison time was err");
					// An unreadable stamp is replaced, as a missing one is, which starts a new six-day window.
					writeCacheTime(AdImageCache.getCurrentTimestamp());
				}
				try {
					// Integer division by 86,400,000 ms: a gap of 6 days 23 hours gives 6 and
					// clears the cache, while 5 days 23 hours gives 5 and keeps it. After a parse
					// failure diff stays 0, so nothing is deleted.
					long day = diff / (24 * 60 * 60 * 1000);
					String cachePath = Environment
							.getExternalStorageDirectory()
							+ "/aiwancache/pic/";
					File dirFile = new File(cachePath);
					if (day >= 6) {
						deleteRecursively(dirFile);
						writeCacheTime(AdImageCache.getCurrentTimestamp());
					}
		
				} catch (Exception e) {
					AdLog.error( "[" + AdManager.logPrefix
							+ "]delete awPicCache was err");
				}
		 

	}
}
