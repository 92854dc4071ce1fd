/*
 * Central table of the HTTP endpoint addresses the app calls, held only as public static String
 * fields with no methods and no shared state beyond the strings themselves. Five non-final fields
 * at the top hold the resource hosts and download prefixes; the upload addresses are built from
 * one of them, and the final BASEURL prefixes most REST paths. Further down, many fields spell
 * BASEURL's text out as a literal instead of concatenating it, a few point at other hosts, and one
 * holds only a relative path. Several names hold identical strings, and paths containing {name}
 * segments are templates that must be filled before a request is sent.
 */
package com.valritia.productions.gardenworld.maa.config;

/**
 * Constants only: callers read fields directly as UrlConstants.NAME, nothing is computed per call,
 * and every value is fixed once the class is initialised, so no call order matters.
 */
public class UrlConstants {
    /**
     * Like the next four fields this one is not final, so it can be reassigned at run time. A
     * reassignment reaches only code that reads RESHOST_APACHE afterwards: DOWNLOAD_IMG was
     * already concatenated from it when the class was initialised and keeps the old host.
     */
    public static String RESHOST_APACHE = "http://imgres-cdn.gardenhost.example";
    /**
     * Upload host with an explicit port, used as the prefix of UPLOAD_IMG, UPLOAD_MEDIA,
     * UPLOAD_IMGS, DELETE_IMGS and UPLOAD_URL. Those five are final but are not compile-time
     * constants, because this field is not final. They are computed once at class initialisation
     * and do not follow a later reassignment of RESHOST_TOMCAT.
     */
    public static String RESHOST_TOMCAT = "http://res.gardenhost.example:8099";
    /**
     * Currently the same text as RESHOST_APACHE, so DOWNLOAD_VIDEO and DOWNLOAD_IMG resolve to
     * equal strings. Keeping two fields lets the video host be edited here independently of the
     * image host; DOWNLOAD_VIDEO picks up only the value present at class initialisation.
     */
    public static String RESHOST_VIDEO = "http://imgres-cdn.gardenhost.example";
    /**
     * Ends with a slash, so a relative path appended to it needs no leading slash: a stored name
     * video/a.mp4 becomes RESHOST_VIDEO + /GW_RES/static/video/a.mp4. Because it is non-final,
     * this prefix can also be reassigned directly, independently of RESHOST_VIDEO.
     */
    public static String DOWNLOAD_VIDEO = RESHOST_VIDEO + "/GW_RES/static/";//下载视频地址
    /**
     * Same trailing-slash rule as DOWNLOAD_VIDEO; with the present hosts both prefixes are equal,
     * so image and video paths resolve against the same static directory.
     */
    public static String DOWNLOAD_IMG = RESHOST_APACHE + "/GW_RES/static/";//下载图片地址
    /**
     * Single-file upload sits under /res/uploadFile, while the list uploads and deletes sit under
     * /file/. Switching between these fields therefore changes the server path, not just the
     * constant name.
     */
    public static final String UPLOAD_IMG = RESHOST_TOMCAT + "/GW_RES/res/uploadFile";//上传图片
    /**
     * Media upload under the streamingmedia prefix; like the other RESHOST_TOMCAT fields, its
     * value is frozen at class initialisation.
     */
    public static final String UPLOAD_MEDIA = RESHOST_TOMCAT + "/GW_RES/streamingmedia/uploadmedialist";//上传视频
    /**
     * Holds exactly the same string as UPLOAD_URL, so code comparing URLs cannot tell a
     * multi-image upload from an avatar upload. Editing one of the two without the other makes
     * them point at different endpoints.
     */
    public static final String UPLOAD_IMGS = RESHOST_TOMCAT + "/GW_RES/file/uploadFileList";//上传单张或多张图片
    /**
     * Delete counterpart of UPLOAD_IMGS on the same host and /file/ prefix, pairing deleteFileList
     * with uploadFileList.
     */
    public static final String DELETE_IMGS = RESHOST_TOMCAT + "/GW_RES/file/deleteFileList";//删除单张或多张图片
    /**
     * The avatar upload reuses the list-upload endpoint instead of a dedicated path; see
     * UPLOAD_IMGS for the shared value.
     */
    public static final String UPLOAD_URL = RESHOST_TOMCAT + "/GW_RES/file/uploadFileList";//上传头像

    /**
     * Base for most REST endpoints. As a final String initialised from a literal it is a
     * compile-time constant, and so is every final field built as BASEURL plus a literal. Java
     * inlines such values into the classes that read them, so after editing this host every class
     * using these fields must be recompiled, not just this one. Fields that write the same host
     * out as a literal, such as MIANAD, do not follow an edit here at all.
     */
    public static final String BASEURL = "http://www.gardenhost.example:8091";
    /**
     * First use of the BASEURL + path pattern that runs through the class; the trailing 1 in
     * sharelist1 is part of the server path. Many later paths carry numeric suffixes like this
     * that must be kept exactly.
     */
    public static final String QUERY_SHARELIST = BASEURL + "/rest/pubactivity/query/sharelist1";

    /**
     * 启动界面
     */
    public static final String QUERY_STARTBABY = BASEURL + "/rest/query/startbaby";

    /**
     * 启动图
     */
    public static final String HEADRESOURCE = BASEURL + "/rest/promotion/image/headapp";

    /**
     * 升级接口
     */
    public static final String UPDATE_ANDROID = BASEURL + "/rest/update/android";

    /**
     * 自动注册
     */
    public static final String SESSION_REGISTER = BASEURL + "/rest/session/register";

    /**
     * 会话登陆
     */
    public static final String SESSION_LOGIN = BASEURL + "/rest/session/login/android";

    /**
     * 会话登出
     */
    public static final String SESSION_LOGOUT = BASEURL + "/rest/session/logout/maa";

    /**
     * 匿名口令验证
     */
    public static final String SESSION_PASS = BASEURL + "/rest/session/pass";

    /**
     * 会话设置（是否接收通知消息）
     */
    public static final String SEEION_SET = BASEURL + "/rest/session/set2";

    /**
     * 会话查询
     */
    public static final String SEEION_QUERY = BASEURL + "/rest/session/query";

    /**
     * 活动散套点赞
     */
    public static final String ACTIVITY_PRAISE = BASEURL + "/rest/pubactivity/update/like";

    /**
     * 活动学校圈点赞
     */
    public static final String ACTIVITY_SCHOOLPRAISE = BASEURL + "/rest/pubactivity/nk/update/like";


    /**
     * 更新儿童头像
     */
    public static final String CHILD_HEAD_SET = BASEURL + "/rest/session/update/childhead";

    /**
     * 学校圈提交并支付
     */
    public static final String SCHOOL_SUBMIT = BASEURL + "/rest/pubactivity/nk/update/submitnew";

