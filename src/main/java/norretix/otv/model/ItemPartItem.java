/*
 * Holds either a playable part, with its media code, stream URL, share URL, cover and duration, or
 * a cover built through the six-argument constructor. That constructor sets only the season,
 * episode, part number, names and thumbnail and leaves the rest null, so a cover has no stream to
 * play.
 */
package norretix.otv.model;

/**
 * One part of an episode (an ad or a piece of content), or a cover in a video row that opens
 * contentSeasonId at episodeId and partId.
 */
public class ItemPartItem {

    private String id;
    private String mediaCode;
    private String streamUrl;
    private String shareUrl;
    private String cover;
    private String duration;
    private String nameTh;
    private String nameEn;
    private String thumbnail;
    private String contentSeasonId;
    private String episodeId;
    /**
     * Boxed, so it can be null, as when GetCut copies a cut whose part id is null.
     */
    private Integer partId;

    public ItemPartItem() {
    }

    /**
     * GetEpisode and GetRelated always pass part 1 and GetRelated also passes episode "0", while
     * GetCut passes each cut's own episode and part.
     */
    public ItemPartItem(String contentSeasonId, String episodeId, Integer partId, String nameTh, String nameEn, String thumbnail) {
        this.contentSeasonId = contentSeasonId;
        this.episodeId = episodeId;
        this.partId = partId;
        this.nameTh = nameTh;
        this.nameEn = nameEn;
        this.thumbnail = thumbnail;
    }

    public String getId() {
        return id;
    }

    public String getMediaCode() {
        return mediaCode;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getCover() {
        return cover;
    }

    /**
     * "M:SS".
     */
    public String getDuration() {
        return duration;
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

    public String getContentSeasonId() {
        return contentSeasonId;
    }

    public String getEpisodeId() {
        return episodeId;
    }

    public Integer getPartId() {
        return partId;
    }
}
