package internal;

/** The listener that a native widget keeps for its context menu. */
public interface ContextMenuListener {
}
