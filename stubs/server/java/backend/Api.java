// Stand-in for the app's backend API (which can't be had).
package backend;

import backend.Backend.Err;
import backend.Backend.Req;
import backend.Json.Obj;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * The API's handlers. All state lives in memory, seeded from seed.json. Each handler returns
 * the "data" of the reply or throws Err with the message. Picture fields the app prefixes with
 * baseUrl are paths (/img/x.png, /upload/n.png); carousel lists are full URLs.
 */
final class Api {

	interface H {
		Object run(Req r);
	}

	private static final int PAGE = 10;
	private static final String[] STATUS = { "已取消", "待付款", "待发货", "已发货", "退款审核中", "退款成功", "待评价", "已评价" };

	final Map<String, H> routes = new HashMap<>();
	// 上传的文件 名称 -> {类型, 内容}
	final Map<String, Object[]> uploads = new ConcurrentHashMap<>();

	private final String agreement, contract;
	private final List<Obj> users, linkage, addresses, coupons, messages, reminders, chats, signs,
			goodsTypes, goods, orders, ads, privateGoods, ntourisms, articleTypes, articles;
	private final List<Obj> cart = new ArrayList<>(), applies = new ArrayList<>(), feedback = new ArrayList<>();
	// 手机号 -> {类型, 验证码}
	private final Map<String, String[]> codes = new HashMap<>();
	private final Random rnd = new SecureRandom();
	private long seq = 1000;

	Api(Object seedJson) {
		var seed = m(seedJson);
		agreement = s(seed, "agreement");
		contract = s(seed, "contract");
		users = l(seed.get("users"));
		linkage = l(seed.get("linkage"));
		addresses = l(seed.get("addresses"));
		coupons = l(seed.get("coupons"));
		messages = l(seed.get("messages"));
		reminders = l(seed.get("reminders"));
		chats = l(seed.get("chats"));
		signs = l(seed.get("signs"));
		goodsTypes = l(seed.get("goods_types"));
		goods = l(seed.get("goods"));
		orders = l(seed.get("orders"));
		ads = l(seed.get("ads"));
		privateGoods = l(seed.get("private_goods"));
		ntourisms = l(seed.get("ntourisms"));
		articleTypes = l(seed.get("article_types"));
		articles = l(seed.get("articles"));
		for (Obj u : users) u.put("password", hash(s(u, "password")));
		// 签到记录以“几天前”给出
		for (Obj g : signs) g.put("sign_time", now() - n(g, "days_ago") * 86400);
		account();
		shop();
		care();
		study();
		home();
	}

	// ---------------- 账户 ----------------

