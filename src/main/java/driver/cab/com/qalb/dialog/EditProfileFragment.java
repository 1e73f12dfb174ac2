/*
 * Shows the stored user profile in an editable form and sends changes back over a socket and HTTP.
 * In onCreate it registers handlers for the "userInfo" and "updateProfile" socket events and
 * connects. onCreateView fills the form from the locally stored profile and emits "userInfo",
 * whose reply refreshes the rating, name and address fields. Save checks five required fields,
 * then uploads any cropped photo over HTTP and emits "updateProfile"; each successful reply is
 * merged into the stored profile through saveUser. The photo flow runs storage permission check,
 * then the picker, then CropActivity, and keeps the cropped file's path in path until the next
 * save.
 */
package driver.cab.com.qalb.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import driver.cab.com.qalb.MyApp;
import driver.cab.com.qalb.R;
import driver.cab.com.qalb.adapter.CabSelectionAdapter;
import driver.cab.com.qalb.communication.models.CarSelectionItem;
import driver.cab.com.qalb.communication.models.User;
import driver.cab.com.qalb.communication.response.SigninResponse;
import driver.cab.com.qalb.sockets.FixBugListener;
import driver.cab.com.qalb.sockets.WebIO;
import driver.cab.com.qalb.ui.CropActivity;
import driver.cab.com.qalb.utils.APIUtils;
import driver.cab.com.qalb.utils.UserData;
import driver.cab.com.qalb.utils.Utils;
import driver.cab.com.qalb.widgets.FontEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.utils.PhotoPickerIntent;

import org.json.JSONException;
import org.json.JSONObject;

