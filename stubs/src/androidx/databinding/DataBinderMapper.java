// Replacement for androidx.databinding's runtime (not served here): maps a layout id to the binding
// class that binds it. The app provides androidx.databinding.DataBinderMapperImpl, as the data-binding
// generator would, listing its own layouts.
package androidx.databinding;

import android.view.View;

public abstract class DataBinderMapper {
    /** The binding of the layout layoutId whose root is view, or null for a layout it does not know. */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);
}
