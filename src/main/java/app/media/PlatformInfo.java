/*
 * Detects once at class load whether java.awt image classes can be loaded, exposing the result as
 * a headless flag, and formats system properties as name-sorted lines.
 */
package app.media;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

public class PlatformInfo
{
	private static boolean headless;

	public static boolean isHeadless() {
		return headless;
	}

	public static String dumpSystemProperties() {
		StringBuilder sb = new StringBuilder();

		Properties sysProps = System.getProperties();
		List keys = new ArrayList();

		// Only string-valued property names are listed; sorting them gives a stable order, one
		// "name: value" line each.
		for (String key : sysProps.stringPropertyNames()) {
			keys.add(key);
		}

		Collections.sort(keys);

		for (String key2 : (List<String>)keys) {
			sb.append(
				String.format(
					"%s: %s%n", key2, sysProps.getProperty(key2)
				)
			);
		}

		return sb.toString();
	}

	// Without java.awt image support the platform is treated as headless
	static {
		PlatformInfo.headless = false;

		try {
			Class.forName("java.awt.image.BufferedImage");
		} catch (ClassNotFoundException e) {
			PlatformInfo.headless = true;
		}
	}
}
