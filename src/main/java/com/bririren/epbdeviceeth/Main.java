/*
 * Sample drivers that show how to call the e-tag integration and the scale transfer, with the
 * query text for the source tables and empty input lists. main runs only the e-tag sample.
 */
package com.bririren.epbdeviceeth;

import com.bririren.epbdeviceeth.bean.EtagInfo;
import com.bririren.epbdeviceeth.bean.IpInfo;
import com.bririren.epbdeviceeth.bean.Stkcat7Info;
import com.bririren.epbdeviceeth.bean.WeighingInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Main {

	/*************************************************
	 *       
	 * 							@ Etag api usage @
	 * 
	 *************************************************/
	private static void etagSample() {
		String recKey = "";

		String orgId = "";
		String locId = "";
		String appCode = "ETAGN";
		
		String sql = "SELECT SET_STRING FROM EP_APP_SETTING_LOC WHERE APP_CODE = ? AND SET_ID = ? AND LOC_ID = ?";
		String orgSql = "SELECT SET_STRING FROM EP_APP_SETTING_ORG WHERE APP_CODE = ? AND SET_ID = ? AND ORG_ID = ?";

		String apiVendor = "";
		sql = "SELECT SET_STRING FROM EP_APP_SETTING_LOC WHERE APP_CODE = ? AND SET_ID = ? AND LOC_ID = ?";
		orgSql = "SELECT SET_STRING FROM EP_APP_SETTING_ORG WHERE APP_CODE = ? AND SET_ID = ? AND ORG_ID = ?";

		String apiShopwebUrl = "";

		String lineSql = "SELECT B.STK_ID, B.PLU_ID, B.ETAG_FLG, "
		+ "C.NAME, C.MODEL, C.BRAND_ID, C.UOM_ID, "
		+ "C.REF6, C.REF11, C.COUNTRY_OF_ORIGIN, "
		+ "C.WEIGHING_FLG,"
		+ "B.ORI_PRICE, B.NET_PRICE, B.PROMO_START_DATE, B.PROMO_END_DATE " 
		+ "FROM ETAGMAS A, ETAGLINE B, STKMAS C, STKBRAND D, STKUOM E "
		+ "WHERE A.REC_KEY = B.MAS_REC_KEY AND B.STK_ID = C.STK_ID "
		+ "AND C.UOM_ID = E.UOM_ID(+) AND C.BRAND_ID = D.BRAND_ID(+)";

		List<EtagInfo> lines = new ArrayList<EtagInfo>();

		// The result counts as failed when the map is empty or its "returnId" is not "OK"; the
		// "returnMsg" value is then printed.
		Map<String, String> returnMapping = Epbetageth.integration(apiShopwebUrl, apiVendor, recKey, lines);
		if (returnMapping.isEmpty() || !"OK".equals(returnMapping.get("returnId"))) {
			String errMsg = returnMapping.get("returnMsg");
			// system out message
			System.out.println("error message:" + errMsg);
		}
	}

	/*************************************************
	 *       
	 * 							@ Weighing api usage @
	 * 
	 *************************************************/
	private static void weighingSample() {
		String recKey = "";

		String orgId = "";
		String locId = "";
		String appCode = "WEIGHINGN";

		String infoSql = "SELECT DEVICE_ID, DEVICE_NAME, IP_ADDRESS, IP_PORT FROM WEIGHINGDEVICE WHERE MAS_REC_KEY = ? ORDER BY DEVICE_ID ASC";
		List<IpInfo> ipInfoList = new ArrayList<IpInfo>();

		// Returns the category id, name and remark that build Stkcat7Info rows; the scale transfer
		// uses those to write ET_text.txt.
		String stkcat7Sql = "SELECT CAT7_ID, NAME, REMARK FROM STKCAT7 WHERE (ORG_ID IS NULL OR ORG_ID = ?) ORDER BY CAT7_ID ASC";
		List<Stkcat7Info> stkcat7InfoList = new ArrayList<Stkcat7Info>();

		// Supplies the PLU, line reference, name, price, UOM, weighing flag, warranty and category
		// that execMtscaleeth turns into m1.txt rows.
		String weighingInfoSql = "SELECT A.PLU_ID, A.STK_ID, A.LINE_REF, A.NAME, "
        + "A.NET_PRICE, A.UOM_ID, B.WEIGHING_FLG, B.warranty_duration, B.cat7_id"
        + "FROM WEIGHINGLINE A, STKMAS B WHERE A.MAS_REC_KEY = ? AND A.STK_ID = B.STK_ID ORDER BY A.REC_KEY ASC";
		List<WeighingInfo> weighingInfoList = new ArrayList<WeighingInfo>();

		Map<String, String> returnMapping = Epbmtscaleautoeth.execMtscaleeth(ipInfoList, stkcat7InfoList, weighingInfoList);
		// Messages are looked up by IP address, matching the per-IP map that execMtscaleeth
		// returns when a transfer fails or throws; an address with no entry prints "unkown
		// reason".
		for (IpInfo ipInfo : ipInfoList) {
			if (Epbmtscaleautoeth.SUCCEED.equals(ipInfo.getIpAddress())) {
				continue;
			}
			String errMsg;
			if (returnMapping.containsKey(ipInfo.getIpAddress())) {
				errMsg = returnMapping.get(ipInfo.getIpAddress());
			} else {
				errMsg = "unkown reason";
			}
			// system out message
			System.out.println("error message:" + errMsg);
		}
	}

	public static void main(String[] args) {
		etagSample();
	}

}
