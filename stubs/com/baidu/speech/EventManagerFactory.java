// Stand-in for com.baidu.speech.EventManagerFactory (speech SDK: makes the engine for a name ("asr", "wp", "slot", "dcs"); this build has no speech engine, so every engine takes events and does nothing).
package com.baidu.speech;

public final class EventManagerFactory {
    private EventManagerFactory() {
    }

    public static EventManager create(android.content.Context context, String name) {
        if ("asr".equals(name)) {
            return new com.baidu.speech.asr.EventManagerAsr(name);
        }
        return new BaseEventManager(name);
    }

    /** An engine with no recognizer behind it: it keeps its listeners and ignores the events. */
    public static class BaseEventManager implements EventManager {
        private final String name;
        private final java.util.List<IEventListener> listeners = new java.util.concurrent.CopyOnWriteArrayList<>();

        public BaseEventManager(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        @Override
        public void send(String name, String params, byte[] data, int offset, int length) {
        }

        @Override
        public void registerListener(IEventListener listener) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

        @Override
        public void unregisterListener(IEventListener listener) {
            listeners.remove(listener);
        }

        public void removeAllListeners() {
            listeners.clear();
        }

        protected java.util.List<IEventListener> getListeners() {
            return listeners;
        }
    }
}
