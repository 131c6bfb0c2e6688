/*
 * Unit tests for three helpers in app.rpc: Attributes, SimpleForwardingClientCall and
 * ObjectRegistry. They use gRPC's ClientCall, Metadata and InternalLogId as inputs. Attributes is
 * checked for builder copying, removal, key identity and order-free equality. The forwarding call
 * must pass every call to its delegate in order. The registry must key handles by their log id.
 */
package app.rpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import io.grpc.ClientCall;
import io.grpc.InternalLogId;
import io.grpc.Metadata;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class RpcTest {
    /**
     * The keys are created once and reused, because a second key created with the same name does
     * not match, as the first test shows.
     */
    private static final Attributes.Key<String> NAME = Attributes.Key.create("name");
    private static final Attributes.Key<Integer> PORT = Attributes.Key.create("port");

    @Test
    public void attributesBuildPutOverrideAndRemove() {
        Attributes base = Attributes.empty().put(NAME, "a").put(PORT, 1).build();
        // toBuilder starts from the values of base. The assertions after it show that base keeps
        // NAME and port 1 while changed differs.
        Attributes changed = base.toBuilder().put(PORT, 2).remove(NAME).build();

        assertEquals("a", base.get(NAME));
        assertEquals(Integer.valueOf(1), base.get(PORT));
        assertEquals(Integer.valueOf(2), changed.get(PORT));
        assertNull(changed.get(NAME));
        // keys match by identity, not by name
        assertNull(base.get(Attributes.Key.<String>create("name")));
    }

    @Test
    public void attributesEqualityIgnoresOrder() {
        Attributes one = Attributes.empty().put(NAME, "a").put(PORT, 1).build();
        Attributes two = Attributes.empty().put(PORT, 1).put(NAME, "a").build();
        Attributes other = Attributes.empty().put(PORT, 1).put(NAME, "b").build();

        // The same pairs added in a different order give equal objects with equal hash codes. A
        // single different value makes them unequal.
        assertEquals(one, two);
        assertEquals(one.hashCode(), two.hashCode());
        assertNotEquals(one, other);
    }

    @Test
    public void forwardingCallPassesEveryCallToTheDelegate() {
        List<String> seen = new ArrayList<>();
        ClientCall<String, String> target = new ClientCall<String, String>() {
            @Override public void start(Listener<String> listener, Metadata headers) { seen.add("start"); }
            @Override public void request(int n) { seen.add("request " + n); }
            @Override public void cancel(String message, Throwable cause) { seen.add("cancel " + message); }
            @Override public void halfClose() { seen.add("halfClose"); }
            @Override public void sendMessage(String message) { seen.add("send " + message); }
        };
        // Only delegate() is overridden, so each of the five calls below must reach the target
        // through the forwarding class.
        SimpleForwardingClientCall<String, String> call = new SimpleForwardingClientCall<String, String>() {
            @Override protected ClientCall<?, ?> delegate() { return target; }
        };

        call.start(new ClientCall.Listener<String>() { }, new Metadata());
        call.request(3);
        call.sendMessage("hi");
        call.halfClose();
        call.cancel("stop", null);

        // The recorded list must match the calling order exactly, including the request count and
        // the message texts.
        assertEquals(List.of("start", "request 3", "send hi", "halfClose", "cancel stop"), seen);
    }

    @Test
    public void registryKeysHandlesByTheirLogId() {
        InternalLogId logId = InternalLogId.allocate(RpcTest.class, "handle");
        RegistryHandle<Object> handle = new RegistryHandle<Object>() {
            @Override public InternalLogId getLogId() { return logId; }
            @Override public ListenableFuture<Object> getStats() { return Futures.immediateFuture(null); }
        };
        ObjectRegistry registry = ObjectRegistry.getInstance();

        // idOf is expected to return the numeric id of the handle's log id.
        assertEquals(logId.getId(), ObjectRegistry.idOf(handle));
        registry.addEntry(handle);
        // Adding and then removing the same handle has no assertion after it. The test only needs
        // neither call to throw.
        registry.removeEntry(handle);
        // Building an entry with a null handle must throw NullPointerException.
        assertThrows(NullPointerException.class, () -> new ObjectRegistry.RegistryEntry(null));
    }
}
