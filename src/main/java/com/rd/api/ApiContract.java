/*
 * Wraps the remote contract question-and-answer actions as static calls. Each call fills a
 * parameter map, posts it with the inherited _post, and turns the reply into a JsonNode with
 * _toJson. The caller then gets that node as it is, one value read from it, or a bean built by
 * ObjectInstanceUtils. Some calls map the whole reply and others only its getData() part. No state
 * is kept between calls beyond the AppContext passed in and the URL_API base. Failures reach the
 * caller as exceptions, except in getOrder4Validate and searchCounterParty, which return null
 * instead.
 */
package com.rd.api;

import com.norletor.util.JsonNode;
import com.norletor.util.iface.IProguardReflect;
import com.rd.base.AppContext;
import com.rd.bean.Contract;
import com.rd.bean.ContractInfo4Pay;
import com.rd.bean.Customer;
import com.rd.bean.EmptyApiResult;
import com.rd.bean.EmptyBean;
import com.rd.bean.PayOrder;
import com.rd.bean.SpecialBindValue;
import com.rd.bean.TreeTemplateQa;
import com.rd.common.ObjectInstanceUtils;

import java.util.HashMap;
import java.util.Map;

public class ApiContract extends ApiClient implements IProguardReflect{

	/**
	 * Base prefix shared by every action in this class; each method appends its own action path to
	 * it, so changing this value moves all of them at once.
	 */
	private static final String URL_API = "https://service.example/client/";

	/**
	 * Posts templateId and returns the reply read through getBoolean; an exception from the post
	 * or from parsing reaches the caller.
	 */
	public static Boolean addSelfSel(AppContext ac, String templateId) {

		try {
			String url = URL_API + "action/api/contractqa/AddSelfSel";

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("templateId", templateId);

			JsonNode node = _toJson(_post(ac, url, params, null));
			return node.getBoolean();

		} catch (Exception e) {
			throw e;
		}

	}

	/**
	 * Returns true once the post completes without reading the reply, so true only means no
	 * exception was raised, not that the server accepted the cancel.
	 */
	public static Boolean cancelModifyContract(AppContext ac, String contractId) {

		try {
			String url = URL_API + "action/api/contractqa/CancelModifyContract";

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("contractId", contractId);

			_post(ac, url, params, null);

			return true;

		} catch (Exception e) {
			throw e;
		}

	}

	/**
	 * As with cancelModifyContract, the reply body is ignored and true only reports that the post
	 * returned normally.
	 */
	public static Boolean changeName(AppContext ac, String contractId,
			String name) {

		try {
			String url = URL_API + "action/api/contractqa/ChangeName";

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("contractId", contractId);
			params.put("name", name);

			_post(ac, url, params, null);

			return true;

		} catch (Exception e) {
			throw e;
		}

	}

	/**
	 * Unlike changeName, the result comes from the reply's boolean, so false can come back for a
	 * request that completed.
	 */
	public static Boolean changeStatus(AppContext ac, String contractId,
			String status) {

		try {
			String url = URL_API + "action/api/contractqa/ChangeStatus";

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("contractId", contractId);
			params.put("status", status);

			JsonNode node = _toJson(_post(ac, url, params, null));

			return node.getBoolean();

		} catch (Exception e) {
			throw e;
		}

	}

	/**
	 * Counterpart of addSelfSel: same templateId parameter, with the outcome read from the reply's
	 * boolean.
	 */
	public static Boolean deleteSelfSel(AppContext ac, String templateId) {

		try {
			String url = URL_API + "action/api/contractqa/DeleteSelfSel";

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("templateId", templateId);

			JsonNode node = _toJson(_post(ac, url, params, null));

			return node.getBoolean();

		} catch (Exception e) {
			throw e;
		}

	}

	/**
	 * The reply node is returned uninterpreted, so the caller reads the generated contract fields
	 * itself; all three identifiers are posted under their own names.
	 */
	public static JsonNode generateContract4PurchaseOrder(AppContext ac,
			String templateId, String contractId, String purchaseOrderId) {

			String url = URL_API
					+ "action/api/contractqa/GenerateContract4PurchaseOrder";

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("templateId", templateId);
			params.put("contractId", contractId);
			params.put("purchaseOrderId", purchaseOrderId);

			JsonNode node = _toJson(_post(ac, url, params, null));

			return node;
	}

