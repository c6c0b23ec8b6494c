/*
 * Response model built from nested types: a Banner holding a list of BannerImage entries, and two
 * Icon entries; every image entry and icon carries its own image URL, deeplink URL and
 * description.
 */
package app.response;

import app.base.BaseResponse;

import com.garletix.qsbase.common.model.QsModel;

import java.util.List;

/**
 * Home-page operation data of one plate (GET /operations/{plate}): the banner and the two
 * operation icons. A section is hidden when its onOff is true.
 */
public class HomePageData extends BaseResponse {
    public Banner banner;
    public Icon   icon1;
    public Icon   icon2;

    public static class Banner extends QsModel {
        public boolean           onOff;
        public List<BannerImage> images;
    }

    public static class BannerImage extends QsModel {
        public String imageURL;
        public String deeplinkURL;
        public String description;
    }

    public static class Icon extends QsModel {
        public boolean onOff;
        public String  imageURL;
        public String  deeplinkURL;
        public String  description;
    }
}
