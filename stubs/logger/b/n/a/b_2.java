// Stand-in for a renamed logging helper of a third-party library (b.n.a.b_2): c(String) logs the message.
package b.n.a;

import android.util.Log;

public class b_2 {
    public static void c(String message) {
        Log.e("b_2", String.valueOf(message));
    }
}
