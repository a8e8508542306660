/*
 * Declares HTTP endpoints as a Retrofit interface. A Retrofit instance built on one of the base
 * URL constants generates the implementation. Each method returns a Call that sends the request
 * when executed or enqueued, except getPhoto, which returns an RxJava 2 Observable and so needs an
 * RxJava 2 call adapter registered on that instance. Most methods are GETs whose arguments go into
 * the query string, either under fixed @Query keys or as a caller-built map passed whole through
 * @QueryMap; the POSTs carry multipart parts, form fields, a raw body, or only query parameters.
 * Replies are turned into the bean types by the converter the Retrofit instance registers, and
 * many calls share ResultBean.
 */
package com.ixtezo.internet;

import com.ixtezo.internet.bean.ClassifyBean;
import com.ixtezo.internet.bean.MyResultBean;
import com.ixtezo.internet.bean.PiPeiBean;
import com.ixtezo.internet.bean.TagBean;
import com.ixtezo.internet.bean.TuseBean;
import com.ixtezo.internet.bean.challenge.ChallengeBean;
import com.ixtezo.internet.bean.giftwall.GiftListBean;
import com.ixtezo.internet.bean.giftwall.GiftWallBean;
import com.ixtezo.internet.bean.log.CaptchaBean;
import com.ixtezo.internet.bean.log.ImgBean;
import com.ixtezo.internet.bean.mine.LogDateBean;
import com.ixtezo.internet.bean.rank.RankBean;
import com.ixtezo.internet.bean.sharegxbeans.ShareListBean;
import com.ixtezo.internet.bean.sharegxbeans.ShareSlotBean;
import com.ixtezo.internet.bean.sharegxbeans.shareInfoBean;
import com.ixtezo.internet.bean.shop.BuqianBean;
import com.ixtezo.internet.bean.shop.CandyResultBean;
import com.ixtezo.internet.bean.shop.getUrlBean;
import com.ixtezo.internet.bean.shop.guajianBean;
import com.ixtezo.internet.bean.shop.useGuajianBean;
import com.ixtezo.internet.bean.shouquanpic.PicMesBean;
import com.ixtezo.internet.bean.shouquanpic.PicNumBean;
import com.ixtezo.internet.detailpiccomment.beans.CommentContentBean;
import com.ixtezo.internet.detailpiccomment.beans.CommentNumBean;
import com.ixtezo.internet.gouxianchuangzuo.beans.ChuangzuoTougaoBean;
import com.ixtezo.internet.gouxianchuangzuo.beans.GouxianTougaoBean;
import com.ixtezo.internet.gouxianchuangzuo.beans.ResultBean;
import com.ixtezo.internet.kuolie.beans.KuolieUidBean;
import com.ixtezo.internet.kuolie.beans.UserBean;
import com.ixtezo.internet.messagelist.beans.MesDataBean;
import com.ixtezo.internet.messagelist.beans.MesListBean;
import com.ixtezo.internet.userlist.beans.UserListUidBean;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface MyApi {
    /**
     * Endpoint paths resolve against whichever of these constants the Retrofit instance is built
     * with, so one method reaches a different host or port depending on that choice. With a bare
     * root path like these, a path with a leading slash and the same path without one end up at
     * the same URL.
     */
    String Base_URL = "http://www.service.example:51702/";
    String Base_URL2 = "http://www.service.example:51701/";
    String Base_URL6 = "http://www.service.example:51706/";
    String Base_URL_PAINT_CENTER = "http://paint.service.example:51702/";


    String Base_URL_Two = "http://www.service.example:51701/pic/";

    String Base_URL_PAINT = "http://paint.service.example";


    //分享优化的接口
    @Multipart
    @POST("/upload/gouxian_share/multi")
    Call<ResultBean> uploadShare(@Query("code") int code, @Query("platform") int platform, @Part List<MultipartBody.Part> files);


    //返回图片的接口
    @GET
    Observable<ResponseBody> getPhoto(@Url String string);

    //每日返回BANNER的接口
    @GET("list/tuse/banner")
    Call<String> carouselBannerInformation();


    //东西栏返回各项的接口
    @GET("/list/tusegao/recommend")
    Call<TuseBean> getTuseData(@QueryMap Map<String, String> map);


    //返回分类数据的接口
    @GET("/data/tusegao/category")
    Call<ClassifyBean> getClassifyData();

    //返回图鸽推荐头像返回tag的接口
    @GET("list/challenge/recommend")
    Call<TagBean> getTag();

    //匹配的时候返回TAG的接口
    @GET("list/challenge/recommend")
    Call<TagBean> getTag(@QueryMap Map<String, String> map);

    //图鸽编辑界面中匹配返回具体的息哦按
    @GET("/func/mate")
    Call<PiPeiBean> getMate(@QueryMap Map<String, String> map);


    //发送验证码的接口
    @GET("/func/verificationcode/sendmessage")
    Call<ResultBean> sendMess(@QueryMap Map<String, String> map);

    /**
     * The /func/set/ calls send their map as query parameters of a GET, with each key used
     * verbatim as a parameter name and each value URL-encoded. Retrofit rejects the request if the
     * map, any key or any value is null, so callers must drop absent entries rather than store
     * null.
     */
    @GET("/func/set/newfans")
    Call<ResultBean> setNewfans(@QueryMap Map<String, String> map);

    @GET("/func/set/momentfriendlike")
    Call<ResultBean> setFriendlike(@QueryMap Map<String, String> map);

    @GET("/func/set/papernotice")
    Call<ResultBean> setPapernotice(@QueryMap Map<String, String> map);

    @GET("/func/set/collectmessage")
    Call<ResultBean> setcollectMes(@QueryMap Map<String, String> map);

    @GET("/func/set/mentorapply")
    Call<ResultBean> setMentorApply(@QueryMap Map<String, String> map);

    @GET("/func/set/friendapply")
    Call<ResultBean> setFriendApply(@QueryMap Map<String, String> map);

    @GET("/func/set/tangguohide")
    Call<ResultBean> setCandyHide(@QueryMap Map<String, String> map);

    @GET("/func/set/chat")
    Call<ResultBean> setChat(@QueryMap Map<String, String> map);

    @GET("/func/set/chat_open")
    Call<ResultBean> setChatOpen(@QueryMap Map<String, String> map);

    @Headers("Content-Type: application/json")
    @POST("tuse/video")
    Call<ResponseBody> getVideo(@Body RequestBody requestBody);


    //挑战页面第一次进界面数据
    @GET("/list/challenge/category/data")
    Call<ChallengeBean> challengeRategory(@Query("kind") String keywords);

    //挑战界面最新挑战
    @GET("/list/challenge/recent/data")
    Call<ChallengeBean> challengeRecent();

    //挑战界面推荐挑战
    @GET("/list/challenge/recommend/data")
    Call<ChallengeBean> challengeRecommend();

    //挑战界面搜索标签
    @GET("/func/challenge/search/data")
    Call<ChallengeBean> challengeSearch(@Query("keywords") String keywords);


    //头像随机配置
    @GET("/list/gallery/recommend")
    Call<PicNumBean> getAllPicNum();

    //获取单张图库图片信息
    @GET("/data/gallery")
    Call<PicMesBean> getPicMes(@Query("picnum") int picnum);

    //荣誉墙获取礼物列表
    @GET("/list/gift/all")
    Call<GiftListBean> getAllGift();

    //荣誉墙获取用户礼物列表
    @GET("/list/gift/user")
    Call<GiftWallBean> getUserGift(@Query("uid") String uid);


    //获取最新图库列表
    @GET("/list/gallery/recent")
    Call<PicNumBean> getPicNumWeigou();

    //挑战界面继续参与的用的接口
    @GET("/func/challenge/participate")
    Call<ResultBean> joinChallenge(@QueryMap Map<String, String> map);

    //获取拖动验证码
    @GET("/func/send/captcha_drag")
    Call<CaptchaBean> getCaptchaUrl();

    //排行数据
    @GET("/data/rank")
    Call<RankBean> rankData(@QueryMap Map<String, String> map);

    //获取用户数据 挑战
    @GET("/data/user")
    Call<UserBean> userData(@Query("uid") String uid);

    //判断是否掉线的接口
    @GET("/data/logindate")
    Call<LogDateBean> loginDate(@Query("uid") String uid, @Query("token") String token);


    //点击之后获取验证码
    @GET("/func/send/captcha")
    Call<ImgBean> getImg();

    //点击弹出框中获取发送数字验证码
    @GET("/func/verificationcode/sendmessage_drag")
    Call<ResultBean> sendVerificationCode(@Query("keywords") String keywords, @Query("token") String token, @Query("value") int value);


    //完成底部导航条数据的获取
    //消息列表上半部分
    @GET("/list/message/recent")
    Call<MesListBean> getMesList(@QueryMap Map<String, String> map);

    //消息下半部分
    @GET("/data/message")
    Call<MesDataBean> getMesData(@QueryMap Map<String, String> map);

    //删除消息
    @GET("/func/record/chatlist/delete")
    Call<ResultBean> deleteChatlist(@Query("uid") String uid, @Query("token") String token, @Query("uidtarget") String uidtarget);


    /**
     * friendAccept and mentorAccept use the same map-to-query GET form. Which target and answer
     * get sent rests wholly on the keys the caller puts in the map, since nothing here fixes them.
     */
    @GET("/func/friend/accept")
    Call<ResultBean> friendAccept(@QueryMap Map<String, String> map);

    @GET("/func/mentor/accept")
    Call<ResultBean> mentorAccept(@QueryMap Map<String, String> map);


    @GET("/func/read/message")
    Call<ResultBean> readMes(@QueryMap Map<String, String> map);

    /**
     * Unlike every other /data path in this interface, this reply is parsed as ResultBean, the
     * shape shared by most /func actions.
     */
    @GET("/data/sketch/record")
    Call<ResultBean> sketchRecord(@QueryMap Map<String, String> map);


    /**
     * 获取扩列用户的UID
     *
     * @param kind
     * @return
     */
    @GET("/list/kuolie")
    Call<KuolieUidBean> kuolieUid(@Query("kind") int kind);

    //赠送糖果
    @GET("/func/gift/tangguo")
    Call<ResultBean> tangguoGift(@QueryMap Map<String, String> map);


    /**
     * 在列表中查找用户
     *
     * @param map
     * @return
     */
    @GET("/func/find/user_in_list")
    Call<UserListUidBean> findUser(@QueryMap Map<String, String> map);


    /**
     * 作品点赞
     *
     * @param map
     * @return
     */
    @GET("/func/like/paint")
    Call<ResultBean> likePaint(@QueryMap Map<String, String> map);

    /**
     * 举报图纸
     *
     * @param map
     * @return
     */
    @GET("/func/report/paper")
    Call<ResultBean> reportPaper(@QueryMap Map<String, String> map);

    /**
     * 注销
     *
     * @param uid
     * @param token
     * @param keywords
     * @return
     */
    @GET("/func/cancellation")
    Call<ResultBean> cancellation(@Query("uid") String uid, @Query("token") String token, @Query("keywords") String keywords);

    /**
     * 拉黑用户
     *
     * @param map
     * @return
     */
    @GET("/func/block")
    Call<ResultBean> block(@QueryMap Map<String, String> map);

    @GET("/list/share/uid")
    Call<ShareListBean> getShareList(@Query("uid") String uid, @Query("token") String token, @Query("kind") int kind);

    @GET("/data/gouxian_share/info")
    Call<shareInfoBean> getShareInfo(@Query("uid") String uid, @Query("token") String token, @Query("uidtarget") String uidtarget, @Query("number") int number);

    /**
     * The follow, mentor, pupil and fans lists page by number and length. The wire key comes from
     * the annotation, so the query reads length whatever the Java parameter is called. These four
     * name the viewed user by uidtarget, while getFriendlist and getBlacklist below pass token in
     * that slot instead.
     */
    @GET("/data/followlist")
    Call<UserListUidBean> getFollowlist(@Query("uid") String uid, @Query("uidtarget") String uidtarget, @Query("number") int number, @Query("length") int lenght);

    @GET("/list/mentor")
    Call<UserListUidBean> getMentorlist(@Query("uid") String uid, @Query("uidtarget") String uidtarget, @Query("number") int number, @Query("length") int lenght);

    @GET("/list/pupil")
    Call<UserListUidBean> getPupillist(@Query("uid") String uid, @Query("uidtarget") String uidtarget, @Query("number") int number, @Query("length") int lenght);

    @GET("/list/friend")
    Call<UserListUidBean> getFriendlist(@Query("uid") String uid, @Query("token") String token, @Query("number") int number, @Query("length") int lenght);

    @GET("/data/fanslist")
    Call<UserListUidBean> getFanslist(@Query("uid") String uid, @Query("uidtarget") String uidtarget, @Query("number") int number, @Query("length") int lenght);

    @GET("/list/blacklist")
    Call<UserListUidBean> getBlacklist(@Query("uid") String uid, @Query("token") String token, @Query("number") int number, @Query("length") int lenght);


    //------------------删除作品-------------------
    @GET("/func/delete/paint")
    Call<ResultBean> deletePaint(@Query("uid") String uid, @Query("token") String token, @Query("picnum") int picnum);

    /**
     * The three delete calls share one shape: uid, token and an int picnum. Only the path chooses
     * which kind of item is targeted.
     */
    @GET("/func/delete/tuse")
    Call<ResultBean> deleteTuse(@Query("uid") String uid, @Query("token") String token, @Query("picnum") int picnum);

    @GET("/func/delete/gouxian")
    Call<ResultBean> deleteGouxian(@Query("uid") String uid, @Query("token") String token, @Query("picnum") int picnum);


    /**
     * The two withdraw calls key the item by number rather than picnum, and their paths sit under
     * the contribute groups rather than /func/delete.
     */
    @GET("/func/gouxian_contribute/withdraw")
    Call<ResultBean> deleteGouxianTougao(@Query("uid") String uid, @Query("token") String token, @Query("number") int number);

    @GET("/func/paint_contribute/withdraw")
    Call<ResultBean> deleteChuangzuoTougao(@Query("uid") String uid, @Query("token") String token, @Query("number") int number);

    //设置评论点赞状态门
    @GET("/func/like/comment")
    Call<ResultBean> likeComment(@QueryMap Map<String, String> map);

    //发布评论
    @GET("/func/publish/comment")
    Call<ResultBean> publishComment(@QueryMap Map<String, String> map);

    //获取评论列表
    @GET("/list/comment")
    Call<CommentNumBean> getCommentNum(@QueryMap Map<String, String> map);

    //获取评论内容
    @GET("data/comment")
    Call<CommentContentBean> getCommentContent(@QueryMap Map<String, String> map);

    /**
     * followUser, requestFriend and requestMentor carry no body; every map entry travels in the
     * URL query string of a GET.
     */
    @GET("/func/follow")
    Call<ResultBean> followUser(@QueryMap Map<String, String> map);

    @GET("/func/friend/request")
    Call<ResultBean> requestFriend(@QueryMap Map<String, String> map);

    @GET("/func/mentor/request")
    Call<ResultBean> requestMentor(@QueryMap Map<String, String> map);

    @GET("/func/top/comment")
    Call<ResultBean> topComment(@QueryMap Map<String, String> map);

    @GET("/func/set/remark")
    Call<ResultBean> remark(@QueryMap Map<String, String> map);


    @GET("/func/delete/comment")
    Call<ResultBean> deleteComment(@QueryMap Map<String, String> map);

    @GET("/func/friend/delete")
    Call<ResultBean> deleteFriend(@QueryMap Map<String, String> map);

    @GET("/func/mentor/delete")
    Call<ResultBean> deleteMentor(@QueryMap Map<String, String> map);

    /**
     * Buying, using and relieving a guajian all parse into useGuajianBean, so one reply shape
     * serves all three actions. getGuajian below takes no parameters and returns guajianBean
     * instead.
     */
    @GET("/func/guajian/buy")
    Call<useGuajianBean> buyGuajian(@QueryMap Map<String, String> map);

    @GET("/func/guajian/use")
    Call<useGuajianBean> useGuajian(@QueryMap Map<String, String> map);

    @GET("/func/guajian/relieve")
    Call<useGuajianBean> relieveGuajian(@QueryMap Map<String, String> map);

    @GET("/list/guajian")
    Call<guajianBean> getGuajian();

    @GET("/func/like/tuse")
    Call<ResultBean> likeTuse(@QueryMap Map<String, String> map);

    @GET("/func/like/tusegao")
    Call<ResultBean> likeTusegao(@QueryMap Map<String, String> map);

    @GET("/func/like/gouxian")
    Call<ResultBean> likeGouxian(@QueryMap Map<String, String> map);

    /**
     * deleteShare fixes five query keys. kind and number are primitive ints, so they are always
     * sent; a caller cannot leave them out the way a null uidtarget is left out.
     */
    @GET("/func/share/delete")
    Call<ResultBean> deleteShare(@Query("uid") String uid, @Query("token") String token, @Query("uidtarget") String uidtarget, @Query("kind") int kind, @Query("number") int number);

    /**
     * The invite code goes out under the query key number as an int, so it must fit in an int.
     */
    @GET("/func/invite_code")
    Call<ResultBean> setInviteCode(@Query("uid") String uid, @Query("token") String token, @Query("number") int number);

    @GET("/func/shoutu")
    Call<ResultBean> shoutu(@QueryMap Map<String, String> map);

    /**
     * chargeVip sends only uid and token; nothing in the request names an amount or plan.
     */
    @GET("/func/charge/vip")
    Call<ResultBean> chargeVip(@Query("uid") String uid, @Query("token") String token);

    @GET("/list/paint_contribute/data")
    Call<ChuangzuoTougaoBean> getChuangzuoTougao(@QueryMap Map<String, String> map);

    /**
     * This path lacks a leading slash, unlike getChuangzuoTougao above, so it resolves relative to
     * the base URL's path; the two forms match only when that path is the root.
     */
    @GET("list/gouxian_contribute/data")
    Call<GouxianTougaoBean> getGouxianTougao(@QueryMap Map<String, String> map);

    /**
     * kind is an int and always sent; which unread count is cleared rests on its value.
     */
    @GET("/func/unread/clear")
    Call<ResultBean> unreadClear(@Query("uid") String uid, @Query("token") String token, @Query("kind") int kind);

    @GET("/func/suggestion")
    Call<ResultBean> submitSuggestion(@QueryMap Map<String, String> map);

    /**
     * Both report calls POST to the same path with their parameters in the query string. juBao has
     * no body parameter, so Retrofit sends an empty request body. juBaoImg adds the caller's
     * RequestBody, whose own media type becomes the Content-Type.
     */
    @POST("/func/report")
    Call<MyResultBean> juBao(@QueryMap Map<String, String> map);

    @POST("/func/report")
    Call<MyResultBean> juBaoImg(@QueryMap Map<String, String> map, @Body RequestBody body);

    @GET("/func/collect/tuse")
    Call<ResultBean> collectTuse(@QueryMap Map<String, String> map);

    @GET("/func/collect/paint")
    Call<ResultBean> collectPaint(@QueryMap Map<String, String> map);

    @GET("/func/collect/gouxian")
    Call<ResultBean> collectGouxian(@QueryMap Map<String, String> map);

    /**
     * The Java parameter names differ from the wire keys here: spareparam is sent as spare, phone
     * as keywords and number as value. Callers must follow the annotations, not the names, when
     * passing values, and value, being an int, is always sent.
     */
    @GET("/func/bindphone/send_drag")
    Call<ResultBean> sendBindPhone(@Query("uid") String uid, @Query("spare") String spareparam, @Query("keywords") String phone, @Query("token") String token, @Query("value") int number);

    /**
     * Unlike sendBindPhone, this sibling takes a free-form map, so its keys are set entirely by
     * the caller.
     */
    @GET("/func/bindphone/sendmessage")
    Call<ResultBean> sendBindPhoneCode(@QueryMap Map<String, String> map);

    @GET("/func/bole")
    Call<ResultBean> becameBole(@QueryMap Map<String, String> map);

    //购买补签卡
    @GET("/func/buqiancard/buy")
    Call<ResultBean> buqianBuy(@QueryMap Map<String, String> map);

    //使用补签卡
    @GET("/func/buqiancard/use")
    Call<BuqianBean> buqianUse(@QueryMap Map<String, String> map);

    /**
     * getSlot takes the same uid, token, uidtarget and kind keys as deleteShare, without number,
     * and parses into ShareSlotBean.
     */
    @GET("/list/share/slot")
    Call<ShareSlotBean> getSlot(@Query("uid") String uid, @Query("token") String token, @Query("uidtarget") String uidtarget, @Query("kind") int kind);

    @GET("/func/gift/buy")
    Call<ResultBean> buyGifts(@QueryMap Map<String, String> map);

    @GET("/data/duiba/url")
    Call<getUrlBean> getShopUrl(@Query("uid") String uid, @Query("token") String token);

    /**
     * Both ad reports parse into CandyResultBean rather than ResultBean, so their callers read a
     * different reply shape.
     */
    @GET("/func/ad/click")
    Call<CandyResultBean> adClick(@QueryMap Map<String, String> map);

    @GET("/func/ad/view")
    Call<CandyResultBean> adView(@QueryMap Map<String, String> map);

    //扩列：上榜、修改、置顶、退出
    @FormUrlEncoded
    @POST("/func/kuolie/apply")
    Call<String> kuolieApply(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/func/kuolie/change")
    Call<String> kuolieChange(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/func/kuolie/top")
    Call<String> kuolieTop(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/func/kuolie/exit")
    Call<String> kuolieExit(@FieldMap Map<String, String> map);


}
