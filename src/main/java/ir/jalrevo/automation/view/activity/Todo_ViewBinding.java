package ir.jalrevo.automation.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ir.jalrevo.automation.R;
import ir.jalrevo.automation.view.TabSwipeViewPager;

public class Todo_ViewBinding implements Unbinder {
  private Todo target;

  private View fabTodoAddReminderView;

  @UiThread
  public Todo_ViewBinding(Todo target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Todo_ViewBinding(final Todo target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing or the view has a
    // different type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbarTodo, "field 'toolbar'", Toolbar.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", TabSwipeViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabLayout'", TabLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.fab_todo_addReminder, "method 'onFabAddClick'");
    fabTodoAddReminderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFabAddClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    Todo target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.viewPager = null;
    target.tabLayout = null;

    fabTodoAddReminderView.setOnClickListener(null);
    fabTodoAddReminderView = null;
  }
}
