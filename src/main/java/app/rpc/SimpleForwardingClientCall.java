/*
 * Adds forwarding of sendMessage and start. The raw ClientCall cast is needed because delegate()
 * returns a wildcard-typed call.
 */
package app.rpc;

import io.grpc.ClientCall;
import io.grpc.Metadata;

public abstract class SimpleForwardingClientCall<ReqT, RespT> extends ForwardingClientCallBase<ReqT, RespT> {

    @Override
    public void sendMessage(ReqT message) {
        ((ClientCall) delegate()).sendMessage(message);
    }

    @Override
    public void start(ClientCall.Listener<RespT> listener, Metadata headers) {
        ((ClientCall) delegate()).start(listener, headers);
    }
}
