package info.regin.yesenglishstaff;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;

/**
 * The staff module's home: a toolbar, the current screen in R.id.content_frame, and a navigation
 * drawer listing the module's screens that nothing else opens.
 */
public class Dashboard extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    DrawerLayout drawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.inflateMenu(drawerMenu());
        navigationView.setNavigationItemSelectedListener(this);
    }

    /** The drawer's menu of this module. */
    protected int drawerMenu() {
        return R.menu.drawer_staff;
    }

    /** The screen a drawer item opens, or null. */
    protected Fragment screenFor(int itemId) {
        if (itemId == R.id.nav_staff_substitution) {
            return new StaffSubstitution();
        }
        if (itemId == R.id.nav_manage_assignment) {
            return new info.regin.yesenglishstaff.manage_assignment.Manage_Assignment_Details();
        }
        return null;
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        Fragment screen = screenFor(item.getItemId());
        if (screen != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, screen).commit();
        }
        drawerLayout.closeDrawers();
        return true;
    }

    public void setActionBarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }
}
