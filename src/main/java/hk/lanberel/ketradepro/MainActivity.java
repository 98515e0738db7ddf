/*
 * Host activity that installs a StubWrapper into WrapperHolder and gives AppUtils its global
 * context in onCreate. It keeps a market info fragment and a random color fragment in one
 * container. The navigation drawer switches between them by showing one and hiding the other, so
 * each fragment keeps its state. After recreation both are found again by tag instead of being
 * added a second time. Back closes an open drawer before doing anything else.
 */
package hk.lanberel.ketradepro;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import hk.lanberel.ketradepro.marketinfo.fragments.MarketInfoFragment;
import hk.lanberel.ketradepro.marketinfo.util.AppUtils;

public class MainActivity extends Activity implements NavigationView.OnNavigationItemSelectedListener,
        MarketInfoFragment.OnFragmentViewCreatedListener {
    private MarketInfoFragment mainFragment = null;
    private RandomColorFragment randomColorFragment = null;
    /**
     * Tags are how onCreate finds the fragments again after the activity is recreated.
     */
    private static final String MAIN_FRAGMENT_TAG = "main_fragment";
    private static final String RANDOM_COLOR_FRAGMENT_TAG = "random_color_fragment";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        ((NavigationView) findViewById(R.id.nav_view)).setNavigationItemSelectedListener(this);
        // Runs on every onCreate, recreations included, before any fragment is added or looked up.
        WrapperHolder.setWrapperInstance(new StubWrapper());
        AppUtils.setGlobalContext(this);

        FragmentManager fragmentManager = getFragmentManager();
        // After recreation the fragment manager restores fragments on its own, so adding a new one
        // here would put a second copy in the container.
        if (savedInstanceState != null) {
            mainFragment = (MarketInfoFragment) fragmentManager.findFragmentByTag(MAIN_FRAGMENT_TAG);
            randomColorFragment = (RandomColorFragment) fragmentManager.findFragmentByTag(RANDOM_COLOR_FRAGMENT_TAG);
        }
        // Also covers a restored state that holds no main fragment.
        if (mainFragment == null) {
            mainFragment = MarketInfoFragment.newInstance();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.main_content, mainFragment, MAIN_FRAGMENT_TAG);
            fragmentTransaction.commit();
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
            return;
        }

        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu mymMenu) {
        // Returns true without inflating anything, so the options menu has no items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public final boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_main) {
        	
        	FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            
            // mainFragment is set by every onCreate, so it can be shown without a null check.
            fragmentTransaction.show(mainFragment);
            
            if (randomColorFragment != null)
            	fragmentTransaction.hide(randomColorFragment);
            
            fragmentTransaction.commit();
        	
        } else if (id == R.id.nav_random_color) {
        	
        	FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            
            if (mainFragment != null){
            	fragmentTransaction.hide(mainFragment);
            }
            
            // Created on first selection only; later selections show the same instance, so its
            // colour stays the same.
            if (randomColorFragment == null){
            	randomColorFragment = RandomColorFragment.newInstance();
            	fragmentTransaction.add(R.id.main_content, randomColorFragment, RANDOM_COLOR_FRAGMENT_TAG);
            } else {
            	fragmentTransaction.show(randomColorFragment);
            }
            
            fragmentTransaction.commit();
        }

        // Runs for every id, unknown ones included; returning true marks the item as selected.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
