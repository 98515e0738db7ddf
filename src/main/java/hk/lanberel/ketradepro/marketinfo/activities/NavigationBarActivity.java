/*
 * Sends the activity title to a custom TextView inside the layout's toolbar instead of the action
 * bar's built-in title, which setContentView turns off.
 */
package hk.lanberel.ketradepro.marketinfo.activities;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import hk.lanberel.ketradepro.R;

public class NavigationBarActivity extends AppCompatActivity{

    protected TextView titleView;

    protected Toolbar toolbar;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        titleView = toolbar.findViewById(R.id.toolbarTitle);

        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // A title set before setContentView runs is skipped here because titleView is still null;
        // the layout must have toolbar and toolbarTitle views.
        if (titleView != null) {
            titleView.setText(title);
        }
    }
}
