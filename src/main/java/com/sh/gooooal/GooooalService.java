/*
 * Started service that cannot be bound: creating it starts the ServiceThread instance, destroying
 * it asks that instance to stop, and onBind returns null.
 */
package com.sh.gooooal;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 后台服务：启动ServiceThread轮询即时比分并提示进球，销毁时让它停下。
 */
public class GooooalService extends Service {

	@Override
	public void onCreate() {
		super.onCreate();
		ServiceThread.getInstance(this).start();
	}

	@Override
	public void onDestroy() {
		ServiceThread.getInstance(this).stopGently();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
