/*
 * Base for user list requests at protocol version 1.0; subclasses fill the shared list fields in
 * their constructors.
 */
package app.command3;

import app.command.ProtocolRequest;

public abstract class ListCommand extends ProtocolRequest {

    public String listType;

    public String localTimestamp;

    public String localFlag;

    public ListCommand(String functionName) {
        super("user", functionName, "1.0");
    }

}