    /**
     * 散套提交并支付(新）
     */
    public static final String ACTIVITY_SUBMIT = BASEURL + "/rest/pubactivity/update/submit1";

    /**
     * 我的活动报名详情
     */
    public static final String SCHOOL_ACTIVITY_MY ="http://www.gardenhost.example:8091/rest/pubactivity/nk/query/signup";

    /**
     * 我的散套报名详情
     */
    public static final String ACTIVITY_MY = BASEURL + "/rest/pubactivity/query/signup";


    /**
     * 删除学校圈活动订单
     */
    public static final String DEL_ACTIVITY_SCHOOL = BASEURL + "/rest/pubactivity/nk/delete/order";

    /**
     * 删除散套活动订单
     */
    public static final String DEL_ACTIVITY_MY = BASEURL + "/rest/pubactivity/delete/order";

    /**
     * 头像设置
     */
    public static final String HEAD_SET = BASEURL + "/rest/session/headset";

    /**
     * 会员充值
     */
    public static final String VIPSUCCESS = BASEURL + "/rest/accountvip/recharge";

    /**
     * 会员服务订单号
     */
    public static final String VIPORDERNO = BASEURL + "/rest/funcpay/new/orderno5";

    /**
     * 学校圈验证支付
     */
    public static final String SCHOOL_PAYSUCCESS = BASEURL + "/rest/pubactivity/nk/update/pay";

    /**
     * 学校圈保存分享
     */
    public static final String SCHOOLCHILD = BASEURL + "/rest/pubactivity/nk/save/share";

    /**
     * 活动支付成功
     */
    public static final String ACTIVITY_PAYSUCCESS = BASEURL + "/rest/pubactivity/update/pay";


    /**
     * 亲子园保存分享
     */
    public static final String PARENTCHILD = BASEURL + "/rest/pubactivity/save/share2";


    /**
     * 活动保存分享
     */
    public static final String ACTIVITY_SAVESHARE = BASEURL + "/rest/pubactivity/save/share";

    /**
     * 活动保存访客
     */
    public static final String ACTIVITY_ADDVISITORS = BASEURL + "/rest/pubactivity/update/visitors";

    /**
     * 获取活动详情
     */
    public static final String ACTIVITY_DETAIL = BASEURL + "/rest/pubactivity/query/activity";

    /**
     * 新闻动态列表
     */
    public static final String NEWSACTIVITY =BASEURL +  "/rest/news/query/titlelist";

    /**
     * 问卷调查活动列表
     */
    public static final String QUESTIONNAIREACTIVITY = BASEURL +  "/rest/qu/query/info";

    /**
     * 问卷调查活动提交
     */
    public static final String QUESTIONNAIREOK = BASEURL +  "/rest/qu/add/info";

    /**
     * 活动列表
     */
    public static final String GETACTIVITYLIST = BASEURL + "/rest/pubactivity/query/activitylist2";

    /**
     * 学校圈列表查询
     */
    public static final String GETACTIVITYELIST = BASEURL + "/rest/pubactivity/nk/query/main";

    /**
     * 活动查询
     */
    public static final String GETACTIVITYBYID =BASEURL +  "/rest/pubactivity/query/activitymain";

    /**
     * 学校圈分享列表
     */
    public static final String GETACTIVI = BASEURL + "/rest/pubactivity/nk/query/share";

    /**
     * 查询地市联动(新）
     */
    public static final String QUERY_CITY = BASEURL + "/rest/query/city";
    /**
     * 查询网点（新）
     */
    public static final String GET_AGENT = BASEURL + "/rest/query/agentbyouid";
    /**
     * 支付判断听课卡
     */
    public static final String CHECKVALID = BASEURL + "/rest/funcpay/valid/checkvalid";

    /**
     * 新增家长
     */
    public static final String ADD_PARENT = BASEURL + "/rest/session/add/otherparent2";

    /**
     * 家长列表
     */
    public static final String GAT_PARENT = BASEURL + "/rest/session/get/otherparent";

    /**
     * 家长关系
     */
    public static final String GAT_RELETIONSHIP = BASEURL + "/rest/account/get/otherparent/relationship";

    /**
     * 家长关系
     */
    public static final String RELETIONSHIP = BASEURL + "/rest/session/get/otherparent/relationship";

    /**
     * 新增家长获取验证码
     */
    public static final String ADD_OTHER_PARENT = BASEURL + "/rest/session/add/otherparent/getsms";

    /**
     * 新增家长校验验证码
     */
    public static final String ADD_OTHER_CHECKSMS = BASEURL + "/rest/session/add/otherparent/checksms";

    /**
     * 添加调试日志
     */
    public static final String ADDLOGDEBUG = BASEURL + "/rest/logdebug/add/unsid";

    /**
     * 消息推送
     */
    public static final String ADD_ACCOUNT_DEVICES = BASEURL + "/rest/messagepush/devicesinfo";

    /**
     * Account-creation call under /rest/tenaccount/add on BASEURL; the field name is used as it
     * stands and does not mirror the path.
     */
    public static final String STREAMING_REGISTTENT = BASEURL + "/rest/tenaccount/add";

    /**
     * 删除圈子信息
     */
    public static final String DEL_CIRCLEINFO = BASEURL + "/rest/circle/delete/exchangeinfo";

    /**
     * 友圈说说列表
     */
    public static final String QUERY_CIRCLEFRIEDN = BASEURL + "/rest/circle/query/exchangelist2";

    /**
     * 友圈筛选班级
     */
    public static final String QUERY_CIRCLEFILTER = BASEURL + "/rest/circle/query/exchangelist5";

    /**
     * 友圈本人说说
     */
    public static final String QUERY_CIRCLEFRIEDNME = BASEURL + "/rest/circle/query/sender3";


    /**
     * 友圈        发布说说  单张图片
     */
    public static final String ADD_CIRCLEFRIEDN = BASEURL + "/rest/circle/create/exchange4";

    /**
     * 图片上传接口
     */
    public static final String CIRCLE_SAVEIMG_GROWN = BASEURL + "/rest/albumSchool/savePhoto";

    /**
     * Chat-state update on the imchat prefix, the same prefix used by ADD_IMCHAT and GET_IMCHAT
     * further down.
     */
    public static final String UPDATE_CHATSTATE = BASEURL + "/rest/imchat/update/state";

    /**
     * 圈子评论
     */
    public static final String QUERY_CIRCLECOMMENT_ABOUTME = BASEURL + "/rest/circle/query/exchangecomment/aboutme";

    /**
     * 友圈新添加评论
     */
    public static final String ADD_CIRCLEFRIEDNASK = BASEURL + "/rest/circle/create/exchangecomment2";

    /**
     * 友圈说说浏览量
     */
    public static final String ADD_READNUM = BASEURL + "/rest/circle/add/readnum";