	private void account() {
		// 短信验证码 type 1 注册 2 找回密码
		on("/Api/index/sms", r -> {
			String mobile = mobile(r), type = r.get("type").isEmpty() ? "1" : r.get("type");
			if (!type.matches("[12]")) throw new Err("参数错误 type");
			boolean taken = find(users, "mobile", mobile) != null;
			if (type.equals("1") && taken) throw new Err("手机号已注册");
			if (type.equals("2") && !taken) throw new Err("手机号未注册");
			String code = String.format("%06d", rnd.nextInt(1000000));
			codes.put(mobile, new String[] { type, code });
			Backend.SMS.put(mobile, code);
			// Nothing is texted to the phone, unlike a real SMS gateway: the code is kept in codes
			// and Backend.SMS and printed to standard output, though the reply still says it was
			// sent.
			System.out.println("SMS to " + mobile + ": " + code);
			return "验证码已发送";
		});
		// 注册
		on("/Api/user/reg", r -> {
			String mobile = mobile(r), pwd = r.need("password"), code = r.need("code");
			if (find(users, "mobile", mobile) != null) throw new Err("手机号已注册");
			if (pwd.length() < 6) throw new Err("密码不能少于6位");
			useCode(mobile, "1", code);
			Obj u = obj("id", id(), "mobile", mobile, "password", hash(pwd), "username", "用户" + mobile.substring(7),
					"gender", "", "birth_time", 0L, "headimg", "", "father_name", "", "father_birth_time", 0L, "father_mobile", "0",
					"father_hobby", "", "mother_name", "", "mother_birth_time", 0L, "mother_mobile", "0", "mother_hobby", "",
					"mother_father_lovetime", 0L, "deviceinfo", r.get("deviceinfo"), "ticket", token(16), "create_time", now());
			users.add(u);
			// 新用户送一张孝薪券
			coupons.add(obj("couponid", id(), "user_id", u.get("id"), "coupon_name", "新人孝薪", "money", 10L, "where_money", 50L,
					"status", "1", "coupon_starttime", now(), "coupon_endtime", now() + 30 * 86400L, "coupon_picone", ""));
			r.msg = "注册成功";
			return userView(u, r);
		});
		// 登录，每次登录换一个 ticket
		on("/Api/user/login", r -> {
			String mobile = r.need("mobile"), pwd = r.need("password");
			var u = find(users, "mobile", mobile);
			if (u == null) throw new Err("用户不存在");
			if (!hash(pwd).equals(u.get("password"))) throw new Err("密码错误");
			u.put("ticket", token(16));
			u.put("deviceinfo", r.get("deviceinfo"));
			r.msg = "登录成功";
			return userView(u, r);
		});
		// 找回密码
		on("/Api/user/updateUserInfoPassword", r -> {
			String mobile = mobile(r), pwd = r.need("password"), code = r.need("code");
			var u = find(users, "mobile", mobile);
			if (u == null) throw new Err("手机号未注册");
			if (pwd.length() < 6) throw new Err("密码不能少于6位");
			useCode(mobile, "2", code);
			u.put("password", hash(pwd));
			u.put("ticket", token(16));
			return "密码已重置，请重新登录";
		});
		on("/Api/user/getUserinfo", r -> userView(me(r), r));
		// 修改头像 headimg[0]
		on("/Api/user/editUserHeadImgInfo", r -> {
			var u = me(r);
			if (r.files.isEmpty()) throw new Err("缺少参数 headimg[0]");
			String path = store(r.files.get(0));
			u.put("headimg", path);
			return path;
		});
		// 修改个人信息、父母信息
		on("/Api/user/updateUserInfo", r -> {
			Obj u = me(r), set = new Obj();
			for (String k : new String[] { "username", "gender", "father_name", "father_hobby", "mother_name", "mother_hobby" }) {
				if (r.p.containsKey(k)) set.put(k, r.get(k));
			}
			for (String k : new String[] { "father_mobile", "mother_mobile" }) {
				if (!r.p.containsKey(k)) continue;
				String v = r.get(k);
				if (!v.isEmpty() && !v.equals("0") && !v.matches("1\\d{10}")) throw new Err("手机号格式错误");
				set.put(k, v.isEmpty() ? "0" : v);
			}
			for (String k : new String[] { "birth_time", "father_birth_time", "mother_birth_time", "mother_father_lovetime" }) {
				if (r.get(k).isEmpty()) continue;
				try {
					set.put(k, Long.parseLong(r.get(k)));
				} catch (NumberFormatException e) {
					throw new Err("日期格式错误");
				}
			}
			if ("".equals(set.get("username"))) throw new Err("用户名不能为空");
			u.putAll(set);
			r.msg = "修改成功";
			return userView(u, r);
		});
		// 意见反馈
		on("/Api/user/addFeedbackInfo", r -> {
			feedback.add(obj("user_id", me(r).get("id"), "content", r.need("content"), "create_time", now()));
			return "感谢您的反馈，我们会尽快处理";
		});
		on("/Api/user/getUserContractInfo", r -> agreement);
		// 收货地址
		on("/Api/user/getUserObedienceAddressInfo", r -> {
			var out = map(mine(addresses, me(r)), this::addrView);
			out.sort(Comparator.comparing(a -> -n(a, "is_default")));
			return out;
		});
		// 新增或修改地址（增加修改默认地址），带 addressid 为修改；保存的地址成为默认，带 is_default=0 则不改默认
		on("/Api/user/addOrUpdateUserObedienceAddressInfo", r -> {
			var u = me(r);
			String name = r.need("address_name"), mob = r.need("address_mobile"), detail = r.need("address_detail");
			var prov = find(linkage, "linkageid", r.need("address_province_id"));
			if (prov == null) throw new Err("省份不存在");
			var city = find(l(prov.get("cities")), "linkageid", r.need("address_city_id"));
			if (city == null) throw new Err("城市与省份不符");
			if (!mob.matches("1\\d{10}")) throw new Err("手机号格式错误");
			var my = mine(addresses, u);
			Obj a;
			if (!r.get("addressid").isEmpty()) {
				a = find(my, "addressid", r.get("addressid"));
				if (a == null) throw new Err("地址不存在");
			} else {
				a = obj("addressid", id(), "user_id", u.get("id"), "is_default", my.isEmpty() ? 1L : 0L);
				addresses.add(a);
			}
			a.putAll(obj("address_name", name, "address_mobile", mob, "address_province_id", prov.get("linkageid"),
					"address_city_id", city.get("linkageid"), "address_detail", detail));
			if (!r.get("is_default").equals("0")) {
				for (Obj o : my) o.put("is_default", 0L);
				a.put("is_default", 1L);
			}
			r.msg = "保存成功";
			return addrView(a);
		});
		on("/Api/user/delUserObedienceAddressInfo", r -> {
			var my = mine(addresses, me(r));
			var a = find(my, "addressid", r.need("addressid"));
			if (a == null) throw new Err("地址不存在");
			addresses.remove(a);
			my.remove(a);
			if (n(a, "is_default") == 1 && !my.isEmpty()) my.get(0).put("is_default", 1L);
			return "删除成功";
		});
		// 省市列表：不带 linkageid 为省，带省的 linkageid 为其下的市
		on("/Api/index/getLinkageListInfo", r -> {
			var src = linkage;
			String pid = r.get("linkageid");
			if (!pid.isEmpty()) {
				var p = find(linkage, "linkageid", pid);
				if (p == null) throw new Err("省份不存在");
				src = l(p.get("cities"));
			}
			return map(src, c -> obj("linkageid", c.get("linkageid"), "name", c.get("name"), "parentid", pid.isEmpty() ? "0" : pid));
		});
		// 优惠券（孝薪）
		on("/Api/user/getUserCouponListInfo", r -> map(mine(coupons, me(r)), c -> {
			var v = copy(c, "user_id");
			v.put("status", couponStatus(c));
			v.put("coupon_picone", pic(s(c, "coupon_picone")));
			return v;
		}));
		// 系统消息
		on("/Api/user/getUserMessageListInfo", r -> page(newest(mine(messages, me(r))), r, m -> copy(m, "user_id")));
		// 尽孝提醒：父母生日、纪念日 30 天内自动提醒，其余为已有提醒
		on("/Api/user/getUserInformationListInfo", r -> {
			var u = me(r);
			List<Obj> all = new ArrayList<>();
			anniversary(all, u, "father_birth_time", "父亲生日");
			anniversary(all, u, "mother_birth_time", "母亲生日");
			anniversary(all, u, "mother_father_lovetime", "父母结婚纪念日");
			all.addAll(newest(mine(reminders, u)));
			return page(all, r, m -> copy(m, "user_id"));
		});
		// 客服聊天：userto_id 为发言人，客服为 "0"
		on("/Api/user/getUserChatListInfo", r -> {
			var my = mine(chats, me(r));
			my.sort(Comparator.comparing(c -> n(c, "create_time")));
			return map(my, this::chatView);
		});
		on("/Api/user/addUserChatInfo", r -> {
			var u = me(r);
			String text = r.need("content");
			var c = obj("chatid", id(), "user_id", u.get("id"), "userto_id", u.get("id"), "content", text, "create_time", now());
			chats.add(c);
			// 客服自动回复，下次拉取时可见
			chats.add(obj("chatid", id(), "user_id", u.get("id"), "userto_id", "0", "content", "您好，已收到您的留言，客服会尽快回复您。", "create_time", now()));
			return chatView(c);
		});
		// 签到记录，month 为 yyyy-MM，不带则为全部：日历翻到上月也要标出已签的日子
		on("/Api/user/getUserSignListInfo", r -> {
			var u = me(r);
			YearMonth ym;
			try {
				ym = r.get("month").isEmpty() ? null : YearMonth.parse(r.get("month"));
			} catch (RuntimeException e) {
				throw new Err("参数错误 month");
			}
			var list = map(where(mine(signs, u), g -> ym == null || YearMonth.from(day(n(g, "sign_time"))).equals(ym)), g -> obj("sign_time", g.get("sign_time")));
			list.sort(Comparator.comparing(g -> n(g, "sign_time")));
			return obj("is_sign", signedToday(u) ? 1L : 0L, "sign_num", (long) list.size(), "month", ym == null ? "" : ym.toString(), "sign_list", list);
		});
		on("/Api/user/addUserSignInfo", r -> {
			var u = me(r);
			if (signedToday(u)) throw new Err("今天已签到");
			signs.add(obj("user_id", u.get("id"), "sign_time", now()));
			long month = mine(signs, u).stream().filter(g -> YearMonth.from(day(n(g, "sign_time"))).equals(YearMonth.now())).count();
			return "签到成功，本月已签到" + month + "天";
		});
	}

