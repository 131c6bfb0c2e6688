/*
 * Abstract contract for starting a transport. start receives a handle, an executor and a listener
 * that is told about new streams' headers and about termination with a Status.
 */
package app.rpc;

import io.grpc.Metadata;
import io.grpc.Status;

import java.util.concurrent.Executor;

public abstract class TransportFactory {

  public static abstract class TransportListener {
    public abstract void onStreamCreated(Metadata headers);

    public abstract void onTransportTerminated(Status reason);
  }

  public static abstract class TransportHandle {}

  public abstract void start(TransportHandle transportHandle, Executor executor, TransportListener listener);
}
