/*
 * Shows earnings in three tabs: daily, weekly and monthly. Each tab view's selected state marks
 * the active tab. Clicking a tab deselects the other two and, if the clicked tab was not already
 * active, swaps its fragment into the container. Daily is selected when the screen opens.
 */
package driver.cab.com.qalb.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import driver.cab.com.qalb.R;
import driver.cab.com.qalb.ui.fragments.DailyFragment;
import driver.cab.com.qalb.ui.fragments.MonthlyFragment;
import driver.cab.com.qalb.ui.fragments.WeeklyFragment;

public class EarningMainActivity extends AppCompatActivity implements View.OnClickListener{

    private View dailyEarning;
    private View weeklyEarning;
    private View monthlyEarning;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_earning_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.app_toolbar_actionbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        dailyEarning = findViewById(R.id.daily);
        dailyEarning.setOnClickListener(this);
        weeklyEarning = findViewById(R.id.weekly);
        weeklyEarning.setOnClickListener(this);
        monthlyEarning  = findViewById(R.id.monthly);
        monthlyEarning.setOnClickListener(this);
        // Starts on daily; the views begin unselected, so the guard in selectDailyEarning passes
        // and the fragment loads.
        selectDailyEarning();
    }



    @Override
    public void onClick(View v) {

        switch (v.getId())
        {
            case R.id.daily:
                selectDailyEarning();
                break;
            case R.id.weekly:
                selectWeeklyEarning();
                break;
            case R.id.monthly:
                selectMonthlyEarning();
                break;
            default:
                // Not reached for the three registered views; any other id falls back to daily.
                selectDailyEarning();
                break;
        }

    }

    private void selectDailyEarning() {
        weeklyEarning.setSelected(false);
        monthlyEarning.setSelected(false);
        // The guard stops a tap on the active tab from replacing its fragment again. For example,
        // tapping daily twice loads DailyFragment only once.
        if(!dailyEarning.isSelected()) {
            dailyEarning.setSelected(true);
            replaceFragment(DailyFragment.TAG);
        }

    }

    private void selectWeeklyEarning() {
        dailyEarning.setSelected(false);
        monthlyEarning.setSelected(false);
        if(!weeklyEarning.isSelected()) {
            weeklyEarning.setSelected(true);
            replaceFragment(WeeklyFragment.TAG);
        }
    }

    private void selectMonthlyEarning() {
        dailyEarning.setSelected(false);
        weeklyEarning.setSelected(false);
        if(!monthlyEarning.isSelected()) {
            monthlyEarning.setSelected(true);
            replaceFragment(MonthlyFragment.TAG);
        }
    }



    /**
     * Fragments are reused by tag or created without arguments. The commit is not added to the
     * back stack, so back leaves the activity instead of stepping through tabs.
     */
    private void replaceFragment(String fragmentName) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentName);
        if (fragment == null) {
            fragment = Fragment.instantiate(this,fragmentName);
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, fragmentName).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                // Falls through to super after onBackPressed, as in the other screens.
                onBackPressed();
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
