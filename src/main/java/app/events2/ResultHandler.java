package app.events2;

/**
 * 查询者实体
 * 
 * 
 */
public abstract class ResultHandler<Result> extends NamedEntry {

	/**
	 * 创建查询者实体
	 * 
	 * @param name
	 *            实体关心的事件名
	 */
	public ResultHandler(String name) {
		// queryResult calls provide only on the first non-null handler registered under this name.
		super(name);
	}

	/**
	 * 查询该事件并提供查询结果
	 * 
	 * @return 查询结果
	 */
	public abstract Result provide();

}
