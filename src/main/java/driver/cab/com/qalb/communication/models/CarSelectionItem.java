/*
 * Immutable value: all three values are fixed in the constructor, and only getters follow.
 */
package driver.cab.com.qalb.communication.models;

/**
 * One car type offered in the car pickers: its name, its seat count as display text and the
 * drawable resource id of its picture.
 */
public class CarSelectionItem {

    private String type;
    private String seats;
    private int image;

    /**
     * Argument order is type, seats, image; image must be a drawable resource id, such as one from
     * R.drawable.
     */
    public CarSelectionItem(String type, String seats, int image) {
        this.type = type;
        this.seats = seats;
        this.image = image;
    }

    public String getType() {
        return type;
    }

    public String getSeats() {
        return seats;
    }

    /**
     * A drawable resource id, not a URL.
     */
    public int getImage() {
        return image;
    }
}
