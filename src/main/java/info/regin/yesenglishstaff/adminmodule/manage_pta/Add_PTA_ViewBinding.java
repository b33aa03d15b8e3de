/*
 * Binds the Add_PTA activity's img_profile view to its imgProfile field and clears that field on
 * unbind. The lookup searches the window's decor view unless another root view is passed, and it
 * fails if the view is absent. unbind works once per binding: target is nulled, so a second call
 * throws IllegalStateException.
 */
package info.regin.yesenglishstaff.adminmodule.manage_pta;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import info.regin.yesenglishstaff.R;

public class Add_PTA_ViewBinding implements Unbinder {
  private Add_PTA target;

  @UiThread
  public Add_PTA_ViewBinding(Add_PTA target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Add_PTA_ViewBinding(Add_PTA target, View source) {
    this.target = target;

    target.imgProfile = Utils.findRequiredViewAsType(source, R.id.img_profile, "field 'imgProfile'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Add_PTA target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgProfile = null;
  }
}
