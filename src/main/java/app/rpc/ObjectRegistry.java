/*
 * Process-wide registry that holds handles in three concurrent maps keyed by the id from
 * getLogId().getId(): listeners, entries and sortedEntries. The skip-list map keeps sortedEntries
 * in ascending id order. Each add and remove method goes through putHandle or removeHandle.
 * RegistryEntry requires a non-null TlsInfo, and TlsInfo reads details from a TLS session.
 */
package app.rpc;

import com.google.common.base.Preconditions;

import java.security.cert.Certificate;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ConcurrentNavigableMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;

/**
 * A singleton that tracks registered objects by their ids.
 */
public final class ObjectRegistry {
    private static final Logger log = Logger.getLogger(ObjectRegistry.class.getName());
    private static final ObjectRegistry INSTANCE = new ObjectRegistry();
    private final ConcurrentNavigableMap<Long, RegistryHandle<Object>> sortedEntries = new ConcurrentSkipListMap<>();
    private final ConcurrentMap<Long, RegistryHandle<Object>> entries = new ConcurrentHashMap<>();
    private final ConcurrentMap<Long, RegistryHandle<Object>> listeners = new ConcurrentHashMap<>();


    public static final class RegistryEntry {
        public RegistryEntry(TlsInfo tlsInfo) {
            Preconditions.checkNotNull(tlsInfo);
        }
    }

    /**
     * The id that putHandle and removeHandle use as the map key.
     */
    public static long idOf(Registrable registered) {
        return registered.getLogId().getId();
    }

    /**
     * A second handle with the same id replaces the first.
     */
    private static <T extends RegistryHandle<?>> void putHandle(Map<Long, T> map, T t) {
        map.put(t.getLogId().getId(), t);

    }

    /**
     * Removes whatever is stored under the id, even a different handle that replaced this one.
     */
    private static <T extends RegistryHandle<?>> void removeHandle(Map<Long, T> map, T t) {
        map.remove(idOf(t));

    }

    public static ObjectRegistry getInstance() {
        return INSTANCE;
    }

    public void addListener(RegistryHandle<Object> serverHandle) {
        putHandle(this.listeners, serverHandle);
    }

    public void addSorted(RegistryHandle<Object> socketHandle) {
        putHandle(this.sortedEntries, socketHandle);
    }


    public void addEntry(RegistryHandle<Object> handle) {
        putHandle(this.entries, handle);
    }

    public void removeListener(RegistryHandle<Object> serverHandle) {
        removeHandle(this.listeners, serverHandle);
    }

    public void removeSorted(RegistryHandle<Object> socketHandle) {
        removeHandle(this.sortedEntries, socketHandle);
    }

    public void removeEntry(RegistryHandle<Object> handle) {
        removeHandle(this.entries, handle);
    }

    public ObjectRegistry() {
    }

    public static final class TlsInfo {
        public TlsInfo(SSLSession session) {
            session.getCipherSuite();
            Certificate[] localCertificates = session.getLocalCertificates();
            if (localCertificates != null) {
                Certificate certificate = localCertificates[0];
            }
            try {
                Certificate[] peerCertificates = session.getPeerCertificates();
                if (peerCertificates != null) {
                    Certificate certificate = peerCertificates[0];
                }
            } catch (SSLPeerUnverifiedException e) {
                // A peer with no verified certificate is logged at FINE level, and construction
                // continues.
                log.log(Level.FINE, String.format("Peer cert not available for peerHost=%s", session.getPeerHost()), e);
            }
        }
    }
}
