// Stand-in for androidx.databinding's DataBinderMapper: a mapper that lists the mappers it depends on.
package androidx.databinding;

import java.util.List;

public abstract class DataBinderMapper {
    public abstract List collectDependencies();
}
