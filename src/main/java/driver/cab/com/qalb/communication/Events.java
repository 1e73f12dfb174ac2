/*
 * Gathers event names as string constants, grouped under banner comments by feature such as
 * location, deliveries, profile, payments, earnings and chat. The class holds no state and no
 * methods, so code elsewhere can name an event through these fields instead of repeating literals.
 * Each field is a static final String set from a literal, which makes it a compile-time constant
 * that Java copies into every class using it. Changing a value therefore needs those classes
 * recompiled too.
 */
package driver.cab.com.qalb.communication;

public class Events {

    /*###############  Driver Location Events  ##################### */
    public static final String RECEIVED_LOCATION = "updateLocation";
    public static final String DRIVER_NOTIFICATION = "driverNotification";
    public static final String REMIND_FARE_ESTIMATION = "remindFareEstimation";
    public static final String RECEIVED_PAYMENT = "jobPaymentReceivedByDriver";
    public static final String JOB_INFORMATION = "information";
    public static final String HAIL_STATUS = "hailStatus";
    public static final String JOB_HISTORY = "jobHistory";
    /**
     * Holds the same string as DELIVERY_INFORMATION, so the two constants are equal, and code
     * comparing event names cannot tell them apart.
     */
    public static final String CANCEL_STATUS_DELIVERIES = "deliveryInformation";

    /*.................... Delivery Mode Events .................*/
    public static final String CHANGE_STATUS_DELIVERIES = "changeDeliveryStatus";
    public static final String GET_ACTIVE_DELIVERIES = "getActiveDeliveires";
    public static final String DISPATCH_CALL = "newDispatchCall";
    public static final String DELIVERY_FARE = "deliveryFareReceipt";
    public static final String DETAIL_DELIVERIES = "getDeliveryById";
    public static final String DELIVERY_SUPPORT = "newDeliveryDispute";
    public static final String NEAR_DELIVERY  ="nearByDeliveries";
    public static final String NEW_DELIVERY_AVAILABLE  ="newDeliveryAvailable";
    public static final String DELIVERY_HISTORY= "deliveryHistory";
    public static final String DISPATCH_JOB_INFORMATION= "dispatchInformation";
    /**
     * Same value as CANCEL_STATUS_DELIVERIES further up; changing one without the other would
     * split what is now a single event name.
     */
    public static final String DELIVERY_INFORMATION= "deliveryInformation";
    public static final String DISPATCH_ACCEPT_CAll = "acceptDispatchInformation";

    /*Up Front Fare*/
    public static final String UP_FRONT_FARE = "upFrontFare";
    public static final String UP_FRONT_PAYMENT = "upFrontPayment";

    /*%%%%%%%%%%%%%%%%%%% Driver Profile Events %%%%%%%%%%%%%%%%%%%%% */

    public static final String UPDATE_PROFILE = "updateProfile";
    /**
     * Equal to UPDATE_PROFILE, so both constants resolve to "updateProfile", and a lookup keyed by
     * either value matches the other.
     */
    public static final String PROFILE_EDIT_RESPONSE = "updateProfile";

    /*@@@@@@@@@@@@@@@@@   Authentication Events @@@@@@@@@@@@@@@@@@ */

    public static final String AUTHENTICATION = "authentication";
    public static final String DRIVER_FARE_ESTIMATION = "driverFareEstimation";

    /*^^^^^^^^^^^^^^^^^^^^  Driver Call Response Event  ^^^^^^^^^^^^^^^^ */
    public static final String DRIVER_CALL_RESPONSE = "driverCallResponse";
    public static final String CALL_DRIVER = "callDriver";

    /*>>>>>>>>>>>>>>>>>>>>>>> Client Listening Events  >>>>>>>>>>>>>>>>>>*/
    public static final String CLIENT_CALL_RESPONSE = "clientCallResponse";

    /*------------------  Driver Payment Informations Events -------------------*/
    public static final String GET_PAYMENT_INFO = "getJobPaymentInformation";
    public static final String GET_PAYMENT_INFO_TWO = "getJobInvoice";
    public static final String GET_EMAIL_INVOICE = "requestInvoiceEmail";

    /*^^^^^^^^^^^^^^^^^^^^^  Driver Information Events %%%%%%%%%%%%%%%%%%%*/
    public static final String GET_DRIVER_INFO = "userInfo";

    /*@@@@@ Driver Earning Summary Events @@@@@@@@@@@@ */
    public static final String DAILY_DRIVER_EARNING = "driverDailyEarnings";
    public static final String DRIVER_EARNING = "driverEarnings";

    /*........... Driver Dispatch Job Summary Events ............*/
    public static final String NEW_JOB_DISPUTE_RESPONSE = "newJobDispute";
    /**
     * Dispatch lookups here use their own names for information and payment, apart from the
     * delivery-mode DISPATCH_JOB_INFORMATION, whose value "dispatchInformation" is a different
     * string.
     */
    public static final String GET_DISPATCH_JOB_INFORMATION = "getDispatchInformation";
    public static final String GET_DISPATCH_JOB_PAYMENT = "getDispatchPaymentInformation";

    /*=============  Driver Payment Information Event  ================ */
    public static final String GET_PAYMENT_BANK_INFO = "findMerchantDriver";
    public static final String ADD_PAYMENT_BANK_INFO = "createMerchantDriver";
    public static final String UPDATE_PAYMENT_BANK_INFO = "updateMerchantDriver";

    /*......   Add Payment Method for Driver  .....*/
    public static final String ADD_PAYMENT_METHOD = "addDriverCreditCard";
    public static final String CHECK_PAYMENT_METHOD = "checkPaymentMethod";

    /*%%%%%%%%%%%% Driver Chat Events %%%%%%%%%%%% */
    public static final String GET_CHAT_QUERY_LIST = "getAllQueries";
    public static final String GET_QUERY_MESSAGE_LIST = "getQueryMessages";
    public static final String NEW_CHAT_QUERY = "newQuery";
    public static final String NEW_QUERY_MESSAGE = "newQueryMessage";

    /**
     * The remaining constants sit outside any banner group; going by their values, they cover
     * video links, active-job checks, job lookup, active bookings and syncing of ended and offline
     * jobs.
     */
    public static final String GET_VIDEO_URLS = "getVideoUrls";
    public static final String JOB_STATUS = "isDriverActiveJob";
    public static final String GET_JOB_INFO = "getJobInformation";
    public static final String GET_ACTIVE_BOOKINGS = "getActiveBookings";
    public static final String SYNC_JOB_END_CALL = "syncEndJob";
    public static final String SYNC_OFFLINE_CALL = "syncOfflineJob";

}