    /**
     * 创建交流明细
     */
    public static final String CREATE_COMMUNIDETAIL = BASEURL + "/rest/communicate/create/communicationdtl";

    /**
     * 查询交流明细
     */
    public static final String QUERY_COMMUNIDETAIL = BASEURL + "/rest/communicate/query/communicationdtls";

    /**
     * 首页查询交流列表
     */
    public static final String QUERY_COMMUNICATE = BASEURL + "/rest/communicate/query/maa/communication";

    /**
     * 创建互动交流接口
     */
    public static final String CREATE_COMMUNICATE = BASEURL + "/rest/communicate/create/newcommunication";
    /**
     * 查询互动交流类型
     */
    public static final String QUERY_COMMUNICTYPE = BASEURL + "/rest/communicate/query/typeforandroid";
    /**
     * 查询互动交流接收人
     */
    public static final String QUERY_RECEIVER = BASEURL + "/rest/communicate/query/receivers";

    /**
     * 查询积分接口
     */
    public static final String QUERY_INTERGRALS = BASEURL + "/rest/intergral/query/intergraltask";

    /**
     * 查询本用户等级
     */
    public static final String QUERY_USERLEAVEL = BASEURL + "/rest/intergral/query/userleavel";

    /**
     * 签到添加积分
     */
    public static final String QUERY_QIANDAO = BASEURL + "/rest/intergral/add/num";

    /**
     * 查询省份
     */
    public static final String QUERY_PROVINCE = BASEURL + "/rest/query/province";
    /**
     * 查询区域
     */
    public static final String QUERY_ZONE = BASEURL + "/rest/query/zone";

    /**
     * 保存评论
     */
    public static final String ADD_COMMENT = BASEURL + "/rest/add/comment";

    /**
     * 添加宝宝信息
     */
    public static final String ADD_BABYINFO = BASEURL + "/rest/add/babyinfo";

    /**
     * 评论回复列表
     */
    public static final String QUERY_COMMENTBYINFOID = BASEURL + "/rest/query/comment/byinfoid";

    /**
     * 查询园所信息
     */
    public static final String QUERY_NKINFO = BASEURL + "/rest/query/nkinfo";

    /**
     * 圈子列表查询
     */
    public static final String QUERY_CIRCLEFRIEDN4 = BASEURL + "/rest/circle/query/exchangelist4";

    /**
     * 根据圈子id查询
     */
    public static final String QUERY_CIRCLEFRIEDNBYID = BASEURL + "/rest/circle/query/exchangelistbyid2";

    /**
     * 新建建议
     */
    public static final String CREATE_ADVISE =BASEURL + "/rest/advise/create/newadvise2";

    /**
     * 作业回复
     */
    public static final String REPLY = BASEURL + "/rest/add/homework/reply";

    /**
     * 查询作业
     */
    public static final String QUERY_HOMEWORK = BASEURL + "/rest/query/homework/bygcid";

    /**
     * 查询课程
     */
    public static final String QUERY_COURSE = BASEURL + "/rest/query/course/byday/child";

    /**
     * 家园联系信息
     */
    public static final String QUERY_DIARYINFOBYACCID = BASEURL + "/rest/query/diaryinfo/accid";
    /**
     * 按日查询家园联系信息
     */
    public static final String QUERY_DIARYINFOBYDAY = BASEURL + "/rest/query/diaryinfo/day";

    /**
     * 创建信息类别
     */
    public static final String CREATE_INFORMATIONCATE = BASEURL + "/rest/infomation/create/cate";

    /**
     * 查询信息列表类别
     */
    public static final String QUERY_INFORMATIONCATE = BASEURL + "/rest/infomation/query/catelist2";

    /**
     * 查询信息文章
     */
    public static final String QUERY_INFORMATIONCONTENT = BASEURL + "/rest/infomation/query/infomation2";

    /**
     * 查询信息列表
     */
    public static final String QUERY_INFORMATION =BASEURL +  "/rest/infomation/query/infomationlist2";

    /**
     * 查询信息内容
     */
    public static final String QUERY_CONTENTBYTITLE =BASEURL + "/rest/infomation/query/infomation";

    /**
     * 根据id查询通知
     */
    public static final String FINDNOTIFICATIONBYID = BASEURL + "/rest/notification/findnoticebyid2";

    /**
     * 保存内容
     */
    public static final String SAVECONTENT = BASEURL + "/rest/albumSchool/saveContent";

    /**
     * 同城服务
     */
    public static final String SAMECITY = BASEURL + "/rest/cityService/getcity";

    /**
     *添加阅读量接口信息
     */
    public static final String ADD_INFORMATIONREADNUM = BASEURL + "/rest/infomation/add/readnum";

    /**
     *添加报名
     */
    public static final String ADD_SIGNUP = BASEURL + "/rest/infomation/add/addsignup";

    /**
     * 删除通知
     */
    public static final String DELETENOTIFICE = BASEURL + "/rest/notification/delete/bymainids";

    /**
     * 更新通知状态
     */
    public static final String UPDATESTATENOTIFICE = BASEURL + "/rest/notification/updatestate2";

    /**
     * 通知列表
     */
    public static final String Notice = BASEURL + "/rest/appnotice/query/list";
    /**
     * 创建通知记录
     */
    public static final String DESTORYNOTICE = BASEURL + "/rest/appnotice/create/record";
    /**
     * 评论说说
     */
    public static final String SAVECOMMENT = BASEURL + "/rest/livevideo/save/comment";

    /**
     * 信息详情列表
     */
    public static final String LIVEVIDEOCOMMENT = BASEURL + "/rest/livevideo/query/comment";
    /**
     * 信息详情
     */
    public static final String LIVEVIDEOINFO = BASEURL + "/rest/livevideo/query/info";
    /**
     * 信息筛选地区
     */
    public static final String INFORULE = BASEURL + "/rest/livevideo/query/inforule";
    /**
     * 信息筛选列表
     */
    public static final String LIVEVIDEO = BASEURL + "/rest/livevideo/query/cate";
    /**
     * 查询视频
     */
    public static final String SMALLTASKHOT = BASEURL + "/rest/videotape/query/info";
    /**
     * 保存视频和文字
     */
    public static final String SMALLTASK = BASEURL + "/rest/videotape/save/info";
    /**
     * 查询视频
     */
    public static final String SMALLTASKNEW = BASEURL + "/rest/videotape/query/info";
    /**
     * 删除视频
     */
    public static final String DELETEVIEWSHOW = BASEURL + "/rest/videotape/delete/videotape";
    /**
     * 查询视频
     */
    public static final String SMALLTASKMY = BASEURL + "/rest/videotape/query/info";
    /**
     * 视频评论列表查询
     */
    public static final String SMALLTASKVIDEOCOMMENT = BASEURL + "/rest/videotape/query/commentdetail";
    /**
     * 视频评论
     */
    public static final String SMALLTASKZAN = BASEURL + "/rest/videotape/save/comment";
    /**
     * 删除日记信息
     */
    public static final String DELETEINFO = BASEURL + "/rest/diary/delete/info";

