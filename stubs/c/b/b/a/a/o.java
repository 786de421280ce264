package c.b.b.a.a;

/**
 * Stand-in for the ad SDK's request configuration; -1 marks a tag that is not set.
 */
public class o {
    public int a = -1;
    public int b = -1;
}
