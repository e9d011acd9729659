/*
 * Stand-in for the game's server, which can't be had: an HTTPS server on 127.0.0.1 that answers the
 * client's POSTs to /client/ControllerPage.aspx (ConnectionManager) with the pages in GamePages.
 * Its certificate is self-signed, made by the JDK's keytool at each start (the client accepts any).
 */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class GameServer {

	private static final char[] PASSWORD = "gameserver".toCharArray();

	private HttpsServer mServer;
	private GamePages mPages;

	/** Every request's form parameters, in the order they came: what a test reads of the client. */
	public final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	/** The requests for one page, in the order they came (the news page names itself "pageName"). */
	public List<Map<String, String>> sent(String page) {
		List<Map<String, String>> sent = new ArrayList<Map<String, String>>();
		synchronized (requests) {
			for (Map<String, String> request : requests) {
				if (page.equals(request.containsKey("PageName") ? request.get("PageName") : request.get("pageName"))) {
					sent.add(request);
				}
			}
		}
		return sent;
	}

	/**
	 * Starts the server on 127.0.0.1 and returns its port (0 = any free port). The building
	 * catalogue is read from the system property citylife.catalogue, by default
	 * src/main/catalogue/BuildingInfo.csv in the working directory.
	 */
	public int start(int port) throws Exception {
		if (mPages == null) {
			mPages = new GamePages(System.getProperty("citylife.catalogue",
					"src/main/catalogue/BuildingInfo.csv"));
		}
		mServer = HttpsServer.create(new InetSocketAddress(
				InetAddress.getByName("127.0.0.1"), port), 0);
		mServer.setHttpsConfigurator(new HttpsConfigurator(selfSignedContext()));
		mServer.createContext("/client/ControllerPage.aspx", this::answer);
		mServer.start();
		return mServer.getAddress().getPort();
	}

	/** A test's own call: the next login reply carries this breaking news (imageUrl "" for none). */
	public void breakingNews(String title, String description, String imageUrl) {
		mPages.breakingNews(title, description, imageUrl);
	}

	/** Stops at once, but an answer that is being written still reaches the client first. */
	public void stop() {
		synchronized (this) {
			// answer() holds this lock until its reply is written
		}
		mServer.stop(0);
	}

	/** A test's own call: the device last logged in or synced this many seconds ago (the next login's OfflineTime). */
	public void lastSynced(String imei, int secondsAgo) {
		mPages.lastSynced(imei, secondsAgo);
	}

	/**
	 * A test's or a run's own call: the game's current version code. A login from an older
	 * version is told to upgrade (StatusCode 7), or refused until it does if forced (StatusCode 8).
	 */
	public void currentVersion(int version, boolean forced) {
		mPages.currentVersion(version, forced);
	}

	/** A test's own call: stores the device's city as a cl_syncdata with this XML would. */
	public void sync(String imei, String syncRequestXML) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("PageName", "cl_syncdata.aspx");
		params.put("syncRequestXML", syncRequestXML);
		mPages.answer(params, imei);
	}

	// Decodes the form (keys come unencoded) and always answers HTTP 200 with the page's XML.
	private synchronized void answer(HttpExchange exchange) throws IOException {
		HashMap<String, String> params = new HashMap<String, String>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(pair.substring(0, eq),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		requests.add(params);
		byte[] reply = mPages.answer(params,
				exchange.getRequestHeaders().getFirst("imei_Number")).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		exchange.sendResponseHeaders(200, reply.length);
		exchange.getResponseBody().write(reply);
		exchange.close();
	}

	private static SSLContext selfSignedContext() throws Exception {
		Path dir = Files.createTempDirectory("gameserver");
		Path store = dir.resolve("key.p12");
		try {
			Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
					"-genkeypair", "-alias", "gameserver", "-keyalg", "EC",
					"-validity", "30", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1",
					"-storetype", "PKCS12", "-keystore", store.toString(),
					"-storepass", new String(PASSWORD), "-keypass", new String(PASSWORD))
					.redirectErrorStream(true).start();
			String output = new String(keytool.getInputStream().readAllBytes());
			if (keytool.waitFor() != 0) {
				throw new IOException("keytool failed: " + output);
			}
			KeyStore keys = KeyStore.getInstance("PKCS12");
			try (InputStream in = Files.newInputStream(store)) {
				keys.load(in, PASSWORD);
			}
			KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			factory.init(keys, PASSWORD);
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(factory.getKeyManagers(), null, null);
			return context;
		} finally {
			Files.deleteIfExists(store);
			Files.deleteIfExists(dir);
		}
	}
}
