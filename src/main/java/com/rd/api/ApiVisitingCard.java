/*
 * Wraps the business-card endpoints: card categories, saving, exchanging, listing, collecting and
 * deleting cards, plus card folders tied to a group id. Each network call builds a parameter map
 * and chooses the https URL when the context is logged in over https, http otherwise. It then
 * posts through _post and reads the reply with _toJson as a boolean, text, an IndexedList page or
 * parsed beans. Failures surface only as AppException: one already of that type is rethrown
 * unchanged, and any other exception is wrapped by AppException.network. cardSave also hands a
 * profile update to TaskExecutor alongside its save request.
 */
package com.rd.api;

import com.norletor.util.JsonNode;
import com.norletor.util.TaskExecutor;
import com.rd.base.AppContext;
import com.rd.base.AppException;
import com.rd.base.attach.AppContextAttach;
import com.rd.base.attach.AppContextAttachForStart;
import com.rd.bean.CardRecord;
import com.rd.bean.IndexedEntry;
import com.rd.bean.IndexedList;
import com.rd.bean.MyVisitingCard;
import com.rd.bean.UserBrief;
import com.rd.bean.VisitingCardModule;
import com.rd.common.CommonUtils;
import com.rd.common.LogUtil;
import com.rd.widget.visitingCard.GroupCard;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiVisitingCard extends ApiClient {

    /**
     * 返回值第1个为 id, 第2个为 name
     */
    public static String[] GetCardId(AppContext context, String uId) throws AppException {
        Map<String, Object> parmas = new HashMap<String, Object>();
        parmas.put("userId", uId);
        String url = "http://api.example/client/namecard/GetCardId";
        if (AppContextAttach.getInstance().isHttpsLogin(context))
            url = "https://api.example/client/namecard/GetCardId";
        try {
            // A fresh two-slot array is filled from the reply's id and name text fields.
            String[] results = new String[2];
            InputStream result = _post(context, url, parmas, null);
            JsonNode node = ApiClient._toJson(result);
            results[0] = node.getText("id");
            results[1] = node.getText("name");
            return results;
        } catch (Exception e) {

            // This catch pattern recurs in every networked method below. It passes an AppException
            // through untouched and wraps anything else, such as a parse error, as a network
            // AppException, so callers handle a single exception type.
            if (e instanceof AppException) {
                throw (AppException) e;
            }
            throw AppException.network(e);
        }

    }

    /**
     * Posts the category id and returns the server's boolean reply.
     */
    public static boolean cardCategoryDelete(AppContext context, String id) throws AppException {
        Map<String, Object> parmas = new HashMap<String, Object>();
        parmas.put("id", id);
        String url = "http://api.example/client/namecard/CardCategory_delete";
        if (AppContextAttach.getInstance().isHttpsLogin(context))
            url = "https://api.example/client/namecard/CardCategory_delete";
        try {
            InputStream result = _post(context, url, parmas, null);
            JsonNode node = ApiClient._toJson(result);
            return node.asBoolean();
        } catch (Exception e) {
            if (e instanceof AppException) {
                throw (AppException) e;
            }
            throw AppException.network(e);
        }

    }

    /**
     * Sends an empty parameter map. Each element of the reply array becomes an IndexedEntry, and a
     * null list yields an empty list rather than null.
     */
    public static List cardCategoryList(AppContext context) throws AppException {
        HashMap<String, Object> params = new HashMap<String, Object>();
        String url = "http://api.example/client/namecard/CardCategory_list";
        if (AppContextAttach.getInstance().isHttpsLogin(context))
            url = "https://api.example/client/namecard/CardCategory_list";
        try {
            InputStream result = _post(context, url, params, null);
            JsonNode node = ApiClient._toJson(result);
            List list = node.asList();
            List resultArray = new ArrayList();
            if (list != null) {
                for (Object obj : list) {
                    resultArray.add(IndexedEntry.parse((JsonNode) obj));
                }
                return resultArray;
            }
            return resultArray;
        } catch (Exception e) {
            if (e instanceof AppException) {
                throw (AppException) e;
            }
            throw AppException.network(e);

        }

    }

    /**
     * The id, name and sortOrder are posted together, and the reply is returned as text rather
     * than a boolean.
     */
    public static String cardCategoryStore(AppContext context, String id, String name, int sortOrder)
            throws AppException {
        Map<String, Object> parmas = new HashMap<String, Object>();
        parmas.put("id", id);
        parmas.put("name", name);
        parmas.put("sortOrder", sortOrder);
        String url = "http://api.example/client/namecard/CardCategory_store";
        if (AppContextAttach.getInstance().isHttpsLogin(context))
            url = "https://api.example/client/namecard/CardCategory_store";
        try {
            InputStream result = _post(context, url, parmas, null);
            JsonNode node = ApiClient._toJson(result);
            return node.asText();
        } catch (Exception e) {
            if (e instanceof AppException) {
                throw (AppException) e;
            }
            throw AppException.network(e);
        }

    }

    public static List cardExchange(AppContext context, double x, double y, String copyCode, String cardId)
            throws AppException {
        Map<String, Object> parmas = new HashMap<String, Object>();
        parmas.put("x", x);
        parmas.put("y", y);
        // A blank copyCode is replaced by an empty string, so the code key is always posted with a
        // non-blank value or an empty one.
        parmas.put("code", CommonUtils.isBlank(copyCode) ? "" : copyCode);
        parmas.put("cardId", cardId);
        String url = "http://api.example/client/namecard/Card_exchangeCard";
        if (AppContextAttach.getInstance().isHttpsLogin(context))
            url = "https://api.example/client/namecard/Card_exchangeCard";
        try {
            InputStream result = _post(context, url, parmas, null);
            JsonNode node = _toJson(result);
            List list = new ArrayList();
            // Each element of the reply array is parsed into a UserBrief; there is no null check
            // on the list here.
            for (JsonNode jsonNode : node.asList()) {
                list.add(UserBrief.parse(jsonNode));
            }
            return list;
        } catch (Exception e) {
            if (e instanceof AppException) {
                throw (AppException) e;
            }
            throw AppException.network(e);
        }

    }

    /**
     * The networkCardIds argument is posted under the key time, with a blank value replaced by an
     * empty string. Each reply element goes through VisitingCardModule.parseFromMap, and a null
     * list yields an empty result.
     */
    public static List cardGet(AppContext context, String ids, String networkCardIds) throws AppException {
        Map<String, Object> parmas = new HashMap<String, Object>();
        parmas.put("ids", ids);
        parmas.put("time", CommonUtils.isBlank(networkCardIds) ? "" : networkCardIds);
        String url = "http://api.example/client/namecard/Card_get";
        if (AppContextAttach.getInstance().isHttpsLogin(context))
            url = "https://api.example/client/namecard/Card_get";
        try {
            InputStream result = _post(context, url, parmas, null);
            JsonNode node = _toJson(result);
            List list = node.asList();
            List resultArray = new ArrayList();
            if (list != null) {
                for (JsonNode jsonNode : (List<JsonNode>) list) {
                    resultArray.add(VisitingCardModule.parseFromMap(context, jsonNode));
                }

                return resultArray;
            }
            return resultArray;
        } catch (Exception e) {
            if (e instanceof AppException) {
                throw (AppException) e;
            }
            throw AppException.network(e);
        }

    }

    /**
     * begin and end are posted as given, and enterpriseRefs goes under time, blank becoming an
     * empty string. Items under list become VisitingCardModule beans, and max becomes the
     * IndexedList total.
     */
    public static IndexedList cardList(AppContext context, int begin, int end, String enterpriseRefs)
            throws AppException {
        Map<String, Object> parmas = new HashMap<String, Object>();
        parmas.put("begin", begin);
        parmas.put("end", end);
        parmas.put("time", CommonUtils.isBlank(enterpriseRefs) ? "" : enterpriseRefs);
        String url = "http://api.example/client/namecard/Card_list";
        if (AppContextAttach.getInstance().isHttpsLogin(context))
            url = "https://api.example/client/namecard/Card_list";
        try {
            InputStream result = _post(context, url, parmas, null);
            JsonNode node = _toJson(result);
            List list = new ArrayList();
            for (JsonNode jsonNode : node.get("list").asList()) {
                list.add(VisitingCardModule.parseFromMap(context, jsonNode));
            }
            int max = node.get("max").asInt();
            return new IndexedList(list, max);
        } catch (Exception e) {
            if (e instanceof AppException) {
                throw (AppException) e;
            }
            throw AppException.network(e);
        }

    }

    /**
     * Sends no parameters. Each reply element is converted by MyVisitingCard.fromRecord with the
     * context, and a null list yields an empty list.
     */
    public static List cardMylist(AppContext context) throws AppException {
        HashMap<String, Object> params = new HashMap<String, Object>();
        String url = "http://api.example/client/namecard/Card_mylist";
        if (AppContextAttach.getInstance().isHttpsLogin(context))
            url = "https://api.example/client/namecard/Card_mylist";
        try {
            InputStream result = _post(context, url, params, null);
            JsonNode node = ApiClient._toJson(result);
            List list = node.asList();
            List resultArray = new ArrayList();
            if (list != null) {
                for (Object obj : list) {
                    resultArray.add(MyVisitingCard.fromRecord(context, (JsonNode) obj));
                }
                return resultArray;
            }
            return resultArray;
        } catch (Exception e) {
            if (e instanceof AppException) {
                throw (AppException) e;
            }
            throw AppException.network(e);
        }

    }

    /**
     * Same paging and time keys as cardList, but items are parsed as CardRecord rather than full
     * card modules.
     */
    public static IndexedList cardReceiveList(AppContext context, int begin, int end, String enterpriseRefs)
            throws AppException {
        Map<String, Object> parmas = new HashMap<String, Object>();
        parmas.put("begin", begin);
        parmas.put("end", end);
        parmas.put("time", CommonUtils.isBlank(enterpriseRefs) ? "" : enterpriseRefs);
        String url = "http://api.example/client/namecard/Card_receive_list";
        if (AppContextAttach.getInstance().isHttpsLogin(context))
            url = "https://api.example/client/namecard/Card_receive_list";
        try {
            InputStream result = _post(context, url, parmas, null);
            JsonNode node = _toJson(result);
            List list = new ArrayList();
            for (JsonNode jsonNode : node.get("list").asList()) {
                list.add(CardRecord.parse(jsonNode));
            }
            int max = node.get("max").asInt();
            return new IndexedList(list, max);
        } catch (Exception e) {
            if (e instanceof AppException) {
                throw (AppException) e;
            }
            throw AppException.network(e);

        }

    }

    /**
     * 创建、更新名片(保存名片)有返回值
     */
    public static String cardSave(AppContext context, VisitingCardModule vcm) throws AppException {
        // Delegates with isCreate false, so a null card or one with a blank id takes the
        // blank-card branch and posts empty values.
        return cardSave(context, vcm, false);
    }

    /**
     * 创建、更新名片(保存名片)有返回值
     */
    public static String cardSave(final AppContext context, final VisitingCardModule vcm, boolean isCreate) throws AppException {
        final Map<String, Object> params = new HashMap<String, Object>();

        // Becomes true only outside create mode when there is no card or its id is blank. When
        // true, it suppresses the background profile update below.
        boolean isBlankCard = false;

        // In create mode a blank id is posted as an empty string. With a null card, nothing at all
        // is put into params.
        if (isCreate) {
            if (vcm != null) {
                if (!CommonUtils.isBlank(vcm.id)) {
                    params.put("id", vcm.id);
                } else {
                    params.put("id", "");
                }
                // userId is overwritten with the login uid before serialising, so the posted JSON
                // carries the current user whatever the card held.
                vcm.userId = AppContextAttachForStart.getInstance().getLoginUid();
                params.put("jsonContent", VisitingCardModule.toJson(vcm));
            }
        } else if (vcm == null || CommonUtils.isBlank(vcm.id)) {
            params.put("id", "");
            params.put("jsonContent", "");
            isBlankCard = true;
        } else {
            params.put("id", vcm.id);
            vcm.userId = AppContextAttachForStart.getInstance().getLoginUid();
            params.put("jsonContent", VisitingCardModule.toJson(vcm));
        }

        String url = "http://api.example/client/namecard/Card_save";
        if (AppContextAttach.getInstance().isHttpsLogin(context))
            url = "https://api.example/client/namecard/Card_save";

        // Every save writes the outgoing JSON content to the error log.
        LogUtil.logError("create content : " + params.get("jsonContent"));

        try {
            if (!isBlankCard) {
                // The profile update is handed to TaskExecutor before the save post. Its result
                // plays no part in the returned text.
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // 更新公司名称
                        try {
                            // A failure changing the company name is only logged, so Person_store
                            // still runs with the same card afterwards.
                            ApiPersonalCenter.Person_changeCompanyName(context, vcm.companyName);
                        } catch (Exception e) {
                            LogUtil.logException(e);
                        }

                        // 更新个人信息
                        ApiPersonalCenter.Person_store(context, vcm);

                    }
                });
            }
            // Returns the reply read as text. Exceptions follow the same rethrow-or-wrap rule as
            // the other calls.
            InputStream result = _post(context, url, params, null);
            JsonNode node = ApiClient._toJson(result);
            return node.asText();

        } catch (Exception e) {
            if (e instanceof AppException) {
                throw (AppException) e;
            }
            throw AppException.network(e);
        }
    }

    /**
     * Posts the card id and returns the server's boolean reply for collecting that card.
     */
    public static boolean collectCard(AppContext context, String cardId) throws AppException {
        Map<String, Object> parmas = new HashMap<String, Object>();
        parmas.put("cardId", cardId);
        String url = "http://api.example/client/namecard/Card_collect_card";
        if (AppContextAttach.getInstance().isHttpsLogin(context))
            url = "https://api.example/client/namecard/Card_collect_card";
        try {
            InputStream result = _post(context, url, parmas, null);
            JsonNode node = ApiClient._toJson(result);
            return node.asBoolean();
        } catch (Exception e) {
            if (e instanceof AppException) {
                throw (AppException) e;
            }
            throw AppException.network(e);
        }

    }

    public static VisitingCardModule getCardByName(AppContext context, String orgName) throws AppException {
        Map<String, Object> parmas = new HashMap<String, Object>();
        parmas.put("name", orgName);
        String url = "http://api.example/client/namecard/Card_prompt";
        if (AppContextAttach.getInstance().isHttpsLogin(context))
            url = "https://api.example/client/namecard/Card_prompt";
        try {
            InputStream result = _post(context, url, parmas, null);
            JsonNode node = ApiClient._toJson(result);
            // The reply's text is itself a JSON document. It is parsed again with new JsonNode
            // before being mapped to a VisitingCardModule.
            return VisitingCardModule.parseFromMap(context, new JsonNode(node.asText()));
        } catch (Exception e) {
            if (e instanceof AppException) {
                throw (AppException) e;
            }
            throw AppException.network(e);
        }

    }

    /**
     * Builds the show URL locally without any request and always uses http, whatever the login
     * mode. For example, id 42 gives the namecard show path followed by ?id=42&t=bc.
     */
    public static String getCardUrlLocal(String id) {
        StringBuilder sb = new StringBuilder("http://api.example/client/namecard/show");
        sb.append("?id=").append(id);
        sb.append("&t=").append("bc");
        return sb.toString();
    }

    // 名片夹、关联人名片

    /**
     * 名片夹-添加名片
     */
    public static void groupCardAdd(AppContext context, String groupId, String cardIds) throws AppException {
        Map<String, Object> parmas = new HashMap<String, Object>();
        parmas.put("groupid", groupId);
        parmas.put("cardids", cardIds);
        // The group-card endpoints sit under /Client/ and use lower-case keys such as groupid and
        // cardids, unlike the namecard endpoints.
        String url = "http://api.example/Client/imgroupnamecards_add";
        if (AppContextAttach.getInstance().isHttpsLogin(context))
            url = "https://api.example/Client/imgroupnamecards_add";
        try {
            // The reply is parsed and discarded, so the method reports nothing except through
            // exceptions.
            ApiClient._toJson(_post(context, url, parmas, null));
        } catch (Exception e) {
            if (e instanceof AppException) {
                throw (AppException) e;
            }
            throw AppException.network(e);
        }

    }

    /**
     * 名片夹-删除名片
     */
    public static void groupCardDelete(AppContext context, String groupId, String cardId) throws AppException {
        Map<String, Object> parmas = new HashMap<String, Object>();
        parmas.put("groupid", groupId);
        parmas.put("cardid", cardId);
        String url = "http://api.example/Client/imgroupnamecard_delete";
        if (AppContextAttach.getInstance().isHttpsLogin(context))
            url = "https://api.example/Client/imgroupnamecard_delete";
        try {
            // As in groupCardAdd, the reply is discarded. Here a single card id is posted under
            // cardid.
            ApiClient._toJson(_post(context, url, parmas, null));
        } catch (Exception e) {
            if (e instanceof AppException) {
                throw (AppException) e;
            }
            throw AppException.network(e);
        }

    }

    /**
     * 名片夹-获得名片
     */
    public static List groupCardGet(AppContext context, String bizGroupId) throws AppException {
        Map<String, Object> parmas = new HashMap<String, Object>();
        parmas.put("groupid", bizGroupId);
        String url = "http://api.example/Client/imgroupnamecards_get";
        if (AppContextAttach.getInstance().isHttpsLogin(context))
            url = "https://api.example/Client/imgroupnamecards_get";
        try {
            InputStream result = _post(context, url, parmas, null);
            JsonNode node = ApiClient._toJson(result);
            // Items under the reply's list key are parsed by GroupCard.parse, which also receives
            // the context.
            List list = node.get("list").asList();
            List resultArray = new ArrayList();
            for (Object obj : list) {
                resultArray.add(GroupCard.parse(context, (JsonNode) obj));
            }
            return resultArray;
        } catch (Exception e) {
            if (e instanceof AppException) {
                throw (AppException) e;
            }
            throw AppException.network(e);
        }

    }

    /**
     * 名片夹-获得所有名片
     */
    public static List groupCardGetAll(AppContext context) throws AppException {
        HashMap<String, Object> params = new HashMap<String, Object>();
        String url = "http://api.example/Client/imgroupnamecards_getall";
        if (AppContextAttach.getInstance().isHttpsLogin(context))
            url = "https://api.example/Client/imgroupnamecards_getall";
        try {
            InputStream result = _post(context, url, params, null);
            JsonNode node = ApiClient._toJson(result);
            // Same parsing as groupCardGet, but the request sends no group id and no other
            // parameters.
            List list = node.get("list").asList();
            List resultArray = new ArrayList();
            for (Object obj : list) {
                resultArray.add(GroupCard.parse(context, (JsonNode) obj));
            }
            return resultArray;
        } catch (Exception e) {
            if (e instanceof AppException) {
                throw (AppException) e;
            }
            throw AppException.network(e);
        }

    }

    /**
     * Posts the card id under the key id and returns the boolean reply.
     */
    public static boolean myCardDelete(AppContext context, String cardId) throws AppException {
        Map<String, Object> parmas = new HashMap<String, Object>();
        parmas.put("id", cardId);
        String url = "http://api.example/client/namecard/Card_delete";
        if (AppContextAttach.getInstance().isHttpsLogin(context))
            url = "https://api.example/client/namecard/Card_delete";
        try {
            InputStream result = _post(context, url, parmas, null);
            JsonNode node = ApiClient._toJson(result);
            return node.asBoolean();
        } catch (Exception e) {
            if (e instanceof AppException) {
                throw (AppException) e;
            }
            throw AppException.network(e);
        }

    }

    /**
     * The cardRecIds string is posted unchanged under cardIds, and the boolean reply is returned.
     */
    public static boolean receiveCardDelete(AppContext context, String cardRecIds) throws AppException {
        Map<String, Object> parmas = new HashMap<String, Object>();
        parmas.put("cardIds", cardRecIds);
        String url = "http://api.example/client/namecard/Card_delete_receive";
        if (AppContextAttach.getInstance().isHttpsLogin(context))
            url = "https://api.example/client/namecard/Card_delete_receive";
        try {
            InputStream result = _post(context, url, parmas, null);
            JsonNode node = ApiClient._toJson(result);
            return node.asBoolean();
        } catch (Exception e) {
            if (e instanceof AppException) {
                throw (AppException) e;
            }
            throw AppException.network(e);
        }

    }
}
