/*
 * Writes and reads whole strings to and from app-private files by name.
 */
package ch.welvebex.mentalarithmetic.util;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Scanner;

public class JsonHelper {

	/**
	 * Replaces the file's contents; all I/O errors are swallowed, so the caller gets no sign of a
	 * failed save.
	 */
	public static void SaveJsonContentToFile(Context context, String jsonContent, String filename){
    	FileOutputStream f=null;
    	try {
    	    f = context.openFileOutput(filename, Context.MODE_PRIVATE);
    	    f.write(jsonContent.getBytes());
    	    f.flush();
    	} catch (FileNotFoundException e) {
        } catch (IOException e) {
    	} finally {
    		if (f!=null)
    			try {
					f.close();
				} catch (IOException e) {}
    	}
    }
    
    /**
     * Returns "" when the file is missing or reading fails, so callers can't tell either case from
     * an empty file; lines are joined with no separators.
     */
    public static String LoadJsonContentFromFile(Context context, String fileName){
    	StringBuffer strContent = new StringBuffer("");
    	FileInputStream f=null;
    	try {
			 f = context.openFileInput(fileName);
		} catch (FileNotFoundException e) {
			return "";
		}

    	Scanner scanner=new Scanner(f);
    	try
    	{
	    	while( scanner.hasNextLine() ){
	    		strContent.append(scanner.nextLine());
	    	}
	    	return new String(strContent);
    	} catch (Exception ex){
    		return "";
    	}finally {
    		 scanner.close();
    	}
    }
}
