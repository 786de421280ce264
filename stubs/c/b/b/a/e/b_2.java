package c.b.b.a.e;

/**
 * Stand-in for the ad SDK's object wrapper, which carries an object across its service calls.
 */
public class b_2<T> {
    public final T a;

    public b_2(T object) {
        this.a = object;
    }
}
