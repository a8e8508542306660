/*
 * Builds request parameters for an ad service and converts its response into MgcAdBean objects.
 * buildCommonParams collects package, app, OS, network, device, screen and location values into a
 * map, using getCarrier and getNetType to reduce the operator and connection type to short numeric
 * strings. toMgcAdBeanList walks the response entries, skips those whose adt is 3 or less, and
 * copies the shared fields. It then maps adt to an adType and fills a VideoBean for adt 5 or 6
 * from different parts of the entry. Entries of type sdk also get a FallbackAd.
 */
package com.pelnefen.game.base.ad.util;

import android.content.Context;
import android.location.Location;
import androidx.annotation.Keep;
import android.text.TextUtils;

import com.vallavan.lib.leto.interfaces.ILetoContainer;
import com.vallavan.lib.leto.utils.DeviceInfo;
import com.pelnefen.game.base.ad.bean.mgc.FallbackAd;
import com.pelnefen.game.base.ad.bean.mgc.MgcAdBean;
import com.pelnefen.game.base.ad.bean.mgc.VideoBean;
import com.pelnefen.game.base.ad.bean.mgc.VideoExt;
import com.pelnefen.game.base.ad.bean.yike.AppInfo;
import com.pelnefen.game.base.ad.bean.yike.Data;
import com.pelnefen.game.base.ad.bean.yike.Vpt;
import com.pelnefen.game.base.ad.bean.yike.YikeAdResult;
import com.pelnefen.game.base.util.BaseAppUtil;
import com.pelnefen.game.base.util.LocationUtil;
import com.pelnefen.game.base.util.MResource;
import com.pelnefen.game.base.util.MacUtil;
import com.pelnefen.game.base.util.NetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Keep
public class YikeUtil {

    /**
     * Returns a new map on each call, so callers can add or change keys without affecting other
     * requests.
     */
    public static Map<String, Object> buildCommonParams(Context context) {
        Map<String, Object> params = new HashMap<String, Object>();

        params.put("packName", context.getPackageName());
        String appName = "";
        // The name comes from the container's game config when the context is an ILetoContainer,
        // and otherwise from a lookup by package name. If either source gives an empty name, it
        // becomes Leto.
        if(context instanceof ILetoContainer) {
            appName = ((ILetoContainer)context).getAppConfig().getGameName();
        } else {
            appName = BaseAppUtil.getAppName(context, context.getPackageName());
        }
        appName = TextUtils.isEmpty(appName) ? "Leto" : appName;
        params.put("appName", appName);

        params.put("verCode", DeviceInfo.getVersionCode(context));

        params.put("os", "android");
        params.put("osVersion", DeviceInfo.SdkRelease());

        params.put("carrier", getCarrier(context));
        params.put("conn", getNetType(context));

        params.put("deviceVendor", DeviceInfo.getPhoneBrand());
        params.put("deviceVersion", DeviceInfo.getPhoneModel());
        params.put("imei", DeviceInfo.getIMEI(context));
        params.put("androidId", DeviceInfo.getAndroidID(context));
        params.put("mac", MacUtil.getMacAddress(context));
        // Width and height arrive as strings and are parsed to int; a non-numeric value throws
        // NumberFormatException and no map is returned.
        params.put("screenWidth", Integer.parseInt(DeviceInfo.getPhoneWidth(context)));
        params.put("screenHeight", Integer.parseInt(DeviceInfo.getPhoneHeight(context)));
        // When there is no location, lat and lon are sent as 0.0 rather than left out, so both
        // keys are always in the map.
        Location lunchLocation = LocationUtil.getLocation(context, false);
        if (lunchLocation != null) {
            params.put("lat", lunchLocation.getLatitude());
            params.put("lon", lunchLocation.getLongitude());
        } else {
            params.put("lat", new Double(0.0));
            params.put("lon", new Double(0.0));
        }

        params.put("dpi", DeviceInfo.getPhoneDensityDpi(context));
        params.put("ua", DeviceInfo.getUserAgent(context));
        params.put("limit", 1);
        params.put("rt", "c");
        return params;
    }

    /**
     * The operator code is compared against fixed literals: 46000, 46002 and 46007 give 1, 46001
     * and 46006 give 2, and anything else gives 3. equals is called on the literals, so a null
     * code also gives 3.
     */
    public static String getCarrier(Context ctx) {
        String simOpearator = NetUtil.getNop(ctx);
        if ("46000".equals(simOpearator) || "46002".equals(simOpearator) || "46007".equals(simOpearator)) {
            return "1";
        } else if ("46001".equals(simOpearator) || "46006".equals(simOpearator)) {
            return "2";
        } else {
            return "3";
        }
    }

