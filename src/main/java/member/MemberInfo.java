package member;

/**
 * An object a web page's ability holds as one of its business interfaces, looked up by the
 * interface class it was added under.
 */
public interface MemberInfo {
}