	public static PayOrder generateOrder4Pay(AppContext ac, String contractId) {

		try {
			String url = URL_API
					+ "action/api/contractqa/GenerateOrder4Pay";

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("contractId", contractId);

			JsonNode node = _toJson(_post(ac, url, params, null));

			// Maps the whole reply node, not its getData() part, onto PayOrder, so the order
			// fields must sit at the top level of the reply.
			PayOrder po = ObjectInstanceUtils
					.parseNodeAs(node, PayOrder.class);

			return po;

		} catch (Exception e) {
			throw e;
		}


	}

	public static Contract getContractInfo(AppContext ac, String contractId) {
		// Delegates with an empty string as templateId, so the templateId key is still posted.
		return  getContractInfo(ac,contractId,"");
	}
	public static Contract getContractInfo(AppContext ac, String contractId,
			String templateId) {

		try {
			String url = URL_API
					+ "action/api/contractqa/GetContractInfo";

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("contractId", contractId);
			params.put("templateId", templateId);

			JsonNode node = _toJson(_post(ac, url, params, null));

			Contract qa = null;
			try {
				// Only the getData() part of the reply is mapped to Contract; the inner catch
				// rethrows, so a mapping failure reaches the caller just like a failed post.
				qa = ObjectInstanceUtils.parseNodeAs(node.getData(),
						Contract.class);
			} catch (Exception e) {
				throw e;
			}

			return qa;

		} catch (Exception e) {
			throw e;
		}
	}

	public static JsonNode getContractInfo4Print(AppContext ac, String contractId) {

		try {
			String url = URL_API
					+ "action/api/contractqa/GetContractInfo4Print";

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("contractId", contractId);

			JsonNode node = _toJson(_post(ac, url, params, null));


			return node;

		} catch (Exception e) {

			throw e;
		}

	}

	/**
	 * Each of the six arguments goes into the map under its own name, and the reply's getData()
	 * part is mapped onto TreeTemplateQa.
	 */
	public static TreeTemplateQa getContractQa(AppContext ac, String templateId,
			String contractId, String clauseId, String qaId, String qaType,
			String bindType) {

		try {
			String url = URL_API + "action/api/contractqa/GetContractQa";

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("templateId", templateId);
			params.put("contractId", contractId);
			params.put("clauseId", clauseId);
			params.put("qaId", qaId);
			params.put("qaType", qaType);
			params.put("bindType", bindType);

			JsonNode node = _toJson(_post(ac, url, params, null));

			TreeTemplateQa qa = ObjectInstanceUtils.parseNodeAs(node.getData(),
					TreeTemplateQa.class);
			return qa;

		} catch (Exception e) {
			throw e;
		}

	}

	public static Customer getCounterParty(AppContext ac, String contractId,
			String counterpartyId) {

		try {
			String url = URL_API
					+ "action/api/contractqa/GetCounterParty";

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("contractId", contractId);
			params.put("counterpartyId", counterpartyId);

			JsonNode node = _toJson(_post(ac, url, params, null));

			// The counterparty comes from the reply's data part, unlike getInfo4Pay, which maps
			// the whole node.
			Customer ct = ObjectInstanceUtils.parseNodeAs(node
					.getData(), Customer.class);

			return ct;
		} catch (Exception e) {
			throw e;
		}

	}

	public static JsonNode getInfo4InviteCustomer(AppContext ac,
			String contractId) {

		try {
			String url = URL_API
					+ "action/api/contractqa/GetInfo4InviteCustomer";

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("contractId", contractId);

			JsonNode node = _toJson(_post(ac, url, params, null));


			return node;

		} catch (Exception e) {


			throw e;
		}
	}

	public static ContractInfo4Pay getInfo4Pay(AppContext ac, String contractId) {

		try {
			String url = URL_API
					+ "action/api/contractqa/GetInfo4Pay";

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("contractId", contractId);

			JsonNode node = _toJson(_post(ac, url, params, null));


			// Maps the entire reply node onto ContractInfo4Pay rather than its data part.
			ContractInfo4Pay ci = ObjectInstanceUtils
					.parseNodeAs(node, ContractInfo4Pay.class);

			return ci;

		} catch (Exception e) {

			throw e;
		}

	}