	// ---------------- 商品、购物车、订单 ----------------

	private void shop() {
		// 商品列表 goods_type 分类、q 搜索词、page
		on("/Api/goods/getGoodsListInfo", r -> {
			String type = r.get("goods_type"), q = r.get("q").toLowerCase();
			return page(where(goods, g -> (type.isEmpty() || eq(g, "goods_type", type)) && s(g, "goods_name").toLowerCase().contains(q)), r, this::goodsView);
		});
		on("/Api/goods/getGoodsOneInfo", r -> {
			var g = good(r.need("goodsid"));
			var v = goodsView(g);
			var cm = map(newest(l(g.get("comments"))), c -> copy(c, "user_id"));
			v.putAll(obj("goods_pics", pics(g, "goods_pics", r), "goods_freight", n(g, "goods_freight"), "goods_content_url",
					"/page/goods/" + g.get("goodsid"), "goods_commentlist", cm, "goods_comment_num", (long) cm.size()));
			return v;
		});
		// 加入购物车 shoping=[{"goodsid":"1","num":"1"}]，数量累加；购物车页送回的行带 cartid，其数量即为新数量
		on("/api/order/addShoppingCartInfo", r -> {
			var u = me(r);
			for (Obj it : array(r, "shoping")) {
				var g = good(goodsId(it));
				long num = num(it);
				var c = find(mine(cart, u), "goodsid", s(g, "goodsid"));
				if (c == null) cart.add(obj("cartid", id(), "user_id", u.get("id"), "goodsid", g.get("goodsid"), "num", num));
				else c.put("num", it.get("cartid") == null ? n(c, "num") + num : num);
			}
			return cartView(u);
		});
		on("/api/order/getShoppingCartListInfo", r -> cartView(me(r)));
		// 删除购物车 goodsids=1,2,
		on("/api/order/delShoppingCartInfo", r -> {
			var u = me(r);
			List<String> ids = List.of(r.need("goodsids").split("\\s*,\\s*"));
			cart.removeIf(c -> eq(c, "user_id", s(u, "id")) && ids.contains(s(c, "goodsid")));
			return cartView(u);
		});
		// 下单：shoping=[{"goodsid":"1","num":"2"}]（也认 good_id），addressid（空则用默认地址），
		// couponid、order_remarks、paymentid 可选；金额由服务器计算，返回订单（同 getBill 的 orderList 项）
		on("/api/order/payGoodsRecharge", r -> {
			var u = me(r);
			List<Obj> items = array(r, "shoping"), lines = new ArrayList<>();
			if (items.isEmpty()) throw new Err("请选择商品");
			double fav = 0, orig = 0, freight = 0;
			long count = 0;
			for (Obj it : items) {
				var g = good(goodsId(it));
				long num = num(it);
				fav += d(g, "goods_favorable_price") * num;
				orig += d(g, "goods_original_price") * num;
				freight = Math.max(freight, d(g, "goods_freight"));
				count += num;
				lines.add(obj("goodsid", g.get("goodsid"), "goods_name", g.get("goods_name"), "num", num, "goods_favorable_price",
						g.get("goods_favorable_price"), "goods_onepic", pic(first(g))));
			}
			var my = mine(addresses, u);
			var addr = r.get("addressid").isEmpty() ? find(my, "is_default", "1") : find(my, "addressid", r.get("addressid"));
			if (addr == null) throw new Err("请选择收货地址");
			Obj coupon = null;
			if (!r.get("couponid").isEmpty()) {
				coupon = find(mine(coupons, u), "couponid", r.get("couponid"));
				if (coupon == null || !couponStatus(coupon).equals("1")) throw new Err("优惠券不可用");
				if (fav < n(coupon, "where_money")) throw new Err("未满足优惠券使用条件");
			}
			var first = lines.get(0);
			String name = s(first, "goods_name") + (lines.size() > 1 ? " 等" + lines.size() + "件商品" : "");
			var o = order(u, 1, name, s(first, "goods_onepic"), fav, orig, count, freight, coupon == null ? 0 : d(coupon, "money"), r);
			o.putAll(obj("goods", lines, "address", addrView(addr), "couponid", coupon == null ? "" : coupon.get("couponid")));
			if (coupon != null) coupon.put("status", "0");
			for (Obj l : lines) {
				var g = good(s(l, "goodsid"));
				g.put("goods_buy_num", n(g, "goods_buy_num") + n(l, "num"));
				cart.removeIf(c -> eq(c, "user_id", s(u, "id")) && eq(c, "goodsid", s(g, "goodsid")));
			}
			r.msg = "下单成功";
			return orderView(o);
		});
		// 订单支付参数 paymentid 1 支付宝 2 微信；订单仍为待付款，到账以 /Api/pay/notify 为准
		on("/Api/user/editUserOrderOneInfo", r -> {
			var o = myOrder(r, 0);
			String pid = r.need("paymentid");
			if (!pid.matches("[12]")) throw new Err("请选择支付方式");
			o.put("paymentid", Long.parseLong(pid));
			return pay(o, pid, r);
		});
		// 支付平台回调：trade_sn，待付款 -> 待发货
		on("/Api/pay/notify", r -> {
			// Any request naming a pending trade_sn marks that order paid, while a real Alipay or
			// WeChat Pay notification is a signed post that carries the platform's own fields,
			// such as the amount paid.
			var o = find(orders, "trade_sn", r.need("trade_sn"));
			if (o == null) throw new Err("订单不存在");
			if (n(o, "status") != 0) throw new Err("订单不是待付款状态");
			o.put("status", 1L);
			o.put("pay_time", now());
			track(o, "订单已付款，等待商家发货");
			return "success";
		});
		// 我的订单 type 1 待付款 2 待收货 3 待评价 4 退款；order_type 1 商品 2 异地养老 3 其它
		on("/Api/user/getUserOrderListInfo", r -> {
			var u = me(r);
			int type = r.num("type", 1), ot = r.num("order_type", 0);
			List<Long> st = List.of(new Long[][] { { 0L }, { 1L, 2L }, { 5L, 6L }, { 3L, 4L } }[Math.max(1, Math.min(4, type)) - 1]);
			var all = newest(where(mine(orders, u), o -> st.contains(n(o, "status")) && (ot == 0 || ot == n(o, "order_type"))));
			return obj("orderList", page(all, r, this::orderView), "total", (long) all.size());
		});
		on("/Api/user/cancelUserOrderOneInfo", r -> {
			var o = myOrder(r, 0);
			o.put("status", -1L);
			var c = find(coupons, "couponid", s(o, "couponid"));
			if (c != null) c.put("status", "1");
			return "订单已取消";
		});
		on("/Api/user/refundlUserOrderOneInfo", r -> {
			myOrder(r, 1, 2).put("status", 3L);
			return "退款申请已提交";
		});
		on("/Api/user/confirmUserOrderOneInfo", r -> {
			var o = myOrder(r, 1, 2);
			o.put("status", 5L);
			track(o, "已签收，感谢您的购买");
			return "已确认收货";
		});
		on("/Api/user/delUserOrderOneInfo", r -> {
			orders.remove(myOrder(r, 5, 6));
			return "订单已删除";
		});
		// 评价：商品订单的评价进入商品评论
		on("/Api/user/addUserOrderOneCommentInfo", r -> {
			var o = myOrder(r, 5);
			String text = r.need("content");
			o.put("status", 6L);
			o.put("comment", text);
			for (Obj l : l(o.get("goods"))) {
				var g = find(goods, "goodsid", s(l, "goodsid"));
				if (g != null) list(g, "comments").add(obj("commentid", id(), "user_id", r.user.get("id"), "username",
						r.user.get("username"), "comment_content", text, "create_time", now()));
			}
			return "评价成功";
		});
		// 物流，仅待收货的商品订单
		on("/Api/user/getUserOrderOneLogisticsInfo", r -> {
			var o = myOrder(r, 1, 2);
			if (n(o, "order_type") != 1) throw new Err("该订单无需物流");
			var list = map(l(o.get("logistics")), t -> obj("time", fmtTime(n(t, "time")), "context", t.get("content"), "timestamp", t.get("time")));
			java.util.Collections.reverse(list);
			return obj("trade_sn", o.get("trade_sn"), "logistics_company", o.getOrDefault("logistics_company", "孝心速递"),
					"logistics_sn", o.getOrDefault("logistics_sn", ""), "status_name", statusName(o), "list", list);
		});
	}

