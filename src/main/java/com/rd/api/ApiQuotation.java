/*
 * Wraps the quotation and purchase-order endpoints as static calls. Each call builds a parameter
 * map, posts it through ApiClient._post to a URL from apiUrl, and reads the reply with
 * ApiClient._toJson. Paged list calls send beginIndex and endIndex, then turn the reply's list and
 * max into an IndexedList of beans through ObjectInstanceUtils. Save calls flatten a bean or a
 * list into the posted map. Most methods catch every exception and return false or null, so a
 * failed request and a false reply look the same to the caller; savePurchaseOrder alone lets the
 * exception through.
 */
package com.rd.api;

import com.norletor.util.JsonNode;
import com.norletor.util.iface.IProguardReflect;
import com.rd.base.AppContext;
import com.rd.base.AppException;
import com.rd.base.attach.AppContextAttach;
import com.rd.bean.IndexedList;
import com.rd.bean.PurchaseOrder;
import com.rd.bean.Quotation;
import com.rd.bean.QuotationProduct;
import com.rd.bean.QuotationProductLine;
import com.rd.common.ObjectInstanceUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiQuotation extends ApiClient implements IProguardReflect {

    private static String IDANDVALUESEPERATOR = "&idandvalueseperator;";

    /**
     * Picks the scheme on every call from the context's login mode, so a context logged in over
     * https gets https URLs. The path is appended unchanged, so
     * "/client/action/api/quotationorder/DeleteQuotation" becomes the https or http base followed
     * by that path.
     */
    private static String apiUrl(AppContext mContext, String path) {
        if (AppContextAttach.getInstance().isHttpsLogin(mContext))
            return "https://api.example" + path;
        return "http://api.example" + path;
    }
    /**
     * The contractQuestionAndAnswerId argument is posted under the key productId, alongside
     * quotationId and remark. The reply is read as a boolean, and false is returned when building,
     * posting or parsing throws.
     */
    public static boolean addProductToQuotation(AppContext mContext, String contractQuestionAndAnswerId,
                                                String quotationId, String remark) {

        boolean result = false;
        try {
            Map param = new HashMap();
            param.put("productId", contractQuestionAndAnswerId);
            param.put("quotationId", quotationId);
            param.put("remark", remark);
            String url = apiUrl(mContext, "/client/action/api/quotationorder/AddProductToQuotation");
            result = ApiClient._toJson(ApiClient._post(mContext, url, param, null)).asBoolean();
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Has no endpoint of its own: creating a quotation posts to SaveQuotation through
     * saveQuotaionInfo, so create and update send the same request shape.
     */
    public static boolean createQuotation(AppContext mContext, Quotation purchaseInfo) {
        return saveQuotaionInfo(mContext, purchaseInfo);
    }

    public static boolean deleteProduct(AppContext mContext, String productId){
        return true;
    }

    /**
     * Returns the server's boolean reply for the given purchaseOrderId, or false when any step
     * throws.
     */
    public static boolean deletePurchaseOrder(AppContext mContext, String purchaseOrderId) {

        boolean result = false;
        try {
            Map param = new HashMap();
            param.put("purchaseOrderId", purchaseOrderId);
            String url = apiUrl(mContext, "/client/action/api/quotationorder/DeletePurchaseOrder");
            result = ApiClient._toJson(ApiClient._post(mContext, url, param, null)).asBoolean();
        } catch (Exception e) {
        }
        return result;
    }


    /**
     * Same pattern as deletePurchaseOrder, keyed by quotationId. It yields false both when the
     * server answers false and when the request fails.
     */
    public static boolean deleteQuotation(AppContext mContext, String quotationId) {
        boolean result = false;
        try {
            Map param = new HashMap();
            param.put("quotationId", quotationId);
            String url = apiUrl(mContext, "/client/action/api/quotationorder/DeleteQuotation");
            result = ApiClient._toJson(ApiClient._post(mContext, url, param, null)).asBoolean();
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * The arguments are posted as given, index under beginIndex and count under endIndex. For
     * example, index 20 and count 10 post beginIndex=20 and endIndex=10.
     */
    public static IndexedList getProductsList(AppContext mContext, int index, int count) {
        IndexedList result = null;
        try {
            Map param = new HashMap();
            param.put("beginIndex", index);
            param.put("endIndex", count);
            String url = apiUrl(mContext, "/client/action/api/quotationorder/GetProductList");
            JsonNode node = ApiClient._toJson(ApiClient._post(mContext, url, param, null));
            // Each element of the reply's list is mapped onto a QuotationProduct bean by
            // ObjectInstanceUtils.parseListAs.
            List resultData = ObjectInstanceUtils.parseListAs(
                    node.get("list").asList(),
                    QuotationProduct.class);
            // The reply's max becomes the IndexedList total, kept separate from the number of
            // items in this page. Any exception in the request or parsing leaves result null.
            result = new IndexedList(resultData, node.get("max").asInt());
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * The first string is posted as quotationId and the second as purchaseOrderId. The raw
     * JsonNode is returned so callers read the fields themselves, or null when any step throws.
     */
    public static JsonNode getPurchaseOrderInfo(AppContext mContext, String uploadedKeys, String templateKey) {
        JsonNode result = null;
        try {
            Map param = new HashMap();
            param.put("quotationId", uploadedKeys);
            param.put("purchaseOrderId", templateKey);
            String url = apiUrl(mContext, "/client/action/api/quotationorder/GetPurchaseOrderInfo");
            result = ApiClient._toJson(ApiClient._post(mContext, url, param, null));
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 我的询价采购单列表
     *
     */
    public static IndexedList getPurchaseOrderListOfMe(AppContext mContext, int index, int count) {
        // Same paging keys and parsing as getProductsList, but it posts to
        // GetPurchaseOrderListOfMe and yields PurchaseOrder beans.
        IndexedList result = null;
        try {
            Map param = new HashMap();
            param.put("beginIndex", index);
            param.put("endIndex", count);
            String url = apiUrl(mContext, "/client/action/api/quotationorder/GetPurchaseOrderListOfMe");
            JsonNode node = ApiClient._toJson(ApiClient._post(mContext, url, param, null));
            List resultData = ObjectInstanceUtils.parseListAs(
                    node.get("list").asList(),
                    PurchaseOrder.class);
            result = new IndexedList(resultData, node.get("max").asInt());
        } catch (Exception e) {

        }
        return result;
    }


    /**
     * Posts the id as quotationId and maps the whole reply onto one Quotation with
     * ObjectInstanceUtils.parseNodeAs. Returns null on any exception.
     */
    public static Quotation getQuotationInfo(AppContext mContext, String uploadedKeys) {
        Quotation result = null;
        try {
            Map param = new HashMap();
            param.put("quotationId", uploadedKeys);
            String url = apiUrl(mContext, "/client/action/api/quotationorder/GetQuotationInfo");
            result = ObjectInstanceUtils.parseNodeAs(ApiClient._toJson(ApiClient._post(mContext, url, param, null)), Quotation.class);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Pages Quotation beans from GetQuotationList with the same beginIndex and endIndex keys; null
     * on failure.
     */
    public static IndexedList getQuotationList(AppContext mContext, int index, int count) {
        IndexedList result = null;
        try {
            Map param = new HashMap();
            param.put("beginIndex", index);
            param.put("endIndex", count);
            String url = apiUrl(mContext, "/client/action/api/quotationorder/GetQuotationList");
            JsonNode node = ApiClient._toJson(ApiClient._post(mContext, url, param, null));
            List resultData = ObjectInstanceUtils.parseListAs(
                    node.get("list").asList(),
                    Quotation.class);
            result = new IndexedList(resultData, node.get("max").asInt());
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Differs from getQuotationList only in its endpoint, GetQuotationListOfMe.
     */
    public static IndexedList getQuotationListOfMe(AppContext mContext, int index, int count) {
        IndexedList result = null;
        try {
            Map param = new HashMap();
            param.put("beginIndex", index);
            param.put("endIndex", count);
            String url = apiUrl(mContext, "/client/action/api/quotationorder/GetQuotationListOfMe");
            JsonNode node = ApiClient._toJson(ApiClient._post(mContext, url, param, null));
            List resultData = ObjectInstanceUtils.parseListAs(
                    node.get("list").asList(),
                    Quotation.class);
            result = new IndexedList(resultData, node.get("max").asInt());
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Unlike the paged lists, the rows sit under the reply key ProductList and become
     * QuotationProductLine beans, with no total. Returns null on any exception.
     */
    public static List getQuotationProducts(AppContext mContext, String quoteOrderRef) {
        List result = null;
        try {
            Map param = new HashMap();
            param.put("quotationId", quoteOrderRef);
            String url = apiUrl(mContext, "/client/action/api/quotationorder/GetQuotationProductList");
            JsonNode node =ApiClient._toJson( ApiClient._post(mContext, url, param, null)).get("ProductList");
            result = ObjectInstanceUtils.parseListAs(
                    node.asList(),
                    QuotationProductLine.class);
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Posts to the contractqa endpoint group rather than quotationorder. The contractId argument
     * is sent as purchaseOrderId, and the raw reply is returned, or null on failure.
     */
    public static JsonNode getTemplates4PurchaseOrder(AppContext mContext, String contractId) {
        JsonNode result = null;
        try {
            Map param = new HashMap();
            param.put("purchaseOrderId", contractId);
            String url = apiUrl(mContext, "/client/action/api/contractqa/GetTemplates4PurchaseOrder");
            result = ApiClient._toJson(ApiClient._post(mContext, url, param, null));
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 发给我的报价单列表
     *
     */
    public static IndexedList getToMeQuotationList(AppContext mContext, int index, int count) {
        // Same paging pattern as the other list calls, reading Quotation beans from
        // GetQuotationListToMe.
        IndexedList result = null;
        try {
            Map param = new HashMap();
            param.put("beginIndex", index);
            param.put("endIndex", count);
            String url = apiUrl(mContext, "/client/action/api/quotationorder/GetQuotationListToMe");
            JsonNode node = ApiClient._toJson(ApiClient._post(mContext, url, param, null));
            List resultData = ObjectInstanceUtils.parseListAs(
                    node.get("list").asList(),
                    Quotation.class);
            result = new IndexedList(resultData, node.get("max").asInt());
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * 发给我公司的采购单列表
     *
     */
    public static IndexedList getToMyCompanyPurchaseOrderList(AppContext mContext, int index, int count) {
        // Same paging pattern, yielding PurchaseOrder beans from GetToMyCompanyPurchaseOrderList.
        IndexedList result = null;
        try {
            Map param = new HashMap();
            param.put("beginIndex", index);
            param.put("endIndex", count);
            String url = apiUrl(mContext, "/client/action/api/quotationorder/GetToMyCompanyPurchaseOrderList");
            JsonNode node = ApiClient._toJson(ApiClient._post(mContext, url, param, null));
            List resultData = ObjectInstanceUtils.parseListAs(
                    node.get("list").asList(),
                    PurchaseOrder.class);
            result = new IndexedList(resultData, node.get("max").asInt());
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * ObjectInstanceUtils.toMap flattens the product bean into the posted map, so its field names
     * become the request keys. Returns false on any exception.
     */
    public static boolean saveProduct(AppContext mContext, QuotationProduct product){
        boolean result = false;
        try {
            String url = apiUrl(mContext, "/client/action/api/quotationorder/SaveProduct");
            result = ApiClient._toJson(ApiClient._post(mContext, url, ObjectInstanceUtils.toMap(product), null)).asBoolean();
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * This is the one method here whose catch rethrows. A network or parse failure therefore
     * reaches the caller instead of becoming false.
     */
    public static boolean savePurchaseOrder(AppContext mContext, PurchaseOrder purchaseInfo) {
        try {
            String url = apiUrl(mContext, "/client/action/api/quotationorder/SavePurchaseOrder");
            return ApiClient._toJson(ApiClient._post(mContext, url, ObjectInstanceUtils.toMap(purchaseInfo), null)).asBoolean();
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * 保存产品
     *
     */
    public static boolean savePurchaseOrderProducts(AppContext mContext, String purchaseOrderId, List purchaserProducts) {
        boolean result = false;
        try {
            // The product list is first turned into the request map, and purchaseOrderId is put in
            // afterwards. That put replaces any entry the list produced under the same key.
            Map param = ObjectInstanceUtils.toMap(purchaserProducts);
            param.put("purchaseOrderId", purchaseOrderId);
            String url = apiUrl(mContext, "/client/action/api/quotationorder/SavePurchaseOrderProductList");
            result = ApiClient._toJson(ApiClient._post(mContext, url, param, null)).asBoolean();
        } catch (Exception e) {

        }
        return result;
    }


    public static boolean saveQuotaionInfo(AppContext mContext, Quotation quotationInfo) {
        boolean result = false;
        try {
            String url = apiUrl(mContext, "/client/action/api/quotationorder/SaveQuotation");
            // Uses declaredFieldsToMap rather than toMap, so the posted keys come from the fields
            // Quotation declares. The boolean reply is returned, or false on failure.
            result = ApiClient._toJson(ApiClient._post(mContext, url, ObjectInstanceUtils.declaredFieldsToMap(quotationInfo), null)).asBoolean();
        } catch (Exception e) {

        }
        return result;
    }

    public static boolean saveQuotationProducts(AppContext mContext, String quoteOrderRef, List products) {
        boolean result = false;
        try {
            // As in savePurchaseOrderProducts, the list becomes the map first and quotationId is
            // added last, so quotationId wins on a clash.
            Map parameter = ObjectInstanceUtils.toMap(products);
            parameter.put("quotationId", quoteOrderRef);
            String url = apiUrl(mContext, "/client/action/api/quotationorder/SaveQuotationProductList");
            result = ApiClient._toJson(ApiClient._post(mContext, url, parameter, null)).asBoolean();
        }catch (Exception e){

        }
        return result;
    }

    public static boolean sendQuotation(AppContext mContext, String entRef, String entFId) {
        boolean result = false;
        try {
            // entRef is posted as quotationId and entFId as the recipient under the key to.
            // Returns the boolean reply, or false on any exception.
            Map param = new HashMap();
            param.put("quotationId", entRef);
            param.put("to", entFId);
            String url = apiUrl(mContext, "/client/action/api/quotationorder/SendQuotation");
            result = ApiClient._toJson(ApiClient._post(mContext, url, param, null)).asBoolean();
        } catch (Exception e) {

        }
        return result;
    }
}
