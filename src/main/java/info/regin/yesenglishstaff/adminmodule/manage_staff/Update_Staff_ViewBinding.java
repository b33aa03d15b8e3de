/*
 * Binds the view with id img_profile, found under the given root or by default the target's window
 * decor view, to the target's imgProfile field as a CircularImageView; unbind clears that field
 * again.
 */
package info.regin.yesenglishstaff.adminmodule.manage_staff;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mikhaellopez.circularimageview.CircularImageView;

import info.regin.yesenglishstaff.R;

public class Update_Staff_ViewBinding implements Unbinder {
  private Update_Staff target;

  @UiThread
  public Update_Staff_ViewBinding(Update_Staff target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Update_Staff_ViewBinding(Update_Staff target, View source) {
    this.target = target;

    target.imgProfile = Utils.findRequiredViewAsType(source, R.id.img_profile, "field 'imgProfile'", CircularImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Update_Staff target = this.target;
    // The target reference is nulled on the first unbind, so calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgProfile = null;
  }
}