	// ---------------- 异地养老 ----------------

	private void care() {
		on("/Api/ntourism/getNtourismsListInfo", r -> page(ntourisms, r, t -> stayView(t, r)));
		on("/Api/ntourism/getNtourismsOneInfo", r -> {
			var t = stay(r.need("ntourismid"));
			var v = stayView(t, r);
			var others = map(ntourisms, o -> obj("ntourismid", o.get("ntourismid"), "ntourism_name", o.get("ntourism_name"), "city_name", o.get("city_name")));
			v.putAll(obj("is_praise", praised(t, r.user), "ntourism_server_content",
					t.get("ntourism_server_content"), "ntourism_recommend_content", t.get("ntourism_recommend_content"),
					"ntourism_content_url", "/page/ntourism/" + t.get("ntourismid"), "ntourism_list", others));
			return v;
		});
		// 点赞（收藏）切换
		on("/Api/ntourism/addOrUpdateNtourismsPraiseInfo", r -> {
			var t = stay(r.need("ntourismid"));
			toggle(t, me(r));
			return obj("is_praise", praised(t, r.user), "ntourism_praise_num", (long) list(t, "praises").size());
		});
		// 房型与可选天数
		on("/Api/ntourism/getNtourismsOneHomeshapeDateInfo", r -> {
			var t = stay(r.need("ntourismid"));
			var hs = map(l(t.get("homeshapes")), h -> {
				var v = copy(h);
				v.put("homeshape_pic", pic(s(h, "homeshape_pic")));
				return v;
			});
			List<Obj> days = new ArrayList<>();
			for (Object dn : list(t, "days")) days.add(obj("date_num", dn, "date_name", dn + "天"));
			return obj("ntourismid", t.get("ntourismid"), "ntourism_name", t.get("ntourism_name"), "homeshape_list", hs, "date_list", days);
		});
		// 计算价格
		on("/Api/order/getNtourismCountPriceInfo", r -> {
			var t = stay(r.need("ntourismid"));
			return quote(t, homeshape(t, r.need("homeshapeid")), days(t, r), adults(r), child(r));
		});
		on("/Api/ntourism/getNtourismContractInfo", r -> contract);
		// 预订：生成待付款订单并返回支付参数（pay_id 1 支付宝 2 微信）
		on("/api/order/payTourismRecharge", r -> {
			Obj u = me(r), t = stay(r.need("ntourismid"));
			var h = homeshape(t, r.need("homeshapeid"));
			long days = days(t, r), adults = adults(r), child = child(r), start;
			try {
				start = r.get("starttime").isEmpty() ? new SimpleDateFormat("yyyy-MM-dd").parse(r.need("begin")).getTime() / 1000
						: Long.parseLong(r.get("starttime"));
			} catch (java.text.ParseException | NumberFormatException e) {
				throw new Err("请选择入住日期");
			}
			if (day(start).isBefore(LocalDate.now())) throw new Err("入住日期不能早于今天");
			var people = array(r, "userinfo");
			if (people.size() != adults) throw new Err("入住人信息与人数不符");
			for (Obj p : people) {
				if (s(p, "username").isEmpty() || s(p, "mobile").isEmpty() || s(p, "idcard").isEmpty()) throw new Err("请完善入住人信息");
			}
			String pid = r.get("pay_id").equals("2") ? "2" : "1";
			double total = d(quote(t, h, days, adults, child), "total_price");
			Obj o = order(u, 2, t.get("ntourism_name") + "（" + h.get("homeshape_name") + "）",
					pic(s(list(t, "ntourism_pics"), 0)), total, total, 1, 0, 0, r);
			o.putAll(obj("ntourismid", t.get("ntourismid"), "homeshapeid", h.get("homeshapeid"), "city_name", t.get("city_name"),
					"ntourism_day", days, "ntourism_starttime", start, "ntourism_endtime", start + days * 86400,
					"ntourism_member_num", adults, "childtype", child, "userinfo", people, "paymentid", Long.parseLong(pid)));
			var v = orderView(o);
			v.putAll(pay(o, pid, r));
			r.msg = "预订成功";
			return v;
		});
	}

