/** Stand-in for the data-binding runtime's DataBinderMapper (com.android.databinding:library, not served by Maven Central): the app binds no layouts. */
package android.databinding;

import java.util.Collections;
import java.util.List;

public abstract class DataBinderMapper {

    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
