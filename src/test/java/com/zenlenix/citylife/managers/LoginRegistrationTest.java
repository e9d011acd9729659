/*
 * Sends login and registration requests straight through ConnectionManager and parses each reply
 * with XMLResponseParser. The first login of a new device fails with status code 5, and its
 * registration then succeeds. A second device asking for the same city name gets code 2. A new
 * login then returns the registered name, postal code and email, with the same starting coins,
 * cash, level and energy as the registration reply.
 */
package com.zenlenix.citylife.managers;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.zenlenix.citylife.host.GameHost;
import com.zenlenix.citylife.objects.ServerResponse;
import com.zenlenix.citylife.objects.UserInfo;
import com.zenlenix.citylife.utils.XMLResponseParser;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Login and registration with the pages and parameters SplashScreen sends, read by XMLResponseParser. */
@RunWith(RobolectricTestRunner.class)
public class LoginRegistrationTest {

	/**
	 * Set from the installed package's versionCode at the start of the test, before any request
	 * uses it; every request sends it as buildType, and a login also sends it as version.
	 */
	private String mVersion;

	private HashMap<String, String> params(String page, String imei) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("VerificationKey", "VERIFICATION_KEY");
		params.put("PageName", page);
		params.put("imei_Number", imei);
		params.put("buildType", mVersion);
		params.put("appType", "0");
		return params;
	}

	private ServerResponse login(String imei) throws Exception {
		HashMap<String, String> params = params("cl_login.aspx", imei);
		for (String flag : new String[] { "IsBuildingReq", "IsCollectionReq", "IsInventoryReq", "IsExpansionReq", "IsRoadsReq" }) {
			params.put(flag, "0");
		}
		params.put("version", mVersion);
		return XMLResponseParser.parseLoginResponse(ConnectionManager.sendRequest(params));
	}

	private ServerResponse register(String imei, String name, String postalCode, String email) throws Exception {
		HashMap<String, String> params = params("cl_registeruser.aspx", imei);
		params.put("name", name);
		params.put("postal_code", postalCode);
		params.put("email", email);
		return XMLResponseParser.parseLoginResponse(ConnectionManager.sendRequest(params));
	}

	@Test
	public void newDeviceRegistersAndLogsInAgain() throws Exception {
		GameHost.start("356938035643809");
		Application app = RuntimeEnvironment.getApplication();
		mVersion = "" + app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;

		ServerResponse first = login("356938035643809");
		assertEquals(0, first.getResult());
		assertEquals(5, first.getStatusCode().intValue());

		ServerResponse registered = register("356938035643809", "Harbor7", "54321", "mayor@example.org");
		assertEquals(1, registered.getResult());
		// A different device asks for the same city name, with another postal code and no email,
		// and is refused with code 2.
		ServerResponse taken = register("490154203237518", "Harbor7", "11111", "");
		assertEquals(0, taken.getResult());
		assertEquals(2, taken.getStatusCode().intValue());

		ServerResponse again = login("356938035643809");
		assertEquals(1, again.getResult());
		UserInfo user = again.getData().getUserData();
		assertEquals("Harbor7", user.getName());
		assertEquals("54321", user.getPostalCode());
		assertEquals("mayor@example.org", user.getEmailId());
		UserInfo start = registered.getData().getUserData();
		// The starting stats in the registration reply must come back unchanged in the later
		// login.
		assertEquals(start.getCoins(), user.getCoins());
		assertEquals(start.getCityCash(), user.getCityCash());
		assertEquals(start.getLevel(), user.getLevel());
		assertEquals(start.getEnergy(), user.getEnergy());
	}
}
