package com.bririren.epbdeviceeth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bririren.epbdeviceeth.bean.IpInfo;
import com.bririren.epbdeviceeth.bean.Stkcat7Info;
import com.bririren.epbdeviceeth.bean.WeighingInfo;

import java.io.File;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

public class EpbmtscaleautoethTest {
    /**
     * The files are decoded as GBK here, so the Chinese name matches only if it was written in
     * that charset.
     */
    private static final Charset GBK = Charset.forName("GBK");
    private static final File INPUT = new File("Temp/Data/EthInput");

    /** Where the code runs, JAVARUNPATH is the Java runtime's own folder; here it is made. */
    @BeforeClass
    public static void createJavaRunPath() {
        new File("D:\\EPBrowser\\Tools\\jre6\\bin").mkdirs();
    }

    private static List<IpInfo> device(String ipAddress) {
        IpInfo ipInfo = new IpInfo();
        ipInfo.setDeviceId("SCALE1");
        ipInfo.setDeviceName("Scale 1");
        ipInfo.setIpAddress(ipAddress);
        ipInfo.setPort("3001");
        return Collections.singletonList(ipInfo);
    }

    private static Stkcat7Info category(String cat7Id, String name, String remark) {
        Stkcat7Info category = new Stkcat7Info();
        category.setCat7Id(cat7Id);
        category.setName(name);
        category.setRemark(remark);
        return category;
    }

    private static WeighingInfo plu(String lineRef, String name, char flag, String uomId, Integer warranty, String cat7Id) {
        WeighingInfo plu = new WeighingInfo();
        plu.setLineRef(lineRef);
        plu.setPluId("2" + lineRef);
        plu.setName(name);
        plu.setNetPrice(new BigDecimal("12.5"));
        plu.setWeighingFlg(flag);
        plu.setUomId(uomId);
        plu.setWarrantyDuration(warranty);
        plu.setCat7Id(cat7Id);
        return plu;
    }

    /**
     * Reads the whole file as lines, so the header line is element zero.
     */
    private static List<String> written(String fileName) throws Exception {
        return Files.readAllLines(new File(INPUT, fileName).toPath(), GBK);
    }

    @Test
    public void sendsPluAndCategoryFilesToTheScale() throws Exception {
        Map<String, String> result = Epbmtscaleautoeth.execMtscaleeth(device("127.0.0.1"),
                Arrays.asList(category("C1", "Keep cold", "Flour"), category("C2", "NULL", "")),
                Arrays.asList(plu("1", "面包", 'Y', "kg", 3, "C1"), plu("2", "Bun", 'A', "pc", null, "C2"),
                        plu("3", "Cake", 'Y', "pc", 0, null)));
        assertEquals(Epbmtscaleautoeth.SUCCEED, result.get(Epbmtscaleautoeth.RETURN_CODE));
        // The first row is the header, and each PLU row then has 14 fields and a trailing comma.
        // Row 1 shows 'Y' with "kg" as code 1 and warranty 3. Row 2 shows 'A' as code 8 and a null
        // warranty as 0. Row 3 shows 'Y' with "pc" as code 7 and a null cat7Id as 0.
        assertEquals(Arrays.asList("[MT_STAND_FIRE,PLU,Write,0,0,0,0]",
                "1,21,0,12.5,0,C1,1,3,0,0,0,0,0,面包,",
                "2,22,0,12.5,0,C2,8,0,0,0,1,0,0,Bun,",
                "3,23,0,12.5,0,0,7,0,0,0,0,0,0,Cake,"), written("m1.txt"));
        // The remark follows the first label and the name follows the second, joined by <br>;
        // "NULL" with an empty remark leaves only the font tag.
        assertEquals(Arrays.asList("[MT_STAND_FIRE,Extra Text,Write,0,0,0,0]",
                "C1,<p font=21>配料:Flour<br>储存条件及食用方法:Keep cold",
                "C2,<p font=21>"), written("ET_text.txt"));
    }

    @Test
    public void refusesAWrongDeviceListOrIpAddress() {
        List<WeighingInfo> plus = Collections.singletonList(plu("1", "Bun", 'A', "pc", null, null));
        // A null category list is passed in both calls, and the device error still comes back.
        Map<String, String> result = Epbmtscaleautoeth.execMtscaleeth(Collections.<IpInfo>emptyList(), null, plus);
        assertEquals("FAIL", result.get(Epbmtscaleautoeth.RETURN_CODE));
        assertEquals("one ip address limit", result.get(Epbmtscaleautoeth.RETURN_MSG));

        result = Epbmtscaleautoeth.execMtscaleeth(device("300.1.1.1"), null, plus);
        assertEquals("FAIL", result.get(Epbmtscaleautoeth.RETURN_CODE));
        assertEquals("Invalid IP address", result.get(Epbmtscaleautoeth.RETURN_MSG));
    }

    @Test
    public void reportsWhatTheScaleFoundWrong() {
        Map<String, String> result = Epbmtscaleautoeth.execMtscaleeth(device("127.0.0.1"), null,
                Collections.singletonList(plu("1", "Bread, white", 'A', "pc", null, null)));
        assertEquals("FAIL", result.get(Epbmtscaleautoeth.RETURN_CODE));
        String message = result.get(Epbmtscaleautoeth.RETURN_MSG);
        assertTrue(message, message.endsWith("m1.txt line 2: 15 fields, expected 14 and a trailing comma"));
    }
}
