/*
 * Lists this host's interface addresses for one IP family and converts between host names, raw
 * address bytes and text. listInterfaceAddresses walks every non-loopback interface that is up and
 * wraps each matching address with a netmask built from its prefix length. getFilteredAddresses
 * then drops loopback labels, and link-local ones on request, and turns any failure into an empty
 * array. runSession only starts a PublicIpDetector and prints any exception.
 */
package app.transport;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;

/** 网络工具 —— 本机地址枚举、地址族判断与地址转换。 */
public class NetworkUtil 
{
	public static void runSession(IceServer server)
	{
		try 
		{
			PublicIpDetector session = new PublicIpDetector(server);
			session.start();
		} 
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}
	}

	public static String[] getLocalAddresses(boolean ipv6)
	{
		return getFilteredAddresses(ipv6, true);
	}
	
	/**
	 * Each label is the InetAddress.toString() form "host/literal", with the host part usually
	 * empty, so the TransportAddress checks receive that form.
	 */
	public static String[] getFilteredAddresses(boolean ipv6, boolean includeLinkLocal)
	{
		String[] array;		
		try 
		{
			NamedRecord[] kVArray = listInterfaceAddresses((ipv6) ? IpVersion.IPv6 : IpVersion.IPv4);			 
			ArrayList<String> list = new ArrayList<String>();
			for(int i = 0; i < kVArray.length; ++i)
			{
				String string = kVArray[i].getLabel();
				if (!TransportAddress.isLoopback(string) && (includeLinkLocal || !TransportAddress.isLinkLocal(string)))
					list.add(string);
			}
			array = list.toArray(new String[0]);
		}
		catch (Exception e) { array = new String[0]; }
		return array;
	}

	static NamedRecord[] listInterfaceAddresses(IpVersion version) 
		throws SocketException 
	{
		ArrayList<NamedRecord> list = new ArrayList<NamedRecord>();

		Enumeration<NetworkInterface> e = NetworkInterface.getNetworkInterfaces();
		while (e.hasMoreElements()) 
		{
			NetworkInterface network = e.nextElement();
			// Loopback and down interfaces are skipped entirely, so a host with only a loopback
			// interface yields an empty list.
			if (!network.isLoopback() && network.isUp()) 
			{
				for (InterfaceAddress d : network.getInterfaceAddresses()) 
				{
					InetAddress address = d.getAddress();
					boolean filter = false;

					if (version == IpVersion.IPv6 && address instanceof Inet6Address)
						filter=true;
					else if (version == IpVersion.IPv4 && address instanceof Inet4Address)
						filter=true;

					if (filter) 
					{
						short netmaskLength = d.getNetworkPrefixLength();
						String netmask = TransportAddress.prefixLengthToMask(netmaskLength);
						NamedRecord kv = new NamedRecord(address.toString(), netmask, 1000000);
						list.add(kv);
					}
				}
			}
		}

		return list.toArray(new NamedRecord[list.size()]);
	}


	public static IpVersion getFamily(String address)
	{
		try 
		{
			// getByName parses literals directly but resolves host names through DNS, so this call
			// can block. A failed lookup returns Unknown.
			InetAddress j = InetAddress.getByName(address);

			if (j instanceof Inet6Address)
				return IpVersion.IPv6;
			else if (j instanceof Inet4Address)
				return IpVersion.IPv4;
		} 
		catch (Exception e) 
		{
		}
		return IpVersion.Unknown;
	}

	public static byte[] resolveHost(String host)
		throws UnknownHostException
	{
		// Returns 4 bytes for an IPv4 address and 16 for an IPv6 address, in network order.
		InetAddress inet_address = InetAddress.getByName(host);
		return inet_address.getAddress();
	}	
	
	public static String formatAddress(byte[] ip)
		throws UnknownHostException
	{
		// Only 4- or 16-byte arrays are accepted; other lengths throw UnknownHostException. The
		// returned text has the "/literal" form, since no host name is attached.
		InetAddress inet_address = InetAddress.getByAddress(ip);
		return inet_address.toString();
	}

}
