/*
 * Holds one ICE candidate attribute value and converts it both ways. parse reads six
 * space-separated fixed fields, then key/value pairs that fill the related address, related port
 * and an extensions map. toValueString writes the fixed fields back in the same order, then the
 * related pair and the extensions. Fields change only through private setters, called from parse
 * or from the public constructors.
 */
package app.transport;

import app.network.ByteArrays;
import app.network.IntParser;
import app.network.Integers;
import app.network.LongFormatter;
import app.network.MapUtil;
import app.network.TextUtil;
import app.network.StringUtils;
import java.util.HashMap;
import java.util.Objects;
import java.util.Set;

public class SdpCandidate extends SdpAttribute {
	private String candidateType;
	private int component;
	private String connectionAddress;
	/**
	 * Pairs that parse did not recognise, stored as raw strings and written back after the related
	 * address and port.
	 */
	private HashMap extensions;
	private String foundation;
	private int port;
	private long priority;
	private String transport;
	private String relatedAddress;
	/**
	 * Stays 0 when no rport pair was present.
	 */
	private int relatedPort;

	/**
	 * Peels one space-delimited token from the front at each step and keeps the rest for the next:
	 * for f 1 udp 7 h 9 followed by pairs, foundation is f, component 1, transport udp, priority
	 * 7, address h and port 9. Component and port are parsed as int, priority as long.
	 */
	public static SdpCandidate parse(String sdp) {
		int index = StringUtils.indexOf(sdp, " ");
		String foundation = StringUtils.substring(sdp, 0, index);
		String sdp2 = sdp.substring(index + 1);
		index = StringUtils.indexOf(sdp2, " ");
		int component = IntParser.parseInt(StringUtils.substring(sdp2, 0, index));
		String sdp3 = sdp2.substring(index + 1);
		index = StringUtils.indexOf(sdp3, " ");
		String transport = StringUtils.substring(sdp3, 0, index);
		String sdp4 = sdp3.substring(index + 1);
		index = StringUtils.indexOf(sdp4, " ");
		long priority = IntParser.parseLong(StringUtils.substring(sdp4, 0, index));
		String sdp5 = sdp4.substring(index + 1);
		index = StringUtils.indexOf(sdp5, " ");
		String connectionAddress = StringUtils.substring(sdp5, 0, index);
		String sdp6 = sdp5.substring(index + 1);
		index = StringUtils.indexOf(sdp6, " ");
		int port = IntParser.parseInt(StringUtils.substring(sdp6, 0, index));
		String sdp7 = sdp6.substring(index + 1);
		HashMap extensions = new HashMap();
		String[] extensionKeysAndValues = StringUtils.split(sdp7, new char[] {});
		int length = ByteArrays.length(extensionKeysAndValues);
		// an unpaired trailing key is ignored
		if (length % 2 == 1) {
			// With five tokens the length becomes four, so pairs 0-1 and 2-3 are read and index +
			// 1 never runs past the array.
			length--;
		}
		index = 0;
		String candidateType = null;
		String relatedAddress = null;
		int relatedPort = 0;
		// Steps two tokens at a time; raddr and rport fill the related fields, with rport parsed
		// as int, and any other key goes into extensions, where a repeated key keeps its last
		// value.
		while (index < length) {
			String key = extensionKeysAndValues[index];
			String value = extensionKeysAndValues[index + 1];
			if ("".equals(key)) {
				candidateType = value;
			}
			else if ("raddr".equals(key)) {
				relatedAddress = value;
			}
			else if ("rport".equals(key)) {
				relatedPort = IntParser.parseInt(value);
			}
			else {
				MapUtil.asMap(extensions).put(key, value);
			}
			index += 2;
		}
		// Built through the private constructor so parse can set every field; relatedAddress stays
		// null and relatedPort 0 when their keys were absent.
		SdpCandidate result = new SdpCandidate();
		result.setFoundation(foundation);
		result.setComponent(component);
		result.setTransport(transport);
		result.setPriority(priority);
		result.setConnectionAddress(connectionAddress);
		result.setPort(port);
		result.setExtensions(extensions);
		result.setCandidateType(candidateType);
		result.setRelatedAddress(relatedAddress);
		result.setRelatedPort(relatedPort);
		return result;
	}

	public String getCandidateType() {
		return candidateType;
	}

	public int getComponent() {
		return component;
	}

	public String getConnectionAddress() {
		return connectionAddress;
	}

	public HashMap getExtensions() {
		return extensions;
	}

	public String getFoundation() {
		return foundation;
	}

	public int getPort() {
		return port;
	}

