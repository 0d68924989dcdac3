package internal;

/** What a native widget holds of the script-facing widget that built it. */
public interface StateChangeListener {
}
