/*
 * Holds one contact in two forms. The String fields carry raw data, while deptText, email and
 * title are CharSequence display text that may carry styling. SearchItem shows title, deptText and
 * email, but copies name, department and emailAddress into the member entities it builds.
 */
package app.voip.search;

public class SearchContact {
    public String phone;
    public String name;
    public String department;
    public String emailAddress;
    public CharSequence deptText;
    public CharSequence email;
    public CharSequence title;
    /**
     * Stays 0 until set, and SearchItem.getUid then reports 0 for this contact.
     */
    public long uid;

    public String getDepartment() {
        return department;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public CharSequence getDeptText() {
        return deptText;
    }

    public CharSequence getEmail() {
        return email;
    }

    public CharSequence getTitle() {
        return title;
    }

    public long getUid() {
        return uid;
    }

    public void setDeptText(CharSequence deptText) {
        this.deptText = deptText;
    }

    public void setEmail(CharSequence email) {
        this.email = email;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
