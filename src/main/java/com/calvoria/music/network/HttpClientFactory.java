package com.calvoria.music.network;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.impl.NoConnectionReuseStrategy;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;

/**
 * The one HttpClient that every HttpTask shares. Each task runs on its own thread, so the client
 * pools its connections; a connect or read that takes longer than the timeouts fails with 65538.
 */
public final class HttpClientFactory {

	/**
	 * 15 seconds, used both for the TCP connect and for the wait for a free pooled connection.
	 */
	private static final int CONNECT_TIMEOUT = 15 * 1000;

	/**
	 * 30 seconds: a read fails once no data arrives for that long.
	 */
	private static final int SOCKET_TIMEOUT = 30 * 1000;

	private static HttpClient httpClient;

	/**
	 * Synchronized so that concurrent first callers build only one client.
	 */
	public static synchronized HttpClient getHttpClient() {
		if (httpClient == null) {
			// The music API is called over https, checked against the platform's certificates and host
			// names; images, lyrics and a server set by music.server.url may be plain http.
			Registry<ConnectionSocketFactory> registry = RegistryBuilder.<ConnectionSocketFactory> create()
					.register("http", new PlainSocketFactory())
					.register("https", new TlsSocketFactory()).build();
			PoolingHttpClientConnectionManager manager = new PoolingHttpClientConnectionManager(registry);
			// Up to 10 connections per host at once. Further requests wait up to CONNECT_TIMEOUT
			// for one to free up.
			manager.setDefaultMaxPerRoute(10);
			RequestConfig config = RequestConfig.custom().setConnectTimeout(CONNECT_TIMEOUT)
					.setConnectionRequestTimeout(CONNECT_TIMEOUT).setSocketTimeout(SOCKET_TIMEOUT).build();
			// HttpTask frees a connection with the entity's consumeContent(), which in HttpClient 4.5
			// hands it back without reading the rest of the body; a kept-alive connection would then
			// start the next reply with those bytes. So each connection serves one request.
			httpClient = HttpClients.custom().setConnectionManager(manager).setDefaultRequestConfig(config)
					.setConnectionReuseStrategy(NoConnectionReuseStrategy.INSTANCE).build();
		}
		return httpClient;
	}

	/**
	 * Reports a connect timeout as ConnectTimeoutException(String). Android's own copy of that class
	 * (android-all, which also wins under Robolectric) lacks the constructor HttpClient 4.5 would use.
	 */
	private static class PlainSocketFactory extends PlainConnectionSocketFactory {

		@Override
		public Socket connectSocket(int connectTimeout, Socket socket, HttpHost host, InetSocketAddress remoteAddress,
				InetSocketAddress localAddress, HttpContext context) throws IOException {
			try {
				return super.connectSocket(connectTimeout, socket, host, remoteAddress, localAddress, context);
			} catch (SocketTimeoutException e) {
				ConnectTimeoutException timeout = new ConnectTimeoutException("Connect to " + remoteAddress + " timed out");
				// Keeps the SocketTimeoutException as the cause, so it still shows in stack
				// traces.
				timeout.initCause(e);
				throw timeout;
			}
		}
	}

	/**
	 * https: the connection is wrapped in the platform's TLS, which checks the certificate, and the
	 * certificate must name the host. (HttpClient's own SSL factory can't load beside Android's copy.)
	 */
	private static final class TlsSocketFactory extends PlainSocketFactory implements LayeredConnectionSocketFactory {

		@Override
		public Socket connectSocket(int connectTimeout, Socket socket, HttpHost host, InetSocketAddress remoteAddress,
				InetSocketAddress localAddress, HttpContext context) throws IOException {
			// First the plain TCP connect with its timeout handling, then TLS over that same
			// socket.
			Socket plain = super.connectSocket(connectTimeout, socket, host, remoteAddress, localAddress, context);
			return createLayeredSocket(plain, host.getHostName(), remoteAddress.getPort(), context);
		}

		@Override
		public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context) throws IOException {
			// autoClose is true, so closing the TLS socket also closes the plain socket under it.
			SSLSocket ssl = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(socket, target, port, true);
			SSLParameters parameters = ssl.getSSLParameters();
			// Makes the handshake check that the certificate names the host. Without it, a valid
			// certificate issued for another host would pass.
			parameters.setEndpointIdentificationAlgorithm("HTTPS");
			ssl.setSSLParameters(parameters);
			// The handshake runs here, so certificate and name failures surface as an IOException
			// during connect, not on the first read.
			ssl.startHandshake();
			return ssl;
		}
	}
}
