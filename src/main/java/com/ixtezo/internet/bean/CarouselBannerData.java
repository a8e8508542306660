/*
 * Models a carousel banner response read through Gson's @SerializedName mapping: Information holds
 * the slide list, the rotation interval and the banner ratio, and Slide holds one entry's redirect
 * code and its target strings. Two getters clean up raw values: the interval is given a floor with
 * a default, and the ratio is divided by 100. Slide turns its integer redirect code into
 * RedirectionType through a lookup that throws on unknown codes, and catches that to fall back to
 * NONE. The outer enum has no constants, so it cannot be instantiated and serves only to group the
 * nested classes.
 */
package com.ixtezo.internet.bean;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public enum CarouselBannerData {
    ;

    public static class Information {

        @SerializedName("data")
        private List<Slide>    slides;
        @SerializedName("time_interval")
        private int            slideIntervalMillis;
        @SerializedName("bannerRatio")
        private int            bannerAspectRatioTimes100;

        public List<Slide> getSlides() {
            // The wrapper stops callers from adding or removing slides, but it is a view rather
            // than a copy. A missing "data" key leaves slides null, and unmodifiableList then
            // throws NullPointerException.
            return Collections.unmodifiableList(slides);
        }

        public int getSlideIntervalMillis() {
            // Any value under 3000, including the 0 left by a missing key, becomes 5000. For
            // example, 2000 gives 5000, while 3000 and 8000 are returned unchanged.
            return slideIntervalMillis < 3000 ? 5000 : slideIntervalMillis;
        }

        public float getBannerAspectRatio() {
            // The JSON sends the ratio multiplied by 100, so 175 gives 1.75F. A missing key gives
            // 0F.
            return (float) bannerAspectRatioTimes100 / 100F;
        }

    }


    public static class Slide {

        @SerializedName("id")
        private int    identifier;
        @SerializedName("kind")
        private int    redirectionType;
        @SerializedName("url")
        private String redirectionUrl;
        @SerializedName("qqToken")
        private String redirectionQqGroupToken;
        @SerializedName("qqNotice")
        private String redirectionQqGroupMessage;
        @SerializedName("keywords")
        private String redirectionAppStoreApplicationId;

        public int getIdentifier() {
            return identifier;
        }

        public RedirectionType getRedirectionType() {
            // A code outside 0 to 4 makes valueOf throw IllegalArgumentException, and the catch
            // turns that into NONE, so 7 gives NONE. An absent "kind" key reads as 0, which also
            // gives NONE.
            try {
                return RedirectionType.valueOf(redirectionType);
            } catch (Throwable t) {
                return RedirectionType.NONE;
            }
        }

        public String getRedirectionUrl() {
            return redirectionUrl;
        }

        public String getRedirectionQqGroupToken() {
            return redirectionQqGroupToken;
        }

        public String getRedirectionQqGroupMessage() {
            return redirectionQqGroupMessage;
        }

        public String getRedirectionAppStoreApplicationId() {
            return redirectionAppStoreApplicationId;
        }

        public enum RedirectionType {

            NONE(0),
            WEB_SITE(1),
            TENCENT_QQ_GROUP(2),
            MEMBERSHIP_PURCHASING(3),
            APP_STORE(4);

            /**
             * Holds the wire code for each constant. valueOf does not read this field and repeats
             * the numbers in its switch, so a new constant must be added in both places.
             */
            public int identifier;

            RedirectionType(int identifier) {
                this.identifier = identifier;
            }

            /**
             * Overloads the compiler-generated valueOf(String) with an int version. It is
             * package-private and is reached through getRedirectionType.
             */
            static RedirectionType valueOf(int identifier) {
                switch (identifier) {
                case 0:
                    return NONE;
                case 1:
                    return WEB_SITE;
                case 2:
                    return TENCENT_QQ_GROUP;
                case 3:
                    return MEMBERSHIP_PURCHASING;
                case 4:
                    return APP_STORE;
                default:
                    throw new IllegalArgumentException();
                }
            }
        }

    }


}
