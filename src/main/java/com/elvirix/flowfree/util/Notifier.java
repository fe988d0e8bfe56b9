/*
 * Posts status-bar notifications for the app, each one gated on the
 * "settings_notification_enabled" preference, which defaults to true. getInstance must run before
 * any other call: it stores the context, preference store and NotificationManager in static fields
 * that every notify and cancelNotify call reads, and each later call replaces them. Three
 * overloads draw a progress bar in the R.layout.notification view, and a fourth posts a plain push
 * message whose tap passes its fields to SetUpActivity as extras. The notification id each
 * overload passes decides replacement: the progress overloads reuse fixed ids and overwrite
 * earlier entries, while push messages use random ids and stack.
 */
package com.elvirix.flowfree.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.elvirix.flowfree.FlowPreference;
import com.elvirix.flowfree.R;
import com.elvirix.flowfree.activity.SetUpActivity;

import java.io.File;
import java.util.Random;

public class Notifier{
	
	private static final String TAG = Notifier.class.getSimpleName();
	/**
	 * Seeded from the clock; it supplies PendingIntent request codes and push notification ids, so
	 * separate calls are unlikely to share a value.
	 */
	private static Random random = new Random(System.currentTimeMillis());
	private static Context context;
	private static FlowPreference preference;
	private static NotificationManager notificationManager;
	
	private Notifier(){}
	
	private static final Notifier instance= new Notifier();
	
	/**
	 * Synchronized so two threads cannot interleave the three static writes; the returned object
	 * is the same one on every call.
	 */
	public static synchronized Notifier getInstance(Context ctx){
		context = ctx;
		preference = FlowPreference.getInstance(context);
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		return instance;
	}
	