    public static String getNetType(Context ctx) {
        String netwrokType = NetUtil.getNetworkType(ctx);
        // 1-wi-fi，2-2g，3-3g，4-4g，5-其它
        if ("wifi".equals(netwrokType)) {
            return "1";
        } else if ("2g".equals(netwrokType)) {
            return "2";
        } else if ("3g".equals(netwrokType)) {
            return "3";
        } else if ("4g".equals(netwrokType)) {
            return "4";
        }else {
            return "5";
        }
    }

    /**
     * Iterates response.data directly, so both the response and its data list must be non-null.
     * The result keeps response order and can be empty.
     */
    public static List<MgcAdBean> toMgcAdBeanList(Context ctx, YikeAdResult response) {
        List<MgcAdBean> adBeans = new ArrayList<>();
        for (Data data : response.data) {
            int adt = Integer.parseInt(data.adt);
            // Only entries with an adt above 3 are converted. Values above 7 are kept but match no
            // adType case below.
            if(adt<=3) {
                continue;
            }
            MgcAdBean adBean = new MgcAdBean();
            adBean.adLogo = data.source;

            // The icon is the first creative's URL, or empty when the creative list is null or
            // empty.
            adBean.dappIconUrl = (data.creatives!=null&&!data.creatives.isEmpty())?data.creatives.get(0).url:"";
            AppInfo appInfo = data.appInfo;
            if (appInfo != null) {
                adBean.dappName = appInfo.name;
                adBean.dappSize = appInfo.size;
                adBean.dappPkgName = appInfo.pkgName;
                adBean.dappStartDownloadReportUrls = appInfo.dsul;
                adBean.dappDownloadedReportUrls = appInfo.dful;
                adBean.dappInstalledReportUrls = appInfo.sful;
                adBean.dappOpenedReportUrls = appInfo.dpul;
                // A deeplink is used only when it is non-empty and not the text null. It then
                // fills both deeplinkUrl and clickUrl, and the opened-report URLs double as the
                // deeplink report URLs.
                if(!TextUtils.isEmpty(appInfo.deeplink) && !"null".equals(data.appInfo.deeplink)) {
                    adBean.deeplinkUrl = adBean.clickUrl = appInfo.deeplink;
                    adBean.dappDeepLinkReportUrls = appInfo.dpul;
                }
            }
            adBean.posId = data.adPos;
            adBean.adActionType = Integer.parseInt(data.adStyle);
            // An adStyle of 3 is folded into action type 2; other parsed values are kept.
            if(adBean.adActionType==3) {
                adBean.adActionType = 2;
            }
            adBean.adTextContent = data.adDescription;
            adBean.adSubtitle = "";
            adBean.adTitle = data.adTitle;
            adBean.adIcon = "https://image.adview.cn/images/adicon.png";
            adBean.adActionIconUrl = "";
            adBean.adId = data.adId;
            // alternateClickUrl always holds the entry's click URL, while clickUrl takes it only
            // when no deeplink filled it earlier.
            adBean.alternateClickUrl = data.clickUrl;
            if(TextUtils.isEmpty(adBean.clickUrl)) {
                adBean.clickUrl = data.clickUrl;
            }

            List<String> impression_trackers = data.impression_trackers;
            if (impression_trackers != null) {
                // Impression trackers go under key 0 of exposeReportUrls, which a new MgcAdBean
                // must already hold.
                adBean.exposeReportUrls.put("0", impression_trackers);
            }
            // adt 4 maps to adType 0, adt 5 and 6 map to 5, and adt 7 maps to 4; other values
            // leave the bean's default.
            switch (adt) {
                case 4:
                    adBean.adType = 0;
                    break;
                case 5:
                case 6:
                    adBean.adType = 5;
                    break;
                case 7:
                    adBean.adType = 4;
                    break;
            }
            adBean.adIconUrl = "";
            adBean.adPictureUrls = data.allCreativeUrls();
            adBean.adHtmlContent = "";
            adBean.clickReportUrls = data.click_tracker;
            adBean.lastResortClickUrl = "";
            // adt 5 builds the video from data.video, using mostly fixed placeholder values. adt 6
            // builds it from incVideo, with its size, duration, trackers and end card. If the
            // needed part is absent, video stays unset.
            switch (adt) {
                case 5:
                    if (data.video != null) {
                        adBean.video = new VideoBean();
                        adBean.video.xmltype = 2;
                        adBean.video.vastxml = "";
                        adBean.video.videourl = data.video.videoUrl;
                        adBean.video.iconurl = "";
                        adBean.video.title = "";
                        adBean.video.desc = "";
                        adBean.video.duration = 0l;
                        adBean.video.width = 0;
                        adBean.video.height = 0;
                        Vpt vpt = data.video.vpt;
                        if (vpt != null) {
                            adBean.video.playPercentage = vpt.playPercentage;
                        }
                        adBean.video.ext = new VideoExt();
                        adBean.video.ext.preimgurl = "";
                        adBean.video.ext.endhtml = "";
                        adBean.video.ext.endimgurl = "";
                        adBean.video.ext.endiconurl = "";
                        adBean.video.ext.endtitle = data.adTitle;
                        adBean.video.ext.enddesc = data.adDescription;
                        // Compares the raw adStyle string rather than the folded action type: only
                        // style 1 gets the click URL as the end button URL.
                        adBean.video.ext.endbuttonurl = "1".equals(data.adStyle)?data.clickUrl:"";
                        adBean.video.ext.endbutton = data.video.ctaText;

                        // Gives a random count in the range 5000 to under 15000; for example, a
                        // random value of 0.25 gives 2500 + 5000 = 7500. The rating is fixed at 5.
                        adBean.video.ext.endcomments = (long) ((Math.random() * 10000) + 5000);
                        adBean.video.ext.endrating = 5l;
                    }
                    break;
                case 6:
                    if (data.incVideo != null) {
                        adBean.video = new VideoBean();
                        adBean.video.xmltype = 2;
                        adBean.video.vastxml = "";
                        adBean.video.videourl = data.incVideo.videoUrl;
                        adBean.video.iconurl = "";
                        adBean.video.title = data.adTitle;
                        adBean.video.desc = data.adDescription;
                        adBean.video.duration = data.incVideo.duration;
                        adBean.video.width = data.incVideo.videoWidth;
                        adBean.video.height = data.incVideo.videoHeight;
                        adBean.video.loadedtrackers = data.incVideo.loadedTrackers;
                        adBean.video.errortrackers = data.incVideo.errorTrackers;
                        if(data.incVideo.playTrackers != null) {
                            adBean.video.playPercentage = data.incVideo.playTrackers.playPercentage;
                        }
                        adBean.video.endhtml = data.incVideo.endCardHtml;
                        adBean.video.endurl = data.incVideo.endCardUrl;
                        adBean.video.endimg = data.incVideo.endCardImg;

                        // Without endCardInfo, video.ext is left unset for an adt 6 ad.
                        if(data.incVideo.endCardInfo != null) {
                            adBean.video.ext = new VideoExt();
                            adBean.video.ext.endimgurl = data.incVideo.endCardInfo.endimgurl;
                            adBean.video.ext.endiconurl = data.incVideo.endCardInfo.endiconurl;
                            adBean.video.ext.endtitle = data.incVideo.endCardInfo.endtitle;
                            adBean.video.ext.enddesc = data.incVideo.endCardInfo.enddesc;
                            adBean.video.ext.endbuttonurl = data.incVideo.endCardInfo!=null ? data.incVideo.endCardInfo.endbuttonurl : data.clickUrl;
                            adBean.video.ext.endbutton =  data.incVideo.endCardInfo!=null ? data.incVideo.endCardInfo.endbutton : ctx.getString(MResource.getIdByName(ctx, "R.string.leto_view_now"));
                            adBean.video.ext.endcomments = data.incVideo.endCardInfo.endcomments;
                            adBean.video.ext.endrating = data.incVideo.endCardInfo.endrating;
                        }
                    }
                    break;
            }
            // The type is compared ignoring case. The fallback takes its platform from source and
            // its ids from the entry.
            if("sdk".equalsIgnoreCase(data.type)) { // fallback ad
                adBean.fallbackAd = new FallbackAd();
                adBean.fallbackAd.platform = data.source;
                adBean.fallbackAd.posId = data.adPositionId;
                adBean.fallbackAd.appId = data.appId;
            }
            adBeans.add(adBean);
        }
        return adBeans;
    }

}
