/*
 * Holds one episode's id, Thai and English names, thumbnail, detail text and parts. The
 * one-argument constructor fills only partItems, so a row built by GetCut, GetEpisode or
 * GetRelated has every other field null.
 */
package norretix.otv.model;

import java.util.List;

/**
 * An episode with its parts, or a row of video covers built by ResultEpisode and
 * ResultEpisodeList.
 */
public class ItemEpisode {

    private String episodeId;
    private String nameTh;
    private String nameEn;
    private String thumbnail;
    private String detail;
    private List<ItemPartItem> partItems;

    public ItemEpisode() {
    }

    public ItemEpisode(List<ItemPartItem> partItems) {
        this.partItems = partItems;
    }

    public String getEpisodeId() {
        return episodeId;
    }

    public String getNameTh() {
        return nameTh;
    }

    public String getNameEn() {
        return nameEn;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getDetail() {
        return detail;
    }

    public List<ItemPartItem> getPartItems() {
        return partItems;
    }
}
