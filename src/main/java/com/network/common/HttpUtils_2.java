/*
 * Holds the server's API addresses as pairs of a String path (suffix _U) and an int code (suffix
 * _C). These match the url and requestCode arguments of Request.post and Request.get, and the code
 * comes back in the RequestHandler callbacks to tell replies apart. Nearly all addresses are built
 * from baseUrl, so mich_domain decides the server, and the codes cluster by feature area.
 */
package com.network.common;

/**
 * 网络请求路径地址
 */
public class HttpUtils_2 {

    /**
     * All fields are compile-time constants, so changing this string changes every derived address
     * at build time, and their declaration order does not matter.
     */
    public static final String mich_domain = "https://v2.backend.example";

    public static final String baseUrl = mich_domain + "/index.php/api/";

    /**
     * 判断当前URL是否为测试 服务器地址
     */
    public static boolean isTestingEnvironment() {
        // Only a scheme followed by "test" counts; since mich_domain is constant the answer is
        // fixed at build time, and for the value shown it is false.
        return mich_domain.startsWith("http://test") || mich_domain.startsWith("https://test");
    }

    /** 用户登录 */
    public static final String User_Login_U = baseUrl + "user/login";
    /**
     * Login codes run 100 to 102; 101, automatic login, has no address of its own here.
     */
    public static final int User_Login_C = 100;
    /** 自动登录 */
    public static final int User_Login_Auto_C = 101;
    /** 快速登录 */
    public static final String User_Login_Fast_U = baseUrl + "user/quick_login";
    public static final int User_Login_Fast_C = 102;

    /** 用户注册 */
    public static final String User_Register_U = baseUrl + "user/reg";
    /**
     * Registration codes are 200 and 201.
     */
    public static final int User_Register_C = 200;
    /** 用户注册发送短信验证码 */
    public static final String User_Reqister_Sms_U = baseUrl + "user/set_user_reg_code";
    public static final int User_Reqister_Sms_C = 201;

