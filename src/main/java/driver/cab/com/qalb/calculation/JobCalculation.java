/*
 * Computes and packages cab job fares. getOfflineFare sums distances between GPS points stored per
 * job stage in SQLite, turns stage timestamps into minutes, and prices the trip with the fare
 * rates and formula carried on the JobInfo. It then writes every result back onto that object and
 * stores it as Gson JSON. getSyncJobs rebuilds a JobInfo from the first row returned by
 * getTollTipPassenger and lays it out as one JSON object with an entry per stage. getBookingFee
 * grosses a charge up for a percentage fee plus a fixed fee, and getFareJobObject builds a fare
 * request from coordinates and rates.
 */
package driver.cab.com.qalb.calculation;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

import driver.cab.com.qalb.communication.database.DataBaseJobPoints;
import driver.cab.com.qalb.communication.database.PessangerTipToll;
import driver.cab.com.qalb.communication.database.SQLiteDatabaseHandler;
import driver.cab.com.qalb.communication.models.FareParameters;
import driver.cab.com.qalb.communication.models.JobInfo;
import driver.cab.com.qalb.utils.DateUtils;
import driver.cab.com.qalb.utils.Utils;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JobCalculation {

    /**
     * Fraction of a charge kept after the percentage fee; getBookingFee divides by it.
     */
    public static final double BRAINTREE_PERCENTAGE_FEE = 0.971;
    /**
     * Fixed fee added to the sum before getBookingFee divides by the percentage factor.
     */
    public static final double BRAINTREE_FEE = 0.30;

    /**
     * get offline fare
     *
     * @param context
     * @param data
     */
    public static void getOfflineFare(Context context, JobInfo data) {

        long waitTimeMillis = 0;
        long actualWaitMillis = 0;

        double arrived = 0;
        double arrivedDistance = 0;
        double travelledDistance = 0;

        int arrivedTimeTakenInMins = 0;
        int travelTimeTakenInMins = 0;
        int jobTime = 0;

        double bookingCost = 0;

        SQLiteDatabaseHandler.getHandler(context);
        // Points stored with the "accepted" status; the summed distance between each consecutive
        // pair becomes arrivedDistance.
        List<DataBaseJobPoints> listPickupMile = SQLiteDatabaseHandler.allPlayersStatus(context, "accepted");
        // The bound runs one past the last index, but the guard only measures a pair when i + 1
        // exists, so n points give n - 1 legs and zero or one point gives 0.
        for (int i = 0; i <= listPickupMile.size(); i++) {
            if (listPickupMile.size() > i + 1) {
                arrived = Utils.calculateDistanceInKilometer(listPickupMile.get(i).getLat(), listPickupMile.get(i).getLon(), listPickupMile.get(i + 1).getLat(), listPickupMile.get(i + 1).getLon());
                arrivedDistance += arrived;

            }
        }
        SQLiteDatabaseHandler.getHandler(context);
        // Points stored with the "started" status give the travelled distance that is charged per
        // mile in the fare below.
        List<DataBaseJobPoints> listTotalMile = SQLiteDatabaseHandler.allPlayersStatus(context, "started");
        for (int i = 0; i <= listTotalMile.size(); i++) {
            if (listTotalMile.size() > i + 1) {
                double dis = Utils.calculateDistanceInKilometer(listTotalMile.get(i).getLat(), listTotalMile.get(i).getLon(), listTotalMile.get(i + 1).getLat(), listTotalMile.get(i + 1).getLon());
                travelledDistance += dis;
            }
        }
        double mileCost = 0;
        // Only the part of arrivedDistance beyond 2 is charged, at 0.5 per unit: 3.4 gives (3.4 -
        // 2) * 0.5 = 0.7, and anything up to 2 gives 0.
        if (arrivedDistance > 2) {
            mileCost = (arrivedDistance - 2) * .5;
        }

        // Wait runs from arrived to started and actual from started to completed; if a parse
        // throws, any value not yet assigned stays 0 and adds no minutes.
        try {

            // wait time
            waitTimeMillis = DateUtils.parseIso(data.getJobStartedTime()).getMillis() - DateUtils.parseIso(data.getJobArrivedTime()).getMillis();
            // actual wait time
            actualWaitMillis = DateUtils.parseIso(data.getJobCompletedTime()).getMillis() - DateUtils.parseIso(data.getJobStartedTime()).getMillis();

        } catch (Exception e) {
            e.printStackTrace();
        }
        arrivedTimeTakenInMins = Utils.getDurationmintsTwo(waitTimeMillis);
        travelTimeTakenInMins = Utils.getDurationmintsTwo(actualWaitMillis);
        jobTime = arrivedTimeTakenInMins + travelTimeTakenInMins;

        // One passenger adds nothing and each extra passenger adds 1 to the fare; a passenger
        // number that is not an integer string makes Integer.parseInt throw.
        double passengertotal = Double.parseDouble(String.valueOf(Integer.parseInt(data.getPassengerNumber()) - 1));
        // Base 3, 2 passengers, mileCost 0.7, travelled 5 at perMile 1.2 and 20 minutes at
        // perMinute 0.25 give 3 + 1 + 0.7 + 6 + 5 = 15.7; any total below 6.5 is raised to 6.5.
        double totalFare = data.getFare().getBaseFare() + passengertotal + Double.parseDouble(Utils.roundTwoDigits(mileCost)) + Double.parseDouble(Utils.roundTwoDigits(travelledDistance)) * data.getFare().getPerMile() + jobTime * data.getFare().getPerMinute();

        // minimum fare
        if (totalFare < 6.5)
            totalFare = 6.5;
        // The flat fee is the fare before tolls, and the company and service charges below are
        // computed from it.
        data.setJobFlatFee(totalFare);


        // companyInTake is a percent held as a string: 20 on a fare of 15.7 gives 3.14.
        double companyCharges = Double.parseDouble(data.getFormula().getCompanyInTake()) * totalFare / 100.0;
        // The service charge stays the fixed minimum unless the fare exceeds the limit, when it
        // becomes a percentage; a fare equal to the limit still takes the minimum.
        double serviceCharges = data.getFormula().getServiceMinimumCharge();
        if (totalFare > data.getFormula().getServiceMinimumLimit()) {
            serviceCharges = data.getFormula().getServiceCharge() * totalFare / 100.0;
        }

        // The toll is added after the percentage charges, so it carries no company or service
        // charge, but getBookingFee still includes it, with tip passed as 0.
        totalFare = totalFare + data.getJobTollFee();
        bookingCost = JobCalculation.getBookingFee(data.getJobFlatFee(), 0.0, data.getJobTollFee());

        data.setTotalFare(totalFare);
        data.setJobWaitTime(String.valueOf(arrivedTimeTakenInMins));
        data.setDistance(travelledDistance);
        data.setBookingCharge(bookingCost);
        data.setBookingServiceCharge(bookingCost + serviceCharges);
        data.setServiceCharge(serviceCharges);
        data.setCompanyCharge(companyCharges);
        // jobTotalTime holds the money cost of the minutes, while jobMinutes holds the minute
        // count.
        data.setJobTotalTime(jobTime * data.getFare().getPerMinute());
        data.setJobMinutes(jobTime);
        data.setArriveCost(String.valueOf(mileCost));
        data.setArriveDistance(String.valueOf(arrivedDistance));
        // These durations parse the timestamps through convertStringDateTimeToDateTime outside the
        // try block, so a failure here leaves the method; each is later minus earlier, truncated
        // to whole minutes.
        int accepted = getMintuesBetweenTwoDateTime(DateUtils.convertStringDateTimeToDateTime(data.getJobArrivedTime()).getMillis(), DateUtils.convertStringDateTimeToDateTime(data.getJobAceptedTime()).getMillis());
        int arrivedtoStarted = getMintuesBetweenTwoDateTime(DateUtils.convertStringDateTimeToDateTime(data.getJobStartedTime()).getMillis(), DateUtils.convertStringDateTimeToDateTime(data.getJobArrivedTime()).getMillis());
        int StartedtoCompleted = getMintuesBetweenTwoDateTime(DateUtils.convertStringDateTimeToDateTime(data.getJobCompletedTime()).getMillis(), DateUtils.convertStringDateTimeToDateTime(data.getJobStartedTime()).getMillis());
        // Completed-to-finished minutes are set only for finished jobs; otherwise that field keeps
        // whatever value it already had.
        if (data.getJobStatus().equalsIgnoreCase("finished")) {
            int completedtofinshed = getMintuesBetweenTwoDateTime(DateUtils.convertStringDateTimeToDateTime(data.getJobFinishedTime()).getMillis(), DateUtils.convertStringDateTimeToDateTime(data.getJobCompletedTime()).getMillis());
            data.setMinutesCompletedtofinshed(completedtofinshed);
        }
        data.setMinutesAcceptedtoArrived(accepted);
        data.setMinutesArrivedtoStarted(arrivedtoStarted);
        data.setMinutesStartedtoCompleted(StartedtoCompleted);
        double startedDistance = 0;
        SQLiteDatabaseHandler.getHandler(context);
        // Points with the "arrived" status feed startedDistance and those with "completed" feed
        // finishedDistance; both are stored as strings and sent per stage by getSyncJobs.
        List<DataBaseJobPoints> listStartedMile = SQLiteDatabaseHandler.allPlayersStatus(context, "arrived");
        for (int i = 0; i <= listStartedMile.size(); i++) {
            if (listStartedMile.size() > i + 1) {
                double dis = Utils.calculateDistanceInKilometer(listStartedMile.get(i).getLat(), listStartedMile.get(i).getLon(), listStartedMile.get(i + 1).getLat(), listStartedMile.get(i + 1).getLon());
                startedDistance += dis;
            }
        }
        double finishedDistance = 0;
        SQLiteDatabaseHandler.getHandler(context);
        List<DataBaseJobPoints> listfinishedMile = SQLiteDatabaseHandler.allPlayersStatus(context, "completed");
        for (int i = 0; i <= listfinishedMile.size(); i++) {
            if (listfinishedMile.size() > i + 1) {
                double dis = Utils.calculateDistanceInKilometer(listfinishedMile.get(i).getLat(), listfinishedMile.get(i).getLon(), listfinishedMile.get(i + 1).getLat(), listfinishedMile.get(i + 1).getLon());
                finishedDistance += dis;
            }
        }
        data.setStartedDistance(String.valueOf(startedDistance));
        data.setFinishedDistance(String.valueOf(finishedDistance));

        SQLiteDatabaseHandler.getHandler(context);
        // The whole JobInfo is saved as Gson JSON under the job id, the same form getSyncJobs
        // parses back into a JobInfo.
        SQLiteDatabaseHandler.insertNoOFpassenger(context, new Gson().toJson(data, JobInfo.class), data.getId());

        Log.i("Offline Job Calculation", "sucesss");

    }

    /**
     * Later minus earlier, truncated toward zero: 90 seconds gives 1 and -90 seconds gives -1.
     */
    private static int getMintuesBetweenTwoDateTime(long later, long earlier) {
        long difference = later - earlier;
        return (int) TimeUnit.MILLISECONDS.toMinutes(difference);
    }


    /**
     * Reads only the first row from getTollTipPassenger, so an empty result makes get(0) throw;
     * that row's job data string is parsed by Gson into JobInfo.
     */
    public static JSONObject getSyncJobs(Context context) {
        SQLiteDatabaseHandler.getHandler(context);
        List<PessangerTipToll> bookinView = SQLiteDatabaseHandler.getTollTipPassenger(context);
        JobInfo jobInfo = new Gson().fromJson(bookinView.get(0).getJobInfoData(), JobInfo.class);

        JSONObject jsonObject = new JSONObject();
        org.json.JSONObject jsonFinished = new org.json.JSONObject();
        JSONArray jsonJobFinished = new JSONArray();
        JSONObject jsonAccepted = new JSONObject();
        JSONArray jsonJobAccepted = new JSONArray();
        JSONObject jsonCompletedJob = new JSONObject();
        JSONArray jsonJobCompleted = new JSONArray();
        JSONObject jsonStartedJob = new JSONObject();
        JSONArray jsonJobStarted = new JSONArray();
        JSONObject jsonArrivedJob = new JSONObject();
        JSONArray jsonJobArrived = new JSONArray();
        // Each stage object carries its time, the whole-minute duration since the previous stage,
        // a distance and coords; arrived adds the arrival cost, and accepted has only time and
        // coords.
        try {
            jsonArrivedJob.put("time", jobInfo.getJobArrivedTime());
            jsonArrivedJob.put("duration", jobInfo.getMinutesAcceptedtoArrived());
            jsonArrivedJob.put("distance", jobInfo.getArriveDistance());
            jsonArrivedJob.put("cost", jobInfo.getArriveCost());
            // Coordinate arrays put longitude before latitude.
            jsonJobArrived.put(jobInfo.getJobArrivedlon());
            jsonJobArrived.put(jobInfo.getJobArrivedlat());
            jsonArrivedJob.put("coords", jsonJobArrived);

            jsonStartedJob.put("time", jobInfo.getJobStartedTime());
            jsonStartedJob.put("duration", jobInfo.getMinutesArrivedtoStarted());
            jsonStartedJob.put("distance", jobInfo.getStartedDistance());
            jsonJobStarted.put(jobInfo.getJobStartlon());
            jsonJobStarted.put(jobInfo.getJobStartlat());
            jsonStartedJob.put("coords", jsonJobStarted);


            jsonCompletedJob.put("time", jobInfo.getJobCompletedTime());
            jsonCompletedJob.put("duration", jobInfo.getMinutesStartedtoCompleted());
            jsonCompletedJob.put("distance", jobInfo.getDistance());
            jsonJobCompleted.put(jobInfo.getJobCompletedlon());
            jsonJobCompleted.put(jobInfo.getJobCompletedlat());
            jsonCompletedJob.put("coords", jsonJobCompleted);

            jsonAccepted.put("time", jobInfo.getJobAceptedTime());
            jsonJobAccepted.put(jobInfo.getJobAceptedlon());
            jsonJobAccepted.put(jobInfo.getJobAceptedlat());
            jsonAccepted.put("coords", jsonJobAccepted);

            jsonFinished.put("time", jobInfo.getJobFinishedTime());
            jsonFinished.put("duration", jobInfo.getMinutesCompletedtofinshed());
            jsonFinished.put("distance", jobInfo.getFinishedDistance());
            jsonJobFinished.put(jobInfo.getJobFinishedlon());
            jsonJobFinished.put(jobInfo.getJobFinishedlat());
            jsonFinished.put("coords", jsonJobFinished);

            jsonObject.put("jobWaitTime", jobInfo.getJobWaitTime());

            jsonObject.put("jobMinutes", jobInfo.getJobMinutes());

            jsonObject.put("jobTotalTime", jobInfo.getJobTotalTime());

            jsonObject.put("jobTollFee", jobInfo.getJobTollFee());

            // Both statuses are sent in lowercase whatever case they were stored in.
            jsonObject.put("jobStatus", jobInfo.getJobStatus().toLowerCase());

            jsonObject.put("jobLastStatus", jobInfo.getJobLastStatus().toLowerCase());

            jsonObject.put("serviceCharge", jobInfo.getServiceCharge());

            jsonObject.put("bookingCharge", jobInfo.getBookingCharge());

            jsonObject.put("bookingServiceCharge", jobInfo.getBookingServiceCharge());

            jsonObject.put("companyCharge", jobInfo.getCompanyCharge());

            // jobFee is the total including the toll; jobFlatFee is the fare before it.
            jsonObject.put("jobFee", jobInfo.getTotalFare());
            jsonObject.put("jobFlatFee", jobInfo.getJobFlatFee());
            // The top-level cost and distance repeat the arrival cost and the travelled distance.
            jsonObject.put("cost", jobInfo.getArriveCost());
            jsonObject.put("distance", jobInfo.getDistance());
            jsonObject.put("jobId", jobInfo.getId());
            jsonObject.put("jobAccepted", jsonAccepted);
            jsonObject.put("jobArrived", jsonArrivedJob);
            jsonObject.put("jobStarted", jsonStartedJob);
            jsonObject.put("jobCompleted", jsonCompletedJob);
            jsonObject.put("jobFinished", jsonFinished);

            // Only jobs whose type is "cooperate", compared ignoring case, send signature, comment
            // and rating.
            if (jobInfo.getJobType().equalsIgnoreCase("cooperate")) {
                jsonObject.put("signatureImage", jobInfo.getSignatureImage());
                jsonObject.put("comment", jobInfo.getComment());
                jsonObject.put("rating", jobInfo.getRating());

            }

            Log.i("Offline Jason Object", "" + jsonObject.toString());


        } catch (JSONException e) {
            // On a JSONException the object is returned with whatever fields were put before it.
            e.printStackTrace();
        }


        return jsonObject;
    }

    /**
     * Grosses the sum up so that taking 2.9 percent of the charge and then 0.30 leaves exactly the
     * sum, and returns only the added part. Fare 10 with no tip or toll: 10.30 / 0.971 = 10.6076,
     * so the fee is about 0.61.
     */
    public static double getBookingFee(double fare, double tipAmount, double toll) {
        double totalFare = fare + tipAmount + toll;
        return ((totalFare + BRAINTREE_FEE) / BRAINTREE_PERCENTAGE_FEE) - totalFare;
    }

    /**
     * Builds a fare request holding current, source and destination points, the three fare rates
     * and the passenger count. Each coords list is read as index 0 latitude and index 1 longitude,
     * the reverse of the order getSyncJobs writes.
     */
    public static JSONObject getFareJobObject(Context mContext, FareParameters parameters) {

        JSONObject localObject = new JSONObject();

        try {

            JSONObject object = new JSONObject();
            object.put("latitude", parameters.getJobCurrentBean().getCoords().get(0));
            object.put("longitude", parameters.getJobCurrentBean().getCoords().get(1));
            localObject.put("current", object);

            /**
             * Source
             */
            object = new JSONObject();
            object.put("latitude", parameters.getPickUpBean().getCoords().get(0));
            object.put("longitude", parameters.getPickUpBean().getCoords().get(1));
            localObject.put("source", object);

            /**
             * destination
             */
            object = new JSONObject();
            object.put("latitude", parameters.getDestinationBean().getCoords().get(0));
            object.put("longitude", parameters.getDestinationBean().getCoords().get(1));
            localObject.put("destination", object);


            JSONObject farecon = new JSONObject();

            farecon.put("baseFare", parameters.getBaseFare());
            farecon.put("perMinuteRate", parameters.getPerMin());
            farecon.put("perMile", parameters.getPerMiles());
            localObject.put("fare", farecon);

            localObject.put("passengerNumber", parameters.getNumberOfPassenger());

            Log.i("Offline Object  ", localObject.toString());


        } catch (JSONException e) {
            // A failure returns the object with only the entries put so far.
            e.printStackTrace();

        }


        return localObject;

    }

}
