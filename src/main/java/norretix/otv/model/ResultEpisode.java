package norretix.otv.model;

import java.util.ArrayList;
import java.util.List;

/**
 * An episode's detail and parts, its cuts and its special votes.
 */
public class ResultEpisode {

    private ItemEpisode episodeDetail;
    private List<ItemPartItem> cuts;
    private List<ItemVote> votes;

    public ItemEpisode getEpisodeDetail() {
        return episodeDetail;
    }

    public List<ItemVote> getVotes() {
        return votes;
    }

    /**
     * This episode's cuts as a row, each opening its own episode and part of the season.
     */
    public ItemEpisode GetCut(String contentSeasonId) {
        List<ItemPartItem> items = new ArrayList<>();
        for (ItemPartItem cut : cuts) {
            items.add(new ItemPartItem(contentSeasonId, cut.getEpisodeId(), cut.getPartId(), cut.getNameTh(), cut.getNameEn(), cut.getThumbnail()));
        }
        return new ItemEpisode(items);
    }
}
