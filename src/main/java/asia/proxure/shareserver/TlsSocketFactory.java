/*
 * Lets Commons HttpClient open TLS sockets from an SSLContext built once per factory on first use.
 * That context has a TrustAllManager as its only trust manager and default key managers and
 * randomness. Every createSocket variant delegates to that context's socket factory. The variant
 * that takes connection parameters also applies the connect timeout.
 */
package asia.proxure.shareserver;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.commons.httpclient.HttpClientError;
import org.apache.commons.httpclient.params.HttpConnectionParams;
import org.apache.commons.httpclient.protocol.SecureProtocolSocketFactory;

public class TlsSocketFactory implements SecureProtocolSocketFactory
{
	/**
	 * Built on the first socket request and reused for all later sockets from this factory.
	 */
	private SSLContext sslContext = null;

	private static SSLContext createTrustAllContext()
	{
		try
		{
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(
				null,
				new TrustManager[] { new TrustAllManager() },
				null);

			return context;
		}
		catch (Exception e)
		{
			// A setup failure is rethrown as the unchecked HttpClientError, so createSocket
			// callers receive it outside their IOException handling.
			throw new HttpClientError(e.toString());
		}
	}

	private SSLContext getSslContext()
	{
		if (sslContext == null)
		{
			sslContext = createTrustAllContext();
		}

		return sslContext;
	}

	@Override
	public Socket createSocket(String host, int port) throws IOException
	{
		return getSslContext().getSocketFactory().createSocket(host, port);
	}

	@Override
	public Socket createSocket(
		String host,
		int port,
		InetAddress localAddress,
		int localPort) throws IOException
	{
		return getSslContext().getSocketFactory().createSocket(
			host,
			port,
			localAddress,
			localPort);
	}

	@Override
	public Socket createSocket(
		String host,
		int port,
		InetAddress localAddress,
		int localPort,
		HttpConnectionParams params) throws IOException
	{
		if (params == null)
		{
			throw new IllegalArgumentException("Parameters may not be null");
		}
		int timeout = params.getConnectionTimeout();
		Socket socket = null;

		SocketFactory socketFactory = getSslContext().getSocketFactory();
		// A timeout of 0 means no limit, so the plain four-argument call is used. Otherwise the
		// socket is created unconnected, bound to the local address, then connected with the
		// timeout in milliseconds, such as 30000 from ShareServerApi.
		if (timeout == 0)
		{
			socket = socketFactory.createSocket(
				host,
				port,
				localAddress,
				localPort);
		}
		else
		{
			socket = socketFactory.createSocket();
			SocketAddress localaddr = new InetSocketAddress(
				localAddress,
				localPort);
			SocketAddress remoteaddr = new InetSocketAddress(host, port);
			socket.bind(localaddr);
			socket.connect(remoteaddr, timeout);
		}
		return socket;
	}

	@Override
	public Socket createSocket(
		Socket socket,
		String host,
		int port,
		boolean autoClose) throws IOException
	{
		// Layers TLS over an already connected socket. autoClose decides whether closing the TLS
		// socket also closes the underlying one.
		return getSslContext().getSocketFactory().createSocket(
			socket,
			host,
			port,
			autoClose);
	}
}