	// ---------------- 学习分享 ----------------

	private void study() {
		on("/Api/article/getArticleCategoryListInfo", r -> articleTypes);
		// 文章列表 typeid 1 生活分享 2 养老帮帮忙 3 活动 4 养生小贴士
		on("/Api/article/getArticleListInfo", r -> {
			String type = r.get("typeid");
			return page(newest(where(articles, a -> type.isEmpty() || eq(a, "typeid", type))), r, a -> articleView(a, r.user));
		});
		on("/Api/article/addOrUpdateNtourismsPraiseInfo", r -> {
			var a = article(r.need("articleid"));
			toggle(a, me(r));
			var v = articleView(a, r.user);
			return obj("is_praise", v.get("is_praise"), "praise_num", v.get("praise_num"), "article_praise_list", v.get("article_praise_list"));
		});
		// 评论 articleid、content，userto_id 为回复对象（默认作者）
		on("/Api/article/addDynamicOneCommentInfo", r -> {
			Obj u = me(r), a = article(r.need("articleid"));
			String text = r.need("content"), to = r.get("userto_id").isEmpty() ? s(a, "uid") : r.get("userto_id");
			if (!to.equals(s(a, "uid")) && find(users, "id", to) == null) throw new Err("回复的用户不存在");
			var c = obj("commentid", id(), "user_id", u.get("id"), "userto_id", to, "com_content", text, "create_time", now());
			list(a, "comments").add(c);
			r.msg = "评论成功";
			return commentView(c);
		});
		// 发布 typeid(1|2)、content、article_title 可选，图片为任意文件字段
		on("/Api/article/addArticleInfo", r -> {
			var u = me(r);
			String type = r.need("typeid"), text = r.need("content");
			if (!type.matches("[12]")) throw new Err("该分类不能发布");
			if (r.files.size() > 9) throw new Err("最多上传9张图片");
			List<Object> pics = new ArrayList<>();
			for (Object[] f : r.files) pics.add(store(f));
			Obj a = obj("articleid", id(), "typeid", type, "uid", u.get("id"), "article_title", r.get("article_title"),
					"article_content", text, "create_time", now(), "pics", pics, "praises", new ArrayList<>(), "comments", new ArrayList<>());
			articles.add(0, a);
			r.msg = "发布成功";
			return articleView(a, u);
		});
	}

	// ---------------- 首页 ----------------

	private void home() {
		// 轮播广告与商品分类，图片为完整 URL
		on("/Api/index/getIndexListInfo", r -> {
			return obj("ad_list", map(ads, a -> obj("adid", a.get("adid"), "title", a.get("title"), "pic", r.url(pic(s(a, "pic"))), "webUrl",
					"/page/ad/" + a.get("adid"))), "goods_type_list", map(goodsTypes, t -> obj("goods_type", t.get("goods_type"), "type_name",
					t.get("type_name"), "pic", r.url(pic(s(t, "pic"))))));
		});
		// 私人订制
		on("/Api/privategoods/getPrivateGoodsListInfo", r -> page(privateGoods, r, g -> obj("privategoodsid", g.get("privategoodsid"),
				"private_goods_name", g.get("private_goods_name"), "private_goods_small", r.url(pic(s(g, "private_goods_small"))),
				"private_goods_price", g.get("private_goods_price"), "private_goods_desc", g.get("private_goods_desc"),
				"private_goods_content_url", "/page/private/" + g.get("privategoodsid"))));
		// 申请订制，同一商品待处理的申请只能有一个
		on("/Api/privategoods/applyPrivateGoodsOneInfo", r -> {
			Obj u = me(r), g = find(privateGoods, "privategoodsid", r.need("privategoodsid"));
			if (g == null) throw new Err("定制商品不存在");
			for (Obj a : mine(applies, u)) {
				if (eq(a, "privategoodsid", s(g, "privategoodsid")) && n(a, "status") == 0) throw new Err("您已提交过申请，请等待客服与您联系");
			}
			Obj a = obj("applyid", id(), "user_id", u.get("id"), "privategoodsid", g.get("privategoodsid"),
					"private_goods_name", g.get("private_goods_name"), "status", 0L, "create_time", now());
			applies.add(a);
			messages.add(obj("messageid", id(), "user_id", u.get("id"), "title", "定制申请已提交",
					"content", "您申请的「" + g.get("private_goods_name") + "」已提交，客服将尽快与您联系。", "create_time", now()));
			r.msg = "提交成功";
			return copy(a, "user_id");
		});
	}

	// ---------------- 页面 ----------------