	/**
	 * Ongoing progress notification with a 0–100 bar, so progress 40 fills 40% of it. It is posted
	 * under id R.drawable.notification_icon, so repeated calls update one entry in place.
	 * FLAG_NO_CLEAR stops the user from clearing it, so it stays until cancelNotify is called with
	 * that id. The ticker text appears only when showTicker is true.
	 */
	public void notify(int icon,String title,String text,int progress,boolean showTicker){
		if(isNotificationEnabled()){
			Notification n = new Notification(icon,title,System.currentTimeMillis());
			n.icon = icon;
			n.defaults = Notification.DEFAULT_LIGHTS;
			n.flags |= Notification.FLAG_NO_CLEAR;
			n.when = System.currentTimeMillis();
			if(showTicker)
				n.tickerText = text;
			
			Intent intent = new Intent(context,SetUpActivity.class);
			// A random request code gives each call its own PendingIntent instead of updating one
			// shared instance.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, random.nextInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
			n.contentIntent = pendingIntent;
			
			RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.notification);
			rv.setProgressBar(R.id.progressBar, 100, progress, false);
			rv.setTextViewText(R.id.notification_traffic, text);
			n.contentView = rv;
			notificationManager.notify(R.drawable.notification_icon, n);
		}
	}
	
	/**
	 * Works like the first overload but takes a caller-chosen bar maximum and fills a title line:
	 * progress 512 with max 2048 shows a quarter-full bar. It posts under id R.string.about, the
	 * same id the file overload uses, so whichever of the two runs later replaces the other.
	 * FLAG_AUTO_CANCEL clears it when tapped.
	 */
	public void notify(int icon,String title,String text,int progress,int max){
		if(isNotificationEnabled()){
			Notification n = new Notification(icon,title,System.currentTimeMillis());
			n.icon = icon;
			n.defaults = Notification.DEFAULT_LIGHTS;
			n.flags |= Notification.FLAG_AUTO_CANCEL;
			n.when = System.currentTimeMillis();
			n.tickerText = title;
			
			Intent intent = new Intent(context,SetUpActivity.class);
			PendingIntent pendingIntent = PendingIntent.getActivity(context, random.nextInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
			n.contentIntent = pendingIntent;
			
			RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.notification);
			rv.setTextViewText(R.id.tv_title, title);
			rv.setProgressBar(R.id.progressBar, max, progress, false);
			rv.setTextViewText(R.id.notification_traffic, text);
			n.contentView = rv;
			notificationManager.notify(R.string.about, n);
		}
	}
	
	/**
	 * Completion notification with a full 100/100 bar. Tapping it opens the given file through an
	 * ACTION_VIEW intent typed as an Android package archive.
	 */
	public void notify(int icon,String title,String text,File file){
		if(isNotificationEnabled()){
			Notification n = new Notification(icon,title,System.currentTimeMillis());
			n.icon = icon;
			n.defaults = Notification.DEFAULT_LIGHTS;
			n.flags |= Notification.FLAG_AUTO_CANCEL;
			n.when = System.currentTimeMillis();
			n.tickerText = title;
			
			Intent intent = new Intent(Intent.ACTION_VIEW);
			Uri uri= Uri.fromFile(file);
			intent.setDataAndType(uri,"application/vnd.android.package-archive");
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
			n.contentIntent = pendingIntent;
			
			RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.notification);
			rv.setTextViewText(R.id.tv_title, title);
			rv.setProgressBar(R.id.progressBar, 100, 100, false);
			rv.setTextViewText(R.id.notification_traffic, text);
			n.contentView = rv;
			notificationManager.notify(R.string.about, n);
		}
	}
	
	/**
	 * Push message notification. It logs every field and shows a toast only when that preference
	 * is on, which is off by default. It adds sound and vibration on top of lights when those
	 * preferences are on, and both default to true.
	 */
	public void notify(String notificationId, String apiKey, String title,
			String message, String uri) {
		Log.i(TAG, "notificationId = " + notificationId + ",title = " + title
				+ ",message = "+ message + ",uri = " + uri);
		if(isNotificationEnabled2Push()){
			if(isNotificationToastEnabled()){
				Toast.makeText(context, message, Toast.LENGTH_LONG).show();
			}
			Notification n = new Notification();
			n.icon = R.drawable.logo;
			n.defaults = Notification.DEFAULT_LIGHTS;
			
			if(isNotificationSoundEnabled()){
				n.defaults |= Notification.DEFAULT_SOUND;
			}
			
			if(isNotificationVibrateEnabled()){
				n.defaults |= Notification.DEFAULT_VIBRATE;
			}
			// Assigned rather than OR-ed, so auto-cancel is the only flag set on this
			// notification.
			n.flags = Notification.FLAG_AUTO_CANCEL;
			n.when = System.currentTimeMillis();
			n.tickerText = message;
			
			// SetUpActivity receives the five push fields under the notification_* extra keys.
			Intent intent = new Intent(context, SetUpActivity.class);
			intent.putExtra("notification_id", notificationId);
			intent.putExtra("notification_api_key", apiKey);
			intent.putExtra("notification_title", title);
			intent.putExtra("notification_message", message);
			intent.putExtra("notification_uri", uri);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			PendingIntent pendingIntent = PendingIntent.getActivity(context, random.nextInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
			n.setLatestEventInfo(context, title, message, pendingIntent);
			
			// A random id gives each push message its own entry rather than replacing the previous
			// one.
			notificationManager.notify(random.nextInt(), n);
		}else{
			Log.i(TAG, "Notificaitons disabled");
		}
	}
	
	private boolean isNotificationEnabled(){
		return preference.getBoolean("settings_notification_enabled", true);
	}
	
	/**
	 * Removes the notification posted under this id, for example R.drawable.notification_icon for
	 * the ongoing progress entry.
	 */
	public void cancelNotify(int id){
		notificationManager.cancel(id);
	}

	private boolean isNotificationEnabled2Push(){
		return preference.getBoolean("settings_notification_enabled", true);
	}
	
	private boolean isNotificationSoundEnabled(){
		return preference.getBoolean("settings_sound_enabled", true);
	}
	
	private boolean isNotificationVibrateEnabled(){
		return preference.getBoolean("settings_vibrate_enabled", true);
	}
	
	private boolean isNotificationToastEnabled(){
		return preference.getBoolean("settings_toast_enabled", false);
	}
}
