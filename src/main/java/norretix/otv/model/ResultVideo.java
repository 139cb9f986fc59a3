package norretix.otv.model;

import java.util.List;

/**
 * The answer to Comment/get (comment) and to Search (results).
 */
public class ResultVideo {

    private List<ItemComment> comment;
    private List<ItemVideo> results;

    public List<ItemComment> getComment() {
        return comment;
    }

    public List<ItemVideo> getResults() {
        return results;
    }
}
