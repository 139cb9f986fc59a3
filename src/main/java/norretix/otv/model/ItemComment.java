/*
 * Holds one comment as the commenter's display name and its text.
 */
package norretix.otv.model;

public class ItemComment {

    private String displayName;
    private String comment;

    public String getDisplayName() {
        return displayName;
    }

    public String getComment() {
        return comment;
    }
}
