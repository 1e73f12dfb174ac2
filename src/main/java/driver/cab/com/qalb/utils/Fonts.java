/*
 * Enum mapping each font constant to its font file name, read back through getName().
 */
package driver.cab.com.qalb.utils;

public enum Fonts {
    helviteca("helviteca.otf"),
    helviteca_bold("helviteca_bold.ttf"),
    montserrat_regular("montserrat_regular.ttf");

    private final String name;

    Fonts(String fileName) {
        name = fileName;
    }

    public String getName() {
        return name;
    }
}
