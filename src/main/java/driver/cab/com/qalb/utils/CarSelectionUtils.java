/*
 * Builds the ride classes offered for selection, each with its name, seat count and icon.
 */
package driver.cab.com.qalb.utils;

import android.content.Context;

import driver.cab.com.qalb.R;
import driver.cab.com.qalb.communication.models.CarSelectionItem;

import java.util.ArrayList;
import java.util.List;

public class CarSelectionUtils {

    public static final int STANDARD_NUMBER_SEATS = 4;
    public static final int PREMIUM_NUMBER_SEATS = 5;
    public static final int SUV_NUMBER_SEATS = 8;

    public static final int PLUS_NUMBER_SEATS = 6;


   /**
    * Returns a new list on each call in a fixed order: standard, premium, SUV, plus. Names come
    * from the context's string resources, and seat counts are passed as text, for example "4" for
    * standard and "8" for SUV.
    */
   public static List<CarSelectionItem> getData(Context mContext){
       List<CarSelectionItem> carSelectionItems = new ArrayList<CarSelectionItem>();

       CarSelectionItem carSelectionItem = new CarSelectionItem(mContext.getString(R.string.standard), String.valueOf(STANDARD_NUMBER_SEATS), R.drawable.standarcab);
       carSelectionItems.add(carSelectionItem);

       carSelectionItem = new CarSelectionItem(mContext.getString(R.string.premium), String.valueOf(PREMIUM_NUMBER_SEATS), R.drawable.premiumcab);
       carSelectionItems.add(carSelectionItem);

       carSelectionItem = new CarSelectionItem(mContext.getString(R.string.suv), String.valueOf(SUV_NUMBER_SEATS), R.drawable.suv);
       carSelectionItems.add(carSelectionItem);

       carSelectionItem = new CarSelectionItem(mContext.getString(R.string.plus), String.valueOf(PLUS_NUMBER_SEATS), R.drawable.plus);
       carSelectionItems.add(carSelectionItem);

       return carSelectionItems;
   }


}
