package app.network;

import java.net.URI;
import java.net.URLEncoder;

/**
 * Provides static methods for creating and resolving URIs.
 */
public class UriUtils {
	/**
	 * Attempt to create a URI from a string
	 * @param input the URI string to create from
	 * @param kind the kind of URI to create; currently not checked
	 * @param output the holder that will contain the newly created URI
	 * @return true if the first argument could be converted in to a valid URI, false otherwise
	 */
	public static boolean tryCreate(final String input, final UriResolution kind, final Holder output) {
		
		boolean ok = false;

		try {
			// kind is never read. Null or malformed input makes this throw, so the method returns
			// false and leaves output unchanged.
			output.setValue(URI.create(input));
			ok = true;
		}
		catch (final Exception e) {
			;
		}

		return ok;
	}

	/**
	 * Attempt to resolve a URI against a base address
	 * @param bs the base address to use to resolve the URI
	 * @param rs the string representing the relative or absolute address to resolve
	 * @param output the holder that will contain the resolved URI
	 * @return true if the URI could be resolved, false otherwise
	 */
	public static boolean tryResolve(final URI bs, final String rs, final Holder output) {
		
		boolean ok = false;

		// A null base returns false without touching output.
		if (bs != null) {
			try {
				final URI b = URI.create(bs.toString());
				output.setValue(b.resolve(rs));
				ok = true;
			}
			catch (final Exception e) {
				;
			}
		}

		return ok;
	}

	/**
	 * Encodes the input using UTF-8; returns null on failure
	 */
	public static String urlEncode(final String input) {
		
		String ret = null;

		try {
			// Form encoding, so "a b&c" becomes "a+b%26c". Null input gives null.
			ret = URLEncoder.encode(input, "UTF-8");
		}
		catch (final Exception e) {
			;
		}

		return ret;
	}

	/**
	 * Gets the path and query string from an absolute URI
	 **/
	public static String getPathAndQuery(final URI uri) {
		
		final StringBuilder sb = new StringBuilder();
		sb.append(uri.getPath());

		final String s1 = uri.getQuery();

		if ((s1 != null) && (s1.length() > 0)) {
			sb.append("?");
			sb.append(s1);
		}

		return sb.toString();
	}

	/**
	 * Gets the host name from an URI
	 */
	public static String getHost(final URI uri) {
		
		// Null when the URI has no host part.
		return uri.getHost();
	}
}
