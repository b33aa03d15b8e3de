/*
 * Binds the view with id img_profile, found under the given root or by default the target's window
 * decor view, to the target's imgProfile field as an ImageView; unbind clears that field.
 */
package info.regin.yesenglishstaff.adminmodule.manage_staff;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import info.regin.yesenglishstaff.R;

public class Add_Staff_ViewBinding implements Unbinder {
  private Add_Staff target;

  @UiThread
  public Add_Staff_ViewBinding(Add_Staff target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Add_Staff_ViewBinding(Add_Staff target, View source) {
    this.target = target;

    target.imgProfile = Utils.findRequiredViewAsType(source, R.id.img_profile, "field 'imgProfile'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Add_Staff target = this.target;
    // The target is nulled on the first unbind, so a second call throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgProfile = null;
  }
}
