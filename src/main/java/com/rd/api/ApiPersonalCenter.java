/*
 * Static wrappers around the inherited _post and _toJson calls cover the personal-centre features:
 * profile, phone and password changes, invoices, invoice and address templates, company membership
 * and invitations, pay orders, and avatar images. Most methods build a parameter map, post it to
 * one service endpoint, and turn the JSON reply into a bean, an IndexedList, text or a boolean.
 * List endpoints are read as an object holding a "list" array and a "max" count. AppException
 * passes through unchanged; other exceptions are either wrapped with AppException.network or
 * rethrown as they are, depending on the method. The only state outside a single call is the
 * avatar JPEG cache under ServerConfig.tempDirPath, which getHeadUseCache reads and rewrites with
 * help from isHeadChange and getHeadFromServer.
 */
package com.rd.api;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.format.DateFormat;

import com.norletor.util.JsonNode;
import com.norletor.util.ServerConfig;
import com.norletor.util.iface.IProguardReflect;
import com.rd.base.AppContext;
import com.rd.base.AppException;
import com.rd.bean.AddressTemplate;
import com.rd.bean.ExtraBean;
import com.rd.bean.IndexedList;
import com.rd.bean.InviteEmployeeState;
import com.rd.bean.Invoice;
import com.rd.bean.InvoiceTemplate;
import com.rd.bean.MemberRecord;
import com.rd.bean.ModuleConfig;
import com.rd.bean.ModuleItemEntry;
import com.rd.bean.PayOrder;
import com.rd.bean.Person;
import com.rd.bean.VisitingCardModule;
import com.rd.common.ImageUtil;
import com.rd.common.LogUtil;
import com.rd.common.ObjectInstanceUtils;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.ItemNameUtil;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.ItemNameUtil.ItemNamesEnum;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.Language;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.LanguageUtil;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.ModuleNameUtil;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.ModuleNameUtil.ModuleNameEnum;

import java.io.File;
import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Has no fields and every method is static, so calls share nothing but the network client and the
 * avatar cache files.
 */
public class ApiPersonalCenter extends ApiClient implements IProguardReflect{

	/**
	 * 获取公司所有员工
	 */
	/**
	 * @param context
	 * @param pagefrom member起始位置
	 * @param pageSize 结束位置
	 * @return 返回用户列表,包括最大数
	 * @throws AppException
	 */
	public static IndexedList getCompanyMembers(AppContext context,
			int pagefrom, int pageSize) throws AppException {
		try {
			// pagefrom and pageSize go out as the "begin" and "end" keys; the second value is
			// passed through unchanged as the end of the range.
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("begin", pagefrom);
			params.put("end", pageSize);
			JsonNode result = _toJson(_post(context, "http://api.service.example/client/Company_members",
					params, null));
			// MemberRecord.parseList builds the IndexedList of members with its total count from
			// the whole reply.
			return MemberRecord.parseList(result);

		} catch (Exception e) {

			// AppException is rethrown as is so its original kind survives; any other failure
			// reaching here is wrapped by AppException.network.
			if (e instanceof AppException) {

				throw (AppException) e;

			}

			throw AppException.network(e);

		}
	}

	/**
	 * 修改个人信息
	 * 
	 * @param context
	 * @param name
	 * @param mail
	 * @param phone
	 * @param position
	 * @param song
	 * @param borndate
	 * @param male
	 * @param department
	 * @return
	 * @throws AppException
	 */
	public static boolean Person_store(AppContext context, String name,
			String mail, String phone, String position, String song,
			String borndate, String male,String department) throws AppException {
		try {
			// The parameter song is sent under the key "signing", not "song".
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("name", name);
			params.put("mail", mail);
			params.put("phone", phone);
			params.put("position", position);
			params.put("signing", song);
			params.put("borndate", borndate);
			params.put("male", male);
			params.put("department", department);
			// The reply is parsed but not read; if parsing does not throw, the method reports
			// success.
			_toJson(_post(context, "http://api.service.example/client/Person_store", params, null));
			// True only means the request and parse finished without an exception; failures always
			// surface as AppException instead of false.
			return true;
		} catch (Exception e) {

			if (e instanceof AppException) {

				throw (AppException) e;

			}

			throw AppException.network(e);

		}
	}
	

