/*
 * Hosts the five-page tutorial pager with a circle indicator, a skip button and a continue button
 * whose label changes on the last page. The label itself serves as state: clicks compare it
 * against string resources to choose between advancing one page, launching a main screen and
 * finishing, or just closing. The IS_FROM_SETTING extra decides whether the last page offers get
 * started or dismiss.
 */
package driver.cab.com.qalb.viewPagerPackge;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import driver.cab.com.qalb.MainActivity;
import driver.cab.com.qalb.R;
import driver.cab.com.qalb.utils.ActivityUtils;
import driver.cab.com.qalb.utils.UserData;

import me.relex.circleindicator.CircleIndicator;

public class TutsActivity extends AppCompatActivity {
  public static final String IS_FROM_SETTING = "isfromsetting";
  ViewPager vpPager;
  MyPagerAdapter adapterViewPager;
  @BindView(R.id.contiune)
  TextView contiune;
  @BindView(R.id.skip)
  TextView skip;

  boolean isFromSetting;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_view_pager);
    ButterKnife.bind(this);

    // Defaults to false, so an intent without the extra gets the get-started flow.
    isFromSetting = getIntent().getBooleanExtra(IS_FROM_SETTING, false);
    vpPager = (ViewPager) findViewById(R.id.vpPager);
    CircleIndicator indicator = (CircleIndicator) findViewById(R.id.indicator_one);

    adapterViewPager = new MyPagerAdapter(getSupportFragmentManager());
    vpPager.setAdapter(adapterViewPager);
    indicator.setViewPager(vpPager);

    vpPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Runs on every scroll frame; position is the leftmost visible page, so with 5 pages the
        // label turns to get started or dismiss only when position is 4.
        if (position == vpPager.getAdapter().getCount() - 1) {
          if (!isFromSetting) {
            contiune.setText(getString(R.string.get_started));
          } else {
            contiune.setText(getString(R.string.diss_miss));
          }
        } else {
          contiune.setText(getString(R.string.continue_text));
        }
      }

      @Override
      public void onPageSelected(int position) {

      }

      @Override
      public void onPageScrollStateChanged(int state) {

      }
    });

  }

  @OnClick({R.id.contiune, R.id.skip})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.contiune:
        // The visible label picks the action, so these branches rely on the same string resources
        // that onPageScrolled sets.
        if (contiune.getText().equals(getString(R.string.get_started))) {
          if (UserData.getUser(this).getId() == null) {
            Intent mainIntent = new Intent(TutsActivity.this, MainActivity.class);
            startActivity(mainIntent);

          } else {
            ActivityUtils.startMainScreen(TutsActivity.this, false);
          }
          // Records that the tutorial was completed before closing; the dismiss branch closes
          // without recording it.
          UserData.addViewPagerFirstime(this, true);
          finish();
        } else if (contiune.getText().equals(getString(R.string.diss_miss))) {
          finish();
        } else {
          vpPager.setCurrentItem(vpPager.getCurrentItem() + 1);
        }
        break;
      case R.id.skip:
        // With 5 pages this jumps to index 4, whose scroll callback then switches the continue
        // label.
        vpPager.setCurrentItem(vpPager.getAdapter().getCount() - 1);
        break;
    }
  }
}