    /** 测试用户是否已经注册 */
    public static final int User_NotReqister_C = 20121;
    public static final String User_NotReqister_U = baseUrl + "user/chk_user_exist";
    /** 保存用户信息 */
    public static final int User_Save_C = 2010;
    public static final String User_Save_U = baseUrl + "member/set_user_baseinfo";
    /** 保存用户头像 */
    public static final int User_Save_Img_C = 120110;
    public static final String User_Save_Img_U = baseUrl + "url/get_qiniu_uploadtoken";
    /** 用户详细信息 */
    public static final int Member_Detail_C = 210;
    /**
     * Member_My_Fans_U resolves to this same path; only the codes 210 and 13011 tell their replies
     * apart.
     */
    public static final String Member_Detail_U = baseUrl + "member/get_member_detail";
    /** 用户点赞 */
    public final static String User_Member_U = baseUrl + "member/set_user_like_user";
    /**
     * Like, password reset and password change use the round codes 17000, 16000 and 15000.
     */
    public final static int User_Member_C = 17000;
    /** 用户重置密码 */
    public static final String User_Reset_U = baseUrl + "user/set_new_password";
    public final static int User_Reset_C = 16000;
    /** 用户修改密码 */
    public static final String User_Update_U = baseUrl + "user/set_password";
    public static final int User_Update_C = 15000;
    /** 我已设计列表 */
    public static final String Member_My_GetCoupon_List_U = baseUrl + "member/get_my_coupon_list";
    /**
     * The 100xx codes, 10001 to 10022, cover the user's own coupons and gift money.
     */
    public static final int Member_My_GetCoupon_List_C = 10012;
    /** 麦秀Active 列表 */
    public static final int MichShow_Active_List_C = 18000; //Active活动搜索列表
    /**
     * Code 18000 pairs with 18001, the buy-limit check further down.
     */
    public static final String MichShow_Active_List_U = baseUrl + "member/active_list";
    /** 我的订单列表 */
    public static final int Member_Order_List_C = 14000;
    /**
     * Order calls use 14000 and 14002 to 14005.
     */
    public static final String Member_Order_List_U = baseUrl + "member/get_my_order_list";
    /** 快速下单 */
    public static final int Member_Order_Quickly_Pay_C = 14002;
    public static final String Member_Order_Quickly_Pay_U = baseUrl + "member/get_quick_pay";
    /** 快速下单使用优惠券 */
    public static final int Member_Order_Quickly_Pay_UseCoupon_C = 14003;
    public static final String Member_Order_Quickly_Pay_UseCoupon_U = baseUrl + "member/set_meikaxianjinka_use";
    /** 获得订单详情 */
    public static final int Member_Order_Info_Get_C = 14004;
    public static final String Member_Order_Info_Get_U = baseUrl + "member/get_order_info_by_user";
    /** 删除订单 */
    public static final int Member_Order_Info_Del_C = 14005;
    public static final String Member_Order_Info_Del_U = baseUrl + "member/set_order_del";
    /** 下单使用礼金 */
    public static final int Member_Order_Use_GifMoney_C = 12013;
    /**
     * Though an order action, it uses 12013, next to the coupon purchase codes 12011 and 12012.
     */
    public static final String Member_Order_Use_GifMoney_U = baseUrl + "member/cut_money";
    /** 获取设计列表 */
    public static final int Member_GetCoupon_List_C = 12000;
    public static final String Member_GetCoupon_List_U = baseUrl + "member/get_coupon_list";
    //特殊处理搜索接口地址
    public static final int Member_GetCoupon_List_Search_C = 12004;
    /**
     * The search variant calls the _v2 path with its own code 12004, so its results are told apart
     * from the plain list at 12000.
     */
    public static final String Member_GetCoupon_List_Search_U = baseUrl + "member/get_coupon_list_v2";
    /** 获取单个设计列表 */
    public static final int Member_GetCoupon_ListSingle_C = 12003;
    /**
     * Coupon list and detail codes are 12000, 12001, 12003 and 12004.
     */
    public static final String Member_GetCoupon_ListSingle_U = baseUrl + "member/get_coupon_list_single";
    /** 获取设计详细 */
    public static final int Member_GetCoupon_Detail_C = 12001;
    public static final String Member_GetCoupon_Detail_U = baseUrl + "member/get_coupon_detail";
    /** 我的礼金 - 父礼金详情 */
    public static final int Member_My_GetCoupon_Detail_C = 10013;
    public static final String Member_My_GetCoupon_Detail_U = baseUrl + "member/get_my_coupon_detail";
    /** 我的礼金 - 礼金红包历史记录 */
    public static final int Member_My_GetCoupon_History_C = 10014;
    /**
     * History calls the _v2 path, while Member_My_GetCoupon_Money_List_U uses the plain one; codes
     * 10014 and 10011 keep them apart.
     */
    public static final String Member_My_GetCoupon_History_U = baseUrl + "member/get_my_coupon_money_list_v2";
    /** 我的礼金列表 */
    public static final int Member_My_GetCoupon_Money_List_C = 10011;
    public static final String Member_My_GetCoupon_Money_List_U = baseUrl + "member/get_my_coupon_money_list";
    /** 我的留言列表 */
    public static final int Member_Message_List_C = 19001;
    /**
     * Message calls sit under user/ with codes 19001 to 19003.
     */
    public static final String Member_Message_List_U = baseUrl + "user/get_message_list";
    /** 我的留言设为已读 */
    public static final int Member_Message_SetReadState_C = 19002;
    public static final String Member_Message_SetReadState_U = baseUrl + "user/set_message_read";
    /** 我的留言删除 */
    public static final int Member_Message_Del_C = 19003;
    public static final String Member_Message_Del_U = baseUrl + "user/del_message";
    /** 我的礼金可用列表 */
    public static final String Member_GetCoupon_Money_List_U = baseUrl + "member/get_coupon_xianjinka_list";
    public static final int Member_GetCoupon_Money_List_C = 10001;
    /** 我的礼金剩余总数 */
    public static final String Member_My_GetCoupon_Money_Count_U = baseUrl + "member/get_user_left_coupon_money";
    public static final int Member_My_GetCoupon_Money_Count_C = 10021;
    /** 首页名店推荐 */
    public static final String Home_get_store_famous_U = baseUrl + "member/get_mingdiantuijian";
    /**
     * Home screen codes are the three-digit 301 to 303.
     */
    public static final int Home_get_store_famous_C = 301;
    /** 获取热门banner轮播图 */
    public static final String Home_get_banner_U = baseUrl + "member/get_member_banner";
    public static final int Home_get_banner_C = 302;
    /** 获取热门图片 */
    public static final String Home_get_image_list_U = baseUrl + "member/get_member_app_image";
    public static final int Home_get_image_list_C = 303;
    /** 我的东家更新 */
    public final static String Member_My_Fans_U = baseUrl + "member/get_member_detail";
    /**
     * Shares its path with Member_Detail_U, differing only in code.
     */
    public final static int Member_My_Fans_C = 13011;
    /** 我的东家列表 */
    public static final String Member_My_Fans_List_U = baseUrl + "member/get_fans_list";
    /**
     * Member_GetChoice_Image_C has this same code 13000, so a switch on requestCode alone cannot
     * tell their replies apart.
     */
    public final static int Member_My_Fans_List_C = 13000;

