// Stand-in for Fabric's Kit (the base of the services Fabric starts). A service stand-in: it does no
// network work.
package io.fabric.sdk.android;

/** A service that {@link Fabric#with} starts. */
public abstract class Kit {
}
