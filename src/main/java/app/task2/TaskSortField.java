/*
 * One sort key: a field name and its direction.
 */
package app.task2;

public class TaskSortField {
    public String name;
    public boolean ascending;

    public TaskSortField() {
    }

    public TaskSortField(String name, boolean ascending) {
        this.name = name;
        this.ascending = ascending;
    }

    public String getName() {
        return name;
    }

    public boolean isAscending() {
        return ascending;
    }

    public void setAscending(boolean ascending) {
        this.ascending = ascending;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Example: name start_time with ascending false gives "start_time desc", and a null name
     * prints as null.
     */
    public String toDisplayString() {
        return name + " " + (ascending ? "asc" : "desc");
    }
}
