// Stand-in for the Flutter engine's DartExecutor (the engine is not served; no Dart runs). It joins two
// ends of one set of named channels: this messenger is the app's end, getDartSide() is the end that
// plays Dart (tests and the start command). A message sent on one end reaches the handler that the
// other end registered for its channel, and the reply comes back; with no such handler the reply is
// null (notImplemented). A Dart-side default handler sees every message that has no handler of its own.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, BinaryMessageHandler> appHandlers = new HashMap<>();
    private final Map<String, BinaryMessageHandler> dartHandlers = new HashMap<>();
    private DefaultHandler dartDefault;
    private final BinaryMessenger dartSide = new BinaryMessenger() {
        @Override
        public void send(String channel, ByteBuffer message) { send(channel, message, null); }

        @Override
        public void send(String channel, ByteBuffer message, BinaryReply callback) { deliver(appHandlers.get(channel), null, channel, message, callback); }

        @Override
        public void setMessageHandler(String channel, BinaryMessageHandler handler) { register(dartHandlers, channel, handler); }
    };

    public interface DefaultHandler {
        void onMessage(String channel, ByteBuffer message, BinaryReply reply);
    }

    @Override
    public void send(String channel, ByteBuffer message) {
        send(channel, message, null);
    }

    @Override
    public void send(String channel, ByteBuffer message, BinaryReply callback) {
        deliver(dartHandlers.get(channel), dartDefault, channel, message, callback);
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        register(appHandlers, channel, handler);
    }

    public BinaryMessenger getDartSide() {
        return dartSide;
    }

    public void setDartDefaultHandler(DefaultHandler handler) {
        dartDefault = handler;
    }

    private static void register(Map<String, BinaryMessageHandler> handlers, String channel, BinaryMessageHandler handler) {
        if (handler == null) handlers.remove(channel); else handlers.put(channel, handler);
    }

    private static void deliver(BinaryMessageHandler handler, DefaultHandler fallback, String channel, ByteBuffer message, BinaryReply callback) {
        BinaryReply reply = callback != null ? callback : r -> { };
        if (message != null) message.rewind();
        if (handler != null) {
            handler.onMessage(message, reply);
        } else if (fallback != null) {
            fallback.onMessage(channel, message, reply);
        } else {
            reply.reply(null);
        }
    }
}
