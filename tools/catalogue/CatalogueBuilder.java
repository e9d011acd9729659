/*
 * Regenerates the catalogue database in a fresh file: main creates android_metadata with one row
 * and an empty Message table, then writeTable fills one table per CSV, and user_version is set
 * last. The provider is registered and an EncrypterDecrypter is built before any value goes
 * through encrypteValue.
 */
import com.zenlenix.citylife.utils.EncrypterDecrypter;
import com.zenlenix.citylife.utils.HexConversions;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.Security;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.List;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Builds the catalogue asset src/main/assets/CityLife.sqlite.jpg from the readable
 * src/main/catalogue/*.csv files. Every value is encrypted with the game's own EncrypterDecrypter
 * and hex-encoded with HexConversions, the form DecrypterCursor reads. Argument: the repo root.
 */
public class CatalogueBuilder {

	public static void main(String[] args) throws Exception {
		// Without an argument, the working directory is the root.
		Path root = Paths.get(args.length > 0 ? args[0] : ".");
		Path db = root.resolve("src/main/assets/CityLife.sqlite.jpg");
		// The game's cipher set-up is the one Android's BouncyCastle accepts.
		Security.insertProviderAt(new BouncyCastleProvider(), 1);
		new EncrypterDecrypter();
		// Starting from no file keeps CREATE TABLE from failing on tables left by an earlier run.
		Files.deleteIfExists(db);
		try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + db)) {
			Statement s = c.createStatement();
			s.execute("CREATE TABLE android_metadata (locale TEXT)");
			s.execute("INSERT INTO android_metadata VALUES ('en_US')");
			s.execute("CREATE TABLE Message (id INTEGER, sender_name TEXT, content TEXT, date_time TEXT, type INTEGER, header TEXT)");
			// imageBitmap is not in the CSV header, so every BuildingInfo row leaves it NULL.
			writeTable(c, root, "BuildingInfo", ", imageBitmap BLOB");
			writeTable(c, root, "ExpansionInfo", "");
			s.execute("PRAGMA user_version = 1");
		}
	}

	private static void writeTable(Connection c, Path root, String table, String extraColumns) throws Exception {
		List<String> lines = Files.readAllLines(root.resolve("src/main/catalogue/" + table + ".csv"));
		String[] columns = lines.get(0).split(",");
		// Example: header id,cost gives CREATE TABLE ExpansionInfo (id TEXT, cost TEXT); the names
		// go into the SQL unquoted.
		c.createStatement().execute("CREATE TABLE " + table + " (" + String.join(" TEXT, ", columns) + " TEXT" + extraColumns + ")");
		// One placeholder per header column, so three columns give (?, ?, ?).
		PreparedStatement insert = c.prepareStatement("INSERT INTO " + table + " (" + lines.get(0) + ") VALUES (?"
				+ ", ?".repeat(columns.length - 1) + ")");
		for (String line : lines.subList(1, lines.size())) {
			if (line.isBlank())
				continue;
			// The -1 limit keeps trailing empty fields, so a,b, yields three values; a line with
			// fewer fields than the header throws, and extra fields are dropped.
			String[] values = line.split(",", -1);
			for (int i = 0; i < columns.length; i++) {
				byte[] encrypted = EncrypterDecrypter.encrypteValue(values[i].getBytes(StandardCharsets.UTF_8));
				insert.setString(i + 1, HexConversions.bytesToHex(encrypted));
			}
			insert.executeUpdate();
		}
	}
}
