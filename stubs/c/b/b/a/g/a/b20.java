package c.b.b.a.g.a;

/**
 * Stand-in for the ad SDK's mediation adapter creator, handed to its service at start-up.
 */
public class b20 {
}
