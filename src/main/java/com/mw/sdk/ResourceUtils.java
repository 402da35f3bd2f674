/*
 * Loads text and key-value data bundled with the app. readAssetFile joins an asset's lines,
 * loadAssetProperties turns a properties asset into a string map, and readApkMetaInfo scans the
 * installed APK archive for a META-INF entry and returns its first line. The methods share no
 * state, and each catches its own failures, printing the stack trace and returning null instead of
 * throwing.
 */
package com.mw.sdk;

import android.content.Context;

import com.mw.sdk.log.SdkLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ResourceUtils {

	
	/**
	 * readLine drops line terminators, so an asset holding "a\nb" comes back as "ab"; an empty
	 * asset yields an empty string, and a missing or unreadable one yields null.
	 */
	public static String readAssetFile(Context context,String filename){  
        InputStream in = null;  
        InputStreamReader inputStreamReader = null;
        BufferedReader reader = null;
        try {
            in = context.getAssets().open(filename);
            inputStreamReader =  new InputStreamReader( in );
            reader = new BufferedReader(inputStreamReader );
            StringBuilder sb = new StringBuilder();
            String line;  
            while((line = reader.readLine())!= null){  
                sb.append(line);  
            }  
            return sb.toString();  
        } catch (Exception e  ) {
            e.printStackTrace();     
        } finally{
        	// Errors while closing are only printed, so they never replace a result already
        	// returned from the try block.
        	if(reader != null)
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
        	if(inputStreamReader != null)
				try {
					inputStreamReader.close();
				} catch (IOException e) {
					e.printStackTrace();  
				} 
        }
        
        return null;  
    }  

	/**
	 * True for null, for "" and for whitespace-only strings such as " \t".
	 */
	public static boolean isBlank(String value) {
		return (value == null) || (value.trim().length() == 0);
	}
	
	
	/**
	 * Reads the asset as UTF-8 and trims keys and values; returns null on any failure, otherwise a
	 * map that may be empty.
	 */
	public static Map<String, String> loadAssetProperties(Context context,String filePath) {
		Map<String, String> params = null;
		try {
			Properties props = new Properties();
			props.load(new InputStreamReader(context.getAssets().open(filePath), "UTF-8"));
			params = new HashMap<String, String>();
			for (Map.Entry<Object, Object> entry : props.entrySet()) {
				String key = entry.getKey().toString().trim();
				String value = entry.getValue().toString().trim();
				// When two keys become equal after trimming, the one met first in the Properties
				// iteration order is kept.
				if (params.containsKey(key)) {
					continue;
				}
				params.put(key, value);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return params;
	}
	
	
	/**
	 * Reads the first line of the first APK entry whose name starts with META-INF/ plus the given name.
	 */
	public static String readApkMetaInfo(Context context,String fileNameStr){
		
		// Path of the installed base APK, which is opened below as a zip archive.
		String sourceDir = context.getApplicationInfo().sourceDir;
		ZipFile zipfile = null;  
		BufferedReader inputStreamReader = null;
		String fileName = "META-INF/"+fileNameStr;
		String line = null;
		try {  
		  zipfile = new ZipFile(sourceDir);  
		  Enumeration<?> entries = zipfile.entries();  
		  while(entries.hasMoreElements()){  
		    ZipEntry entry = ((ZipEntry)entries.nextElement());  
		    String entryName = entry.getName();  
		    // This is a prefix match, so the name "ch" also matches "META-INF/channel". The loop
		    // stops at the first match whatever its size.
		    if(entryName.startsWith(fileName)){  
		    	long size = entry.getSize();
		    	// A zero or unknown (-1) entry size leaves line null.
		    	if(size > 0){
		    		inputStreamReader = new BufferedReader(new InputStreamReader(zipfile.getInputStream(entry)));
		    		line = inputStreamReader.readLine();//读取第一行
		    		if(line == null){//判断第一行是否为空
		    			inputStreamReader.close();
		    			break;
		    		}else{
		    			SdkLogger.error("MWSDK", "line..."+line);
		    			break;
		    		}
		    	}else{
		    		break;
		    	}
		    }
		  }  
		} catch (Exception e) {  
		  e.printStackTrace();  
		  return null;
		}finally{
		  if(zipfile != null){
		    try {  
		      zipfile.close(); 
		    } catch (Exception e) {  
		      e.printStackTrace();  
		    }  
		  }
		}

		
		// Null if no entry matched, the matching entry was empty, or any exception occurred.
		return line;
		
	}	
	
}
