/*
 * Fills two EtagInfo lines and sends them in one shelf-label call. It then builds one device, two
 * categories and three PLUs for one scale call, and prints each result map. The two calls share
 * nothing: the first needs the base url in args[0], and the second needs only the three lists
 * built before it. EpbetagethTest and EpbmtscaleautoethTest use nearly the same values, and their
 * assertions show what each value becomes.
 */
import com.bririren.epbdeviceeth.Epbetageth;
import com.bririren.epbdeviceeth.Epbmtscaleautoeth;
import com.bririren.epbdeviceeth.bean.EtagInfo;
import com.bririren.epbdeviceeth.bean.IpInfo;
import com.bririren.epbdeviceeth.bean.Stkcat7Info;
import com.bririren.epbdeviceeth.bean.WeighingInfo;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The library's example: pushes two items to the shelf-label server whose base url is the
 * argument, then sends three PLUs to one weighing scale, and prints both results.
 */
public class Example {

	public static void main(String[] args) throws Exception {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

		List<EtagInfo> lines = new ArrayList<EtagInfo>();
		EtagInfo promotion = new EtagInfo();
		promotion.setStkId("1001");
		promotion.setPluId("4901001");
		// Under the four-argument call, the tests expect a "B" line to send oriPrice as price1,
		// netPrice as price2 and both promotion dates, and an "N" line to send netPrice as price1
		// with no price2.
		promotion.setEtagFlg("B");
		promotion.setBrandId("FJ");
		// The tests expect brandName and ref11 to be joined as they are, so "Fuji " and "Apple"
		// give "Fuji Apple"; the trailing space is the only separator.
		promotion.setBrandName("Fuji ");
		promotion.setRef11("Apple");
		promotion.setUomId("PCS");
		promotion.setOriPrice(new BigDecimal("12.5"));
		promotion.setNetPrice(new BigDecimal("9.9"));
		promotion.setPromoStartDate(format.parse("2026-12-01"));
		promotion.setPromoEndDate(format.parse("2026-12-31"));
		lines.add(promotion);
		EtagInfo plain = new EtagInfo();
		plain.setStkId("1002");
		plain.setPluId("4901002");
		plain.setEtagFlg("N");
		plain.setRef11("Pear");
		plain.setUomId("PCS");
		plain.setNetPrice(new BigDecimal("6.5"));
		lines.add(plain);

		Map<String, String> etagResult = Epbetageth.integration(args[0], "SHOP1", "BATCH1", lines);
		System.out.println("e-tag: " + etagResult);

		List<IpInfo> ipInfoList = new ArrayList<IpInfo>();
		IpInfo ipInfo = new IpInfo();
		ipInfo.setDeviceId("SCALE1");
		ipInfo.setDeviceName("Scale 1");
		ipInfo.setIpAddress("127.0.0.1");
		ipInfo.setPort("3001");
		ipInfoList.add(ipInfo);

		List<Stkcat7Info> stkcat7InfoList = new ArrayList<Stkcat7Info>();
		stkcat7InfoList.add(category("C1", "Keep cold", "Flour, salt"));
		stkcat7InfoList.add(category("C2", "NULL", ""));

		List<WeighingInfo> weighingInfoList = new ArrayList<WeighingInfo>();
		// The scale test expects these m1.txt codes: 1 for 'Y' with "kg", 7 for 'Y' with "pc" and
		// 8 for 'A'. A warranty of null or 0 is written as 0, and a null cat7Id is also written as
		// 0.
		weighingInfoList.add(plu("1", "Bread", 'Y', "kg", 3, "C1"));
		weighingInfoList.add(plu("2", "Bun", 'A', "pc", null, "C2"));
		weighingInfoList.add(plu("3", "Cake", 'Y', "pc", 0, null));

		Map<String, String> scaleResult = Epbmtscaleautoeth.execMtscaleeth(ipInfoList, stkcat7InfoList, weighingInfoList);
		System.out.println("scale: " + scaleResult);
	}

	private static Stkcat7Info category(String cat7Id, String name, String remark) {
		Stkcat7Info stkcat7 = new Stkcat7Info();
		stkcat7.setCat7Id(cat7Id);
		stkcat7.setName(name);
		stkcat7.setRemark(remark);
		return stkcat7;
	}

	private static WeighingInfo plu(String lineRef, String name, char weighingFlg, String uomId, Integer warrantyDuration, String cat7Id) {
		WeighingInfo weighingInfo = new WeighingInfo();
		weighingInfo.setLineRef(lineRef);
		weighingInfo.setPluId("2" + lineRef);
		weighingInfo.setName(name);
		weighingInfo.setNetPrice(new BigDecimal("12.5"));
		weighingInfo.setWeighingFlg(weighingFlg);
		weighingInfo.setUomId(uomId);
		weighingInfo.setWarrantyDuration(warrantyDuration);
		weighingInfo.setCat7Id(cat7Id);
		return weighingInfo;
	}
}