    /**
     * 绘本标签列表
     */
    public static final String LABEL = BASEURL + "/rest/book/query/labellist";
    /**
     * 绘本标签下列表
     */
    public static final String DRAWLIBRARYTYPE = BASEURL + "/rest/book/query/booklist";
    /**
     * 查询绘本他人说
     */
    public static final String MEMBERFEELIST = BASEURL + "/rest/book/query/memberfeelist";
    /**
     * 查询绘本详情
     */
    public static final String DRAWDETAIL = BASEURL + "/rest/book/query/bookdetail";
    /**
     * 绘本预开通
     */
    public static final String MEMBER = BASEURL + "/rest/book/presave/member";
    /**
     * 开通绘本会员
     */
    public static final String SAVEMEMBER = BASEURL + "/rest/book/save/member";
    /**
     * 判断是否开通
     */
    public static final String ISMEMBER = BASEURL + "/rest/book/is/member";
    /**
     * 绘本余额
     */
    public static final String YUE = BASEURL + "/rest/book/query/yue";
    /**
     * 更新借阅明细
     */
    public static final String UPDATEBORROWDTL = BASEURL + "/rest/book/update/borrowdtl";
    /**
     * 保存借阅明细
     */
    public static final String SAVEBORROWDTL = BASEURL + "/rest/book/save/borrowdtl1";
    /**
     * 我的绘本页
     */
    public static final String MYDETAIL = BASEURL + "/rest/book/query/mydetail";
    /**
     * 查询绘本目录
     */
    public static final String DRAWLIBRARY = BASEURL + "/rest/book/query/catelist";
    /**
     * 绘本支付
     */
    public static final String DRAWLIBRAYWEICHRT = BASEURL + "/rest/pay/ten/topay";
    /**
     * 保存缴费明细
     */
    public static final String FEEDTL = BASEURL + "/rest/book/save/feedtl";
    /**
     * 礼物支付
     */
    public static final String GIFTPAY = BASEURL + "/rest/redpack/save/pay";
    /**
     * 查询礼物
     */
    public static final String GIFT = BASEURL + "/rest/redpack/query/gift";

    /**
     * 绘本点赞
     */
    public static final String LIKE = BASEURL + "/rest/themeeducationdraw/update/like";
    /**
     * 绘本主题课列表
     */
    public static final String DRAWLIST = BASEURL + "/rest/themeeducationdraw/query/drawlist";
    /**
     * 示范课列表
     */
    public static final String MODELLESSONLIST = BASEURL + "/rest/themeeducation/query/modellessonlist";
    /**
     * 是否点赞
     */
    public static final String ISLIKE = BASEURL + "/rest/themeeducation/update/islike";
    /**
     * 游戏介绍
     */
    public static final String GAMELIST = BASEURL + "/rest/themeeducationgame/query/gamelist";
    /**
     * 主题教育类别列表
     */
    public static final String PEDAGOG = BASEURL + "/rest/themeeducation/query/catelist";

    /**
     * 主题儿歌列表
     */
    public static final String SongList = BASEURL + "/rest/themeeducationsong/query/songlist";

    /**
     * Second song-list endpoint beside SongList. The two differ only by the trailing 2 in the
     * server path, so picking the wrong field sends the request to the other variant.
     */
    public static final String SongList2 = BASEURL + "/rest/themeeducationsong/query/songlist2";

    /**
     * 儿歌主题列表
     */
    public static final String ThemeList = BASEURL + "/rest/themeeducationsong/query/themelist";

    /**
     * 知识标签
     * KNOWLEDGELABEL
     */
    public static final String KNOWLEDGELABEL = BASEURL + "/rest/knowledge/knowledgelabel";

    /**
     * 按标签和标题查询知识
     * QUERYKNOWLEDGEBYLABELANDTITLE
     */
    public static final String QUERYKNOWLEDGEBYLABELANDTITLE = BASEURL + "/rest/knowledge/queryknowledgebylabelandtitle2";

    /**
     * 游戏保存访客
     */
    public static final String VISITORS = BASEURL + "/rest/themeeducationgame/save/gamevisitors";
    /**
     * 歌曲保存访客
     */
    public static final String SONGVISITORS = BASEURL + "/rest/themeeducationsong/save/songvisitors";
    /**
     * 查询特色课程
     */
    public static final String SPECIALTYCOURSES = BASEURL + "/rest/themeeducationgame/query/specialcourses";
    /**
     * 经典游戏保存访客
     */
    public static final String CLASSICLIU = BASEURL + "/rest/game/save/info/visitors";
    /**
     * 游戏价格
     */
    public static final String PRIC = BASEURL + "/rest/themeeducationgame/query/price";
    /**
     * 购买课程保存订单
     */
    public static final String SPECIALCOURSES = BASEURL + "/rest/themeeducationgame/save/specialcourses";
    /**
     * 经典游戏类别
     * CLASSICGAMES
     */
    public static final String CLASSICGAMES = BASEURL + "/rest/game/query/cate";
    /**
     * 经典游戏列表
     * CLASSICGAMELIST
     */
    public static final String CLASSICGAMELIST = BASEURL + "/rest/game/query/info";
    /**
     * 经典游戏金额合计
     * CLASSICGAMEALL
     */
    public static final String CLASSICGAMEALL = BASEURL + "/rest/game/query/storyamtsum";
    /**
     * 经典游戏支付
     * CLASSICINFOPAY
     */
    public static final String CLASSICINFOPAY = BASEURL + "/rest/game/add/storyinfo/pay";
    /**
     * 直播课堂活动列表
     */
    public static final String LIVECLASS = BASEURL + "/rest/phoneonline/query/allactivitylist";
    /**
     * 直播课堂老师列表
     */
    public static final String LIVECLASSNEW = BASEURL + "/rest/phoneonline/query/teacherlist";
    /**
     * 内容图片
     */
    public static final String CONTENTIMG = BASEURL + "/rest/albumSchool/contentimg";
    /**
     * 控件与内容
     */
    public static final String CTRLANDCONTENT = BASEURL + "/rest/albumSchool/ctrlAndConent";

    /**
     * 活动相册
     */
    public static final String ACTIVITY = BASEURL + "/rest/albumSchool/activity";

    /**
     * 评价接口
     */
    public static final String EVALUATE = BASEURL + "/rest/albumSchool/evaluate";
    /**
     * 填写订单接口
     */
    public static final String ORDERNO = BASEURL + "/rest/albumSchool/pay/photoprint";
    /**
     * 方案
     */
    public static final String SCHEME = BASEURL + "/rest/albumSchool/scheme";
    /**
     * 保存照片
     */
    public static final String SAVEPHOTO = BASEURL + "/rest/albumSchool/savePhoto";

