/*
 * Pushes price look-up (PLU) data to a single Ethernet label scale through a native transfer
 * library. execMtscaleeth first writes two config files into the JRE bin directory. TransScale.ini
 * lists the data files to send per device, and ScaleAddress.ini holds each device's name, IP and
 * port. It then writes the GBK-encoded data files ET_text.txt (extra text per category) and m1.txt
 * (one line per PLU) into a temp folder under the working directory. It calls Transfer_Ethernet
 * and polls for resultlog.ini. The per-device results in that file become the returned map, which
 * holds either RETURN_CODE/RETURN_MSG or, on some failures, one message per IP address.
 */
package com.bririren.epbdeviceeth;

import com.bririren.epbdeviceeth.bean.IpInfo;
import com.bririren.epbdeviceeth.bean.Stkcat7Info;
import com.bririren.epbdeviceeth.bean.WeighingInfo;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Epbmtscaleautoeth {

	public static final String RETURN_CODE = "returnCode";
	public static final String RETURN_MSG = "returnMsg";
	public static final String SUCCEED = "SUCCEED";
	private static final Log LOG = LogFactory.getLog(Epbmtscaleautoeth.class);

	private static final String EMPTY = "";
	private static final String COMMA = ",";

	private static final Character BY_WEIGHT = 'Y';
	private static final Character BY_PIECE = 'A';

	private static final String SYSTEM_PROPERTY_FILE_SEPARATOR = "file.separator";

	private static final String SYSTEM_PROPERTY_USER_DIR = "user.dir";

	/**
	 * The input folder is built under the JVM working directory, while the three .ini files live
	 * in the fixed JAVARUNPATH folder below.
	 */
	private static final String USERDIRPATH = System.getProperty(SYSTEM_PROPERTY_USER_DIR);
	private static final File USERDIR = new File(USERDIRPATH);
	private static final String TEMPDIRPATH = USERDIR.getAbsolutePath();
	private static final String JAVARUNPATH = "D:\\EPBrowser\\Tools\\jre6\\bin";
	/**
	 * Static and shared by every call; it holds the category ids whose name, remark and trace
	 * message are all blank, and the label selection for m1.txt reads it.
	 */
	private static final Set<String> EMPTY_CAT7ID_SET = new HashSet<String>();

	public static Map<String, String> execMtscaleeth(List<IpInfo> ipInfoList, List<Stkcat7Info> stkcat7InfoList, List<WeighingInfo> weighingInfoList) {
		Map<String, String> returnMapping = new HashMap<String, String>();
		try {
			CLog.fLogToFile("exec update Mt plu......");
			// Exactly one IpInfo is accepted, so THREADNUM in ScaleAddress.ini is always 1 after
			// this check.
			if (ipInfoList.isEmpty() || ipInfoList.size() > 1) {
				returnMapping.put(RETURN_CODE, "FAIL");
				returnMapping.put(RETURN_MSG, "one ip address limit");
				return returnMapping;
			} 

			// JNA reads this when the library loads, so it only takes effect if the next line is
			// the first access to INSTANCE.
			System.setProperty("jna.debug_load", "true");
			Epbmtscaleapi.MtScaleEthApi middlewareProxy = Epbmtscaleapi.MtScaleEthApi.INSTANCE;

			String	tempInputPath = TEMPDIRPATH + System.getProperty(SYSTEM_PROPERTY_FILE_SEPARATOR) + "Temp" + System.getProperty(SYSTEM_PROPERTY_FILE_SEPARATOR) + 
								"Data" + System.getProperty(SYSTEM_PROPERTY_FILE_SEPARATOR) + "EthInput";
			CLog.fLogToFile("tempInputPath:" + tempInputPath);
			// mkdirs can fail silently, so existence is checked again before anything is written.
			if (!new File(tempInputPath).exists()) {
				new File(tempInputPath).mkdirs();
			}

			if (!new File(tempInputPath).exists()) {
				returnMapping.put(RETURN_CODE, "FAIL");
				returnMapping.put(RETURN_MSG, "file path does not exists");
				return returnMapping;
			}
			
			//delete all files
            for (File file  : (new File(tempInputPath)).listFiles()){  
               // Only direct children are removed and the delete result is ignored; the GBK
               // writers below open in append mode, so they start from an empty file only because
               // of this clearing.
               file.delete();
            }  
            
			//create TransScale.ini
			String transscaleFilePath = JAVARUNPATH + System.getProperty(SYSTEM_PROPERTY_FILE_SEPARATOR) + "TransScale.ini";
			CLog.fLogToFile("transscaleFilePath:" + transscaleFilePath);
			(new File(transscaleFilePath)).delete();
			// The file was just deleted, so append mode still rebuilds it from scratch; each line
			// is "deviceId:dataFilePath", and the ET_text.txt line comes before m1.txt only when
			// category data exists.
			PrintWriter transscaleFile = new PrintWriter(new FileWriter(transscaleFilePath, true), true);  
			for (IpInfo ipInfo : ipInfoList) {
				if (stkcat7InfoList != null && !stkcat7InfoList.isEmpty()) {
					transscaleFile.println(ipInfo.getDeviceId() + ":" + tempInputPath + System.getProperty(SYSTEM_PROPERTY_FILE_SEPARATOR) + "ET_text.txt");
				}
				transscaleFile.println(ipInfo.getDeviceId() + ":" + tempInputPath + System.getProperty(SYSTEM_PROPERTY_FILE_SEPARATOR) + "m1.txt");
			}
			transscaleFile.close(); 

			//create ScaleAddress.ini
			String scaleaddressFilePath = JAVARUNPATH + System.getProperty(SYSTEM_PROPERTY_FILE_SEPARATOR) + "ScaleAddress.ini";
			CLog.fLogToFile("scaleaddressFilePath:" + scaleaddressFilePath);
			(new File(scaleaddressFilePath)).delete();
			PrintWriter scaleaddressFile = new PrintWriter(new FileWriter(scaleaddressFilePath, true), true);
			scaleaddressFile.println("[CONFIG]");
			scaleaddressFile.println("THREADNUM=" + ipInfoList.size());
			scaleaddressFile.println("MEDIA=1");
			scaleaddressFile.println(EMPTY);
			for (IpInfo ipInfo : ipInfoList) {
				scaleaddressFile.println("[" + ipInfo.getDeviceId() + "]");
				scaleaddressFile.println("NAME=" + ipInfo.getDeviceName());
				scaleaddressFile.println("IP=" + ipInfo.getIpAddress());
				scaleaddressFile.println("PORT=" + ipInfo.getPort());
			}
			scaleaddressFile.close();
			
			// Cleared before refilling so categories from a previous call cannot change this
			// call's label indexes.
			EMPTY_CAT7ID_SET.clear();
			//create ET_text.txt
			if (stkcat7InfoList != null && !stkcat7InfoList.isEmpty()) {
				for (Stkcat7Info stkcat7 : stkcat7InfoList) {
					String xCat7Id = stkcat7.getCat7Id();
					String xName = stkcat7.getName();
					String xRemark = stkcat7.getRemark();
					String xTraceMsg = stkcat7.getTraceMsg();
					// A name equal to "NULL" in any letter case counts as blank, so a category
					// with that name, an empty remark and no trace message joins the set.
					if ((xName == null || xName.isEmpty() || "NULL".equals(xName.toUpperCase())) 
					&& (xRemark == null || xRemark.isEmpty()) 
					&& (xTraceMsg == null || xTraceMsg.isEmpty())) {
						EMPTY_CAT7ID_SET.add(xCat7Id);
					}
				}
				
				String etTextFilePath = tempInputPath + System.getProperty(SYSTEM_PROPERTY_FILE_SEPARATOR) + "ET_text.txt";
				OutputStreamWriter etWrite = new OutputStreamWriter(new FileOutputStream(etTextFilePath, true), "GBK");
				BufferedWriter etWriter = new BufferedWriter(etWrite);
				// The header line must precede the data rows; each following row is "cat7Id,<p
				// font=21>description".
				String cmd = "[MT_STAND_FIRE,Extra Text,Write,0,0,0,0]";
				etWriter.write(cmd);
				CLog.fLogToFile("extra cmd:" + cmd);
				etWriter.write("\r\n");
				String desc;
				for (Stkcat7Info stkcat7 : stkcat7InfoList) {
					// Four cases: both name and remark blank gives an empty text, both present
					// gives the remark prefix, then <br>, then the name prefix, and otherwise only
					// the present one is used with its own prefix.
					if ((stkcat7.getName() == null || stkcat7.getName().length() == 0 || "NULL".equals(stkcat7.getName().toUpperCase())) 
							&& (stkcat7.getRemark() == null || stkcat7.getRemark().length() == 0)) {
						desc = "";
					} else if ((stkcat7.getName() != null && stkcat7.getName().length() != 0 && !"NULL".equals(stkcat7.getName().toUpperCase())) 
							&& (stkcat7.getRemark() != null && stkcat7.getRemark().length() != 0)) {
						desc = "配料:" + stkcat7.getRemark() + "<br>"
							 + "储存条件及食用方法:" + stkcat7.getName();
					} else if (stkcat7.getRemark() != null && stkcat7.getRemark().length() != 0) {
						desc = "配料:" + stkcat7.getRemark();
					} else {
						desc = "储存条件及食用方法:" + stkcat7.getName();
					}
	
					// The trace message is appended after a <br>, or stands alone when the text so
					// far is empty; e.g. blank remark, name "Keep cool", trace "T1" gives storage
					// prefix + "Keep cool<br>" + trace prefix + "T1".
					if (stkcat7.getTraceMsg() != null && stkcat7.getTraceMsg().length() != 0) {
						if (desc == null || "".equals(desc)) {
							desc = "追溯码:" + stkcat7.getTraceMsg();
						} else {
							desc = desc + "<br>" + "追溯码:" + stkcat7.getTraceMsg();
						}
					}
					
					String exeCmd = stkcat7.getCat7Id() + COMMA
									+ "<p font=21>" + desc;
					
					etWriter.write(exeCmd);
					CLog.fLogToFile("exe extra cmd:" + exeCmd);
					etWriter.write("\r\n");
				}
				etWriter.close();
			}
			
			//create m1.txt
			String m1FilePath = tempInputPath + System.getProperty(SYSTEM_PROPERTY_FILE_SEPARATOR) + "m1.txt";
			OutputStreamWriter write = new OutputStreamWriter(new FileOutputStream(m1FilePath, true), "GBK");
			BufferedWriter writer = new BufferedWriter(write);
			// The finally block closes m1.txt even when a PLU row throws, such as from a null net
			// price.
			try {
			String pluCmd = "[MT_STAND_FIRE,PLU,Write,0,0,0,0]";
			CLog.fLogToFile("plu cmd:" + pluCmd);
			writer.write(pluCmd);
			writer.write("\r\n");
			for (WeighingInfo weighingline : weighingInfoList) {
				//determine weighingFlg
				Character weight;
				// Any flag other than 'A' ends up as weighed goods; the KG test only matters for
				// flag 'Y', and a null UOM there throws, which the outer catch turns into per-IP
				// errors.
				if (BY_WEIGHT.equals(weighingline.getWeighingFlg()) && "KG".equals(weighingline.getUomId().toUpperCase())) {
					weight = BY_WEIGHT;//by weight (kg)
				} else if (BY_PIECE.equals(weighingline.getWeighingFlg())) {
					weight = BY_PIECE;//by piece
				} else {
					weight = BY_WEIGHT;//by weight
				}

				//determine labelIndex
				String labelIndex;
				// Labels 5–8 cover PLUs with no usable category text: an empty id or one in
				// EMPTY_CAT7ID_SET. Labels 1–4 cover the same weight/warranty cases with text.
				// Within each group, a positive warranty takes the first two numbers (weight
				// first), and a null or zero warranty takes the last two.
				if (BY_WEIGHT.equals(weight) && weighingline.getWarrantyDuration() != null && weighingline.getWarrantyDuration() > 0 && (weighingline.getCat7Id() == null || weighingline.getCat7Id().length() == 0 || (!EMPTY_CAT7ID_SET.isEmpty() && EMPTY_CAT7ID_SET.contains(weighingline.getCat7Id())))) {
					labelIndex = "5";
				} else if (BY_PIECE.equals(weight) && weighingline.getWarrantyDuration() != null && weighingline.getWarrantyDuration() > 0 && (weighingline.getCat7Id() == null || weighingline.getCat7Id().length() == 0 || (!EMPTY_CAT7ID_SET.isEmpty() && EMPTY_CAT7ID_SET.contains(weighingline.getCat7Id())))) {
					labelIndex = "6";
				} else if (BY_WEIGHT.equals(weight) && (weighingline.getWarrantyDuration() == null || weighingline.getWarrantyDuration() == 0) && (weighingline.getCat7Id() == null || weighingline.getCat7Id().length() == 0 || (!EMPTY_CAT7ID_SET.isEmpty() && EMPTY_CAT7ID_SET.contains(weighingline.getCat7Id())))) {
					labelIndex = "7";
				} else if (BY_PIECE.equals(weight) && (weighingline.getWarrantyDuration() == null || weighingline.getWarrantyDuration() == 0) && (weighingline.getCat7Id() == null || weighingline.getCat7Id().length() == 0 || (!EMPTY_CAT7ID_SET.isEmpty() && EMPTY_CAT7ID_SET.contains(weighingline.getCat7Id())))) {
					labelIndex = "8";
				} else if (BY_WEIGHT.equals(weight) && weighingline.getWarrantyDuration() != null && weighingline.getWarrantyDuration() > 0 && (weighingline.getCat7Id() != null && weighingline.getCat7Id().length() > 0)) {
					labelIndex = "1";
				} else if (BY_PIECE.equals(weight) && weighingline.getWarrantyDuration() != null && weighingline.getWarrantyDuration() > 0 && (weighingline.getCat7Id() != null && weighingline.getCat7Id().length() > 0)) {
					labelIndex = "2";
				} else if (BY_WEIGHT.equals(weight) && (weighingline.getWarrantyDuration() == null || weighingline.getWarrantyDuration() == 0) && (weighingline.getCat7Id() != null && weighingline.getCat7Id().length() > 0)) {
					labelIndex = "3";
				} else if (BY_PIECE.equals(weight) && (weighingline.getWarrantyDuration() == null || weighingline.getWarrantyDuration() == 0) && (weighingline.getCat7Id() != null && weighingline.getCat7Id().length() > 0)) {
					labelIndex = "4";
				} else {
					// Only reached when the warranty is negative, since every other combination is
					// matched above; such rows are logged and get label 8.
					CLog.fLogToFile(weighingline.getPluId() + "," + weight + "," + weighingline.getWarrantyDuration() + weighingline.getCat7Id());
					labelIndex = "8";
				}
				String exePluCmd = weighingline.getLineRef() + COMMA + //vPLUNo
							weighingline.getPluId() + COMMA + //vPLUCode
							"0" + COMMA + //vTraceID
							weighingline.getNetPrice().doubleValue() + EMPTY + COMMA + //vTarePrice
							"0" + COMMA + //vTareCode
							(weighingline.getCat7Id() == null || weighingline.getCat7Id().length() == 0 ? "0" : weighingline.getCat7Id()) + COMMA + //vTextID
							labelIndex + COMMA + //vLabelIndex
							(weighingline.getWarrantyDuration() == null ? "0" : weighingline.getWarrantyDuration()) + COMMA + //vUseByDays
							"0" + COMMA + //vBonusBuy
							"0" + COMMA + //vBonusGet
							(BY_PIECE.equals(weight) ? "1" : "0") + COMMA + //vPieceGoods
							"0" + COMMA + //vGroupID
							"0" + COMMA + //vSpecialPrice
							weighingline.getName() + COMMA + //vDescr
							EMPTY;
					CLog.fLogToFile("exe plu cmd:" + exePluCmd);
					writer.write(exePluCmd);
					writer.write("\r\n");
				}
			} finally {
				writer.close();
			}
			
			String resultLogPath = JAVARUNPATH + System.getProperty(SYSTEM_PROPERTY_FILE_SEPARATOR) + "resultlog.ini";
			File resultLogFile = new File(resultLogPath);
			// The old result log is removed so that the polling below can only find the one
			// produced by this transfer.
			if (resultLogFile.exists() && !resultLogFile.delete()) {
				returnMapping.put(RETURN_CODE, "FAIL");
				returnMapping.put(RETURN_MSG, "failed to delete");
				return returnMapping;
			} 

			System.out.println("----transscaleFilePath:" + transscaleFilePath);
			Map<String, String> ipToErrMsgMapping = new HashMap<String, String>();
			boolean doubleCheck;
			// The library reads TransScale.ini, which points it at the data files and devices
			// configured above.
			int result = middlewareProxy.Transfer_Ethernet(transscaleFilePath);
			CLog.fLogToFile("result:" + result);
			// Only 0 and 1 go on to read the result log; every other code ends the call with
			// RETURN_CODE "FAIL" and its matching message.
			switch (result) {
			case 0:
				doubleCheck = true;
				break;
			case 9999:
				doubleCheck = false;
				returnMapping.put(RETURN_CODE, "FAIL");
				returnMapping.put(RETURN_MSG, "file path does not exists");
				break;
			case 9998:
				doubleCheck = false;
				returnMapping.put(RETURN_CODE, "FAIL");
				returnMapping.put(RETURN_MSG, "Invalid IP address");
				break;
			case 9997:
				doubleCheck = false;
				returnMapping.put(RETURN_CODE, "FAIL");
				returnMapping.put(RETURN_MSG, "Failed to open file");
				break;
			case 9996:
				doubleCheck = false;
				returnMapping.put(RETURN_CODE, "FAIL");
				returnMapping.put(RETURN_MSG, "Failed to open file");
				break;
			case 1:
				doubleCheck = true;
				break;
			default:
				doubleCheck = false;
				returnMapping.put(RETURN_CODE, "FAIL");
				returnMapping.put(RETURN_MSG, "unkown reason");
				break;
			}

			if (!doubleCheck) {
				CLog.fLogToFile("check error");
				return returnMapping;
			}
			
			//parse resultlog ini
			String errorMsg = "";
			Map<String, String> deviceToRetMsgMapping = getDeviceToRetMsgMapping(resultLogPath);
			// A result log with no "key=value" lines yields an empty map, and then the failure is
			// reported per IP address rather than through RETURN_CODE.
			if (deviceToRetMsgMapping == null || deviceToRetMsgMapping.isEmpty()) {
				errorMsg = "Failed to transfer";
				CLog.fLogToFile("Failed to transfer");
				ipToErrMsgMapping = getIpToErrMsgMapping(ipInfoList, errorMsg);
				if (ipToErrMsgMapping != null) {
					returnMapping.putAll(ipToErrMsgMapping);
				}
				return returnMapping;
			} 

			// Each entry overwrites the same two keys, so with several entries the outcome comes
			// from whichever entry HashMap iteration visits last.
			for (String key : deviceToRetMsgMapping.keySet()) {
				String retMsg = deviceToRetMsgMapping.get(key);
				CLog.fLogToFile(key + ":" + retMsg);
				if (SUCCEED.equals(retMsg)) {
					returnMapping.put(RETURN_CODE, SUCCEED);
					returnMapping.put(RETURN_MSG, "");
					continue;
				}
				LOG.debug("----" + key + "=" + deviceToRetMsgMapping.get(key));
				returnMapping.put(RETURN_CODE, "FAIL");
				returnMapping.put(RETURN_MSG, retMsg);
			}

			CLog.fLogToFile("return OK");
			return returnMapping;
		} catch (Throwable ex) {
			CLog.fLogToFile("error update plu" + ex);
			Map<String, String> ipToErrMsgMapping = getIpToErrMsgMapping(ipInfoList, "error update plu");
			if (ipToErrMsgMapping != null) {
				returnMapping.putAll(ipToErrMsgMapping);
			}
			return returnMapping;
		}
	}
	
	/**
	 * Waits for the result log, then maps each "deviceId=message" line to its message. It checks
	 * for the file up to 20 times, 5 seconds apart, so it gives up after about 100 seconds. If the
	 * file is still missing, opening it throws FileNotFoundException to the caller.
	 */
	private static Map<String, String> getDeviceToRetMsgMapping(String fileNamePath)
			throws FileNotFoundException, IOException, InterruptedException {

		Map<String, String> deviceToErrMsgMapping = new HashMap<String, String>();
		File txtFile;
		int maxTimes = 20;
		int i = 0;
		do {
			txtFile = new File(fileNamePath);
			if (txtFile.exists()) {
				break;
			}
			Thread.sleep(5000);
		} while(++i < maxTimes);

		BufferedReader bufferedReader = new BufferedReader(new FileReader(txtFile));

		String lineString = bufferedReader.readLine();
		while (lineString != null) {
			lineString = lineString.replaceAll("\r\n", EMPTY).replaceAll("\n", EMPTY);
			// Lines without "=", such as section headers like "[CONFIG]", are skipped.
			if (lineString == null || EMPTY.equals(lineString) || !lineString.contains("=")) {
				lineString = bufferedReader.readLine();
				continue;
			}
			// The split is at the first "=", so "1=ERR=5" maps device "1" to "ERR=5"; a repeated
			// device id keeps its last message.
			int position = lineString.indexOf("=");
			int length = lineString.length();
			String deviceId = lineString.substring(0, position);
			String msg = lineString.substring(position + 1, length);
			CLog.fLogToFile(deviceId + "=" + msg);
			if (SUCCEED.equals(msg)) {
				deviceToErrMsgMapping.put(deviceId, SUCCEED);
			} else {
				deviceToErrMsgMapping.put(deviceId, msg);
			}
			lineString = bufferedReader.readLine();
		}
		bufferedReader.close();

		return deviceToErrMsgMapping;
	}

	/**
	 * Keys are IP addresses, not devices, and every IP gets the same message; duplicate addresses
	 * collapse to one entry.
	 */
	private static Map<String, String> getIpToErrMsgMapping(List<IpInfo> ipInfoList, String msg) {

		Map<String, String> ipToErrMsgMapping = new HashMap<String, String>();
		for (IpInfo ipInfo : ipInfoList) {
			ipToErrMsgMapping.put(ipInfo.getIpAddress(), msg);
		}
		return ipToErrMsgMapping;
	}

	public static void main(String[] args) {
	}

}
