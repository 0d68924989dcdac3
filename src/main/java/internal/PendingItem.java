package internal;

/** An item that a native widget keeps to apply later. */
public class PendingItem {
}
