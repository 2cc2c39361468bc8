/*
 * Wraps the socket factory of a TLSv1.2 SSLContext. Each createSocket overload forwards to that
 * delegate and passes the socket through enableTls12 before returning it. Cipher-suite queries go
 * straight to the delegate unchanged.
 */
package ixrerex.core

import java.net.InetAddress
import java.net.Socket
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager

/**
 * A SSLSocketFactory implementation that enables only TLS 1.2 on the sockets it creates.
 */
class Tls12SocketFactory(
    trustManagers: Array<TrustManager>
) : SSLSocketFactory() {

    private val delegate: SSLSocketFactory

    init {
        val context = SSLContext.getInstance("TLSv1.2")
        // Null key managers and a null random source make the context fall back to the installed
        // providers' defaults; only the trust managers are supplied by the caller.
        context.init(null, trustManagers, null)
        delegate = context.socketFactory
    }

    /**
     * Layers TLS over the already connected socket s; autoClose decides whether closing the
     * returned socket also closes s.
     */
    override fun createSocket(s: Socket?, host: String?, port: Int, autoClose: Boolean): Socket? {
        val socket = delegate.createSocket(s, host, port, autoClose)
        return enableTls12(socket)
    }

    override fun getDefaultCipherSuites(): Array<String> {
        return delegate.defaultCipherSuites
    }

    override fun getSupportedCipherSuites(): Array<String> {
        return delegate.supportedCipherSuites
    }

    override fun createSocket(host: String?, port: Int): Socket? {
        val socket = delegate.createSocket(host, port)
        return enableTls12(socket)
    }

    override fun createSocket(
        host: String?,
        port: Int,
        localHost: InetAddress?,
        localPort: Int
    ): Socket? {
        val socket = delegate.createSocket(host, port, localHost, localPort)
        return enableTls12(socket)
    }

    override fun createSocket(host: InetAddress?, port: Int): Socket? {
        val socket = delegate.createSocket(host, port)
        return enableTls12(socket)
    }

    override fun createSocket(
        address: InetAddress?,
        port: Int,
        localAddress: InetAddress?,
        localPort: Int
    ): Socket? {
        val socket = delegate.createSocket(address, port, localAddress, localPort)
        return enableTls12(socket)
    }

    /**
     * Sockets that are not SSLSocket pass through unchanged. For SSL sockets, limiting
     * enabledProtocols to TLSv1.2 stops the handshake from negotiating any other version.
     */
    private fun enableTls12(socket: Socket?): Socket? {
        if (socket is SSLSocket) {
            socket.enabledProtocols = arrayOf("TLSv1.2")
        }
        return socket
    }
}
