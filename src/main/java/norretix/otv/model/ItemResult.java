package norretix.otv.model;

/**
 * One choice's tally in a vote.
 */
public class ItemResult {

    private String choiceText;
    private int choiceCount;

    public String getChoiceText() {
        return choiceText;
    }

    public int getChoiceCount() {
        return choiceCount;
    }
}
