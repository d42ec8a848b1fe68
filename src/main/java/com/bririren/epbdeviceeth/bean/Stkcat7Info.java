/*
 * A category that becomes one ET_text.txt line keyed by cat7Id, the key that WeighingInfo.cat7Id
 * refers to.
 */
package com.bririren.epbdeviceeth.bean;

public class Stkcat7Info {

    private String cat7Id;
    private String name;
    private String remark;
    private String traceMsg;

    public String getCat7Id() {
        return cat7Id;
    }

    public void setCat7Id(String cat7Id) {
        this.cat7Id = cat7Id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Written after the first label, and name after the second; a name of "NULL" with an empty
     * remark gives no text.
     */
    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getTraceMsg() {
        return traceMsg;
    }

    public void setTraceMsg(String traceMsg) {
        this.traceMsg = traceMsg;
    }
}
