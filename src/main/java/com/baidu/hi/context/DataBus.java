/*
 * Holds a tree of named values in which each key maps to a String, a Recordset of nested DataBus
 * records, or a HashMap. A key written as "node:field" addresses a field inside the current record
 * of the Recordset under "node", and writes create that record when needed. Every typed getter
 * goes through getString and getObject, so a missing key becomes D003 and a wrong type or
 * unparsable text becomes D002. Records are read back by index or cursor, copied deeply by clone,
 * and rendered as indented XML by toString.
 */
package com.baidu.hi.context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataBus extends ValueObject {

	/** 版本号 */
	private static final long serialVersionUID = 200511110101002001L;
	/**
	 * Separates a node name from a field name. Only the first occurrence splits, and a key that
	 * starts with it (index 0) is treated as a plain key.
	 */
	private static final char NESTED_DELIM = ':';

	/**
	 * Package-private, so instances are created only from this package, for example through
	 * subclasses.
	 */
	DataBus() {
	}

	public void put(String key, int value) {
		this.put(key, String.valueOf(value));
	}

	public void put(String key, long value) {
		this.put(key, String.valueOf(value));
	}

	public void put(String key, boolean value) {
		this.put(key, String.valueOf(value));
	}

	/**
	 * The key "order : id" trims both parts and stores "id" into the current record of node
	 * "order", while "id" alone becomes a top-level property.
	 */
	public void put(String key, String value) {
		int i = key.indexOf(NESTED_DELIM);
		if (i > 0) {
			String n = key.substring(0, i).trim();
			key = key.substring(i + 1).trim();
			this.setValue(n, key, value);
		} else
			this.setProperty(key, value);
	}

	/**
	 * Without a node prefix only a single-element array is accepted and stored as a plain string;
	 * any other length, including zero, raises D002.
	 */
	public void put(String n, String[] value) throws DataBusException {
		int i = n.indexOf(NESTED_DELIM);
		if (i > 0) {
			String s = n.substring(0, i).trim();
			n = n.substring(i + 1).trim();
			this.setValue(s, n, value);
		} else if (value.length != 1) {
			throw new DataBusException("D002:数据格式错误",
					"不能往总线的主节点[" + n + "]写明细数据");
		} else
			this.setProperty(n, value[0]);
	}

	/**
	 * Unlike the String variants, the node and field names here are not trimmed.
	 */
	public void put(String key, DataBus value) {
		int i = key.indexOf(NESTED_DELIM);
		if (i > 0) {
			String n = key.substring(0, i);
			key = key.substring(i + 1);
			DataBus rs = this.getOrCreateRecord(n);
			rs.setValue(key, value);
		} else
			this.setValue(key, value);
	}

	public void put(String key, Recordset value) {
		int i = key.indexOf(NESTED_DELIM);
		if (i > 0) {
			String n = key.substring(0, i);
			key = key.substring(i + 1);
			DataBus rs = this.getOrCreateRecord(n);
			rs.setValue(key, value);
		} else
			this.setValue(key, value);
	}

	/**
	 * A nested key reads from the first record (index 0) of the node's Recordset, not from its
	 * cursor, and the rest of the key is resolved recursively, so "a:b:c" descends two levels. The
	 * result is null when the node is missing, is not a Recordset, or is empty.
	 */
	public Object getObject(String key) {
		Object rt = null;
		int i = key.indexOf(NESTED_DELIM);
		if (i <= 0)
			rt = this.getProperty(key);
		else {
			String n = key.substring(0, i);
			rt = this.getProperty(n);
			if (rt != null && rt instanceof Recordset) {
				Recordset rs = (Recordset) rt;
				if (rs.size() > 0) {
					key = key.substring(i + 1);
					DataBus db = rs.get(0);
					rt = db.getObject(key);
				} else
					rt = null;
			} else
				rt = null;
		}
		return rt;
	}

	/**
	 * A missing key gives D003 from getString. "12" yields 12, while "1.5" or "abc" give D002.
	 */
	public int getInt(String n) throws DataBusException {
		String s = this.getString(n);
		int rt;
		try {
			rt = Integer.parseInt(s);
		} catch (NumberFormatException e) {
			throw new DataBusException("D002:数据格式错误", "数据格式错误，不能转换成整数", e);
		} catch (ClassCastException e) {
			throw new DataBusException("D002:数据格式错误", "数据转换错误[" + n + "],类型=["
					+ s.getClass().getName(), e);
		}
		return rt;
	}

	public long getLong(String n) throws DataBusException {
		String s = this.getString(n);
		long rt;
		try {
			rt = Long.parseLong(s);
		} catch (NumberFormatException e) {
			throw new DataBusException("D002:数据格式错误", "数据格式错误，不能转换成整数", e);
		} catch (ClassCastException e) {
			throw new DataBusException("D002:数据格式错误", "数据转换错误[" + n + "],类型=["
					+ s.getClass().getName(), e);
		}
		return rt;
	}

	public double getDouble(String n) throws DataBusException {
		String s = this.getString(n);
		double rt;
		try {
			rt = Double.parseDouble(s);
		} catch (NumberFormatException e) {
			throw new DataBusException("D002:数据格式错误", "数据格式错误，不能转换成浮点数", e);
		} catch (ClassCastException e) {
			throw new DataBusException("D002:数据格式错误", "数据转换错误[" + n + "],类型=["
					+ s.getClass().getName(), e);
		}
		return rt;
	}

	/**
	 * Only these eight exact spellings count as words, so "True" falls through to integer parsing
	 * and fails. An integer maps to false for "0" and to true otherwise, so "7" gives true.
	 */
	public boolean getBoolean(String key) throws DataBusException {
		boolean rt = true;
		String s = this.getString(key);
		if (s.compareTo("true") == 0 || s.compareTo("TRUE") == 0
				|| s.compareTo("YES") == 0 || s.compareTo("yes") == 0) {
			rt = true;
		} else if (s.compareTo("false") == 0 || s.compareTo("FALSE") == 0
				|| s.compareTo("NO") == 0 || s.compareTo("no") == 0) {
			rt = false;
		} else {
			try {
				if (Integer.parseInt(s) == 0)
					rt = false;
				else
					rt = true;
			} catch (Throwable t) {
				throw new DataBusException("D002:数据格式错误", "数据格式错误，不能转换成布尔型");
			}
		}
		return rt;
	}

	/**
	 * Any non-String value, such as a Recordset, raises D002 instead of being converted.
	 */
	public String getString(String key) throws DataBusException {
		Object obj = getObject(key);
		if (obj == null)
			throw new DataBusException("D003:数据项不存在", "没有找到属性 [" + key
					+ "]");

		String rt;
		try {
			rt = (String) obj;
		} catch (ClassCastException e) {
			throw new DataBusException("D002:数据格式错误", "数据转换错误[" + key
					+ "],类型=[" + obj.getClass().getName(), e);
		}
		return rt;
	}

	/**
	 * A missing key returns null. An empty string is replaced by a new empty Recordset stored
	 * under the key, so later calls find that Recordset; a non-empty string or any other type
	 * raises D002.
	 */
	public Recordset getRecordset(String n) throws DataBusException {
		Recordset rt;
		Object v = this.getObject(n);
		if (v == null) {
			v = null;
			rt = null;
		} else {
			try {
				rt = (Recordset) v;
			} catch (ClassCastException e) {
				if (v instanceof String) {
					if (((String) v).length() == 0) {
						rt = new Recordset();
						v = rt;
						this.setProperty(n, rt);
					} else
						throw new DataBusException("D002:数据格式错误", "数据转换错误["
								+ n + "],类型=[" + v.getClass().getName(), e);
				} else
					throw new DataBusException("D002:数据格式错误", "数据转换错误[" + n
							+ "],类型=[" + v.getClass().getName(), e);
			}
		}
		return rt;
	}

	/**
	 * An empty Recordset gets a new record appended, and that record is returned; otherwise the
	 * record at the Recordset's pos cursor is returned. The result is null only when the key is
	 * missing.
	 */
	public DataBus getRecord(String n) throws DataBusException {
		DataBus rst = null;
		Recordset rs = getRecordset(n);
		if (rs != null) {
			if (rs.size() <= 0)
				rst = rs.addNewItem();
			else {
				rst = rs.get(rs.pos);
			}
		}
		return rst;
	}

	/**
	 * Any existing non-Recordset value under n, such as a string, is overwritten by a new
	 * Recordset holding one fresh record.
	 */
	public DataBus getOrCreateRecord(final String n) {
		DataBus rst = null;
		final Object v = this.getProperty(n);
		if (v == null || !(v instanceof Recordset)) {
			Recordset rs = new Recordset();
			this.setValue(n, rs);
			rst = rs.addNewItem();
		} else {
			final Recordset rs = (Recordset) v;
			if (rs.size() <= 0)
				rst = rs.addNewItem();
			else
				rst = rs.get(rs.pos);
		}

		return rst;
	}

	/**
	 * With no arguments the node is reset to exactly one new record, reusing and clearing an
	 * existing Recordset. With arguments the node is replaced by a new Recordset of them, and the
	 * first one is returned.
	 */
	public DataBus initNode(final String n, final DataBus... datas) {
		Recordset rs = null;
		DataBus rst = null;
		if (datas.length == 0) {
			Object v = this.getProperty(n);
			if (v == null || !(v instanceof Recordset)) {
				rs = new Recordset();
				this.setValue(n, rs);
			} else {
				rs = (Recordset) v;
				rs.clear();
			}
			rst = rs.addNewItem();
		} else {
			rs = new Recordset();
			this.setProperty(n, rs);
			rs.add(datas);
			rst = datas[0];
		}
		return rst;
	}

	/**
	 * Appends rather than replaces. The given records, or one new record when none are passed, go
	 * at the end of the existing Recordset, which is created if absent.
	 */
	public DataBus addRecord(final String n, final DataBus... datas) {
		Object v = this.getProperty(n);
		Recordset rs;
		DataBus rst = null;
		if (datas.length == 0) {
			if (v == null || !(v instanceof Recordset)) {
				rs = new Recordset();
				this.setProperty(n, rs);
			} else {
				rs = (Recordset) v;
			}
			rst = rs.addNewItem();
		} else {
			if (v != null && v instanceof Recordset) {
				rs = (Recordset) v;
			} else {
				rs = new Recordset();
				this.setProperty(n, rs);
			}
			rs.add(datas);
			rst = datas[0];
		}
		return rst;
	}

	/**
	 * Returns the node's new size; for example, 2 existing records plus 3 passed gives 5.
	 */
	public int addRecord(final String n, final Recordset datas) {
		Object v = this.getProperty(n);
		Recordset rs;
		if (v != null && v instanceof Recordset) {
			rs = (Recordset) v;
		} else {
			rs = new Recordset();
			this.setProperty(n, rs);
		}
		if (datas.size() > 0)
			rs.add(datas.toArray());
		return rs.size();
	}

	public void setValue(String n, String v) {
		this.setProperty(n, v);
	}

	public void setValue(String n, Recordset v) {
		this.setProperty(n, v);
	}

	/**
	 * A single record is always wrapped in a one-element Recordset, which is the shape getObject
	 * and getRecord expect for nodes.
	 */
	public void setValue(String n, DataBus v) {
		Recordset rs = new Recordset();
		rs.add(v);
		this.setProperty(n, rs);
	}

	public void setValue(String n, String s, String v) {
		DataBus db = this.getOrCreateRecord(n);
		db.setProperty(s, v);
	}

	public void setValue(String n, String s, String[] v) {
		// The lookup uses getObject, so n itself may be a nested key.
		Object v1 = this.getObject(n);
		Recordset rs;
		if (v1 != null && v1 instanceof Recordset) {
			rs = (Recordset) v1;
		} else {
			rs = new Recordset();
			this.setProperty(n, rs);
		}
		rs.setValue(s, v);
	}

	/**
	 * Never throws: a missing key and a non-String value both give null.
	 */
	public String getValue(String n) {
		String rt;
		try {
			Object v = this.getProperty(n);
			if (v == null)
				rt = null;
			else
				rt = (String) v;
		} catch (Throwable t) {
			rt = null;
		}
		return rt;
	}

	@Override
	public Object clone() {
		try {
			// The copy gets its own map. Strings are shared, Recordsets are cloned, HashMaps are
			// copied one level deep, and null values or other value types are left out.
			DataBus db = (DataBus) super.clone();
			HashMap<String, Object> hm = new HashMap<String, Object>();
			db.setData(hm);
			for (Map.Entry<String, Object> entry : entrySet()) {
				Object v = entry.getValue();
				if (v != null) {
					String k = entry.getKey();
					if (v instanceof String)
						hm.put(k, v);
					else if (v instanceof Recordset)
						hm.put(k, ((Recordset) v).clone());
					else if (v instanceof HashMap<?, ?>) {
						hm.put(k, new HashMap<String, Object>(
								(HashMap<String, Object>) v));
					}
				}
			}
			return db;
		} catch (CloneNotSupportedException e) {
			throw new InternalError();
		}
	}

	public void debug(String string) {
	}

	public String toString() {
		StringBuilder sb = new StringBuilder(512);
		appendXmlHeader(sb, "UTF-8");

		toXmlString(sb, this, "data-bus", "");
		return sb.toString();
	}

	/**
	 * The encoding only sets the name in the XML declaration; the returned String is otherwise the
	 * same.
	 */
	public String toString(String encode) {
		StringBuilder sb = new StringBuilder(512);
		appendXmlHeader(sb, encode);

		toXmlString(sb, this, "data-bus", "");
		return sb.toString();
	}

	/**
	 * Writes strings first, then at most one HashMap child, then each record of each Recordset as
	 * an element named by its key. Keys starting with '@', null values and empty strings are
	 * skipped. If several HashMaps are present, only the last one iterated is written.
	 */
	@SuppressWarnings("unchecked")
	private static void toXmlString(StringBuilder out, ValueObject vo,
			String node, String prefix) {
		if (vo.isEmpty())
			return;

		HashMap<String, Object> subNodes = null;
		List<String> sc = null;
		List<Recordset> sr = null;

		out.append(prefix).append("<").append(node).append(">\n");
		// Marks the position just after the opening tag's newline, so the code can detect that
		// nothing was written.
		int start = out.length();
		String indent = prefix + "  ";
		String hashTag = null;
		for (Map.Entry<String, Object> entry : vo.entrySet()) {
			String key = entry.getKey();
			Object v = entry.getValue();
			if (v == null)
				continue;
			if (key.charAt(0) == '@')
				continue;

			if (v instanceof String) {
				String value = (String) v;
				if (value.length() == 0)
					continue;
				appendElement(out, indent, key, value);
			} else if (v instanceof Recordset) {
				if (sc == null) {
					sc = new ArrayList<String>();
					sr = new ArrayList<Recordset>();
				}
				sc.add(key);
				sr.add((Recordset) v);
			} else if (v instanceof HashMap<?, ?>) {
				subNodes = (HashMap<String, Object>) v;
				hashTag = key;
			}
		}

		if (subNodes != null)
			toXmlString(out, subNodes, hashTag, indent);

		if (sr != null) {
			for (int j = 0; j < sr.size(); j++) {
				String tag = sc.get(j);
				Recordset rs = sr.get(j);
				for (int k = 0; k < rs.size(); k++) {
					DataBus db = rs.get(k);
					toXmlString(out, db, tag, indent);
				}
			}
		}
		if (start == out.length()) {
			// Drops that newline so an empty node renders on one line as "<tag><!-- 空记录
			// --></tag>".
			out.setLength(start - 1);
			out.append("<!-- 空记录 -->");
		} else
			out.append(prefix);

		out.append("</").append(node).append(">\n");
		return;
	}

	/**
	 * Non-String values are written as their class name, not their contents.
	 */
	private static void toXmlString(StringBuilder out,
			HashMap<String, Object> map, String node, String prefix) {
		out.append(prefix);
		out.append("<");
		out.append(node);
		out.append(">");

		if (map.isEmpty()) {
			out.append("<!-- 空记录 -->");
		} else {
			out.append("\n");
			String indent = prefix + "  ";
			for (Map.Entry<String, Object> entry : map.entrySet()) {
				String key = entry.getKey();
				Object v = entry.getValue();
				if (v == null)
					continue;
				String value;
				if (v instanceof String) {
					value = (String) v;
				} else {
					value = v.getClass().getName();
				}

				appendElement(out, indent, key, value);
			}
			out.append(prefix);
		}

		out.append("</");
		out.append(node);
		out.append(">\n");
	}

	/** The XML declaration naming the encoding. */
	private static void appendXmlHeader(StringBuilder out, String encoding) {
		out.append("<?xml version=\"1.0\" encoding=\"").append(encoding).append("\"?>\n");
	}

	/** One indented element holding the escaped value. */
	private static void appendElement(StringBuilder out, String indent, String key, String value) {
		// Only the value is escaped; the key is written unchanged as the tag name.
		out.append(indent).append('<').append(key).append('>')
				.append(com.baidu.hi.utils.CommonUtil.escapeXml(value))
				.append("</").append(key).append(">\n");
	}
}
