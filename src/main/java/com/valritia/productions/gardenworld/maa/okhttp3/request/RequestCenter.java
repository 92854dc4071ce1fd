/*
 * Builds the parameters for each backend endpoint and sends them through one of four generic
 * helpers. Each helper first checks network availability against the application instance; when
 * NetworkUtils reports no network, it shows a toast and returns without calling the listener at
 * all. Otherwise it builds the okhttp request with CommonRequest and wraps the listener in a
 * DisposeDataHandler inside a CommonJsonCallback, or inside a FileJsonCallback for downloads. It
 * then enqueues the request through CommonOkHttpClient. The returned Call is discarded, so nothing
 * here can cancel a request, and the endpoint methods pass null for the result class.
 */
package com.valritia.productions.gardenworld.maa.okhttp3.request;

import android.util.Log;

import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.okhttp3.CommonOkHttpClient;
import com.valritia.productions.gardenworld.maa.okhttp3.listener.DisposeDataHandler;
import com.valritia.productions.gardenworld.maa.okhttp3.listener.DisposeDataListener;
import com.valritia.productions.gardenworld.maa.okhttp3.listener.DisposeDownLoadFileListener;
import com.valritia.productions.gardenworld.maa.okhttp3.response.CommonJsonCallback;
import com.valritia.productions.gardenworld.maa.okhttp3.response.FileJsonCallback;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.NetworkUtils;

public class RequestCenter {

