/*
 * Concrete C2DM handler for this game. A NewMap message posts a status-bar notification that opens
 * AndroidsVsInsects, and registration changes are reported to the game server by HTTP form POST.
 * Both server calls return true only on HTTP 200 with no exception, and that result decides
 * whether C2DMBaseReceiver stores or clears the registration id.
 */
package mobi.garrelio.avi.c2dm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import mobi.garrelio.avi.AndroidsVsInsects;
import mobi.garrelio.avi.R;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

import unnamed.C2DMessaging;

public class C2DMReceiver extends C2DMBaseReceiver {
	/**
	 * Both fields are overwritten on each NewMap message rather than reused.
	 */
	NotificationManager notificationManager = null;
	Notification		notification = null;

	public C2DMReceiver() {
		super("sender@mail.example");
	}

	/**
	 * Extra key that carries the message's action, both in the incoming message and in the intent
	 * the notification launches.
	 */
	public static String ACTION_NAME_KEY = "ActionName";
	/**
	 * Pattern Z formats the default time zone offset as a sign plus hhmm; onRegistered reads it.
	 */
	DateFormat dateFormat = new SimpleDateFormat("Z", Locale.ENGLISH);

	protected final void handleMessage(Context context, Intent messageIntent){
		Bundle actionBundle	= messageIntent.getExtras();
		String actionName	= actionBundle.getString(ACTION_NAME_KEY);
		Log.d("C2DMReceiver","accountName:" + actionName);
		// Only the NewMap action is handled; a message with no action or any other action is
		// ignored.
		if (actionName == null || !(actionName.equals("NewMap"))) {
			return;
		}
		
		Log.d("C2DMReceiver","excute accountName:" + actionName);
		
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		final Resources resources	= context.getResources();
		final String text			= resources.getString(R.string.text_have_map_update);
		final String title			= resources.getString(R.string.app_name);
		
		notification	= new Notification(R.drawable.icon, title, System.currentTimeMillis());
		
		// The action name is copied into the launch intent, so the opened activity receives it.
		Intent intent	= new Intent(context,AndroidsVsInsects.class);
		Bundle extras	= new Bundle();
		extras.putString(ACTION_NAME_KEY, actionName);
		intent.putExtras(extras);
		PendingIntent pendingIntent	= PendingIntent.getActivity(context, 0, intent, 0);
		notification.setLatestEventInfo(context, title, text, pendingIntent);
		// The notification id is always 0, so each new message replaces the notification already
		// shown.
		notificationManager.notify(0, notification);
	}

	public final boolean onRegistered(Context context, String registerId) {
		HttpClient client		= new DefaultHttpClient();
		// Read here, before C2DMBaseReceiver stores registerId, which happens only after this
		// method returns true.
		String oldC2dmId = C2DMessaging.getRegistrationId(context);
		int timeOffset = 0;
		// Time zone offset in whole hours from the "Z" pattern (+hhmm), stays 0 when it cannot be parsed
		try {
			// For +0530 the text becomes 530 and integer division gives 5. For -0800 parseInt
			// gives -800 and the result is -8.
			timeOffset = Integer.parseInt(dateFormat.format(new Date()).replace("+", "")) / 100;
		} catch (Exception e) {
		}
		try {
			HttpPost post		= new HttpPost("http://api.example:8080/GameServer/userinfo/register");
			List<NameValuePair> parameters	= new ArrayList<NameValuePair>();

			parameters.add(new BasicNameValuePair("oldC2dmId", oldC2dmId));
			parameters.add(new BasicNameValuePair("utc", String.valueOf(timeOffset)));
			parameters.add(new BasicNameValuePair("c2dmId", registerId));

			post.setEntity(new UrlEncodedFormEntity(parameters, HTTP.UTF_8));

			HttpResponse response	= client.execute(post);
			final HttpEntity entity	= response.getEntity();

			int statusCode	= response.getStatusLine().getStatusCode();
			// Any status other than 200 counts as failure, so the base class does not store the
			// new id.
			if (statusCode != HttpStatus.SC_OK) {
				return false;
			}
			// The body is read and discarded, which consumes the entity.
			EntityUtils.toString(entity);
		} catch (Exception e) {
			Log.e("C2DMReceiver", "onRegistered fail", e);
			return false;
		} finally {
			// Shuts down this one-use client on every path, including the early returns and
			// exceptions.
			client.getConnectionManager().shutdown();
		}
		return true;
	}

	/**
	 * Sends the id currently stored. It returns true only on HTTP 200, which lets the base class
	 * clear the stored id.
	 */
	public final boolean onUnregistered(Context context) {
		HttpClient client		= new DefaultHttpClient();
		String c2dmId = C2DMessaging.getRegistrationId(context);
		try {
			HttpPost post		= new HttpPost("http://api.example:8080/GameServer/userinfo/unregister");
			List<NameValuePair> parameters	= new ArrayList<NameValuePair>();
			parameters.add(new BasicNameValuePair("c2dmId", c2dmId));

			post.setEntity(new UrlEncodedFormEntity(parameters, HTTP.UTF_8));

			System.out.println("executing request " + post.getURI());
			HttpResponse response	= client.execute(post);
			final HttpEntity entity	= response.getEntity();

			int statusCode	= response.getStatusLine().getStatusCode();
			if (statusCode != HttpStatus.SC_OK) {
				return false;
			}
			System.out.println(EntityUtils.toString(entity));
		} catch (Exception e) {
			Log.e("C2DMReceiver", "onUnregistered fail", e);
			return false;
		} finally {
			client.getConnectionManager().shutdown();
		}
		return true;
	}
}
