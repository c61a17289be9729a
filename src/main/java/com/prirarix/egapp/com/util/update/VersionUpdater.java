/*
 * Checks a remote JSON manifest for a newer build of this app and, if the user agrees, downloads
 * and installs it. checkUpdate fetches and parses the manifest on a background thread and posts
 * the result to showUpdatAlertHandler, whose dialog leads to showDownloadDialog and then downFile.
 * The download thread feeds progress back through onDownloading and downloadHandler. When the
 * download is complete, installApk checks the package name and signatures before opening the
 * system installer.
 */
package com.prirarix.egapp.com.util.update;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.prirarix.egapp.com.R;
import com.prirarix.egapp.com.ui.dialog.PinterestDialog;
import com.prirarix.egapp.com.util.AjaxHttpRequest;
import com.prirarix.egapp.com.util.FileUtils;
import com.prirarix.egapp.com.util.FinalVars;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class VersionUpdater implements FileUtils.OnDownloadListener{

	private final String TAG = "VersionUpdater";
	private Context context;
	private String appId;
	
	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER =2;
	private static final int DOWN_NOSDCARD = 6;
	
	private PinterestDialog downloadDialog;
	private Dialog downloadDialog2;
	private ProgressBar mProgress;
	private TextView mProgressText;
	//多渠道版本信息访问URL
	public static final String VERSION_UPDATE_URL = "http://updates.example/eg/app/EG-APP-VERSION.json";
	/**
	 * Written by the download thread once the file is saved and read by installApk. If writing
	 * returned null it stays empty, and installApk then finds no file and returns.
	 */
	private String apkFilePath;
	private int progress;
	private String apkFileSize;
	private String tmpFileSize;
	/**
	 * checkUpdate registers this updater as the listener, so onDownloading fires only for
	 * downloads started after checkUpdate has run.
	 */
	private FileUtils fileUtil = new FileUtils();
	
	public VersionUpdater(Context context,String id){
		this.apkFilePath = "";
		this.context = context;
		this.appId = id;
	};
	
    /**
     * Both handlers are created without a Looper argument, so they bind to the thread that
     * constructs the VersionUpdater. EGApp10 constructs it in onCreate, so these dialogs run on
     * the main thread while checkUpdate and downFile post to them from background threads.
     */
    private  Handler showUpdatAlertHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) { 
            super.handleMessage(msg); 
            VersionInfo latestInfo = (VersionInfo) msg.getData().getSerializable("latestInfo");
            String msgS = latestInfo.getVersionName()+"已发布\r\n"+latestInfo.getDescription().replaceAll("<br/>", "\r\n");
            final String downPath = latestInfo.getDownPath();
            final PinterestDialog dialog = new PinterestDialog(context);
			dialog.setTitle(R.string.update_alertdialog_title);
			dialog.setMessage(msgS);
			dialog.setPositiveButton(R.string.update_alertdialog_button_yes,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
							dialog.dismiss();
							// The progress dialog must exist before downFile starts, because
							// downloadHandler writes to mProgress and dismisses downloadDialog.
							showDownloadDialog();
							downFile(downPath);
						}

					});
			dialog.setNegativeButton(R.string.update_alertdialog_button_no,
					null);
			dialog.show();
        } 
    }; 
    private Handler downloadHandler = new Handler(){
    	@Override
    	public void handleMessage(Message msg){
    		switch(msg.what){
     			case DOWN_UPDATE:
     				// onDownloading writes progress and the size strings as fields on the download
     				// thread. A message shows whatever values are current when it is handled, not
     				// the ones from when it was sent.
     				mProgress.setProgress(progress);
     				mProgressText.setText(tmpFileSize+"/"+apkFileSize);
     				break;
     			case DOWN_OVER:
     				downloadDialog.dismiss(); 
     				installApk();
     				break;
     			case DOWN_NOSDCARD:
     				downloadDialog.dismiss();
     				Toast.makeText(context, "无法下载安装文件，请检查SD卡是否挂载", Toast.LENGTH_LONG).show();
     				break;
     			default :break;
     		}
    	}
    };

    /*检测软件更新*/
     public void checkUpdate()
     {
    	 new Thread(new Runnable(){
    		 public void run(){
    			 fileUtil.setOnDownloadListener(VersionUpdater.this);
    			 VersionInfo latestInfo = getLatestVersion();
    			 int curVerCode = getVersionCode();
    			 Log.v(TAG,"verInfo:"+latestInfo.getVersionCode()+"$"+latestInfo.getDownPath());
    			 // A null downPath means the manifest had no entry for appId or did not parse,
    			 // because getLatestVersion then returns an unfilled VersionInfo. Example:
    			 // installed versionCode 11 against manifest versionCode 12 shows the dialog,
    			 // while 12 against 12 shows nothing.
    			 if ((null!=latestInfo.getDownPath())&&curVerCode < latestInfo.getVersionCode()) {
    				 Message msg = showUpdatAlertHandler.obtainMessage();
    				 Bundle data = new Bundle();
    				 data.putSerializable("latestInfo", latestInfo);
    				 msg.setData(data);
    				 showUpdatAlertHandler.sendMessage(msg);
             }
    	}}).start();

    }
     
     
     /*从服务器获取JSON版本信息并解析*/
	private VersionInfo getLatestVersion() {
		// This object is returned whether or not parsing succeeded. On any failure it keeps
		// versionCode 0 and null strings.
		VersionInfo verInfo = new VersionInfo();
		Log.v(TAG,"- -!");
		try {
			AjaxHttpRequest ajax = new AjaxHttpRequest();
			ajax.setReadyStateChangeListener(new AjaxHttpRequest.ReadyStateChangeListener() {
				@Override
				public void onReadyStateChange() {
					// Only the completed ready state 4 carries the whole response. The body must
					// be a JSON object keyed by appId, with each value holding versionCode,
					// versionName, downPath and description.
					if (ajax.getReadyState() == 4) {
						try {
							final JSONObject obj = (JSONObject) new JSONTokener(ajax.getResponseText()).nextValue();
							JSONObject verConfig = obj.getJSONObject(appId);
							verInfo.initFromJSON(verConfig);
						} catch (JSONException ex) {
							 Log.e(TAG, ex.toString());  
						}
					}
				}
			});
			ajax.open("GET", VERSION_UPDATE_URL, false);
			ajax.send(null);
		} catch (IOException ex) {
			 Log.e(TAG, ex.getMessage()); 
		}

		return verInfo;
	}
	/*显示软件下载对话框*/
	private void showDownloadDialog(){
		LayoutInflater inflater = LayoutInflater.from(context);  
		View v = inflater.inflate(R.layout.update_progress, null);  
		mProgress = v.findViewById(R.id.update_progress);
		mProgressText = v.findViewById(R.id.update_progress_text);
		downloadDialog = new PinterestDialog(context);
		downloadDialog.setContent(v);
		downloadDialog.setTitle(R.string.updating_alertdialog_title);
		downloadDialog.setNegativeButton(R.string.update_alertdialog_button_cancel,
		 new DialogInterface.OnClickListener() {
			 public void onClick(DialogInterface dialog, int which) {
				 dialog.dismiss();
				 // Stops the copy loop in FileUtils. Progress then stays below 100, so downFile
				 // never posts DOWN_OVER and nothing is installed.
				 fileUtil.Close();
			 }
		 });
		downloadDialog.show();
		downloadDialog.setCanceledOnTouchOutside(false);
		
	}
	private void downFile(final String downPath){
		new Thread(new Runnable(){
			public void run(){
				
				if(!fileUtil.hasSDCard()){
					downloadHandler.sendEmptyMessage(DOWN_NOSDCARD);
					Log.v("fileUtil","6!!");
        		}else{
        			// Takes the text after the last slash as the file name: a downPath ending in
        			// /files/app-12.apk is saved as app-12.apk in the package-named folder on
        			// external storage.
        			String fileName = downPath.substring(downPath.lastIndexOf("/") + 1);
        			File apkFile = fileUtil.write2SDFromInput(FinalVars.SCD_APP_PATH,fileName,downPath);
        			if(null!=apkFile)
        				apkFilePath = apkFile.getPath();
        			// The install starts only when the last reported progress was exactly 100,
        			// which needs a known content length that the bytes read match.
        			if(progress == 100)
        				downloadHandler.sendEmptyMessage(DOWN_OVER);
        		}
			}
		}).start();
	}
	public void installApk(){

		File apkfile = new File(apkFilePath);
		if (!apkfile.exists()) {
			return;
		}
		// The archive must declare this app's package and carry the same signatures as the
		// installed app. A file that does not match is deleted and never reaches the installer.
		if (!isSignedLikeInstalledApp(apkfile)) {
			Log.e(TAG, "apk package or signature does not match the installed app");
			apkfile.delete();
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		// instuall apk
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		context.startActivity(i);
	}
	
	private boolean isSignedLikeInstalledApp(File apkfile) {
		try {
			PackageManager pm = context.getPackageManager();
			String packageName = context.getPackageName();
			PackageInfo archive = pm.getPackageArchiveInfo(apkfile.getPath(), PackageManager.GET_SIGNATURES);
			if (archive == null || !packageName.equals(archive.packageName)
					|| archive.signatures == null || archive.signatures.length == 0) {
				return false;
			}
			Signature[] installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
			if (installed == null || installed.length == 0) {
				return false;
			}
			// Comparing HashSets ignores order and duplicates, so the archive and the installed
			// app match when they hold the same distinct signatures.
			return new HashSet<Signature>(Arrays.asList(installed))
					.equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
		} catch (PackageManager.NameNotFoundException ex) {
			Log.e(TAG, ex.toString());
			return false;
		}
	}

	public String getVesionName() {
		String versionName = null;
		try {
			String packageName = context.getPackageName();
			versionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
		} catch (PackageManager.NameNotFoundException ex) {
			Log.e(TAG, ex.getMessage());
		}  
		return versionName;  
	}  
	
	/**
	 * Returns 0 if the package lookup fails, so any published versionCode above 0 then counts as
	 * newer.
	 */
	public int getVersionCode() {
		 int versionCode = 0;
		 try {
			 String packageName = context.getPackageName();
			 versionCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		 } catch (PackageManager.NameNotFoundException ex) {
			 Log.e(TAG, ex.getMessage());
 		}  
		 return versionCode;  
	}

	@Override
	public void onDownloading(String temp, String size, int progrss) {
		this.progress = progrss;
		this.apkFileSize = size;
		this.tmpFileSize = temp;
		downloadHandler.sendEmptyMessage(DOWN_UPDATE);
		
	}
}
