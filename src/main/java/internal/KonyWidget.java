package internal;

/** A native widget. */
public interface KonyWidget {
}