	public long getPriority() {
		return priority;
	}

	public String getTransport() {
		return transport;
	}

	public String getRelatedAddress() {
		return relatedAddress;
	}

	public int getRelatedPort() {
		return relatedPort;
	}

	@Override
	String toValueString() {
		// Writes the fixed fields in the same order parse reads them, separated by single spaces,
		// so the output can be parsed again.
		StringBuilder sb = new StringBuilder();
		TextUtil.append(sb, this.getFoundation());
		TextUtil.append(sb, " ");
		TextUtil.append(sb, Integers.format(this.getComponent()));
		TextUtil.append(sb, " ");
		TextUtil.append(sb, this.getTransport());
		TextUtil.append(sb, " ");
		TextUtil.append(sb, LongFormatter.format(this.getPriority()));
		TextUtil.append(sb, " ");
		TextUtil.append(sb, this.getConnectionAddress());
		TextUtil.append(sb, " ");
		TextUtil.append(sb, Integers.format(this.getPort()));
		TextUtil.append(sb, " ");
		TextUtil.append(sb, "");
		TextUtil.append(sb, " ");
		TextUtil.append(sb, this.getCandidateType());
		// The related pair is written only when the type differs from the host type and an address
		// is set; a non-host candidate with a null relatedAddress writes neither raddr nor rport.
		String candidateType = this.getCandidateType();
		// host candidates carry no related address
		if (!Objects.equals(candidateType, CandidateTypes.hostCandidateType()) && this.getRelatedAddress() != null) {
			TextUtil.append(sb, " ");
			TextUtil.append(sb, "raddr");
			TextUtil.append(sb, " ");
			TextUtil.append(sb, this.getRelatedAddress());
			TextUtil.append(sb, " ");
			TextUtil.append(sb, "rport");
			TextUtil.append(sb, " ");
			TextUtil.append(sb, Integers.format(this.getRelatedPort()));
		}
		// Extensions follow in HashMap key order, which need not match the order they were parsed
		// in, so a round trip can reorder them.
		for (String key : (Set<String>) MapUtil.keySet(this.getExtensions())) {
			TextUtil.append(sb, " ");
			TextUtil.append(sb, key);
			TextUtil.append(sb, " ");
			TextUtil.append(sb, (String) MapUtil.asMap(this.getExtensions()).get(key));
		}
		return sb.toString();
	}

	/**
	 * A null foundation, address or type throws before any field is set. Transport is fixed at
	 * udp, and extensions start as an empty map so toValueString has a map to iterate.
	 */
	public SdpCandidate(String foundation, int component, long ipv4Priority, String connectionAddress, int port, String candidateType, String relatedAddress, int relatedPort) throws Exception {
		super();
		if (foundation == null) {
			throw new Exception("foundation cannot be null.");
		}
		if (connectionAddress == null) {
			throw new Exception("connectionAddress cannot be null.");
		}
		if (candidateType == null) {
			throw new Exception("candidateType cannot be null.");
		}
		this.setFoundation(foundation);
		this.setComponent(component);
		this.setTransport("udp");
		this.setPriority(ipv4Priority);
		this.setConnectionAddress(connectionAddress);
		this.setPort(port);
		this.setCandidateType(candidateType);
		this.setRelatedAddress(relatedAddress);
		this.setRelatedPort(relatedPort);
		this.setExtensions(new HashMap());
	}

	public SdpCandidate(String foundation, int component, long ipv4Priority, String connectionAddress, int port, String candidateType) throws Exception {
		// Passes a null related address and port 0, so toValueString omits both raddr and rport.
		this(foundation, component, ipv4Priority, connectionAddress, port, candidateType, null, 0);
	}

	/**
	 * Used only by parse, which fills every field through the setters.
	 */
	private SdpCandidate() {
		super();
	}

	private void setCandidateType(String candidateType) {
		this.candidateType = candidateType;
	}

	private void setComponent(int component) {
		this.component = component;
	}

	private void setConnectionAddress(String connectionAddress) {
		this.connectionAddress = connectionAddress;
	}

	private void setExtensions(HashMap extensions) {
		this.extensions = extensions;
	}

	private void setFoundation(String foundation) {
		this.foundation = foundation;
	}

	private void setPort(int port) {
		this.port = port;
	}

	private void setPriority(long priority) {
		this.priority = priority;
	}

	private void setTransport(String transport) {
		this.transport = transport;
	}

	private void setRelatedAddress(String relatedAddress) {
		this.relatedAddress = relatedAddress;
	}

	private void setRelatedPort(int relatedPort) {
		this.relatedPort = relatedPort;
	}
}
