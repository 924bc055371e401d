/*
 * Mutable holder of an id, code and active flag tied to a ReasonNotify owner; the owner is fixed
 * at construction and has only a getter, while the other fields also have plain setters.
 */
package app.multimedia;

public class RequestState {

    public long id;
    public final ReasonNotify owner;
    public int code;
    public boolean active;

    public RequestState(ReasonNotify owner) {
        this.owner = owner;
    }

    public long getId() {
        return id;
    }

    public ReasonNotify getOwner() {
        return owner;
    }

    public int getCode() {
        return code;
    }

    public boolean isActive() {
        return active;
    }

    public void setId(long id) {
        this.id = id;
    }


    public void setCode(int code) {
        this.code = code;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
