/*
 * Final driver sign-up step: the user picks and crops photos of the car registration, licence,
 * insurance, optional company card and state inspection card, ticks the terms box, then submits
 * every sign-up step as one multipart request. Each photo button clears the slot flags, raises the
 * flag for its own slot and runs a permission check before opening a single-photo picker. The
 * picked file goes to a crop screen, and the cropped path is stored in whichever slot's flag is
 * up. Paths are kept in string fields, preloaded from the activity's step-three map when it
 * already holds every required photo. The request reads its photos from the activity's step-three
 * map, not from these fields.
 */
package driver.cab.com.qalb.ui.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import driver.cab.com.qalb.MainActivity;
import driver.cab.com.qalb.R;
import driver.cab.com.qalb.communication.request.RequestSignUp;
import driver.cab.com.qalb.communication.response.MediaTypeUtils;
import driver.cab.com.qalb.communication.response.SignUpResponse;
import driver.cab.com.qalb.dialog.Progress;
import driver.cab.com.qalb.ui.CropActivity;
import driver.cab.com.qalb.utils.FilenameUtils;
import driver.cab.com.qalb.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.iwf.photopicker.utils.PhotoPickerIntent;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class SignupForthFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Request code for the photo picker; onActivityResult matches it to start cropping.
     */
    public static final int REQUEST_CODE = 1566;
    public static final int REQUEST_CODE_ADD = 1576;
    public static final String TAG = SignupForthFragment.class.getName();
    /**
     * Request code for the crop screen; its result carries the final image path that fills a slot.
     */
    public static final int REQUEST_CODE_CROP_IMAGE = 3456;
    private View takePictureLicense;
    private CircleImageView lisence;
    private CircleImageView cabRegistration;
    private View takePictureCompanyCard;
    private ImageView picture2;
    private ImageView picture1;
    private CircleImageView insurrance;
    private CircleImageView companyCard;
    private ImageView picture3;
    /**
     * Per-slot image paths, null until preloaded or cropped. Car registration, insurance
     * (picPerInc), licence and state card must all be set before submitting; the company card
     * (PsiCard) may stay null.
     */
    private String picCarReg;
    private String picPerInc;
    private String PsiCard;
    private Button btnNext;
    private String path;
    private String picLic;
    /**
     * Step-three photo map taken from the host activity in onCreate, keyed "CarRegPic", "LicPic",
     * "PersonalIncPic", "CompCardPic" and "statecardPic".
     */
    private HashMap<String, File> data;
    private View takePictureLicense1;
    private View takePictureCompanyCard1;
    private ImageView picture4;
    private CheckBox checkBox;
    private CircleImageView state;
    private ImageView picture5;
    private View takePicturestate;
    private String picState;
    /**
     * One of five slot flags (with the four declared further down); reset() clears them all and
     * onClick raises one, so updateImageView knows which slot a crop result belongs to.
     */
    private boolean isStateCard;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across activity recreation such as rotation, so the chosen paths and
        // the raised slot flag survive the picker and crop round trip.
        setRetainInstance(true);
        // The cast requires the host to be MainActivity; the map is read once here, before the
        // views exist.
        data = ((MainActivity) getActivity()).getSignupThreeData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.signup_three_fragment, container, false);
        initializer(view);
        return view;
    }

    /**
     * Finds the views, wires the click handlers, preloads thumbnails from the step-three map, and
     * ties the Next button's enabled state to the terms checkbox.
     */
    private void initializer(View v) {

        btnNext = (Button) v.findViewById(R.id.btn_next);

        // This listener is replaced further down by the anonymous submit handler, so Next clicks
        // never reach onClick.
        btnNext.setOnClickListener(this);


        v.findViewById(R.id.terms_conditions).setOnClickListener(this);
        takePictureLicense = v.findViewById(R.id.take_photo_driving_license);

        takePictureCompanyCard = v.findViewById(R.id.take_photo_company_card);

        cabRegistration = (CircleImageView) v.findViewById(R.id.iv_driving_licence);
        insurrance = (CircleImageView) v.findViewById(R.id.iv_company_card);

        takePictureLicense.setOnClickListener(this);
        takePictureCompanyCard.setOnClickListener(this);

        takePictureLicense1 = v.findViewById(R.id.take_photo_driving_license1);
        takePictureCompanyCard1 = v.findViewById(R.id.take_photo_company_card1);
        takePicturestate = v.findViewById(R.id.take_state);
        lisence = (CircleImageView) v.findViewById(R.id.iv_driving_licence1);
        state = (CircleImageView) v.findViewById(R.id.iv_state);
        picture1 = (ImageView) v.findViewById(R.id.iv_driving_licence_picture1);
        picture4 = (ImageView) v.findViewById(R.id.iv_driving_licence_picture4);
        picture2 = (ImageView) v.findViewById(R.id.iv_driving_licence_picture2);
        picture3 = (ImageView) v.findViewById(R.id.iv_driving_licence_picture3);
        picture5 = (ImageView) v.findViewById(R.id.iv_state_picture2);
        checkBox = (CheckBox) v.findViewById(R.id.checkbox);
        companyCard = (CircleImageView) v.findViewById(R.id.iv_company_card1);

        takePictureLicense1.setOnClickListener(this);
        takePictureCompanyCard1.setOnClickListener(this);
        takePicturestate.setOnClickListener(this);
        if (data != null) {
            // Preloading happens only when all four required entries exist; if any is missing,
            // nothing is restored and every photo must be picked again. The company card is
            // optional, so it is checked separately.
            if (data.get("CarRegPic") != null && data.get("LicPic") != null && data.get("statecardPic") != null && data.get("PersonalIncPic") != null) {
                picCarReg = data.get("CarRegPic").getAbsolutePath();

                picLic = data.get("LicPic").getAbsolutePath();
                picPerInc = data.get("PersonalIncPic").getAbsolutePath();

                if (data.get("CompCardPic") != null) {
                    PsiCard = data.get("CompCardPic").getAbsolutePath();
                }
                picState = data.get("statecardPic").getAbsolutePath();

                Glide.with(this).load(picCarReg).into(cabRegistration);

                Glide.with(this).load(picLic).into(lisence);
                Glide.with(this).load(picPerInc).into(insurrance);
                Glide.with(this).load(PsiCard).into(companyCard);
                Glide.with(this).load(picState).into(state);
            }


        }
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Next is enabled only while the terms box is ticked.
                if (checkBox.isChecked()) {
                    btnNext.setEnabled(true);
                } else {
                    btnNext.setEnabled(false);
                }

            }
        });
        // Submit handler: with all four required paths set, it passes the paths to the activity
        // and starts the upload; otherwise it asks for a photo with a toast. A null PsiCard does
        // not block submission.
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (picCarReg != null && picPerInc != null && picLic != null && picState != null) {
                    ((MainActivity) getActivity()).saveDatSignup4(picCarReg, picPerInc, picLic, PsiCard, picState);
                    register();
                } else {
                    Toast.makeText(getContext(), "Please Add Photo", Toast.LENGTH_SHORT).show();

                }

            }
        });

    }


    @Override
    public void onClick(View view) {

        // Each photo button clears its overlay image, clears every slot flag, raises its own, then
        // asks for permissions. For example, tapping take_state sets only isStateCard, so the
        // later crop result lands in picState and the state thumbnail.
        switch (view.getId()) {
            case R.id.take_photo_company_card:
                picture3.setImageBitmap(null);
                reset();
                isInsurance = true;
                requestStoragePermissions();

                break;
            case R.id.take_photo_company_card1:
                picture4.setImageBitmap(null);
                reset();
                isPsiCard = true;
                requestStoragePermissions();

                break;
            case R.id.take_photo_driving_license:
                picture2.setImageBitmap(null);
                reset();
                isCarReg = true;
                requestStoragePermissions();
                break;
            case R.id.take_photo_driving_license1:
                picture1.setImageBitmap(null);
                reset();
                isLic = true;
                requestStoragePermissions();
                break;
            case R.id.take_state:
                picture5.setImageBitmap(null);
                reset();
                isStateCard = true;
                requestStoragePermissions();
                break;
            // Opens the terms page in whatever app handles ACTION_VIEW for the URL.
            case R.id.terms_conditions:

                String url = "http://driverapp.example/terms-of-services/";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);

                break;
        }
    }

    /**
     * Progress dialog for the running sign-up call; created anew on each register().
     */
    private Progress progress;

    /**
     * Shows a progress dialog and enqueues the multipart sign-up call asynchronously. A successful
     * HTTP response whose body reports success shows the server message and moves the activity to
     * the approval screen. A body reporting failure shows the server message only. A non-2xx
     * response only dismisses the dialog, with no message.
     */
    private void register() {
        progress = new Progress();
        progress.make(getContext());
        progress.show();
        Retrofit mRetrofit = getRetrofit();
        RequestSignUp register = mRetrofit.create(RequestSignUp.class);
        Call<SignUpResponse> call = register.request(makeParams());
        call.enqueue(new Callback<SignUpResponse>() {
            @Override
            public void onResponse(Call<SignUpResponse> call, Response<SignUpResponse> response) {

                if (response.isSuccessful()) {
                    SignUpResponse signUpResponse = response.body();


                    if (signUpResponse.isSuccess()) {
                        System.out.println(signUpResponse.getMessage());
                        Utils.showError(getView(), signUpResponse.getMessage());
                        ((MainActivity) getActivity()).LoadApprovalFragment();

                    } else {
                        Utils.showError(getView(), signUpResponse.getMessage());
                    }
                }
                // Dismissed on every HTTP response, successful or not, so the dialog does not stay
                // up after an error status.
                if (progress != null) {
                    progress.disMiss();
                }

            }

            @Override
            public void onFailure(Call<SignUpResponse> call, Throwable t) {
                t.printStackTrace();
                if (progress != null) {
                    progress.disMiss();
                }
                // Any transport failure is reported with the generic internet error string,
                // whatever the cause.
                Utils.showError(getView(), getString(R.string.error_internet));
            }
        });
    }

    /**
     * Builds the multipart part map: text fields come from the step-one string map, the profile
     * picture from step two, and the document photos from step three. Each value is wrapped by
     * MediaTypeUtils, with one overload for strings and one for files.
     */
    private Map<String, RequestBody> makeParams() {
        HashMap<String, String> signUpOneData = ((MainActivity) getActivity()).getSignupOneData();
        HashMap<String, File> signUpTwoData = ((MainActivity) getActivity()).getSignupTwoData();
        HashMap<String, File> signUpThreeData = ((MainActivity) getActivity()).getSignupThreeData();

        String fName = signUpOneData.get("fn");
        String lName = signUpOneData.get("ln");
        String email = signUpOneData.get("mail");
        String password = signUpOneData.get("pass");
        String carModel = signUpOneData.get("model");
        String carColor = signUpOneData.get("color");
        String cartype = signUpOneData.get("cabtype");
        String ph = signUpOneData.get("phone");
        String cCode = signUpOneData.get("country_code");
        String company = signUpOneData.get("company");
        String cabNo = signUpOneData.get("registration");


        File profilePic = signUpTwoData.get("ProfilePic");
        File picLicence = signUpThreeData.get("LicPic");
        File picPsiCard = signUpThreeData.get("CompCardPic");
        File picCarRegistration = signUpThreeData.get("CarRegPic");
        File picPersonalInsurance = signUpThreeData.get("PersonalIncPic");


        // Display name is first and last name joined by one space, e.g. "Sam" and "Ray" give "Sam
        // Ray".
        String displayName = fName + " " + lName;
        Map<String, RequestBody> params = new HashMap<>();
        params.put("displayName", MediaTypeUtils.makeMultiFormRequest(displayName));
        params.put("firstName", MediaTypeUtils.makeMultiFormRequest(fName));
        params.put("lastName", MediaTypeUtils.makeMultiFormRequest(lName));
        // Country code and phone are joined with no separator, e.g. "+1" and "5551234" give
        // "+15551234".
        params.put("contactNumber", MediaTypeUtils.makeMultiFormRequest(cCode + ph));
        params.put("address", MediaTypeUtils.makeMultiFormRequest(signUpOneData.get("address")));
        params.put("city", MediaTypeUtils.makeMultiFormRequest(signUpOneData.get("city")));
        params.put("state", MediaTypeUtils.makeMultiFormRequest(signUpOneData.get("state")));
        params.put("zipCode", MediaTypeUtils.makeMultiFormRequest(signUpOneData.get("zipCode")));
        params.put("email", MediaTypeUtils.makeMultiFormRequest(email));
        params.put("password", MediaTypeUtils.makeMultiFormRequest(password));
        // Every account made here is given the fixed role "driver".
        params.put("roles", MediaTypeUtils.makeMultiFormRequest("driver"));
        params.put("driverCompanyCode", MediaTypeUtils.makeMultiFormRequest(company));
        params.put("driverCarNumber", MediaTypeUtils.makeMultiFormRequest(cabNo));
        params.put("driverCarColor", MediaTypeUtils.makeMultiFormRequest(carColor));
        params.put("driverCarModel", MediaTypeUtils.makeMultiFormRequest(carModel));
        params.put("driverCar", MediaTypeUtils.makeMultiFormRequest(cartype));
        // The part name carries the filename so the image is sent as a file part
        params.put("driverLicenseImage\"; filename=\"" + FilenameUtils.getName(picLicence.getAbsolutePath()), MediaTypeUtils.makeMultiFormRequest(picLicence));
        // The company card part is added only when that photo exists. The other file parts call
        // getAbsolutePath directly, so their map entries must be present.
        if (picPsiCard != null)
            params.put("driverCompanyCardImage\"; filename=\"" + FilenameUtils.getName(picPsiCard.getAbsolutePath()), MediaTypeUtils.makeMultiFormRequest(picPsiCard));
        params.put("driverCarRegistrationImage\"; filename=\"" + FilenameUtils.getName(picCarRegistration.getAbsolutePath()), MediaTypeUtils.makeMultiFormRequest(picCarRegistration));
        params.put("driverInsuranceCardImage\"; filename=\"" + FilenameUtils.getName(picPersonalInsurance.getAbsolutePath()), MediaTypeUtils.makeMultiFormRequest(picPersonalInsurance));
        params.put("profileImageURL\"; filename=\"" + FilenameUtils.getName(profilePic.getAbsolutePath()), MediaTypeUtils.makeMultiFormRequest(profilePic));
        // The state inspection photo is read from the step-three map here and sent as its own file
        // part.
        File fileState = signUpThreeData.get("statecardPic");
        params.put("driverStateInspectionImage\"; filename=\"" + FilenameUtils.getName(fileState.getAbsolutePath()), MediaTypeUtils.makeMultiFormRequest(fileState));

        return params;
    }

    /**
     * Opens the picker limited to one photo; its result returns under REQUEST_CODE.
     */
    private void getPictures() {
        PhotoPickerIntent intent = new PhotoPickerIntent(getContext());
        intent.setPhotoCount(1);
        startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Hands the picked file's path to the crop screen under "image-path". onActivityResult reads
     * the cropped result back under the same key.
     */
    private void startCropImage(File file) {
        Intent intent = new Intent(getContext(), CropActivity.class);
        intent.putExtra("image-path", file.getPath());
        startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
    }


    /**
     * Request code passed with the permission request sent through the host activity.
     */
    private int PERMISSIONS_REQUEST_STORAGE = 127;
    private boolean isInsurance;
    private boolean isCarReg;
    private boolean isLic;
    private boolean isPsiCard;

    /**
     * Gathers every permission not yet granted. A permission is also labelled in permissionsNeeded
     * when the system says no rationale should be shown. With labelled ones present, a dialog such
     * as "You need to grant access to Write Data, Camera" asks first, and OK sends the request.
     * With only unlabelled missing ones, the request goes out at once. The picker opens only when
     * nothing is missing, so a freshly granted permission still needs another tap.
     */
    private void requestStoragePermissions() {
        final List<String> permissionsList = new ArrayList<>();
        List<String> permissionsNeeded = new ArrayList<>();
        if (!addPermission(permissionsList, android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
            permissionsNeeded.add("Write Data");
        if (!addPermission(permissionsList, android.Manifest.permission.READ_EXTERNAL_STORAGE))
            permissionsNeeded.add("Read Data");
        if (!addPermission(permissionsList, android.Manifest.permission.CAMERA))
            permissionsNeeded.add("Camera");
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
                                ActivityCompat.requestPermissions(getActivity(),
                                        permissionsList.toArray(new String[permissionsList.size()]),
                                        PERMISSIONS_REQUEST_STORAGE);
                            }
                        }
                );
                return;
            }
            ActivityCompat.requestPermissions(getActivity(),
                    permissionsList.toArray(new String[permissionsList.size()]),
                    PERMISSIONS_REQUEST_STORAGE);
            return;
        }
        getPictures();
    }

    /**
     * Adds the permission to the list when it is not granted. Returns false only when it is
     * missing and shouldShowRequestPermissionRationale is false; a granted permission, or a
     * missing one with a rationale, returns true.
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
     * OK runs the given listener; Cancel just closes the dialog, so no permission request is made.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    /**
     * Clears every slot flag so that at most one is raised by the next photo button.
     */
    private void reset() {
        isCarReg = false;
        isInsurance = false;
        isCarReg = false;
        isLic = false;
        isStateCard = false;
        isPsiCard = false;


    }

    /**
     * Two stages, both needing RESULT_OK. A picker result starts the crop screen with the first
     * selected path, and a crop result fills the flagged slot. A cancelled picker or crop leaves
     * the flag raised until the next button tap resets it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE) {
                if (data != null) {
                    List<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    if (photos != null) {
                        // The picker was limited to one photo, so only the first entry is used.
                        File file = new File(photos.get(0));
                        startCropImage(file);

                    }
                }

            } else if (requestCode == REQUEST_CODE_CROP_IMAGE) {
                String path = data.getStringExtra("image-path");
                if (path != null) {
                    System.out.println("---" + path);
                    updateImageView(path);
                }
            }
        }
    }

    /**
     * Flags are tested in a fixed order, but onClick raises only one, so exactly one slot gets the
     * path and its thumbnail. The closing reset means a second crop result with no new button tap
     * is dropped.
     */
    private void updateImageView(String path) {
        if (isLic) {
            picLic = path;
            Glide.with(this).load(path).into(lisence);
        } else if (isCarReg) {
            picCarReg = path;
            Glide.with(this).load(path).into(cabRegistration);
        } else if (isInsurance) {
            picPerInc = path;
            Glide.with(this).load(picPerInc).into(insurrance);
        } else if (isPsiCard) {
            PsiCard = path;
            Glide.with(this).load(PsiCard).into(companyCard);
        } else if (isStateCard) {
            picState = path;
            Glide.with(this).load(picState).into(state);
        }
        reset();
    }

}
