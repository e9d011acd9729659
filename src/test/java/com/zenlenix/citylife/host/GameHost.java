package com.zenlenix.citylife.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.widget.EditText;

import com.zenlenix.citylife.R;
import com.zenlenix.citylife.RegistrationForm;
import com.zenlenix.citylife.SplashScreen;
import com.zenlenix.citylife.StartCityLife;
import com.zenlenix.citylife.utils.GameConfig;

import gameserver.GameServer;

import java.security.Security;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.shape.Shape;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What a phone and its network give the game in the tests and the start: the server stand-in on
 * this machine, the device's identity and permission, BouncyCastle as the first crypto provider
 * (as on Android), and a main looper that runs while background threads finish.
 */
public final class GameHost {

	private static GameServer sServer;

	private GameHost() {
	}

	public static GameServer start(String deviceId) throws Exception {
		Security.removeProvider("BC");
		Security.insertProviderAt(new BouncyCastleProvider(), 1);
		if (sServer == null) {
			sServer = new GameServer();
			System.setProperty("citylife.server", "https://127.0.0.1:" + sServer.start(0));
		}
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId(deviceId);
		return sServer;
	}

	/** Runs the main looper until the condition holds, or fails after 20 seconds. */
	public static void await(String what, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** Starts the activity that the given one asked for, as Android would. */
	public static <T extends Activity> T follow(Activity from, Class<T> type) throws InterruptedException {
		await(type.getSimpleName() + " to be started", () -> {
			Intent next = shadowOf(from).peekNextStartedActivity();
			return next != null && next.getComponent().getClassName().equals(type.getName());
		});
		return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
	}

	/** Hands the finished activity's result to the one that started it for a result. */
	public static void returnResult(Activity caller, Activity callee) {
		shadowOf(caller).receiveResult(shadowOf(caller).getNextStartedActivityForResult().intent,
				shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
	}

	/** Launches the game on this device, as the launcher does. */
	public static SplashScreen launch(String deviceId) throws Exception {
		start(deviceId);
		return Robolectric.buildActivity(SplashScreen.class).setup().get();
	}

	/** Fills and submits the registration form, and hands its result back to the splash screen. */
	public static void submit(SplashScreen splash, RegistrationForm form, String cityName, String postalCode,
			String email) {
		((EditText) form.findViewById(R.id.etxt_registration_name)).setText(cityName);
		((EditText) form.findViewById(R.id.etxt_registration_postalcode)).setText(postalCode);
		((EditText) form.findViewById(R.id.etxt_registration_email)).setText(email);
		form.findViewById(R.id.btn_submit_form).performClick();
		if (form.isFinishing()) {
			returnResult(splash, form);
		}
	}

	/** A new device registers a city and plays it (the tutorial starts). */
	public static StartCityLife register(String deviceId, String cityName) throws Exception {
		SplashScreen splash = launch(deviceId);
		submit(splash, follow(splash, RegistrationForm.class), cityName, "12345", "");
		return loaded(follow(splash, StartCityLife.class));
	}

	/** A device that has registered launches the game again and plays its city. */
	public static StartCityLife relaunch(String deviceId) throws Exception {
		return loaded(follow(launch(deviceId), StartCityLife.class));
	}

	/** Waits until the city's scene is up and onLoadComplete's timer has run. */
	public static StartCityLife loaded(StartCityLife city) throws Exception {
		await("the city to load", () -> GameConfig.getInstance().getMenu() != null && GameConfig.getInstance().getScene() != null);
		advance(200);
		return city;
	}

	/** Moves the clock on, running the engine's ticks and posted work meanwhile. */
	public static void advance(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** A finger down and up at a point of the screen (camera coordinates), through the engine. */
	public static void tap(Activity game, float x, float y) {
		long time = SystemClock.uptimeMillis();
		game.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		game.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the middle of a HUD shape. */
	public static void tap(Activity game, Shape shape) {
		tap(game, shape.getX() + shape.getWidthScaled() / 2, shape.getY() + shape.getHeightScaled() / 2);
	}

	/** Taps a point of the map (scene coordinates), wherever the camera is. */
	public static void tapMap(Activity game, Camera camera, float x, float y) {
		tap(game, (x - camera.getMinX()) * camera.getWidth() / (camera.getMaxX() - camera.getMinX()),
				(y - camera.getMinY()) * camera.getHeight() / (camera.getMaxY() - camera.getMinY()));
	}
}
