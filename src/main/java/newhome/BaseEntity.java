package newhome;

import java.io.Serializable;

/**
 * Base of the plain data classes that are read from and written to JSON, and handed between
 * screens as extras.
 */
public class BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
}
