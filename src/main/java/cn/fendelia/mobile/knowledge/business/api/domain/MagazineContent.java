/*
 * Wraps an opened magazine zip package. setZipFile reads the magazine.json entry from the archive
 * and builds the ordered page list from its "pages" array, each page naming an image entry and
 * optional text. getText and getDrawable read entries from that same ZipFile, so setZipFile must
 * be given a non-null zip first; with a null zipFile their getEntry call throws
 * NullPointerException. Failures to read or decode are logged and return null instead of
 * propagating.
 */
package cn.fendelia.mobile.knowledge.business.api.domain;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import cn.fendelia.mobile.knowledge.Util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MagazineContent {
	
	private static final String CONFIG_FILE_NAME = "magazine.json";
	private static final String tag = MagazineContent.class.getName();
	
	/**
	 * Shared by all readers; nothing in this class closes it.
	 */
	private ZipFile zipFile;
	/**
	 * Stays null if the zip is null, the config entry is missing or the JSON lacks "pages". If a
	 * later array element fails to parse, it keeps the pages added before the failure.
	 */
	private List<Page> pages;
	
	public class Page{
		private String image;
		private String text;
		
		public String getImage() {
			return image;
		}
		public void setImage(String image) {
			this.image = image;
		}
		public String getText() {
			return text;
		}
		public void setText(String text) {
			this.text = text;
		}
	}
	
	/**
	 * 压缩包文件设置
	 * @param zipFile 压缩包文件
	 */
	public void setZipFile(ZipFile zipFile){
		this.zipFile = zipFile;
		if(zipFile != null){
			// getText returns null when the entry is absent or unreadable, which takes the error
			// branch below.
			String configFileContent = this.getText(CONFIG_FILE_NAME);
			if(configFileContent == null) {
				Log.e(tag, "init | faile | config file not exist ");
			}
			else{
				JSONArray array;
				try {
					array = new JSONObject(configFileContent).getJSONArray("pages");
					pages = new ArrayList<MagazineContent.Page>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject pageObject = array.getJSONObject(i);
						Page page = new Page();
						// A missing key leaves that field null rather than failing the whole page.
						if(pageObject.has("image")) page.setImage(pageObject.getString("image"));
						if(pageObject.has("text")) page.setText(pageObject.getString("text"));
						pages.add(page);
					}
				} catch (JSONException e) {
					Log.e(tag, "get pages | fail");
					Log.e(tag, Log.getStackTraceString(e));
				}
			}
		}
	}
	
	public List<Page> getPages(){
		return this.pages;
	}
	
	/**
	 * 从压缩包中读取文本文件
	 * @param entryName 文本文件名
	 * @return 文本文件内容
	 */
	public String getText(String entryName){
		String result = null;
		ZipEntry entry = this.zipFile.getEntry(entryName);
		if( entry == null) Log.e(tag, "get text | entry not exist | entryName = " + entryName);
		else{
			try {
				StringBuffer buf=new StringBuffer();  
                InputStream is=zipFile.getInputStream(entry);  
                // Closed in finally, also when reading the entry throws.
                try {
                    InputStreamReader isr=new InputStreamReader(is,"UTF-8");  
                    BufferedReader br=new BufferedReader(isr);  
                    String line=null;  
                    // Each line gets "\n" plus eight spaces, so "a\r\nb" becomes "a\n        b\n
                    // ". The JSON parser ignores that whitespace, but text callers receive it.
                    while((line=br.readLine()) != null)  
                        buf.append(line+"\n        ");  
                    // Closing the reader also closes the wrapped entry stream; the finally block
                    // covers the path where reading throws.
                    br.close();  
                    isr.close();  
                } finally {
                    is.close();  
                }
                result = buf.toString();
			} catch (Exception e) {
				Log.e(tag, "get text | fail"); Log.e(tag, Log.getStackTraceString(e));
			}
		}
		return result;
	}
	/**
	 * 从压缩包中读取图片
	 * @param entryName 图片文件名
	 * @return 图片对象
	 */
	public Bitmap getDrawable(String entryName){
		Bitmap bitmap = null;
		ZipEntry entry = this.zipFile.getEntry(entryName);
		if( entry == null) Log.e(tag, "get image | entry not exist | entryName = " + entryName);
		else{
			try {
				InputStream is=zipFile.getInputStream(entry);
				
				// decodeStream returns null for undecodable data. getWidth then throws, and the
				// catch returns null. The stream is closed in finally either way.
				Bitmap original;
				try {
					original = BitmapFactory.decodeStream(is);
				} finally {
					is.close();
				}
				
				// Width and height are scaled independently, so aspect ratio is not kept: a
				// 600x800 image on a 480x800 screen gets factors 0.8 and 770/800 = 0.9625 and
				// becomes 480x770.
				int newWidth = Util.screenWidth;
				int newHeight = Util.screenHeight - 30;
				
				int width = original.getWidth();
				int height = original.getHeight();
				float scaleWidth = ((float)newWidth) / width;
				float scaleHeight = ((float)newHeight) / height;
				Matrix matrix = new Matrix();
				matrix.postScale(scaleWidth, scaleHeight);
				
		        bitmap = Bitmap.createBitmap(original, 0, 0, width, height,
		                                      matrix, true);
				
				// Built only to log the scaled size; the bitmap is what is returned.
				Drawable d = new BitmapDrawable(bitmap);
				
				Log.e(tag, "drawable后图宽"+d.getIntrinsicWidth());
				Log.e(tag, "drawable后图高"+d.getIntrinsicHeight());
			} catch (Exception e) {
				Log.e(tag, "get image | fail"); Log.e(tag, Log.getStackTraceString(e));
				// Any decode, scale or I/O failure yields null for the caller.
				bitmap = null;
			}
		}
		return bitmap;
	}

}
