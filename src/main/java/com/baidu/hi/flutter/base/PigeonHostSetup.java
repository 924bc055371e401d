/*
 * Registers the host side of four Pigeon channels on a Flutter binary messenger, each forwarding
 * decoded Dart calls to one method of a Pigeon.HostApi. Every channel uses the shared HostApiCodec
 * and takes its single argument from index 0 of the incoming list. On success it replies with a
 * list whose index 0 is the result, or null; on failure it replies with the list built by
 * Pigeon.wrapError. Passing a null api removes all four handlers.
 */
package com.baidu.hi.flutter.base;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.MessageCodec;

public final class PigeonHostSetup {
    /**
     * Each block creates a channel object by name on the given messenger. Calling setUp again with
     * the same messenger replaces the handlers registered under those names.
     */
    public static void setUp(@NonNull io.flutter.plugin.common.BinaryMessenger binaryMessenger, @Nullable Pigeon.HostApi api) {
        {
            BasicMessageChannel<Object> channel =
                    new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.Api2Host.toHostMessage", getMessageCodec());
            if (api != null) {
                // This handler is asynchronous: the reply goes out only when the api invokes the
                // callback. queryConnection therefore has to call success or error exactly once
                // for the Dart call to complete.
                channel.setMessageHandler((message, reply) -> {
                    ArrayList<Object> wrapped = new ArrayList<>();
                    ArrayList<Object> args = (ArrayList<Object>) message;
                    Pigeon.ConnectionInfo connectionInfoArg = (Pigeon.ConnectionInfo) args.get(0);
                    Pigeon.ApiResult<Object> resultCallback = new Pigeon.ApiResult<Object>() {
                        @Override
                        public void success(Object result) {
                            // A null result is still added, giving a one-element list that holds
                            // null.
                            wrapped.add(0, result);
                            reply.reply(wrapped);
                        }

                        @Override
                        public void error(Throwable error) {
                            ArrayList<Object> wrappedError = Pigeon.wrapError(error);
                            reply.reply(wrappedError);
                        }
                    };

                    api.queryConnection(connectionInfoArg, resultCallback);
                });
            } else {
                channel.setMessageHandler(null);
            }
        }
        {
            BasicMessageChannel<Object> channel =
                    new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.Api2Host.sendCommand", getMessageCodec());
            if (api != null) {
                channel.setMessageHandler((message, reply) -> {
                    ArrayList<Object> wrapped = new ArrayList<>();
                    ArrayList<Object> args = (ArrayList<Object>) message;
                    Pigeon.RequestPayload requestArg = (Pigeon.RequestPayload) args.get(0);
                    // The argument cast sits outside the try, so only exceptions thrown by
                    // handleRequest become an error reply.
                    try {
                        api.handleRequest(requestArg);
                        // handleRequest returns nothing, so success is signalled by a one-element
                        // list holding null.
                        wrapped.add(0, null);
                    } catch (Throwable exception) {
                        wrapped = Pigeon.wrapError(exception);
                    }
                    reply.reply(wrapped);
                });
            } else {
                channel.setMessageHandler(null);
            }
        }
        {
            BasicMessageChannel<Object> channel =
                    new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.Api2Host.registerReceiver", getMessageCodec());
            if (api != null) {
                channel.setMessageHandler((message, reply) -> {
                    ArrayList<Object> wrapped = new ArrayList<>();
                    ArrayList<Object> args = (ArrayList<Object>) message;
                    List<String> tcpHostKeysArg = (List<String>) args.get(0);
                    try {
                        // The channel named registerReceiver forwards the key list to
                        // clearEntries, and the Dart side reaches clearEntries through that
                        // channel name.
                        api.clearEntries(tcpHostKeysArg);
                        wrapped.add(0, null);
                    } catch (Throwable exception) {
                        wrapped = Pigeon.wrapError(exception);
                    }
                    reply.reply(wrapped);
                });
            } else {
                channel.setMessageHandler(null);
            }
        }
        {
            BasicMessageChannel<Object> channel =
                    new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.Api2Host.getUsersInfoWith", getMessageCodec());
            if (api != null) {
                channel.setMessageHandler((message, reply) -> {
                    ArrayList<Object> wrapped = new ArrayList<>();
                    ArrayList<Object> args = (ArrayList<Object>) message;
                    List<String> useridsArg = (List<String>) args.get(0);
                    try {
                        // lookupUsers' return value becomes element 0 of the reply, so it must be
                        // a type the codec can encode.
                        wrapped.add(0, api.lookupUsers(useridsArg));
                    } catch (Throwable exception) {
                        wrapped = Pigeon.wrapError(exception);
                    }
                    reply.reply(wrapped);
                });
            } else {
                channel.setMessageHandler(null);
            }
        }
    }

    @NonNull
    public static MessageCodec<Object> getMessageCodec() {
        // All four channels share this one codec instance, so custom types such as ConnectionInfo
        // and RequestPayload are encoded and decoded the same way the Dart side expects.
        return Pigeon.HostApiCodec.INSTANCE;
    }
}
