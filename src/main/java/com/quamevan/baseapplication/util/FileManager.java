/*
 * Resolves app directories and files. When external storage is mounted it prefers paths built on
 * the external storage root; otherwise it uses the app's internal files or cache directory. Every
 * method depends on the static context field, which must be assigned before any call. Single-file
 * lookups try the preferred directory first and then an internal one, and deletion goes through
 * that same lookup.
 */
package com.quamevan.baseapplication.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;

public class FileManager {
	
    /**
     * This is assigned from outside the class; until it is set, every directory method throws
     * NullPointerException.
     */
    public static Context 	context;
    
    public static File getLocalAppDirectory(){
    	return context.getFilesDir();
    }
    
    public static File getLocalCacheDirectory(){
    	return context.getCacheDir();
    }
    
    public static File getCacheDirectory() {
    	return getAppDirectory(true);
    }
    
    public static File getAppDirectory() {
    	return getAppDirectory(false);
    }
    
    private static File getAppDirectory(boolean isTmp) {
    	
    	PackageManager m = context.getPackageManager();
    	String packageName = context.getPackageName();
    	try {
    	    PackageInfo p = m.getPackageInfo(packageName, 0);
    	    // On success the package name is replaced by the app's data directory path; if the
    	    // lookup throws, the bare package name is used as the base instead.
    	    packageName = p.applicationInfo.dataDir;
    	} catch (PackageManager.NameNotFoundException e) {
    	    // never should happen
    	}
    	
    	// The suffix files/.temp/ (temporary) or files/ is appended to the base string as it
    	// stands.
    	return getAppDirectory( ( isTmp ? packageName + "files/.temp/" : packageName + "files/" ) , isTmp );
    }
    
    private static File getAppDirectory(String fileName, boolean isTmp) {
    	
    	// Only MEDIA_MOUNTED counts as usable external storage; read-only or absent storage takes
    	// the internal branch.
    	boolean external = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
 
		if(isTmp){
			
	    	if(external){
	        	// Missing directories are created with their parents, but the result of mkdirs is
	        	// ignored, so the returned File may not exist.
	        	final File dir = new File( Environment.getExternalStorageDirectory() + fileName );
	        	dir.mkdirs();
	        	return dir;
	        }else
	        	return context.getCacheDir();
			
		}else{
			
	    	if(external){		    		    		
	    		final File dir = new File( Environment.getExternalStorageDirectory() + fileName );
	    		dir.mkdirs();
	    		return dir;
	    	}
	    	else
	    		return context.getFilesDir();
			
		}
    }
    
    /**
     * try move the files, but if it is on different external storage wont work
     * good to move files between internal and external storage
     * @param src
     * @param dest
     */
    public static void moveDirectory(File src, File dest){
    	
    	// Nothing happens unless both arguments are directories. Each direct child is moved by
    	// rename, so a subdirectory moves as a whole, and a failed rename is not reported.
    	if(src.isDirectory() && dest.isDirectory()){

    	    String[] children = src.list();
    	    for (int i = 0; i < children.length; i++) {
    	        File f = new File(src, children[i]);
    	        if(f.exists())
    	        	f.renameTo( new File(dest, children[i]) );
    	    }
    	}
    	
    }
    
    public static File getCustomDirectory(String fileName, boolean create) {
    	
    	// The directory is placed under the non-temporary app directory and is created only when
    	// create is true.
    	final File dir = new File( getAppDirectory() , fileName);
		if(create){
	    	dir.mkdirs();
		}
		
		return dir;
    }
    
    public static Boolean fileExist(String fileName, boolean isTmp){
    	final File appFile = new File( getAppDirectory(isTmp) , fileName);
        if( appFile.exists() ){
        	return true;
        }
        
        // The fallback is the internal cache directory for temporary files and the internal files
        // directory otherwise.
        final File fallbackFile = new File(isTmp ? getLocalCacheDirectory() : getLocalAppDirectory() , fileName);
        
        return fallbackFile.exists();
    }
    
    // recursive delete directory
    public static boolean deleteDirectory(File dir) {
        // Children are deleted depth first. The first failure returns false and leaves the
        // remaining entries in place, while a plain file is deleted directly.
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDirectory(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }
    
    public static File getAppFile(String fileName, boolean isTmp) {
    	
    	final File appFile = new File( getAppDirectory(isTmp) , fileName);
        if( appFile.exists() ){
        	return appFile;
        }
        
        // Unlike fileExist, this fallback is the internal files directory even when isTmp is true.
        final File fallbackFile = new File(getLocalAppDirectory() , fileName);
        if(fallbackFile.exists()){
        	return fallbackFile;
        }
        
    	return null;
    }
    
    public static File getAppFile(String fileName, File dirFile) {
    	// The file is only combined with the directory; it is not checked for existence.
    	return new File( dirFile , fileName );
    }
    
    public static Boolean deleteFile(String fileName, boolean isTmp) {
    	
    	// Returns false when neither location holds the file.
    	final File appFile = getAppFile(fileName, isTmp);
        if( appFile != null ){
        	return appFile.delete();
        }
        
        return false;
    }
	
}
