/*
 * Pairs an id with a fare calculation kept as one String, plus an alram_id, as a mutable bean.
 */
package driver.cab.com.qalb.communication.models;

public class DataBaseFareinfo {

    String id;
    String calculationFareInfo;
String alram_id;
    public String getAlram_id() {
        return alram_id;
    }

    public void setAlram_id(String alram_id) {
        this.alram_id = alram_id;
    }

    public  DataBaseFareinfo(){

    }

    /**
     * Sets only id and calculationFareInfo; alram_id stays null until setAlram_id is called.
     */
    public DataBaseFareinfo(String id, String calculationFareInfo) {
        this.id = id;
        this.calculationFareInfo = calculationFareInfo;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCalculationFareInfo() {
        return calculationFareInfo;
    }

    public void setCalculationFareInfo(String calculationFareInfo) {
        this.calculationFareInfo = calculationFareInfo;
    }
}