    /**
     * 查询学校与儿童
     */
    public static final String SCHOOLANDCHILD = BASEURL + "/rest/albumSchool/schoolAndChild";
    /**
     * 选择年级班级
     */
    public static final String SELECTCLASS = BASEURL + "/rest/session/select/gradeclass";
    /**
     *幼儿分类查看
     */
    public static final String PHOTODETAIL = BASEURL + "/rest/photocate/query/getphotos";
    /**
     * 查看类别
     */
    public static final String PHOTOCATE =BASEURL + "/rest/photocate/query/getcate";
    /**
     * 保存编辑内容
     */
    public static final String FILEEDITORSAVE = BASEURL + "/rest/albumSchool/saveContent1";
    /**
     * 编辑查看匹配内容界面
     */
    public static final String FILEEDITORTWO = BASEURL + "/rest/albumSchool/ctrlAndConent1";
    /**
     * 编辑查找页面
     */
    public static final String FILEEDITORONE = BASEURL + "/rest/albumSchool/page";

    /**
     * 获取打印记录
     */
    public static final String GETGRPRINT = BASEURL + "/rest/albumSchool/get/print";
    /**
     * 我的打印
     */
    public static final String PAYPRINTMY = BASEURL + "/rest/albumSchool/query/myprint";
    /**
     * 时光印象模板列表
     *
     */
    public static final String GROWTHSEALDETAIL = BASEURL + "/rest/photo/query/modellist";
    /**
     * 时光印象模板列表
     *
     */
    public static final String GROWTHSEALMODELLIST = BASEURL + "/rest/photo/query/modellist";
    /**
     * 时光印象页面列表
     */
    public static final String GROWTHSEALBACK = BASEURL + "/rest/photo/query/pagelist";
    /*
    * 获取时光印象
    * */
    public static final String GROWTHSEAL = BASEURL + "/rest/photo/query/printcate";
    /*
    * gps设置号码
    * */
    public static final String GPSSETPHONE = BASEURL + "/rest/gps/set/phonenum";
    /*
    * 验证签名验证码
    * */
    public static final String SERPHONECHECKSMS = BASEURL + "/rest/session/setphone/checksms";
    /*
    * 设置手机号获取验证码
    * */
    public static final String SERPHONEGETSMS = BASEURL + "/rest/session/setphone/getsms";
    /*
    * gps获取备注名
    * */
    public static final String GPSGETPHONE = BASEURL + "/rest/gps/get/phonenum";
    /*
    * gps实时获取位置
    * */
    public static final String SENDORDER_GETLOC = BASEURL + "/rest/gps/realtime/getloction";
    /*
   * 删除gps设备
   * */
    public static final String GPSDELETEDEVICE = BASEURL + "/rest/gps/delete/device";
    /*
    * 设置GPS定时
    * */
    public static final String GPSSETTIMESPAN = BASEURL + "/rest/gps/set/timespan";
    /*
    * gps查找设备
    * */
    public static final String GPSGETDEVICES = BASEURL + "/rest/gps/get/deviceinfo";
    /*
    * gps绑定设备
    * */
    public static final String GPSBINDDEVICE = BASEURL + "/rest/gps/set/deviceinfo";
    /*
    * gps历史轨迹
    * */
    public static final String GPSHISTORY = BASEURL + "/rest/gps/child/historytrack";
    /**
     * gps获取儿童位置
     */
    public static final String GPSLOCATION = BASEURL + "/rest/gps/child/getlocation";

    /**
     * 视频绑定验证
     */
    public static final String IS_BANDING3 = BASEURL + "/rest/session/video/isbanding3";
    /**
     * Targets isbanding2, while IS_BANDING3 just above targets isbanding3; both stay distinct
     * endpoints, and the field name without a number maps to the 2 path.
     */
    public static final String IS_BANDING = BASEURL + "/rest/session/video/isbanding2";

    /**
     * 团队老师号码获取
     */
    public static final String CHILD_TEACHER_PHOOEBOOK = BASEURL + "/rest/childteacher/phooebook";

    /**
     * 设置应用背景
     */
    public static final String APPBG_SET = BASEURL + "/rest/session/set/appbg";

    /**
     * 视频频道
     */
    public static final String VIDEO_CHANNEL = BASEURL + "/rest/session/video/channel";

    /**
     * 获取频道过期时间
     */
    public static final String VIDEO_CHANNEL_TIME = BASEURL + "/rest/session/video/expirationtime";

    /**
     * 增加活动数量
     */
    public static final String ADDACTIVITYNUM = BASEURL + "/rest/activity/addnumber";

    /**
     * 查询活动
     */
    public static final String QUERYACTIVITY = BASEURL + "/rest/activity/query";

    /**
     * 查询人脸图片
     */
    public static final String QUERYFACE = BASEURL + "/rest/wotu/query/img";

    /**
     * 云识汇
     */
    public static final String FREEFACE = BASEURL + "/rest/yshface/save";
    /**
     * Read counterpart of FREEFACE on the same yshface prefix; the lowercase f inside the field
     * name is part of the identifier and must be spelled that way.
     */
    public static final String QUERYYSHfACE = BASEURL + "/rest/yshface/getysh";
    /**
     * Absolute HTTPS address on a host outside BASEURL and the resource hosts, so none of those
     * fields affect it. It is one of only two https values in the class, the other being on the
     * next line.
     */
    public static final String ANDINFOANDPLAY = "https://live2.jia.360.cn/public/getInfoAndPlayV2";
    /**
     * Second external HTTPS address, on a different subdomain from the line above. Go by the
     * value, not the name: this field holds the verifyPassword path, and the getInfoAndPlayV2 path
     * is held by ANDINFOANDPLAY.
     */
    public static final String InfoAndPlayV2 = "https://live3.jia.360.cn/public/verifyPassword";

    /**
     * 人脸注册
     */
    public static final String REGISTEREDFACE = BASEURL + "/rest/wotu/add/person";

    /**
     * 更新头像
     */
    public static final String UFACEPHOTO = BASEURL + "/rest/wotu/add/personfaseurl";

    /**
     * Child update under /rest/session/update/, the same prefix as CHILD_HEAD_SET, which targets
     * only the childhead path.
     */
    public static final String CHILD = BASEURL + "/rest/session/update/child";

    /**
     * 删除标题
     */
    public static final String DELETETITLE = BASEURL + "/rest/book/delete/title";

    /**
     * Community group sharing /rest/community/; its comments are read from commentdetail and
     * written through ADD_COMMUNITY_COMMENT.
     */
    public static final String GET_COMMUNITY_COMMENT = BASEURL + "/rest/community/query/commentdetail";

