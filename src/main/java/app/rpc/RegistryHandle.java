package app.rpc;

import io.grpc.InternalInstrumented;

/**
 * A registered object that also reports stats of type T.
 */
public interface RegistryHandle<T> extends Registrable, InternalInstrumented<T> {
}
