package androidx.databinding;

import android.view.View;

import com.app.abhibus.R;
import com.zensavel.mobile.databinding.FragmentPassengerInfoBindingImpl;
import com.zensavel.mobile.databinding.IncludeRescheduleInfoAcrossBinding;

/**
 * The app's layouts that data binding binds, each with its binding class, as the data-binding
 * generator lists them for DataBindingUtil.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        if (layoutId == R.layout.fragment_passenger) {
            return new FragmentPassengerInfoBindingImpl(bindingComponent, view);
        }
        if (layoutId == R.layout.include_reschedule_info_across) {
            return new IncludeRescheduleInfoAcrossBinding(bindingComponent, view);
        }
        return null;
    }
}
