/*
 * Wraps one banner set as a list of ItemBanner under the field item.
 */
package norretix.otv.model;

import java.util.List;

public class ResultBanner {

    private List<ItemBanner> item;

    public List<ItemBanner> getItem() {
        return item;
    }
}
