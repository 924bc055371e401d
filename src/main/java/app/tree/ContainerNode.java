package app.tree;

import java.io.Closeable;
import java.util.List;

import app.node.ChildNode;

/**
 * A node holding parts; closing it releases what it holds itself (ResourceUtils2 closes the parts).
 */
public interface ContainerNode extends ChildNode, Closeable {
    /** The parts, in order. */
    List<ChildNode> m();
}