	/** HTML for /page/{goods|ntourism|article|ad|private}/{id}, or null. */
	String page(String kind, String id) {
		String[] k = Map.of("goods", new String[] { "goodsid", "goods_name", "goods_content", "goods_pics" },
				"ntourism", new String[] { "ntourismid", "ntourism_name", "ntourism_content", "ntourism_pics" },
				"article", new String[] { "articleid", "article_title", "article_content", "pics" },
				"ad", new String[] { "adid", "title", "content", "pic" },
				"private", new String[] { "privategoodsid", "private_goods_name", "private_goods_content", "private_goods_small" })
				.get(kind);
		if (k == null) return null;
		var src = Map.of("goods", goods, "ntourism", ntourisms, "article", articles, "ad", ads, "private", privateGoods).get(kind);
		var x = find(src, k[0], id);
		if (x == null) return null;
		Object p = x.get(k[3]);
		String img = p instanceof List ? (((List<?>) p).isEmpty() ? "" : pic(String.valueOf(((List<?>) p).get(0)))) : pic(String.valueOf(p));
		StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>")
				.append(esc(s(x, k[1]))).append("</title></head><body><h2>").append(esc(s(x, k[1]))).append("</h2><img style=\"max-width:100%\" src=\"")
				.append(img).append("\">");
		for (String line : s(x, k[2]).split("\n")) b.append("<p>").append(esc(line)).append("</p>");
		return b.append("</body></html>").toString();
	}

	// ---------------- 公用 ----------------

	private void on(String path, H h) {
		routes.put(path.toLowerCase(java.util.Locale.ROOT).replaceAll("/+$", ""), h);
	}

	/** 带 user_id 或 ticket 的请求须与登录时下发的 ticket 一致。 */
	void auth(Req r) {
		if (r.get("user_id").isEmpty() && r.get("ticket").isEmpty()) return;
		var u = find(users, "id", r.get("user_id"));
		if (u == null || r.get("ticket").isEmpty() || !r.get("ticket").equals(u.get("ticket"))) throw new Err("请先登录");
		r.user = u;
	}

	private static Obj me(Req r) {
		if (r.user == null) throw new Err("请先登录");
		return r.user;
	}

	private static String mobile(Req r) {
		String m = r.need("mobile");
		if (!m.matches("1\\d{10}")) throw new Err("手机号格式错误");
		return m;
	}

	private void useCode(String mobile, String type, String code) {
		String[] c = codes.get(mobile);
		if (c == null || !c[0].equals(type) || !c[1].equals(code)) throw new Err("验证码错误");
		codes.remove(mobile);
	}

	private Obj userView(Obj u, Req r) {
		var v = copy(u, "password", "deviceinfo");
		v.put("headimg", r.url(pic(s(u, "headimg"))));
		double money = 0;
		for (Obj c : mine(coupons, u)) if (couponStatus(c).equals("1")) money += d(c, "money");
		long receiving = mine(orders, u).stream().filter(o -> n(o, "status") == 1 || n(o, "status") == 2).count();
		v.put("coupon_money", Json.write(money).replaceAll("\\.0$", ""));
		v.put("receiving_num", receiving);
		return v;
	}

	private Obj addrView(Obj a) {
		var v = copy(a, "user_id");
		var p = find(linkage, "linkageid", s(a, "address_province_id"));
		var c = p == null ? null : find(l(p.get("cities")), "linkageid", s(a, "address_city_id"));
		v.put("address_province_name", p == null ? "" : p.get("name"));
		v.put("address_city_name", c == null ? "" : c.get("name"));
		return v;
	}

	// 1 可用 0 已使用 -1 已过期
	private static String couponStatus(Obj c) {
		return s(c, "status").equals("1") && n(c, "coupon_endtime") < now() ? "-1" : s(c, "status");
	}

	private void anniversary(List<Obj> out, Obj u, String key, String what) {
		long t = n(u, key);
		if (t == 0) return;
		LocalDate today = LocalDate.now(), next = day(t).withYear(today.getYear());
		if (next.isBefore(today)) next = next.plusYears(1);
		long left = ChronoUnit.DAYS.between(today, next);
		if (left <= 30) out.add(obj("tixingid", key, "title", what + "提醒", "content",
				left == 0 ? "今天是" + what + "，记得送上祝福" : "距离" + what + "还有" + left + "天", "create_time", now()));
	}

	private Obj chatView(Obj c) {
		var who = find(users, "id", s(c, "userto_id"));
		var v = copy(c, "user_id");
		v.put("userto_id_name", who == null ? "孝心客服" : who.get("username"));
		v.put("userto_id_headimg", pic(who == null ? "" : s(who, "headimg")));
		return v;
	}

	private boolean signedToday(Obj u) {
		return mine(signs, u).stream().anyMatch(g -> day(n(g, "sign_time")).equals(LocalDate.now()));
	}

	private Obj good(String id) {
		return get(goods, "goodsid", id, "商品不存在");
	}

	private Obj stay(String id) {
		return get(ntourisms, "ntourismid", id, "该养老线路不存在");
	}

	private Obj article(String id) {
		return get(articles, "articleid", id, "文章不存在");
	}

	private static String goodsId(Obj it) {
		return s(it, "goodsid").isEmpty() ? s(it, "good_id") : s(it, "goodsid");
	}

	private static long num(Obj it) {
		long num = it.get("num") == null ? 1 : n(it, "num");
		if (num < 1 || num > 99) throw new Err("商品数量错误");
		return num;
	}

	// 轮播图列表 -> 逗号分隔的完整 URL
	private static String pics(Obj x, String k, Req r) {
		List<String> out = new ArrayList<>();
		for (Object p : list(x, k)) out.add(r.url(pic(String.valueOf(p))));
		return String.join(",", out);
	}

	private static String first(Obj g) {
		return s(list(g, "goods_pics"), 0);
	}

	private Obj goodsView(Obj g) {
		return obj("goodsid", g.get("goodsid"), "goods_type", g.get("goods_type"), "goods_name", g.get("goods_name"), "goods_onepic",
				pic(first(g)), "goods_favorable_price", d(g, "goods_favorable_price"), "goods_original_price", d(g, "goods_original_price"),
				"goods_buy_num", n(g, "goods_buy_num"));
	}

