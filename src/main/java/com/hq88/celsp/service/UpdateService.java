/*
 * Downloads the update package in the background and shows its progress in a custom notification.
 * On creation the service builds the notification and a one-second timer task, then starts a
 * thread that streams the HTTP response into the private file celsp_update.apk and updates shared
 * byte counters. Each timer tick posts a message, and a main-thread Handler draws the notification
 * from those counters. On success the Handler shows 100%, points the notification at the installer
 * and stops the timer and the service, while the thread launches the installer itself; on failure
 * the notification is removed and the service stops.
 */
package com.hq88.celsp.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.hq88.celsp.R;
import com.hq88.celsp.activity.base.ActivityMain;
import com.hq88.celsp.app.AppCelsp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class UpdateService extends Service 
{
	private String osVersion;
	private String deviceModel;
	private Timer timer;
	private TimerTask task;
	//下载链接
	private String updateURL;
	private NotificationManager notificationManager;
	private Notification notification;
	private RemoteViews remoteViews;
	private PendingIntent pendingIntent;
	
	private SharedPreferences pref;
	//更新进度
	private final int updateProgress = 1;
	//下载成功
	private final int downloadSuccess = 2;
	//下载失败
	private final int downloadError = 3;
	/**
	 * KB and percent counters written by the download thread and read by the Handler on each tick.
	 */
	private int allLength;
	private int hasLength;
	private int hasDownload;

	@Override
	public IBinder onBind(Intent intent) 
	{
		return null;
	}

	@Override
	public void onCreate() 
	{
		super.onCreate();
		
		init();
		
		// The download starts in onCreate, so repeated startService calls on a running instance do
		// not start a second download.
		downFile();
	}

	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) 
	{
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
	}
	
	/**
	 * 初始化 
	 */
	private void init()
	{
		//获取系统版本
		osVersion = Build.VERSION.RELEASE;
		//获取设备型号
		deviceModel = Build.MODEL;
		
		//获取通知管理者
		notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		notification = new Notification();
		//下载的图标
		notification.icon =  R.drawable.logo;
		//显示在状态栏中的信息 
		notification.tickerText = "CELSP升级包下载中...";
		
		//notification定义的视图
		remoteViews = new RemoteViews(getPackageName(), R.layout.update_notification);		
		notification.contentView = remoteViews;
		
		timer = new Timer();
		
		// The tick only posts a message, so the notification is changed only on the Handler's
		// thread.
		task = new TimerTask() {
			
			@Override
			public void run() 
			{
				handler.sendEmptyMessage(updateProgress);
			}
		};
	}
	
	/**
	 * 文件下载
	 */
	private void downFile()
	{
		//新开线程下载
		Thread thread = new Thread() 
		{
			@Override
			public void run()
			{
				// 第一步：生成HttpClient对象
				HttpClient httpClient = new DefaultHttpClient();
				// 第二步：生成 HttpGet 对象并与 URL 绑定
				HttpGet httpGet = new HttpGet(AppCelsp.getInstance().getUpdateURL());
				
				try {
					// 第三步：使用HttpClient对象执行httpGet，获取HttpResponse对象
					HttpResponse httpResponse = httpClient.execute(httpGet);  			
					// 第四步：使用HttpResponse接口获取HttpEntity对象
					HttpEntity httpEntity = httpResponse.getEntity();
					// This is the Content-Length in bytes, which is -1 when the server sends none;
					// that gives allLength 0.
					long length = httpEntity.getContentLength();

					allLength = (int)(length/1024);
					InputStream is = httpEntity.getContent();
					FileOutputStream fileOutputStream = null;
					if (is != null) 
					{
						File file = new File(
								getFilesDir(),
								"celsp_update.apk");
						// Any package left from an earlier run is removed before writing.
						if (file.exists())
						{
							file.delete();
						}
						fileOutputStream = new FileOutputStream(file);
						//应用私有目录，其他应用不能替换；仅设为可读，供安装程序读取
						file.setReadable(true, false);
						//设置缓冲文件
						byte buf[] = new byte[1024];
						long downLoadCount	= 0;
						do {
							int numread = is.read(buf);
							if (numread == -1) {
								break;
							}
							fileOutputStream.write(buf, 0, numread);
							downLoadCount += numread;
							hasLength = (int)(downLoadCount/1024);//获取当前下载量
							// For example, 512,000 of 2,048,000 bytes gives hasLength 500 and
							// hasDownload 25; the product is taken in long, so large files do not
							// overflow.
							hasDownload = (int)(downLoadCount*100/length);//获取当前下载百分比
						} while (true);
					}
					fileOutputStream.flush();
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}
					//下载成功
					handler.sendEmptyMessage(downloadSuccess);
					//安装应用
					update();
				} catch (Exception e) {
					//下载失败
					handler.sendEmptyMessage(downloadError);
					// Every network or file exception ends in the error path.
					e.printStackTrace();
				}
			}
		};
		// The timer has no initial delay, so the first progress message is posted at once, often
		// showing 0.
		thread.start();
		//每间隔1秒发一条消息,更新进度条
		timer.schedule(task, 0, 1000);
	}
	
	/**
	 * 升级安装文件
	 */
	private void update() 
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(
				getFilesDir(), "celsp_update.apk")),
				"application/vnd.android.package-archive");
		// NEW_TASK is required to start an activity from the application context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		AppCelsp.getInstance().startActivity(intent);
	}
	
	/**
	 * All three message codes drive the same notification, id 0, so each state replaces or cancels
	 * the same entry.
	 */
	private Handler handler = new Handler() 
	{
		public void handleMessage(Message msg) 
		{
			//更新进度条
			if(msg.what == updateProgress)
			{
				Intent intent = new Intent(getApplicationContext(),ActivityMain.class);
				intent.putExtra("activity", "setting");
				// This is rebuilt on every tick, and tapping opens the main screen with
				// activity=setting.
				pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);
				remoteViews.setProgressBar(R.id.pb_progressbar, 100, hasDownload, false);
				
				remoteViews.setTextViewText(R.id.tv_show, "正在下载...");
				remoteViews.setTextViewText(R.id.tv_shou_count, hasLength + "KB/" + allLength + "KB");
				notification.contentIntent = pendingIntent;
				notification.contentView = remoteViews;
				notification.flags = Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;
				notificationManager.notify(0, notification);
			}
			//下载完成
			else if(msg.what == downloadSuccess)
			{
				remoteViews.setTextViewText(R.id.tv_show, "下载完成");
				remoteViews.setTextViewText(R.id.tv_shou_count, allLength + "KB/" + allLength + "KB");
				//设置100%下载
				remoteViews.setProgressBar(R.id.pb_progressbar, 100, 100, false);
				//安装应用
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(new File(getFilesDir(),"celsp_update.apk")),"application/vnd.android.package-archive");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);
				notification.contentIntent = pendingIntent;
				// Tapping the finished notification opens the installer and dismisses the entry.
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				notificationManager.notify(0, notification);
				if (timer != null && task != null)
				{
					//停止Timer任务
					timer.cancel();
					task.cancel();
				}
				//停止服务
				Intent serviceIntent = new Intent(getApplicationContext(),UpdateService.class);
				// This stops the service's own running instance.
				stopService(serviceIntent);
			}
			//下载失败
			else if(msg.what == downloadError)
			{
				if (timer != null && task != null)
				{
					//停止Timer任务
					timer.cancel();
					task.cancel();
				}
				//更新通知中断
				notificationManager.cancel(0);
				//停止Service
				Intent serviceIntent = new Intent(getApplicationContext(),UpdateService.class);
				// Unlike success, a failure removes the notification outright and leaves nothing
				// to tap.
				stopService(serviceIntent);
			}
		};
	};
}