	public static JsonNode getInfoByContractSpecialBindId(AppContext ac,
			String id) {

		try {
			String url = URL_API
					+ "action/api/contractqa/GetInfoByContractSpecialBindId";

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("id", id);

			JsonNode node = _toJson(_post(ac, url, params, null));


			return node;

		} catch (Exception e) {

			throw e;
		}

	}

	/**
	 * Posts uid and hands back the reply node without mapping it.
	 */
	public static JsonNode getLive800(AppContext ac, String uid) {

		try {
			String url = URL_API + "action/api/contractqa/Live800";

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("uid", uid);

			JsonNode node = _toJson(_post(ac, url, params, null));

			return node;

		} catch (Exception e) {
			throw e;
		}


	}

	public static PayOrder getOrder4Validate(AppContext ac, String payorderId) {

		try {
			String url = URL_API
					+ "action/api/contractqa/GetOrder4Validate";

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("payorderId", payorderId);

			JsonNode node = _toJson(_post(ac, url, params, null));
			PayOrder po = null;
				po = ObjectInstanceUtils.parseNodeAs(node,
						PayOrder.class);

			return po;

		} catch (Exception e) {
			// Any exception, whether from the post or from mapping onto PayOrder, is swallowed and
			// null is returned, so callers must test for null rather than catch.
			return null;
		}

	}

	public static SpecialBindValue getSpecialValueFromRemindItem(AppContext ac,
			String remindItemId) {

		try {
			String url = URL_API
					+ "action/api/contractqa/GetSpecialValueFromRemindItem";

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("remindItemId", remindItemId);

			JsonNode node = _toJson(_post(ac, url, params, null));

			
			// The whole reply node, not getData(), is mapped onto SpecialBindValue.
			SpecialBindValue sb = ObjectInstanceUtils
					.parseNodeAs(node, SpecialBindValue.class);
			return sb;

		} catch (Exception e) {
			throw e;
		}

	}

	public static JsonNode getTemplateInfo(AppContext ac, String templateId) {

		try {
			String url = URL_API
					+ "action/api/contractqa/GetTemplateInfo";

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("templateId", templateId);

			JsonNode node = _toJson(_post(ac, url, params, null));


			return node;

		} catch (Exception e) {

			throw e;
		}

	}

	/**
	 * Returns the reply's elements from getList as a raw List with no mapping onto a bean class,
	 * so callers cast the entries themselves.
	 */
	public static java.util.List getTreeTemplateQaList(AppContext ac,
			String templateId, String contractId) {

		try {
			String url = URL_API
					+ "action/api/contractqa/GetTemplateQaList";

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("templateId", templateId);
			params.put("contractId", contractId);

			JsonNode node = _toJson(_post(ac, url, params, null));
		return	node.getList();

		} catch (Exception e) {


			throw e;
		}
	}

	/**
	 * The caller's map is posted as is, so it must already hold every parameter this action
	 * expects; the result is the reply's boolean.
	 */
	public static boolean inviteCustomerAndConfirm(AppContext ac, HashMap map) {

		try {
			String url = URL_API
					+ "action/api/contractqa/InviteCustomer2Confirm";

			JsonNode node = _toJson(_post(ac, url, map, null));

			boolean result = node.getBoolean();

			return result;
		} catch (Exception e) {

			throw e;
		}

	}

	public static String print(AppContext ac, String contractId) {

		try {

			String url = URL_API
					+ "action/api/contractqa/Print";

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("contractId", contractId);

			JsonNode node = _toJson(_post(ac, url, params, null));

			// The reply is returned as the string read by getString.
			return node.getString();

		} catch (Exception e) {

			throw e;
		}

	}

	/**
	 * Records the given question as the contract's breakpoint and returns the raw reply node.
	 */
	public static JsonNode saveQaBreakpoint(AppContext ac, String contractId,
			String qaId, String qaType) {

		try {
			String url = URL_API + "action/api/contractqa/saveQaBreakpoint";

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("contractId", contractId);
			params.put("qaId", qaId);
			params.put("qaType", qaType);

			JsonNode node = _toJson(_post(ac, url, params, null));


			return node;

		} catch (Exception e) {
			throw e;
		}


	}

