// Stand-in for the backend's https certificate: a self-signed certificate made at start (keytool) for
// every host name in the hosts file, and a trust store holding it for this JVM.
package backend;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class Tls {
    static final String PASSWORD = "backend";

    /** Server side: key and certificate. */
    final SSLContext serverContext;
    /** A PKCS12 trust store file holding the certificate (and the JDK's trusted ones). */
    final File trustStore;

    private Tls(SSLContext serverContext, File trustStore) {
        this.serverContext = serverContext;
        this.trustStore = trustStore;
    }

    /** The key store made by the first start in this JVM; restarts reuse it, so clients keep trusting it. */
    private static final String KEY_STORE = "backend.tls.keystore";

    static Tls create(Set<String> hostNames) throws Exception {
        Path dir = Files.createTempDirectory("backend-tls");
        String made = System.getProperty(KEY_STORE);
        File keyStoreFile = made != null && new File(made).isFile() ? new File(made) : dir.resolve("server.p12").toFile();
        if (!keyStoreFile.isFile()) {
            StringBuilder san = new StringBuilder("SAN=dns:localhost,ip:127.0.0.1");
            for (String h : hostNames) san.append(",dns:").append(h);
            List<String> cmd = new ArrayList<>(List.of(
                    new File(System.getProperty("java.home"), "bin/keytool").getPath(), "-genkeypair",
                    "-alias", "backend", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=backend stand-in", "-ext", san.toString(),
                    "-storetype", "PKCS12", "-keystore", keyStoreFile.getPath(),
                    "-storepass", PASSWORD, "-keypass", PASSWORD));
            Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (p.waitFor() != 0) throw new IOException("keytool failed: " + out);
            System.setProperty(KEY_STORE, keyStoreFile.getPath());
            keyStoreFile.deleteOnExit();
        }

        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStoreFile)) {
            keys.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASSWORD.toCharArray());
        SSLContext server = SSLContext.getInstance("TLS");
        server.init(kmf.getKeyManagers(), null, null);

        Certificate cert = keys.getCertificate("backend");
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        copyJdkCertificates(trust);
        trust.setCertificateEntry("backend", cert);
        File trustFile = dir.resolve("trust.p12").toFile();
        try (OutputStream o = new FileOutputStream(trustFile)) {
            trust.store(o, PASSWORD.toCharArray());
        }
        dir.toFile().deleteOnExit(); // files registered later are deleted first
        trustFile.deleteOnExit();
        return new Tls(server, trustFile);
    }

    /** Keeps the JDK's own trusted certificates too, so other https use in the JVM still works. */
    private static void copyJdkCertificates(KeyStore trust) {
        File cacerts = new File(System.getProperty("java.home"), "lib/security/cacerts");
        try (InputStream in = new FileInputStream(cacerts)) {
            KeyStore jdk = KeyStore.getInstance(KeyStore.getDefaultType());
            jdk.load(in, null);
            for (String alias : java.util.Collections.list(jdk.aliases())) {
                if (jdk.isCertificateEntry(alias)) trust.setCertificateEntry("jdk-" + alias, jdk.getCertificate(alias));
            }
        } catch (Exception e) {
            // no JDK trust store: the backend certificate alone
        }
    }

    /** Makes this JVM's https clients trust the certificate (system properties and default context). */
    void trustInThisJvm() throws Exception {
        System.setProperty("javax.net.ssl.trustStore", trustStore.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        KeyStore trust = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(trustStore)) {
            trust.load(in, PASSWORD.toCharArray());
        }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trust);
        SSLContext client = SSLContext.getInstance("TLS");
        client.init(null, tmf.getTrustManagers(), null);
        SSLContext.setDefault(client);
    }

    /** Host names of the hosts file: jdk.net.hosts.file if set, else the class-path copy /hosts. */
    static Set<String> hostNames() throws IOException {
        Set<String> names = new LinkedHashSet<>();
        String file = System.getProperty("jdk.net.hosts.file");
        InputStream in = file != null && new File(file).isFile() ? new FileInputStream(file)
                : Tls.class.getResourceAsStream("/hosts");
        if (in == null) return names;
        try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            for (String line; (line = r.readLine()) != null; ) {
                String[] f = line.replaceAll("#.*", "").trim().split("\\s+");
                for (int i = 1; i < f.length; i++) names.add(f[i]);
            }
        }
        return names;
    }
}
