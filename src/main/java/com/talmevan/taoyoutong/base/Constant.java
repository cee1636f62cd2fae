/*
 * Holds the app's fixed settings as static strings: the backend's base address, object-store
 * names, the order-refresh broadcast action and one full endpoint URL per backend action. Screens
 * take a URL from here and post to it; the add and edit screens pick theirs by overriding url(),
 * e.g. AddWaterproof for adding and UpdateWaterproof for editing. Every endpoint and the
 * object-store prefix are built by plain concatenation onto baseurl when the class is first
 * loaded, so they all follow the one backend.url setting. Renaming a constant breaks every screen
 * that names it, and changing a path string changes which backend action the matching screens
 * reach.
 */
package com.talmevan.taoyoutong.base;

/**
 * App-wide constants: the backend's address and its paths, the object-store names and the broadcast
 * that tells the order lists to refresh. The backend's address is a setting (system property
 * {@code backend.url}); by default it is the backend stand-in on this machine.
 */
public class Constant {

    /**
     * Read once, when Constant is loaded; setting the backend.url property after that does not
     * change this or any URL below, since each is joined only at class initialisation. The value
     * must end with "/": the paths below are appended with no separator, so a setting ending in
     * "/api/" gives AddGoodsUrl as that setting followed by "AddGoods.action", while one without
     * the slash would run the two together.
     */
    public static final String baseurl = System.getProperty("backend.url", "http://127.0.0.1:8765/");

    public static final String AccessKeyID = "";
    public static final String AccessKeySecret = "";
    /**
     * The object-store bucket name, kept beside the access key pair above for code that talks to
     * the store.
     */
    public static final String bucketName = "taoyoutong";
    /**
     * Object-store prefix derived from baseurl, so it moves with the backend.url setting; with a
     * base ending in "/api/" it ends in "/api/oss/".
     */
    public static final String AliOSSUrlPre = baseurl + "oss/";

    /**
     * Intent action string for the broadcast that refreshes order lists; sender and receivers must
     * use this exact string, so changing it here changes both sides at once.
     */
    public static final String UpdateOrderBroadCast = "com.talmevan.taoyoutong.UpdateOrder";

