/*
 * Base for a ClientCall that passes halfClose, request and cancel straight to the call returned by
 * delegate(). The class and its constructor are package-private, so subclasses live in app.rpc.
 */
package app.rpc;

import com.google.common.base.MoreObjects;

import io.grpc.ClientCall;

    abstract class ForwardingClientCallBase<ReqT, RespT> extends ClientCall<ReqT, RespT> {
        /**
         * Typed with wildcards, so methods that take ReqT or a RespT listener must be forwarded by
         * subclasses through a cast.
         */
        protected abstract ClientCall<?, ?> delegate();

        ForwardingClientCallBase() {
        }

        public void halfClose() {
            delegate().halfClose();
        }

        public void request(int i) {
            delegate().request(i);
        }

        public void cancel(String message, Throwable cause) {
            delegate().cancel(message, cause);
        }

        public String toString() {
            MoreObjects.ToStringHelper helper = MoreObjects.toStringHelper(this);
            helper.add("delegate", delegate());
            return helper.toString();
        }
    }
