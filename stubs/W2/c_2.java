// Stand-in for Play in-app update's manager factory.
package W2;

import android.content.Context;

public class c_2 {
    public static b_2 a(Context context) {
        return new b_2();
    }
}
