package app.events2;

/**
 * 参数处理者实体，用于处理某事件（过程）
 * 
 * 
 */
public abstract class ParamHandler<Param> extends NamedEntry {

	/**
	 * 创建处理实体
	 * 
	 * @param eventName
	 *            该实体关心的事件名称
	 */
	public ParamHandler(String eventName) {
		// dispatchWithParam calls handle on every handler registered under this name.
		super(eventName);
	}

	/**
	 * 处理该事件
	 * 
	 * @param params
	 *            参数
	 */
	public abstract void handle(Param params);
}
