package app.events2;

/**
 * 事件实体基类
 * 
 * 
 */
public abstract class NamedEntry {
	/**
	 * 该实体感兴趣的事件名称
	 */
	public final String eventName;

	/**
	 * 创建实体
	 * 
	 * @param name
	 *            实体关心的事件名称
	 */
	public NamedEntry(String name) {
		// The name is fixed at construction. EventBus2 uses it as the map key when the entry is
		// added.
		this.eventName = name;
	}
}
