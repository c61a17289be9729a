/*
 * Downloads a URL into a file under the external storage root and reports progress to a single
 * listener after every buffer. The url overload of write2SDFromInput opens the connection through
 * getInputStream. That call records the content length in the shared length field before handing
 * the stream to the InputStream overload, which measures its progress against that length. Close
 * may be called from another thread to stop the copy loop between reads.
 */
package com.prirarix.egapp.com.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;

public class FileUtils {  
    private String SDPATH;  
    /**
     * Byte count from the last response's Content-Length. HttpURLConnection reports -1 when the
     * header is absent, and every progress figure divides by this value.
     */
    private int length;
    private final String TAG = "FileUtils";
    public FileUtils() {  
        //得到当前外部存储设备的目录  
        SDPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";  
    } 
    
	public interface OnDownloadListener{
		abstract void onDownloading(String tmpFileSize,String fileSize,int progress);
	};
	/**
	 * Checked before each read in the copy loop. Once Close sets it, it stays true for this
	 * instance, since nothing in the class clears it.
	 */
	private boolean interceptFlag;

    private OnDownloadListener mListener;
    public void setOnDownloadListener(OnDownloadListener listener){
    	this.mListener = listener;
    }
    public String getSDPATH(){  
        return SDPATH;  
    }  
    /**
     * 判断SD卡是否存在
     * */
    public boolean hasSDCard(){
    	return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
    //在SD卡上创建文件  
    public File creatSDFile(String fileName) throws IOException{  
        // createNewFile leaves an existing file alone, and the FileOutputStream opened on it
        // afterwards truncates it, so a repeated download overwrites the old file.
        File file = new File(SDPATH + fileName);  
        file.createNewFile();  
        return file;  
    }  
      
    //在SD卡上创建目录  
    public File creatSDDir(String dirName){  
        File dir = new File(SDPATH + dirName);  
        // mkdir creates only the last path segment, so the parent must already exist; here it is
        // the storage root itself.
        dir.mkdir();  
        return dir;  
    }  
      
    //判断SD卡上的文件是否存在  
    public boolean isFileExist(String fileName){  
        File file = new File(SDPATH + fileName);  
        return file.exists();  
    }  
    public void Close(){
    	interceptFlag = true;
    }
    //将一个InputStream里面的数据写入到SD卡中  
    public File write2SDFromInput(String path,String fileName,InputStream input){  
        File file = null;  
        OutputStream output = null;  
        try{  
            creatSDDir(path);  
            file = creatSDFile(path + "/" + fileName);  
            output = new FileOutputStream(file);  
            byte buffer [] = new byte[4 * 1024];  
            int temp;
            int tmpFileSize = 0;
            int progress;
            DecimalFormat df = new DecimalFormat("0.00");   //格式化小数，不足的补0
            
            String apkFileSize = df.format((float) length / 1024 / 1024) + "MB";
            while((temp = input.read(buffer)) != -1 && !this.interceptFlag){  
                tmpFileSize += temp;
            	String tmpSize = df.format((float) tmpFileSize / 1024 / 1024) + "MB";
            	// Example: with length 2097152 and 1048576 bytes read, progress is 50, tmpSize is
            	// 1.00MB and apkFileSize is 2.00MB. Progress reaches exactly 100 only when the
            	// bytes read equal the reported length.
            	progress = (int)(((float) tmpFileSize / length) * 100);
                if(null!=mListener){
                	mListener.onDownloading(tmpSize,apkFileSize,progress);
            	} 
                output.write(buffer, 0, temp);  
            }
            output.flush();  
        }catch(Exception e){  
            Log.e(TAG, e.toString()); 
        }finally{  
            try{  
                output.close();  
                input.close();
            }catch(Exception e){  
                Log.e(TAG, e.toString()); 
            }  
        }  
        return file;  
    }
    
    public InputStream getInputStream(String url) throws IOException {    
		URL Url = null;   
        HttpURLConnection urlCon = null; 
        try{
		    Url = new URL(url);    
		    urlCon = (HttpURLConnection) Url.openConnection();   
		    InputStream in = urlCon.getInputStream();    
		    this.length = urlCon.getContentLength();
		    return in;    
        }catch(MalformedURLException ex){
        	Log.e(TAG, ex.toString());  
        }
        return null;
	}
    
    public File write2SDFromInput(String path,String fileName,String url){
    	File file = null;  
        try {  
        	InputStream in = this.getInputStream(url);
			file = write2SDFromInput(path,fileName,in);
		} catch (IOException e) {  
       }  
		return file;  
    }
}
