/*
 * Mutable holder for an endpoint's Callback2 address, name, port and priority. The no-argument
 * constructor leaves address and name null and port and priority 0 until the setters fill them.
 */
package app.transport;

import app.network.Callback2;

/** 端点 —— 保存地址、名称、端口和优先级。 */
class Endpoint 
{
	private Callback2 address;
	private String name;
	private int port;
	private int priority;

	public Callback2 getAddress() {
		return address;
	}

	public String getName() {
		return name;
	}

	public int getPort() {
		return port;
	}

	public int getPriority() {
		return priority;
	}

	public Endpoint() {
	}

	public void setAddress(Callback2 address) {
		this.address = address;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

}
