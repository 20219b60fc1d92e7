// Stand-in for the NIST time server (time-a.nist.gov:37): RFC 868 time protocol, 4 bytes, big-endian
// seconds since 1900-01-01, then the connection closes.
package backend;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Sends each TCP client the seconds since 1900 as four big-endian bytes, then closes; RFC 868 also
 * defines UDP, which this stub lacks.
 */
public final class TimeService implements AutoCloseable {
    /** Seconds from 1900-01-01 to 1970-01-01. */
    static final long EPOCH_1900 = 2_208_988_800L;

    private final ServerSocket server;
    /** How many times the time was sent. */
    public final java.util.concurrent.atomic.AtomicInteger answered = new java.util.concurrent.atomic.AtomicInteger();

    public TimeService(InetAddress address, int port) throws IOException {
        server = new ServerSocket(port, 50, address);
        Thread t = new Thread(this::serve, "backend-time");
        t.setDaemon(true);
        t.start();
    }

    static byte[] now() {
        long s = System.currentTimeMillis() / 1000 + EPOCH_1900;
        return new byte[]{(byte) (s >>> 24), (byte) (s >>> 16), (byte) (s >>> 8), (byte) s};
    }

    private void serve() {
        while (!server.isClosed()) {
            try (Socket c = server.accept(); OutputStream out = c.getOutputStream()) {
                out.write(now());
                out.flush();
                answered.incrementAndGet();
            } catch (IOException e) {
                if (!server.isClosed()) e.printStackTrace();
            }
        }
    }

    @Override
    public void close() throws IOException {
        server.close();
    }
}
