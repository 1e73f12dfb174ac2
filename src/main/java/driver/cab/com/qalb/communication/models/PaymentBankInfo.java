/*
 * A read-only tree: the top level holds the success flag and message, MerchantAccount holds
 * Individual and Funding, and Individual holds Address. Any level can be null when the JSON leaves
 * that object out, so a chain such as
 * getMerchantAccount().getIndividual().getAddress().getPostalCode() needs a null check at each
 * step. There are no setters; the private fields are filled from JSON.
 */
package driver.cab.com.qalb.communication.models;

/**
 * The driver's payout bank account as the server holds it. Gson fills it, so the fields are the
 * JSON keys. merchantAccount is null when the reply carries none.
 */
public class PaymentBankInfo {

    /**
     * success defaults to false when the key is missing, so a missing flag reads as failure.
     */
    private boolean success;
    private String message;
    private MerchantAccount merchantAccount;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public MerchantAccount getMerchantAccount() {
        return merchantAccount;
    }

    /**
     * The account holder and the bank account.
     */
    public static class MerchantAccount {

        /**
         * Either part can be null on its own, independently of the other.
         */
        private Individual individual;
        private Funding funding;

        public Individual getIndividual() {
            return individual;
        }

        public Funding getFunding() {
            return funding;
        }
    }

    /**
     * The account holder. Only the last four digits of the SSN are sent back.
     */
    public static class Individual {

        private String firstName;
        private String lastName;
        private String ssnLast4;
        /**
         * dateOfBirth is plain text in whatever form it arrives; nothing here parses it.
         */
        private String dateOfBirth;
        private Address address;

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public String getSsnLast4() {
            return ssnLast4;
        }

        public String getDateOfBirth() {
            return dateOfBirth;
        }

        public Address getAddress() {
            return address;
        }
    }

    /**
     * The account holder's postal address; every part is a string, so a postal code with leading
     * zeros keeps them.
     */
    public static class Address {

        private String streetAddress;
        private String locality;
        private String region;
        private String postalCode;

        public String getStreetAddress() {
            return streetAddress;
        }

        public String getLocality() {
            return locality;
        }

        public String getRegion() {
            return region;
        }

        public String getPostalCode() {
            return postalCode;
        }
    }

    /**
     * The bank account. Only the last four digits of the account number are sent back.
     */
    public static class Funding {

        private String accountNumberLast4;
        private String routingNumber;

        public String getAccountNumberLast4() {
            return accountNumberLast4;
        }

        public String getRoutingNumber() {
            return routingNumber;
        }
    }
}
