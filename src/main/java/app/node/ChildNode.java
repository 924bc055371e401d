package app.node;

/**
 * A part held by a ContainerNode.
 */
public interface ChildNode {
}