	public static java.util.List searchCounterParty(AppContext ac, String key,
			int pageIndex) {

			// cl starts null and is assigned only after a successful parse, so any failure in the
			// try, including a network error, makes the method return null rather than an empty
			// list.
			java.util.List cl = null;

		try {
			String url = URL_API + "action/api/contractqa/SearchCounterParty";

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("key", key);
			// pageIndex is autoboxed to Integer when it is put into the map.
			params.put("pageIndex", pageIndex);

			JsonNode node = _toJson(_post(ac, url, params, null));

			// Each element of the reply's list is mapped onto Customer.
			cl = ObjectInstanceUtils.parseListAs(node.getList(), Customer.class);

		} catch (Exception e) {
		}

			return cl;
	}

	public static Boolean sendM(AppContext ac, String contractId,
			String subject, String to, String cc, String content, String mailId) {

		try {
			String url = URL_API + "action/api/contractqa/SendM";

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("contractId", contractId);
			params.put("subject", subject);
			params.put("to", to);
			params.put("cc", cc);
			// The body goes under the capitalized key Content while the other keys are lowercase;
			// the server receives the key exactly as spelled here.
			params.put("Content", content);
			params.put("mailId", mailId);

			// The reply is ignored; true only reports that the post did not throw.
			_post(ac, url, params, null);

			return true;

		} catch (Exception e) {
			throw e;
		}

	}

	public static Boolean sendNoteM(AppContext ac, String subject, String to,
			String cc, String content) {

		try {
			String url = URL_API + "action/api/contractqa/SendNoteM";

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("subject", subject);
			params.put("to", to);
			params.put("cc", cc);
			// The same capitalized Content key as in sendM, here with no contractId or mailId.
			params.put("Content", content);

			_post(ac, url, params, null);

			return true;

		} catch (Exception e) {
			throw e;
		}

	}

	/**
	 * Posts the contract and the new template name and returns the reply node for the caller to
	 * read.
	 */
	public static JsonNode setContractAsTemplate(AppContext ac,
			String contractId, String templateName) {

		try {
			String url = URL_API
					+ "action/api/contractqa/SetContractAsTemplate";

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("contractId", contractId);
			params.put("templateName", templateName);

			JsonNode node = _toJson(_post(ac, url, params, null));


			return node;

		} catch (Exception e) {

			throw e;
		}

	}

	/**
	 * Posts the caller's map unchanged and maps the reply's data part onto TreeTemplateQa.
	 */
	public static TreeTemplateQa submitQa(AppContext ac, HashMap map) {

		try {
			String url = URL_API + "action/api/contractqa/SubmitQa";
			JsonNode node = _toJson(_post(ac, url, map, null));

			TreeTemplateQa qa = ObjectInstanceUtils.parseNodeAs(node.getData(),
					TreeTemplateQa.class);
			return qa;

		} catch (Exception e) {
			throw e;
		}

	}

    /**
     * Overload taking a bean. ObjectInstanceUtils.toMap converts it into the parameter map, the
     * call goes to the lowercase submitqa path, and EmptyApiResult.parse reads the whole reply
     * rather than its data part.
     */
    public static EmptyApiResult submitQa(AppContext ac, EmptyBean map) {

        try {
            String url = URL_API + "action/api/contractqa/submitqa";
            JsonNode node = _toJson(_post(ac, url, ObjectInstanceUtils.toMap(map), null));

            return EmptyApiResult.parse(node);

        } catch (Exception e) {
            throw e;
        }

    }

	/**
	 * Same flow as the HashMap submitQa, but aimed at the SubmitQaBind action.
	 */
	public static TreeTemplateQa submitQaBind(AppContext ac, HashMap map) {

		try {
			String url = URL_API + "action/api/contractqa/SubmitQaBind";
			JsonNode node = _toJson(_post(ac, url, map, null));


			TreeTemplateQa qa = ObjectInstanceUtils.parseNodeAs(node.getData(),
					TreeTemplateQa.class);
			return qa;

		} catch (Exception e) {
			throw e;
		}

	}

	/**
	 * Posts contractId and returns the reply read through getBoolean.
	 */
	public static boolean validateContract(AppContext ac, String contractId) {

		try {
			String url = URL_API + "action/api/contractqa/ValidateContract";

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("contractId", contractId);

			JsonNode node = _toJson(_post(ac, url, params, null));

			return node.getBoolean();

		} catch (Exception e) {
			
			throw e;
		}

	}

}
