// Stand-in for the app's servers, written for running and testing the app here; not the real service.
package stubserver;

/**
 * An area of routes. Every class in package stubserver whose simple name starts with "Routes" and
 * that implements this interface is found at start-up and asked to register its paths; a new area
 * is a new file, the core stays as it is. Areas run in ascending {@link #order()}, then by name;
 * a later registration of the same path replaces an earlier one.
 */
public interface Routes {
    void register(Router r);

    default int order() { return 100; }
}