    /** 麦客精选图片列表 */
    public final static String Member_GetChoice_Image_U = baseUrl + "member/get_choice_image";
    public final static int Member_GetChoice_Image_C = 13000;
    /** 我喜欢的发型列表 */
    public final static String Member_MyHair_Image_U = "http://www.backend.example/index.php/api/member/get_like_hair";
    /**
     * Written as a full address rather than built from baseUrl, so it does not follow mich_domain;
     * its code 130001 has six digits, unlike the 130xx codes around it.
     */
    public final static int Member_MyHair_Image_C = 130001;
    /** 我关注的名店列表 */
    public final static String Member_Focus_Company_U = baseUrl + "member/get_fans_list";
    /**
     * Same path as Member_My_Fans_List_U, with code 13001.
     */
    public final static int Member_Focus_Company_C = 13001;

    /** 区域列表 */
    public static final String Member_GetActive_AreaList_U = baseUrl + "member/get_active_area_list";
    /**
     * Area codes run 20000 to 20002: active areas, a version check and the full list.
     */
    public static final int Member_GetActive_AreaList_C = 20000;
    /** 区域列表-版本 */
    public static final String Member_GetAreaList_Version_U = baseUrl + "member/get_area_list_version";
    public static final int Member_GetAreaList_Version_C = 20001;
    /** 区域列表-详细 */
    public static final String Member_Get_AreaList_U = baseUrl + "member/get_area_list";
    public static final int Member_Get_AreaList_C = 20002;

    /** 给好友赠送优惠券 */
    public static final String Member_Coupon_Present_ToFriend_U = baseUrl + "member/set_coupon_money_send";
    /**
     * Its code 10022 sits with the other gift-money codes rather than with the purchases at 12011
     * and 12012.
     */
    public static final int Member_Coupon_Present_ToFriend_C = 10022;
    /** 购买礼金礼包 */
    public static final String Member_SetCoupon_Buy_U = baseUrl + "member/set_coupon_buy";
    public static final int Member_SetCoupon_Buy_C = 12011;

    /** 购买礼金礼包V2 */
    public static final String Member_SetCoupon_BuyV2_U = baseUrl + "member/set_coupon_buy_v2";
    /**
     * The v2 purchase has code 12012, one above the plain purchase 12011.
     */
    public static final int Member_SetCoupon_BuyV2_C = 12012;

    /** 检查是否能购买这款优惠活动的优惠券 */
    public static final String Coupon_Check_CanBuy_U = baseUrl + "member/chk_coupon_buy_limit";
    public static final int Coupon_Check_CanBuy_C = 18001;

    /** 申请参加活动 */
    public static final String Apply_U = baseUrl + "member/set_stylidt_apply";
    /**
     * Activity and guessing calls take 21001 to 21004, and this apply call is the last.
     */
    public static final int Apply_C = 21004;

    /** 猜测活动列表接口 **/
    public static final String Guessings_U = baseUrl + "member/get_jingcaihuodong";
    public static final int Guessings_C = 21001;

    /** 更新猜测详情的接口 **/
    public static final String Guessings_Detail_U = baseUrl + "member/get_jingcaihuodong_detail";
    /**
     * Detail code 21002 sits between the list at 21001 and the submit call at 21003.
     */
    public static final int Guessings_Detail_C = 21002;

    /** 竞猜接口 **/
    public static final String Guess_U = baseUrl + "member/set_jingcaihuodong";
    public static final int Guess_C = 21003;

}
