package c.b.b.a.g.a;

import android.os.RemoteException;

/**
 * Stand-in for the ad SDK's full-screen callback holder: U2 sets the callback that the ad reports to.
 */
public class fo {
    public nn callback;

    public void U2(nn callback) throws RemoteException {
        this.callback = callback;
    }
}
