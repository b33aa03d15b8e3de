package info.regin.yesenglishstaff.adminmodule;

import androidx.fragment.app.Fragment;

import info.regin.yesenglishstaff.R;

/**
 * The admin module's home. It extends the staff Dashboard, so the staff screens the admin module
 * opens find the Dashboard they cast to; its drawer lists the admin screens.
 */
public class Dashboard extends info.regin.yesenglishstaff.Dashboard {

    @Override
    protected int drawerMenu() {
        return R.menu.drawer_admin;
    }

    @Override
    protected Fragment screenFor(int itemId) {
        if (itemId == R.id.nav_staff_substitution) {
            return new StaffSubstitution();
        }
        if (itemId == R.id.nav_manage_staff) {
            return new info.regin.yesenglishstaff.adminmodule.manage_staff.Manage_StaffList();
        }
        if (itemId == R.id.nav_manage_pta) {
            return new info.regin.yesenglishstaff.adminmodule.manage_pta.Manage_PTA();
        }
        if (itemId == R.id.nav_manage_assignment) {
            return new info.regin.yesenglishstaff.adminmodule.manage_assignment.Manage_Assignment_Details();
        }
        if (itemId == R.id.nav_create_assignment) {
            return new info.regin.yesenglishstaff.adminmodule.manage_assignment.Create_Assignment_add();
        }
        return null;
    }
}
