/*
 * Caches HTTP response bodies as files in the app-private "cache" directory, one file per URL
 * named by FormatUrl. WriteCache stores a body, and LookUpRequest returns it when the device is
 * offline or the file is younger than the lease. RemoveFromCache and RemoveObsolate delete
 * entries. A file's last-modified time is its age, so rewriting an entry restarts its lease.
 */
package ch.welvebex.mentalarithmetic.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Scanner;

public class HttpCache{

	private Context context;

	
	public HttpCache(Context context) {
		this.context = context;
	}

	/**
	 * Overwrites any earlier file for the URL; I/O errors are printed and not passed to the
	 * caller.
	 */
	public void WriteCache(String url, String response){


		try {
				File  dir  = context.getDir("cache", Context.MODE_PRIVATE);

			    File fileName = new File(dir, FormatUrl(url));
			    FileOutputStream  out = new FileOutputStream(fileName);
			    out.write(response.getBytes());
			    out.flush();
			    out.close();				

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void RemoveFromCache(String url){
		RemoveFromCacheInternal(FormatUrl(url));
	}

	private void RemoveFromCacheInternal(String url){
		File  dir  = context.getDir("cache", Context.MODE_PRIVATE);
		File fileName = new File(dir, url);
		if (fileName.exists()) {
			fileName.delete();
		}

	}
	
	/**
	 * Deletes cached files whose name contains "cache;" and whose second ';'-separated field,
	 * parsed as a long, is not in validGames; e.g. a file "cache;42" survives only if 42 is
	 * listed.
	 */
	public void RemoveObsolate(List<Long> validGames){

		HashMap<Long, String> cachedGames = new HashMap<Long, String>();
		
		File  dir  = context.getDir("cache", Context.MODE_PRIVATE);
		File[] listOfFiles = dir.listFiles();

	    for (int i = 0; i < listOfFiles.length; i++) 
	    {
			if (listOfFiles[i].isFile()) 
			{
				String fileName = listOfFiles[i].getName();
				
				if (fileName.contains("cache;")){
					//remember cached games by id
					cachedGames.put(Long.parseLong(fileName.split(";")[1]), fileName);
				}
				
			} 
	    }

	    for(Long gameId : validGames){
	    	if (cachedGames.containsKey(gameId)){
	    		cachedGames.remove(gameId);
	    	}
	    }
	    
	    for(String gamefile : cachedGames.values()){
	    	RemoveFromCacheInternal(gamefile);
	    }
	    

	}
	
	/**
	 * Returns null for a miss: no file, online with an expired entry, or any exception while
	 * reading.
	 */
	public String LookUpRequest(String  url, int cacheLeaseTimeInSec) 
	{
		String  returnValue = null;
		try
		{
					File  dir  = context.getDir("cache", Context.MODE_PRIVATE);

		    		File fileName = new File(dir, FormatUrl(url));
	    			

		    		// Offline, a stale entry is still served; online, only entries within the
		    		// lease are used.
		    		if (fileName.exists())
		    		{
		    			//check internet connection
		    			if (IsNetworkAvailable() == false){
		    				returnValue = ReadFile(fileName);
		    			}
		    			// check if file not expired
		    			else if (isRequestExpired(fileName, cacheLeaseTimeInSec) == false)
		    			{
		    				returnValue = ReadFile(fileName);
		    			}
		    		}					    				    	
			
		}
		catch(Exception ex)
		{			
		}
		
		return returnValue;
	}
		  
	private String FormatUrl(String  url)
	{

		//replace invalid url chars
		String fileName = url.replace("http://", "").replace("/", ".");
		fileName += ".tmp";

		return fileName;
	}
	
	private boolean isRequestExpired(File file, int cacheLeaseTimeInSec)
	{
		Date date = new Date();
		//difference in milliseconds
		long diffInMs = date.getTime() - file.lastModified();
		// Example: a lease of 60 s and a file written 90,000 ms ago give 90000 > 60000, so the
		// entry is expired.
		return diffInMs > cacheLeaseTimeInSec * 1000 ? true : false;
	}

	/**
	 * Joins the lines with no separators, so multi-line content comes back as one line.
	 */
	private String ReadFile(File f) throws IOException
	{
		StringBuffer strContent = new StringBuffer("");

		Scanner scanner=new Scanner(f);
		 
		while( scanner.hasNextLine() ){
		        strContent.append(scanner.nextLine());
		    }
		 
		scanner.close();

		return new String(strContent);
	}
	
	public boolean IsNetworkAvailable() {
	    ConnectivityManager connectivityManager 
	          = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
	
	/**
	 * True only when the external storage state is MEDIA_MOUNTED; any other state, or any
	 * exception, gives false.
	 */
	static public boolean canUseSdCard() {
	        boolean canUseSdCard = false;
	        try {
	            String state = Environment.getExternalStorageState();
	            canUseSdCard = Environment.MEDIA_MOUNTED.equals(state);
	        } catch (Exception e) {
	        }
	        
	        return canUseSdCard;
	    }
	
}
