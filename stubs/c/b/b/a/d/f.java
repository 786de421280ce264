package c.b.b.a.d;

/**
 * Stand-in for the Play-services library's constants: a_4 is the version code the app needs.
 */
public class f {
    public static final int a_4 = 12451000;
}
