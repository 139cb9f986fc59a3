/*
 * Holds one result's season id, Thai name, detail text and thumbnail; unlike the cover models it
 * has no English name.
 */
package norretix.otv.model;

/**
 * A search result.
 */
public class ItemVideo {

    private String contentSeasonId;
    private String nameTh;
    private String detail;
    private String thumbnail;

    public String getContentSeasonId() {
        return contentSeasonId;
    }

    public String getNameTh() {
        return nameTh;
    }

    public String getDetail() {
        return detail;
    }

    public String getThumbnail() {
        return thumbnail;
    }
}
