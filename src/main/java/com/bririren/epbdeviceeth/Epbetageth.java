/*
 * Sends a batch of shelf-label product lines as JSON to an HTTP endpoint and reports the outcome
 * as a two-key map. integration builds the request body from EtagInfo lines in one of two layouts
 * chosen by apiDataFormat, appends /shopweb/integration to the base url and hands the body to
 * postEtag, which posts it and returns the raw response text. integration then reads resultCode
 * from that text: "0" gives returnId OK with no returnMsg, while a different code, a transport
 * failure or an exception gives !OK with a message. Request and response texts are also appended
 * to the daily log through CLog.
 */
package com.bririren.epbdeviceeth;

import com.bririren.epbdeviceeth.bean.EtagInfo;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.json.JSONArray;
import org.json.JSONObject;

//---------------: E-TAG API 有線網路串接
public class Epbetageth {
    private static final Log  LOG                      = LogFactory.getLog(Epbetageth.class);     //    Logger

    /**
     * Keys and values of the maps returned by integration and postEtag; callers compare returnId
     * with OK and read returnMsg for the details.
     */
    public static final String RETURN_ID = "returnId";
    public static final String RETURN_MSG = "returnMsg";
    public static final String OK = "OK";
    public static final String NOOK = "!OK";
    
    private static final String POST_METHOD            = "POST";
    private static final String SLASH = "/";
    private static final String EMPTY = "";
    private static final String UTF8 = "UTF-8";
    private static final String SUCCESS = "0";
    private static final String PROPERTIES_RESULT_CODE = "resultCode";
    private static final String PROPERTIES_RESULT_MESSAGE = "message";
    
    /**
     * Compared with the line's EtagFlg; "B" marks a promotion line that carries original and net
     * price plus promotion dates.
     */
    private static final String PROMOTION = "B";  //  特別促銷
    private static final String BY_WEIGHT = "Y";
    /**
     * BY_PIECE is the apiDataFormat used by the four-argument overload; any value other than "B"
     * selects the second layout.
     */
    private static final String BY_PIECE = "A";

