/*
 * Builds a TLS socket factory whose trust store holds exactly one CA certificate, embedded as PEM
 * text. getSocketFactory caches the first factory built, under the class lock, while
 * createSocketFactory builds a fresh one on each call. The embedded text is first checked against
 * a fixed byte length and digest string. A mismatch yields null without building anything. Any
 * certificate, key store or TLS setup exception is logged and also yields null.
 */
package com.quaderia.sdk.internal.utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import logging.core.Logger;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * Factory methods for SSLSocketFactories that trust only the bundled CA
 * certificate.
 */
public class SslSocketFactories {
	/**
	 * The cached factory shared by every caller of getSocketFactory. It stays null until a build
	 * succeeds.
	 */
	private static SSLSocketFactory socketFactory = null;

	public static synchronized SSLSocketFactory getSocketFactory() {
		// If creation returns null, the cache stays null and the next call tries again instead of
		// remembering the failure.
		if (socketFactory == null) {
			// we only create it once so we don't have to generate the context
			// each time.
			socketFactory = createSocketFactory();
		}

		return socketFactory;
	}

	/**
	 * This method is also static synchronized, so it shares the class lock and cannot run at the
	 * same time as getSocketFactory.
	 */
	public static synchronized SSLSocketFactory createSocketFactory() {
		SSLSocketFactory factory = null;

		try {
			// tell the cert factory which format to use (X509)
			CertificateFactory cf = CertificateFactory.getInstance("X.509");

			String caCert = "-----BEGIN CERTIFICATE-----\n" +
					"MIIE0DCCA7igAwIBAgIJAOdtKbM8BpqfMA0GCSqGSIb3DQEBBQUAMIGgMQswCQYD\n" +
					"VQQGEwJVUzELMAkGA1UECBMCQ0ExIjAgBgNVBAcTGTE0NTAgRWwgQ2FtaW5vIE1l\n" +
					"bmxvIFBhcmsxFzAVBgNVBAoTDklkZGljdGlvbiBJbmMuMQswCQYDVQQLEwJDQTEX\n" +
					"MBUGA1UEAxMOSWRkaWN0aW9uIEluYy4xITAfBgkqhkiG9w0BCQEWEmluZm9AaWRk\n" +
					"aWN0aW9uLmNvbTAeFw0xNDAxMjAxNDM4NTZaFw0zNDAxMTUxNDM4NTZaMIGgMQsw\n" +
					"CQYDVQQGEwJVUzELMAkGA1UECBMCQ0ExIjAgBgNVBAcTGTE0NTAgRWwgQ2FtaW5v\n" +
					"IE1lbmxvIFBhcmsxFzAVBgNVBAoTDklkZGljdGlvbiBJbmMuMQswCQYDVQQLEwJD\n" +
					"QTEXMBUGA1UEAxMOSWRkaWN0aW9uIEluYy4xITAfBgkqhkiG9w0BCQEWEmluZm9A\n" +
					"aWRkaWN0aW9uLmNvbTCCASIwDQYJKoZIhvcNAQEBBQADggEPADCCAQoCggEBAKwd\n" +
					"qUbGzLMPjaGGI3f2HstL5uNyhkJKnpfUrYjxH+hCRUpZqxbzxeHcZ86YZiZtSniN\n" +
					"kLj7pfoC3SK19hrUJP3S864DD97Lbp6EkRqSKc7jVTPa4o0jvAW4iVZRtgVc4Tg2\n" +
					"n+cmxRPoxHNfzmmOR1jPbNu0Mn334RjdU6KHsxg8MpCUEEOWBKz83cAW0CVHWGPW\n" +
					"2+aMlMhHXLVnhvjXCfYDAzGOro9XSafaylDWRPTkB1DSyBREvlKfGpiRJYNInX+C\n" +
					"6/dke1OFqaA4zKaIgPJrj7s65+Sp36e36+MH0Gl1i7aaRc9H6dx4Ztw3lsqGUTgo\n" +
					"UAODCxT1j+Dhgd48UssCAwEAAaOCAQkwggEFMB0GA1UdDgQWBBRHzy+XI3nEMu1L\n" +
					"XBUJX1CnIX+TDTCB1QYDVR0jBIHNMIHKgBRHzy+XI3nEMu1LXBUJX1CnIX+TDaGB\n" +
					"pqSBozCBoDELMAkGA1UEBhMCVVMxCzAJBgNVBAgTAkNBMSIwIAYDVQQHExkxNDUw\n" +
					"IEVsIENhbWlubyBNZW5sbyBQYXJrMRcwFQYDVQQKEw5JZGRpY3Rpb24gSW5jLjEL\n" +
					"MAkGA1UECxMCQ0ExFzAVBgNVBAMTDklkZGljdGlvbiBJbmMuMSEwHwYJKoZIhvcN\n" +
					"AQkBFhJpbmZvQGlkZGljdGlvbi5jb22CCQDnbSmzPAaanzAMBgNVHRMEBTADAQH/\n" +
					"MA0GCSqGSIb3DQEBBQUAA4IBAQBnx/yVqw6A/9b/uC2iNDK8bke5SeMJyEOVvLRb\n" +
					"ScDCnBNgb/C3w/odT2Oc7D0kazqNr50ualtmRib2HfdFdlMF8vHCdspVBQQ2kKXE\n" +
					"qAfVMjC9GtWf1T6l2zYGE8OLtsRPR1tGlj4+P0hH1LaMTCT+FwhvQkRtnK3110FJ\n" +
					"BLZzPFUuWEhK8SaR2tZeBipCUt0kmdqMRWNEl5spQbwJDD/uLL+00mOgw7AdzzUO\n" +
					"5JZnyIJJ/8kUrdq9eInvJ5pCUb4AE18f/PEmG5962sXgfeiWLZL0qM9drqOAcq0W\n" +
					"nr5am/RzKR2XRdQ9VoAFXII4cBs4yNwfx2VL96Gn8E0yCMfV\n" +
					"-----END CERTIFICATE-----";
			// Encoding the PEM text as US-ASCII keeps its bytes the same whatever the platform's
			// default charset, before they are checked and parsed.
			byte[] certBytes = caCert.getBytes("US-ASCII");

			// ensure we're using the expected certificate!
			if (certBytes.length != 1727
					|| !ActivityUtils.digest(certBytes).equals("e79da00840c3582bfa7c3d1f5f537d3a")) {
				// This early return bypasses the catch blocks, so the mismatch gives null with no
				// log entry.
				return null;
			}

            Certificate ca = cf.generateCertificate(new ByteArrayInputStream(certBytes));

            // create a KeyStore containing our trusted CAs
            String keyStoreType = KeyStore.getDefaultType();
            KeyStore keyStore = KeyStore.getInstance(keyStoreType);
            // Loading with a null stream creates an empty key store, which then receives the
            // single "ca" entry.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", ca);

            // create a TrustManager that trusts the CAs in our KeyStore
            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            // Because the trust managers are initialized from this key store, the one certificate
            // entry is their only trust anchor and the system CAs are not used.
            tmf.init(keyStore);

            // create an SSLContext that uses our TrustManager.
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered. A null SecureRandom lets
            // the provider choose its default source.
            sslContext.init(null, tmf.getTrustManagers(), null);

            // create a SocketFactory that talks using TLS.
            factory = sslContext.getSocketFactory();
        } catch (CertificateException ce) {
            Logger.log("Exception create SSLSocketFactory: " + ce.getMessage());
        } catch (IOException ioe) {
            Logger.log("Exception create SSLSocketFactory: " + ioe.getMessage());
        } catch (NoSuchAlgorithmException nsae) {
            Logger.log("Exception create SSLSocketFactory: " + nsae.getMessage());
        } catch (KeyStoreException kse) {
            Logger.log("Exception create SSLSocketFactory: " + kse.getMessage());
        } catch (KeyManagementException kme) {
            Logger.log("Exception create SSLSocketFactory: " + kme.getMessage());
        }
		
		// Stays null when any checked exception was caught above.
		return factory;
	}
}
