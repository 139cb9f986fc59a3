package norretix.otv.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A season: its names, mean rating, episodes and related seasons.
 */
public class ResultEpisodeList {

    private String nameTh;
    private String nameEn;
    private Double rating;
    private List<ItemEpisode> episodeList;
    private List<ItemSubContent> related;

    public String getNameTh() {
        return nameTh;
    }

    public String getNameEn() {
        return nameEn;
    }

    public Double getRating() {
        return rating;
    }

    public List<ItemEpisode> getEpisodeList() {
        return episodeList;
    }

    /**
     * The season's episodes as a row, each opening at its first content part.
     */
    public ItemEpisode GetEpisode(String contentSeasonId) {
        List<ItemPartItem> items = new ArrayList<>();
        for (ItemEpisode episode : episodeList) {
            items.add(new ItemPartItem(contentSeasonId, episode.getEpisodeId(), 1, episode.getNameTh(), episode.getNameEn(), episode.getThumbnail()));
        }
        return new ItemEpisode(items);
    }

    /**
     * The related seasons as a row, each opening at its first episode ("0").
     */
    public ItemEpisode GetRelated() {
        List<ItemPartItem> items = new ArrayList<>();
        for (ItemSubContent season : related) {
            items.add(new ItemPartItem(season.getContentSeasonId(), "0", 1, season.getNameTh(), season.getNameEn(), season.getThumbnail()));
        }
        return new ItemEpisode(items);
    }
}