    /**
     * clazz goes to DisposeDataHandler together with the listener. When there is no network, the
     * listener receives neither onSuccess nor onFailure, so a caller waiting on a callback must
     * not rely on one arriving.
     */
    public static void postRequest(String url,RequestParams params,DisposeDataListener listener,Class<?> clazz){
        if(!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())){
            CommonTools.showShortToast(BaseApplication.getInstance(),"网络不给力,请稍候重试！");
            return;
        }
        CommonOkHttpClient.sendRequest(CommonRequest.createPostRequest(url, params), new CommonJsonCallback(new DisposeDataHandler(listener, clazz)));
    }
    /**
     * Same flow as postRequest, with the request built by CommonRequest.createGetRequest.
     */
    public static void getRequest(String url,RequestParams params,DisposeDataListener listener,Class<?> clazz){
        if(!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())){
            CommonTools.showShortToast(BaseApplication.getInstance(),"网络不给力,请稍候重试！");
            return;
        }
        CommonOkHttpClient.sendRequest(CommonRequest.createGetRequest(url,params),new CommonJsonCallback(new DisposeDataHandler(listener, clazz)));
    }
    /**
     * Same flow again, differing only in its use of CommonRequest.createCookieGetRequest.
     */
    public static void getCookieRequest(String url,RequestParams params,DisposeDataListener listener,Class<?> clazz){
        if(!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())){
            CommonTools.showShortToast(BaseApplication.getInstance(),"网络不给力,请稍候重试！");
            return;
        }
        CommonOkHttpClient.sendRequest(CommonRequest.createCookieGetRequest(url,params),new CommonJsonCallback(new DisposeDataHandler(listener, clazz)));
    }

    public static void downLoadFileRequest(String url,DisposeDownLoadFileListener listener,String filePath){
        if(!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())){
            CommonTools.showShortToast(BaseApplication.getInstance(),"网络不给力,请稍候重试！");
            return;
        }
        // The download handler is built from the listener alone, with no result class, and
        // filePath is passed to FileJsonCallback together with it.
        CommonOkHttpClient.sendDownLoadFileRequest(CommonRequest.downLoadFileRequest(url),new FileJsonCallback(new DisposeDataHandler(listener),filePath));
    }

    //乐园列表
    public static void paradiseList(DisposeDataListener listener,String s_id){
        // Keys vary between endpoints (sid here, s_id in the next method), so each must be kept
        // exactly as written.
        RequestParams params = new RequestParams();
        params.put("sid", s_id);
        postRequest("http://www.appserver.example:8091/rest/index/park/query/newlist", params, listener, null);
    }

    //乐园grid列表
    public static void paradiseGridList(DisposeDataListener listener,String s_id,String nursery_id){
        // Same URL, keys and helper as getAppFunc below, so both send identical requests for
        // identical arguments.
        RequestParams params = new RequestParams();
        params.put("s_id",s_id);
        params.put("nursery_id", nursery_id);
        postRequest("http://www.appserver.example:8091/rest/appfunc/get/bychildid3", params, listener, null);
    }
    //首页乐园轮播
    public static void parkCarousel(DisposeDataListener listener){
        // Both values are fixed, so this request never varies with caller input.
        String cateMaa ="maaly";
        String cacheKey = "maaleyuan";
        RequestParams params = new RequestParams();
        params.put("cate",cateMaa);
        params.put("cacheKey",cacheKey);
        postRequest("http://www.appserver.example:8091/rest/advertisement/maa/leyuan1", params, listener, null);

    }

    /**
     * 直播视频列表
     * @param s_id
     * @param infoid
     */
    public static void videoDatas(DisposeDataListener listener,String s_id,String infoid){
        // Posts infoid and s_id unchanged under their own names.
        RequestParams params = new RequestParams();
        params.put("infoid",infoid);
        params.put("s_id", s_id);
        postRequest("http://www.appserver.example:8091/rest/livevideo/query/inforule", params, listener, null);
    }

    /**
     * 成长相册 刷新
     * @param s_id
     * @param stuId
     */
    public static void growthAlbumRefresh(DisposeDataListener listener,String s_id,String stuId){
        // Always sends pagenum "0" and datecount "10"; the s_id argument travels under the key
        // ouid.
        RequestParams params = new RequestParams();
        params.put("ouid",s_id);
        params.put("datecount", "10");
        params.put("pagenum", "0");
        params.put("stuid", stuId);
        postRequest("http://www.appserver.example:8091/rest/albumSchool/contentimg", params, listener, null);
    }

    /**
     * 成长相册 加载更多
     * @param listener
     * @param s_id
     * @param stuId
     * @param pageNum
     */
    public static void growthAlbumOnLoad(DisposeDataListener listener,String s_id,String stuId,int pageNum){
        // Same request as growthAlbumRefresh except for the page number, which is turned into text
        // by concatenation (pageNum 2 sends "2"); calling it with 0 reproduces the refresh
        // request.
        RequestParams params = new RequestParams();
        params.put("ouid",s_id);
        params.put("datecount", "10");
        params.put("pagenum", pageNum+"");
        params.put("stuid", stuId);
        postRequest("http://www.appserver.example:8091/rest/albumSchool/contentimg", params, listener, null);

    }

    /**
     * 摇一摇微信支付
     * @param listener
     * @param tradeno
     * @param body
     */
    public static void drawLibraryWeiChart(DisposeDataListener listener,String tradeno,String body){
        // Posts tradeno and body unchanged; nothing here checks them.
        RequestParams params = new RequestParams();
        params.put("tradeno",tradeno);
        params.put("body", body);
        postRequest("http://www.appserver.example:8091/rest/pay/ten/topay", params, listener, null);
    }


    /**
     * 水滴 cookie
     * @param listener
     * @param sn
     * @param password
     */
    public static void dropletCookie(DisposeDataListener listener,String sn,String password){
        // The password argument is sent under the key taskid. This cookie variant and droplet
        // below hit the same URL with the same parameters, differing only in how CommonRequest
        // builds the request.
        String url="https://live2.jia.360.cn/public/getInfoAndPlayV2";
        RequestParams params = new RequestParams();
        params.put("sn",sn);
        params.put("taskid", password);
        getCookieRequest(url,params,listener,null );
    }

    /**
     * 水滴的cookie
     * @param listener
     * @param sn
     * @param password
     */
    public static void droplet(DisposeDataListener listener,String sn,String password){
        // Plain GET twin of dropletCookie, again sending password as taskid.
        String url="https://live2.jia.360.cn/public/getInfoAndPlayV2";
        RequestParams params = new RequestParams();
        params.put("sn",sn);
        params.put("taskid", password);

        getRequest(url,params,listener,null );
    }

    /**
     * 启动乐园
     * @param sn
     * @param password
     */
    public static void API_LIVE2(DisposeDataListener listener,String sn,String password,String taskid){
        // Unlike the two methods above, this one sends password under its own key and the separate
        // taskid argument as taskid, to a different host.
        String url="https://live3.jia.360.cn/public/verifyPassword";
        RequestParams params = new RequestParams();
        params.put("sn",sn);
        params.put("password", password);
        params.put("taskid", taskid);
        getRequest(url,params,listener,null );
    }

    /**
     * 家长验证
     * @param listener
     */
    public static void childInfo(DisposeDataListener listener,String sn,String password){
        // Uses the GET helper, unlike the neighbouring app-server endpoints, which post.
        RequestParams params = new RequestParams();
        params.put("sn",sn);
        params.put("password",password);
        getRequest("http://www.appserver.example:8091/rest/document/query/bindchildinfo",params,listener,null );
    }

    public static void bildBindingCard(DisposeDataListener listener,String sId,String childid,String ouid,String cardid){
        // The type key is always "0", and the sId argument travels as s_id.
        RequestParams params = new RequestParams();
        params.put("s_id", sId);
        params.put("childid",childid);
        params.put("type","0");
        params.put("ouid",ouid);
        params.put("cardid", cardid);
        postRequest("http://www.appserver.example:8091/rest/document/query/childbindingcard", params, listener, null);
    }


    public static void viewJobList(DisposeDataListener listener,String sid,String ouid,String homeworkid){
        RequestParams params = new RequestParams();
        params.put("sid",sid);
        params.put("ouid",ouid);
        params.put("homeworkid", homeworkid);
        postRequest("http://www.appserver.example:8091/rest/query/homework/reply", params, listener, null);
        // Runs after postRequest returns, including when it returned early for lack of network. It
        // prints the parameters as a query string even though they are sent by POST, and it calls
        // android.util.Log directly, so LogHelper's switch does not silence it.
        Log.d("sun", "viewJobList: http://www.appserver.example:8091/rest/query/homework/reply?sid="+sid+"&ouid="+ouid+"&homeworkid="+homeworkid);
    }

    /**
     * 预习列表
     * @param sid
     */
    public static void preViewDatas(DisposeDataListener listener,String sid){
        RequestParams params = new RequestParams();
        params.put("sid",sid);
        postRequest("http://www.appserver.example:8091/rest/query/lesson/course", params, listener, null);
    }

    /**
     * 预习  分类
     * @param sid
     * @param courseid
     */
    public static void preViewManagerCateDatas(DisposeDataListener listener,String sid,String courseid){
        RequestParams params = new RequestParams();
        params.put("sid",sid);
        params.put("courseid", courseid);
        postRequest("http://www.appserver.example:8091/rest/query/lesson/cate", params, listener, null);
    }

    /**
     * 查询主课程信息
     * @param sid
     * @param cateid
     */
    public static void preViewManagerCatelistDatas(DisposeDataListener listener,String sid,String cateid){
        // Posts the caller's cateid together with sid; no other key is added.
        RequestParams params = new RequestParams();
        params.put("sid",sid);
        params.put("cateid", cateid);
        postRequest("http://www.appserver.example:8091/rest/query/lesson/main", params, listener, null);
    }

    /**
     * 查询详情资源
     * @param sid
     * @param mainid
     */
    public static void preViewManagerCatelistDetailsDatas(DisposeDataListener listener,String sid,String mainid){
        RequestParams params = new RequestParams();
        params.put("sid",sid);
        params.put("mainid", mainid);
        // usetype is fixed to xsyx, and callers cannot change it.
        params.put("usetype", "xsyx");
        postRequest("http://www.appserver.example:8091/rest/query/lesson/resource", params, listener, null);
    }

    //乐园grid列表
    public static void getAppFunc(DisposeDataListener listener,String s_id,String nursery_id){

        RequestParams params = new RequestParams();
        params.put("s_id",s_id);
        params.put("nursery_id", nursery_id);
        postRequest("http://www.appserver.example:8091/rest/appfunc/get/bychildid3", params, listener, null);
    }

    /**
     * 签到接口
     */
    public static void getAppAdvertisement(DisposeDataListener listener){
        // Sends a GET with an empty parameter set to the attendance URL; the listener is the only
        // input.
        String url="http://www.appserver.example:8091/rest/attendance/queryatt/mac";
        RequestParams params = new RequestParams();
        getRequest(url,params,listener,null );


    }

    /**
     * 下载图片到指定路径
     */
    public static void downAppAdvertisementImg(String url,DisposeDownLoadFileListener listener,String mImagePath){
        // The image URL and target path go straight to downLoadFileRequest, including its network
        // check.
        downLoadFileRequest(url, listener, mImagePath);
    }


        //支付
    public static void getCaumasWxAliPay(DisposeDataListener listener,String sid,String ouid,String state,String tradeno,String prepayid,String payType) {
        // payType is not inspected here; all six values are posted unchanged under keys matching
        // their parameter names.
        RequestParams params = new RequestParams();
        params.put("sid", sid);
        params.put("ouid", ouid);
        params.put("state", state);
        params.put("tradeno", tradeno);
        params.put("prepayid", prepayid);
        params.put("payType", payType);
       postRequest("http://www.appserver.example:8091/rest/feeprepay/add/order", params, listener,  null);

    }

}
