/*
 * Sends batches through Epbetageth.integration to an EtagServer on a free local port. It then
 * checks, in the batch the server last accepted, how each EtagInfo field became a JSON item under
 * layouts A and B. It also checks that a rejected batch and a refused connection both give NOOK
 * with the reason in RETURN_MSG. All tests share one server, started once before them and stopped
 * after.
 */
package com.bririren.epbdeviceeth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bririren.epbdeviceeth.bean.EtagInfo;

import etag.EtagServer;

import java.math.BigDecimal;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class EpbetagethTest {
    private static EtagServer server;
    /**
     * Base url without a path; the call adds /shopweb/integration itself, which is where
     * EtagServer listens.
     */
    private static String url;

    @BeforeClass
    public static void startServer() throws Exception {
        server = EtagServer.start(0);
        url = "http://127.0.0.1:" + server.getPort();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Builds a "B" line with both prices and both promotion dates; pluId is "490" plus stkId, so
     * "S1" gives "490S1".
     */
    private static EtagInfo line(String stkId, String etagFlg) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        EtagInfo line = new EtagInfo();
        line.setStkId(stkId);
        line.setPluId("490" + stkId);
        line.setEtagFlg(etagFlg);
        line.setName("Apple " + stkId);
        line.setBrandId("BR");
        line.setBrandName("Fuji ");
        line.setRef11("apple " + stkId);
        line.setUomId("PCS");
        line.setOriPrice(new BigDecimal("12.5"));
        line.setNetPrice(new BigDecimal("9.9"));
        line.setPromoStartDate(format.parse("2026-12-01"));
        line.setPromoEndDate(format.parse("2026-12-31"));
        return line;
    }

    /**
     * Reads lastBatch, which changes only when a batch passes EtagServer's check, so it reflects
     * the current call only after an OK result.
     */
    private static JSONObject sent(int index) {
        return server.lastBatch.getJSONArray("items").getJSONObject(index);
    }

    @Test
    public void layoutANamesItemsByBrandAndRef11() throws Exception {
        EtagInfo plain = line("S2", "N");
        // With brandId "0", the expected itemName is ref11 alone ("apple S2"), against "Fuji apple
        // S1" for the line with brand "BR".
        plain.setBrandId("0");
        Map<String, String> result = Epbetageth.integration(url, "SHOP1", "BATCH1", Arrays.asList(line("S1", "B"), plain));
        assertEquals(Epbetageth.OK, result.get(Epbetageth.RETURN_ID));
        assertEquals(2, server.lastBatch.getInt("batchSize"));
        assertEquals("Fuji apple S1", sent(0).getString("itemName"));
        // For the "B" line, price1 is oriPrice 12.5 and price2 is netPrice 9.9; for the "N" line,
        // netPrice 9.9 moves to price1 and price2 is absent.
        assertEquals(12.5, sent(0).getDouble("price1"), 0);
        assertEquals(9.9, sent(0).getDouble("price2"), 0);
        assertEquals("2026-12-01", sent(0).getString("promoDateFrom"));
        assertEquals("2026-12-31", sent(0).getString("promoDateTo"));
        assertEquals("apple S2", sent(1).getString("itemName"));
        assertEquals(9.9, sent(1).getDouble("price1"), 0);
        assertFalse(sent(1).has("price2"));
    }

    @Test
    public void layoutBSendsPromoFlagAndUnit() throws Exception {
        EtagInfo promotion = line("S1", "B");
        promotion.setRsrvTxt2("2 for 1");
        promotion.setUomName("Box");
        // The extra second argument selects layout B, and the shop and batch ids move one place
        // right.
        Map<String, String> result = Epbetageth.integration(url, "B", "SHOP1", "BATCH2", Arrays.asList(promotion, line("S2", "N")));
        assertEquals(Epbetageth.OK, result.get(Epbetageth.RETURN_ID));
        assertEquals("Apple S1", sent(0).getString("itemName"));
        assertEquals("BR", sent(0).getString("brand"));
        assertEquals("2", sent(0).getString("promoFlag"));
        assertEquals("2 for 1", sent(0).getString("rsrvTxt2"));
        assertEquals("Box", sent(0).getString("unit"));
        assertEquals("0", sent(1).getString("promoFlag"));
        assertEquals("PCS", sent(1).getString("unit"));
    }

    @Test
    public void failuresGiveNotOkWithTheReason() throws Exception {
        EtagInfo noPlu = line("S3", "N");
        noPlu.setPluId(null);
        Map<String, String> result = Epbetageth.integration(url, "SHOP1", "BATCH3", Collections.singletonList(noPlu));
        // The fault text from EtagServer's check reaches RETURN_MSG unchanged.
        assertEquals(Epbetageth.NOOK, result.get(Epbetageth.RETURN_ID));
        assertEquals("item 1: no ean", result.get(Epbetageth.RETURN_MSG));

        // Binding port 0 and then closing the socket gives a port where nothing listens, so the
        // call's connection is refused.
        ServerSocket socket = new ServerSocket(0);
        int closedPort = socket.getLocalPort();
        socket.close();
        result = Epbetageth.integration("http://127.0.0.1:" + closedPort, "SHOP1", "BATCH4", Collections.singletonList(line("S4", "N")));
        assertEquals(Epbetageth.NOOK, result.get(Epbetageth.RETURN_ID));
        assertTrue(result.get(Epbetageth.RETURN_MSG), result.get(Epbetageth.RETURN_MSG).contains("refused"));
    }
}
