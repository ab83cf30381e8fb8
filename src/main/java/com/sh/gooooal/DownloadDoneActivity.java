/*
 * Shows a dialog that can't be dismissed by tapping away, asking whether to install a downloaded
 * update. Confirming hands a fixed APK path on external storage to the system package installer.
 * Cancelling, or pressing the home, menu or back key, closes the screen.
 */
package com.sh.gooooal;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import com.google.analytics.tracking.android.TrackedActivity;

import java.io.File;

public class DownloadDoneActivity extends TrackedActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		this.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
		setContentView(R.layout.main);
		
		AlertDialog.Builder downloadBuilder = new AlertDialog.Builder(this);
		downloadBuilder.setMessage("更新版本已经下载完成，立即更新？")
		       .setCancelable(false)
		       .setTitle("下载完成")
		       .setPositiveButton("更新", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		        	    dialog.dismiss();
		        	    //开始安装
		        	    Intent intent = new Intent();
		        	    // The intent is started from the application context instead of the
		        	    // activity, and a start from a non-activity context needs
		        	    // FLAG_ACTIVITY_NEW_TASK.
		        	    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        	    intent.setAction(Intent.ACTION_VIEW);
		        	    // The package-archive MIME type is what routes this view intent to the
		        	    // system installer rather than to a file viewer.
		        	    intent.setDataAndType(Uri.fromFile(new File("/sdcard/Download/GooooalFootballScore.apk")), "application/vnd.android.package-archive");
		        	    getApplicationContext().startActivity(intent);
		           }
		       })
		       .setNegativeButton("取消", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		        	   dialog.dismiss();
		        	   finish();
		           }
		       });
		downloadBuilder.show();

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		if (keyCode == KeyEvent.KEYCODE_HOME){
			finish();
		} 
		if (keyCode == KeyEvent.KEYCODE_MENU){
			finish();
		}
		if (keyCode == KeyEvent.KEYCODE_BACK){
			finish();
		}
		// Returns true for the three handled keys so they are consumed after finish(). Any other
		// key falls through to the default handling.
		return keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK
				|| super.onKeyDown(keyCode, msg);
	}
}
