/*
 * Keeps per-name lists of callbacks, parameter handlers and result providers in four maps, plus a
 * flat list of step listeners, and hands out one shared instance through getInstance. Each
 * registration method fetches or creates a copy-on-write list for the handler's eventName and
 * stores it back in its map. fireEvent and dispatchWithParam call every non-null entry for a name,
 * while queryResult and queryWithParam return the answer of the first non-null entry only. The
 * maps are HashMaps read and written without a lock, while the lists are copy-on-write, so adding
 * to an existing list during a dispatch loop does not disturb that loop's iteration.
 */
package app.events2;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import newhome.MessageListener;

/**
 * 
 * 基于回调的事件模块 全局事件管理器，用来解耦模块间的依赖 EventBus支持四种模式数据分发：
 * 1、EventCallback[分发reply] 2、ParamHandler[分发请求and处理] 3、ResultHandler[分发query]
 * 4、ParamResultHandler[请求and返回]
 * 
 * fireEvent函数对应eventCallbacks 分发事件, dispatchWithParam函数对应paramHandlers 分发请求,
 * queryResult/queryWithParam函数对应resultHandlers/paramResultHandlers 查询
 * 
 */
public class EventBus2 {

	/**
	 * Volatile so that the double-checked getInstance publishes a fully constructed bus to other
	 * threads.
	 */
	public volatile static EventBus2 INSTANCE;
	public final HashMap<String, List<EventCallback>> eventCallbacks = new HashMap<String, List<EventCallback>>();
	public final HashMap<String, List<ParamHandler>> paramHandlers = new HashMap<String, List<ParamHandler>>();
	public final HashMap<String, List<ResultHandler>> resultHandlers = new HashMap<String, List<ResultHandler>>();
	public final HashMap<String, List<ParamResultHandler>> paramResultHandlers = new HashMap<String, List<ParamResultHandler>>();

	/**
	 * The lock is taken only while INSTANCE is still null, and the second check inside it stops
	 * two racing threads from both creating a bus.
	 */
	public static EventBus2 getInstance() {
		if (INSTANCE == null) {
			synchronized (EventBus2.class) {
				if (INSTANCE == null) {
					INSTANCE = new EventBus2();
				}
			}
			return INSTANCE;
		}
		return INSTANCE;
	}

	public void addEventCallback(EventCallback entry) {
		// The entry must be non-null, since its eventName is read before any check; a null
		// eventName is stored under the HashMap null key.
		List<EventCallback> entries = eventCallbacks.get(entry.eventName);
		if (entries == null) {
			entries = new CopyOnWriteArrayList<EventCallback>();
		}
		entries.add(entry);
		// For an existing list this re-stores the same object; it matters only when the list was
		// just created. Adding the same entry twice keeps both, so fireEvent would call it twice.
		eventCallbacks.put(entry.eventName, entries);
	}

	public void addParamHandler(ParamHandler handler) {
		List<ParamHandler> handlers = paramHandlers.get(handler.eventName);
		if (handlers == null) {
			handlers = new CopyOnWriteArrayList<ParamHandler>();
		}
		handlers.add(handler);
		paramHandlers.put(handler.eventName, handlers);
	}

	public void addResultHandler(ResultHandler handler) {
		List<ResultHandler> handlers = resultHandlers.get(handler.eventName);
		if (handlers == null) {
			handlers = new CopyOnWriteArrayList<ResultHandler>();
		}
		handlers.add(handler);
		resultHandlers.put(handler.eventName, handlers);
	}

	@SuppressWarnings("unchecked")
	public <Result> Result queryResult(String eventName, Class<Result> classOf) {
		Result result = null;
		if (TextUtils.isEmpty(eventName))
			return result;
		List<ResultHandler> handlers = resultHandlers.get(eventName);
		if (handlers == null)
			return result;
		// Only the first non-null provider answers and later ones for the same name are never
		// asked. With classOf null the cast is unchecked; otherwise Class.cast throws
		// ClassCastException when the provided value has another type.
		for (ResultHandler h : handlers) {
			if (h != null) {
				if (classOf == null) {
					result = (Result) h.provide();
				} else {
					result = classOf.cast(h.provide());
				}
				return result;
			}
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	public <Result, Param> Result queryWithParam(String eventName, Param params,
			Class<Result> classOf) {
		Result result = null;
		if (TextUtils.isEmpty(eventName))
			return result;
		List<ParamResultHandler> handlers = paramResultHandlers.get(eventName);
		if (handlers == null)
			return result;
		// Same first-match rule as queryResult, with params handed to resolve.
		for (ParamResultHandler handler : handlers) {
			if (handler != null) {
				if (classOf == null) {
					result = (Result) handler.resolve(params);
				} else {
					result = classOf.cast(handler.resolve(params));
				}
				return result;
			}
		}
		return result;
	}

	public void fireEvent(String eventName) {
		if (TextUtils.isEmpty(eventName)) {
			return;
		}

		List<EventCallback> entries = eventCallbacks.get(eventName);
		if (entries == null) {
			return;
		}

		// Each non-null callback runs on the caller's thread in registration order; an exception
		// from one stops the rest.
		for (EventCallback entry : entries) {
			if (entry != null) {
				entry.onEvent();
			}
		}

	}

	@SuppressWarnings("unchecked")
	public <Param> void dispatchWithParam(String eventName, Param params) {
		if (TextUtils.isEmpty(eventName)) {
			return;
		}

		List<ParamHandler> handlers = paramHandlers.get(eventName);
		if (handlers == null) {
			return;
		}

		// Each non-null handler receives the same params object, in registration order.
		for (ParamHandler handler : handlers) {
			if (handler != null) {
				handler.handle(params);
			}
		}

	}

	/** Listeners of numbered step results (the password manager's sync steps). */
	public final List<MessageListener> messageListeners = new CopyOnWriteArrayList<MessageListener>();

	/**
	 * The contains check keeps a listener from being added twice, so post reaches it at most once
	 * per message.
	 */
	public void register(MessageListener listener) {
		if (!messageListeners.contains(listener)) {
			messageListeners.add(listener);
		}
	}

	public void unregister(MessageListener listener) {
		messageListeners.remove(listener);
	}

	/** Delivers a step's action code and result to every registered listener, on the caller's thread. */
	public void post(int action, int result) {
		for (MessageListener listener : messageListeners) {
			listener.onMessage(action, result);
		}
	}
}
