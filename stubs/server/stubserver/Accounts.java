// Part of the stub backend (see StubServer): accounts, SMS codes, log in and third-party sign-in.
package stubserver;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

import stubserver.StubServer.Refusal;
import stubserver.StubServer.Req;

class Accounts {
	/** Third-party identities (platformName + "/" + openId) linked to user ids. */
	static final Map<String, String> links = new HashMap<>();
	private static final Random random = new Random();

	static void register() {
		StubServer.on("code/sent", r -> {
			String phone = phone(r);
			boolean known = Store.userByPhone(phone) != null;
			if (r.s("type").equals("1") && known)
				throw new Refusal("该手机号已注册");
			if ((r.s("type").equals("2") || r.s("type").equals("3")) && !known)
				throw new Refusal("该手机号还未注册");
			// Instead of sending a text message, the stub keeps the code in Store.codes and
			// Store.outbox and prints it. Each new code replaces the earlier one for the same
			// phone and purpose.
			String code = String.format("%06d", random.nextInt(1000000));
			Store.codes.put(phone + "/" + r.s("type"), code);
			Store.outbox.put(phone, code);
			System.out.println("SMS to " + phone + ": " + code);
			return null;
		});
		StubServer.on("regist", r -> {
			String phone = phone(r);
			checkCode(r, "1");
			if (Store.userByPhone(phone) != null)
				throw new Refusal("该手机号已注册");
			password(r);
			if (!r.s("vipCode").isEmpty())
				throw new Refusal("VIP激活码无效");
			newUser(phone, r.s("password"), "");
			return null;
		});
		StubServer.on("login", r -> {
			JSONObject u = Store.userByPhone(r.s("phone"));
			if (u == null || !u.getString("password").equals(r.s("password")))
				throw new Refusal("手机号或密码错误");
			return new JSONObject().put("user", userInfo(u));
		});
		StubServer.on("user/checkCodeLogin", r -> {
			checkCode(r, "4");
			JSONObject u = Store.userByPhone(r.s("phone"));
			if (u == null)
				throw new Refusal("该手机号还未注册");
			return new JSONObject().put("user", userInfo(u));
		});
		StubServer.on("user/afterQQLogin", r -> {
			String id = links.get(r.s("platformName") + "/" + r.s("usid"));
			if (id == null)
				return new JSONObject().put("isBind", "0");
			return new JSONObject().put("isBind", "1").put("user", userInfo(Store.users.get(id)));
		});
		StubServer.on("user/bindUser", r -> {
			String phone = phone(r);
			checkCode(r, "4");
			JSONObject u = Store.userByPhone(phone);
			if (u == null)
				u = newUser(phone, "", r.s("userName"));
			links.put(r.s("platformName") + "/" + r.s("openId"), u.getString("id"));
			return new JSONObject().put("user", userInfo(u));
		});
		StubServer.on("login/password/update", r -> {
			checkCode(r, r.s("type"));
			JSONObject u = Store.userByPhone(r.s("phone"));
			if (u == null)
				throw new Refusal("该手机号还未注册");
			u.put("password", password(r));
			return null;
		});
	}

	static String phone(Req r) throws Refusal {
		String phone = r.s("phone");
		if (!phone.matches("1[0-9]{10}"))
			throw new Refusal("手机号不正确");
		return phone;
	}

	/** The code must be the last one sent to this phone for this purpose. */
	static void checkCode(Req r, String type) throws Refusal {
		String code = Store.codes.get(r.s("phone") + "/" + type);
		if (code == null || !code.equals(r.s("code")))
			throw new Refusal("验证码错误");
	}

	static String password(Req r) throws Refusal {
		if (r.s("password").isEmpty() || !r.s("password").equals(r.s("rePassword")))
			throw new Refusal("两次输入的密码不一致");
		return r.s("password");
	}

	static JSONObject newUser(String phone, String password, String name) {
		String id = Store.newId();
		JSONObject u = new JSONObject().put("id", id).put("phone", phone).put("password", password).put("isVip", "0")
				.put("name", name.isEmpty() ? "友戏" + phone.substring(7) : name);
		Store.users.put(id, u);
		return u;
	}

	/** What the app stores as its user: the record without the password. */
	static JSONObject userInfo(JSONObject u) {
		JSONObject info = new JSONObject(u.toString());
		info.remove("password");
		return info;
	}
}
