/*
 * Downloads an update APK as soon as the service is created. `onCreate` starts an `AsyncTask` that
 * fetches `FootballIndex.updateSoftUrl` into `Download/GooooalFootballScore.apk` on external
 * storage. While it runs, it fills `FootballIndex`'s shared progress views and notification, so
 * those static fields must be set before the service starts. When it ends, the download
 * notification is cancelled and the service either opens `DownloadDoneActivity` or shows a failure
 * toast, then stops itself. An empty or null URL skips the download and still counts as "Done".
 */
package com.sh.gooooal;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.IBinder;
import android.widget.Toast;

import com.sh.gooooal.unit.GooooalConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class GooooalUpdateDownloadService extends Service{
	
	@Override
	public IBinder onBind(Intent intent) {
		// The service is only started, never bound, so it returns no binder.
		return null;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		DownloadTask downloadTesk = new DownloadTask();
		// The argument 1 becomes `params[0]`, the number of milliseconds to sleep after each
		// chunk.
		downloadTesk.execute(1);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}
	
	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}
	
	class DownloadTask extends AsyncTask<Integer, Integer, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected String doInBackground(Integer... params) {
			int FileLength, DownedFileLength = 0;
			String savePathString, savePAth;
			File file, file1;
			InputStream is = null;
			FileOutputStream fileOutputStream = null;
			if (null != FootballIndex.updateSoftUrl && !(FootballIndex.updateSoftUrl.equals(""))) {
				
				try {
					HttpClient client = new DefaultHttpClient();
					HttpGet httpGet = new HttpGet(FootballIndex.updateSoftUrl);
					HttpResponse httpResponse = client.execute(httpGet);
					if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
						return "Error";
					}
					HttpEntity entity = httpResponse.getEntity();
					// The length comes from `Content-Length` cast to int; -1 means the server sent
					// no length.
					FileLength = (int) entity.getContentLength();
					is = entity.getContent();
					savePAth = Environment.getExternalStorageDirectory() + "/Download";
					file1 = new File(savePAth);
					if (!file1.exists()) {
						// `mkdir` creates only the last directory level, under the external
						// storage root.
						file1.mkdir();
					}
					savePathString = Environment.getExternalStorageDirectory() + "/Download/GooooalFootballScore.apk";
					file = new File(savePathString);
					if (!file.exists()) {
						file.createNewFile();
					}
					// Opening the stream truncates any earlier download at the same path.
					fileOutputStream = new FileOutputStream(file);
					byte[] buffer = new byte[4096];
					int readBuffer = 0;
					// A length of -1 (no Content-Length) reads to the end and shows no progress.
					while (FileLength < 0 || DownedFileLength < FileLength) {
						readBuffer = is.read(buffer);
						if (readBuffer <= 0) {
							break;
						}
						DownedFileLength = DownedFileLength + readBuffer;
						// The multiply is done in long so large files cannot overflow int. For
						// example, 2,048 of 10,240 bytes gives 20. An unknown length gives -1.
						int result = FileLength < 0 ? -1 : (int) (DownedFileLength * 100L / FileLength);
						fileOutputStream.write(buffer, 0, readBuffer);
						//系统大约每隔 20%更新一次进度条
						if (result%20 == 0) {
							// Progress is pushed only when a chunk ends exactly on a multiple of
							// 20 percent, so updates are sparse and may repeat. A -1 result never
							// matches.
							FootballIndex.contentViewProgress.setProgressBar(R.id.progress_horizontal, 100, result, false);
							publishProgress(result);
						}
						System.gc();
						Thread.sleep(params[0]);
					}
					fileOutputStream.flush();
					
				} catch (Exception e) {
					return "Error";
				} finally{
					try {
						is.close();
						fileOutputStream.close();
					} catch (Exception e2) {
						return "Error";
					}
				}
			
			}
			
			return "Done";
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
		
		@Override
		protected void onProgressUpdate(Integer... progress) {
			//更新进度条
			FootballIndex.contentViewProgress.setTextViewText(R.id.progress_text, "完成 "+progress[0]+"%");
			FootballIndex.notificationManager.notify(GooooalConfig.NOTIFICATION_ID_DOWNLOAD, FootballIndex.notificationProgress);
			
			super.onProgressUpdate(progress);
		}
		
		@Override
		protected void onPostExecute(String result) {
			((NotificationManager) GooooalUpdateDownloadService.this.getApplicationContext().
			getSystemService(NOTIFICATION_SERVICE)).cancel(GooooalConfig.NOTIFICATION_ID_DOWNLOAD);
			// Any result other than "Done" counts as a failure.
			if (result.equals("Done")) {
				toDoneActivity();
			} else {
				Toast.makeText(GooooalUpdateDownloadService.this, "下载失败！", Toast.LENGTH_SHORT).show();
				stopSelf();
			}
			super.onPostExecute(result);
		}
		
	}
	
	private void toDoneActivity() {
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(this, DownloadDoneActivity.class);
		startActivity(intent);
		stopSelf();
	}
}
