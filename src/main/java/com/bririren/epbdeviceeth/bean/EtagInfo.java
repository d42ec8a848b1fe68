/*
 * One item for the shelf-label call, read field by field by Epbetageth. Which fields are sent, and
 * under what keys, depends on the layout and on etagFlg, as EpbetagethTest shows.
 */
package com.bririren.epbdeviceeth.bean;

import java.math.BigDecimal;
import java.util.Date;

public class EtagInfo {

    private String stkId;
    /**
     * Sent as the item's ean; a null pluId makes the call fail with "item 1: no ean" when it is
     * the first item.
     */
    private String pluId;
    /**
     * "B" marks a promotion line and "N" a plain one; in layout B the tests expect promoFlag "2"
     * and "0" for them.
     */
    private String etagFlg;
    /**
     * Sent as itemName only in layout B; layout A builds the name from brandName and ref11
     * instead.
     */
    private String name;
    private String model;
    /**
     * Sent as brand in layout B; in layout A a brandId of "0" leaves brandName out of itemName, so
     * "apple S2" is sent alone.
     */
    private String brandId;
    private String brandName;
    private String uomId;
    /**
     * In layout B this is sent as unit when set, and uomId is sent when it is not, as the "Box"
     * and "PCS" cases show.
     */
    private String uomName;
    private String ref6;
    private String ref11;
    private String countryOfOrigin;
    private String weighingFlg;
    private String rsrvTxt1;
    /**
     * Sent under the same key in layout B.
     */
    private String rsrvTxt2;
    private String qrCode;
    /**
     * For a "B" line, oriPrice is price1 and netPrice is price2; for an "N" line, netPrice is
     * price1 and no price2 is sent.
     */
    private BigDecimal oriPrice;
    private BigDecimal netPrice;
    /**
     * Sent as promoDateFrom and promoDateTo in yyyy-MM-dd form; EtagServer rejects an item with
     * price2 whose dates are missing, unparsable or reversed.
     */
    private Date promoStartDate;
    private Date promoEndDate;

    public String getStkId() {
        return stkId;
    }

    public void setStkId(String stkId) {
        this.stkId = stkId;
    }

    public String getPluId() {
        return pluId;
    }

    public void setPluId(String pluId) {
        this.pluId = pluId;
    }

    public String getEtagFlg() {
        return etagFlg;
    }

    public void setEtagFlg(String etagFlg) {
        this.etagFlg = etagFlg;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getUomId() {
        return uomId;
    }

    public void setUomId(String uomId) {
        this.uomId = uomId;
    }

    public String getUomName() {
        return uomName;
    }

    public void setUomName(String uomName) {
        this.uomName = uomName;
    }

    public String getRef6() {
        return ref6;
    }

    public void setRef6(String ref6) {
        this.ref6 = ref6;
    }

    public String getRef11() {
        return ref11;
    }

    public void setRef11(String ref11) {
        this.ref11 = ref11;
    }

    public String getCountryOfOrigin() {
        return countryOfOrigin;
    }

    public void setCountryOfOrigin(String countryOfOrigin) {
        this.countryOfOrigin = countryOfOrigin;
    }

    public String getWeighingFlg() {
        return weighingFlg;
    }

    public void setWeighingFlg(String weighingFlg) {
        this.weighingFlg = weighingFlg;
    }

    public String getRsrvTxt1() {
        return rsrvTxt1;
    }

    public void setRsrvTxt1(String rsrvTxt1) {
        this.rsrvTxt1 = rsrvTxt1;
    }

    public String getRsrvTxt2() {
        return rsrvTxt2;
    }

    public void setRsrvTxt2(String rsrvTxt2) {
        this.rsrvTxt2 = rsrvTxt2;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public BigDecimal getOriPrice() {
        return oriPrice;
    }

    public void setOriPrice(BigDecimal oriPrice) {
        this.oriPrice = oriPrice;
    }

    public BigDecimal getNetPrice() {
        return netPrice;
    }

    public void setNetPrice(BigDecimal netPrice) {
        this.netPrice = netPrice;
    }

    public Date getPromoStartDate() {
        return promoStartDate;
    }

    public void setPromoStartDate(Date promoStartDate) {
        this.promoStartDate = promoStartDate;
    }

    public Date getPromoEndDate() {
        return promoEndDate;
    }

    public void setPromoEndDate(Date promoEndDate) {
        this.promoEndDate = promoEndDate;
    }
}