    /**
     * Community list query; the 1 in showall1 selects that server variant and must be kept.
     */
    public static final String GET_COMMUNITY = BASEURL + "/rest/community/query/showall1";

    /**
     * Deletes under community by title, the same delete/title shape that DELETETITLE uses under
     * the book prefix.
     */
    public static final String DEL_COMMUNITY = BASEURL + "/rest/community/delete/title";

    /**
     * Writes a comment to comment1, while GET_COMMUNITY_COMMENT reads comments back from
     * commentdetail.
     */
    public static final String ADD_COMMUNITY_COMMENT = BASEURL + "/rest/community/save/comment1";

    /**
     * Community category query, also carrying the 1 suffix in its path.
     */
    public static final String GET_COMMUNITY_CATE = BASEURL + "/rest/community/query/cate1";

    /**
     * Creates a community entry through save/title, the write counterpart of DEL_COMMUNITY on
     * delete/title.
     */
    public static final String ADD_COMMUNITY = BASEURL + "/rest/community/save/title";

    /**
     * The only community call here with an add/ verb, incrementing browsenum rather than saving or
     * querying.
     */
    public static final String ADD_COMMUNITY_BROWSE = BASEURL + "/rest/community/add/browsenum";

    /**
     * Start of a group of nine fields that share /rest/wallet/ and differ only in the last
     * segment, so moving that service means editing each of them.
     */
    public static final String QIANBAO = BASEURL + "/rest/wallet/index";
    /**
     * Holds the isreg path; QIANBAOZHUCEA on the next line holds reg.
     */
    public static final String QIANBAOZHUCE = BASEURL + "/rest/wallet/isreg";
    /**
     * Differs from QIANBAOZHUCE only by the trailing A in its name and by the path reg instead of
     * isreg.
     */
    public static final String QIANBAOZHUCEA = BASEURL + "/rest/wallet/reg";
    /**
     * Wallet SMS send under sendsms.
     */
    public static final String QIANBAOYANZHENGMA = BASEURL + "/rest/wallet/sendsms";
    /**
     * Wallet transfer path.
     */
    public static final String QIANBAOTIXIAN = BASEURL + "/rest/wallet/transfer";
    /**
     * Wallet charge path.
     */
    public static final String QIANBAOZHIFU = BASEURL + "/rest/wallet/charge";
    /**
     * Wallet coupon list under mycoupon.
     */
    public static final String QIANBAOYOUHUIQUAN = BASEURL + "/rest/wallet/mycoupon";
    /**
     * Path segment is rendredbag, kept exactly as written.
     */
    public static final String QIANBAOFAHONGBAO = BASEURL + "/rest/wallet/rendredbag";
    /**
     * Wallet bill list under mybill.
     */
    public static final String QIANBAOMINGXI = BASEURL + "/rest/wallet/mybill";
    /**
     * 散套下单
     */
    public static final String PAY_SAVE = BASEURL + "/rest/funcpay/save/payinfo";

    /**
     * 散套订单号查询
     */
    public static final String NEWORDERNO = BASEURL + "/rest/funcpay/new/orderno4";

    /**
     * 散套查询重复下单
     */
    public static final String PAYJUDGEVIDEO = BASEURL + "/rest/funcpay/payjudge4";

    /**
     * 支付完成
     */
    public static final String PAYOVER = BASEURL + "/rest/funcpay/payover2";

    /**
     * Unlike its neighbours, this holds only a path with no host. Reading it directly gives a
     * relative string, so a host must be prepended before use. QUERY_CHILDINFO holds the same path
     * already joined to BASEURL's host.
     */
    public static final String CHILDINFO = "/rest/document/query/bindchildinfo";

    /**
     * 聊天信息添加
     */
    public static final String ADD_IMCHAT = BASEURL + "/rest/imchat/add/maa/one";

    /**
     * 聊天信息查询接口
     */
    public static final String GET_IMCHAT = BASEURL + "/rest/imchat/query/maa/page";
    /**
     * 课程安排
     */
    public static final String COURSEARRANGEMENT = BASEURL + "/rest/course/query/weekCourse";

    /**
     * 预缴费下单
     */
    public static final String FEEPREPAYORDEER = BASEURL + "/rest/feeprepay/add/order";
    /**
     * 查询预缴费记录
     */
    public static final String PREPAYLIST = BASEURL + "/rest/feeprepay/query/prepaylist";
    /**
     * 查询缴费记录
     */
    public static final String QUERYFEERECORD = BASEURL + "/rest/fee/queryfeerecord";
    /**
     * 教师认证是否关联学校网点
     */
    public static final String NKAGENTINFO = BASEURL + "/rest/school/nkagentinfo";

    /**
     * 查询学校信息
     */
    public static final String SCHOOL_QUERYINFO = BASEURL + "/rest/school/queryinfo";

    /**
     * 教师认证查询学校班级
     */
    public static final String SELECTSCHOOL = BASEURL + "/rest/school/nkregisterinfos";
    /**
     * 班牌历史留言
     */
    public static final String HISTORYLEAVEMSG = BASEURL + "/rest/banpai/getYourMessage";

    /**
     * 查询作业回复
     */
    public static final String HOMEWORKREPLY = BASEURL + "/rest/query/homework/reply";

    /**
     * 保存注册信息
     */
    public static final String SELECTSREGISTER = BASEURL + "/rest/account/save/register";
    /**
     * 班牌给其他家长留言
     */
    public static final String SENDLEAVEMSG = BASEURL + "/rest/banpai/classCardMessage";

    /**
     * 按日期查询体温
     */
    public static final String TEMPER_QUERYDAY = BASEURL + "/rest/temperature/child/bydates";

    /**
     * Configuration query under pubconfig for rdserver; the name is used as it stands.
     */
    public static final String RDSERVER = BASEURL + "/rest/pubconfig/query/rdserver";

    /**
     * 保存教师评价
     */
    public static final String SAVEEMPEVALUATE = BASEURL + "/rest/empEvaluate/saveEmpEvaluate";

    /**
     * 教师评价展示
     */
    public static final String SHOW = BASEURL + "/rest/empEvaluate/show";

    /**
     * 经典故事详情
     */
    public static final String STORY_FINDSTORYINFO = BASEURL + "/rest/story/query/storyinfo1";
    /**
     * 按校车查询位置
     */
    public static final String BYBUS = BASEURL + "/rest/gpsSchool/get/schoolgps/bybus";
    /**
     * 背景音乐查询
     */
    public static final String BACKGROUNDSONG =BASEURL +  "/rest/story/query/backgroundsong";

    /**
     * 经典故事评论
     */
    public static final String CATELIST2 = BASEURL + "/rest/story/query/comment";

    /**
     * 查询全部校车
     */
    public static final String SCHOOLBUSALL =BASEURL+  "/rest/gpsSchool/query/schoolbusall";

