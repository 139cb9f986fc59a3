package norretix.otv.model;

/**
 * The overlay and privilege banners, and the answer to a profile update, which carries only the
 * status.
 */
public class ResultAdsPopup {

    private Integer status;
    private ItemBanner bannerData;

    public Integer getStatus() {
        return status;
    }

    public ItemBanner getBannerData() {
        return bannerData;
    }
}
