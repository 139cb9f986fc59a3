package norretix.otv.model;

import java.util.List;

/**
 * A special vote shown while the part contentFileId plays. activeCond says how valueCond gives the
 * moment: "1" a percentage of the part's duration, "2" an H:MM:SS time.
 */
public class ItemVote {

    private String contentFileId;
    private String activeCond;
    private String valueCond;
    private List<ItemChoice> choices;
    private List<ItemResult> result;

    public String getContentFileId() {
        return contentFileId;
    }

    public String getActiveCond() {
        return activeCond;
    }

    public String getValueCond() {
        return valueCond;
    }

    public List<ItemChoice> getChoices() {
        return choices;
    }

    public List<ItemResult> getResult() {
        return result;
    }
}
