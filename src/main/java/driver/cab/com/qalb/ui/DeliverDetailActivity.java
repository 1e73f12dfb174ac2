/*
 * Hosts DeliveryDetailFragment in the container of a toolbar layout, passing the intent extras on
 * as its arguments, with an up arrow that acts as back.
 */
package driver.cab.com.qalb.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import driver.cab.com.qalb.R;
import driver.cab.com.qalb.ui.fragments.DeliveryDetailFragment;

public class DeliverDetailActivity extends AppCompatActivity {
	
	private Toolbar toolbar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_cloud);
		toolbar = (Toolbar) findViewById(R.id.app_toolbar_actionbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle("");
		setTitle("");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		// Reuses a fragment already attached under this tag, for example after recreation, instead
		// of adding a second one. Fragment.instantiate takes a class name, so TAG must hold the
		// fragment's full class name.
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(DeliveryDetailFragment.TAG);
		if (fragment == null) {
			fragment = Fragment.instantiate(this, DeliveryDetailFragment.TAG, getIntent().getExtras());
		}
		getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, DeliveryDetailFragment.TAG).commit();
	}
	
	/**
	 * The toolbar's up arrow behaves like back. Every other item goes to the default handling.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = false;
		switch (item.getItemId()) {
			case android.R.id.home: {
				onBackPressed();
				ret = true;
				break;
			}
			default: {
				ret = super.onOptionsItemSelected(item);
				break;
			}
		}
		return ret;
	}
}