	private List<Obj> cartView(Obj u) {
		return map(mine(cart, u), c -> {
			var v = goodsView(good(s(c, "goodsid")));
			v.putAll(obj("cartid", c.get("cartid"), "num", n(c, "num"), "goods_freight", n(good(s(c, "goodsid")), "goods_freight")));
			return v;
		});
	}

	// 新订单，待付款
	private Obj order(Obj u, int type, String name, String pic, double fav, double orig, long count,
			double freight, double coupon, Req r) {
		String sn = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (++seq);
		Obj o = obj("trade_sn", sn, "user_id", u.get("id"), "order_type", (long) type, "status", 0L, "name", name,
				"onepic", pic, "favorable_price", money(fav), "original_price", money(orig), "buy_number", count, "freight", money(freight),
				"coupon_money", money(coupon), "payment_amount", money(Math.max(0, fav + freight - coupon)), "order_remarks",
				r.get("order_remarks"), "create_time", now(), "logistics", new ArrayList<>());
		if (!r.get("paymentid").isEmpty()) o.put("paymentid", (long) r.num("paymentid", 1));
		orders.add(0, o);
		return o;
	}

	private Obj orderView(Obj o) {
		var v = copy(o, "user_id", "logistics");
		v.put("onepic", pic(s(o, "onepic")));
		v.put("status_name", statusName(o));
		return v;
	}

	private static String statusName(Obj o) {
		long st = n(o, "status");
		return st >= -1 && st <= 6 ? STATUS[(int) st + 1] : "";
	}

	// 本人订单，且须处于给定状态之一
	private Obj myOrder(Req r, long... allowed) {
		var o = find(mine(orders, me(r)), "trade_sn", r.need("trade_sn"));
		if (o == null) throw new Err("订单不存在");
		for (long st : allowed) if (n(o, "status") == st) return o;
		throw new Err("订单当前状态为" + statusName(o) + "，不能进行此操作");
	}

	private static void track(Obj o, String text) {
		list(o, "logistics").add(obj("time", now(), "content", text));
	}

	// 支付参数：1 支付宝 2 微信
	private Obj pay(Obj o, String pid, Req r) {
		Obj p = obj("paymentid", Long.parseLong(pid), "trade_sn", o.get("trade_sn"), "subject", o.get("name"),
				"body", "孝心订单" + o.get("trade_sn"), "total_fee", o.get("payment_amount"), "notify_url", r.url("/Api/pay/notify"));
		if (pid.equals("2")) {
			// The prepayid here is random, and the sign is the SHA-256 of prepayid, nonce and
			// timestamp, cut to 32 upper-case hex characters; with WeChat Pay the prepayid comes
			// from its unified order call, and the sign is computed over the sorted request fields
			// with the merchant key.
			String prepay = "wx" + token(14), nonce = token(16), ts = String.valueOf(now());
			p.putAll(obj("prepayid", prepay, "noncestr", nonce, "timestamp", ts, "sign", hash(prepay + nonce + ts).substring(0, 32).toUpperCase()));
		}
		return p;
	}

	private Obj stayView(Obj t, Req r) {
		double min = l(t.get("homeshapes")).stream().mapToDouble(h -> d(h, "homeshape_price")).min().orElse(0);
		return obj("ntourismid", t.get("ntourismid"), "ntourism_name", t.get("ntourism_name"), "city_name", t.get("city_name"),
				"ntourism_onepic", pic(s(list(t, "ntourism_pics"), 0)), "ntourism_price", min, "ntourism_praise_num", (long) list(t, "praises").size(),
				"ntourism_pics", pics(t, "ntourism_pics", r));
	}

	private static Obj homeshape(Obj t, String id) {
		var h = find(l(t.get("homeshapes")), "homeshapeid", id);
		if (h == null) throw new Err("房型不存在");
		return h;
	}

	private static long days(Obj t, Req r) {
		long d = r.num("date", -1);
		if (!list(t, "days").contains(d)) throw new Err("请选择可预订的天数");
		return d;
	}

	private static long adults(Req r) {
		int a = r.num("adultnum", 0);
		if (a < 1 || a > 10) throw new Err("入住人数错误");
		return a;
	}

	// 儿童 0 无 1 1m以下 2 1m-1.2m 3 1.2m-1.4m 4 1.4m以上
	private static long child(Req r) {
		int c = r.num("childtype", 0);
		if (c < 0 || c > 4) throw new Err("儿童类型错误");
		return c;
	}

	// 房费按人按天；儿童按身高 0/0/50%/75%/100%；保险每人每天
	private static Obj quote(Obj t, Obj h, long days, long adults, long child) {
		double unit = d(h, "homeshape_price"), rate = new double[] { 0, 0, 0.5, 0.75, 1 }[(int) child];
		double ins = t.get("insurance") == null ? 1.5 : d(t, "insurance");
		double room = unit * days * adults, kid = unit * days * rate, insurance = ins * days * (adults + (child > 0 ? 1 : 0));
		return obj("unit_price", unit, "days", days, "adultnum", adults, "room_price", round(room), "child_price", round(kid),
				"total_insurance_price", round(insurance), "total_price", round(room + kid + insurance));
	}

	private static long praised(Obj x, Obj u) {
		return u != null && list(x, "praises").contains(u.get("id")) ? 1L : 0L;
	}

	private static void toggle(Obj x, Obj u) {
		List<Object> p = list(x, "praises");
		if (!p.remove(u.get("id"))) p.add(u.get("id"));
	}

