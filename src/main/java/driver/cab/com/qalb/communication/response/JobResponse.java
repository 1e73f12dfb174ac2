/*
 * Response model for a job: a success flag, a message, the JobInfo itself and a nested FormulaBean
 * of charge values, all reached through plain getters and setters.
 */
package driver.cab.com.qalb.communication.response;

import driver.cab.com.qalb.communication.models.JobInfo;

public class JobResponse {


    private boolean success;
    private String message;
    private JobInfo job;
    /**
     * Stays null until setFormula or whatever fills this object supplies one, so callers must
     * check it before reading charges.
     */
    private FormulaBean formula;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public JobInfo getJob() {
        return job;
    }

    public void setJob(JobInfo job) {
        this.job = job;
    }

    public FormulaBean getFormula() {
        return formula;
    }

    public void setFormula(FormulaBean formula) {
        this.formula = formula;
    }

    /**
     * Charge values for the job; companyInTake is kept as a String while the three service amounts
     * are doubles, so an unset amount reads as 0.0 and an unset companyInTake as null.
     */
    public static class FormulaBean {

        private String companyInTake;
        private double serviceCharge;
        private double serviceMinimumCharge;
        private double serviceMinimumLimit;

        public String getCompanyInTake() {
            return companyInTake;
        }

        public void setCompanyInTake(String companyInTake) {
            this.companyInTake = companyInTake;
        }

        public double getServiceCharge() {
            return serviceCharge;
        }

        public void setServiceCharge(double serviceCharge) {
            this.serviceCharge = serviceCharge;
        }

        public double getServiceMinimumCharge() {
            return serviceMinimumCharge;
        }

        public void setServiceMinimumCharge(double serviceMinimumCharge) {
            this.serviceMinimumCharge = serviceMinimumCharge;
        }

        public double getServiceMinimumLimit() {
            return serviceMinimumLimit;
        }

        public void setServiceMinimumLimit(double serviceMinimumLimit) {
            this.serviceMinimumLimit = serviceMinimumLimit;
        }
    }
}
