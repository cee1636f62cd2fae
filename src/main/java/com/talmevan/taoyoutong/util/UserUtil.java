/*
 * Keeps the signed-in user's profile, login flag, device registration value, referrer and
 * supplier/distributor fields as key–value pairs in one app-private SharedPreferences file named
 * "user", and reads the app's own version data from PackageManager. Every accessor is a static
 * method that takes a Context and reopens that file by name, so the class holds no state of its
 * own and all callers in the app see the same values. Almost every getter and setter touches a
 * single key. The exception is the price getter, which also reads the user type. Each setter
 * writes its one key with its own commit(), so saving several fields means several separate
 * writes. Missing keys fall back to "" for strings, 0 for numbers, false for the login flag, and 2
 * for the price flag.
 */
package com.talmevan.taoyoutong.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Holds only static members. Every key is a string literal written out again in both its getter
 * and its setter, so renaming a key means editing both halves of the pair; otherwise values
 * already stored under the old name can no longer be read.
 */
public class UserUtil {
	public static String TAG = "UserUtil";

	/**
	 * Reads the integer versionCode of the running app from the package manager. getPackageInfo
	 * throws PackageManager.NameNotFoundException when the package is not found, and the broad
	 * throws clause hands that to the caller without wrapping it.
	 */
	public static int getVersionCode(Context cxt) throws Exception {
		// 获取packagemanager的实例
		PackageManager packageManager = cxt.getPackageManager();
		// getPackageName()是当前应用的包名，0表示不附加任何标志
		PackageInfo packInfo = packageManager.getPackageInfo(cxt.getPackageName(), 0);
		// Taken from the same PackageInfo lookup that getVersionName performs, so both describe
		// the installed build at the moment of the call.
		int version = packInfo.versionCode;
		return version;
	}

	/**
	 * @Title: getRegistrationID
	 * @Description: 获取当前设备id
	 * @param cxt cxt
	 * @return String 设备id
	 */
	public static String getRegistrationID(Context cxt) {
		// The framework hands back one shared SharedPreferences instance per file name within a
		// process, so reopening "user" on every call does not reparse the file each time.
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		// Returns "" until setRegistrationID has stored a value, so an empty string, not null,
		// signals that nothing was saved.
		String id = sps.getString("RegistrationID", "");
		return id;
	}

	/**
	 * @param cxt cxt
	 * @Title: setRegistrationID
	 * @Description: 设置当前设备id
	 * @return void 返回类型
	 */
	public static void setRegistrationID(Context cxt, String RegistrationID) {
		// The file name and mode must match the getter's; a different name would open a separate
		// store in which getRegistrationID would never find the value.
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sps.edit();
		// Passing null removes the key instead of storing null. After that, getRegistrationID
		// falls back to "" again.
		editor.putString("RegistrationID", RegistrationID);
		// commit() blocks until the change is written and returns a success flag, which this
		// method does not check. A call made on the main thread therefore includes the disk I/O.
		editor.commit();
	}

	/**
	 * Same lookup as getVersionCode, but it returns the human-readable versionName string instead
	 * of the integer build number.
	 */
	public static String getVersionName(Context cxt) throws Exception {
		// 获取packagemanager的实例
		PackageManager packageManager = cxt.getPackageManager();
		// getPackageName()是当前应用的包名，0表示不附加任何标志
		PackageInfo packInfo = packageManager.getPackageInfo(cxt.getPackageName(), 0);
		String version = packInfo.versionName;
		return version;
	}

