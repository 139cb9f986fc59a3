/*
 * Wraps the highlight rows, each an ItemContent with its own covers.
 */
package norretix.otv.model;

import java.util.List;

public class ResultHighLight {

    private List<ItemContent> items;

    public List<ItemContent> getItems() {
        return items;
    }
}