public class EditProfileFragment extends Fragment implements View.OnClickListener {
    /**
     * Request code for the photo picker; onActivityResult uses it to send the first chosen photo
     * on to cropping.
     */
    public static final int REQUEST_CODE = 1566;
    public static final int REQUEST_CODE_ADD = 1576;
    /**
     * Request code for CropActivity; its result carries the cropped file path under "image-path".
     */
    private static final int REQUEST_CODE_CROP_IMAGE = 3456;
    static final String MOBILE_KEY = "mobileno";
    static final String CAB_NAME_KEY = "cbname";
    static final String COMPANY_NAME_KEY = "cname";
    static final String NAME_KEY = "displayname";
    static final String C_KEY = "c";
    static final String PROFILE_KEY = "profile";
    static EditProfileDialogClickListener newListener;
    private Button saveBtn, changepassword, cancelButton;
    private String password,contact,cabname,dname,c,compname,registration,n,r,pic,bankDetails;
    private CircleImageView ivDisplayPic;
    private Spinner cabName;
    /**
     * Absolute path of the last cropped image, set in onActivityResult; uploadPhoto sends it only
     * when non-null, and it is not cleared after upload, so every later Save sends the same file
     * again.
     */
    String path;
    private EditText contactNoEt,compName,regisNo,email,displayName,displayNameL,bankDetailsEt,passwordEt;
    private ImageView showPass;
    private ImageView takePhoto;
    private RatingBar ratingbar;
    private TextView ratingText;
    /**
     * These four fields stay null until ButterKnife.bind runs at the end of onCreateView.
     */
    @BindView(R.id.et_paddress)
    FontEditText etPaddress;
    @BindView(R.id.et_pcity)
    FontEditText etPcity;
    @BindView(R.id.et_pstate)
    FontEditText etPstate;
    @BindView(R.id.et_pzip)
    FontEditText etPzip;
    private boolean isShow=false;
    private View fragmentView;
    /**
     * Created with no Looper argument, so it posts to the looper of the thread that constructs the
     * fragment; both socket handlers post through it before touching views.
     */
    private Handler mHandler = new Handler();
    /**
     * Read once in onCreate and used only to prefill the form; saveUser loads and persists its own
     * copy, so this field does not reflect later saves.
     */
    User profile;
    DriverInfo info;
    private CabSelectionAdapter selectionAdapter;
    private List<CarSelectionItem> cars;
    /// socket
    private FixBugListener ProfileInfoListener = new FixBugListener() {
        @Override
        public void call(final String args) {
            // The socket callback's thread is not assumed to be the view thread, so all parsing
            // and view updates run inside this posted Runnable.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Utils.print("===Profile Date===" + args);
                        DriverInfo response = new Gson().fromJson(args, DriverInfo.class);
                        //Update fields
                        if (response.isSuccess()) {
                            // The rating is shown twice, as stars on the indicator-only bar and as
                            // its raw number in ratingText.
                            ratingbar.setRating((float) response.getUser().getRating());
                            ratingText.setText(String.valueOf(response.getUser().getRating()));
                            etPaddress.setText(response.getUser().getAddress());
                            etPaddress.setSelection(etPaddress.length());
                            etPcity.setText(response.getUser().getCity());
                            etPcity.setSelection(etPcity.length());
                            etPstate.setText(response.getUser().getState());
                            etPstate.setSelection(etPstate.length());
                            displayName.setText(response.getUser().getFirstName());
                            displayName.setSelection(displayName.length());
                            displayNameL.setText(response.getUser().getLastName());
                            displayNameL.setSelection(displayNameL.length());
                            etPzip.setText(response.getUser().getZipCode());
                            etPzip.setSelection(etPzip.length());
                        } else {
                            Utils.showError(getView(), "" + response.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


        }
    };
    /**
     * Handles "updateProfile" replies. On success the returned user is merged into the stored
     * profile without touching the image URL. The server message is shown in both cases.
     */
    private FixBugListener ProfileEditListener = new FixBugListener() {
        @Override
        public void call(final String args) {
           mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Utils.print("===Profile UpdateDate==" + args);
                        SigninResponse response = new Gson().fromJson(args, SigninResponse.class);
                        if (response.isSuccess()) {
                            saveUser(response, false);
                            Utils.showError(getView(), "" + response.getMessage());
                        } else {
                            Utils.showError(getView(), "" + response.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    };

    /**
     * Loads the persisted profile, overwrites display name, contact, first and last name, city,
     * state and zip with the response's values, and persists it; the address is not copied. With
     * hasProfileImage, which only the photo upload passes, the image URL becomes SERVER_IP plus
     * the returned path with every '.' removed, so "./up/a.jpg" becomes SERVER_IP + "/up/ajpg".
     */
    private void saveUser(SigninResponse response, boolean hasProfileImage) {
        User profile = UserData.getProfileInfo(MyApp.getApplication());
        profile.setDisplayName(response.getUser().getDisplayName());
        profile.setContactNumber(response.getUser().getContactNumber());
        profile.setFirstName(response.getUser().getFirstName());
        profile.setLastName(response.getUser().getLastName());
        profile.setCity( response.getUser().getCity());
        profile.setState (response.getUser().getState());
        profile.setZipCode(response.getUser().getZipCode());
        if(hasProfileImage) {
            profile.setProfileImageURL(APIUtils.SERVER_IP + response.getUser().getProfileImageURL().replace(".", ""));
        }
        UserData.persistProfileUpdate(getContext(), profile);
    }

    /**
     * Records the type of the selected car in c. The spinner is disabled in setCarSelection, so
     * the selection changes only from code.
     */
    private AdapterView.OnItemSelectedListener selectedListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            c = cars.get(i).getType();
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity is kept for Picasso, the car adapter and the picker and crop intents.
        myActivity = activity;
    }
    private Bundle mBundle;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        profile=UserData.getProfileInfo(getContext());
        mBundle = new Bundle();
        mBundle = getArguments();
        // Both reply handlers are registered before connect() and removed in onDestroy; the two
        // error handlers below only print what they receive.
        WebIO.getInstance().addEvent("userInfo", ProfileInfoListener );
        WebIO.getInstance().addEvent("updateProfile", ProfileEditListener );
        WebIO.getInstance().connect();

        WebIO.getInstance().addEvent("connect_error",new FixBugListener() {
            @Override
            public void call(String args) {
                System.out.println("connect erro:"+args);
            }
        });
        WebIO.getInstance().addEvent("error",new FixBugListener() {
            @Override
            public void call(String args) {
                System.out.println("erro:"+args);

            }
        });
    }
    /**
     * Emits the form as "updateProfile"; the answer arrives later in ProfileEditListener. A JSON
     * error is only printed, and then nothing is sent.
     */
    private void profileEdit() {
        try {
            WebIO.getInstance().emit("updateProfile", addJsonChild());
        } catch (JSONException e) {
            e.printStackTrace();

        }
    }
    /**
     * Only the contact number and the four address fields are sent; name, email, company and
     * registration are shown but not included.
     */
    private JSONObject addJsonChild() throws JSONException {
        JSONObject mainObject = new JSONObject();
        mainObject.put("contactNumber", contactNoEt.getText());
        mainObject.put("address", etPaddress.getText());
        mainObject.put("state", etPstate.getText());
        mainObject.put("city",etPcity.getText());
        mainObject.put("zipCode",etPzip.getText());
        return mainObject;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Views are looked up in a fixed order: setCarSelection needs cabName and profile, and
        // getDriverInfo is emitted before ButterKnife.bind, so filling the address fields depends
        // on the reply being handled after this method returns.
        fragmentView = inflater.inflate(R.layout.dialog_edit_profile, container, false);
        takePhoto = (ImageView) fragmentView.findViewById(R.id.take_photo_rl);
        ratingbar = (RatingBar) fragmentView.findViewById(R.id.rating_bar);
        ratingbar.setIsIndicator(true);
        ratingText = (TextView)fragmentView.findViewById(R.id.rating_text);
        takePhoto.setOnClickListener(this);
        ivDisplayPic=(CircleImageView)fragmentView.findViewById(R.id.iv_photo);
        // Loads the stored profile image URL into the round photo view.
        Picasso.with(myActivity).load(profile.getProfileImageURL()).into(ivDisplayPic);
        contactNoEt = (EditText) fragmentView.findViewById(R.id.contact_no);
        email =(EditText) fragmentView.findViewById(R.id.et_pemail);
        contactNoEt.setText(profile.getContactNumber());
        email.setText(profile.getEmail());
        displayName = (EditText) fragmentView.findViewById(R.id.displayNameF);
        displayNameL = (EditText) fragmentView.findViewById(R.id.displayNameL);
        compName = (EditText) fragmentView.findViewById(R.id.compName);
        // Throws NullPointerException if the stored profile has no driver company.
        compName.setText(profile.getDriverCompany().getCompanyName());
        regisNo = (EditText) fragmentView.findViewById(R.id.regisNo);
        regisNo.setText(profile.getDriverCarNumber());
        cabName = (Spinner) fragmentView.findViewById(R.id.vehicle_type);
        setCarSelection();
        saveBtn = (Button) fragmentView.findViewById(R.id.save);
        saveBtn.setOnClickListener(this);
        getDriverInfo();
        // Assigns etPaddress, etPcity, etPstate and etPzip; they are used only after this point.
        ButterKnife.bind(this, fragmentView);
        return fragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onClick(View view) {

        // Save checks the required fields in order and flags only the first empty one. For
        // example, with the contact filled and the address empty, only the address shows an error
        // and city, state and zip are not checked. Both the show/hide control and the photo button
        // start the permission flow.
        switch (view.getId()) {
            case R.id.save:
                if(contactNoEt.getText().length()==0){
                    contactNoEt.setError(getString(R.string.error_must_field));
                }else if(etPaddress.getText().length()==0){
                    etPaddress.setError(getString(R.string.error_must_field));
                }else if(etPcity.getText().length()==0){
                    etPcity.setError(getString(R.string.error_must_field));
                }else if(etPstate.getText().length()==0){
                    etPstate.setError(getString(R.string.error_must_field));
                }else if(etPzip.getText().length()==0){
                    etPzip.setError(getString(R.string.error_must_field));
                }else{
                    // The upload is asynchronous and the socket emit follows at once, so the two
                    // replies can arrive in either order.
                    uploadPhoto();
                    profileEdit();
                }
                break;
            case R.id.show_hide_tv:
            case R.id.take_photo_rl:
                requestStoragePermissions();
                break;
        }
    }


    /**
     * Returns true only when display name, company and registration are all non-empty; otherwise
     * it flags the first empty one and returns false.
     */
    private boolean noErrors() {
        if (displayName.length() == 0) {
            displayName.setError("This field must be filled!");
        } else if (compName.length() == 0) {
            compName.setError("This field must be filled!");


        } else if (regisNo.length() == 0) {
            regisNo.setError("This field must be filled!");


        } else {
            return true;
        }
        return false;
    }

    /**
     * Builds the four fixed car items once, guarded by the adapter null check, and picks the index
     * whose label matches the stored car name, ignoring case. An unknown name, or a second call
     * after the adapter exists, leaves index at 0. The spinner is disabled and not clickable, so
     * it only displays the vehicle type.
     */
    private void setCarSelection() {
        int index = 0;
        if (selectionAdapter == null) {
            cars = new ArrayList<>();
            CarSelectionItem premium = new CarSelectionItem(getString(R.string.sedan), "4 seats", R.drawable.premium);
            cars.add(premium);
            CarSelectionItem suvnew = new CarSelectionItem(getString(R.string.suv_new), "6 seats", R.drawable.suvnew);
            cars.add(suvnew);
            CarSelectionItem sedan = new CarSelectionItem(getString(R.string.black), "4 seats", R.drawable.sedan);
            cars.add(sedan);
            CarSelectionItem van = new CarSelectionItem(getString(R.string.van), "6 seats", R.drawable.van);
            cars.add(van);

            selectionAdapter = new CabSelectionAdapter(myActivity, cars);
            if (profile.getDriverCar().equalsIgnoreCase(getString(R.string.sedan))) {
                index = 0;

            } else if (profile.getDriverCar().equalsIgnoreCase(getString(R.string.suv_new))) {
                index = 1;
            } else if (profile.getDriverCar().equalsIgnoreCase(getString(R.string.black))) {
                index = 2;
            } else if (profile.getDriverCar().equalsIgnoreCase(getString(R.string.van))) {
                index = 3;
            }
        }
        cabName.setEnabled(false);
        cabName.setClickable(false);
        cabName.setAdapter(selectionAdapter);
        cabName.setSelection(index);
        cabName.setOnItemSelectedListener(selectedListener);
    }

    private Activity myActivity;

    /**
     * Opens the picker limited to one photo; the result returns under REQUEST_CODE.
     */
    private void getPictures() {
        PhotoPickerIntent intent = new PhotoPickerIntent(myActivity);
        intent.setPhotoCount(1);
        startActivityForResult(intent, REQUEST_CODE);
    }


    /**
     * Sends the picked file's path under "image-path", the same key onActivityResult reads back
     * from the crop result.
     */
    private void startCropImage(File file) {
        Intent intent = new Intent(myActivity, CropActivity.class);
        intent.putExtra("image-path", file.getPath());
        startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
    }


    private int PERMISSIONS_REQUEST_STORAGE = 127;


    /**
     * Collects every storage permission that is not yet granted. If any of them is one where
     * addPermission returned false, the user first sees an OK/Cancel message listing their labels,
     * and OK sends the request. For example, with both permissions ungranted and no rationale
     * advised, the message reads "You need to grant access to Write Data, Read Data". Otherwise
     * any missing permissions are requested directly. Only when both are already granted does the
     * picker open.
     */
    private void requestStoragePermissions() {
        final List<String> permissionsList = new ArrayList<String>();
        List<String> permissionsNeeded = new ArrayList<String>();
        if (!addPermission(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            permissionsNeeded.add("Write Data");
        if (!addPermission(permissionsList, Manifest.permission.READ_EXTERNAL_STORAGE))
            permissionsNeeded.add("Read Data");

        if (permissionsList.size() > 0) {
            if (permissionsNeeded.size() > 0) {
                // Need Rationale
                String message = "You need to grant access to " + permissionsNeeded.get(0);
                for (int i = 1; i < permissionsNeeded.size(); i++)
                    message = message + ", " + permissionsNeeded.get(i);
                showMessageOKCancel(message,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(getActivity(), permissionsList.toArray(new String[permissionsList.size()]),
                                        PERMISSIONS_REQUEST_STORAGE);

                            }
                        });
                return;
            }
            ActivityCompat.requestPermissions(getActivity(), permissionsList.toArray(new String[permissionsList.size()]),
                    PERMISSIONS_REQUEST_STORAGE);
            return;
        } else
            getPictures();
    }

    /**
     * Adds the permission to the list when it is not granted. It returns false only when the
     * permission is ungranted and the system advises no rationale; a granted permission, or one
     * that needs a rationale, returns true.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (ActivityCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            // Check for Rationale Option
            if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission))
                return false;
        }
        return true;
    }


    /**
     * Cancel has no listener, so it just closes the dialog and no permission request is made.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if ((requestCode == REQUEST_CODE)) {

                if (data != null) {

                    List<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    if (photos != null) {

                        File file = new File(photos.get(0));

                        startCropImage(file);
                    }
                }

            } else if (requestCode == REQUEST_CODE_CROP_IMAGE) {
                path = data.getStringExtra("image-path");
                if (path != null) {

                    System.out.println("---" + path);
                    ivDisplayPic.setImageBitmap(BitmapFactory.decodeFile(path));
                }

            }
        }
    }


    /**
     * Does nothing when no photo was cropped. Otherwise it posts the file as multipart field
     * "newProfilePicture" to users/picture with a JWT authorization header, showing a progress
     * dialog until the callback runs.
     */
    public void uploadPhoto() {
        if (path != null) {
            Utils.showDialogs2(getActivity());
            Ion.with(getActivity())
                    .load(APIUtils.SERVER_URL + "users/picture")
                    .addHeader("Authorization", "JWT " + UserData.getToken(getActivity()))
                    .setMultipartFile("newProfilePicture", new File(path)
                    )
                    .asString()
                    .setCallback(new FutureCallback<String>() {


                        @Override
                        public void onCompleted(Exception e, String result) {
                            Utils.dissmissdialog();

                            Log.d("data", "" + result);
                            // When the request fails, result is null and Gson returns null, so
                            // response.isSuccess() throws and the catch swallows it: the dialog
                            // closes and no message is shown.
                            try {
                                SigninResponse response = new Gson().fromJson(result, SigninResponse.class);
                                if (response.isSuccess()) {
                                    Utils.showError(getView(), "" + response.getMessage());
                                    saveUser(response,true);
                                } else {
                                    Utils.showError(getView(), "" + response.getMessage());
                                }

                            } catch (Exception ex) {

                            }


                        }

                    });
        }
    }


    /**
     * Emits "updateProfile" with a one-entry object instead of the form fields; any reply is
     * handled by ProfileEditListener.
     */
    private void updateStatus() {
        JSONObject object = new JSONObject();
        try {
            object.put("", "");
            WebIO.getInstance().emit("updateProfile", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server for the current user; the reply is handled by ProfileInfoListener, which
     * fills the form.
     */
    private void getDriverInfo() {
        JSONObject object = new JSONObject();
        try {
            object.put("", "");
            WebIO.getInstance().emit("userInfo", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Removes the two handlers added in onCreate, so replies arriving after destruction no
        // longer reach this fragment's views.
        WebIO.getInstance().remove("updateProfile", ProfileEditListener);
        WebIO.getInstance().remove("userInfo", ProfileInfoListener);
        super.onDestroy();
    }


    /**
     * Callback for a cancel click, passing the dialog and the clicked view.
     */
    public interface EditProfileDialogClickListener{
        void onCancelButtonClick(DialogFragment dialog, View view);
    }
}
