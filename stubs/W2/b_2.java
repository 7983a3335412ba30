// Stand-in for Play in-app update's manager: no store is reachable, so no update is ever offered, downloaded or installed.
package W2;

import android.app.Activity;
import android.content.IntentSender;

import java.util.ArrayList;
import java.util.List;

import com.google.android.gms.tasks.Task;

public class b_2 {
    private final List<Z2.b_2> listeners = new ArrayList<>();

    /** The update info: availability 1, no update. */
    public Task<a_2> c() {
        return new Task<>(new a_2(1), null);
    }

    /** Whether an update flow can start: only for an info that offers one, which c() never gives. */
    public boolean e(a_2 info, int updateType, Activity activity, int requestCode) throws IntentSender.SendIntentException {
        return info.a(updateType);
    }

    /** Installs a downloaded update: none is ever downloaded here. */
    public void a() {
    }

    public void b(Z2.b_2 listener) {
        listeners.add(listener);
    }

    public void d(Z2.b_2 listener) {
        listeners.remove(listener);
    }
}
