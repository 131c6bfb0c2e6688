package app.rpc;

import io.grpc.InternalWithLogId;

/**
 * An object the registry can hold: its log id gives the key it is stored under.
 */
public interface Registrable extends InternalWithLogId {
}
