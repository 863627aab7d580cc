/*
 * Keeps small JSON-style time records as text files in the directory held by the shared static
 * Extension.configFileDir. GetTime and PutTime resolve and create that directory on first use;
 * GetTime then seeds a zero-minute record if the file is absent and returns its contents, while
 * PutTime overwrites it. ReadFile and writeFile assume the directory is already set.
 */
package loyal.pet2.ane.unlit;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import loyal.pet2.ane.Extension;

/**
 * 保存在外部目录下
 */
public final class LoginCounter {

	static String DirName = "ATime";
	/* 检查外部存储设备是否可读写  */
    public static boolean isExternalStorageWritable() {
        // Only the fully mounted state counts as writable; a read-only mount or any other state is
        // logged and yields false.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        Log.e("state=",""+state);
        return false;
    }
   
    
    public static String GetTime(String fileName ) {
    	
    	if(Extension.configFileDir==null){
 	    	Extension.configFileDir = Extension.GetExtDir(DirName);
 		}
 	   if(!Extension.configFileDir.exists()){
 	    	Extension.configFileDir.mkdirs();
 	    }
 	   
    	 long m = System.currentTimeMillis();

			 // The default record holds the current epoch milliseconds and a minute count of zero,
			 // both as quoted strings.
			 String info = "{\n"+
			 " \"TS\" : \"" + m + "\",\n"+
			 " \"MIN\" : \"" + 0 + "\"\n"+
			  "}";

        Log.i("petAne", "yu读出2："+m );
        File f=new File(Extension.configFileDir,  fileName );
        if(!f.exists()){
        	writeFile(fileName, info);
        }
    	info = ReadFile( fileName );
        Log.i("petAne", "读出："+m );
		return info;
    }
    
    public  static void PutTime(String fileName, long minute){
    	if(Extension.configFileDir==null){
 	    	Extension.configFileDir = Extension.GetExtDir(DirName);
 		}
 	   if(!Extension.configFileDir.exists()){
 	    	Extension.configFileDir.mkdirs();
 	    }
 	   
    	 long m = System.currentTimeMillis();
			 String info = "{\n"+
			 " \"TS\" : \"" + m + "\",\n"+
			 " \"MIN\" : \"" + minute + "\"\n"+
			  "}";

        writeFile (fileName, info);      
		Log.i("petAne", "写入："+m);
    }
    
	public static String ReadFile( String fileName )
	{
	    String info = "";
	    File file = new File(Extension.configFileDir,  fileName  );

	    // A missing file yields the empty string rather than an error.
	    if(!file.exists()) 
	    	return info ;
	    BufferedReader reader = null;

	    try
	    {
	        reader = new BufferedReader(new FileReader(file));
	        String line;
	        while((line = reader.readLine()) != null)
	        {
	        	// Lines are joined with no separator, so a stored record comes back on one line,
	        	// e.g. { "TS" : "<millis>", "MIN" : "0"}.
	        	info += line;
	        }

	        reader.close();
	        reader = null;
	    } catch (IOException e)
	    {
	        e.printStackTrace();
	    }
	    finally 
    	{
            if (reader != null) {
                try 
                {
                	reader.close();
                } 
                catch (IOException e) {
                }
            }
        }
	    return info;
	}
	public static boolean writeFile(String fileName,String content)
    {
		File file = new File(Extension.configFileDir,  fileName  );
		// The old file is removed first, so the new content replaces the previous record entirely.
		if(file.exists()) 
			file.delete();

        FileWriter log_file;
         try
        {
              log_file = new FileWriter(Extension.configFileDir + "/" + fileName);
              PrintWriter pw = new PrintWriter(log_file);
              pw.write(content);
              pw.println();
              log_file.close();
              pw.close();
              return true;
         }
         catch (IOException e)
         {
             // Failure shows only as the false result and a stack trace.
             e.printStackTrace();
             return false;
         }
    }
}
