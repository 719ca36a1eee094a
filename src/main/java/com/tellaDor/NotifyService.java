/*
 * Schedules daily local notifications from a JSON config carried by the start intent. onStart
 * parses the config, stores the launcher activity found by resolveLauncherActivity in packageName
 * and className, and creates one Timer holding a repeating task for each configured time. Each
 * task calls showNotify, which drops the message in four cases: the game is running and that is
 * disallowed, today's weekday is not listed, the current time is inside the exclusion window, or
 * notifyWithNet is false while a network is reported. Instance fields hold the config flags, the
 * timer and the launcher names shared by these methods.
 */
package com.tellaDor;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import android.text.Html;
import android.text.Spanned;

import com.pokercity.common.GetResId;
import com.pokercity.common.GlobalMethod;
import com.pokercity.common.Tools;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class NotifyService extends Service
{
	private static final String LOG_TAG = NotifyService.class.getSimpleName() + " ";
	/**
	 * Every task repeats this long after its first run: 24 × 3600 × 1000 = 86,400,000 ms.
	 */
	long repeatPeriod=24*3600*1000;//间隔24小时
	String packageName,className;
	int iconResId;
	Timer timer;
	JSONObject config;
	boolean notifyWithNet,notifyWhileGameRunning;
	String notifyTitle;
	long timeOffset;//时间修正值 单位毫秒
	@Override
	public void onCreate()
	{
		super.onCreate();
		// Falls back from "app_icon" to "icon"; a result of 0 means neither was found, yet later
		// notifications are still built with it.
		iconResId = GetResId.getResId_Drawable(this, "app_icon");
		if (iconResId == 0)
			iconResId = GetResId.getResId_Drawable(this, "icon");
		if (iconResId == 0)
			Tools.log2File("notify.txt", "icon 图标没找到，通知将无法显示");

		//使Service更不容易被杀掉
		try
		{
			// Only below API 18 does the service go to the foreground with an empty notification;
			// any exception is swallowed so onCreate still completes.
			if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN_MR2)
			{
				startForeground(1120, new Notification());
			}
		} catch (Exception e)
		{
		}

	}

	@Override
	public void onDestroy()
	{
		Tools.log2File("notify.txt", LOG_TAG + "onDestroy");
		super.onDestroy();
		// Cancelling the timer discards every scheduled task, so no notification fires after the
		// service is destroyed.
		if (timer != null)
		{
			timer.cancel();
			timer = null;
		}
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// The base implementation forwards to onStart, where all scheduling happens, and its
		// return value decides how the system restarts the service.
		return super.onStartCommand(intent, START_STICKY, startId);
	}
	@Override
	public void onStart(Intent intent, int startId)
	{
		super.onStart(intent, startId);
		// A sticky restart delivers a null intent, which leaves any existing timer untouched.
		if (intent != null)
		{
			try
			{
				Tools.log2File("notify.txt", "启动本地通知服务");
				String config = intent.getStringExtra("config");
				// A missing or empty config acts as a stop command: pending notifications are
				// cancelled and nothing is rescheduled.
				if(Tools.strIsNullOrEmpty(config))
				{
					if(timer!=null)
						timer.cancel();
					return;
				}

				// Both flags default to true when the extras are absent.
				notifyWithNet = intent.getBooleanExtra("notifyWithNet", true);
				notifyWhileGameRunning = intent.getBooleanExtra("isNotify_GameRunning", true);
				timeOffset = intent.getLongExtra("timeOffset", 0);
				notifyTitle = intent.getStringExtra("titleNotify");
				this.config = new JSONObject(config);
				resolveLauncherActivity();
				// Replacing the timer drops the tasks of the previous config, so repeated starts
				// do not stack duplicate notifications.
				if (timer != null)
					timer.cancel();

				timer = new Timer();

				Tools.log2File("notify.txt", "config=" + config +",notifyWithNet="+ notifyWithNet + ",isNotify_GameRunning="+ notifyWhileGameRunning+",timeOffset="+ timeOffset);
				String exclude = this.config.optString("exclude");
				String startTime = null, endTime = null;
				// The exclusion has the form start-end, split on "-"; for example
				// "23:00:00-07:00:00" gives a start of 23:00:00 and an end of 07:00:00.
				if (exclude != null && !exclude.equals(""))
				{
					String[] se = exclude.split("-");
					startTime = se[0];
					endTime = se[1];
				}
				String notify = this.config.optString("notify");
				// The "notify" value is a JSON array string whose objects carry msg, week and
				// time.
				JSONArray notifyArray = new JSONArray(notify);
				if (notifyArray != null)
				{
					for (int i = 0; notifyArray != null && i < notifyArray.length(); i++)
					{
						JSONObject c = notifyArray.optJSONObject(i);
						final String msg = c.optString("msg");
						final String msg_week = c.optString("week");
						final String nextTime = c.optString("time");

						// "time" may list several comma-separated times, and each one gets its own
						// repeating task with the same message.
						String[] times = nextTime.split(",");
						if (times != null)
						{
							for (int j = 0; times != null && j < times.length; j++)
							{
								// Today's date plus the time, shifted by timeOffset. If that
								// moment has already passed it moves to tomorrow: at 10:00,
								// "09:00:00" with offset 0 first fires tomorrow at 09:00.
								Date date = Tools.str2date(Tools.getCurrentDateStr() + " " + times[j], "yyyy-MM-dd HH:mm:ss");
								Calendar c2 = Calendar.getInstance();
								c2.setTime(date);
								c2.add(Calendar.MILLISECOND, (int) timeOffset);//加上一个时间修正值
								if (c2.before(Calendar.getInstance()))
									c2.add(Calendar.DATE, 1);
								Date startDate = c2.getTime();
								// Final copies let the anonymous TimerTask capture the exclusion
								// bounds.
								final String start = startTime;
								final String end = endTime;
								TimerTask tt = new TimerTask()
								{
									@Override
									public void run()
									{
										Tools.log2File("notify.txt", "TimerTask run()");
										showNotify(msg, msg_week, start, end);
									}
								};
								Tools.log2File("notify.txt", "准备在" + Tools.date2str(startDate) + "通知" + msg + ",时间排除" + startTime + "-" + endTime + ",星期限制=" + msg_week);
								// Timer.schedule with a period is fixed-delay, and all tasks run
								// on the timer's single background thread, so showNotify runs
								// there too.
								timer.schedule(tt, startDate, repeatPeriod);
							}
						}
					}
				}
			} catch (Exception e)
			{
				// The stack trace goes to the log file. Tasks scheduled before the failure stay
				// active, and later entries are skipped.
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				PrintWriter writer = new PrintWriter(buf);
				e.printStackTrace(writer);
				try
				{
					writer.close();
					buf.close();
					Tools.log2File("notify.txt", new String(buf.toByteArray(), "UTF-8"));
				} catch (Exception e1)
				{
					e1.printStackTrace();
				}
				Tools.log2File("notify.txt", e.toString());
				e.printStackTrace();
			}
		}
	}
	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
	/**
	 * Queries launcher activities of this package. On NameNotFoundException it returns early,
	 * keeping the earlier packageName and className values.
	 */
	private void resolveLauncherActivity()
	{
		packageName = getPackageName();
		Tools.log2File("notify.txt", "pkgName=" + packageName);
		final PackageManager pm = getPackageManager();
		PackageInfo pi;
		try
		{
			pi = pm.getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e)
		{
			return;
		}
		Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
		resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		resolveIntent.setPackage(pi.packageName);

		final List<ResolveInfo> apps = pm.queryIntentActivities(resolveIntent, 0);

		// Only the first matching launcher activity is used.
		ResolveInfo ri = apps.iterator().next();
		if (ri != null)
		{
			className = ri.activityInfo.name;
		}
		Tools.log2File("notify.txt", "className=" + className);

	}
	/**
	 * Runs each check in turn and returns at the first one that fails; only when all pass does it
	 * post the notification.
	 */
	public void showNotify(final String msg, String msg_week, String exclude_start, String exclude_end)
	{
		Tools.log2File("notify.txt","notify step 1 ="+notifyWhileGameRunning+","+Tools.gameRunning);
		// Tools.gameRunning is a static flag outside this class, read at fire time.
		if (!notifyWhileGameRunning && Tools.gameRunning)
		{
			Tools.log2File("notify.txt","在游戏中,不通知,msg="+msg);
			return;
		}
		Tools.log2File("notify.txt","notify step 2 ="+msg);
		Calendar calW_cur = Calendar.getInstance();
		//超过星期数的时候不通知
		if(msg_week!=null&&!msg_week.equals("0"))
		{
			// Entries are compared as strings against Calendar.DAY_OF_WEEK, where Sunday is 1 and
			// Saturday is 7, so "1,7" allows weekends only; a value of "0" skips the check.
			String[] weeks=msg_week.split(",");
			int d=calW_cur.get(Calendar.DAY_OF_WEEK);
			if(!Tools.strArrContain(weeks,String.valueOf(d)))
			{
				Tools.log2File("notify.txt","星期限制="+msg_week+",当前星期值="+d+",不通知,msg="+msg);
				return ;
			}
		}
		Tools.log2File("notify.txt","notify step 3 ="+msg);
		if (exclude_start != null && exclude_end != null && !exclude_start.equals("") && !exclude_end.equals(""))
		{
			Date sdate = Tools.str2date(Tools.getCurrentDateStr() + " " + exclude_start, "yyyy-MM-dd HH:mm:ss");
			Calendar calS = Calendar.getInstance();
			calS.setTime(sdate);

			Date edate = Tools.str2date(Tools.getCurrentDateStr() + " " + exclude_end, "yyyy-MM-dd HH:mm:ss");
			Calendar calE = Calendar.getInstance();
			calE.setTime(edate);
			//不是当天时间段因此前推或者后延一天
			if (calS.after(calE))
			{
				// A start later than the end means the window crosses midnight. With 23:00-07:00,
				// at 23:30 the end moves to 07:00 tomorrow; at 05:00 the start moves back to 23:00
				// yesterday.
				if (calW_cur.after(calE))
				{
					calE.add(Calendar.DAY_OF_YEAR, 1);
				} else
				{
					calS.add(Calendar.DAY_OF_YEAR, -1);
				}
			}
			// Both bounds are exclusive, so a task firing exactly at a bound is not suppressed.
			if (calW_cur.after(calS) && calW_cur.before(calE))
			{
				Tools.log2File("notify.txt","在" + exclude_start + "-" + exclude_end + "时间段,不通知,msg="+msg);
				return;
			}
		}
		Tools.log2File("notify.txt","notify step 4 ="+msg);
		Context context=getApplicationContext();
		String nStatus=GlobalMethod.GetNetStatusName(context);
		Tools.log2File("notify.txt","notify step 5 ="+nStatus);

		// With notifyWithNet false, the message is shown only when the status name is "NO
		// NETWORK".
		if(notifyWithNet||nStatus.equals("NO NETWORK"))
		{
			Tools.log2File("notify.txt", "通知“" + msg+"”");
			NotificationManager manager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
			Intent intent = new Intent();
			// MAIN with LAUNCHER on the resolved activity reopens the app the way a launcher tap
			// does.
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.setClassName(this.packageName, this.className);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setAction(Intent.ACTION_MAIN);
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
			Tools.log2File("notify.txt", "准备打开" + this.packageName + "的" + this.className + ",icon="+this.iconResId);
			
			// The message may contain HTML markup, which is rendered as styled text.
			Spanned msg_html = Html.fromHtml(msg);
			Notification notification = new Notification(this.iconResId,msg_html,System.currentTimeMillis());
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			notification.defaults=Notification.DEFAULT_ALL;
			// Below API 16 the content is set by reflection through setLatestEventInfo.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
			{
				Class noti = notification.getClass();
				try
				{
					
					Method deprecatedMethod = noti.getDeclaredMethod("setLatestEventInfo", Context.class,CharSequence.class, CharSequence.class, PendingIntent.class);
					deprecatedMethod.invoke(notification, context, notifyTitle,msg_html, contentIntent);
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			} else
			{
				// This branch replaces the earlier notification, so DEFAULT_ALL and
				// FLAG_AUTO_CANCEL give way to the builder's sound, vibrate and auto-cancel
				// settings.
				Notification.Builder builder = new Notification.Builder(context).setLargeIcon(BitmapFactory.decodeResource(context.getResources(),this.iconResId)).setSmallIcon(this.iconResId)
					.setContentTitle(notifyTitle)
					.setContentText(msg_html)
					.setWhen(System.currentTimeMillis())
					.setPriority(Notification.PRIORITY_DEFAULT)
					.setAutoCancel(true)
					.setOngoing(false)
					.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
					.setContentIntent(contentIntent);
				notification = builder.build();

			}
			// The fixed id 1 makes each new notification replace the one still shown.
			manager.notify(1, notification);
		}else{
			Tools.log2File("notify.txt", "有网络，不通知“" + msg+"”");
		}
	}
}
