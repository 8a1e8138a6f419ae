/*
 * Pairs an id with a string of path information; both fields stay null under the no-arg
 * constructor until the setters fill them, and neither is checked.
 */
package com.elvador.data.greendao.model;

public class SvgBeanRecord {
    private String uuid;
    private String svgPathInfo;

    public SvgBeanRecord(String uuid, String svgPathInfo) {
        this.uuid = uuid;
        this.svgPathInfo = svgPathInfo;
    }

    public SvgBeanRecord() {
    }

    public String getSvgPathInfo() {
        return this.svgPathInfo;
    }

    public String getUuid() {
        return this.uuid;
    }

    public void setSvgPathInfo(String svgPathInfo) {
        this.svgPathInfo = svgPathInfo;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
