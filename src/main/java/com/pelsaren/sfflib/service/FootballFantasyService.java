/*
 * Polls a server every 30 minutes from 9:00 to midnight and turns its reply into notifications.
 * onCreate opens the shared database, keeps the service in a static field and starts pollTask on
 * the handler; each run launches a MessageFetchTask and then reschedules itself. A reply carries
 * chat messages, which are saved and summarised in one notification, and general notices, each
 * shown once under its own id.
 */
package com.pelsaren.sfflib.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

import com.pelsaren.sfflib.MainActivity;
import com.pelsaren.sfflib.R;
import com.pelsaren.sfflib.database.AppDatabase;
import com.pelsaren.sfflib.service2.FantasyApi.NotifTask;
import com.pelsaren.sfflib.config.AppSettings;
import com.pelsaren.sfflib.util.AppUtils;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class FootballFantasyService extends Service {

	/** The database opened when the service is created. */
	public static AppDatabase	database;
	/**
	 * Static so pollTask and MessageFetchTask can reach a Context for package info, the token and
	 * notifications; it is set in onCreate before the first poll.
	 */
	public static Service serviceContext;
	AppSettings configManager;
	/**
	 * Delay between polls: 1,800,000 ms is 30 minutes.
	 */
	int	intervalMs = 1800000;

	@Override
	public void onCreate() {
		super.onCreate();

		// The database is ready before pollTask first runs 3 s later, since handleResponse saves
		// into it.
		database = new AppDatabase(this);
		database.ensureCreated();
		database.open();
		serviceContext = this;
		configManager = new AppSettings(this);
		// The builders below post to the channel id fantasy, which from API 26 on must exist
		// first.
		if (Build.VERSION.SDK_INT >= 26) {
			((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
					new NotificationChannel("fantasy", "فوتبال فانتزی", NotificationManager.IMPORTANCE_DEFAULT));
		}
		// Clears any pending run so a second onCreate cannot start a second polling chain.
		handler.removeCallbacks(pollTask);
		handler.postDelayed(pollTask, 3000);

	}

	private Runnable pollTask = new Runnable() {
		public void run() {
			Log.e("FootballFantasyService", "cycle");
			Calendar cal = Calendar.getInstance();
			int hour = cal.get(Calendar.HOUR_OF_DAY);
			// HOUR_OF_DAY ranges from 0 to 23, so fetches happen from 9:00 to 23:59; other hours
			// skip the fetch but still reschedule below.
			if (hour >= 9 && hour<=24) {
				MessageFetchTask task = new MessageFetchTask();
				int appVersion;
				try {
					appVersion = serviceContext.getPackageManager().getPackageInfo(serviceContext.getPackageName(), 0).versionCode;
				} catch (Exception e) {
					e.printStackTrace();
					appVersion = 0;
				}
				task.execute(new String[]{AppUtils.getAuthToken(serviceContext), AppUtils.siteName, String.valueOf(appVersion)});
			}
			handler.postDelayed(pollTask, intervalMs);
		}
	};

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		Log.e("FootballFantasyService", "onStartCommand"); 
		// Asks the system to recreate the service after it is killed, which runs onCreate again
		// and restarts polling.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent arg0) {
		
		return null;
	}
	/**
	 * Created with the field initializers, before onCreate uses it; the no-argument constructor
	 * binds it to the looper of the thread creating the service.
	 */
	private final Handler handler = new Handler(); 

	class MessageFetchTask extends NotifTask {
		public MessageFetchTask() {
			super();
		}

		@Override
		protected void onPostExecute(JSONObject data) {
			this.handleResponse(data);
		}

		/**
		 * A null reply or any missing key throws and ends processing at that point; messages saved
		 * and notices shown before then stay.
		 */
		protected void handleResponse(JSONObject data) {
			boolean hasToShow = false;
			int count = 0;
			try {
				JSONArray messages = data.getJSONArray("messages");
				for (int i = 0; i < messages.length(); i++) {
					JSONObject message = messages.getJSONObject(i);
					database.saveFriend(message.getInt("friendId"),message.getString("name"),
							message.getString("image"),message.getString("content"),
							message.getString("dateTime"),message.getString("type"),message.getInt("myself"),1);
					hasToShow = true;
					count++;
				}

				if (hasToShow) {

					// Uses the fixed id 0, so each poll's summary replaces the previous one; with
					// 3 saved messages the title carries the count 3.
					NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
							serviceContext, "fantasy").setSmallIcon(R.drawable.ic_launcher).setTicker("فوتبال فانتزی").setContentTitle("شما "+count+"پیام جدید دارید")
							.setContentText("لطفا برای مشاهده کلیک کنید");
					Intent resultIntent = new Intent(serviceContext, MainActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("data", "{type: \"friends\"}");
					resultIntent.putExtras(bundle);
					mBuilder.setContentIntent(PendingIntent.getActivity(serviceContext, 0, resultIntent, PendingIntent.FLAG_IMMUTABLE));

					mBuilder.setAutoCancel(true);
					NotificationManagerCompat.from(serviceContext).notify(0, mBuilder.build());
				}
				JSONArray generalMessage = data.getJSONArray("general");
				for (int i = 0; i < generalMessage.length(); i++) {
					JSONObject message = generalMessage.getJSONObject(i); 
					int notifId = message.getInt("id");
					// Skips ids already recorded, so a notice repeated in later replies is shown
					// only once.
					if (database.addNotificationIfAbsent(notifId,"N")==false)
						continue;
					NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
							serviceContext, "fantasy").setSmallIcon(R.drawable.ic_launcher).setTicker(message.getString("title1")).setContentTitle(message.getString("title1"))
							.setContentText(message.getString("title2"));
					if (message.getBoolean("hasLink")) {
						Intent linkIntent = new Intent(Intent.ACTION_VIEW);
						linkIntent.setData(Uri.parse(message.getString("link")));
						PendingIntent pi = PendingIntent.getActivity(serviceContext, message.getInt("id"), linkIntent, PendingIntent.FLAG_IMMUTABLE);
						mBuilder.setContentIntent(pi);
					} else {
						Intent resultIntent = new Intent(serviceContext, MainActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("data", new JSONObject().put("type", "notificationDialog").put("content", message.getString("content")).put("title", message.getString("title1")).toString());
						resultIntent.putExtras(bundle);
						// The notice id as request code keeps each notice's PendingIntent
						// distinct, since getActivity matches intents without comparing their
						// extras.
						mBuilder.setContentIntent(PendingIntent.getActivity(serviceContext, notifId, resultIntent, PendingIntent.FLAG_IMMUTABLE));
					}
					mBuilder.setAutoCancel(true);
					NotificationManagerCompat.from(serviceContext).notify(notifId, mBuilder.build());

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			super.onPostExecute(data);
		}
	}

}
