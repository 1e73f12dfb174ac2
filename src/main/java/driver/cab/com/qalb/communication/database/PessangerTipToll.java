/*
 * Groups a job id with tip and toll amounts and a job-information string, all kept as text.
 */
package driver.cab.com.qalb.communication.database;

public class PessangerTipToll {
    /**
     * The fields are package-private and start null, and with no constructor taking arguments,
     * each is filled only through its setter.
     */
    String jobId;
    String tip;
    String toll;
    String jobInfoData;

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getToll() {
        return toll;
    }

    public void setToll(String toll) {
        this.toll = toll;
    }

    public String getJobInfoData() {
        return jobInfoData;
    }

    public void setJobInfoData(String jobInfoData) {
        this.jobInfoData = jobInfoData;
    }


}
