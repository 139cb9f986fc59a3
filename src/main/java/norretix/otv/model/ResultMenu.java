/*
 * Holds a list of ItemMenu entries and a version string, read through getters only; it has no
 * setters or constructor.
 */
package norretix.otv.model;

import java.util.List;

public class ResultMenu {

    private List<ItemMenu> items;
    private String version;

    public List<ItemMenu> getItems() {
        return items;
    }

    public String getVersion() {
        return version;
    }
}