    //---------------------:送出資料至電子紙(POST)
    private static Map<String, String> postEtag(String requestMethod, String methodUrl, String requestDataJson) {
        Map<String, String> returnMapping = new HashMap<String, String>();
        HttpURLConnection connection = null;
        try {
            CLog.fLogToFile("methodUrl:" + methodUrl);
            CLog.fLogToFile("requestDataJson:" + requestDataJson);

            // User API integration
    	    URL url = new URL(methodUrl);      
    	    connection = (HttpURLConnection) url.openConnection();
            // Output must be enabled before getOutputStream can send a request body.
            connection.setDoOutput(true);
    	    connection.setDoInput(true);
    	    connection.setRequestMethod(requestMethod);
    	    connection.setUseCaches(false);
    	    connection.setInstanceFollowRedirects(true); 
    	    connection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
    	    connection.connect();
    	        
    	    // post data
    	    OutputStream out = connection.getOutputStream();
    	    // Encoded as UTF-8 to match the charset declared in the Content-Type header.
    	    out.write(requestDataJson.getBytes(UTF8));
    	    out.flush();
    	    out.close();

    	    // read response 
    	    BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), UTF8));
            String line;
            StringBuilder sb = new StringBuilder(EMPTY);
            // readLine strips line breaks, so a multi-line response is joined into one string
            // before integration parses it.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            String jsonReturn = sb.toString();
            CLog.fLogToFile("jsonReturn:" + sb);
            reader.close();
    	    connection.disconnect();

    	    // On success returnMsg holds the raw response body; interpreting it is left to
    	    // integration.
    	    returnMapping.put(RETURN_ID, OK);
            returnMapping.put(RETURN_MSG, jsonReturn);
            return returnMapping;
            
    	} catch(Exception ex) {
            System.out.println(ex);
            returnMapping.put(RETURN_ID, NOOK);
            returnMapping.put(RETURN_MSG, ex.getMessage());
            LOG.debug(ex);
            return returnMapping;
    	} finally {
            // Releases the connection when an exception was thrown after it was opened; on success
            // it was already disconnected above.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Uses BY_PIECE, so the lines are built in the non-"B" layout.
     */
    public static Map<String, String> integration(String url, String shopId, String batchNo, List<EtagInfo> lines) {
        return integration(url, BY_PIECE, shopId, batchNo, lines);
    }
    
    //---------------------:送出資料至電子紙(呼叫)
    public static Map<String, String> integration(String url, String apiDataFormat, String shopId, String batchNo, List<EtagInfo> lines) {
        Map<String, String> returnMapping = new HashMap<String, String>();
        try {
            // lines must not be null: size() would throw here, and the catch returns !OK with that
            // exception's message.
            CLog.fLogToFile("integration:" + url + "," + lines.size());
            // Promotion start and end dates are sent as dash-separated year-month-day in the
            // default time zone.
            SimpleDateFormat yyyyMMddSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            
            // The endpoint is the base url plus /shopweb/integration; a base url ending in a slash
            // produces a double slash.
            String postUrl = url + SLASH + "shopweb" + SLASH + "integration";
            JSONObject requestJsonBody = new JSONObject();
            requestJsonBody.put("storeCode", shopId);
            requestJsonBody.put("customerStoreCode", shopId);
            // Each input line adds exactly one item in either layout, so batchSize always equals
            // the length of the items array.
            requestJsonBody.put("batchSize", lines.size());
            requestJsonBody.put("batchNo", batchNo);
            
            // Build single item data
            JSONArray productJsonArray = new JSONArray();

            for (EtagInfo line: lines) {
                // Only the exact string "B" selects this layout; null or any other value falls to
                // the else branch.
                if ("B".equals(apiDataFormat)) {
                    JSONObject lineJson = new JSONObject();
                    lineJson.put("ean", line.getPluId()); //條碼
                    lineJson.put("sku", line.getStkId()); //商品編號
                    lineJson.put("customerStoreCode", shopId);
                    lineJson.put("itemName", line.getName()); //品名
                    lineJson.put("specification", line.getModel()); //規格
                    lineJson.put("brand", line.getBrandId()); //品牌   
                    // Promotion lines send the original price as price1 and the net price as
                    // price2 with both dates; a null price or date throws and fails the whole
                    // batch as !OK.
                    if (PROMOTION.equals(line.getEtagFlg())) {
                        lineJson.put("price1", line.getOriPrice().doubleValue());
                        lineJson.put("price2", line.getNetPrice().doubleValue());
                        lineJson.put("promoDateFrom", yyyyMMddSimpleDateFormat.format(line.getPromoStartDate())); //促銷起始日
                        lineJson.put("promoDateTo", yyyyMMddSimpleDateFormat.format(line.getPromoEndDate())); //促銷結束日

                        // promoFlag 2 means a promotion carrying rsrvTxt2 text, 1 a promotion
                        // without it, and non-promotion lines send 0.
                        if (line.getRsrvTxt2() != null && line.getRsrvTxt2().length() != 0) {
                            lineJson.put("promoFlag", "2"); //有促銷信息
                            lineJson.put("rsrvTxt2", line.getRsrvTxt2());
                        } else {
                            lineJson.put("promoFlag", "1"); //一般促銷
                        }
                    } else {
                        // Regular lines carry only the net price; with org.json, putting a null
                        // rsrvTxt2 leaves the key out of the object.
                        lineJson.put("price1", line.getNetPrice().doubleValue());
                        lineJson.put("promoFlag", "0");//正常
                        lineJson.put("rsrvTxt2", line.getRsrvTxt2());
                    }

                    // The unit name wins when non-empty; otherwise uomId is sent, e.g. an empty
                    // name with uomId KG sends KG.
                    lineJson.put("unit", (line.getUomName() != null && line.getUomName().length() != 0) ? line.getUomName() : line.getUomId()); //單位(無名稱時用uomId)
                    lineJson.put("grade", line.getRef6()); //等級
                    lineJson.put("placeOfOrigin", line.getCountryOfOrigin()); //產地
                    
                    // rsrvTxt1 and qrCode are added only when non-empty, so the receiver gets no
                    // key instead of an empty value.
                    if (line.getRsrvTxt1() != null && line.getRsrvTxt1().length() != 0) {
                        lineJson.put("rsrvTxt1", line.getRsrvTxt1());
                    }
                    
                    if (line.getQrCode() != null && line.getQrCode().length() != 0) {  //檢查QrCode是否有資料             
                        lineJson.put("qrCode", line.getQrCode()); //qrcode
                    }

                    productJsonArray.put(lineJson);                    
                } else {
                    // 品名：品牌(若有)＋REF11

                    String stkbrandName = (line.getBrandId() != null && !EMPTY.equals(line.getBrandId()) && !"0".equals(line.getBrandId())) ? line.getBrandName() : EMPTY;
                    
                    JSONObject lineJson = new JSONObject();
                    lineJson.put("ean", line.getPluId()); //條碼
                    lineJson.put("sku", line.getStkId()); //商品編號
                    lineJson.put("customerStoreCode", shopId);
                    // The brand prefix is used only when brandId is set and not "0", and it is
                    // joined to ref11 with no separator, e.g. brandId "0" with ref11 Apple gives
                    // Apple.
                    lineJson.put("itemName", stkbrandName + line.getRef11()); //品名
                    lineJson.put("specification", line.getModel()); //規格
                    
                    // This layout sends no promoFlag, brand, rsrvTxt or qrCode keys; promotion
                    // lines send both prices and dates, the others only the net price as price1.
                    if (PROMOTION.equals(line.getEtagFlg())) {
                        if (BY_WEIGHT.equals(line.getWeighingFlg())) {
                            lineJson.put("price1", line.getOriPrice().doubleValue());
                            lineJson.put("price2", line.getNetPrice().doubleValue());                            
                        } else {
                            lineJson.put("price1", line.getOriPrice().doubleValue());
                            lineJson.put("price2", line.getNetPrice().doubleValue());  
                        }
                        lineJson.put("promoDateFrom", yyyyMMddSimpleDateFormat.format(line.getPromoStartDate())); //促銷起始日
                        lineJson.put("promoDateTo", yyyyMMddSimpleDateFormat.format(line.getPromoEndDate())); //促銷結束日
                    } else {
                        if (BY_WEIGHT.equals(line.getWeighingFlg())) {
                            lineJson.put("price1", line.getNetPrice().doubleValue());
                        } else {
                            lineJson.put("price1", line.getNetPrice().doubleValue());  
                        }
                    }

                    lineJson.put("unit", (line.getUomName() != null && line.getUomName().length() != 0) ? line.getUomName() : line.getUomId()); //單位(無名稱時用uomId)
                    lineJson.put("grade", line.getRef6()); //等級
                    lineJson.put("placeOfOrigin", line.getCountryOfOrigin()); //產地

                    productJsonArray.put(lineJson);                    
                }
            }
            
            // items is attached after the loop, so an empty list posts an empty array with
            // batchSize 0.
            requestJsonBody.put("items", productJsonArray);

            Map<String, String> mapping = postEtag(POST_METHOD, postUrl, requestJsonBody.toString());
            
            if (OK.equals(mapping.get(RETURN_ID))) {
                String msg = mapping.get(RETURN_MSG);
                
                // A body that is not a JSON object, or one without resultCode, throws here and is
                // reported by the catch as !OK.
                JSONObject jsonResult = new JSONObject(msg);
                String resultCode = jsonResult.getString(PROPERTIES_RESULT_CODE);   //「0」係成功
                
                if (SUCCESS.equals(resultCode)) {
                    returnMapping.put(RETURN_ID, OK);
                } else {
                    // A non-zero code also needs a message field; without one, getString throws
                    // and the catch reports that exception's text instead.
                    String resultMsg = jsonResult.getString(PROPERTIES_RESULT_MESSAGE);
                    returnMapping.put(RETURN_ID, NOOK);
                    returnMapping.put(RETURN_MSG, resultMsg);
                }
            } else {
                // Transport failures pass postEtag's exception message through unchanged.
                returnMapping.put(RETURN_ID, NOOK);
                returnMapping.put(RETURN_MSG, mapping.get(RETURN_MSG));
            }
        } catch (Exception ex) {
            // Any exception from building the items or parsing the reply ends here; getMessage may
            // return null, so returnMsg can be null.
            returnMapping.put(RETURN_ID, NOOK);
            returnMapping.put(RETURN_MSG, ex.getMessage());
            LOG.debug(ex);
        }
        
    	return returnMapping;
    }
    //------------------:Main Program
    public static void main(String[] args) {
        
    }
}
