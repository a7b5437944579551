/*
 * ButterKnife binding for TabDone. The constructor fills its list field from the inflated view,
 * and unbind clears it.
 */
package ir.jalrevo.automation.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ir.jalrevo.automation.R;

public class TabDone_ViewBinding implements Unbinder {
    private TabDone target;

    @UiThread
    public TabDone_ViewBinding(TabDone target, View source) {
        this.target = target;

        // Throws if the layout has no view with this id or the view is not a RecyclerView.
        target.todoList = Utils.findRequiredViewAsType(source, R.id.rcl_todoTab_list, "field 'todoList'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TabDone target = this.target;
        // Calling unbind a second time fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.todoList = null;
    }
}
