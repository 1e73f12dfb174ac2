/*
 * Application object that sets up crash reporting when the process starts, plus one Retrofit
 * instance for the server API and, for a signed-in driver, the socket connection. It also keeps
 * process-wide static state: the driver client, the current eta and job id, and whether some
 * activity is in the foreground, which it tracks through its own lifecycle callbacks. The instance
 * is stored statically in onCreate so code without a Context can reach it.
 */
package driver.cab.com.qalb;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.multidex.MultiDex;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import driver.cab.com.qalb.communication.LoggingInterceptor;
import driver.cab.com.qalb.communication.response.OnDriverResponse;
import driver.cab.com.qalb.sockets.FixBugListener;
import driver.cab.com.qalb.sockets.WebIO;
import driver.cab.com.qalb.utils.APIUtils;
import driver.cab.com.qalb.utils.UserData;

import io.fabric.sdk.android.Fabric;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MyApp extends Application implements Application.ActivityLifecycleCallbacks {

	private static OnDriverResponse.Client client;
	private static boolean isActive;
	private static MyApp myApp;
	private Retrofit mRetrofit;
	/**
	 * Logs an Answers custom event named reconnect each time it is called.
	 */
	private FixBugListener rListener = new FixBugListener() {
		@Override
		public void call(String data) {
			Answers.getInstance().logCustom( new CustomEvent( "reconnect" ) );
		}
	};
	private static String eta, jobId;

	/**
	 * Connect, read and write timeouts are each 15 * 1000 ms, that is 15 seconds, and every
	 * request passes through LoggingInterceptor.
	 */
	public static OkHttpClient defaultOkHttpClient() {
		OkHttpClient.Builder client = new OkHttpClient.Builder();
		client.connectTimeout( 15 * 1000, TimeUnit.MILLISECONDS );
		client.readTimeout( 15 * 1000, TimeUnit.MILLISECONDS );
		client.writeTimeout( 15 * 1000, TimeUnit.MILLISECONDS );
		client.interceptors().add( new LoggingInterceptor() );
		return client.build();
	}

	/**
	 * getApplication and getMyApp return the same static instance, which is null until onCreate
	 * has run.
	 */
	public static MyApp getApplication() {
		return myApp;
	}

	public static OnDriverResponse.Client getClient() {
		return client;
	}

	public static void setClient(OnDriverResponse.Client driverClient) {
		MyApp.client = driverClient;
	}

	public static String getEta() {
		return eta;
	}

	public static void setEta(String value) {
		MyApp.eta = value;
	}


	public static String getJobId() {
		return jobId;
	}

	public static void setJobId(String jobId) {
		MyApp.jobId = jobId;
	}

	/**
	 * True between an activity's resume and its pause. When switching screens one activity pauses
	 * before the next resumes, so the flag ends true; it stays false while the app is in the
	 * background.
	 */
	public static boolean isActivityVisible() {
		return isActive;
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext( base );
		// Installs MultiDex before onCreate runs so that classes in secondary dex files can load
		// on older Android versions.
		MultiDex.install( this );
	}

	public void onCreate() {
		super.onCreate();

		Fabric.with( this, new Crashlytics() );

		myApp = this;
		registerActivityLifecycleCallbacks( this );

		mRetrofit = new Retrofit.Builder()
				.baseUrl( APIUtils.SERVER_URL )
				.addConverterFactory( GsonConverterFactory.create() )
				.client( defaultOkHttpClient() )
				.build();

		// Connects only when a token is stored and no connection is open, so a second connect is
		// never started over a live one.
		if ( UserData.getToken( this ) != null && !WebIO.getInstance().connected() ) {
			WebIO.getInstance().connect();
		}

	}


	public static MyApp getMyApp() {
		return myApp;
	}

	public Retrofit getRetrofit() {
		return mRetrofit;
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle bundle) {

	}

	@Override
	public void onActivityStarted(Activity activity) {

	}

	@Override
	public void onActivityResumed(Activity activity) {
		isActive = true;
	}

	@Override
	public void onActivityPaused(Activity activity) {
		isActive = false;
	}

	@Override
	public void onActivityStopped(Activity activity) {

	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

	}

	@Override
	public void onActivityDestroyed(Activity activity) {

	}
}