	/**
	 * 根据名片模块修改个人信息
	 * 
	 * @param context
	 * @param mcm
	 */
	public static void Person_store(AppContext context,VisitingCardModule mcm) {
		// A null card or a card without modules sends nothing, so the profile on the server is
		// left unchanged.
		if (mcm == null || mcm.modules == null)
			return;
		// Every field starts empty, and any field not found in the card goes to the server as an
		// empty string; song is never assigned below, so the signature is always sent empty.
		String name = "";
		String mail = "";
		String phone = "";
		String position = "";
		String song = "";
		String birthday = "";
		String male = "";
		Resources res = context.getResources();
		for (ModuleConfig mc : mcm.modules) {
			if (mc == null)
				continue;
			// Chinese is the only language read, so the Chinese copy of each module is what feeds
			// the profile.
			String langStr = LanguageUtil.getLanguageStr(Language.CH);
			// A module is read if it is an "attributeModule" or if its language tag equals the
			// Chinese tag; all other language copies are skipped.
			if ("attributeModule".equals(mc.module) || langStr.equals(mc.language)) {
				// Module names are matched against the Chinese display names loaded from
				// resources, so a name change in the resource strings changes which module is
				// found.
				if (ModuleNameUtil.getModuleName(ModuleNameEnum.baseinfo, Language.CH, res).equals(mc.name)) {
					// If several items share the same type, each one overwrites the last, so the
					// last match in the list wins.
					for (ModuleItemEntry mie : mc.items) {
						if (mie == null)
							continue;
						if (ItemNameUtil.getItemNameKey(ItemNamesEnum.BASEINFO_NAME).equals(mie.type)) {
							name = mie.value;
						}
					}
				} else if (mc.name != null && mc.name.startsWith(ModuleNameUtil.getModuleName(
						ModuleNameEnum.company, Language.CH, res))) {
					// Company modules are matched by prefix rather than equality, so any module
					// whose name begins with the Chinese company name is read for the position.
					for (ModuleItemEntry mie : mc.items) {
						if (mie == null)
							continue;
						if (ItemNameUtil.getItemNameKey(ItemNamesEnum.COMPANY_POSITION).equals(mie.type)) {
							position = mie.value;
						}
					}
				} else if (ModuleNameUtil.getModuleName(ModuleNameEnum.link, Language.CH, res).equals(mc.name)) {
					// The link module supplies both mail and phone; one item can set only one of
					// them because of the else-if.
					for (ModuleItemEntry mie : mc.items) {
						if (mie == null)
							continue;
						if (ItemNameUtil.getItemNameKey(ItemNamesEnum.LINK_MAIL).equals(mie.type)) {
							mail = mie.value;
						} else if (ItemNameUtil.getItemNameKey(ItemNamesEnum.LINK_PHONE).equals(mie.type)) {
							phone = mie.value;
						}
					}
				} else if (ModuleNameUtil.getModuleName(ModuleNameEnum.personalInfo, Language.CH, res).equals(mc.name)) {
					// Sex and birthday come from the personal-info module and are sent as the male
					// and borndate values.
					for (ModuleItemEntry mie : mc.items) {
						if (mie == null)
							continue;
						if (ItemNameUtil.getItemNameKey(ItemNamesEnum.PERSONALINFO_SEX).equals(mie.type)) {
							male = mie.value;
						}else if(ItemNameUtil.getItemNameKey(ItemNamesEnum.PERSONALINFO_BRITHDAY).equals(mie.type)){
							birthday = mie.value;
						}
					}
				}
			}
		}
		// Department is always sent empty, and any failure is logged rather than thrown, so
		// callers get no sign that the save failed.
		try {
			Person_store(context, name, mail, phone, position, song, birthday,
					male,"");
		} catch (Exception e) {
			LogUtil.logException(e);
		}
	}
	
	
	/**
	 * 保存地址模板
	 * 
	 * @param context
	 * @param id
	 * @param name
	 * @param phone
	 * @param address
	 * @param zipcode
	 * @return
	 * @throws AppException
	 */
	public static String AddressTemplate_store(AppContext context,String id, String name,
			String phone, String address, String zipcode) throws AppException {
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("id", id);
			params.put("name", name);
			params.put("phone", phone);
			params.put("address", address);
			params.put("zipcode", zipcode);
			// The id is sent together with the other fields; the reply text is returned to the
			// caller unchanged.
			JsonNode result = _toJson(_post(context, "http://api.service.example/client/AddressTemplate_store", params,
					null));
			return result.asText();
		} catch (Exception e) {

			if (e instanceof AppException) {

				throw (AppException) e;

			}

			throw AppException.network(e);

		}
	}
	
	/**
	 * 获取发票的总金额
	 * @param context
	 * @return
	 * @throws AppException
	 */
	public static Double Invoice_getTotal(AppContext context) throws AppException{
		try {
			// No parameters are sent; the total comes back as the whole reply read as a double and
			// boxed into a Double.
			JsonNode result = _toJson(_post(context, "http://api.service.example/client/Invoice_getTotal",
					null, null));
			return result.asDouble();
		} catch (Exception e) {

			if (e instanceof AppException) {

				throw (AppException) e;

			}

			throw AppException.network(e);

		}
	}
	
	/**
	 * 修改发票
	 * @param context
	 * @param id
	 * @param money
	 * @param name
	 * @param phone
	 * @param address
	 * @param zipcode
	 * @param title
	 * @param sendway
	 * @param receiveTime
	 * @param state
	 * @param type
	 * @param invoiceType
	 * @return
	 * @throws AppException
	 */
	public static String Invoice_store(AppContext context,String id,
			BigDecimal money, String name, String phone,
			String address, String zipcode, String title, String sendway,
			String receiveTime, String state, String type, String invoiceType)
			throws AppException {
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("id", id);
			// money is placed in the map as a BigDecimal object, and its conversion to text is
			// left to _post.
			params.put("money", money);
			params.put("name", name);
			params.put("phone", phone);
			params.put("address", address);
			params.put("zipcode", zipcode);
			params.put("title", title);
			params.put("sendway", sendway);
			params.put("receiveTime", receiveTime);
			params.put("state", state);
			params.put("type", type);
			params.put("invoiceType", invoiceType);
			JsonNode result = _toJson(_post(context, "http://api.service.example/client/Invoice_store", params,
					null));
			// The reply is returned as plain text, whatever the server put in the body.
			return result.asText();
		} catch (Exception e) {

			if (e instanceof AppException) {

				throw (AppException) e;

			}

			throw AppException.network(e);

		}
	}
	
	/**
	 * 删除发票
	 * @param context
	 * @param id
	 * @return
	 * @throws AppException
	 */
	public static boolean Invoice_delete(AppContext context,String id) throws AppException{
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("id", id);
			// The reply is parsed only so that a bad response throws; success is reported as true.
			_toJson(_post(context, "http://api.service.example/client/Invoice_delete",
					params, null));
			return true;
		} catch (Exception e) {

			if (e instanceof AppException) {

				throw (AppException) e;

			}

			throw AppException.network(e);

		}
	}
	
	/**
	 * 获取发票列表
	 * @param context
	 * @param begin
	 * @param end
	 * @return
	 * @throws AppException
	 */
	public static IndexedList Invoice_getlist(AppContext context,int begin,
			int end)
			throws AppException {
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("begin", begin);
			params.put("end", end);
			JsonNode result = _toJson(_post(context, "http://api.service.example/client/Invoice_getlist",
					params, null));
			// Reads result.list as an array of Invoice beans and result.max as the total; if
			// either key is missing the resulting exception is wrapped as a network error.
			IndexedList il = new IndexedList(ObjectInstanceUtils.parseListAs(
	                result.get("list").asArray(), Invoice.class),result.get("max").asInt());
			return il;
		} catch (Exception e) {

			if (e instanceof AppException) {

				throw (AppException) e;

			}

			throw AppException.network(e);

		}
	}
	
	/**
	 * 从服务端获取发票实体
	 * @param context
	 * @param id
	 * @return
	 * @throws AppException
	 */
	public static Invoice Invoice_get(AppContext context,String id)
			throws AppException {
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("id", id);
			JsonNode result = _toJson(_post(context, "http://api.service.example/client/Invoice_get",
					params, null));
			// The whole reply is mapped onto one Invoice bean by ObjectInstanceUtils.
			return ObjectInstanceUtils.parseNodeAs(result, Invoice.class);
		} catch (Exception e) {

			if (e instanceof AppException) {

				throw (AppException) e;

			}

			throw AppException.network(e);

		}
	}
	
	/**
	 * 保存发票模板
	 * @param context
	 * @param id
	 * @param type
	 * @param invoiceType
	 * @param title
	 * @return
	 * @throws AppException
	 */
	public static String InvoiceTemplate_store(AppContext context,String id,String type,
			String invoiceType, String title)
			throws AppException {
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("id", id);
			params.put("title", title);
			params.put("type", type);
			params.put("invoiceType", invoiceType);
			JsonNode result = _toJson(_post(context, "http://api.service.example/client/InvoiceTemplate_store",
					params, null));
			return result.asText();
		} catch (Exception e) {

			if (e instanceof AppException) {

				throw (AppException) e;

			}

			throw AppException.network(e);

		}
	}
	
	/**
	 * 删除发票模板
	 * @param context
	 * @param id
	 * @return
	 * @throws AppException
	 */
	public static boolean InvoiceTemplate_delete(AppContext context,String id)
			throws AppException {
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("id", id);
			// The parsed result is assigned but never read; the method returns true whenever no
			// exception occurs.
			JsonNode result = _toJson(_post(context, "http://api.service.example/client/InvoiceTemplate_delete",
					params, null));
			return true;
		} catch (Exception e) {

			if (e instanceof AppException) {

				throw (AppException) e;

			}

			throw AppException.network(e);

		}
	}
	
	/**
	 * 从服务端获取发票模板实体
	 * @param context
	 * @param id
	 * @return
	 * @throws AppException
	 */
	public static InvoiceTemplate InvoiceTemplate_get(AppContext context,String id)
			throws AppException {
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("id", id);
			JsonNode result = _toJson(_post(context, "http://api.service.example/client/InvoiceTemplate_get",
					params, null));
			return ObjectInstanceUtils.parseNodeAs(result, InvoiceTemplate.class);
		} catch (Exception e) {

			if (e instanceof AppException) {

				throw (AppException) e;

			}

			throw AppException.network(e);

		}
	}
	
	/**
	 * 获取发票模板列表
	 * @param context
	 * @param begin
	 * @param end
	 * @return
	 * @throws AppException
	 */
	public static IndexedList InvoiceTemplate_getlist(AppContext context,int begin,
			int end)
			throws AppException {
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("begin", begin);
			params.put("end", end);
			JsonNode result = _toJson(_post(context, "http://api.service.example/client/InvoiceTemplate_getlist",
					params, null));
			// Same list and max layout as Invoice_getlist, but the items are mapped to
			// InvoiceTemplate.
			IndexedList il = new IndexedList(ObjectInstanceUtils.parseListAs(
	                result.get("list").asArray(), InvoiceTemplate.class),result.get("max").asInt());
			return il;
		} catch (Exception e) {

			if (e instanceof AppException) {

				throw (AppException) e;

			}

			throw AppException.network(e);

		}
	}
	
	/**
	 * 删除地址模板
	 * @param context
	 * @param id
	 * @return
	 * @throws AppException
	 */
	public static boolean AddressTemplate_delete(AppContext context,String id)
			throws AppException {
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("id", id);
			// As with InvoiceTemplate_delete, the reply is parsed but ignored and success is
			// reported as true.
			JsonNode result = _toJson(_post(context, "http://api.service.example/client/AddressTemplate_delete",
					params, null));
			return true;
		} catch (Exception e) {

			if (e instanceof AppException) {

				throw (AppException) e;

			}

			throw AppException.network(e);

		}
	}
	
	/**
	 * 获取地址模板实体
	 * @param context
	 * @param id
	 * @return
	 * @throws AppException
	 */
	public static AddressTemplate AddressTemplate_get(AppContext context,String id)
			throws AppException {
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("id", id);
			JsonNode result = _toJson(_post(context, "http://api.service.example/client/AddressTemplate_get",
					params, null));
			// The reply is mapped directly onto an AddressTemplate bean.
			return ObjectInstanceUtils.parseNodeAs(result, AddressTemplate.class);
		} catch (Exception e) {

			if (e instanceof AppException) {

				throw (AppException) e;

			}

			throw AppException.network(e);

		}
	}
	
	/**
	 * 获取地址模板列表
	 * @param context
	 * @param begin
	 * @param end
	 * @return
	 * @throws AppException
	 */
	public static IndexedList AddressTemplate_getlist(AppContext context,int begin,
			int end)
			throws AppException {
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("begin", begin);
			params.put("end", end);
			JsonNode result = _toJson(_post(context, "http://api.service.example/client/AddressTemplate_getlist",
					params, null));
			// Uses the same list and max layout, with the items mapped to AddressTemplate.
			IndexedList il = new IndexedList(ObjectInstanceUtils.parseListAs(
	                result.get("list").asArray(), AddressTemplate.class),result.get("max").asInt());
			return il;
		} catch (Exception e) {

			if (e instanceof AppException) {

				throw (AppException) e;

			}

			throw AppException.network(e);

		}
	}
	
	/**
	 * 用重置码设置新密码（忘记密码后邮件链接带来的 resetPwdCode）
	 * 
	 * @param context
	 * @param code
	 *            重置码
	 * @param password
	 *            新密码
	 * @return 服务器是否接受
	 * @throws AppException
	 */
	public static boolean Person_storePassword(AppContext context, String code,
			String password) throws AppException {
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("code", code);
			params.put("password", password);
			// This call uses an https address; every other endpoint in this class uses http.
			JsonNode result = _toJson(_post(context, "https://api.service.example/client/Person_storePassword",
					params, null));
			// The server's acceptance is read as the boolean value of the reply.
			return result.asBoolean();
		} catch (Exception e) {
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}
	}

	/**
	 * 修改用户昵称
	 * 
	 * @param context
	 * @param nickName
	 * @return
	 * @throws AppException
	 */
	public static boolean Person_setNickName(AppContext context, String nickName)
			throws AppException {
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("nickname", nickName);
			JsonNode result = _toJson(_post(context, "http://api.service.example/client/Person_setNickName",
					params, null));
			// The reply's boolean value is returned, so false means the server refused the new
			// nickname.
			return result.asBoolean();

		} catch (Exception e) {

			if (e instanceof AppException) {

				throw (AppException) e;

			}

			throw AppException.network(e);

		}
	}

	public static Person Person_get(AppContext context)
			throws AppException {
		try {
			// Sends no parameters and maps the reply onto a Person bean.
			JsonNode result = _toJson(_post(
					context, "http://api.service.example/client/Person_get", null,
					null));
			return ObjectInstanceUtils.parseNodeAs(result, Person.class);
		} catch (Exception e) {

			if (e instanceof AppException) {

				throw (AppException) e;

			}

			throw AppException.network(e);

		}
	}

	public static void getVerifyCode(AppContext context, String phone)
			throws AppException {
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("phone", phone);
			// The phone number is posted to Person_changePhone and the reply is ignored;
			// changePhone later posts a code to Person_changePhone2.
			_toJson(_post(context, "http://api.service.example/client/Person_changePhone", params, null));
		} catch (Exception e) {

			if (e instanceof AppException) {

				throw (AppException) e;

			}

			// Unlike most methods here, any other exception is rethrown unchanged instead of being
			// wrapped by AppException.network.
			throw e;
		}
	}
	
	public static String changePhone(AppContext context, String code)
			throws AppException {
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("code", code);
			JsonNode json = _toJson(_post(context, "http://api.service.example/client/Person_changePhone2", params, null));
			// Returns the reply of the second phone-change step as text.
			return json.asText();
		} catch (Exception e) {

			if (e instanceof AppException) {

				throw (AppException) e;

			}

			throw e;
		}
	}

	public static Bitmap getHeadUseCache(AppContext context, String userid,
			String type) {
		Bitmap bitmap = null;
		try {
			// Cache files are named by the lower-cased user id and the type; for example, user
			// "AbC" with type "small" maps to tempDirPath + "abc_small.jpg".
			String imgPath = ServerConfig.tempDirPath
					+ userid.toLowerCase(Locale.getDefault()) + "_"
					+ type + ".jpg";
			File cacheFile = new File(imgPath);
			java.util.Date dateNow = new java.util.Date();
			if (cacheFile.exists()) {
				// A file that exists but cannot be decoded yields null and is handled the same way
				// as a missing file.
				bitmap = BitmapFactory.decodeFile(imgPath);
			} else {
				bitmap = null;
			}
			// On a cache miss the image is fetched and, if the fetch gives an image, saved as a
			// JPEG at quality 100 for later calls.
			if (bitmap == null) {
				bitmap = getHeadFromServer(context, userid, type);
				if (bitmap != null) {
					ImageUtil.saveJpegFile(null, imgPath, bitmap, 100);
				}
			} else {
				// The cache file's date, formatted as yyyy-MM-dd, is the date the server checks
				// for changes.
				String lstModify = DateFormat.format("yyyy-MM-dd",
						cacheFile.lastModified()).toString();
				long diff = dateNow.getTime() - cacheFile.lastModified();
				// Whole days are counted by integer division, so a file 30 hours old gives 1 and
				// is checked, while one 23 hours old gives 0 and is used as it is.
				long diffDays = diff / (24 * 60 * 60 * 1000);
				if (diffDays > 0) {
					// When the server reports no change, the file's timestamp stays the same, so
					// every later call after the first day asks the server again.
					if (isHeadChange(context, userid, lstModify)) {
						Bitmap fresh = getHeadFromServer(context, userid, type);
						if (fresh != null) {
							bitmap = fresh;
							// The old file is deleted before the fresh image is saved to the same
							// path.
							cacheFile.delete();
							ImageUtil.saveJpegFile(null, imgPath, bitmap, 100);
						}
						// 同时删除大图的缓存图片
						String bigImg = ServerConfig.tempDirPath
								+ userid.toLowerCase(Locale.getDefault())
								+ "_"
								+ "big" + ".jpg";
						// The "big" cache file is removed whenever a change is reported, even if
						// fetching the small image failed, so the large image is fetched fresh
						// next time.
						File bigImgFile = new File(bigImg);
						if (bigImgFile.exists()) {
							bigImgFile.delete();
						}
					}
				}
			}

		} catch (Exception e) {

			// Any failure, including a null userid, is logged, and whatever bitmap was decoded or
			// fetched so far is returned.
			LogUtil.logException(e);

		}
		// The result can be null, a fresh image, or a cached copy that is out of date.
		return bitmap;
	}

	public static Boolean isHeadChange(AppContext context, String userid,
			String yyyyMMdd) {
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userid", userid);
			params.put("date", yyyyMMdd);
			JsonNode result = _toJson(_post(context, "http://api.service.example/client/Person_isHeadChange",
					params, null));
			return result.asBoolean();
		} catch (Exception e) {
			// Any failure counts as no change, so a network error keeps the cached image instead
			// of fetching again.
			return false;
		}

	}

	public static Bitmap getHeadFromServer(AppContext context, String userid,
			String type) throws AppException {
		try {
			// The image is fetched with a GET URL whose query holds userid and type, appended
			// directly without escaping.
			return getNetBitmap("http://api.service.example/client/Person_getHead" + "?userid=" + userid
					+ "&type=" + type);
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	public static Boolean upLoadHead(AppContext context, File smallFile,
			File bigFile) throws AppException {
		try {
			// The two files go in the file map, the fourth argument of _post, under the keys
			// "small" and "big"; the plain parameter map is null.
			Map<String, File> params = new HashMap<String, File>();
			params.put("small", smallFile);
			params.put("big", bigFile);
			JsonNode result = _toJson(_post(context, "http://api.service.example/client/Person_uploadHead",
					null, params));
			// Success means only that a reply was parsed; its content is not checked.
			return result != null;
		} catch (Exception e) {

			if (e instanceof AppException) {

				throw (AppException) e;

			}

			throw AppException.network(e);

		}
	}

	public static boolean removeMember(AppContext appContext, String id)
			throws AppException {
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userid", id);
			JsonNode result = _toJson(_post(appContext,
					"http://api.service.example/client/Company_removeMember", params, null));
			// The member id is sent as "userid", and the server's boolean reply is returned.
			return result.asBoolean();
		} catch (Exception e) {

			if (e instanceof AppException) {

				throw (AppException) e;
			}

			// Exceptions other than AppException are rethrown unchanged, as in the other
			// membership and invitation calls below.
			throw e;
		}
	}

	public static boolean acceptMember(AppContext appContext, String id)
			throws AppException {
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userid", id);
			JsonNode result = _toJson(_post(appContext,
					"http://api.service.example/client/Company_acceptMember", params, null));
			// Same request shape as removeMember but sent to the accept endpoint.
			return result.asBoolean();
		} catch (Exception e) {

			if (e instanceof AppException) {

				throw (AppException) e;
			}

			throw e;
		}
	}
	
	public static boolean cancelJoinCompany(AppContext appContext)
			throws AppException {
		try {
			JsonNode result = _toJson(_post(appContext,
					"http://api.service.example/client/Person_cancelJoinCompany", null, null));
			// Sends no parameters and is tied to the current session; returns the server's boolean
			// reply.
			return result.asBoolean();
		} catch (Exception e) {

			if (e instanceof AppException) {

				throw (AppException) e;
			}

			throw e;
		}
	}

	public static IndexedList getInviteEmployeeList(AppContext appContext,int begin,int end)
			throws AppException {
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("begin", begin);
			params.put("end", end);
			JsonNode result = _toJson(_post(appContext,
					"http://api.service.example/client/InviteEmployee_list", params, null));
			// Invitation entries are mapped to ExtraBean, with max as the total count.
			IndexedList il = new IndexedList(ObjectInstanceUtils.parseListAs(
	                result.get("list").asArray(), ExtraBean.class),result.get("max").asInt());
			return il;
		} catch (Exception e) {

			if (e instanceof AppException) {

				throw (AppException) e;
			}

			throw e;
		}
	}
	
	public static InviteEmployeeState getInviteEmployeeState(AppContext appContext)
			throws AppException {
		try {
			JsonNode result = _toJson(_post(appContext,
					"http://api.service.example/client/InviteEmployee_state", null, null));
		// The whole reply is mapped onto one InviteEmployeeState bean.
		return ObjectInstanceUtils.parseNodeAs(result, InviteEmployeeState.class);
		} catch (Exception e) {

			if (e instanceof AppException) {

				throw (AppException) e;
			}

			throw e;
		}
	}
	
	public static void unInviteEmployee(AppContext appContext,String phoneOrUserids)  {
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			// Sends the value given as one "phoneOrUserids" string; no splitting or joining
			// happens here.
			params.put("phoneOrUserids", phoneOrUserids);
			JsonNode result = _toJson(_post(appContext,
					"http://api.service.example/client/InviteEmployee_unInvite", params, null));
		} catch (Exception e) {


			// The method declares no AppException, and the reply is ignored; any failure is
			// rethrown unchanged.
			throw e;
		}
	}
	
	public static boolean inviteEmployee(AppContext appContext, String st,String nickname)
			throws AppException {
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			// The value st is sent as "phoneOrUserid", so it can hold either a phone number or a
			// user id.
			params.put("phoneOrUserid", st);
			params.put("name", nickname);
			JsonNode result = _toJson(_post(appContext,
					"http://api.service.example/client/InviteEmployee_invite", params, null));
			return result.asBoolean();
		} catch (Exception e) {

			if (e instanceof AppException) {

				throw (AppException) e;
			}

			throw e;
		}
	}

	public static JsonNode getPersonCompanyDetail(AppContext appContext)
			throws AppException {
		try {
			JsonNode result = _toJson(_post(appContext, "http://api.service.example/client/Person_getCompanyDetail",
					null, null));
			// The raw JsonNode is returned, leaving the caller to read the fields.
			return result;
		} catch (Exception e) {

			if (e instanceof AppException) {

				throw (AppException) e;
			}

			throw e;
		}
	}

	/**
	 * 获取公司接收的邀请
	 */
	public static IndexedList getCompanyJoiners(AppContext appContext,
			Integer begin, Integer end) throws AppException {
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("begin", begin);
			params.put("end", end);
			JsonNode result = _toJson(_post(appContext,
					"http://api.service.example/client/Company_joiners", params, null));
			// Joiners are parsed by MemberRecord.parseList, the same way as getCompanyMembers.
			return MemberRecord.parseList(result);
		} catch (Exception e) {

			if (e instanceof AppException) {

				throw (AppException) e;
			}

			throw AppException.network(e);
		}
	}

	/**
	 * 获取订单,始终返回null
	 */
	/**
	 * @param appContext
	 * @param orderId
	 * @return null
	 */
	public static PayOrder getOrderInfo(AppContext appContext,
			String orderId) {
		// No request is made and orderId is ignored.
		return null;

	}

	/**
	 * 删除订单,始终返回false
	 */
	/**
	 * @param appContext
	 * @param orderId
	 * @return false
	 */
	public static boolean deleteOrder(AppContext appContext,
			String orderId) {

		return false;

	}

	public static IndexedList PayOrder_getlist(AppContext appContext,int begin,int end)
			throws AppException {

		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("begin", begin);
			params.put("end", end);
			JsonNode result = _toJson(_post(appContext,
					"http://api.service.example/client/PayOrder_getlist", params, null));
			// Pay orders use the same list and max reply layout, with items mapped to PayOrder.
			IndexedList il = new IndexedList(ObjectInstanceUtils.parseListAs(
	                result.get("list").asArray(), PayOrder.class),result.get("max").asInt());
			return il;
		} catch (Exception e) {

			if (e instanceof AppException) {

				throw (AppException) e;

			}
			throw AppException.network(e);
		}
	}

	/**
	 * 保存订单,始终返回false
	 */
	/**
	 * @param appContext
	 * @param order
	 * @return false
	 */
	public static boolean saveOrder(AppContext appContext,
			PayOrder order) {

		return false;

	}

	/**
	 * 修改公司名称
	 * 
	 * @param context
	 * @param newCompanyName
	 * @return
	 * @throws AppException
	 */
	public static String Person_changeCompanyName(AppContext context,
			String newCompanyName) throws AppException {
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("newCompanyName", newCompanyName);
			JsonNode result = _toJson(_post(context,
					"http://api.service.example/client/Person_changeCompanyName", params, null));
			// The reply to the rename is returned as text.
			return result.asText();
		} catch (Exception e) {
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}
	}

}
