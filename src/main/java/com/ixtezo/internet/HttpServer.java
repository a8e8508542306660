/*
 * Static gateway between the app and its HTTP back ends: it holds lazily built Retrofit instances
 * for several hosts and ports, and wrapper methods that each turn one MyApi endpoint into an
 * asynchronous request. A typical call runs from the caller to a wrapper, then to one of the
 * getRetrofit* accessors, then create(MyApi.class) and enqueue. The decoded bean comes back on the
 * main thread through the MAIN executor, to an ICallBack, an MCallBack or, for the kuolie calls,
 * the caller's own Retrofit Callback. Most wrappers pass response.body() straight through and
 * leave onFailure empty, so the caller hears nothing when the network or decoding fails; a few
 * report null or call failback instead. The static Retrofit fields, the cached paint MyApi, the
 * Gson instance and MAIN are the shared state, and no call order is needed because each accessor
 * builds its client on first use.
 */
package com.ixtezo.internet;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.google.gson.Gson;
import com.ixtezo.activity.Index;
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

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.BufferedSink;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * All members are static and nothing is kept per instance, so callers use HttpServer.method(...)
 * directly, and any Retrofit built here is shared by the whole process once created.
 */
public class HttpServer  {
    /**
     * One Gson reused for both parse passes in checkStatusAndDecodeJson, so no parser is built per
     * response.
     */
    private static Gson gson = new Gson();

