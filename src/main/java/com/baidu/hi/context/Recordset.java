/*
 * Holds an ordered, growable list of DataBus records in an array whose first size slots are live,
 * with growth capped at 1000 slots, and exposes it both as a standard List and as a record table
 * queried by field name. Lookups by key (get, filter, indexOf) read each record's field through
 * getValue and compare strings exactly, while setValue and getValue move whole columns. The object
 * is also its own cursor: next, hasNext, remove() and setPosition share the pos field, separate
 * from the iterator inherited from AbstractList. sort and sortInt reorder the records in place
 * with a stable merge sort driven by a column comparator.
 */
package com.baidu.hi.context;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.AbstractList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.RandomAccess;

public class Recordset extends AbstractList<DataBus> implements Serializable, Cloneable,
        Iterator<DataBus>, List<DataBus>, RandomAccess {
    private static final long serialVersionUID = 200511110101002002L;

    /**
     * Upper bound on the backing array length in ensureCapacity, and on the summed lengths of the
     * two arrays in the merge sort; exceeding either throws a RuntimeException.
     */
    private static final int MAX_DATA_RECORD = 1000;

    /**
     * Ranges shorter than this are insertion-sorted instead of being split further.
     */
    private static final int INSERTIONSORT_THRESHOLD = 7;

    /**
     * Transient because writeObject and readObject serialize it by hand; only the first size slots
     * hold records, and the rest is spare capacity that the removal methods set back to null.
     */
    private transient DataBus[] elements = null;

    // 记录数量
    private int size = 0;

    /**
     * Serves both as the initial array length and as the fixed step by which ensureCapacity grows
     * it.
     */
    private static final int CAPACITY = 20;

    // 迭代器下标
    protected int pos = 0;

    /**
     * Starts with 20 empty slots and no records.
     */
    public Recordset() {
        elements = new DataBus[CAPACITY];
    }

    /**
     * Creates an empty DataBus, appends it through add so the capacity limit applies, and returns
     * it for the caller to fill.
     */
    public DataBus addNewItem() {
        DataBus item = newItem();
        add(item);

        return item;
    }

    private DataBus newItem() {
        return new DataBus();
    }

    @Override
    public int size() {
        return size;
    }

    @Override
    public boolean isEmpty() {
        return (size == 0);
    }

    /**
     * Returns a new array of exactly size length; it holds references to the same record objects.
     */
    @Override
    public DataBus[] toArray() {
        DataBus[] result = new DataBus[size];
        System.arraycopy(elements, 0, result, 0, size);

        return result;
    }

    /**
     * Fills a when it is large enough, otherwise allocates a DataBus array of length size cast to
     * T[]; when a is longer, the slot right after the last record is set to null as an end marker,
     * e.g. a of length 5 with 3 records gets a[3] = null and a[4] untouched.
     */
    @Override
    public <T> T[] toArray(T[] a) {
        if (a.length < size) {
            a = (T[]) Array.newInstance(DataBus.class, size);
        }
        System.arraycopy(elements, 0, a, 0, size);

        if (a.length > size) {
            a[size] = null;
        }
        return a;
    }

    /**
     * Same contract as the generic toArray; a call with a DataBus[] argument resolves to this
     * overload.
     */
    public DataBus[] toArray(DataBus[] a) {
        if (a.length < size) {
            a = (DataBus[]) Array.newInstance(DataBus.class, size);
        }
        System.arraycopy(elements, 0, a, 0, size);

        if (a.length > size) {
            a[size] = null;
        }

        return a;
    }

    @Override
    public boolean contains(Object elem) {
        return (indexOf(elem) >= 0);
    }

    /**
     * Linear scan from the front; null matches a null slot, and anything else is compared with the
     * argument's equals.
     */
    @Override
    public int indexOf(Object elem) {
        if (elem == null) {
            for (int i = 0; i < size; i++) {
                if (elements[i] == null) {
                    return i;
                }
            }
        } else {
            for (int i = 0; i < size; i++) {
                if (elem.equals(elements[i])) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Same matching as indexOf, but the scan runs from the last record, so the final occurrence is
     * found.
     */
    @Override
    public int lastIndexOf(Object elem) {
        if (elem == null) {
            for (int i = size - 1; i >= 0; i--) {
                if (elements[i] == null) {
                    return i;
                }
            }
        } else {
            for (int i = size - 1; i >= 0; i--) {
                if (elem.equals(elements[i])) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public DataBus get(int index) {
        rangeCheck(index);// 检查下标是否越界
        return elements[index];
    }

    @Override
    public DataBus set(int index, DataBus element) {
        rangeCheck(index);// 检查下标是否越界
        DataBus oldValue = elements[index];
        elements[index] = element;
        return oldValue;
    }

    @Override
    public boolean add(DataBus record) {
        ensureCapacity(size + 1);// 确认够内存放新加元素
        // The post-increment stores at the old size and then counts the new record.
        elements[size++] = record;
        return true;
    }

    /**
     * Appends the whole array after the current records in one copy; returns false only when the
     * array is empty, in which case nothing changes.
     */
    public boolean add(DataBus[] record) {
        int numNew = record.length;
        ensureCapacity(size + numNew);// 确认内存是否够存放新加元素
        System.arraycopy(record, 0, elements, size, numNew);
        size += numNew;
        return numNew != 0;
    }

    @Override
    public void add(int index, DataBus record) {
        // index == size is allowed and appends at the end.
        if (index > size || index < 0)
            throw new IndexOutOfBoundsException("记录越界，记录数量[" + String.valueOf(size)
                    + "]，增加的记录编号：" + String.valueOf(index));

        ensureCapacity(size + 1);// 确认够内存放新加元素
        // Shifts records index..size-1 one slot to the right to free index; when index == size the
        // copy moves nothing.
        System.arraycopy(elements, index, elements, index + 1, size - index);
        elements[index] = record;
        size++;
    }

    @Override
    public boolean addAll(Collection<? extends DataBus> c) {
        // Reads the collection once through toArray and appends its contents in one copy.
        Object[] a = c.toArray();
        int numNew = a.length;
        ensureCapacity(size + numNew);// 确认内存是否够存放新加元素
        System.arraycopy(a, 0, elements, size, numNew);
        size += numNew;
        return numNew != 0;
    }

    @Override
    public boolean addAll(int index, Collection<? extends DataBus> c) {
        if (index > size || index < 0)
            throw new IndexOutOfBoundsException("记录越界，记录数量[" + String.valueOf(size)
                    + "]，增加的记录编号：" + String.valueOf(index));

        Object[] a = c.toArray();
        int numNew = a.length;
        ensureCapacity(size + numNew);// 确认够内存存放新加元素

        // Example: size 5, index 3, two new records: slots 3 and 4 move to 5 and 6, the new
        // records fill 3 and 4, and size becomes 7.
        int numMoved = size - index;
        if (numMoved > 0)
            System.arraycopy(elements, index, elements, index + numNew,
                    numMoved);// 空出要插入的空间

        System.arraycopy(a, 0, elements, index, numNew);// 将集合a中的元素填充到空出的空间去
        size += numNew;
        return numNew != 0;
    }

    @Override
    public void clear() {
        // Nulls every used slot so the cleared records are no longer referenced; the array keeps
        // its capacity.
        for (int i = 0; i < size; i++)
            elements[i] = null;

        size = 0;
    }

    @Override
    public DataBus remove(int index) {
        rangeCheck(index);// 检查下标是否越界
        // 设变量变量oldValue保存下标index要删除的元素
        DataBus oldValue = elements[index];
        // 设变量numMoved保存下标index要删除的元素的后面的元素数量
        int numMoved = size - index - 1;
        // Nothing needs shifting when the last record is removed.
        if (numMoved > 0)
            System.arraycopy(elements, index + 1, elements, index, numMoved);
        // 将该数组的最后一个元素置空，最后一个元素为下标是size-1
        elements[--size] = null;
        // 返回下标index要删除的元素
        return oldValue;
    }

    @Override
    public boolean remove(Object o) {
        // Removes every record equal to o, not just the first one; a null o removes nothing and
        // returns false.
        if (o != null) {
            boolean isRemove = false;
            for (int i = 0; i < size; ++i) {
                if (o.equals(elements[i])) {
                    // i-- makes the loop re-examine index i, which now holds the record shifted
                    // down from i+1.
                    this.remove(i--);
                    isRemove = true;
                } // end of if
            } // end of for

            return isRemove;
        } // end of if

        return false;
    }

    // 该方法是一个受保护的方法
    @Override
    protected void removeRange(int fromIndex, int toIndex) {
        // Example: size 10, range 2..5: records 5..9 move to 2..6, then slots 7..9 are nulled as
        // size drops to 7.
        int numMoved = size - toIndex;
        System.arraycopy(elements, toIndex, elements, fromIndex, numMoved);

        int newSize = size - (toIndex - fromIndex);
        while (size != newSize)
            elements[--size] = null;
    }

    /**
     * 把该数据的容量改为数组实际存放元素的下标。
     */
    public void trimToSize() {
        // Shrinks capacity to exactly size; the next add grows it again by the CAPACITY step, e.g.
        // from 0 to 20 for an empty set.
        int oldCapacity = elements.length;// 获得elements的长度
        if (size < oldCapacity) {
            DataBus oldData[] = elements;
            elements = new DataBus[size];// 新建一个数组，容量为当前数组大小
            System.arraycopy(oldData, 0, elements, 0, size); // 将当前数组中的元素拷贝到新数组中
        }
    }

    /**
     * 设置记录集大小。 只有要设的大小比当前的小时才截断，否则不做任何处理。
     *
     * @param count 记录数
     */
    public void setSize(int count) {
        if (count < size) { // 只处理缩小的情况
            // 清除多余的记录
            for (int i = count; i < size; i++)
                elements[i] = null;

            size = count;
        }
    }

    // 检查下标是否越界
    protected void rangeCheck(int index) {
        // Used by get, set and remove; index == size already counts as out of range.
        if (index >= size)
            throw new IndexOutOfBoundsException("记录越界，记录数量["
                    + String.valueOf(size) + "]，取记录的编号："
                    + String.valueOf(index));
    }

    protected void ensureCapacity(int minCapacity) {
        // 获取elements的实际长度
        int oldCapacity = elements.length;
        if (minCapacity > oldCapacity) {// 最小容量大于实际长度，数组扩容
            // 新容量为原容量加CAPACITY，不足时取minCapacity
            DataBus oldData[] = elements;
            int newCapacity = oldCapacity + CAPACITY;
            if (newCapacity < minCapacity)
                newCapacity = minCapacity;

            // Example: growing from 1000 slots gives 1020 and throws, so the array never passes
            // 1000 slots; single adds reach that limit in steps of 20, 40, ... 1000.
            if (newCapacity > MAX_DATA_RECORD)
                throw new RuntimeException("数据量太大，超过["
                        + String.valueOf(MAX_DATA_RECORD)
                        + "]条，请与系统维护人员联系，更换数据处理方式");

            // 将数据内容复制到新数组里
            elements = new DataBus[newCapacity];
            // Only the size live slots are copied; the rest of the new array stays null.
            System.arraycopy(oldData, 0, elements, 0, size);
        }
    }

    @Override
    public Object clone() {
        try {
            // super.clone copies size and pos; the array is then replaced by a fresh one of
            // exactly size slots holding a clone of each record.
            Recordset clone = (Recordset) super.clone();
            clone.elements = new DataBus[size];
            for (int i = 0; i < size; i++) {
                clone.elements[i] = (DataBus) elements[i].clone();
            }

            return clone;
        } catch (CloneNotSupportedException e) {
            // Cannot happen, since the class implements Cloneable.
            throw new InternalError();
        } // end of try-catch
    }

    private void writeObject(ObjectOutputStream s)
            throws IOException {
        // Writes size and pos first, then the array length so that readObject can rebuild the same
        // capacity, then the size records in order; readObject must read them back in this same
        // order.
        s.defaultWriteObject();

        s.writeInt(elements.length);

        for (int i = 0; i < size; i++) {
            s.writeObject(elements[i]);
        }
    }

    private void readObject(ObjectInputStream s)
            throws IOException, ClassNotFoundException {
        s.defaultReadObject();

        int arrayLength = s.readInt();
        // size has already been restored by defaultReadObject, so exactly that many records are
        // read into the rebuilt array.
        elements = new DataBus[arrayLength];

        for (int i = 0; i < size; i++) {
            elements[i] = (DataBus) s.readObject();
        }
    }

    /**
     * 根据指定记录名称和识别字符查询记录集中的数据
     *
     * @param keyName      指定记录名称
     * @param keyValue    识别字符
     * @return 记录
     * @throws DataBusException
     */
    public DataBus get(String keyName, String keyValue)
            throws DataBusException {
        // Returns the first record whose keyName field equals keyValue exactly; a null keyValue
        // throws D001, and no match throws D003 instead of returning null.
        if (keyValue == null) {
            throw new DataBusException("D001:关键字内容为空", "查询记录的关键字内容为空");
        }

        for (int i = 0; i < size; i++) {
            String groundData = elements[i].getValue(keyName);
            if ((groundData != null) && (groundData.compareTo(keyValue) == 0)) {
                return elements[i];
            }
        }

        throw new DataBusException("D003:数据项不存在", "没有找到记录[" + keyName + "]["
                + keyValue + "]的内容");
    }

    /**
     * 根据指定记录名称和识别字符查询记录集中的数据
     *
     * @param keyName      指定记录名称
     * @param keyValue    识别字符
     * @return 记录集
     * @throws DataBusException
     */
    public Recordset filter(String keyName, String... keyValue)
            throws DataBusException {
        // An empty value list throws D001; a record matches if its field equals any of the values.
        // The result holds the same record objects, not copies, and is subject to the same
        // 1000-slot limit.
        if (keyValue.length == 0) {
            throw new DataBusException("D001:关键字内容为空", "查询记录的关键字内容为空");
        }

        Recordset recordset = new Recordset();
        if (keyValue.length == 1) {
            String ref = keyValue[0];
            for (int i = 0; i < size; i++) {
                String groundData = elements[i].getValue(keyName);
                if ((groundData != null) && (groundData.compareTo(ref) == 0)) {
                    recordset.add(elements[i]);
                }
            }
        } else {
            // With several values, break stops at the first matching value, so a record is never
            // added twice.
            for (int i = 0; i < size; i++) {
                String groundData = elements[i].getValue(keyName);
                if (groundData == null) continue;

                for (String ref : keyValue) {
                    if (groundData.compareTo(ref) == 0) {
                        recordset.add(elements[i]);
                        break;
                    }
                }
            }
        }

        return recordset;
    }

    /**
     * 根据指定记录名称和识别字符查询记录集中的数据
     *
     * @param keyName      指定记录名称
     * @param keyValue    识别字符
     * @return 记录集
     */
    public Recordset filter(String keyName, String keyValue) {
        // A call with exactly two strings resolves to this overload rather than the varargs one,
        // so it returns an empty set instead of throwing when nothing matches.
        Recordset recordset = new Recordset();
        for (int i = 0; i < size; i++) {
            String groundData = elements[i].getValue(keyName);
            if ((groundData != null) && (groundData.compareTo(keyValue) == 0)) {
                recordset.add(elements[i]);
            }
        }
        return recordset;
    }

    /**
     * 根据指定记录名称和识别字符查询记录集在集合中的索引
     *
     * @param keyName      指定记录名称
     * @param keyValue    识别字符
     * @return 记录的索引值
     */
    public int indexOf(String keyName, String keyValue)
            throws DataBusException {
        // Works like get(keyName, keyValue) but returns the position; it throws D003 instead of
        // returning -1 when the key is absent.
        if (keyValue == null) {
            throw new DataBusException("D001:关键字内容为空", "查询记录的关键字内容为空");
        }

        for (int i = 0; i < size; i++) {
            String groundData = elements[i].getValue(keyName);
            if ((groundData != null) && (groundData.compareTo(keyValue) == 0)) {
                return i;
            }
        }
        throw new DataBusException("D003:数据项不存在", "没有找到记录[" + keyName + "]["
                + keyValue + "]的内容");
    }

    /**
     * 在记录集中查找指定记录名称的值等于识别字符的记录，若当前记录不匹配，则递归查询该记录中名为sPath的子记录集。
     * 返回的记录集包含找到的记录及其所有上级记录。
     *
     * @param sPath  子记录集的节点名称
     * @param keyName 指定记录名称
     * @param keyValue 识别字符
     * @return 记录集，找不到时为null
     */
    public Recordset get(String sPath, String keyName, String keyValue) {
        // 查询结果
        Recordset rdTemp = null;
        // 当前记录
        DataBus recorder = null;
        String groundData = null;
        // 遍历该记录集的所有记录
        for (int i = 0; i < size; i++) {
            // Depth first: each record is tested itself before its sPath child set is searched,
            // and the first hit anywhere ends the search.
            recorder = elements[i];
            groundData = recorder.getValue(keyName);
            // 寻找属性名为key的属性值groundData
            if ((groundData != null)
                    && (groundData.compareTo(keyValue) == 0)) {
                // 将找到的记录加入到Recordset中，并返回该Recordset
                rdTemp = new Recordset();
                rdTemp.add(recorder);
                return rdTemp;
            }
            // A DataBusException thrown while fetching or searching the child set is ignored, and
            // the loop moves on to the next record.
            try {
                // 在当前记录中名为sPath的Recordset记录集中寻找
                rdTemp = recorder.getRecordset(sPath).get(sPath, keyName, keyValue);
                // 若被找到，将找到的记录加入到Recordset中，并返回该Recordset
                if (rdTemp != null) {
                    // Appending after the recursive result puts the match first and each ancestor
                    // after it, so a match two levels down yields [match, parent, top].
                    rdTemp.add(recorder);
                    return rdTemp;
                }
            } catch (DataBusException e1) {
            }
        } // end of for

        return null;
    }

    public Object get(String key) {
        // Reads the property from the first record only; returns null when the set is empty.
        return (size == 0) ? null : elements[0].getProperty(key);
    }

    public void setValue(String key, String value[]) {
        int numNew = value.length;// 获取数组
        // Example: size 2 and five values: three new records are appended, then records 0..4 get
        // value[0..4]; with fewer values than records, the extra records keep their old values.
        if (numNew > size) {
            int differ = numNew - size;
            DataBus d[] = new DataBus[differ];
            for (int i = 0; i < differ; i++) {
                d[i] = newItem();
            }
            add(d);
        }
        for (int i = 0; i < numNew; i++)
            elements[i].setProperty(key, value[i]);
    }

    public String[] getValue(String name) {
        // One entry per record, in order, with null where a record lacks the field.
        String[] data = new String[size];
        for (int i = 0; i < size; i++)
            data[i] = elements[i].getValue(name);

        return data;
    }

    public void setPosition(int newPos) {
        // An out-of-range position falls back to 0 instead of throwing.
        this.pos = ((newPos < 0) || (newPos >= size)) ? 0 : newPos;
    }

    @Override
    public DataBus next() {
        // Returns the record at pos and advances pos; once pos reaches size this throws
        // NoSuchElementException, so check hasNext first.
        if (pos >= size) {
            throw new NoSuchElementException("下标越界: "
                    + String.valueOf(pos) + " / " + String.valueOf(size));
        }

        return elements[pos++];
    }

    @Override
    public boolean hasNext() {
        boolean hasNext = true;
        // Once pos reaches size this returns false and rewinds pos to 0, so the next pass over the
        // cursor starts again from the first record.
        if (pos < size) {
            hasNext = true;
        } else {
            pos = 0;
            hasNext = false;
        }

        return hasNext;
    }

    @Override
    public void remove() {
        // Valid only after next has returned a record, that is, with pos between 1 and size.
        if (pos <= 0 || pos > size) {
            throw new NoSuchElementException("下标越界: "
                    + String.valueOf(pos) + " / " + String.valueOf(size));
        }

        // Removes the record next() last returned and steps the cursor back onto the following one.
        remove(--pos);
    }

    public void sort(String sortName) {
        // compareType 1 compares fields as strings and 0 as integers; a sortName such as "age
        // desc" sorts in descending order.
        ColumnComparator comparator = getDataCompare(1, sortName);
        sort(sortName, comparator);
    }

    public void sortInt(String sortName) {
        // Integer comparison puts "9" before "10", whereas sort would put "10" first as strings.
        ColumnComparator comparator = getDataCompare(0, sortName);
        sort(sortName, comparator);
    }

    private void sort(String sortName, ColumnComparator comparator) {
        boolean isOrderAsc = true;

        // The copy serves as the merge source while elements receives the result, so the records
        // are sorted in place.
        DataBus dest[] = new DataBus[size];
        System.arraycopy(elements, 0, dest, 0, size);

        String tmp = sortName.trim();
        // This local pos shadows the cursor field, which sorting leaves untouched; only the exact
        // word desc after the first space selects descending, and anything else sorts ascending.
        int pos = tmp.indexOf(' ');
        if (pos > 0) {
            tmp = tmp.substring(pos + 1).trim();
            if (tmp.compareTo("desc") == 0) {
                isOrderAsc = false;
            }
        }

        if (isOrderAsc) {
            mergeSort_asc(dest, elements, 0, size, 0, comparator);// 升序
        } else {
            mergeSort_desc(dest, elements, 0, size, 0, comparator);// 降序
        }
    }

    // 升序
    private void mergeSort_asc(DataBus[] src, DataBus[] dest, int low, int high,
                               int off, ColumnComparator comparator) {
        // 判断排序数据大小是否超过允许的最大条数
        if ((src.length + dest.length) > MAX_DATA_RECORD) {
            throw new RuntimeException("数据量太大，超过["
                    + String.valueOf(MAX_DATA_RECORD)
                    + "]条，请与系统维护人员联系，更换数据处理方式");
        }

        int length = high - low;
        // 使用插入法对小与INSERTIONSORT_THRESHOLD=7的数据进行排序
        if (length < INSERTIONSORT_THRESHOLD) {
            // Insertion sort works on dest directly; the strict > 0 test never swaps equal
            // records, which keeps the sort stable.
            for (int i = low; i < high; i++)
                for (int j = i; j > low
                        && (comparator.compare(dest[j - 1], dest[j]) > 0); j--)
                    swap(dest, j, j - 1);
            return;
        }

        // Recursively sort halves of dest into src
        int destLow = low;// 目的起始位置为参数low
        int destHigh = high; // 目的结束位置为参数high
        // off maps dest indices onto src indices; with the top-level off of 0 both arrays use the
        // same positions, and passing -off keeps that mapping as the two arrays swap roles at each
        // level.
        low += off;// low为源始位置
        high += off;// high为源结束位置
        // >>>为无符号的右移操作符，即不论最高位是0还是1，都用0补足
        int mid = (low + high) >>> 1; // mid为源对分的位置
        mergeSort_asc(dest, src, low, mid, -off, comparator); // 将源的对分作为新的源，目的区间不变,排序
        mergeSort_asc(dest, src, mid, high, -off, comparator); // 将源的另一对分作为新的源，目的区间不变,排序

        // 若前一半的最后一个不大于后一半的第一个，则直接复制，无需合并
        if (comparator.compare(src[mid - 1], src[mid]) <= 0) {
            System.arraycopy(src, low, dest, destLow, length);
            return;
        }

        // 合并源的两个对分
        for (int i = destLow, p = low, q = mid; i < destHigh; i++) {
            // Takes from the left half while it has records and its head is not greater, so equal
            // records keep their original order.
            if (q >= high
                    || p < mid && (comparator.compare(src[p], src[q]) <= 0))
                dest[i] = src[p++];
            else
                dest[i] = src[q++];
        }
    }

    // 降序
    private void mergeSort_desc(DataBus[] src, DataBus[] dest, int low,
                                int high, int off, ColumnComparator comparator) {
        // 判断排序数据大小是否超过允许的最大条数
        if ((src.length + dest.length) > MAX_DATA_RECORD) {
            throw new RuntimeException("数据量太大，超过["
                    + String.valueOf(MAX_DATA_RECORD)
                    + "]条，请与系统维护人员联系，更换数据处理方式");
        }

        // Mirrors the ascending version: the < 0 and >= 0 tests reverse the order while still
        // keeping equal records in their original order.
        int length = high - low;
        // 使用插入法对小与INSERTIONSORT_THRESHOLD=7的数据进行排序
        if (length < INSERTIONSORT_THRESHOLD) {
            for (int i = low; i < high; i++)
                for (int j = i; j > low
                        && (comparator.compare(dest[j - 1], dest[j]) < 0); j--)
                    swap(dest, j, j - 1);
            return;
        }

        // Recursively sort halves of dest into src
        int destLow = low; // 目的起始位置为参数low
        int destHigh = high; // 目的结束位置为参数high
        low += off; // low为源始位置
        high += off; // high为源结束位置
        // >>>为无符号的右移操作符，即不论最高位是0还是1，都用0补足
        int mid = (low + high) >>> 1; // mid为源对分的位置
        mergeSort_desc(dest, src, low, mid, -off, comparator); // 将源的对分作为新的源，目的区间不变,排序
        mergeSort_desc(dest, src, mid, high, -off, comparator); // 将源的另一对分作为新的源，目的区间不变,排序

        // 若前一半的最后一个不小于后一半的第一个，则直接复制，无需合并
        if (comparator.compare(src[mid - 1], src[mid]) >= 0) {
            System.arraycopy(src, low, dest, destLow, length);
            return;
        }

        // 合并源的两个对分
        for (int i = destLow, p = low, q = mid; i < destHigh; i++) {
            if (q >= high
                    || p < mid && (comparator.compare(src[p], src[q]) >= 0))
                dest[i] = src[p++];
            else
                dest[i] = src[q++];
        }
    }

    private void swap(Object x[], int a, int b) {
        Object t = x[a];
        x[a] = x[b];
        x[b] = t;
    }

    private ColumnComparator getDataCompare(int compareType,
                                            String sortColumnName) {
        // Drops anything after the first space, such as a direction word, to get the column name.
        int pos = sortColumnName.indexOf(' ');
        if (pos > 0) {
            sortColumnName = sortColumnName.substring(0, pos);
        }

        ColumnComparator referConmparator = null;
        if (compareType == 0) {
            referConmparator = new ColumnComparator() {
                @Override
                protected int compareValues(String keyGround, String key) {
                    int ret = 0;
                    try {
                        // A field that is not a valid int makes the pair compare as equal.
                        ret = Integer.parseInt(keyGround) - Integer.parseInt(key);
                    } catch (Throwable e) {
                    }
                    return ret;
                }
            };
        } else {
            referConmparator = new ColumnComparator() {
                @Override
                protected int compareValues(String keyGround, String key) {
                    // Plain lexicographic String order, so "10" sorts before "9".
                    return keyGround.compareTo(key);
                }
            };
        }

        referConmparator.setColumnName(sortColumnName);
        return referConmparator;
    }

    /**
     * Inner class created by getDataCompare; compare reads the configured column from both records
     * and calls compareValues only when both values are non-null.
     */
    abstract class ColumnComparator {
        private String columnName = null;

        protected void setColumnName(String columnName) {
            this.columnName = columnName;
        }

        abstract protected int compareValues(String keyGround, String key);

        protected int compare(DataBus key1, DataBus key2) {
            String keyGround = key1.getValue(columnName);
            String key = key2.getValue(columnName);

            // A missing value sorts before any present value and equals another missing one, so in
            // descending order missing values come last.
            if (keyGround == null) {
                return (key == null) ? 0 : -1;
            }

            if (key != null) {
                return compareValues(keyGround, key);
            }

            return 1;
        }
    }

}
