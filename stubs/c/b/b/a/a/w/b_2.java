package c.b.b.a.a.w;

/**
 * Stand-in for the ad SDK's initialisation status, handed to c_2 listeners once the SDK is ready.
 */
public class b_2 {
}
