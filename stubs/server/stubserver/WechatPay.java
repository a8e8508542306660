/*
 * Stand-in for WeChat Pay's order service (https://api.mch.weixin.qq.com/pay/unifiedorder), a payment service that can't
 * be had: it refuses every order (HTTP 403 with WeChat's FAIL reply), so no prepay id is given and nothing is paid.
 * It answers over TLS on 127.0.0.1:443 (stubs/hosts maps the name) with a certificate for that name made by the JDK's
 * keytool, which the JVM's HTTPS connections are set to trust, as a device trusts the real service's.
 */
package stubserver;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class WechatPay {
    static final String HOST = "api.mch.weixin.qq.com";
    private static final char[] PASSWORD = "stubserver".toCharArray();

    static HttpsServer start(InetAddress lo) throws IOException {
        SSLContext tls = tls();
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        HttpsServer https = HttpsServer.create(new InetSocketAddress(lo, 443), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/pay/unifiedorder", exchange -> {
            exchange.getRequestBody().readAllBytes();
            byte[] reply = "<xml><return_code><![CDATA[FAIL]]></return_code><return_msg><![CDATA[订单被拒绝]]></return_msg></xml>"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
            exchange.sendResponseHeaders(403, reply.length);
            try (OutputStream o = exchange.getResponseBody()) {
                o.write(reply);
            }
        });
        https.start();
        return https;
    }

    /** A TLS context holding a key and certificate for HOST (made once, kept in target/) and trusting that certificate. */
    private static SSLContext tls() throws IOException {
        File store = new File("target/wechatpay.p12");
        try {
            if (!store.exists()) {
                new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore", store.getPath(),
                        "-storetype", "PKCS12", "-storepass", new String(PASSWORD), "-alias", "wechatpay", "-keyalg", "RSA",
                        "-dname", "CN=" + HOST, "-ext", "SAN=dns:" + HOST, "-validity", "3650").inheritIO().start().waitFor();
            }
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(store)) {
                keys.load(in, PASSWORD);
            }
            KeyManagerFactory km = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            km.init(keys, PASSWORD);
            TrustManagerFactory tm = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tm.init(keys);
            SSLContext tls = SSLContext.getInstance("TLS");   // the first provider's: under Robolectric Conscrypt, beside which the JDK's fails
            tls.init(km.getKeyManagers(), tm.getTrustManagers(), null);
            return tls;
        } catch (GeneralSecurityException | InterruptedException e) {
            throw new IOException(e);
        }
    }
}
