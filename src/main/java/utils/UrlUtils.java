/*
 * Holds the server base address and the service's endpoint paths as public static strings. The
 * base address comes from the system property callavo.baseUrl, or from a built-in default when
 * that property is unset. Most entries are relative paths that callers join to baseUrl at request
 * time, as UI_two does with baseUrl plus ydylHome. A few entries already hold a full address, so
 * they must be used as they are and not prefixed again.
 */
package utils;

/**
 * All fields are mutable statics, set once in declaration order when the class loads.
 * siRenDingZhi, dingZhiShenQing and cityAddressList copy baseUrl's value at that moment, so
 * assigning a new baseUrl afterwards changes only the relative paths joined later, not these
 * three. Paths are sent exactly as written, including the lowercase /api prefix of the purchase
 * entries and the trailing slash on xxyzHome, so joining them to baseUrl yields those forms
 * unchanged.
 */
public class UrlUtils {

	// 服务器地址, 可由系统属性 callavo.baseUrl 指定
	public static String baseUrl = System.getProperty("callavo.baseUrl", "http://203.0.113.1:8080");
	// 短信接口
	public static String messageUrl = "/Api/index/sms";
	// 登录
	public static String loginUrl = "/Api/user/login";
	// 注册
	public static String registUrl = "/Api/user/reg";
	// 忘记密码
	public static String findpwdUrl = "/Api/user/updateUserInfoPassword";
	// 用户信息
	public static String userinfo = "/Api/user/getUserinfo";

	// 修改头像
	public static String userPhoto = "/Api/user/editUserHeadImgInfo";
	// 修改用户名等信息
	public static String updateInfo = "/Api/user/updateUserInfo";
	// 获取地址接口
	public static String addrUrl = "/Api/user/getUserObedienceAddressInfo";
	// 增加修改默认地址接口
	public static String addAddr = "/Api/user/addOrUpdateUserObedienceAddressInfo";
	// 删除地址信息
	public static String deleteAddr = "/Api/user/delUserObedienceAddressInfo";
	// 获取优惠券接口
	public static String userXiaoquan = "/Api/user/getUserCouponListInfo";
	// 获取客服聊天接口
	public static String getChar = "/Api/user/getUserChatListInfo";
	// 发送客服聊天记录
	public static String addChar = "/Api/user/addUserChatInfo";
	// 获取我的账单
	public static String getBill = "/Api/user/getUserOrderListInfo";
	// 取消订单
	public static String cancelBill = "/Api/user/cancelUserOrderOneInfo";
	// 退款
	public static String tuikuan = "/Api/user/refundlUserOrderOneInfo";
	// 物流信息
	public static String getWuliu = "/Api/user/getUserOrderOneLogisticsInfo";
	// 确认收货
	public static String makeSureBill = "/Api/user/confirmUserOrderOneInfo";
	// 删除订单
	public static String deleteBill = "/Api/user/delUserOrderOneInfo";
	// 评价订单
	public static String pingjiaBill = "/Api/user/addUserOrderOneCommentInfo";
	// 消息提醒
	public static String xiaoxiTixing = "/Api/user/getUserInformationListInfo";
	// 我的消息
	public static String myMessage = "/Api/user/getUserMessageListInfo";
	// 商品列表
	public static String goodList = "/Api/goods/getGoodsListInfo";
	// 商品详情
	public static String goodDetial = "/Api/goods/getGoodsOneInfo";
	// 首页轮播图
	public static String autoRollPic = "/Api/index/getIndexListInfo";

	// 异地养老
	public static String ydylHome = "/Api/ntourism/getNtourismsListInfo";
	// 异地养老详情
	public static String ydylDetial = "/Api/ntourism/getNtourismsOneInfo";
	// 异地养老点赞
	public static String ydylZan = "/Api/ntourism/addOrUpdateNtourismsPraiseInfo";
	// 异地养老房型时间接口
	public static String dateAndFang = "/Api/ntourism/getNtourismsOneHomeshapeDateInfo";
	// 异地养老计算价格
	public static String getPrice = "/Api/order/getNtourismCountPriceInfo";
	// 异地养老合同
	public static String hetong = "/Api/ntourism/getNtourismContractInfo";
	// 学习分享分类列表
	public static String xxyzHome = "/Api/article/getArticleCategoryListInfo/";
	// 学习分享增加
	public static String xxyzAdd = "/Api/article/addArticleInfo";
	// 学习分享列表
	public static String xxyzlist = "/Api/article/getArticleListInfo";
	// 学习分享评论
	public static String xxyzPinglun = "/Api/article/addDynamicOneCommentInfo";
	// 学习分享点赞接口
	public static String xxyzZan = "/Api/article/addOrUpdateNtourismsPraiseInfo";

	// 用户签到记录
	public static String userQian = "/Api/user/getUserSignListInfo";
	// 用户签到接口
	public static String qianDao = "/Api/user/addUserSignInfo";
	// 私人订制
	public static String siRenDingZhi = baseUrl
			+ "/Api/privategoods/getPrivateGoodsListInfo";
	// 申请订制
	public static String dingZhiShenQing = baseUrl
			+ "/Api/privategoods/applyPrivateGoodsOneInfo";
	// 意见反馈
	public static String YIJIANFANKUI = "/Api/user/addFeedbackInfo";

	// --------------------------购买---------------------

	// 添加至购物车
	public static String addShopCar = "/api/order/addShoppingCartInfo";
	// 删除购物车商品
	public static String deleteShopCar = "/api/order/delShoppingCartInfo";
	// 购物车商品列表
	public static String getShopCar = "/api/order/getShoppingCartListInfo";
	// 购买商品
	public static String zhifuGood = "/api/order/payGoodsRecharge";
	// 生成预订单，预定异地养老
	public static String zhifuYuding = "/api/order/payTourismRecharge";

	// 城市地址
	public static String cityAddressList = baseUrl + "/Api/index/getLinkageListInfo";

}
