package norretix.otv.model;

/**
 * One banner of a set: its image, and what a tap opens ("W" the link URL, any other target type
 * the season and episode).
 */
public class ItemBanner {

    private String contentSeasonId;
    private String contentEpisodeId;
    private String imgFile;
    private String targetType;
    private String linkUrl;

    public String getContentSeasonId() {
        return contentSeasonId;
    }

    public String getContentEpisodeId() {
        return contentEpisodeId;
    }

    public String getImgFile() {
        return imgFile;
    }

    public String getTargetType() {
        return targetType;
    }

    public String getLinkUrl() {
        return linkUrl;
    }
}