    /**
     * Each endpoint is the base joined with an action name ending in ".action"; the spelling and
     * case of these action names are part of the request and must stay as written, whatever the
     * constant's own name is.
     */
    public static final String AddCollectGoodsUrl = baseurl + "AddCollectGoods.action";
    public static final String AddCraftsman = baseurl + "AddCraftsman.action";
    public static final String AddDistributorBalance = baseurl + "AddDistributorBalance.action";
    public static final String AddDistributorUrl = baseurl + "AddDistributor.action";
    public static final String AddDelivery = baseurl + "AddDelivery.action";
    /**
     * Used by DeliveryAddressAddActivity, which posts userid, type, name, phone and addr to it.
     */
    public static final String AddDeliveryAddress = baseurl + "AddDeliveryAddress.action";
    public static final String AddDesigner = baseurl + "AddDesigner.action";
    public static final String Addfactory = baseurl + "Addfactory.action";
    public static final String Addfamilydecorationcompany = baseurl + "Addfamilydecorationcompany.action";
    public static final String AddFreight = baseurl + "AddFreight.action";
    public static final String AddGoodsUrl = baseurl + "AddGoods.action";
    public static final String addSalesmanUrl = baseurl + "addSalesman.action";
    public static final String AddShopCartUrl = baseurl + "AddShopCart.action";
    /**
     * Used by StevedoreAddActivity through its url() override; the list, update and delete actions
     * for the same kind are ListStevedore, UpdateStevedore and DelStevedore.
     */
    public static final String AddStevedore = baseurl + "AddStevedore.action";
    public static final String AddSuggestUrl = baseurl + "AddSuggest.action";
    public static final String AddWholesalerInfoUrl = baseurl + "AddWholesalerInfo.action";
    /**
     * Used by WaterproofAddActivity; WaterproofEditActivity swaps it for UpdateWaterproof while
     * keeping the same form.
     */
    public static final String AddWaterproof = baseurl + "AddWaterproof.action";
    public static final String allsortoneUrl = baseurl + "allsortone.action";
    public static final String allsorttwoUrl = baseurl + "allsorttwo.action";
    public static final String ChangeGoodsStatusUrl = baseurl + "ChangeGoodsStatus.action";
    public static final String ChangePwdUrl = baseurl + "ChangePwd.action";
    public static final String CheckCollectGoodsUrl = baseurl + "CheckCollectGoods.action";
    public static final String checkVisitor = baseurl + "checkVisitor.action";
    public static final String CreaterWxPrepayUrl = baseurl + "CreaterWxPrepay.action";
    public static final String DelCraftsman = baseurl + "DelCraftsman.action";
    public static final String DelDelivery = baseurl + "DelDelivery.action";
    public static final String DelDesigner = baseurl + "DelDesigner.action";
    public static final String delDistorBySalmanUrl = baseurl + "delDistorBySalman.action";
    public static final String DeleteCollectGoodsUrl = baseurl + "DeleteCollectGoods.action";
    public static final String DeleteDistributorUrl = baseurl + "DeleteDistributor.action";
    public static final String deleteSalesmanUrl = baseurl + "deleteSalesman.action";
    public static final String DeleteSortOneUrl = baseurl + "DeleteSortOne.action";
    public static final String DeleteSortTwoUrl = baseurl + "DeleteSortTwo.action";
    public static final String deletNoticeUrl = baseurl + "deletNotice.action";
    public static final String Delfactory = baseurl + "Delfactory.action";
    public static final String Delfamilydecorationcompany = baseurl + "Delfamilydecorationcompany.action";
    public static final String DelFreight = baseurl + "DelFreight.action";
    public static final String DelStevedore = baseurl + "DelStevedore.action";
    public static final String DelWaterproof = baseurl + "DelWaterproof.action";
    public static final String DistributorConfirmReceive = baseurl + "DistributorConfirmReceive.action";
    public static final String DistributorGetOrder = baseurl + "DistributorGetOrder.action";
    public static final String EditDistributorUrl = baseurl + "EditDistributor.action";
    public static final String EditGoodsUrl = baseurl + "EditGoods.action";
    public static final String EditSortOneUrl = baseurl + "EditSortOne.action";
    public static final String EditSortTwoUrl = baseurl + "EditSortTwo.action";
    public static final String EditWholesalerInfoUrl = baseurl + "EditWholesalerInfo.action";
    public static final String findAllNoticeUrl = baseurl + "findAllNotice.action";
    public static final String findPfNoticeUrl = baseurl + "findPfNotice.action";
    public static final String FXSConfirmReceiveOrderUrl = baseurl + "FXSConfirmReceiveOrder.action";
    /**
     * Constants ending in Url and those without follow no separate rule; both kinds hold a
     * complete URL built the same way.
     */
    public static final String GetAPPVersion = baseurl + "GetAPPVersion.action";
    public static final String GetDeliveryAddress = baseurl + "GetDeliveryAddress.action";
    public static final String getFerdis = baseurl + "getFerdis.action";
    public static final String getGoodsBySortUrl = baseurl + "getGoodsBySort.action";
    public static final String GetOrderForFXSUrl = baseurl + "GetOrderForFXS.action";
    public static final String getOrderRecordUrl = baseurl + "getOrderRecord.action";
    public static final String getPlatformGoodByIdUrl = baseurl + "getPlatformGoodById.action";
    public static final String getPlatformGoodsDataUrl = baseurl + "getPlatformGoodsData.action";
    public static final String getSalemanDisUrl = baseurl + "getSalemanDis.action";
    public static final String getSalesmanByUserIdUrl = baseurl + "getSalesmanByUserId.action";
    public static final String getSalesmanRecordUrl = baseurl + "getSalesmanRecord.action";
    public static final String GetShopCartUrl = baseurl + "GetShopCart.action";
    public static final String GetWholesalerInfoUrl = baseurl + "GetWholesalerInfo.action";
    public static final String listallsortone_twoUrl = baseurl + "listallsortone_two.action";
    public static final String listallsortoneUrl = baseurl + "listallsortone.action";
    public static final String listallsorttwoUrl = baseurl + "listallsorttwo.action";
    public static final String ListCollectGoodsForUserUrl = baseurl + "ListCollectGoodsForUser.action";
    public static final String ListCraftsman = baseurl + "ListCraftsman.action";
    public static final String ListDelivery = baseurl + "ListDelivery.action";
    public static final String ListDesigner = baseurl + "ListDesigner.action";
    public static final String ListDistributorByUserIDUrl = baseurl + "ListDistributorByUserID.action";
    public static final String Listfactory = baseurl + "Listfactory.action";
    public static final String Listfamilydecorationcompany = baseurl + "Listfamilydecorationcompany.action";
    public static final String ListFreight = baseurl + "ListFreight.action";
    public static final String ListGoodsForUserSortUrl = baseurl + "ListGoodsForUserSort.action";
    public static final String ListGoodsForUserUrl = baseurl + "ListGoodsForUser.action";
    public static final String ListStevedore = baseurl + "ListStevedore.action";
    public static final String ListWaterproof = baseurl + "ListWaterproof.action";
    /**
     * Separate login actions exist for the distributor, the general login and the salesman below.
     */
    public static final String LoginDistributorUrl = baseurl + "LoginDistributor.action";
    public static final String loginUrl = baseurl + "login.action";
    public static final String PFSSubmitOrderDeliverUrl = baseurl + "PFSSubmitOrderDeliver.action";
    public static final String queryById = baseurl + "queryById.action";
    public static final String QueryWxPayResult = baseurl + "QueryWxPayResult.action";
    public static final String salesmanLoginUrl = baseurl + "salesmanLogin.action";
    public static final String saveNoticeUrl = baseurl + "saveNotice.action";
    public static final String SearchGoods = baseurl + "SearchGoods.action";
    public static final String selectWholesalerByUserIdUrl = baseurl + "selectWholesalerByUserId.action";
    public static final String ShowDistributorBalanceRecord = baseurl + "ShowDistributorBalanceRecord.action";
    public static final String ShowDistributorInfo = baseurl + "ShowDistributorInfo.action";
    public static final String ShowLunboAppUrl = baseurl + "ShowLunboApp.action";
    public static final String SubmitOrderPayInfoUrl = baseurl + "SubmitOrderPayInfo.action";
    public static final String SubmitOrderUrl = baseurl + "SubmitOrder.action";
    public static final String UpdateCraftsman = baseurl + "UpdateCraftsman.action";
    public static final String UpdateDelivery = baseurl + "UpdateDelivery.action";
    /**
     * Used by DeliveryAddressEditActivity, which sends id in place of userid and type along with
     * name, phone and addr.
     */
    public static final String UpdateDeliveryAddress = baseurl + "UpdateDeliveryAddress.action";
    public static final String UpdateDesigner = baseurl + "UpdateDesigner.action";
    public static final String Updatefactory = baseurl + "Updatefactory.action";
    public static final String Updatefamilydecorationcompany = baseurl + "Updatefamilydecorationcompany.action";
    public static final String UpdateFreight = baseurl + "UpdateFreight.action";
    public static final String updateOgNumberUrl = baseurl + "updateOgNumber.action";
    public static final String updateSalesmanUrl = baseurl + "updateSalesman.action";
    public static final String UpdateStevedore = baseurl + "UpdateStevedore.action";
    /**
     * Update counterpart of AddWaterproof; the edit screen reaches it only through its url()
     * override.
     */
    public static final String UpdateWaterproof = baseurl + "UpdateWaterproof.action";
    public static final String VisitorGetWholesaler = baseurl + "VisitorGetWholesaler.action";
    /**
     * Used by VisitorEditInfoActivity, which posts name, phone, addr and phonedeviceid and expects
     * a JSON body with a boolean "result".
     */
    public static final String VisitorUpdateInfo = baseurl + "VisitorUpdateInfo.action";
}
