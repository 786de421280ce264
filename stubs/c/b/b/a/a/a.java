package c.b.b.a.a;

/**
 * Stand-in for the ad SDK's ad error: a code and a message.
 */
public class a {
    public final int a;
    public final String b;

    public a(int code, String message) {
        this.a = code;
        this.b = message;
    }
}
