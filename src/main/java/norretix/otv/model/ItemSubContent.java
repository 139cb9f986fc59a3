package norretix.otv.model;

/**
 * A season's cover in a row or list. episodePartName names the part watched, in history.
 */
public class ItemSubContent {

    private String contentSeasonId;
    private String nameTh;
    private String nameEn;
    private String thumbnail;
    private String episodePartName;
    private RequiredLogin requiredLogin;

    public String getContentSeasonId() {
        return contentSeasonId;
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

    public String getEpisodePartName() {
        return episodePartName;
    }

    public RequiredLogin getRequiredLogin() {
        return requiredLogin;
    }

    /**
     * Whether the season's detail or its video may only be seen by a logged-in user.
     */
    public static class RequiredLogin {

        private boolean viewContentDetail;
        private boolean viewContentVideo;

        public boolean getViewContentDetail() {
            return viewContentDetail;
        }

        public boolean getViewContentVideo() {
            return viewContentVideo;
        }
    }
}
