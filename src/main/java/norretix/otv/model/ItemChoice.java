/*
 * Holds one answer of a vote as an id and the text shown for it.
 */
package norretix.otv.model;

public class ItemChoice {

    private String choiceId;
    private String choiceText;

    public String getChoiceId() {
        return choiceId;
    }

    public String getChoiceText() {
        return choiceText;
    }
}
