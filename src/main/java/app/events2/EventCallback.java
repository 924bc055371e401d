package app.events2;

/**
 * 事件回调实体
 * 
 * 
 */
public abstract class EventCallback extends NamedEntry {

	/**
	 * 创建回调实体
	 * 
	 * @param eventName
	 *            实体关心的事件名称
	 */
	public EventCallback(String eventName) {
		// onEvent receives no data. Events that carry a value go through ParamHandler instead.
		super(eventName);
	}

	/**
	 * 事件来临时回调
	 */
	public abstract void onEvent();
}