	/**
	 * 获得当前缓存用户ID
	 *
	 * @return
	 */
	public static Long getid(Context cxt) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		// getLong yields a primitive long that is autoboxed into Long, so the result is never
		// null. A value of 0 means no id has been cached.
		Long id = sps.getLong("id", 0);
		return id;
	}

	/**
	 * 缓存用户ID
	 */
	public static void setid(Context cxt, long id) {
		// Writes the "id" key, which is separate from the "userid" key used by setUserid; storing
		// one leaves the other unchanged.
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sps.edit();
		// Stored as a long. Reading this key back with getInt instead of getLong would throw
		// ClassCastException, so the getter must keep using getLong.
		editor.putLong("id", id);
		editor.commit();
	}

	/**
	 * 获得当前缓存用户userID
	 *
	 * @return
	 */
	public static Long getUserid(Context cxt) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		// Defaults to 0 like getid, and each of the two ids only changes through its own setter.
		// For example, after setid(cxt, 42) alone, getid gives 42 and getUserid still gives 0.
		Long id = sps.getLong("userid", 0);
		return id;
	}

	/**
	 * 缓存用户userID
	 */
	public static void setUserid(Context cxt, long userid) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sps.edit();
		// The userid parameter is a primitive long, so a null cannot reach this call. Clearing the
		// value means writing 0, which reads back the same as a key that was never set.
		editor.putLong("userid", userid);
		editor.commit();
	}

	/**
	 * 缓存登录状态
	 *
	 * @param cxt
	 * @param login
	 */
	public static void setlogin(Context cxt, boolean login) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sps.edit();
		// Stored as a boolean. getlogin reads it with a default of false, so a fresh install or
		// cleared app data reads as logged out.
		editor.putBoolean("login", login);
		// A logout that calls setlogin(false) and then clears other fields commits each field
		// separately. A reader running between those calls can see the login flag already false
		// while the older profile values are still present.
		editor.commit();
	}

	/**
	 * 获得当前缓存用户登陆状态登录状态
	 *
	 * @return
	 */
	public static boolean getlogin(Context cxt) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		// Only the stored boolean decides the result; nothing here checks whether the id or the
		// account keys are filled in.
		boolean login = sps.getBoolean("login", false);
		return login;
	}

	/**
	 * 获得当前缓存用户userType
	 *
	 * @return 用户类型，0为无用户身份类型
	 */
	public static int gettype(Context cxt) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		// This int also drives getshowprice: when it is 4, the stored price flag is ignored. A
		// result of 0 means no type was cached.
		int type = sps.getInt("type", 0);
		return type;
	}

	/**
	 * 缓存用户userType
	 */
	public static void settype(Context cxt, int type) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sps.edit();
		// Changing the type to or from 4 changes what getshowprice returns straight away, even
		// though "tshowprice" itself is not touched.
		editor.putInt("type", type);
		editor.commit();
	}

	/**
	 * 获得当前缓存用户电话号码
	 *
	 * @return
	 */
	public static String getphone(Context cxt) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		// The "phone" key is distinct from "Wholesalerphone", "GYS_Edit_phone" and "visitorphone",
		// so each of those four values is set and read independently.
		String phone = sps.getString("phone", "");
		return phone;
	}

	/**
	 * 缓存用户电话号码
	 */
	public static void setphone(Context cxt, String phone) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sps.edit();
		// A null phone removes the key, so getphone then returns "" rather than null.
		editor.putString("phone", phone);
		editor.commit();
	}

	/**
	 * 获得当前缓存用户账号
	 *
	 * @return
	 */
	public static String getCurrentAccount(Context cxt) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		// "CurrentAccount" and "account" are two different keys; setCurrentAccount does not change
		// what getaccount returns, and setaccount does not change this one.
		String CurrentAccount = sps.getString("CurrentAccount", "");
		return CurrentAccount;
	}

	/**
	 * 缓存用户账号
	 */
	public static void setCurrentAccount(Context cxt, String CurrentAccount) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sps.edit();
		// Overwrites any earlier value under this key. There is no history, so only the last
		// account set can be read back.
		editor.putString("CurrentAccount", CurrentAccount);
		editor.commit();
	}

	/**
	 * 获得当前缓存用户签名
	 *
	 * @return
	 */
	public static String getsig(Context cxt) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		// Returns the stored string exactly as it was saved, or "" if setsig has never run or was
		// given null.
		String sig = sps.getString("sig", "");
		return sig;
	}

	/**
	 * 缓存用户签名
	 */
	public static void setsig(Context cxt, String sig) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sps.edit();
		// Like every setter here, this commits on its own. Saving the signature together with the
		// account therefore takes two independent writes, and either one can land without the
		// other.
		editor.putString("sig", sig);
		editor.commit();
	}

	/**
	 * 获得当前缓存手机号/userCode
	 *
	 * @return
	 */
	public static String getaccount(Context cxt) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		// Reads the "account" key. Per the existing comment, it may hold either a phone number or
		// a user code; the code itself puts no format on the string.
		String account = sps.getString("account", "");
		return account;
	}

	/**
	 * 缓存用户账号
	 */
	public static void setaccount(Context cxt, String account) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sps.edit();
		// Any string is accepted as is, with no trimming or validation, and getaccount returns it
		// unchanged.
		editor.putString("account", account);
		editor.commit();
	}

	/**
	 * 获得当前缓存用户密码
	 *
	 * @return
	 */
	public static String getpassword(Context cxt) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		// Returns the password string exactly as setpassword stored it, with no transformation in
		// either direction.
		String password = sps.getString("password", "");
		return password;
	}

	/**
	 * 缓存用户密码
	 */
	public static void setpassword(Context cxt, String password) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sps.edit();
		// Written as plain text into the app-private file. Passing null deletes the entry, after
		// which getpassword returns "".
		editor.putString("password", password);
		editor.commit();
	}

	/**
	 * 获得当前缓存游客地址
	 *
	 * @return
	 */
	public static String getaddr(Context cxt) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		// The "addr" key is separate from "Wholesaleraddr", "GYS_Edit_addr" and "visitoraddr", so
		// the four addresses never overwrite one another.
		String addr = sps.getString("addr", "");
		return addr;
	}

	/**
	 * 缓存游客地址
	 */
	public static void setaddr(Context cxt, String addr) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sps.edit();
		// Stores whatever address text the caller passes. A null value clears the key rather than
		// storing null.
		editor.putString("addr", addr);
		editor.commit();
	}

	/**
	 * 获得当前缓存游客身份证号
	 *
	 * @return
	 */
	public static String getidcard(Context cxt) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		// Kept as a String, so leading zeros and a trailing letter in an identity number survive
		// intact, which a numeric type would not preserve.
		String idcard = sps.getString("idcard", "");
		return idcard;
	}

	/**
	 * 缓存游客身份证号
	 */
	public static void setidcard(Context cxt, String idcard) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sps.edit();
		// The "idcard" key is independent of "Wholesaleridcard" and "GYS_Edit_idcard"; setting it
		// does not touch either of those.
		editor.putString("idcard", idcard);
		editor.commit();
	}

	/**
	 * 获得当前缓存游客身份证URL1
	 *
	 * @return
	 */
	public static String getidcardurl1(Context cxt) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		// The first of two identity-document URL slots. The slot number is part of the key name,
		// so "idcardurl1" and "idcardurl2" are stored independently.
		String url = sps.getString("idcardurl1", "");
		return url;
	}

	/**
	 * 缓存游客身份证URL1
	 */
	public static void setidcardurl1(Context cxt, String url) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sps.edit();
		// Stores the URL string only; no file or image data passes through this class.
		editor.putString("idcardurl1", url);
		editor.commit();
	}

	/**
	 * 获得当前缓存游客身份证URL2
	 *
	 * @return
	 */
	public static String getidcardurl2(Context cxt) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		// Returns "" when the second slot was never filled, even if the first slot holds a URL.
		String url = sps.getString("idcardurl2", "");
		return url;
	}

	/**
	 * 缓存游客身份证URL2
	 */
	public static void setidcardurl2(Context cxt, String idcardurl) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sps.edit();
		// Writes only the second slot; getidcardurl1 keeps whatever value it already had.
		editor.putString("idcardurl2", idcardurl);
		editor.commit();
	}

	/**
	 * 获得当前缓存游客是否显示价格字段，用户类型为4时固定返回1
	 *
	 * @return
	 */
	public static int getshowprice(Context cxt) {
		// Type 4 returns early, before "tshowprice" is read. For example, with type 4 and
		// "tshowprice" stored as 0 the result is 1, while with type 2 and nothing stored the
		// result is 2.
		if (gettype(cxt) == 4) {
			return 1;
		}
		// Reached for every type other than 4, including 0 when no type has been cached.
		SharedPreferences sps = cxt.getSharedPreferences("user",
				Context.MODE_PRIVATE);
		// Unlike the other numeric getters, the fallback here is 2 rather than 0, so a missing
		// flag reads as 2. A stored 0 is still returned as 0.
		int showprice = sps.getInt("tshowprice", 2);
		return showprice;


	}

	/**
	 * 缓存游客是否显示价格字段
	 */
	public static void settshowprice(Context cxt, int tshowprice) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sps.edit();
		// Writes "tshowprice", the same literal that getshowprice reads. The stored value only
		// affects the result while the cached type is not 4.
		editor.putInt("tshowprice", tshowprice);
		editor.commit();
	}

	/**
	 * 获得当前缓存姓名
	 *
	 * @return
	 */
	public static String getname(Context cxt) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		// "name" is separate from "Wholesalername", "GYS_Edit_name", "salesmanname" and
		// "visitorname"; each has its own getter and setter.
		String name = sps.getString("name", "");
		return name;
	}

	/**
	 * 缓存姓名
	 */
	public static void setname(Context cxt, String name) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sps.edit();
		// A null name removes the key, so getname then falls back to "".
		editor.putString("name", name);
		editor.commit();
	}

	/**
	 * 获得当前缓存供应商公司名称
	 *
	 * @return
	 */
	public static String getWholesalercompanyname(Context cxt) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		// Reads the supplier company name under "Wholesalercompanyname"; the edit-form value under
		// "GYS_Edit_companyname" is stored apart from it.
		String Wholesalercompanyname = sps.getString("Wholesalercompanyname", "");
		return Wholesalercompanyname;
	}

	/**
	 * 缓存供应商公司名称
	 */
	public static void setWholesalercompanyname(Context cxt, String Wholesalercompanyname) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sps.edit();
		// Writing here leaves "GYS_Edit_companyname" unchanged, so the two company-name values can
		// differ until both are set.
		editor.putString("Wholesalercompanyname", Wholesalercompanyname);
		editor.commit();
	}

	/**
	 * 获得当前缓存供应商公司图片
	 *
	 * @return
	 */
	public static String getWholesalercompanyimg1(Context cxt) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		// The first of six company image slots, keyed "Wholesalercompanyimg1" through
		// "Wholesalercompanyimg6". Each slot is read and written on its own.
		String companyimg1 = sps.getString("Wholesalercompanyimg1", "");
		return companyimg1;
	}

	/**
	 * 缓存供应商公司图片
	 */
	public static void setWholesalercompanyimg1(Context cxt, String companyimg1) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sps.edit();
		// Clearing this slot with null leaves the other five image slots intact, because each one
		// is a separate key.
		editor.putString("Wholesalercompanyimg1", companyimg1);
		editor.commit();
	}

	/**
	 * 获得当前缓存供应商公司图片
	 *
	 * @return
	 */
	public static String getWholesalercompanyimg2(Context cxt) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		// Returns "" for an empty second slot regardless of whether slots 1 or 3 hold values;
		// there is no packing or reordering of the slots.
		String companyimg2 = sps.getString("Wholesalercompanyimg2", "");
		return companyimg2;
	}

	/**
	 * 缓存供应商公司图片
	 */
	public static void setWholesalercompanyimg2(Context cxt, String companyimg2) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sps.edit();
		editor.putString("Wholesalercompanyimg2", companyimg2);
		editor.commit();
	}

	/**
	 * 获得当前缓存供应商公司图片
	 *
	 * @return
	 */
	public static String getWholesalercompanyimg3(Context cxt) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		// Slot 3 follows the same pattern: one string per key, defaulting to "".
		String companyimg3 = sps.getString("Wholesalercompanyimg3", "");
		return companyimg3;
	}

	/**
	 * 缓存供应商公司图片
	 */
	public static void setWholesalercompanyimg3(Context cxt, String companyimg3) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sps.edit();
		// Saving all six images takes six separate commits; each commit writes to disk before the
		// next one starts.
		editor.putString("Wholesalercompanyimg3", companyimg3);
		editor.commit();
	}

	/**
	 * 获得当前缓存供应商公司图片
	 *
	 * @return
	 */
	public static String getWholesalercompanyimg4(Context cxt) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		// Reads slot 4 only. Callers that need every image must call all six getters.
		String companyimg4 = sps.getString("Wholesalercompanyimg4", "");
		return companyimg4;
	}

	/**
	 * 缓存供应商公司图片
	 */
	public static void setWholesalercompanyimg4(Context cxt, String companyimg4) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sps.edit();
		editor.putString("Wholesalercompanyimg4", companyimg4);
		editor.commit();
	}

	/**
	 * 获得当前缓存供应商公司图片
	 *
	 * @return
	 */
	public static String getWholesalercompanyimg5(Context cxt) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		// Slot 5 falls back to "" when unset, just like the other slots.
		String companyimg5 = sps.getString("Wholesalercompanyimg5", "");
		return companyimg5;
	}

	/**
	 * 缓存供应商公司图片
	 */
	public static void setWholesalercompanyimg5(Context cxt, String companyimg5) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sps.edit();
		editor.putString("Wholesalercompanyimg5", companyimg5);
		editor.commit();
	}

	/**
	 * 获得当前缓存供应商公司图片
	 *
	 * @return
	 */
	public static String getWholesalercompanyimg6(Context cxt) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		// The last image slot. No slot number above 6 exists in this class.
		String companyimg6 = sps.getString("Wholesalercompanyimg6", "");
		return companyimg6;
	}

	/**
	 * 缓存供应商公司图片
	 */
	public static void setWholesalercompanyimg6(Context cxt, String companyimg6) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sps.edit();
		// Writes the sixth slot under "Wholesalercompanyimg6"; the matching edit slot is
		// "GYS_Edit_companyimg6", a separate key.
		editor.putString("Wholesalercompanyimg6", companyimg6);
		editor.commit();
	}

	/**
	 * 获得当前缓存供应商银行卡户名
	 *
	 * @return
	 */
	public static String getWholesalerbankusername(Context cxt) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		// The key read here is "bankusername", without the "Wholesaler" prefix that the
		// neighbouring supplier keys carry. Any rename must keep this exact literal in both this
		// getter and its setter.
		String bankusername = sps.getString("bankusername", "");
		return bankusername;
	}

	/**
	 * 缓存供应商银行卡户名
	 */
	public static void setWholesalerbankusername(Context cxt, String bankusername) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sps.edit();
		// Uses the same unprefixed "bankusername" literal as the getter; "GYS_Edit_bankusername"
		// is a different key.
		editor.putString("bankusername", bankusername);
		editor.commit();
	}

	/**
	 * 获得当前缓存供应商/分销商人姓名
	 *
	 * @return
	 */
	public static String getWholesalername(Context cxt) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		// Reads "Wholesalername", which is independent of the plain "name" key used by getname.
		String name = sps.getString("Wholesalername", "");
		return name;
	}

	/**
	 * 缓存供应商/分销商人姓名
	 */
	public static void setWholesalername(Context cxt, String name) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sps.edit();
		editor.putString("Wholesalername", name);
		editor.commit();
	}

	/**
	 * 获得当前缓存供应商/分销商人身份证URL1
	 *
	 * @return
	 */
	public static String getWholesaleridcardimg1(Context cxt) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		// The first of two supplier identity-card image URLs, separate from the tourist keys
		// "idcardurl1" and "idcardurl2".
		String idcardurl1 = sps.getString("Wholesaleridcardimg1", "");
		return idcardurl1;
	}

	/**
	 * 缓存供应商/分销商人身份证URL1
	 */
	public static void setWholesaleridcardimg1(Context cxt, String idcardurl1) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sps.edit();
		editor.putString("Wholesaleridcardimg1", idcardurl1);
		editor.commit();
	}

	/**
	 * 获得当前缓存供应商/分销商人身份证URL2
	 *
	 * @return
	 */
	public static String getWholesaleridcardimg2(Context cxt) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		// Returns "" when the second card image was never set or was cleared with null.
		String idcardurl2 = sps.getString("Wholesaleridcardimg2", "");
		return idcardurl2;
	}

	/**
	 * 缓存供应商/分销商人身份证URL2
	 */
	public static void setWholesaleridcardimg2(Context cxt, String idcardurl2) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sps.edit();
		editor.putString("Wholesaleridcardimg2", idcardurl2);
		editor.commit();
	}

	/**
	 * 获得当前缓存供应商/分销商人微信
	 *
	 * @return
	 */
	public static String getWholesalerwx(Context cxt) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		// Holds a string under "Wholesalerwx". The image for the same account is stored apart from
		// it under "Wholesalerwximg".
		String wxurl = sps.getString("Wholesalerwx", "");
		return wxurl;
	}

	/**
	 * 缓存供应商/分销商人微信
	 */
	public static void setWholesalerwx(Context cxt, String wxurl) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sps.edit();
		editor.putString("Wholesalerwx", wxurl);
		editor.commit();
	}

	/**
	 * 获得当前缓存供应商/分销商人支付宝
	 *
	 * @return
	 */
	public static String getWholesaleralipay(Context cxt) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		// Reads "Wholesaleralipay". Its image counterpart is "Wholesaleralipayimg", and the two
		// are set independently.
		String alipayurl = sps.getString("Wholesaleralipay", "");
		return alipayurl;
	}

	/**
	 * 缓存供应商/分销商人支付宝
	 */
	public static void setWholesaleralipay(Context cxt, String alipayurl) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sps.edit();
		editor.putString("Wholesaleralipay", alipayurl);
		editor.commit();
	}

	/**
	 * 获得当前缓存供应商/分销商人微信二维码
	 *
	 * @return
	 */
	public static String getWholesalerwximg(Context cxt) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		// Reads "Wholesalerwximg"; the edit-form counterpart is "GYS_Edit_wxpath", a separate key.
		String wximg = sps.getString("Wholesalerwximg", "");
		return wximg;
	}

	/**
	 * 缓存供应商/分销商人微信二维码
	 */
	public static void setWholesalerwximg(Context cxt, String wximg) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sps.edit();
		editor.putString("Wholesalerwximg", wximg);
		editor.commit();
	}

	/**
	 * 获得当前缓存供应商/分销商人支付宝二维码
	 *
	 * @return
	 */
	public static String getWholesaleralipayimg(Context cxt) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		// Reads "Wholesaleralipayimg"; the edit-form counterpart is "GYS_Edit_alipaypath", a
		// separate key.
		String alipayimg = sps.getString("Wholesaleralipayimg", "");
		return alipayimg;
	}

	/**
	 * 缓存供应商/分销商人支付宝二维码
	 */
	public static void setWholesaleralipayimg(Context cxt, String alipayimg) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sps.edit();
		editor.putString("Wholesaleralipayimg", alipayimg);
		editor.commit();
	}

	// ---------------------------------------供应商修改信息------
	/**
	 * 获得当前缓存供应商/分销商人地址
	 *
	 * @return
	 */
	public static String getWholesaleraddr(Context cxt) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		// Separate from the "addr" key of getaddr, so the supplier address and the tourist address
		// can hold different values at the same time.
		String addr = sps.getString("Wholesaleraddr", "");
		return addr;
	}

	/**
	 * 缓存供应商/分销商人地址
	 */
	public static void setWholesaleraddr(Context cxt, String addr) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sps.edit();
		editor.putString("Wholesaleraddr", addr);
		editor.commit();
	}

	/**
	 * 获得当前缓存供应商/分销商人身份证号
	 *
	 * @return
	 */
	public static String getWholesaleridcard(Context cxt) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		// Reads "Wholesaleridcard", not the tourist "idcard" key, even though both hold identity
		// numbers.
		String id = sps.getString("Wholesaleridcard", "");
		return id;
	}

	/**
	 * 缓存供应商/分销商人身份证号
	 */
	public static void setWholesaleridcard(Context cxt, String id) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sps.edit();
		editor.putString("Wholesaleridcard", id);
		editor.commit();
	}

	/**
	 * 获得当前缓存供应商/分销商人银行卡名
	 *
	 * @return
	 */
	public static String getWholesalerbankname(Context cxt) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		// The bank name is kept under "Wholesalerbankname", while the account holder's name sits
		// under the unprefixed "bankusername".
		String name = sps.getString("Wholesalerbankname", "");
		return name;
	}

	/**
	 * 缓存供应商/分销商人银行卡名
	 */
	public static void setWholesalerbankname(Context cxt, String bankname) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sps.edit();
		editor.putString("Wholesalerbankname", bankname);
		editor.commit();
	}

	/**
	 * 获得当前缓存供应商/分销商人银行卡号
	 *
	 * @return
	 */
	public static String getWholesalerbankno(Context cxt) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		// Stored as a String, so long card numbers keep every digit and any leading zeros, with no
		// numeric overflow.
		String no = sps.getString("Wholesalerbankno", "");
		return no;
	}

	/**
	 * 缓存供应商/分销商人银行卡号
	 */
	public static void setWholesalerbankno(Context cxt, String no) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sps.edit();
		// A null number removes the key, and getWholesalerbankno then returns "".
		editor.putString("Wholesalerbankno", no);
		editor.commit();
	}

	/**
	 * 获得当前缓存供应商/分销商人手机号码
	 *
	 * @return
	 */
	public static String getWholesalerphone(Context cxt) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		// "Wholesalerphone" is independent of the plain "phone" key, so the supplier contact
		// number and the user's own phone can differ.
		String phone = sps.getString("Wholesalerphone", "");
		return phone;
	}

	/**
	 * 缓存供应商/分销商人手机号码
	 */
	public static void setWholesalerphone(Context cxt, String phone) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sps.edit();
		editor.putString("Wholesalerphone", phone);
		editor.commit();
	}

	// ---------------------------------------供应商修改信息------

	/**
	 * 获得当前缓存游客性别
	 *
	 * @return
	 */
	public static String getsex(Context cxt) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		// Sex is stored as free text, not as a code; the getter returns whatever string was last
		// set, or "".
		String sex = sps.getString("sex", "");
		return sex;
	}

	/**
	 * 缓存游客性别
	 */
	public static void setsex(Context cxt, String sex) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sps.edit();
		editor.putString("sex", sex);
		editor.commit();
	}

	/**
	 * 获得当前缓存游客头像
	 *
	 * @return
	 */
	public static String getavatar(Context cxt) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		// Returns the stored avatar string. "salesmantxurl" and "txurl" are other avatar-like keys
		// that this method does not read.
		String avatar = sps.getString("avatar", "");
		return avatar;
	}

	/**
	 * 缓存游客头像
	 */
	public static void setavatar(Context cxt, String avatar) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sps.edit();
		editor.putString("avatar", avatar);
		editor.commit();
	}

	/**
	 * 获得当前缓存游客昵称
	 *
	 * @return
	 */
	public static String getnickname(Context cxt) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		// "nickname" and "salesmannickname" are distinct keys; setting one leaves the other
		// unchanged.
		String nickname = sps.getString("nickname", "");
		return nickname;
	}

	/**
	 * 缓存游客昵称
	 */
	public static void setnickname(Context cxt, String nickname) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sps.edit();
		editor.putString("nickname", nickname);
		editor.commit();
	}

	/**
	 * 获得当前缓存推荐人ID
	 *
	 * @return
	 */
	public static long getsalesmanid(Context cxt) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		// Returns a primitive long, unlike getid and getUserid, which return Long. All three read
		// with a default of 0.
		long salesmanid = sps.getLong("salesmanid", 0);
		return salesmanid;
	}

	/**
	 * 缓存推荐人ID
	 */
	public static void setsalesmanid(Context cxt, long salesmanid) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sps.edit();
		// Long-typed like "id" and "userid". Reading this key with any getter other than getLong
		// would throw ClassCastException.
		editor.putLong("salesmanid", salesmanid);
		editor.commit();
	}

	/**
	 * 获得当前缓存推荐人头像
	 *
	 * @return
	 */
	public static String getsalesmantxurl(Context cxt) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		// Reads "salesmantxurl"; "txurl", read by gettxurl, is a separate key.
		String avatar = sps.getString("salesmantxurl", "");
		return avatar;
	}

	/**
	 * 缓存推荐人头像
	 */
	public static void setsalesmantxurl(Context cxt, String avatar) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sps.edit();
		editor.putString("salesmantxurl", avatar);
		editor.commit();
	}

	/**
	 * 获得当前缓存推荐人昵称
	 *
	 * @return
	 */
	public static String getsalesmannickname(Context cxt) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		// Falls back to "" until setsalesmannickname runs.
		String salesmannickname = sps.getString("salesmannickname", "");
		return salesmannickname;
	}

	/**
	 * 缓存推荐人昵称
	 */
	public static void setsalesmannickname(Context cxt, String salesmannickname) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sps.edit();
		editor.putString("salesmannickname", salesmannickname);
		editor.commit();
	}

	/**
	 * 获得当前缓存推荐人手机账号
	 *
	 * @return
	 */
	public static String getsalesmanaccount(Context cxt) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		// The referrer's account is kept apart from the user's own "account" and "CurrentAccount"
		// keys.
		String salesmanaccount = sps.getString("salesmanaccount", "");
		return salesmanaccount;
	}

	/**
	 * 缓存推荐人手机账号
	 */
	public static void setsalesmanaccount(Context cxt, String salesmanaccount) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sps.edit();
		editor.putString("salesmanaccount", salesmanaccount);
		editor.commit();
	}

	/**
	 * 获得当前缓存推荐人真实姓名
	 *
	 * @return
	 */
	public static String getsalesmanname(Context cxt) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		// Returns the last value set, or "" if none was set.
		String salesmanname = sps.getString("salesmanname", "");
		return salesmanname;
	}

	/**
	 * 缓存推荐人真实姓名
	 */
	public static void setsalesmanname(Context cxt, String salesmanname) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sps.edit();
		editor.putString("salesmanname", salesmanname);
		editor.commit();
	}

	/**
	 * 获得当前缓存推荐人游客头像
	 *
	 * @return
	 */
	public static String gettxurl(Context cxt) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		// Reads "txurl", which no other method in this class writes except settxurl.
		String txurl = sps.getString("txurl", "");
		return txurl;
	}

	/**
	 * 缓存推荐人游客头像
	 */
	public static void settxurl(Context cxt, String txurl) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sps.edit();
		editor.putString("txurl", txurl);
		editor.commit();
	}

	/**
	 * 供应商信息修改
	 *
	 * @param cxt
	 * @return
	 */
	// 供应商信息修改（companyName公司名称、bankusername银行户名、name姓名、phone手机号、idcard身份证号、addr地址）
	public static String getGYS_Edit_companyname(Context cxt) {
		// The GYS_Edit_ keys form a separate set of supplier fields. Writing GYS_Edit_companyname
		// does not change getWholesalercompanyname, and writing that one does not change this.
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		String GYS_Edit_companyname = sps.getString("GYS_Edit_companyname", "");
		return GYS_Edit_companyname;
	}

	/**
	 * 供应商信息修改
	 */
	public static void setGYS_Edit_companyname(Context cxt, String GYS_Edit_companyname) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sps.edit();
		// Only this key is written. The other GYS_Edit_ fields keep their previous values until
		// their own setters run.
		editor.putString("GYS_Edit_companyname", GYS_Edit_companyname);
		editor.commit();
	}

	// 供应商信息修改bankusername
	public static String getGYS_Edit_bankusername(Context cxt) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		// Reads "GYS_Edit_bankusername", which is independent of the unprefixed "bankusername".
		String GYS_Edit_bankusername = sps.getString("GYS_Edit_bankusername", "");
		return GYS_Edit_bankusername;
	}

	/**
	 * 供应商信息修改
	 */
	public static void setGYS_Edit_bankusername(Context cxt, String GYS_Edit_bankusername) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sps.edit();
		editor.putString("GYS_Edit_bankusername", GYS_Edit_bankusername);
		editor.commit();
	}

	// 供应商信息修改name
	public static String getGYS_Edit_name(Context cxt) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		// Returns "" for an edit name that was never set, even when "Wholesalername" holds a
		// value.
		String GYS_Edit_name = sps.getString("GYS_Edit_name", "");
		return GYS_Edit_name;
	}

	/**
	 * 供应商信息修改
	 */
	public static void setGYS_Edit_name(Context cxt, String GYS_Edit_name) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sps.edit();
		editor.putString("GYS_Edit_name", GYS_Edit_name);
		editor.commit();
	}

	// 供应商信息修改phone
	public static String getGYS_Edit_phone(Context cxt) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		// "GYS_Edit_phone" is read on its own; nothing here falls back to "Wholesalerphone" when
		// it is empty.
		String GYS_Edit_phone = sps.getString("GYS_Edit_phone", "");
		return GYS_Edit_phone;
	}

	/**
	 * 供应商信息修改
	 */
	public static void setGYS_Edit_phone(Context cxt, String GYS_Edit_phone) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sps.edit();
		editor.putString("GYS_Edit_phone", GYS_Edit_phone);
		editor.commit();
	}

	// 供应商信息修改idcard
	public static String getGYS_Edit_idcard(Context cxt) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		// Same pattern: one key, defaulting to "", with no lookup into "Wholesaleridcard".
		String GYS_Edit_idcard = sps.getString("GYS_Edit_idcard", "");
		return GYS_Edit_idcard;
	}

	/**
	 * 供应商信息修改
	 */
	public static void setGYS_Edit_idcard(Context cxt, String GYS_Edit_idcard) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sps.edit();
		editor.putString("GYS_Edit_idcard", GYS_Edit_idcard);
		editor.commit();
	}

	// 供应商信息修改addr
	public static String getGYS_Edit_addr(Context cxt) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		// Reads the edit-form address only; the saved supplier address stays under
		// "Wholesaleraddr".
		String GYS_Edit_addr = sps.getString("GYS_Edit_addr", "");
		return GYS_Edit_addr;
	}

	/**
	 * 供应商信息修改
	 */
	public static void setGYS_Edit_addr(Context cxt, String GYS_Edit_addr) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sps.edit();
		editor.putString("GYS_Edit_addr", GYS_Edit_addr);
		editor.commit();
	}

	// 供应商信息修改wx
	public static String getGYS_Edit_wx(Context cxt) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		// "GYS_Edit_wx" pairs with "GYS_Edit_wxpath" for the image, and both are set
		// independently.
		String GYS_Edit_wx = sps.getString("GYS_Edit_wx", "");
		return GYS_Edit_wx;
	}

	/**
	 * 供应商信息修改wx
	 */
	public static void setGYS_Edit_wx(Context cxt, String GYS_Edit_wx) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sps.edit();
		editor.putString("GYS_Edit_wx", GYS_Edit_wx);
		editor.commit();
	}

	// 供应商信息修改alipay
	public static String getGYS_Edit_alipay(Context cxt) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		// Reads "GYS_Edit_alipay"; its image counterpart is "GYS_Edit_alipaypath".
		String GYS_Edit_alipay = sps.getString("GYS_Edit_alipay", "");
		return GYS_Edit_alipay;
	}

	/**
	 * 供应商信息修改alipay
	 */
	public static void setGYS_Edit_alipay(Context cxt, String GYS_Edit_alipay) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sps.edit();
		editor.putString("GYS_Edit_alipay", GYS_Edit_alipay);
		editor.commit();
	}

	// 供应商信息修改bankname
	public static String getGYS_Edit_bankname(Context cxt) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		// Independent of "Wholesalerbankname"; the two are only equal if a caller writes both.
		String GYS_Edit_bankname = sps.getString("GYS_Edit_bankname", "");
		return GYS_Edit_bankname;
	}

	/**
	 * 供应商信息修改bankname
	 */
	public static void setGYS_Edit_bankname(Context cxt, String GYS_Edit_bankname) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sps.edit();
		editor.putString("GYS_Edit_bankname", GYS_Edit_bankname);
		editor.commit();
	}

	// 供应商信息修改bankno
	public static String getGYS_Edit_bankno(Context cxt) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		// Kept as a String, so any leading zeros in the card number are preserved.
		String GYS_Edit_bankno = sps.getString("GYS_Edit_bankno", "");
		return GYS_Edit_bankno;
	}

	/**
	 * 供应商信息修改bankno
	 */
	public static void setGYS_Edit_bankno(Context cxt, String GYS_Edit_bankno) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sps.edit();
		editor.putString("GYS_Edit_bankno", GYS_Edit_bankno);
		editor.commit();
	}

	// 供应商信息修改wxpath
	public static String getGYS_Edit_wxpath(Context cxt) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		// Reads "GYS_Edit_wxpath"; the stored supplier image under "Wholesalerwximg" is a
		// different key.
		String GYS_Edit_wxpath = sps.getString("GYS_Edit_wxpath", "");
		return GYS_Edit_wxpath;
	}

	/**
	 * 供应商信息修改wxpath
	 */
	public static void setGYS_Edit_wxpath(Context cxt, String GYS_Edit_wxpath) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sps.edit();
		editor.putString("GYS_Edit_wxpath", GYS_Edit_wxpath);
		editor.commit();
	}

	// 供应商信息修改alipaypath
	public static String getGYS_Edit_alipaypath(Context cxt) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		// Reads "GYS_Edit_alipaypath", separate from "Wholesaleralipayimg".
		String GYS_Edit_alipaypath = sps.getString("GYS_Edit_alipaypath", "");
		return GYS_Edit_alipaypath;
	}

	/**
	 * 供应商信息修改alipaypath
	 */
	public static void setGYS_Edit_alipaypath(Context cxt, String GYS_Edit_alipaypath) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sps.edit();
		editor.putString("GYS_Edit_alipaypath", GYS_Edit_alipaypath);
		editor.commit();
	}

	// 供应商信息修改companyimg1
	public static String getGYS_Edit_companyimg1(Context cxt) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		// The six GYS_Edit_companyimg keys mirror the six Wholesalercompanyimg slots in numbering,
		// but they are stored separately.
		String GYS_Edit_companyimg1 = sps.getString("GYS_Edit_companyimg1", "");
		return GYS_Edit_companyimg1;
	}

	/**
	 * 供应商信息修改companyimg1
	 */
	public static void setGYS_Edit_companyimg1(Context cxt, String GYS_Edit_companyimg1) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sps.edit();
		editor.putString("GYS_Edit_companyimg1", GYS_Edit_companyimg1);
		editor.commit();
	}

	// 供应商信息修改companyimg2
	public static String getGYS_Edit_companyimg2(Context cxt) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		// Returns "" for an empty second edit slot, independently of the other five.
		String GYS_Edit_companyimg2 = sps.getString("GYS_Edit_companyimg2", "");
		return GYS_Edit_companyimg2;
	}

	/**
	 * 供应商信息修改companyimg2
	 */
	public static void setGYS_Edit_companyimg2(Context cxt, String GYS_Edit_companyimg2) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sps.edit();
		editor.putString("GYS_Edit_companyimg2", GYS_Edit_companyimg2);
		editor.commit();
	}

	// 供应商信息修改companyimg3
	public static String getGYS_Edit_companyimg3(Context cxt) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		String GYS_Edit_companyimg3 = sps.getString("GYS_Edit_companyimg3", "");
		return GYS_Edit_companyimg3;
	}

	/**
	 * 供应商信息修改companyimg3
	 */
	public static void setGYS_Edit_companyimg3(Context cxt, String GYS_Edit_companyimg3) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sps.edit();
		// Writes slot 3 only. Filling all six edit slots takes six commits.
		editor.putString("GYS_Edit_companyimg3", GYS_Edit_companyimg3);
		editor.commit();
	}

	// 供应商信息修改companyimg4
	public static String getGYS_Edit_companyimg4(Context cxt) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		String GYS_Edit_companyimg4 = sps.getString("GYS_Edit_companyimg4", "");
		return GYS_Edit_companyimg4;
	}

	/**
	 * 供应商信息修改companyimg4
	 */
	public static void setGYS_Edit_companyimg4(Context cxt, String GYS_Edit_companyimg4) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sps.edit();
		editor.putString("GYS_Edit_companyimg4", GYS_Edit_companyimg4);
		editor.commit();
	}

	// 供应商信息修改companyimg5
	public static String getGYS_Edit_companyimg5(Context cxt) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		// Slot 5 behaves like the other slots: a plain string, defaulting to "".
		String GYS_Edit_companyimg5 = sps.getString("GYS_Edit_companyimg5", "");
		return GYS_Edit_companyimg5;
	}

	/**
	 * 供应商信息修改companyimg5
	 */
	public static void setGYS_Edit_companyimg5(Context cxt, String GYS_Edit_companyimg5) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sps.edit();
		editor.putString("GYS_Edit_companyimg5", GYS_Edit_companyimg5);
		editor.commit();
	}

	// 供应商信息修改companyimg6
	public static String getGYS_Edit_companyimg6(Context cxt) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		String GYS_Edit_companyimg6 = sps.getString("GYS_Edit_companyimg6", "");
		return GYS_Edit_companyimg6;
	}

	/**
	 * 供应商信息修改companyimg6
	 */
	public static void setGYS_Edit_companyimg6(Context cxt, String GYS_Edit_companyimg6) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sps.edit();
		// The last edit image slot; no slot above 6 exists in this class.
		editor.putString("GYS_Edit_companyimg6", GYS_Edit_companyimg6);
		editor.commit();
	}

	/**
	 * 获得当前缓存访客姓名
	 *
	 * @return
	 */
	public static String getvisitorname(Context cxt) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		// "visitorname" is separate from "name" and "Wholesalername", so all three can coexist
		// with different values.
		String name = sps.getString("visitorname", "");
		return name;
	}

	/**
	 * 缓存访客姓名
	 */
	public static void setvisitorname(Context cxt, String value) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sps.edit();
		editor.putString("visitorname", value);
		editor.commit();
	}

	/**
	 * 获得当前缓存访客手机
	 *
	 * @return
	 */
	public static String getvisitorphone(Context cxt) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		// Reads "visitorphone", which is independent of "phone" and "Wholesalerphone".
		String phone = sps.getString("visitorphone", "");
		return phone;
	}

	/**
	 * 缓存访客手机
	 */
	public static void setvisitorphone(Context cxt, String phone) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sps.edit();
		editor.putString("visitorphone", phone);
		editor.commit();
	}

	/**
	 * 获得当前缓存访客地点
	 *
	 * @return
	 */
	public static String getvisitoraddr(Context cxt) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		// Reads "visitoraddr", which is separate from the other three address keys.
		String addr = sps.getString("visitoraddr", "");
		return addr;
	}

	/**
	 * 缓存访客地点
	 */
	public static void setvisitoraddr(Context cxt, String addr) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sps.edit();
		editor.putString("visitoraddr", addr);
		editor.commit();
	}

	/**
	 * 获得当前缓存业务员设备id
	 *
	 * @return
	 */
	public static String getvisitorphonedeviceid(Context cxt) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		// Stored under "visitorphonedeviceid", a different key from "RegistrationID", which is
		// read by getRegistrationID.
		String addr = sps.getString("visitorphonedeviceid", "");
		return addr;
	}

	/**
	 * 缓存业务员设备id
	 */
	public static void setvisitorphonedeviceid(Context cxt, String addr) {
		SharedPreferences sps = cxt.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sps.edit();
		editor.putString("visitorphonedeviceid", addr);
		// Commits this single key like every other setter; a null value removes it, and the getter
		// then returns "".
		editor.commit();
	}
}
