package com.valritia.standard.common.remote;

import java.io.IOException;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.RMIServerSocketFactory;

/**
 * <p>
 * 可设定网卡地址的RMI SOCKET工厂，能够根据用户配置绑定不同的网卡（通常用于一台机器上存在多网卡的情况）
 * </p>
 *
 */
public class RMIConfigurableSocketFactory implements Serializable,
		RMIClientSocketFactory, RMIServerSocketFactory {

	private static final long serialVersionUID = -85427697513456604L;

	private String bindAddress = "";

	private int bindPort = 0;

	@Override
	public ServerSocket createServerSocket(int port) throws IOException {
		// Uses the requested port, or bindPort when any port (0) is asked for. Backlog 0 lets
		// ServerSocket pick its default, and bindPort 0 takes any free port.
		return new ServerSocket(port == 0 ? bindPort : port, 0, InetAddress.getByName(bindAddress));
	}

	@Override
	public Socket createSocket(String host, int port) throws IOException {
		// The client side connects without binding to the configured address.
		return new Socket(host, port);
	}

	/**
	 * 设置网卡地址
	 *
	 * @param bindAddress
	 */
	public void setBindAddress(String bindAddress) {
		this.bindAddress = bindAddress;
	}

	/**
	 * 设置默认端口
	 *
	 * @param bindPort
	 */
	public void setBindPort(int bindPort) {
		this.bindPort = bindPort;
	}

}
