/*
 * Drives two alarm receivers both through the system's per-minute time-tick broadcast and through
 * repeating one-minute alarms, and reschedules itself every 20 seconds. onCreate registers the
 * receivers, and onStartCommand creates or replaces the alarms. onDestroy cancels all three alarms
 * and then unregisters both receivers.
 */
package controller.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.annotation.Nullable;

import controller.broadcastreceiver.RepeatingAlarmRecieverForever;
import controller.broadcastreceiver.RepeatingAlarmRecieverOnce;

import java.util.Calendar;

public class CallReminderService extends Service {
	long firstTime;
	RepeatingAlarmRecieverOnce onceReceiver;
	RepeatingAlarmRecieverForever foreverReceiver;

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// ACTION_TIME_TICK arrives once a minute and only to receivers registered in code. The
		// receiver instances are kept in fields so onDestroy can unregister the same objects.
		registerReceiver(onceReceiver = new RepeatingAlarmRecieverOnce(), new IntentFilter(
				Intent.ACTION_TIME_TICK));
		registerReceiver(foreverReceiver = new RepeatingAlarmRecieverForever(), new IntentFilter(
				Intent.ACTION_TIME_TICK));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		//
		// Let's use the AlarmManager to start it every minute
		//
		Intent onceIntent = new Intent(this, RepeatingAlarmRecieverOnce.class);
		// Request code 0 with an explicit component intent; onDestroy builds an equal
		// PendingIntent so cancel can find this alarm.
		PendingIntent sender_Once = PendingIntent.getBroadcast(this, 0, onceIntent, 0);
		firstTime = SystemClock.elapsedRealtime();
		AlarmManager am_Once = (AlarmManager) getSystemService(ALARM_SERVICE);
		// Fires at once and then every 60 000 ms, waking the device. Each rerun of onStartCommand
		// replaces the alarm for this same PendingIntent rather than adding another.
		am_Once.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime,
				60 * 1000, sender_Once);

		Intent foreverIntent = new Intent(this, RepeatingAlarmRecieverForever.class);
		PendingIntent sender_forever = PendingIntent.getBroadcast(this, 0, foreverIntent, 0);
		firstTime = SystemClock.elapsedRealtime();
		AlarmManager am_forever = (AlarmManager) getSystemService(ALARM_SERVICE);
		am_forever.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime,
				60 * 1000, sender_forever);
		startAlarm();
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		//
		// Stop sending
		//
		Intent onceIntent = new Intent(this, RepeatingAlarmRecieverOnce.class);
		PendingIntent sender_Once = PendingIntent.getBroadcast(this, 0, onceIntent, 0);
		AlarmManager alarmManager_once = (AlarmManager) getSystemService(ALARM_SERVICE);
		// cancel matches PendingIntents by intent equality, so these must be built exactly as in
		// onStartCommand.
		alarmManager_once.cancel(sender_Once);

		Intent dailyIntent = new Intent(this, RepeatingAlarmRecieverForever.class);
		PendingIntent sender_Daily = PendingIntent.getBroadcast(this, 0, dailyIntent, 0);
		AlarmManager alarmManager_Daily = (AlarmManager) getSystemService(ALARM_SERVICE);
		alarmManager_Daily.cancel(sender_Daily);
		stopAlarm();
		unregisterReceiver(onceReceiver);
		unregisterReceiver(foreverReceiver);
	}

	public void startAlarm() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		AlarmManager am_call_widget = (AlarmManager) getSystemService(ALARM_SERVICE);
		// RTC_WAKEUP uses wall-clock time, and calendar holds the current moment, so the first
		// start is now and then every 20 000 ms.
		am_call_widget.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
				20 * 1000, getPendingIntentForAlarm());
	}

	public void stopAlarm() {
		AlarmManager am_call_widget = (AlarmManager) getSystemService(ALARM_SERVICE);
		// Uses a PendingIntent equal to startAlarm's, which removes the self-restart alarm.
		am_call_widget.cancel(getPendingIntentForAlarm());
	}

	/**
	 * Starts this service again, so the alarm set in startAlarm keeps it running.
	 */
	private PendingIntent getPendingIntentForAlarm() {
		return PendingIntent.getService(this, 0, new Intent(this, CallReminderService.class), 0);
	}

}