	private Obj articleView(Obj a, Obj me) {
		var v = copy(a, "praises", "comments", "pics");
		var au = find(users, "id", s(a, "uid"));
		List<Obj> praise = new ArrayList<>(), pics = new ArrayList<>();
		for (Object uid : list(a, "praises")) {
			var pu = find(users, "id", String.valueOf(uid));
			praise.add(obj("uid", uid, "username", pu == null ? "" : pu.get("username")));
		}
		for (Object p : list(a, "pics")) pics.add(obj("pic_url", pic(String.valueOf(p))));
		var cm = map(l(a.get("comments")), this::commentView);
		v.putAll(obj("username", au == null ? "孝心小编" : au.get("username"), "headimg", pic(au == null ? "" : s(au, "headimg")),
				"create_timestr", ago(n(a, "create_time")), "article_pic", pics.isEmpty() ? "" : pics.get(0).get("pic_url"),
				"article_pics_list", pics, "article_praise_list", praise, "is_praise", praised(a, me), "praise_num", (long) praise.size(),
				"article_comment_list", cm, "comment_num", (long) cm.size(), "article_content_url", "/page/article/" + a.get("articleid"),
				"activity_content_url", "/page/article/" + a.get("articleid"), "activity_title", a.get("article_title"), "activity_pic",
				pics.isEmpty() ? "" : pics.get(0).get("pic_url")));
		return v;
	}

	private Obj commentView(Obj c) {
		Obj from = find(users, "id", s(c, "user_id")), to = find(users, "id", s(c, "userto_id"));
		var v = copy(c);
		v.put("user_id_name", from == null ? "" : from.get("username"));
		v.put("userto_id_name", to == null ? "孝心小编" : to.get("username"));
		return v;
	}

	private String store(Object[] f) {
		String file = String.valueOf(f[1]), ext = file.matches(".*\\.\\w{1,5}") ? file.substring(file.lastIndexOf('.')).toLowerCase() : ".png";
		String name = (++seq) + ext;
		uploads.put(name, new Object[] { f[2], f[3] });
		return "/upload/" + name;
	}

	// ---- 小工具 ----

	@SuppressWarnings("unchecked")
	static Obj m(Object o) {
		return (Obj) o;
	}

	@SuppressWarnings("unchecked")
	static List<Obj> l(Object o) {
		return o == null ? new ArrayList<>() : (List<Obj>) o;
	}

	@SuppressWarnings("unchecked")
	private static List<Object> list(Obj x, String k) {
		return (List<Object>) x.computeIfAbsent(k, key -> new ArrayList<>());
	}

	private static String s(List<Object> l, int i) {
		return l.size() > i ? String.valueOf(l.get(i)) : "";
	}

	static String s(Obj x, String k) {
		Object v = x.get(k);
		return v == null ? "" : String.valueOf(v);
	}

	static long n(Obj x, String k) {
		Object v = x.get(k);
		if (v instanceof Number) return ((Number) v).longValue();
		try {
			return v == null ? 0 : (long) Double.parseDouble(v.toString().trim());
		} catch (NumberFormatException e) {
			throw new Err("参数错误 " + k);
		}
	}

	static double d(Obj x, String k) {
		Object v = x.get(k);
		return v instanceof Number ? ((Number) v).doubleValue() : v == null ? 0 : Double.parseDouble(v.toString());
	}

	static boolean eq(Obj x, String k, String v) {
		return s(x, k).equals(v);
	}

	static Obj find(List<Obj> list, String k, String v) {
		for (Obj x : list) if (eq(x, k, v)) return x;
		return null;
	}

	private static Obj get(List<Obj> list, String k, String v, String missing) {
		var x = find(list, k, v);
		if (x == null) throw new Err(missing);
		return x;
	}

	private static List<Obj> mine(List<Obj> list, Obj u) {
		return where(list, x -> eq(x, "user_id", s(u, "id")));
	}

	private static List<Obj> where(List<Obj> list, Predicate<Obj> test) {
		List<Obj> out = new ArrayList<>();
		for (Obj x : list) if (test.test(x)) out.add(x);
		return out;
	}

	private static List<Obj> map(List<Obj> list, Function<Obj, Obj> view) {
		List<Obj> out = new ArrayList<>();
		for (Obj x : list) out.add(view.apply(x));
		return out;
	}

	private static List<Obj> newest(List<Obj> list) {
		var out = new ArrayList<>(list);
		out.sort(Comparator.comparing(x -> -n(x, "create_time")));
		return out;
	}

	// 每页 10 条，page 从 1 起
	private static List<Obj> page(List<Obj> all, Req r, Function<Obj, Obj> view) {
		int from = Math.min(all.size(), (Math.max(1, r.num("page", 1)) - 1) * PAGE);
		return map(all.subList(from, Math.min(all.size(), from + PAGE)), view);
	}

	// JSON 数组文本参数，如 shoping、userinfo
	private static List<Obj> array(Req r, String k) {
		String text = r.need(k);
		try {
			Object v = Json.parse(text);
			if (v instanceof List && ((List<?>) v).stream().allMatch(Map.class::isInstance)) return l(v);
		} catch (RuntimeException e) {
			// 落到下面
		}
		throw new Err("参数格式错误 " + k);
	}

	static Obj obj(Object... kv) {
		Obj m = new Obj();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	private static Obj copy(Obj x, String... drop) {
		Obj v = new Obj();
		v.putAll(x);
		for (String k : drop) v.remove(k);
		return v;
	}

	// 图片名 -> 路径；已是路径的原样返回
	private static String pic(String p) {
		return p.isEmpty() ? "/img/ic_launcher.png" : p.startsWith("/") ? p : "/img/" + p + ".png";
	}

	private String id() {
		return String.valueOf(++seq);
	}

	private String token(int bytes) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < bytes; i++) b.append(String.format("%02x", rnd.nextInt(256)));
		return b.toString();
	}

	static String hash(String s) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
			return b.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	private static LocalDate day(long sec) {
		return Instant.ofEpochSecond(sec).atZone(ZoneId.systemDefault()).toLocalDate();
	}

	private static String money(double v) {
		return String.format("%.2f", v);
	}

	private static double round(double v) {
		return Math.round(v * 100) / 100.0;
	}

	private static String fmtTime(long sec) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(sec * 1000));
	}

	private static String ago(long t) {
		long s = now() - t;
		if (s < 60) return "刚刚";
		if (s < 3600) return s / 60 + "分钟前";
		if (s < 86400) return s / 3600 + "小时前";
		if (s < 7 * 86400) return s / 86400 + "天前";
		return fmtTime(t);
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
