package com.zenlenix.citylife.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zenlenix.citylife.Building;
import com.zenlenix.citylife.Menu;
import com.zenlenix.citylife.R;
import com.zenlenix.citylife.RegistrationForm;
import com.zenlenix.citylife.SplashScreen;
import com.zenlenix.citylife.StartCityLife;
import com.zenlenix.citylife.managers.ConnectionManager;
import com.zenlenix.citylife.utils.GameConfig;

import gameserver.GameServer;

import java.lang.reflect.Field;
import java.security.Security;
import java.time.Duration;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.camera.ZoomCamera;
import org.anddev.andengine.entity.shape.Shape;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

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
		if (!"BC".equals(Security.getProviders()[0].getName())) {
			Security.removeProvider("BC");
			Security.insertProviderAt(new BouncyCastleProvider(), 1);
		}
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
		// A new run is a new process, where the tutorial flag starts off; Robolectric keeps the last run's.
		GameConfig.getInstance().startCityLifeTutorial(false);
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
		tap(game, (x - camera.getMinX()) * zoom(camera), (y - camera.getMinY()) * zoom(camera));
	}

	// The screen spans the camera's unzoomed size; a zoomed camera shows less of the map.
	private static float zoom(Camera camera) {
		return camera instanceof ZoomCamera ? ((ZoomCamera) camera).getZoomFactor() : 1;
	}

	/**
	 * A city an earlier install registered on the server, with the stats, buildings and roads a
	 * cl_syncdata's usersBO (the XML given) stored. relaunch(deviceId) then loads it from the server.
	 */
	public static GameServer seed(String deviceId, String cityName, String usersBO) throws Exception {
		GameServer server = start(deviceId);
		HashMap<String, String> form = new HashMap<String, String>();
		form.put("PageName", "cl_registeruser.aspx");
		form.put("imei_Number", deviceId);
		form.put("name", cityName);
		ConnectionManager.sendRequest(form);
		form.put("PageName", "cl_syncdata.aspx");
		form.put("syncRequestXML", "<CityLife><usersBO>" + usersBO + "</usersBO></CityLife>");
		ConnectionManager.sendRequest(form);
		return server;
	}

	/** The activity goes to the background (Home, screen off, another activity on top). */
	public static void pause(Activity activity) {
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(activity);
	}

	/** The activity comes back to the foreground. */
	public static void resume(Activity activity) {
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(activity);
	}

	/** Taps the middle of a map tile. */
	public static void tapTile(Activity game, int column, int row) {
		tapMap(game, GameConfig.getInstance().getBoundCamera(), column * 32 + 16, row * 32 + 16);
		advance(100);
	}

	/** HUD Build, a category (Menu's field, e.g. "mHousing") and the tick of the named building in the list. */
	public static void buy(StartCityLife city, String category, String name) throws Exception {
		Dialog before = ShadowDialog.getLatestDialog();
		tap(city, hud("mBuildBtn"));
		advance(300);
		tap(city, hud(category));
		await("the building list", () -> {
			advance(100);
			return ShadowDialog.getLatestDialog() != before
					&& ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ll_housesubitem)).getChildCount() > 0;
		});
		ViewGroup rows = ShadowDialog.getLatestDialog().findViewById(R.id.ll_housesubitem);
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (((TextView) rows.getChildAt(i).findViewById(R.id.txtv_house_title_1)).getText().toString().equals(name)) {
				rows.getChildAt(i).findViewById(R.id.imgv_house_ok_icon_1).performClick();
			}
		}
		advance(100);
	}

	/** Drags the building being placed or moved by whole tiles with a finger, then taps Yes. */
	public static Building place(StartCityLife city, int columns, int rows) {
		Camera camera = GameConfig.getInstance().getBoundCamera();
		Building building = GameConfig.getInstance().getBuildingToBeMoved();
		float x = (building.getX() + building.getWidthScaled() / 2 - camera.getMinX()) * zoom(camera);
		float y = (building.getY() + building.getHeightScaled() / 2 - camera.getMinY()) * zoom(camera);
		long time = SystemClock.uptimeMillis();
		city.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		// A finger that jumps more than half the building between two events leaves it behind and scrolls the map.
		for (int step = 1; step <= 32; step++) {
			x += columns * zoom(camera);
			y += rows * zoom(camera);
			city.dispatchTouchEvent(MotionEvent.obtain(time, time + 20 * step, step < 32 ? MotionEvent.ACTION_MOVE
					: MotionEvent.ACTION_UP, x, y, 0));
		}
		advance(100);
		tap(city, GameConfig.getInstance().getMenu().getYes());
		return building;
	}

	/** A HUD sprite Menu keeps to itself (e.g. "mEnergy", "mCash", "mLevel"), to tap. */
	public static Shape hud(String name) throws Exception {
		Field field = Menu.class.getDeclaredField(name);
		field.setAccessible(true);
		return (Shape) field.get(GameConfig.getInstance().getMenu());
	}
}
