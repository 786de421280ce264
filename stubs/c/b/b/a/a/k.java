package c.b.b.a.a;

/**
 * Stand-in for the ad SDK's load error, handed to listeners when an ad can't be loaded.
 */
public class k extends a {
    public k(int code, String message) {
        super(code, message);
    }
}
