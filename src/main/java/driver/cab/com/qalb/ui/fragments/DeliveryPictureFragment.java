/*
 * Lets the driver attach a photo to a delivery before moving on to the receipt. The host activity
 * takes the photo and calls setImageToImageView with the file path. The path is kept so the
 * preview can be redrawn when the view is rebuilt. The next button will not continue until a path
 * exists; then it decodes the file, encodes it and passes it with the delivery id to
 * DeliveryReciptFragment.
 */
package driver.cab.com.qalb.ui.fragments;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import driver.cab.com.qalb.R;
import driver.cab.com.qalb.ui.DeliveryPictureActivity;
import driver.cab.com.qalb.utils.CommonKeys;
import driver.cab.com.qalb.utils.Utils;

/**
 * Proof-of-delivery picture. The picture is taken through the host; continue hands the delivery id
 * and the picture (base64) on to the fare receipt, which finishes the delivery with it.
 */
public class DeliveryPictureFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = DeliveryPictureFragment.class.getName();
    private ImageView picture;
    /**
     * File path of the chosen photo. Null means no photo yet, which blocks the next button.
     */
    private String picturePath;
    private String deliveryId;

    public DeliveryPictureFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments the id stays null and is passed on as null.
            deliveryId = getArguments().getString("deliveryID");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_delivery_picture, container, false);
        picture = (ImageView) view.findViewById(R.id.picture);
        view.findViewById(R.id.take_picture).setOnClickListener(this);
        view.findViewById(R.id.bt_next).setOnClickListener(this);
        // When the view is recreated, for example on coming back from the back stack, the preview
        // is redrawn from the kept path.
        if (picturePath != null) {
            picture.setImageBitmap(BitmapFactory.decodeFile(picturePath));
        }
        return view;
    }

    /**
     * Called by the host with the chosen picture and the id of the button that asked for it.
     */
    public void setImageToImageView(String path, int buttonId) {
        // Only the take_picture id is handled. A path for any other button id is ignored, and
        // picturePath stays as it was.
        switch (buttonId) {
            case R.id.take_picture:
                picturePath = path;
                picture.setImageBitmap(BitmapFactory.decodeFile(path));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.take_picture:
                ((DeliveryPictureActivity) getActivity()).takePicture(R.id.take_picture);
                break;
            case R.id.bt_next:
                if (picturePath == null) {
                    Utils.showError(getView(), getString(R.string.please_add_photo));
                } else {
                    showReceipt();
                }
                break;
        }
    }

    private void showReceipt() {
        Bundle args = new Bundle();
        args.putString(CommonKeys.KEY_DATA, deliveryId);
        // The photo is decoded again from the file and sent as a base64 string under KEY_PAGE_URL,
        // with the delivery id under KEY_DATA.
        args.putString(CommonKeys.KEY_PAGE_URL, Utils.convertBitmapToBase64(BitmapFactory.decodeFile(picturePath)));
        Fragment fragment = Fragment.instantiate(getContext(), DeliveryReciptFragment.class.getName(), args);
        // Added to the back stack, so back returns here with the photo still shown.
        getFragmentManager().beginTransaction().replace(R.id.container, fragment).addToBackStack(null).commit();
    }
}