    /**
     * 按儿童查询每日评价
     */
    public static final String BYCHILDID =BASEURL+ "/rest/query/dailyevaluate/bychildid";

    /**
     * 经典故事标签
     * STORY_FINDSTORYLABEL
     */
    public static final String STORY_FINDSTORYLABEL = BASEURL + "/rest/story/query/storylabel";

    /**
     * Episode query in the story group, on the same /rest/story/query/ prefix as
     * STORY_FINDSTORYINFO.
     */
    public static final String STORY_FINDSTORYINFOEPISODE = BASEURL + "/rest/story/query/storyinfoepisode";

    /**
     * Story search by label and name; STORY_FINDSTORYBYLABELANDNAME1 below is a separate server
     * variant.
     */
    public static final String STORY_FINDSTORYBYLABELANDNAME = BASEURL + "/rest/story/query/storybylabelandname";

    /**
     * Differs from STORY_FINDSTORYBYLABELANDNAME only by the trailing 1 in both field name and
     * path.
     */
    public static final String STORY_FINDSTORYBYLABELANDNAME1 = BASEURL + "/rest/story/query/storybylabelandname1";
    /**
     * 儿童绑定卡查询
     */
    public static final String BILDBIND = BASEURL + "/rest/document/query/childbindingcard";

    /**
     * 按mac查询考勤
     */
    public static final String QUERYMAC = BASEURL + "/rest/attendance/queryatt/mac";


    /**
     * 经典故事类别
     * STORY_FINDCATE
     */
    public static final String STORY_FINDCATE = BASEURL + "/rest/story/query/storycate";

    /**
     * 查询儿童
     */
    public static final String SELECTCHLID = BASEURL + "/rest/account/query/child";

    /**
     * 经典故事钱数
     */
    public static final String STORY_ALLMONEY = BASEURL + "/rest/story/query/storyamtsum";

    /**
     * 经典故事添加播放次数
     */
    public static final String STORY_ADDPLAYERTIMES = BASEURL + "/rest/story/add/storyinfoplayertimes";

    /**
     * 经典故事支付接口
     */
    public static final String STORYINFOPAY = BASEURL + "/rest/story/add/storyinfo/pay";

    /**
     * 经典故事列表
     */
    public static final String BED_FINDSTORYINFO = BASEURL + "/rest/story/query/storyinfo";

    /**
     * Holds the same string as BED_FINDSTORYINFO above, so both names hit one endpoint; editing
     * one field leaves the other unchanged.
     */
    public static final String SONG_FINDSTORYINFO =BASEURL +  "/rest/story/query/storyinfo";

    /**
     * 扫码获取资源地址
     */
    public static final String GWSCANNER = BASEURL + "/rest/story/query/resource/url";
    /**
     * Password reset under session, separate from FINDPWD and CHECKSMSTOSETPWD further down.
     */
    public static final String RESERPWD = BASEURL + "/rest/session/resetpwd";
    /**
     * Registration SMS group: getsms, updatepwd, checksms and checksms1 all share
     * /rest/session/register/.
     */
    public static final String REGISTER_GETSMS = BASEURL + "/rest/session/register/getsms";
    /**
     * Password update within the registration prefix, distinct from RESERPWD's resetpwd path.
     */
    public static final String REGISTER_UPDATEPWD = BASEURL + "/rest/session/register/updatepwd";
    /**
     * SMS check for registration; REGISTER_CHECKSMS1 on the next line is a separate variant.
     */
    public static final String REGISTER_CHECKSMS = BASEURL + "/rest/session/register/checksms";
    /**
     * Differs from REGISTER_CHECKSMS only by the trailing 1 in both field name and path.
     */
    public static final String REGISTER_CHECKSMS1 = BASEURL + "/rest/session/register/checksms1";
    /**
     * Document binding group: bind, removebind and childlist share /rest/document/.
     */
    public static final String DOCUMENT_BIND = BASEURL + "/rest/document/bind";

    /**
     * Unbind counterpart of DOCUMENT_BIND.
     */
    public static final String DOCUMENT_REMOVEBIND = BASEURL + "/rest/document/removebind";

    /**
     * Child list under document, next to the bind and unbind calls.
     */
    public static final String DOCUMENT_CHILDLIST = BASEURL + "/rest/document/childlist";

    /**
     * SMS setting under /rest/session/video/, paired with SMSTEST on the same prefix.
     */
    public static final String SMSSET = BASEURL + "/rest/session/video/smsset";
    /**
     * SMS test call on the same video prefix as SMSSET.
     */
    public static final String SMSTEST = BASEURL + "/rest/session/video/smstest";
    /**
     * Password recovery entry under session.
     */
    public static final String FINDPWD = BASEURL + "/rest/session/findpwd";
    /**
     * Sets a password after an SMS check, in one session path.
     */
    public static final String CHECKSMSTOSETPWD = BASEURL + "/rest/session/checksmstosetpwd";

    //===========================================rest接口============================================//



    public static final String LESSONCOURSE = BASEURL + "/rest/query/lesson/course";

    /**
     * Lesson group: course, cate, main and resource all share /rest/query/lesson/.
     */
    public static final String LESSONCOURSECATE = BASEURL + "/rest/query/lesson/cate";

    /**
     * Lesson main query in the same group.
     */
    public static final String LESSONCOURSECATEMAIN = BASEURL + "/rest/query/lesson/main";

    /**
     * Lesson resource query in the same group.
     */
    public static final String LESSONCOURSECATERESOURCE = BASEURL + "/rest/query/lesson/resource";



    /**
     * Writes BASEURL's host out literally, so an edit to BASEURL does not reach this field. It
     * contains an {appid} placeholder that this class never fills; for an appid of 12, the segment
     * must become carousel/12 before the request.
     */
    public static final String MIANAD = "http://www.gardenhost.example:8091/rest/promotion/image/carousel/{appid}";

    /**
     * Literal host, as in the lines below; each of these needs editing separately when the host
     * changes.
     */
    public static final String DRINKWATER = "http://www.gardenhost.example:8091/rest/drinkwater/get_child_info";

    /**
     * Pickup query; STUDENTSTAYOK on the next line updates on the same pickup prefix.
     */
    public static final String STUDENTSTAY = "http://www.gardenhost.example:8091/rest/pickup/query/childpickup";

    /**
     * Update counterpart of STUDENTSTAY, using update/ in place of query/.
     */
    public static final String STUDENTSTAYOK = "http://www.gardenhost.example:8091/rest/pickup/update/childpickup";

    /**
     * Queries emp under imchat, alongside GET_IMCHAT and ADD_IMCHAT.
     */
    public static final String GET_CHATEMP = "http://www.gardenhost.example:8091/rest/imchat/query/emp";

