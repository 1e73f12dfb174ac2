/*
 * Collects vehicle details for sign-up: registration number, model, color, company code, and a
 * vehicle type from a spinner of four fixed choices. Saved values from MainActivity refill the
 * fields and reselect the entry whose type matches the saved "cabtype". Next puts a built-in code
 * into an empty company field, checks that all the text fields are set, and then asks the server
 * whether that company exists. Only a successful answer with isIsExist true saves the data and
 * moves on to the next step.
 */
package driver.cab.com.qalb.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import driver.cab.com.qalb.MainActivity;
import driver.cab.com.qalb.R;
import driver.cab.com.qalb.communication.models.CarSelectionItem;
import driver.cab.com.qalb.communication.request.RequestCompanies;
import driver.cab.com.qalb.communication.response.CompanyResponse;
import driver.cab.com.qalb.dialog.Progress;
import driver.cab.com.qalb.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class SignupTwoFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    public static final String TAG = SignupTwoFragment.class.getName();

    private TextView btnNext;
    private EditText etCabNo, model, color, company;
    Spinner vehicleType;
    private Progress progress;
    /**
     * Starts empty and is replaced in onCreate by the activity's map, the same one the other
     * sign-up steps read.
     */
    private HashMap<String, String> signUpOneData = new HashMap<>();
    private CarSelectionAdapter1 selectionAdapter1;
    /**
     * Spinner entries; their order in this list is the spinner position that fillPreviousData
     * searches.
     */
    private List<CarSelectionItem> cars;
    private int index = 0;
    /**
     * Index of the saved type in cars; it stays 0, the first entry, when no entry matches.
     */
    private int firstPossition = 0;
    private String carType ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        signUpOneData = ((MainActivity) getActivity()).getSignupOneData();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register_step2, container, false);
        initializer(view);


        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }



    private void initializer(View v) {

        vehicleType = (Spinner) v.findViewById(R.id.vehicle_type);

        cars = new ArrayList<>();

        // Entries are added and the adapter is set only while no adapter exists yet. Each entry is
        // built from a label string, a second string value and a drawable.
        if (selectionAdapter1 == null) {
            cars.add(new CarSelectionItem(getString(R.string.sedan), "4", R.drawable.premium));
            cars.add(new CarSelectionItem(getString(R.string.suv_new), "6", R.drawable.suvnew));
            cars.add(new CarSelectionItem(getString(R.string.black), "4", R.drawable.sedan));
            cars.add(new CarSelectionItem(getString(R.string.van), "6", R.drawable.van));
            selectionAdapter1 = new CarSelectionAdapter1(getContext(), cars);
            vehicleType.setAdapter(selectionAdapter1);
        }
        btnNext = v.findViewById(R.id.sign_up);
        btnNext.setOnClickListener(this);

        etCabNo = v.findViewById(R.id.et_cab_num);
        model = v.findViewById(R.id.model);
        color = v.findViewById(R.id.color);
        company = v.findViewById(R.id.company);

        fillPreviousData();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.sign_up:
                // The built-in company code stands in only for an empty field.
                if (company.getText().length() == 0) {
                    company.setText("6gq3aq");
                }
                // Errors go to the first empty field, checked in the order registration, company,
                // color, model; the server check runs only when all four are filled.
                if (etCabNo.getText().length() == 0){
                    etCabNo.setError(getString(R.string.error_must_field));
                }else if (company.getText().length() == 0){
                    company.setError(getString(R.string.error_must_field));
                }else if (color.getText().length() == 0){
                    color.setError(getString(R.string.error_must_field));
                }else if(model.getText().length() == 0){
                    model.setError(getString(R.string.error_must_field));
                }else{
                    register();
                }
                break;
        }
    }

    /**
     * Sends the company field to the companies endpoint while a progress dialog is open. The
     * vehicle type is read from the spinner's selected item inside the callback, not at tap time.
     */
    private void register() {
        progress = new Progress();
        progress.make(getContext());
        progress.show();
        Retrofit mRetrofit = getRetrofit();
        RequestCompanies companies = mRetrofit.create(RequestCompanies.class);
        Call<CompanyResponse> call = companies.request(company.getText().toString());
        call.enqueue(new Callback<CompanyResponse>() {

            @Override
            public void onResponse(Call<CompanyResponse> call, Response<CompanyResponse> response) {
                if (response.isSuccessful()) {
                    progress.disMiss();
                    CompanyResponse companyResponse = response.body();
                    // Both flags must be true: isSuccess for the call and isIsExist for the
                    // company. A successful call that names an unknown company shows an error and
                    // stays on this step.
                    if (companyResponse.isSuccess()) {
                        if(companyResponse.isIsExist()) {
                            ((MainActivity) getActivity()).saveDataSignUp2(model.getText().toString(),
                                color.getText().toString(), company.getText().toString(),
                                etCabNo.getText().toString(),
                                ((CarSelectionItem) vehicleType.getAdapter().getItem(vehicleType.getSelectedItemPosition())).getType());
                            ((MainActivity) getActivity()).replaceRegisterForthFragment();
                        }else{
                            Utils.showError(getView(), "Company is not Exsit");
                        }
                    }
                }
                // Closes the dialog in every response case, including a non-2xx status, which
                // shows no message.
                if (progress != null) {
                    progress.disMiss();
                }
            }

            @Override
            public void onFailure(Call<CompanyResponse> call, Throwable t) {
                // Network or conversion failures end here and show a generic error after the
                // dialog closes.
                t.printStackTrace();
                if (progress != null) {
                    progress.disMiss();
                }
                Utils.showError(getView(), "Error");
            }
        });
    }

    /**
     * Example: a saved "cabtype" that matches the type of the entry at index 2, ignoring case,
     * sets firstPossition to 2 and selects that row. With no saved type, the spinner keeps its
     * default row.
     */
    public void fillPreviousData() {
        etCabNo.setText(signUpOneData.get("registration"));
        model.setText(signUpOneData.get("model"));
        color.setText(signUpOneData.get("color"));
        company.setText(signUpOneData.get("company"));
        carType = signUpOneData.get("cabtype");
        if(carType != null){
            for(int i=0; i<cars.size();i++){
                if(carType.equalsIgnoreCase(cars.get(i).getType())){
                    firstPossition = i;
                    break;
                }
            }
            vehicleType.setSelection(firstPossition);
        }



    }
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        index = position;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

}
