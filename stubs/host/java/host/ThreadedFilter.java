/*
 * The host's part, played by Robolectric: android.widget.Filter as Android runs it. Robolectric's
 * own shadow filters synchronously on the calling (main) thread; Android filters on a worker
 * thread and publishes the results on the caller's looper, which Device.settle runs. A filter that
 * waits on the main looper (a network reply) needs Android's way. Named in robolectric.properties.
 */
package host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.widget.Filter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(Filter.class)
public class ThreadedFilter {

    @RealObject
    private Filter realObject;

    @Implementation
    protected void filter(CharSequence constraint, Filter.FilterListener listener) {
        reflector(FilterReflector.class, realObject).filter(constraint, listener);
    }

    @ForType(Filter.class)
    interface FilterReflector {
        @Direct
        void filter(CharSequence constraint, Filter.FilterListener listener);
    }
}