    /**
     * Charset name given to URLEncoder.encode; every Java platform must support UTF-8, so the
     * catch in urlEncode is not expected to run in practice.
     */
    private static final String DEFAULT_URL_ENCODING = "UTF-8";
    /**
     * Client for port 51702 on the main host, built with the tuned OkHttp client from
     * getOkhttpClient; most wrapper methods below go through it.
     */
    private static volatile Retrofit retrofit;
    /**
     * Client rooted at the /pic/ path of port 51701 with no converter factories, so its calls can
     * only yield types Retrofit converts by itself, such as ResponseBody; getPhoto relies on that.
     */
    private static volatile Retrofit retrofittwo;
    /**
     * Client for port 51701 at the root path, built without a custom OkHttp client; getTag and
     * getClassifyData use it.
     */
    private static volatile Retrofit retrofit2_2;
    private static volatile Retrofit retrofit4;
    /**
     * Client for port 51706; getVideo is the wrapper that reaches it.
     */
    private static volatile Retrofit retrofit6;
    /**
     * Client for the paint host on its default HTTP port; it backs getTuseData and the cached
     * proxy in PaintMyApiHolder.
     */
    private static volatile Retrofit retrofitPaint;
    /**
     * Client for the paint host on port 51702; sketchRecord posts through it.
     */
    private static volatile Retrofit retrofitPaintCenter;
    /**
     * Returns the shared port-51702 client and builds it on first use. Scalars is registered
     * before Gson, and Retrofit asks converters in order, so an endpoint declared to return String
     * (the kuolie calls) gets the raw reply text, while bean return types fall through to Gson.
     */
    public static Retrofit getRetrofit() {
        // Built once and then reused; the field is volatile, so a thread that reads a non-null
        // reference also sees the fully built Retrofit behind it.
        if (retrofit == null) {
            // callbackExecutor(MAIN) makes Retrofit run onResponse and onFailure on the main
            // looper, so ICallBack handlers can touch views. MAIN is declared at the end of the
            // class, but it is a static field set during class initialisation, before any outside
            // call can reach this method.
            retrofit = new Retrofit.Builder()
                    .baseUrl("http://www.service.example:51702/")
                    .callbackExecutor(MAIN)
                    .client(getOkhttpClient())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
    /**
     * No .client(...) here, so Retrofit creates its own default OkHttpClient: the 600-second read
     * timeout and the 8-connection pool of getOkhttpClient do not apply, and OkHttp's default
     * 10-second timeouts do.
     */
    public static Retrofit getRetrofit2() {
        if (retrofit2_2 == null) {
            retrofit2_2 = new Retrofit.Builder()
                    .baseUrl("http://www.service.example:51701/")
                    .callbackExecutor(MAIN)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit2_2;
    }

    /**
     * The base URL ends in /pic/ so that relative endpoint paths resolve beneath it; Retrofit
     * rejects a base URL whose path does not end in '/'. Only the RxJava2 call adapter is added,
     * which is what lets getPhoto build a reactive chain.
     */
    public static Retrofit getRetrofitTwo() {
        if (retrofittwo == null) {
            retrofittwo = new Retrofit.Builder()
                    .baseUrl("http://www.service.example:51701/pic/")
                    .callbackExecutor(MAIN)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return retrofittwo;
    }
    /**
     * Port 51706 client with the tuned OkHttp client and the same Scalars-then-Gson converter
     * order as getRetrofit.
     */
    public static Retrofit getRetrofit6() {
        if (retrofit6 == null) {
            retrofit6 = new Retrofit.Builder()
                    .baseUrl("http://www.service.example:51706/")
                    .callbackExecutor(MAIN)
                    .client(getOkhttpClient())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit6;
    }

    /**
     * The base URL has no path, so it resolves to the host root '/', and relative endpoint paths
     * in MyApi start from there.
     */
    public static Retrofit getretrofitPaint() {
        if (retrofitPaint == null) {
            retrofitPaint = new Retrofit.Builder()
                    .baseUrl("http://paint.service.example")
                    .callbackExecutor(MAIN)
                    .client(getOkhttpClient())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofitPaint;
    }
    /**
     * Same paint host but on port 51702; because the base URL differs it needs its own Retrofit,
     * and getOkhttpClient gives it its own connection pool too.
     */
    public static Retrofit getretrofitPaintCenter() {
        if (retrofitPaintCenter == null) {
            retrofitPaintCenter = new Retrofit.Builder()
                    .baseUrl("http://paint.service.example:51702/")
                    .callbackExecutor(MAIN)
                    .client(getOkhttpClient())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofitPaintCenter;
    }
    /**
     * Initialization-on-demand holder: the JVM initialises this nested class, and so creates the
     * proxy, only on the first read of paintMyApi, and class initialisation runs once even if
     * several threads reach it together.
     */
    private static class PaintMyApiHolder {
        static final MyApi paintMyApi =
                HttpServer.getretrofitPaint().create(MyApi.class);
    }

    /**
     * Unlike the wrappers, which call create(MyApi.class) per request, this hands out one cached
     * proxy bound to the paint host.
     */
    public static MyApi getPaintMyApi() {
        return PaintMyApiHolder.paintMyApi;
    }

    /**
     * Form-encodes a value as UTF-8 for a query string or form field. For example "a b&c" becomes
     * "a+b%26c": spaces turn into '+', not %20, and reserved characters are percent-escaped.
     */
    public static String urlEncode(String url) {
        try {
            return URLEncoder.encode(url, DEFAULT_URL_ENCODING);
        } catch (UnsupportedEncodingException e) {
            // Turns the checked exception into an unchecked one so that callers need no try/catch;
            // the original exception is kept as the cause.
            throw new IllegalArgumentException("Unsupported Encoding Exception", e);
        }
    }

    /**
     * Builds a new OkHttpClient on every call, so getRetrofit, getRetrofit6 and both paint clients
     * each own a separate connection pool and dispatcher rather than sharing one.
     */
    private static OkHttpClient getOkhttpClient() {
        // The interceptor would send its lines through HttpLogger to logcat, but at Level.NONE it
        // passes traffic through without logging; raising the level, for example to BODY, turns
        // logging on for all four clients that use this builder.
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new HttpLogger());
        logging.setLevel(HttpLoggingInterceptor.Level.NONE);
        // The pool keeps up to 8 idle connections alive for 10 minutes each. Reads may wait 600
        // seconds, while connect and write give up after 10; readTimeout is set twice with the
        // same value, so the second call changes nothing. retryOnConnectionFailure lets OkHttp
        // quietly retry when a pooled connection turns out to be dead.
        return new OkHttpClient.Builder()
                .connectionPool(new ConnectionPool(8, 10, TimeUnit.MINUTES))
                .readTimeout(600, TimeUnit.SECONDS)
                .addNetworkInterceptor(logging)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(600, TimeUnit.SECONDS)
                .connectTimeout(10, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build();
    }
    /**
     * Bridges the logging interceptor to Android's log: each line it emits goes to logcat at debug
     * level under the tag HttpLogInfo.
     */
    static class HttpLogger implements HttpLoggingInterceptor.Logger {
        @Override public void log(String message) {
            Log.d("HttpLogInfo", message);
        }
    }
    /**
     * Decodes a JSON reply into clazz only after checking the shared status envelope. The text is
     * first parsed as MyResultBean to read return_code and reason, then parsed again as the target
     * type. For example, a reply whose code is not VERIFY_ERR_SUCCESS, say 3 with reason
     * "expired", throws RuntimeException("Bad request: 3 - expired") and nothing is returned.
     */
    public static <T> T checkStatusAndDecodeJson(String json, Class<T> clazz) {
        // Gson ignores JSON members the bean does not declare, so the payload need not fit
        // MyResultBean; only the envelope fields are read here. A null json makes Gson return
        // null, and the next line then throws a NullPointerException instead of the formatted
        // error.
        MyResultBean myResultBean = gson.fromJson(json, MyResultBean.class);
        if (myResultBean.getReturn_code() != ReturnCode.VERIFY_ERR_SUCCESS) {
            // Locale.ENGLISH keeps the %d code in ASCII digits whatever the device locale is, so
            // the message text is the same on every device.
            throw new RuntimeException(String.format(
                    Locale.ENGLISH,
                    "Bad request: %d - %s",
                    myResultBean.getReturn_code(),
                    myResultBean.getReason()
            ));
        }

        // Second parse of the same string; the caller gets a fresh object of clazz, not the
        // envelope bean checked above.
        return gson.fromJson(json, clazz);
    }
    /**
     * Fetches PiPeiBean data from the port-51702 server. Unlike most wrappers here, a network or
     * conversion failure also reaches the caller, as callback(null), so null means either a
     * failure or a response without a decoded body.
     */
    public static void getMate(Map<String, String> params, ICallBack callBack)
    {
        // create(MyApi.class) builds a new dynamic proxy on each call, while Retrofit caches the
        // parsed method metadata per Retrofit instance. enqueue returns at once, and the callbacks
        // below run later on the main thread through MAIN.
        getRetrofit().create(MyApi.class).getMate(params).enqueue(new Callback<PiPeiBean>() {
            @Override
            public void onResponse(Call<PiPeiBean> call, Response<PiPeiBean> response) {
                // response.body() is null when the HTTP status is outside 2xx, because Retrofit
                // leaves the error body undecoded, so onResponse can still hand the caller a null.
                callBack.callback(response.body());
            }

            @Override
            public void onFailure(Call<PiPeiBean> call, Throwable t) {
                // Failures of any kind (no connection, timeout, unparsable JSON) end up here and
                // are folded into the same null the caller sees for an error status.
                callBack.callback(null);
            }
        });
    }
    /**
     * Downloads an image under the /pic/ base and decodes it to a Bitmap using RxJava instead of a
     * Retrofit Callback, so MAIN plays no part. subscribeOn(io) runs the request and the decode
     * off the main thread, and observeOn(mainThread) delivers the result. The caller gets the
     * Bitmap, or null for any network error, error status or data that is not an image.
     */
    public static void getPhoto(String src, final ICallBack callBack)
    {
        // The RxJava2 call adapter on getRetrofitTwo turns this endpoint into a reactive source
        // that emits the raw ResponseBody, which the map step below consumes.
        getRetrofitTwo().create(MyApi.class).getPhoto(src)
                .subscribeOn(Schedulers.io())//请求在新的线程中执行
                .map(new Function<ResponseBody, Bitmap>() {
                    @Override
                    public Bitmap apply(ResponseBody responseBody) throws Exception {
                        // byteStream reads straight from the connection, so decoding proceeds as
                        // the bytes arrive and the image is never first copied into a byte array.
                        InputStream inputStream = responseBody.byteStream();
                        Bitmap bitmap = null;
                        try {
                            if(inputStream != null){
                                // BitmapFactory.decodeStream returns null instead of throwing when
                                // the bytes are not in a format it can decode, which the null
                                // check further down handles.
                                bitmap = BitmapFactory.decodeStream(inputStream);
                            }
                        } finally {
                            // Closing in finally releases the response stream, and with it the
                            // connection, whether decoding succeeded or not; a failure while
                            // closing is only printed, so it cannot replace the decode result.
                            if(inputStream != null){
                                try {
                                    inputStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // RxJava 2 does not let map emit null, so an undecodable image is turned
                        // into an IOException; that error goes to the error consumer, which then
                        // reports null to the caller.
                        if (bitmap == null) {
                            throw new IOException("Bitmap decode failed");
                        }
                        return bitmap;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())//请求完成后在主线程中更新UI
                .subscribe(new Consumer<Bitmap>() {
                    @Override
                    public void accept(Bitmap bitmap) throws Exception {
                        // Runs on the main thread because of the observeOn step above, so the
                        // callback can set the image on a view directly.
                        callBack.callback(bitmap);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Every upstream error lands here: a non-2xx status (the RxJava2 adapter
                        // raises HttpException for it), an I/O error, or the decode failure above.
                        // The throwable is dropped and the caller only sees null.
                        callBack.callback(null);
                    }
                });
    }
    /**
     * Posts a juBao request built from a raw Map. With the empty onFailure, a network or decoding
     * failure never invokes callBack, so a caller waiting for a reply gets nothing.
     */
    public static void juBao(Map params, ICallBack callBack)
    {
        getRetrofit().create(MyApi.class).juBao(params).enqueue(new Callback<MyResultBean>() {
            @Override
            public void onResponse(Call<MyResultBean> call, Response<MyResultBean> response) {
                callBack.callback(response.body());
            }

            @Override
            public void onFailure(Call<MyResultBean> call, Throwable t) {

            }
        });
    }
    /**
     * Variant of juBao that also sends a caller-built RequestBody; the body's content type and
     * length come entirely from what the caller passes in.
     */
    public static void juBaoImg(Map params, RequestBody body, ICallBack callBack)
    {
        getRetrofit().create(MyApi.class).juBaoImg(params,body).enqueue(new Callback<MyResultBean>() {
            @Override
            public void onResponse(Call<MyResultBean> call, Response<MyResultBean> response) {
                callBack.callback(response.body());
            }

            @Override
            public void onFailure(Call<MyResultBean> call, Throwable t) {

            }
        });
    }
    /**
     * Fetches TagBean from the port-51701 client, which runs on OkHttp's default timeouts rather
     * than the long read timeout of getRetrofit.
     */
    public static void getTag(final ICallBack callBack)
    {
        getRetrofit2().create(MyApi.class).getTag().enqueue(new Callback<TagBean>() {
            @Override
            public void onResponse(Call<TagBean> call, Response<TagBean> response) {
                callBack.callback(response.body());
            }
            @Override
            public void onFailure(Call<TagBean> call, Throwable t) {
            }
        });
    }
    /**
     * Overload that sends params to the tag endpoint; it uses the same client and the same silent
     * failure path as the no-argument form.
     */
    public static void getTag(Map params, final ICallBack callBack)
    {
        getRetrofit2().create(MyApi.class).getTag(params).enqueue(new Callback<TagBean>() {
            @Override
            public void onResponse(Call<TagBean> call, Response<TagBean> response) {
                callBack.callback(response.body());
            }
            @Override
            public void onFailure(Call<TagBean> call, Throwable t) {
            }
        });
    }
    /**
     * Loads GouxianTougaoBean from the main server; which bean reaches callBack is fixed by the
     * return type declared in MyApi, so callers cast to that type.
     */
    public static void getGouxianData(Map<String, String> params, ICallBack callBack)
    {
        getRetrofit().create(MyApi.class).getGouxianTougao(params).enqueue(new Callback<GouxianTougaoBean>() {
            @Override
            public void onResponse(Call<GouxianTougaoBean> call, Response<GouxianTougaoBean> response) {
                callBack.callback(response.body());
            }

            @Override
            public void onFailure(Call<GouxianTougaoBean> call, Throwable t) {

            }
        });
    }
    /**
     * The item is named by piclistId, sent as an int next to uid and token; the ResultBean reply
     * carries the status the caller inspects.
     */
    public static void deleteGougao(String uid, String token, int piclistId, ICallBack callBack)
    {
        getRetrofit().create(MyApi.class).deleteGouxianTougao(uid,token,piclistId).enqueue(new Callback<ResultBean>() {
            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                callBack.callback(response.body());
            }

            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {

            }
        });
    }
    /**
     * Loads ChuangzuoTougaoBean with the same shape as getGouxianData: params map in, decoded bean
     * out, nothing on failure.
     */
    public static void getChuangzuoData(Map<String, String> params, ICallBack callBack)
    {
        getRetrofit().create(MyApi.class).getChuangzuoTougao(params).enqueue(new Callback<ChuangzuoTougaoBean>() {
            @Override
            public void onResponse(Call<ChuangzuoTougaoBean> call, Response<ChuangzuoTougaoBean> response) {
                callBack.callback(response.body());
            }

            @Override
            public void onFailure(Call<ChuangzuoTougaoBean> call, Throwable t) {

            }
        });
    }
    /**
     * Same argument pattern as deleteGougao (uid, token, int piclistId) but aimed at the Chuangzuo
     * endpoint.
     */
    public static void deleteChuangGao(String uid, String token, int piclistId, ICallBack callBack)
    {
        getRetrofit().create(MyApi.class).deleteChuangzuoTougao(uid,token,piclistId).enqueue(new Callback<ResultBean>() {
            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                callBack.callback(response.body());
            }

            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {

            }
        });
    }
    /**
     * The comment calls from here to topComment (count, content, publish, like, delete, top) all
     * send a params map to the main server and pass back the decoded body, with failures
     * swallowed.
     */
    public static void getCommentNum(Map<String, String> params, ICallBack callBack)
    {
        getRetrofit().create(MyApi.class).getCommentNum(params).enqueue(new Callback<CommentNumBean>() {
            @Override
            public void onResponse(Call<CommentNumBean> call, Response<CommentNumBean> response) {
                callBack.callback(response.body());
            }

            @Override
            public void onFailure(Call<CommentNumBean> call, Throwable t) {

            }
        });
    }
    public static void getCommentContent(Map<String, String> params, ICallBack callBack)
    {
        getRetrofit().create(MyApi.class).getCommentContent(params).enqueue(new Callback<CommentContentBean>() {
            @Override
            public void onResponse(Call<CommentContentBean> call, Response<CommentContentBean> response) {
                callBack.callback(response.body());
            }

            @Override
            public void onFailure(Call<CommentContentBean> call, Throwable t) {

            }
        });
    }
    /**
     * The ResultBean reply reports whether the server accepted the comment; a dropped connection
     * produces no callback at all.
     */
    public static void publishComment(Map<String, String> params, ICallBack callBack)
    {
        getRetrofit().create(MyApi.class).publishComment(params).enqueue(new Callback<ResultBean>() {
            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                callBack.callback(response.body());
            }

            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {

            }
        });
    }
    public static void likeComment(Map<String, String> params, ICallBack callBack)
    {
        getRetrofit().create(MyApi.class).likeComment(params).enqueue(new Callback<ResultBean>() {
            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                callBack.callback(response.body());
            }

            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {

            }
        });
    }
    public static void deleteComment(Map<String, String> params, ICallBack callBack)
    {
        getRetrofit().create(MyApi.class).deleteComment(params).enqueue(new Callback<ResultBean>() {
            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                callBack.callback(response.body());
            }

            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {

            }
        });
    }
    /**
     * Reply arrives as a ResultBean; as with the other comment calls, a non-2xx status shows up as
     * a null body.
     */
    public static void topComment(Map<String, String> params, ICallBack callBack)
    {
        getRetrofit().create(MyApi.class).topComment(params).enqueue(new Callback<ResultBean>() {
            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                callBack.callback(response.body());
            }

            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {

            }
        });
    }
    /**
     * Takes no arguments, so the ImgBean always comes from the same fixed endpoint.
     */
    public static void getImg(ICallBack callBack)
    {
        getRetrofit().create(MyApi.class).getImg().enqueue(new Callback<ImgBean>() {
            @Override
            public void onResponse(Call<ImgBean> call, Response<ImgBean> response) {
                callBack.callback(response.body());
            }

            @Override
            public void onFailure(Call<ImgBean> call, Throwable t) {

            }
        });
    }
    public static void sendMess(Map<String, String> params, ICallBack callBack)
    {
        getRetrofit().create(MyApi.class).sendMess(params).enqueue(new Callback<ResultBean>() {
            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                callBack.callback(response.body());
            }

            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {

            }
        });
    }
    /**
     * The social calls from here through remark share one shape: a params map in, a ResultBean
     * out, and nothing reported on failure.
     */
    public static void followUser(Map<String, String> params, ICallBack callBack)
    {
        getRetrofit().create(MyApi.class).followUser(params).enqueue(new Callback<ResultBean>() {
            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                callBack.callback(response.body());
            }

            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {

            }
        });
    }
    public static void requestFriend(Map<String, String> params, ICallBack callBack)
    {
        getRetrofit().create(MyApi.class).requestFriend(params).enqueue(new Callback<ResultBean>() {
            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                callBack.callback(response.body());
            }

            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {

            }
        });
    }
    public static void deleteFriend(Map<String, String> params, ICallBack callBack)
    {
        getRetrofit().create(MyApi.class).deleteFriend(params).enqueue(new Callback<ResultBean>() {
            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                callBack.callback(response.body());
            }

            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {

            }
        });
    }
    public static void requestMentor(Map<String, String> params, ICallBack callBack)
    {
        getRetrofit().create(MyApi.class).requestMentor(params).enqueue(new Callback<ResultBean>() {
            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                callBack.callback(response.body());
            }

            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {

            }
        });
    }
    public static void deleteMentor(Map<String, String> params, ICallBack callBack)
    {
        getRetrofit().create(MyApi.class).deleteMentor(params).enqueue(new Callback<ResultBean>() {
            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                callBack.callback(response.body());
            }

            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {

            }
        });
    }
    /**
     * shoutu posts the same kind of params map as requestMentor; only the MyApi endpoint differs.
     */
    public static void shoutu(Map<String, String> params, ICallBack callBack)
    {
        getRetrofit().create(MyApi.class).shoutu(params).enqueue(new Callback<ResultBean>() {
            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                callBack.callback(response.body());
            }

            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {

            }
        });
    }
    /**
     * tangguoGift returns a plain ResultBean; any balance data would have to come from a separate
     * call.
     */
    public static void tangguoGift(Map<String, String> params, ICallBack callBack)
    {
        getRetrofit().create(MyApi.class).tangguoGift(params).enqueue(new Callback<ResultBean>() {
            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                callBack.callback(response.body());
            }

            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {

            }
        });
    }
    /**
     * block and remark below both post params maps to the main server and ignore failures.
     */
    public static void block(Map<String, String> params, ICallBack callBack)
    {
        getRetrofit().create(MyApi.class).block(params).enqueue(new Callback<ResultBean>() {
            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                callBack.callback(response.body());
            }

            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {

            }
        });
    }
    public static void remark(Map<String, String> params, ICallBack callBack)
    {
        getRetrofit().create(MyApi.class).remark(params).enqueue(new Callback<ResultBean>() {
            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                callBack.callback(response.body());
            }

            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {

            }
        });
    }
    /**
     * Sends uid as an int, while userData just below takes it as a String.
     */
    public static void kuolieUid(int uid, ICallBack callBack)
    {
        getRetrofit().create(MyApi.class).kuolieUid(uid).enqueue(new Callback<KuolieUidBean>() {
            @Override
            public void onResponse(Call<KuolieUidBean> call, Response<KuolieUidBean> response) {
                callBack.callback(response.body());
            }

            @Override
            public void onFailure(Call<KuolieUidBean> call, Throwable t) {

            }
        });
    }
    /**
     * Returns UserBean for the given uid string; no session token is sent by this wrapper.
     */
    public static void userData(String uid, ICallBack callBack)
    {
        getRetrofit().create(MyApi.class).userData(uid).enqueue(new Callback<UserBean>() {
            @Override
            public void onResponse(Call<UserBean> call, Response<UserBean> response) {
                callBack.callback(response.body());
            }

            @Override
            public void onFailure(Call<UserBean> call, Throwable t) {

            }
        });
    }
    /**
     * One of the few wrappers that logs failures, under the tag onFailure with the throwable's
     * message; the callback is still not called.
     */
    public static void getMesList(Map<String, String> params, ICallBack callBack)
    {
        getRetrofit().create(MyApi.class).getMesList(params).enqueue(new Callback<MesListBean>() {
            @Override
            public void onResponse(Call<MesListBean> call, Response<MesListBean> response) {
                callBack.callback(response.body());
            }

            @Override
            public void onFailure(Call<MesListBean> call, Throwable t) {
                Log.i("onFailure", "onFailure: "+t.getMessage());
            }
        });
    }
    /**
     * Returns MesDataBean; unlike getMesList, failures here leave no log line.
     */
    public static void getMesData(Map<String, String> params, ICallBack callBack)
    {
        getRetrofit().create(MyApi.class).getMesData(params).enqueue(new Callback<MesDataBean>() {
            @Override
            public void onResponse(Call<MesDataBean> call, Response<MesDataBean> response) {
                callBack.callback(response.body());
            }

            @Override
            public void onFailure(Call<MesDataBean> call, Throwable t) {

            }
        });
    }
    /**
     * readMes reports through ResultBean; a failed request leaves the caller without a reply.
     */
    public static void readMes(Map<String, String> params, ICallBack callBack)
    {
        getRetrofit().create(MyApi.class).readMes(params).enqueue(new Callback<ResultBean>() {
            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                callBack.callback(response.body());
            }

            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {

            }
        });
    }
    /**
     * The set* calls from here through setChat each post a params map and return a ResultBean,
     * with failures ignored.
     */
    public static void setNewfans(Map<String, String> params, ICallBack callBack) {
        getRetrofit().create(MyApi.class).setNewfans(params).enqueue(new Callback<ResultBean>() {
            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                callBack.callback(response.body());
            }

            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {

            }
        });
    }
    public static void setPapernotice(Map<String, String> params, ICallBack callBack) {
        getRetrofit().create(MyApi.class).setPapernotice(params).enqueue(new Callback<ResultBean>() {
            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                callBack.callback(response.body());
            }

            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {

            }
        });
    }
    public static void setFriendlike(Map<String, String> params, ICallBack callBack) {
        getRetrofit().create(MyApi.class).setFriendlike(params).enqueue(new Callback<ResultBean>() {
            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                callBack.callback(response.body());
            }

            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {

            }
        });
    }
    public static void setcollectMes(Map<String, String> params, ICallBack callBack) {
        getRetrofit().create(MyApi.class).setcollectMes(params).enqueue(new Callback<ResultBean>() {
            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                callBack.callback(response.body());
            }

            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {

            }
        });
    }
    public static void setMentorApply(Map<String, String> params, ICallBack callBack) {
        getRetrofit().create(MyApi.class).setMentorApply(params).enqueue(new Callback<ResultBean>() {
            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                callBack.callback(response.body());
            }

            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {

            }
        });
    }
    public static void setFriendApply(Map<String, String> params, ICallBack callBack) {
        getRetrofit().create(MyApi.class).setFriendApply(params).enqueue(new Callback<ResultBean>() {
            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                callBack.callback(response.body());
            }

            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {

            }
        });
    }
    /**
     * setChat and setChatOpen further down post to different MyApi methods, though both take a
     * params map and return a ResultBean.
     */
    public static void setChat(Map<String, String> params, ICallBack callBack) {
        getRetrofit().create(MyApi.class).setChat(params).enqueue(new Callback<ResultBean>() {
            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                callBack.callback(response.body());
            }

            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {

            }
        });
    }
    /**
     * Ad view and click replies decode into CandyResultBean rather than ResultBean, so the caller
     * must cast to that type.
     */
    public static void adView(Map<String, String> params, ICallBack callBack) {
        getRetrofit().create(MyApi.class).adView(params).enqueue(new Callback<CandyResultBean>() {
            @Override
            public void onResponse(Call<CandyResultBean> call, Response<CandyResultBean> response) {
                callBack.callback(response.body());
            }

            @Override
            public void onFailure(Call<CandyResultBean> call, Throwable t) {

            }
        });
    }
    public static void adClick(Map<String, String> params, ICallBack callBack) {
        getRetrofit().create(MyApi.class).adClick(params).enqueue(new Callback<CandyResultBean>() {
            @Override
            public void onResponse(Call<CandyResultBean> call, Response<CandyResultBean> response) {
                callBack.callback(response.body());
            }

            @Override
            public void onFailure(Call<CandyResultBean> call, Throwable t) {

            }
        });
    }
    /**
     * uid and amount travel as separate String arguments; the amount is neither parsed nor checked
     * here.
     */
    public static void chargeVip(String uid, String amount, ICallBack callBack) {
        getRetrofit().create(MyApi.class).chargeVip(uid,amount).enqueue(new Callback<ResultBean>() {
            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                callBack.callback(response.body());
            }

            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {

            }
        });
    }
    public static void setCandyHide(Map<String, String> params, ICallBack callBack) {
        getRetrofit().create(MyApi.class).setCandyHide(params).enqueue(new Callback<ResultBean>() {
            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                callBack.callback(response.body());
            }

            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {

            }
        });
    }
    /**
     * buqianBuy returns a plain ResultBean, while buqianUse below returns the richer BuqianBean.
     */
    public static void buqianBuy(Map<String, String> params, ICallBack callBack) {
        getRetrofit().create(MyApi.class).buqianBuy(params).enqueue(new Callback<ResultBean>() {
            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                callBack.callback(response.body());
            }

            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {

            }
        });
    }
    public static void buqianUse(Map<String, String> params, ICallBack callBack) {
        getRetrofit().create(MyApi.class).buqianUse(params).enqueue(new Callback<BuqianBean>() {
            @Override
            public void onResponse(Call<BuqianBean> call, Response<BuqianBean> response) {
                callBack.callback(response.body());
            }

            @Override
            public void onFailure(Call<BuqianBean> call, Throwable t) {

            }
        });
    }
    /**
     * Guajian calls: the listing returns guajianBean, while buying, using and relieving all return
     * useGuajianBean.
     */
    public static void getGuajian(ICallBack callBack) {
        getRetrofit().create(MyApi.class).getGuajian().enqueue(new Callback<guajianBean>() {
            @Override
            public void onResponse(Call<guajianBean> call, Response<guajianBean> response) {
                callBack.callback(response.body());
            }

            @Override
            public void onFailure(Call<guajianBean> call, Throwable t) {

            }
        });
    }
    public static void buyGuajian(Map<String, String> params, ICallBack callBack) {
        getRetrofit().create(MyApi.class).buyGuajian(params).enqueue(new Callback<useGuajianBean>() {
            @Override
            public void onResponse(Call<useGuajianBean> call, Response<useGuajianBean> response) {
                callBack.callback(response.body());
            }

            @Override
            public void onFailure(Call<useGuajianBean> call, Throwable t) {

            }
        });
    }
    public static void useGuajian(Map<String, String> params, ICallBack callBack) {
        getRetrofit().create(MyApi.class).useGuajian(params).enqueue(new Callback<useGuajianBean>() {
            @Override
            public void onResponse(Call<useGuajianBean> call, Response<useGuajianBean> response) {
                callBack.callback(response.body());
            }

            @Override
            public void onFailure(Call<useGuajianBean> call, Throwable t) {

            }
        });
    }
    public static void relieveGuajian(Map<String, String> params, ICallBack callBack) {
        getRetrofit().create(MyApi.class).relieveGuajian(params).enqueue(new Callback<useGuajianBean>() {
            @Override
            public void onResponse(Call<useGuajianBean> call, Response<useGuajianBean> response) {
                callBack.callback(response.body());
            }

            @Override
            public void onFailure(Call<useGuajianBean> call, Throwable t) {

            }
        });
    }
    /**
     * The challenge queries (recommend, recent, category, search) all decode into ChallengeBean,
     * so one handler type can serve all four.
     */
    public static void challengeRecommend(ICallBack callBack) {
        getRetrofit().create(MyApi.class).challengeRecommend().enqueue(new Callback<ChallengeBean>() {
            @Override
            public void onResponse(Call<ChallengeBean> call, Response<ChallengeBean> response) {
                callBack.callback(response.body());
            }

            @Override
            public void onFailure(Call<ChallengeBean> call, Throwable t) {

            }
        });
    }
    public static void challengeRecent(ICallBack callBack) {
        getRetrofit().create(MyApi.class).challengeRecent().enqueue(new Callback<ChallengeBean>() {
            @Override
            public void onResponse(Call<ChallengeBean> call, Response<ChallengeBean> response) {
                callBack.callback(response.body());
            }

            @Override
            public void onFailure(Call<ChallengeBean> call, Throwable t) {

            }
        });
    }
    /**
     * category is forwarded as given, with no encoding or validation in this wrapper.
     */
    public static void challengeRategory(String category, ICallBack callBack) {
        getRetrofit().create(MyApi.class).challengeRategory(category).enqueue(new Callback<ChallengeBean>() {
            @Override
            public void onResponse(Call<ChallengeBean> call, Response<ChallengeBean> response) {
                callBack.callback(response.body());
            }

            @Override
            public void onFailure(Call<ChallengeBean> call, Throwable t) {

            }
        });
    }
    /**
     * keyword is passed unchanged; failures are logged under the tag challengeSearch and the
     * callback is not called.
     */
    public static void challengeSearch(String keyword, ICallBack callBack) {
        getRetrofit().create(MyApi.class).challengeSearch(keyword).enqueue(new Callback<ChallengeBean>() {
            @Override
            public void onResponse(Call<ChallengeBean> call, Response<ChallengeBean> response) {
                callBack.callback(response.body());
            }

            @Override
            public void onFailure(Call<ChallengeBean> call, Throwable t) {
                Log.i("challengeSearch", "onFailure: "+t.getMessage());
            }
        });
    }
    /**
     * getUrlBean carries the reply for the given uid and dataModel; failures are silent.
     */
    public static void getShopUrl(String uid, String dataModel, ICallBack callBack) {
        getRetrofit().create(MyApi.class).getShopUrl(uid,dataModel).enqueue(new Callback<getUrlBean>() {
            @Override
            public void onResponse(Call<getUrlBean> call, Response<getUrlBean> response) {
                callBack.callback(response.body());
            }

            @Override
            public void onFailure(Call<getUrlBean> call, Throwable t) {

            }
        });
    }
    /**
     * inviteCode is sent as an int alongside uid and token; the outcome comes back as a
     * ResultBean.
     */
    public static void setInviteCode(String uid, String token,int inviteCode, ICallBack callBack) {
        getRetrofit().create(MyApi.class).setInviteCode(uid,token,inviteCode).enqueue(new Callback<ResultBean>() {
            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                callBack.callback(response.body());
            }

            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {

            }
        });
    }
    public static void submitSuggestion(Map<String, String> params, ICallBack callBack) {
        getRetrofit().create(MyApi.class).submitSuggestion(params).enqueue(new Callback<ResultBean>() {
            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                callBack.callback(response.body());
            }

            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {

            }
        });
    }
    /**
     * uid, token and dataModel go as three String arguments; the ResultBean reply carries the
     * outcome.
     */
    public static void cancellation(String uid, String token,String dataModel, ICallBack callBack) {
        getRetrofit().create(MyApi.class).cancellation(uid,token,dataModel).enqueue(new Callback<ResultBean>() {
            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                callBack.callback(response.body());
            }

            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {

            }
        });
    }
    /**
     * The like and collect calls from here through collectPaint (Tuse, Gouxian, Paint, Tusegao)
     * all go to the main port-51702 server, not the paint host.
     */
    public static void likeTuse(Map<String, String> params, ICallBack callBack) {
        getRetrofit().create(MyApi.class).likeTuse(params).enqueue(new Callback<ResultBean>() {
            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                callBack.callback(response.body());
            }

            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {

            }
        });
    }
    public static void likeGouxian(Map<String, String> params, ICallBack callBack) {
        getRetrofit().create(MyApi.class).likeGouxian(params).enqueue(new Callback<ResultBean>() {
            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                callBack.callback(response.body());
            }

            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {

            }
        });
    }
    public static void likePaint(Map<String, String> params, ICallBack callBack) {
        getRetrofit().create(MyApi.class).likePaint(params).enqueue(new Callback<ResultBean>() {
            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                callBack.callback(response.body());
            }

            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {

            }
        });
    }
    public static void likeTusegao(Map<String, String> params, ICallBack callBack) {
        getRetrofit().create(MyApi.class).likeTusegao(params).enqueue(new Callback<ResultBean>() {
            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                callBack.callback(response.body());
            }

            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {

            }
        });
    }
    /**
     * Collect calls mirror the like calls above: params map in, ResultBean out, failures dropped.
     */
    public static void collectTuse(Map<String, String> params, ICallBack callBack) {
        getRetrofit().create(MyApi.class).collectTuse(params).enqueue(new Callback<ResultBean>() {
            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                callBack.callback(response.body());
            }

            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {

            }
        });
    }
    public static void collectGouxian(Map<String, String> params, ICallBack callBack) {
        getRetrofit().create(MyApi.class).collectGouxian(params).enqueue(new Callback<ResultBean>() {
            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                callBack.callback(response.body());
            }

            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {

            }
        });
    }
    public static void collectPaint(Map<String, String> params, ICallBack callBack) {
        getRetrofit().create(MyApi.class).collectPaint(params).enqueue(new Callback<ResultBean>() {
            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                callBack.callback(response.body());
            }

            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {

            }
        });
    }
    /**
     * Returns LogDateBean for the given uid and token; a failure leaves the caller without a
     * reply.
     */
    public static void loginDate(String uid, String token, ICallBack callBack) {
        getRetrofit().create(MyApi.class).loginDate(uid,token).enqueue(new Callback<LogDateBean>() {
            @Override
            public void onResponse(Call<LogDateBean> call, Response<LogDateBean> response) {
                callBack.callback(response.body());
            }

            @Override
            public void onFailure(Call<LogDateBean> call, Throwable t) {

            }
        });
    }
    /**
     * Posts the params map and returns a ResultBean; any phone number it carries is sent as the
     * caller put it.
     */
    public static void sendBindPhoneCode(Map<String, String> params, ICallBack callBack) {
        getRetrofit().create(MyApi.class).sendBindPhoneCode(params).enqueue(new Callback<ResultBean>() {
            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                callBack.callback(response.body());
            }

            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {

            }
        });
    }
    /**
     * The three delete calls identify the item by an int portfolioId plus uid and session token,
     * and all use the main server.
     */
    public static void deleteTuse(String uid, String sessionToken, int portfolioId, ICallBack callBack) {
        getRetrofit().create(MyApi.class).deleteTuse(uid,sessionToken,portfolioId).enqueue(new Callback<ResultBean>() {
            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                callBack.callback(response.body());
            }

            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {

            }
        });
    }
    public static void deleteGouxian(String uid, String sessionToken, int portfolioId, ICallBack callBack) {
        getRetrofit().create(MyApi.class).deleteGouxian(uid,sessionToken,portfolioId).enqueue(new Callback<ResultBean>() {
            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                callBack.callback(response.body());
            }

            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {

            }
        });
    }
    public static void deletePaint(String uid, String sessionToken, int portfolioId, ICallBack callBack) {
        getRetrofit().create(MyApi.class).deletePaint(uid,sessionToken,portfolioId).enqueue(new Callback<ResultBean>() {
            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                callBack.callback(response.body());
            }

            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {

            }
        });
    }
    /**
     * mentorAccept and friendAccept post params maps and return ResultBean; failures are silent.
     */
    public static void mentorAccept(Map<String, String> params, ICallBack callBack) {
        getRetrofit().create(MyApi.class).mentorAccept(params).enqueue(new Callback<ResultBean>() {
            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                callBack.callback(response.body());
            }

            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {

            }
        });
    }
    public static void friendAccept(Map<String, String> params, ICallBack callBack) {
        getRetrofit().create(MyApi.class).friendAccept(params).enqueue(new Callback<ResultBean>() {
            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                callBack.callback(response.body());
            }

            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {

            }
        });
    }
    /**
     * Returns RankBean decoded from the params-driven request; failures are silent.
     */
    public static void rankData(Map<String, String> params, ICallBack callBack) {
        getRetrofit().create(MyApi.class).rankData(params).enqueue(new Callback<RankBean>() {
            @Override
            public void onResponse(Call<RankBean> call, Response<RankBean> response) {
                callBack.callback(response.body());
            }

            @Override
            public void onFailure(Call<RankBean> call, Throwable t) {

            }
        });
    }

    /**
     * joinChallenge and becameBole follow the ResultBean pattern with empty failure handlers.
     */
    public static void joinChallenge(Map<String, String> params, ICallBack callBack) {
        getRetrofit().create(MyApi.class).joinChallenge(params).enqueue(new Callback<ResultBean>() {
            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                callBack.callback(response.body());
            }
            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {

            }
        });
    }
    public static void becameBole(Map<String, String> params, ICallBack callBack) {
        getRetrofit().create(MyApi.class).becameBole(params).enqueue(new Callback<ResultBean>() {
            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                callBack.callback(response.body());
            }
            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {

            }
        });
    }
    /**
     * Category data comes from the port-51701 client, the same one getTag uses.
     */
    public static void getClassifyData(ICallBack callBack) {
        getRetrofit2().create(MyApi.class).getClassifyData().enqueue(new Callback<ClassifyBean>() {
            @Override
            public void onResponse(Call<ClassifyBean> call, Response<ClassifyBean> response) {
                callBack.callback(response.body());
            }
            @Override
            public void onFailure(Call<ClassifyBean> call, Throwable t) {

            }
        });
    }
    /**
     * Posts uid to the port-51706 server and hands back the raw ResponseBody, with no bean
     * decoding.
     */
    public static void getVideo(String uid, ICallBack callBack) {
        // The uid string itself becomes the JSON body, sent verbatim without quoting or escaping;
        // with no charset in the media type, OkHttp encodes it as UTF-8.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"),uid);
        getRetrofit6().create(MyApi.class).getVideo(body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The raw ResponseBody is still backed by the open connection, so its content can
                // be read only once, and the connection is held until the caller reads or closes
                // it.
                callBack.callback(response.body());
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }
    /**
     * state is an int flag forwarded unchanged; failures are logged under the tag unreadClear with
     * the throwable's toString.
     */
    public static void unreadClear(String uid, String sessionToken, int state, ICallBack callBack) {
        getRetrofit().create(MyApi.class).unreadClear(uid,sessionToken,state).enqueue(new Callback<ResultBean>() {
            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                callBack.callback(response.body());
            }

            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {
                Log.i("unreadClear", "onFailure: "+t.toString());
            }
        });
    }
    /**
     * chatlistUid names the entry to delete; failures are logged under deleteChatlist and do not
     * reach the caller.
     */
    public static void deleteChatlist(String uid, String sessionToken,String chatlistUid, ICallBack callBack) {
        getRetrofit().create(MyApi.class).deleteChatlist(uid,sessionToken,chatlistUid).enqueue(new Callback<ResultBean>() {
            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                callBack.callback(response.body());
            }
            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {
                Log.i("deleteChatlist", "onFailure: "+t.toString());
            }
        });
    }
    /**
     * Failures are logged under reportPaper; the callback runs only when a response arrives.
     */
    public static void reportPaper(Map<String, String> params, ICallBack callBack) {
        getRetrofit().create(MyApi.class).reportPaper(params).enqueue(new Callback<ResultBean>() {
            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                callBack.callback(response.body());
            }
            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {
                Log.i("reportPaper", "onFailure: "+t.toString());
            }
        });
    }
    /**
     * Paged list call: page and pageSize are forwarded as they are, and no bounds are checked
     * here; the result is UserListUidBean.
     */
    public static void getFollowlist(String uid, String sessionToken,int page,int pageSize, ICallBack callBack) {
        getRetrofit().create(MyApi.class).getFollowlist(uid,sessionToken,page,pageSize).enqueue(new Callback<UserListUidBean>() {
            @Override
            public void onResponse(Call<UserListUidBean> call, Response<UserListUidBean> response) {
                callBack.callback(response.body());
            }
            @Override
            public void onFailure(Call<UserListUidBean> call, Throwable t) {

            }
        });
    }
    /**
     * Same paged shape and UserListUidBean result as getFollowlist, for the fans endpoint.
     */
    public static void getFanslist(String uid, String sessionToken,int page,int pageSize, ICallBack callBack) {
        getRetrofit().create(MyApi.class).getFanslist(uid,sessionToken,page,pageSize).enqueue(new Callback<UserListUidBean>() {
            @Override
            public void onResponse(Call<UserListUidBean> call, Response<UserListUidBean> response) {
                callBack.callback(response.body());
            }
            @Override
            public void onFailure(Call<UserListUidBean> call, Throwable t) {

            }
        });
    }
    /**
     * Same paged shape as getFollowlist; failures are silent.
     */
    public static void getFriendlist(String uid, String sessionToken,int page,int pageSize, ICallBack callBack) {
        getRetrofit().create(MyApi.class).getFriendlist(uid,sessionToken,page,pageSize).enqueue(new Callback<UserListUidBean>() {
            @Override
            public void onResponse(Call<UserListUidBean> call, Response<UserListUidBean> response) {
                callBack.callback(response.body());
            }
            @Override
            public void onFailure(Call<UserListUidBean> call, Throwable t) {

            }
        });
    }
    public static void getMentorlist(String uid, String sessionToken,int page,int pageSize, ICallBack callBack) {
        getRetrofit().create(MyApi.class).getMentorlist(uid,sessionToken,page,pageSize).enqueue(new Callback<UserListUidBean>() {
            @Override
            public void onResponse(Call<UserListUidBean> call, Response<UserListUidBean> response) {
                callBack.callback(response.body());
            }
            @Override
            public void onFailure(Call<UserListUidBean> call, Throwable t) {

            }
        });
    }
    public static void getPupillist(String uid, String sessionToken,int page,int pageSize, ICallBack callBack) {
        getRetrofit().create(MyApi.class).getPupillist(uid,sessionToken,page,pageSize).enqueue(new Callback<UserListUidBean>() {
            @Override
            public void onResponse(Call<UserListUidBean> call, Response<UserListUidBean> response) {
                callBack.callback(response.body());
            }
            @Override
            public void onFailure(Call<UserListUidBean> call, Throwable t) {

            }
        });
    }
    /**
     * Same paged shape as getFollowlist, but failures are logged under the tag getBlacklist.
     */
    public static void getBlacklist(String uid, String sessionToken,int page,int pageSize, ICallBack callBack) {
        getRetrofit().create(MyApi.class).getBlacklist(uid,sessionToken,page,pageSize).enqueue(new Callback<UserListUidBean>() {
            @Override
            public void onResponse(Call<UserListUidBean> call, Response<UserListUidBean> response) {
                callBack.callback(response.body());
            }
            @Override
            public void onFailure(Call<UserListUidBean> call, Throwable t) {
                Log.i("getBlacklist", "onFailure: "+t.toString());
            }
        });
    }
    /**
     * Logs and then reports callback(null) on failure, so the caller always gets exactly one
     * callback, whether a response arrives or not.
     */
    public static void findUser(Map<String, String> params, ICallBack callBack) {
        getRetrofit().create(MyApi.class).findUser(params).enqueue(new Callback<UserListUidBean>() {
            @Override
            public void onResponse(Call<UserListUidBean> call, Response<UserListUidBean> response) {
                callBack.callback(response.body());
            }
            @Override
            public void onFailure(Call<UserListUidBean> call, Throwable t) {
                Log.i("findUser", "onFailure: "+t.toString());
                callBack.callback(null);
            }
        });
    }
    /**
     * Takes no arguments; failures are logged under the tag getAllGift without calling back.
     */
    public static void getAllGift(ICallBack callBack) {
        getRetrofit().create(MyApi.class).getAllGift().enqueue(new Callback<GiftListBean>() {
            @Override
            public void onResponse(Call<GiftListBean> call, Response<GiftListBean> response) {
                callBack.callback(response.body());
            }
            @Override
            public void onFailure(Call<GiftListBean> call, Throwable t) {
                Log.i("getAllGift", "onFailure: "+t.toString());
            }
        });
    }
    /**
     * Returns GiftWallBean for a uid string; failures are silent.
     */
    public static void getUserGift(String uid, ICallBack callBack) {
        getRetrofit().create(MyApi.class).getUserGift(uid).enqueue(new Callback<GiftWallBean>() {
            @Override
            public void onResponse(Call<GiftWallBean> call, Response<GiftWallBean> response) {
                callBack.callback(response.body());
            }
            @Override
            public void onFailure(Call<GiftWallBean> call, Throwable t) {

            }
        });
    }
    /**
     * buyGifts posts the params map and returns a ResultBean; a failed request gives no callback.
     */
    public static void buyGifts(Map<String, String> params, ICallBack callBack) {
        getRetrofit().create(MyApi.class).buyGifts(params).enqueue(new Callback<ResultBean>() {
            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                callBack.callback(response.body());
            }

            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {

            }
        });
    }
    /**
     * Both picture-count calls log failures under the tag getAllGift, so their log lines share
     * that tag with getAllGift.
     */
    public static void getAllPicNum(ICallBack callBack) {
        getRetrofit().create(MyApi.class).getAllPicNum().enqueue(new Callback<PicNumBean>() {
            @Override
            public void onResponse(Call<PicNumBean> call, Response<PicNumBean> response) {
                callBack.callback(response.body());
            }
            @Override
            public void onFailure(Call<PicNumBean> call, Throwable t) {
                Log.i("getAllGift", "onFailure: "+t.toString());
            }
        });
    }
    public static void getPicNumWeigou(ICallBack callBack) {
        getRetrofit().create(MyApi.class).getPicNumWeigou().enqueue(new Callback<PicNumBean>() {
            @Override
            public void onResponse(Call<PicNumBean> call, Response<PicNumBean> response) {
                callBack.callback(response.body());
            }
            @Override
            public void onFailure(Call<PicNumBean> call, Throwable t) {
                Log.i("getAllGift", "onFailure: "+t.toString());
            }
        });
    }
    /**
     * appBuyMod is an int forwarded unchanged; PicMesBean comes back on success only.
     */
    public static void getPicMes(int appBuyMod, ICallBack callBack) {
        getRetrofit().create(MyApi.class).getPicMes(appBuyMod).enqueue(new Callback<PicMesBean>() {
            @Override
            public void onResponse(Call<PicMesBean> call, Response<PicMesBean> response) {
                callBack.callback(response.body());
            }
            @Override
            public void onFailure(Call<PicMesBean> call, Throwable t) {

            }
        });
    }
    /**
     * Uploads a share as one multipart request: a "text" form field followed by up to five
     * positional file parts. The request is sent with chunked encoding because
     * filesToMultipartBodyParts strips every part's length.
     */
    public static void uploadShare(String text, List<File> files, ICallBack callBack)
    {
        // Goes through the port-51702 client, whose 600-second read timeout leaves room for a slow
        // reply to a large upload.
        MyApi myApi=getRetrofit().create(MyApi.class);
        List<MultipartBody.Part> parts=new ArrayList<>();
        RequestBody.create(MediaType.parse("x-www-form-urlencoded"), text);
        // The text field goes in first, so it comes before any file part in the body.
        parts.add(MultipartBody.Part.createFormData("text",text));
        // File parts follow in list order; their field names and file names depend only on
        // position in files.
        parts.addAll(filesToMultipartBodyParts(files));
        // Index.code and Index.platform are read at this moment, so the server receives whatever
        // values those static fields hold when the upload starts.
        myApi.uploadShare(Index.code,Index.platform,parts).enqueue(new Callback<ResultBean>() {
            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                callBack.callback(response.body());
            }

            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {
                Log.i("uploadShare", "onFailure: "+t.toString());
            }
        });


    }

    /**
     * Maps files by position to fixed form field names and file names, and streams each one as
     * application/octet-stream. For example [a, null, c] yields shilidata/data.png holding a,
     * xiangaodata/data2.png with an empty body, and shangsedata/data6.png holding c. An empty list
     * yields no parts.
     */
    public static List<MultipartBody.Part> filesToMultipartBodyParts(List<File> files) {
        List<MultipartBody.Part> parts = new ArrayList<>();
        for (int i=0;i<files.size();i++) {
            String filename;
            String formdataname;
            switch (i)
            {
                case 0:
                    formdataname="shilidata";
                    filename="data.png";
                    break;
                case 1:
                    formdataname="xiangaodata";
                    filename="data2.png";
                    break;
                case 2:
                    formdataname="shangsedata";
                    filename="data6.png";
                    break;
                case 3:
                    formdataname="fengedata";
                    filename="data4.png";
                    break;
                case 4:
                    formdataname="playback";
                    filename="c.txt";
                    break;
                // Entries past the fifth get an empty field name and file name, but they are still
                // added and sent.
                default:
                    formdataname="";
                    filename="";
                    break;
            }
            // A null entry still yields a part, with an empty octet-stream body, so the server
            // sees the field and later entries keep their names.
            if (files.get(i)==null)
            {
                RequestBody body=
                        RequestBody.create(MediaType.parse("application/octet-stream"),"");
                body=stripLength(body);
                parts.add(MultipartBody.Part.createFormData(formdataname,filename,body));
            }
            else
            {
                File file = files.get(i);
                // This file body streams the file when the request is written, not now, so the
                // file has to stay readable until the upload finishes.
                RequestBody requestBody =
                        RequestBody.create(MediaType.parse("application/octet-stream"), file);
                // Both branches strip the length. MultipartBody reports an unknown total length
                // when any part's length is unknown, so the whole upload goes out chunked.
                requestBody=stripLength(requestBody);
                parts.add(MultipartBody.Part.createFormData(formdataname,filename,requestBody));
            }
        }

        return parts;
    }
    // Wraps the body without a content length so it is sent chunked.
    public static RequestBody stripLength(RequestBody request) {
        final RequestBody delegate = request;
        // Only contentType and writeTo are overridden; contentLength keeps RequestBody's default
        // of -1, which OkHttp treats as unknown.
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return delegate.contentType();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                delegate.writeTo(sink);
            }
        };
    }
    /**
     * page is forwarded as an int; the result is ShareListBean, and failures are silent.
     */
    public static void getShareList(String uid, String sessionToken, int page, ICallBack callBack) {
        getRetrofit().create(MyApi.class).getShareList(uid,sessionToken,page).enqueue(new Callback<ShareListBean>() {
            @Override
            public void onResponse(Call<ShareListBean> call, Response<ShareListBean> response) {
                callBack.callback(response.body());
            }
            @Override
            public void onFailure(Call<ShareListBean> call, Throwable t) {

            }
        });
    }
    /**
     * Returns ShareSlotBean for the given code and index; failures leave the caller without a
     * reply.
     */
    public static void getSlot(String uid, String sessionToken,String code, int index, ICallBack callBack) {
        getRetrofit().create(MyApi.class).getSlot(uid,sessionToken,code,index).enqueue(new Callback<ShareSlotBean>() {
            @Override
            public void onResponse(Call<ShareSlotBean> call, Response<ShareSlotBean> response) {
                callBack.callback(response.body());
            }
            @Override
            public void onFailure(Call<ShareSlotBean> call, Throwable t) {

            }
        });
    }
    /**
     * Reports failures as callback(null), as getShareInfo and sendBindPhone also do.
     */
    public static void deleteShare(String uid, String sessionToken,String code, int appShareSite, int appBufferIndex, ICallBack callBack) {
        getRetrofit().create(MyApi.class).deleteShare(uid,sessionToken,code,appShareSite,appBufferIndex).enqueue(new Callback<ResultBean>() {
            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                callBack.callback(response.body());
            }
            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {
                callBack.callback(null);
            }
        });
    }
    public static void getShareInfo(String uid, String sessionToken, String code, int index, ICallBack callBack) {
        getRetrofit().create(MyApi.class).getShareInfo(uid,sessionToken,code,index).enqueue(new Callback<shareInfoBean>() {
            @Override
            public void onResponse(Call<shareInfoBean> call, Response<shareInfoBean> response) {
                callBack.callback(response.body());
            }
            @Override
            public void onFailure(Call<shareInfoBean> call, Throwable t) {
                callBack.callback(null);
            }
        });
    }

    /**
     * Uses MCallBack rather than ICallBack: success goes to callback(body) and any network or
     * conversion failure goes to failback(), so the two cases stay apart. A non-2xx status still
     * arrives through callback, with a null body.
     */
    public static void getTuseData(Map<String, String> params, final MCallBack callBack) {
        // Goes through getretrofitPaint and creates a fresh proxy instead of reusing the cached
        // one from getPaintMyApi.
        getretrofitPaint().create(MyApi.class).getTuseData(params).enqueue(new Callback<TuseBean>() {
            @Override
            public void onResponse(Call<TuseBean> call, Response<TuseBean> response) {
                callBack.callback(response.body());
            }
            @Override
            public void onFailure(Call<TuseBean> call, Throwable t) {
                callBack.failback();
            }
        });
    }
    /**
     * Posts to the paint host's port 51702 through getretrofitPaintCenter, with the same success
     * and failure split as getTuseData.
     */
    public static void sketchRecord(Map<String, String> params, final MCallBack callBack) {
        getretrofitPaintCenter().create(MyApi.class).sketchRecord(params).enqueue(new Callback<ResultBean>() {
            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                callBack.callback(response.body());
            }
            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {
                callBack.failback();
            }
        });
    }
    public static String carouselBannerMakeSlideImageUrl(int picId) {
        return String.format(
                Locale.ENGLISH,
                "%s/pic/tuse/carousel?number=%d",
                "http://paint.service.example",
                picId
        );
    }
    /**
     * Returns CaptchaBean; failures are silent.
     */
    public static void getCaptchaUrl(ICallBack callBack) {
        getRetrofit().create(MyApi.class).getCaptchaUrl().enqueue(new Callback<CaptchaBean>() {
            @Override
            public void onResponse(Call<CaptchaBean> call, Response<CaptchaBean> response) {
                callBack.callback(response.body());
            }
            @Override
            public void onFailure(Call<CaptchaBean> call, Throwable t) {

            }
        });
    }
    /**
     * appResetMod is forwarded as an int next to uid and session token.
     */
    public static void sendVerificationCode(String uid, String sessionToken, int appResetMod, ICallBack callBack) {
        getRetrofit().create(MyApi.class).sendVerificationCode(uid,sessionToken,appResetMod).enqueue(new Callback<ResultBean>() {
            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                callBack.callback(response.body());
            }
            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {

            }
        });
    }
    /**
     * Sends the captcha, phone number and int code together; a failure is reported as
     * callback(null).
     */
    public static void sendBindPhone(String uid, String sessionToken, String appCaptcha, String appBindPhone, int code, ICallBack callBack) {
        getRetrofit().create(MyApi.class).sendBindPhone(uid,sessionToken,appCaptcha,appBindPhone,code).enqueue(new Callback<ResultBean>() {
            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                callBack.callback(response.body());
            }
            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {
                callBack.callback(null);
            }
        });
    }
    /**
     * The kuolie calls hand the caller's own Callback<String> straight to enqueue. The Scalars
     * converter delivers the raw reply text, the callbacks still run on the main thread through
     * MAIN, and failures reach the caller's onFailure instead of being dropped.
     */
    public static void kuolieApply(Map<String, String> params, Callback<String> callback) {
        getRetrofit().create(MyApi.class).kuolieApply(params).enqueue(callback);
    }
    public static void kuolieChange(Map<String, String> params, Callback<String> callback) {
        getRetrofit().create(MyApi.class).kuolieChange(params).enqueue(callback);
    }
    public static void kuolieTop(Map<String, String> params, Callback<String> callback) {
        getRetrofit().create(MyApi.class).kuolieTop(params).enqueue(callback);
    }
    public static void kuolieExit(Map<String, String> params, Callback<String> callback) {
        getRetrofit().create(MyApi.class).kuolieExit(params).enqueue(callback);
    }
    /**
     * Posts the params map and returns a ResultBean; failures are silent.
     */
    public static void setChatOpen(Map<String, String> params, ICallBack callBack) {
        getRetrofit().create(MyApi.class).setChatOpen(params).enqueue(new Callback<ResultBean>() {
            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                callBack.callback(response.body());
            }
            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {

            }
        });
    }


    /** Answers come on the main thread, as Retrofit does on Android (off Dalvik it would answer on its own threads). */
    private static final java.util.concurrent.Executor MAIN = new android.os.Handler(android.os.Looper.getMainLooper())::post;
}
