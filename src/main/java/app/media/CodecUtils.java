/*
 * Static helpers that take a Conference's links, either one found by name or all of them, and
 * apply a MediaStreams call to each. They return a per-link value, a map of those values keyed by
 * peer id, or a reliable byte or text send whose results are folded into one boolean.
 */
package app.media;

import app.network.MapUtil;
import app.network.DataMap;
import app.transport.Conference;
import app.transport.Link;

public abstract class CodecUtils
{

	/** Sole Constructor */
	protected CodecUtils()
	{
	}

	public static int findCodecValue(Conference conference, DataChannelInfo headerType, String media, String name)
	{
		int ret;
		// When no link has this name, the result below is -1.
		Link format = conference.getLink(name);
		if (format != null)
		{
			ret = MediaStreams.sendTimestamp(format, headerType, media);
		}
		else
		{
			ret = -1;

		}

		return ret;

	}

	public static DataMap buildCodecMap(Conference conference, DataChannelInfo headerType, String name)
	{
		Link[] formats = conference.getLinks();
		DataMap ret = new DataMap();
		for (Link format : formats)
		{
			// One entry per link, keyed by getPeerId; a conference with no links gives an empty
			// map.
			MapUtil.asMap(ret).put(format.getPeerId(), MediaStreams.sendTimestamp(format, headerType, name));

		}

		return ret;

	}

	public static boolean allMatch(Conference conference, ReliableChannel stream, byte[] label)
	{
		boolean ret;
		Link[] links = conference.getLinks();
		// Starts true, so a conference with no links yields true.
		ret = true;
		for (Link link : links)
		{
			// The send runs before ret is tested, so every link is still sent to after a failure,
			// and any single failure makes the result false.
			if (!(MediaStreams.sendReliableData(link, stream, label)) || !ret)
			{
				ret = false;
			}

		}

		return ret;

	}

	public static boolean matchNamed(Conference conference, ReliableChannel stream, byte[] label, String name)
	{
		boolean ret;
		// When no link has this name, the result is false and nothing is sent.
		Link format = conference.getLink(name);
		if (format != null)
		{
			ret = MediaStreams.sendReliableData(format, stream, label);
		}
		else
		{
			ret = false;

		}

		return ret;

	}

	public static boolean allMatch(Conference conference, ReliableChannel stream, String label)
	{
		boolean ret;
		Link[] links = conference.getLinks();
		ret = true;
		for (Link link : links)
		{
			// Same folding as the byte version: every link is tried, and one false makes the whole
			// result false.
			if (!(MediaStreams.sendReliableText(link, stream, label)) || !ret)
			{
				ret = false;
			}

		}

		return ret;

	}

	public static boolean matchNamed(Conference conference, ReliableChannel stream, String label, String name)
	{
		boolean ret;
		Link format = conference.getLink(name);
		if (format != null)
		{
			ret = MediaStreams.sendReliableText(format, stream, label);
		}
		else
		{
			ret = false;

		}

		return ret;

	}

}
