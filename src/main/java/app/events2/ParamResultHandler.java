package app.events2;

/**
 * <参数,结果>处理者实体
 * 
 * 
 */
public abstract class ParamResultHandler<Param, Result> extends NamedEntry {
	/**
	 * 创建处理者实体
	 * 
	 * @param name
	 *            实体关心的事件名称
	 */
	public ParamResultHandler(String name) {
		// queryWithParam calls resolve only on the first non-null handler registered under this
		// name.
		super(name);
	}

	/**
	 * 处理该事件并提供查找结果
	 * 
	 * @param param
	 *            事件参数
	 * @return 事件处理结果
	 */
	public abstract Result resolve(Param param);
}
