// Stand-in for the app's servers, written for running and testing the app here; not the real service.
package stubserver;

/** One route's code. Return a {@link Ctx.Reply} for a finished response; anything else becomes the reply data. */
@FunctionalInterface
public interface Handler {
    Object handle(Ctx c) throws Exception;
}
