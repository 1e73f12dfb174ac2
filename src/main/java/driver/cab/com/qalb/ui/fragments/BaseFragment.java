/*
 * Gives subclasses the application-wide Retrofit instance held by MyApp.
 */
package driver.cab.com.qalb.ui.fragments;

import android.support.v4.app.Fragment;

import driver.cab.com.qalb.MyApp;

import retrofit2.Retrofit;

public class BaseFragment extends Fragment {

    protected Retrofit getRetrofit() {
        return MyApp.getApplication().getRetrofit();
    }
}