    /**
     * Three placeholders, in the order s_id, child_id, date. With s_id 5 and child_id 9, the tail
     * becomes dailyrecord/5/9/ followed by the date value.
     */
    public static final String DAILYRECORD = "http://www.gardenhost.example:8091/rest/document/dailyrecord/{s_id}/{child_id}/{date}";

    /**
     * Two placeholders, s_id then child_id, with no date segment.
     */
    public static final String BIRTHDAT_REMIND = "http://www.gardenhost.example:8091/rest/birthday/{s_id}/{child_id}";

    /**
     * Same s_id and child_id order as DAILYRECORD, but the third placeholder is term_id.
     */
    public static final String PHYSICALRECORD = "http://www.gardenhost.example:8091/rest/document/physicalrecord/{s_id}/{child_id}/{term_id}";

    /**
     * Nutrition query under food, next to the day and week queries.
     */
    public static final String FOOD_QUERYNUTRITION = "http://www.gardenhost.example:8091/rest/food/querynutrition";

    /**
     * Day query with a fixed maa tail and no placeholders, unlike FOOD_QUERYWEEK.
     */
    public static final String FOOD_QUERYDAY = "http://www.gardenhost.example:8091/rest/food/query/day/maa";

    /**
     * Week query with s_id, child_id and week placeholders, all of which must be filled before
     * sending.
     */
    public static final String FOOD_QUERYWEEK = "http://www.gardenhost.example:8091/rest/food/queryweek/{s_id}/{child_id}/{week}";

    /**
     * Weather by city on the literal host.
     */
    public static final String WEATHER = "http://www.gardenhost.example:8091/rest/get/weather/city";

    /**
     * Points at a separate external host, so neither BASEURL nor the literal-host fields affect
     * it.
     */
    public static final String GETBEARBABY = "http://app.partnerapp.example/home/partner";

    /**
     * Token query; EMPDTL on the next line shares the same prefix.
     */
    public static final String TOKEN = "http://www.gardenhost.example:8091/rest/rongcloud/query/token";

    /**
     * Employee detail on the same prefix as TOKEN.
     */
    public static final String EMPDTL = "http://www.gardenhost.example:8091/rest/rongcloud/query/empdtl";

    /**
     * List query under index/park.
     */
    public static final String NEWLISTVIEW = "http://www.gardenhost.example:8091/rest/index/park/query/newlist";

    /**
     * Points at an external host outside BASEURL; PAYCHUANGYU below uses the same host.
     */
    public static final String CHUANGYU = "http://edu.evalpartner.example/child/exam/api/v1/childEvaluation/dataInteraction.do";

    /**
     * Second path on the same external host as CHUANGYU, ending in saveorders.
     */
    public static final String PAYCHUANGYU = "http://edu.evalpartner.example/child/orderform/pay_form/saveorders";

    /**
     * Holds exactly the same string as REDMINDER below, so the two names are interchangeable.
     */
    public static final String GETREMINDER = "http://www.gardenhost.example:8091/rest/messagepush/get/reminder/maa";

    /**
     * Check call on the yshface prefix shared with FREEFACE and QUERYYSHfACE.
     */
    public static final String FACEWAY = "http://www.gardenhost.example:8091/rest/yshface/whether";

    /**
     * Duplicate of GETREMINDER; editing only one field makes them diverge.
     */
    public static final String REDMINDER = "http://www.gardenhost.example:8091/rest/messagepush/get/reminder/maa";

    /**
     * Document list under chuangyu on the literal host, separate from the external CHUANGYU
     * address.
     */
    public static final String CHUANGYU_DETAILLIST = "http://www.gardenhost.example:8091/rest/chuangyu/doclist";

    /**
     * Content-by-id query under information, a separate prefix from the infomation paths earlier
     * in the class.
     */
    public static final String QUERY_INFORMATIONCONTENTBYID = "http://www.gardenhost.example:8091/rest/information/query/content/byid";

    /**
     * Holds the same string as YUERLIEBIAO on the next line.
     */
    public static final String GETNEWYEZS = "http://www.gardenhost.example:8091/rest/information/query/new/yezs";

    /**
     * Duplicate of GETNEWYEZS; both names resolve to one endpoint.
     */
    public static final String YUERLIEBIAO = "http://www.gardenhost.example:8091/rest/information/query/new/yezs";

    /**
     * Advertisement group under /rest/advertisement/maa/: main, huayuan, leyuan1 and ad.
     */
    public static final String GETMAAADMAIN = "http://www.gardenhost.example:8091/rest/advertisement/maa/main";

    /**
     * Advertisement slot huayuan in the same group.
     */
    public static final String GETADHUAYUAN = "http://www.gardenhost.example:8091/rest/advertisement/maa/huayuan";

    /**
     * Advertisement slot leyuan1, whose trailing 1 is part of the path.
     */
    public static final String SHUFFLING = "http://www.gardenhost.example:8091/rest/advertisement/maa/leyuan1";

    /**
     * App function list by child, with the 3 suffix selecting the server variant.
     */
    public static final String GETAPPFUNC = "http://www.gardenhost.example:8091/rest/appfunc/get/bychildid3";

    /**
     * Notification query with the maa2 tail.
     */
    public static final String GETMAANOTICE = "http://www.gardenhost.example:8091/rest/notification/get/maa2";

    /**
     * Equals BASEURL followed by CHILDINFO's path; use this one when an absolute address is
     * needed.
     */
    public static final String QUERY_CHILDINFO = "http://www.gardenhost.example:8091/rest/document/query/bindchildinfo";

    /**
     * Leave query; ATTENDANCE_LEAVE on the next line is the submit path on the same prefix.
     */
    public static final String ATTENDANCE_LEAVE_QUERY = "http://www.gardenhost.example:8091/rest/attendance/queryleave";

    /**
     * Leave call under attendance, paired with ATTENDANCE_LEAVE_QUERY.
     */
    public static final String ATTENDANCE_LEAVE = "http://www.gardenhost.example:8091/rest/attendance/leave";

    /**
     * Day query using the queryday2 variant.
     */
    public static final String ATTENDANCE_QUERYDAY = "http://www.gardenhost.example:8091/rest/attendance/queryday2";

    /**
     * Month query using the querymonth3 variant.
     */
    public static final String ATTENDANCE_QUERYMONTH = "http://www.gardenhost.example:8091/rest/attendance/querymonth3";

    /**
     * Attendance detail under queryatt_dtl; the underscore is part of the path.
     */
    public static final String QUERYLEAVE = "http://www.gardenhost.example:8091/rest/attendance/queryatt_dtl";

    /**
     * Last advertisement slot, ad, in the /rest/advertisement/maa/ group.
     */
    public static final String GETMAAADNOTICE = "http://www.gardenhost.example:8091/rest/advertisement/maa/ad";

}
