/*
 * JobCalculation.getOfflineFare is checked against trip points stored in the job database. Before
 * each test the database is deleted, so only the points the test stores are counted. points()
 * stores each point and also sums the legs with Utils.calculateDistanceInKilometer, so the
 * expected distance matches the meter's own arithmetic. job() builds the JobInfo from JSON and
 * sets its times relative to one fixed instant, so the waiting and trip minutes are exact.
 */
package driver.cab.com.qalb;

import com.google.gson.Gson;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import driver.cab.com.qalb.calculation.JobCalculation;
import driver.cab.com.qalb.communication.database.DataBaseJobPoints;
import driver.cab.com.qalb.communication.database.SQLiteDatabaseHandler;
import driver.cab.com.qalb.communication.models.JobInfo;
import driver.cab.com.qalb.utils.Utils;

import static driver.cab.com.qalb.TestSupport.app;
import static org.junit.Assert.assertEquals;

/** The offline trip meter's fare (JobCalculation.getOfflineFare) from the stored trip points. */
@RunWith(AppTestRunner.class)
public class JobCalculationTest {

    /**
     * A fixed instant keeps the minute differences exact, and only those differences enter the
     * fare.
     */
    private static final DateTime ARRIVED = new DateTime(2024, 5, 6, 9, 0);

    @Before
    public void emptyStore() {
        SQLiteDatabaseHandler.deleteDataBase(app());
    }

    /** A priority job of the seeded company's fare (base 3, 1.50 a km, 0.25 a minute; intake 20 %, service 5 % above 10, else 1). */
    private static JobInfo job(int passengers, int waitMinutes, int tripMinutes, double toll) {
        JobInfo job = new Gson().fromJson("{\"_id\":\"job-1\",\"jobType\":\"priority\",\"jobStatus\":\"completed\","
                + "\"jobLastStatus\":\"started\",\"passengerNumber\":\"" + passengers + "\","
                + "\"fare\":{\"baseFare\":3,\"perMile\":1.5,\"perMinute\":0.25},"
                + "\"formula\":{\"companyInTake\":\"20\",\"serviceCharge\":5,\"serviceMinimumCharge\":1,\"serviceMinimumLimit\":10}}",
                JobInfo.class);
        // Acceptance comes 6 minutes before arrival, the start waitMinutes after arrival and
        // completion tripMinutes after the start.
        job.setJobAceptedTime(ARRIVED.minusMinutes(6).toString());
        job.setJobArrivedTime(ARRIVED.toString());
        job.setJobStartTime(ARRIVED.plusMinutes(waitMinutes).toString());
        job.setJobCompletedTime(ARRIVED.plusMinutes(waitMinutes + tripMinutes).toString());
        job.setJobTollFee(toll);
        return job;
    }

    /** Stores the points as GPSService records them while the job has the status; returns their length in km. */
    private static double points(String status, double... latLng) {
        double km = 0;
        for (int i = 0; i < latLng.length; i += 2) {
            SQLiteDatabaseHandler.addPlayer(app(), new DataBaseJobPoints("job-1", latLng[i], latLng[i + 1], DateTime.now().toString(), status));
            // Each stored point after the first adds the leg from the previous pair of
            // coordinates, so n points give n-1 legs.
            if (i > 0) km += Utils.calculateDistanceInKilometer(latLng[i - 2], latLng[i - 1], latLng[i], latLng[i + 1]);
        }
        return km;
    }

    @Test
    public void aShortTripCostsTheMinimumFareWithTheMinimumServiceCharge() {
        points("started", 40.7587, -73.9787, 40.7560, -73.9780);   // 0.3 km
        // One minute of waiting and two of trip give 3 minutes. Base, distance and time add up to
        // 3 + 0.45 + 0.75 = 4.20, below the 6.50 that is charged.
        JobInfo job = job(1, 1, 2, 4);
        JobCalculation.getOfflineFare(app(), job);

        assertEquals(6.5, job.getJobFlatFee(), 1e-9);
        assertEquals(6.5 + 4, job.getTotalFare(), 1e-9);   // the toll comes on top
        assertEquals(1.3, job.getCompanyCharge(), 1e-9);   // 20 % of 6.50
        assertEquals(1.0, job.getServiceCharge(), 1e-9);   // at or below 10: the minimum charge
        // (6.50 + 4 + 0.30) / 0.971 - 10.50 comes to about 0.6226.
        double booking = (6.5 + 4 + 0.30) / 0.971 - (6.5 + 4);
        assertEquals(booking, job.getBookingCharge(), 1e-9);
        assertEquals(booking + 1.0, job.getBookingServiceCharge(), 1e-9);
        assertEquals(3, job.getJobMinutes());
        assertEquals("1", job.getJobWaitTime());
    }

    @Test
    public void extraPassengersPickupBeyondTwoKmDistanceAndTimeAddUp() {
        // The points stored while the job is accepted are the drive to the pickup. Only the part
        // beyond 2 km is charged, at 0.5 a km.
        double pickup = points("accepted", 40.7000, -74.0000, 40.7200, -74.0000, 40.7400, -74.0000);   // about 4.4 km
        double trip = points("started", 40.7400, -74.0000, 40.7400, -73.9700, 40.7600, -73.9700);    // about 4.8 km
        // Four passengers, 5 minutes of waiting and 15 of trip give 20 billed minutes, with no
        // toll.
        JobInfo job = job(4, 5, 15, 0);
        JobCalculation.getOfflineFare(app(), job);

        double pickupCharge = Double.parseDouble(Utils.roundTwoDigits((pickup - 2) * 0.5));
        // Base 3, a further 3 for the passengers, the pickup charge and the trip km are each
        // rounded to two digits before use, and 20 minutes cost 0.25 each, or 5.
        double flat = 3 + 3 + pickupCharge + Double.parseDouble(Utils.roundTwoDigits(trip)) * 1.5 + 20 * 0.25;
        assertEquals(flat, job.getTotalFare(), 1e-9);
        assertEquals(flat * 0.20, job.getCompanyCharge(), 1e-9);
        assertEquals(flat * 0.05, job.getServiceCharge(), 1e-9);   // above 10: 5 % of the fare
        // Distance and arrive cost are kept unrounded, unlike the figures that enter the fare.
        assertEquals(trip, job.getDistance(), 1e-9);
        assertEquals((pickup - 2) * 0.5, Double.parseDouble(job.getArriveCost()), 1e-9);
        assertEquals(pickup, Double.parseDouble(job.getArriveDistance()), 1e-9);
        assertEquals(20 * 0.25, job.getJobTotalTime(), 1e-9);
    }
}
