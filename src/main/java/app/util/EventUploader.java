/*
 * Sends analytics events through MobclickAgent. Each EventKey constant pairs an event id with its
 * own name. report and reportWithSuffix choose the map key and the value. upload logs every call,
 * then sends a single-entry map only when application logging is off and the id, key and value are
 * all non-empty.
 */
package app.util;

import android.text.TextUtils;

import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;

import java.util.HashMap;

import com.umeng.analytics.MobclickAgent;

/**
 * description：事件埋点上报
 */
public class EventUploader {
    private static final String DATA_COLLECTION_KEY = "data_collection";
    private static final String BUTTON_CLICK_KEY    = "button_click";

    /**
     * Several constants share an event id (for example onlinemarking and courseshare), so in the
     * analytics data they are told apart only by the value, which is the constant's name.
     */
    public enum EventKey {
        首页("home"),                                  //(点击首页底部Tab页)
        能力测评点击次数("abilityassessment"),
        个人中心("own"),                               //（点击"个人中心"底部Tab页）
        同步学习banner点击("hometongbuxuexibanner"),
        高考banner点击("hometonggaokaobanner"),
        每日挑战("dailychallenge"),                      //（点击“每日挑战”）
        在线评卷("onlinemarking"),                     //点击首页“在线评卷”区域
        点击同步轮播图("bannerbasic"),                   //点击同步轮播页
        点击高考轮播图("bannerhigh"),                    //点击高考轮播页
        点击同步运营位("showcasebasic"),                 //点击同步运营位
        点击高考运营位("showhigh"),                      //点击高考运营位
        首页点击更多("changeBookclick"),               //（点击“更多”）
        换册完成("changeBookchange"),                  //（包括点击“取消”，点击“确定”1.换册操作对该区域数据产生影响 2.换册操作对该区域数据不产生影响
        同步翻页("homeDragbasicNext"),               //（左右滑动同步区域）
        同步滑动到底部("homeDragbasicToBottom"),            //滑动到同步区域最后
        高考翻页("homeDraghighNext"),                 //（左右滑动高考区域）
        高考滑动到底部("homeDraghighDragToBottom"),         //高考区，滑动同步区域到底部
        高考真题讲解("onlinemarking"),                 //（点击“高考真题讲解”添加m3图标的八个区域）
        突破训练计划点击次数("onlinemarking"),             //（点击首页“突破训练计划”图标次数）
        课程点赞("courselike"),                  // （点击“点赞”按钮）
        课程收藏("coursecollecion"),                  //（点击“收藏”按钮）
        课程下载("coursedownload"),                   //（点击“下载”按钮
        课程分享("courseshare"),                     // （点击“分享”按钮）
        点击免费课程_基础("clickFreebasic"),                //（点击基础免费课程模块）
        点击收费课程_培优("clickChargeraise"),              //（点击培优收费课程）
        点击收费课程_专题("clickChargesubject"),            //（点击专题收费课程）

        点击收费课程_精讲("clickChargeExercise"),           //（点击精讲收费课程）
        看课_最大化("coursemaximize"),                    //(看课界面 - 点击“视频最大化”按钮)
        看课_拖进度条("coursedrag"),                    //(看课界面 - 点击“拖动进度条”按钮)
        看课_点击推荐课程("courserecommend"),               //(看课界面 - 底部 2 个推荐课程)
        看课_点击做题("coursetest"),                      //(看课界面 - 点击“做题”)
        看课_分享("courseshare"),                       // (看课界面 - 点击“分享”按钮)
        看课_点击老师页面("courseteacher"),                 //  (看课界面 - 点击“老师”区域，包括老师的图片、名字和简介)

        点击购买按钮("clickBuyAtCourseclick"),
        试看结束后点击购买按钮("clickBuyAtCourseend"),
        在弹出购买框点击购买("clickBuyAtPopupclick"),
        在弹出购买框点击购买会员("clickVIPAtPopupclick"),
        购买课程成功("buyclick"),
        已购课程("ownpurchasedcourse"),
        离线课程("ownofflinecourse"),
        收藏("owncollection"),
        看课记录("owncourserecord"),
        错题本("ownwronguestion"),
        公式大全("ownformulaepro"),
        测评报告("ownevaluationreport"),
        会员中心("ownmembercenter"),
        我的订单("ownorder"),
        设置("ownsetup"),
        用户反馈("ownuserfeedback"),
        课程购买("coursepurchase"),

        每日登录用户数("Dailylandinguser"),
        每日游客用户数("Dailyvisitor"),
        用户打开APP登陆("startlogin"),
        用户打开APP未登陆("startnotlogin"),
        ;

        /**
         * Event id sent as the MobclickAgent event name; set by the constructor from each
         * constant's argument.
         */
        private String eventId;

        EventKey(String eventId) {
            this.eventId = eventId;
        }

        /**
         * Key used for suffixed reports, where the value carries an extra id.
         */
        public String getDataCollectionKey() {
            return DATA_COLLECTION_KEY;
        }

        /**
         * Key used by plain report calls.
         */
        public String getDefaultKey() {
            return BUTTON_CLICK_KEY;
        }

        public String getEventId() {
            return eventId;
        }

        /**
         * The reported value is the declared constant name, so renaming a constant changes what
         * analytics records for it.
         */
        public String getValue() {
            return this.name();
        }
    }

    /**
     * 默认key为"button_click"
     */
    public static void report(EventKey eventKey) {
        // Sends under the button_click key with the bare constant name, e.g. 每日挑战 goes as eventId
        // dailychallenge with map {button_click: 每日挑战}.
        upload(eventKey.getEventId(), eventKey.getDefaultKey(), eventKey.getValue());
    }

    /**
     * key为"data_collection"，value为事件名后面添加id
     *
     * @param eventKey event id
     * @param id       id appended to the value
     */
    public static void reportWithSuffix(EventKey eventKey, String id) {
        // Joins the name and the id with a full-width colon: 课程分享 with id 42 sends eventId
        // courseshare and map {data_collection: 课程分享：42}. A null id is appended as the text null,
        // so the value is never empty here.
        upload(eventKey.getEventId(), eventKey.getDataCollectionKey(), eventKey.getValue() + "：" + id);
    }

    private static void upload(String eventId, String key, String value) {
        // Logged before the checks, so events that are not sent still appear in the log.
        L.i("uploadEvent", "eventId(" + eventId + "), key(" + key + "), value(" + value + ")");
        // When the log flag is open nothing is uploaded; an empty id, key or value also drops the
        // event without notice.
        if (!QsHelper.getInstance().getApplication().isLogOpen() && !TextUtils.isEmpty(eventId) && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            HashMap<String, String> map = new HashMap<>();
            map.put(key, value);
            // The current activity serves as the context, and 1 is the numeric value attached to
            // this occurrence.
            MobclickAgent.onEventValue(QsHelper.getInstance().getScreenHelper().currentActivity(), eventId, map, 1);
        }
    }
}
