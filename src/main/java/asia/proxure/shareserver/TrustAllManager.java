package asia.proxure.shareserver;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * Trust manager of TlsSocketFactory's trust-all context: it accepts every certificate chain,
 * client or server, and names no accepted issuer.
 */
class TrustAllManager implements X509TrustManager
{
	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType)
	{
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType)
	{
	}

	@Override
	public X509Certificate[] getAcceptedIssuers()
	{
		// An empty array, not null, so code that lists the accepted issuers finds none.
		return new X509Certificate[0];
	}
}
