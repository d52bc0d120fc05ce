package epic.mychart.android.library.customobjects;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * A SSLSocketFactory that removes SSLv3 from the enabled protocols of every socket it creates.
 */
public class TlsSocketFactory extends SSLSocketFactory
{
    // List of protocols to specifically block from the socket
    private static final List<String> BLOCKED_PROTOCOLS = Arrays.asList("SSLv3");
    /**
     * Stays null if the default SSLContext cannot be obtained; callers of getInstance must handle
     * a null factory.
     */
    private static TlsSocketFactory instance = null;
    private final SSLContext sslContext;

    /**
     * Constructor
     * Initializes the sslContext to the default SSLContext
     *
     */
    private TlsSocketFactory() throws NoSuchAlgorithmException
    {
        // Sockets come from the platform default context; this class only narrows the protocols.
        sslContext = SSLContext.getDefault();
    }

    /**
     * synchronized so concurrent first calls create only one instance.
     */
    public static synchronized TlsSocketFactory getInstance()
    {
        if (instance == null) {
            try {
                // On failure the next call tries again, since instance is still null.
                instance = new TlsSocketFactory();
            }
            catch (NoSuchAlgorithmException ignored) {
            }
        }
        return instance;
    }

    /**
     * Helper method used by most of the createSocket methods to apply the protocol restrictions
     * to any created socket
     *
     * @param socket The socket who's protocols are being restricted
     */
    private void applyProtocolRestrictions(Socket socket)
    {
        // Non-SSL sockets from the delegate are returned unchanged.
        if (socket instanceof SSLSocket) {
            restrictEnabledProtocols((SSLSocket) socket);
        }
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException
    {
        // Every createSocket overload delegates and then restricts, so no path hands out an
        // unrestricted SSL socket.
        Socket socket = sslContext.getSocketFactory().createSocket(host, port);
        applyProtocolRestrictions(socket);
        return socket;
    }

    @Override
    public String[] getDefaultCipherSuites()
    {
        // Cipher suites are passed through unchanged; only protocols are restricted.
        return sslContext.getSocketFactory().getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites()
    {
        return sslContext.getSocketFactory().getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException
    {
        Socket socket = sslContext.getSocketFactory().createSocket(host, port, localHost, localPort);
        applyProtocolRestrictions(socket);
        return socket;
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException
    {
        // The layered form wraps an existing socket; autoClose decides whether closing the SSL
        // socket closes s.
        Socket socket = sslContext.getSocketFactory().createSocket(s, host, port, autoClose);
        applyProtocolRestrictions(socket);
        return socket;
    }

    /**
     * Enables every protocol the socket supports except the blocked ones.
     *
     * @param sslSocket the socket being modified
     */
    private void restrictEnabledProtocols(SSLSocket sslSocket)
    {

        // Get HashSet to increase efficiency for contains() method
        HashSet<String> supportedProtocols = new HashSet<>(Arrays.asList(sslSocket.getSupportedProtocols()));

        // Cross-reference the blocked protocols with the set of supported protocols
        removeBlockedProtocols(supportedProtocols);

        // Establish valid enabled protocols using approved protocols
        String[] enabledProtocols = new String[supportedProtocols.size()];
        // Set iteration order is arbitrary, so the enabled protocol order is not preserved.
        supportedProtocols.toArray(enabledProtocols);

        // Apply the enabled protocols to the socket
        sslSocket.setEnabledProtocols(enabledProtocols);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException
    {
        Socket socket = sslContext.getSocketFactory().createSocket(host, port);
        applyProtocolRestrictions(socket);
        return socket;
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
            throws IOException
    {
        Socket socket = sslContext.getSocketFactory().createSocket(address, port, localAddress, localPort);
        applyProtocolRestrictions(socket);
        return socket;
    }

    /**
     * Cross-references the blocked protocols with the set of supported protocols and removes
     * them from the protocol set for a newly created connection
     *
     * @param supportedProtocols The set of supported protocols to use in the connection
     */
    private void removeBlockedProtocols(HashSet<String> supportedProtocols)
    {
        // Removing a protocol the socket does not support has no effect.
        supportedProtocols.removeAll(BLOCKED_PROTOCOLS);
    }
}
