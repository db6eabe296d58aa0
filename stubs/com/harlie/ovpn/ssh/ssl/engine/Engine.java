// Stand-in for the OpenVPN protocol engine and its tun device, which are not part of these sources:
// it opens a TCP connection to the server, reports its states and counts the bytes it moves.
package com.harlie.ovpn.ssh.ssl.engine;

import android.content.Context;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import mtk.tunnel.vpn.ph.R;
import unnamed.ConnectionStatus;
import unnamed.ConnectionUtil;
import unnamed.ServerRepository;

public class Engine implements Runnable {
	private final Context context;
	private final String host, port, proxyHost, proxyPort;
	private final Socket socket = new Socket();
	private volatile boolean stopped;
	public volatile long bytesIn, bytesOut;

	/** With a proxy host it goes through that HTTP proxy with CONNECT. */
	public Engine(Context context, String host, String port, String proxyHost, String proxyPort) {
		this.context = context;
		this.host = host;
		this.port = port;
		this.proxyHost = proxyHost;
		this.proxyPort = proxyPort;
	}

	public void start() {
		new Thread(this, "engine").start();
	}

	/** Closes the connection; a stopped engine reports no more states. */
	public void stop() {
		stopped = true;
		try {
			socket.close();
		} catch (IOException ignored) {
		}
	}

	@Override
	public void run() {
		ConnectionUtil.showState(context.getString(R.string.state_connecting), host, R.string.state_connecting, ConnectionStatus.LEVEL_CONNECTING, 0);
		try {
			boolean proxied = proxyHost != null && !proxyHost.isEmpty();
			socket.connect(new InetSocketAddress(proxied ? proxyHost : host, Integer.parseInt(proxied ? proxyPort : port)), 15000);
			InputStream in = socket.getInputStream();
			if (proxied) {
				byte[] request = ("CONNECT " + host + ":" + port + " HTTP/1.1\r\nHost: " + host + ":" + port + "\r\n\r\n").getBytes();
				socket.getOutputStream().write(request);
				count(0, request.length);
				String status = readLine(in);
				if (!status.matches("HTTP/1\\.[01] 200.*"))
					throw new IOException(status);
				while (!readLine(in).isEmpty()) ;
			}
			ConnectionUtil.showState(context.getString(R.string.state_connected), host, R.string.state_connected, ConnectionStatus.LEVEL_CONNECTED, 100);
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0; )
				count(n, 0);
		} catch (Exception e) {
			if (!stopped)
				ConnectionUtil.logError(e.toString());
		}
		if (!stopped) {
			stop();
			ConnectionUtil.showState(context.getString(R.string.state_disconnected), host, R.string.state_disconnected, ConnectionStatus.LEVEL_NOTCONNECTED, 0);
		}
	}

	private String readLine(InputStream in) throws IOException {
		StringBuilder line = new StringBuilder();
		for (int c; (c = in.read()) != '\n'; line.append((char) c))
			if (c < 0)
				throw new EOFException();
		count(line.length() + 1, 0);
		return line.toString().trim();
	}

	private void count(long in, long out) {
		bytesIn += in;
		bytesOut += out;
		ServerRepository.getInstance().getSession().add(in, out);
		synchronized (ConnectionUtil.class) {
			if (!stopped) // a stopped engine's count is no longer the one the rates are taken from
				ConnectionUtil.setTraffic(bytesIn, bytesOut);
		}
	}
}
