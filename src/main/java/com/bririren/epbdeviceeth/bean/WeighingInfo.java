/*
 * One PLU for the scale. The test expects each m1.txt row to hold lineRef, pluId, netPrice,
 * cat7Id, a code from weighingFlg and uomId, warrantyDuration and name, with fixed zeros between
 * them and a trailing comma.
 */
package com.bririren.epbdeviceeth.bean;

import java.math.BigDecimal;

public class WeighingInfo {

    private String pluId;
    private String lineRef;
    /**
     * Written unquoted in a comma-separated row, so a comma in it adds a field and the call fails
     * with "15 fields, expected 14".
     */
    private String name;
    private String uomId;
    private String cat7Id;
    private BigDecimal netPrice;
    private Character weighingFlg;
    /**
     * Boxed like weighingFlg so that null is allowed; null and 0 both come out as 0.
     */
    private Integer warrantyDuration;

    public String getPluId() {
        return pluId;
    }

    public void setPluId(String pluId) {
        this.pluId = pluId;
    }

    public String getLineRef() {
        return lineRef;
    }

    public void setLineRef(String lineRef) {
        this.lineRef = lineRef;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUomId() {
        return uomId;
    }

    public void setUomId(String uomId) {
        this.uomId = uomId;
    }

    public String getCat7Id() {
        return cat7Id;
    }

    public void setCat7Id(String cat7Id) {
        this.cat7Id = cat7Id;
    }

    public BigDecimal getNetPrice() {
        return netPrice;
    }

    public void setNetPrice(BigDecimal netPrice) {
        this.netPrice = netPrice;
    }

    public Character getWeighingFlg() {
        return weighingFlg;
    }

    public void setWeighingFlg(Character weighingFlg) {
        this.weighingFlg = weighingFlg;
    }

    public Integer getWarrantyDuration() {
        return warrantyDuration;
    }

    public void setWarrantyDuration(Integer warrantyDuration) {
        this.warrantyDuration = warrantyDuration;
    }
}
