/*
 * Holds six text settings and five numeric settings as public fields, each also readable and
 * writable through a getter and setter pair that touches only that field and checks nothing.
 */
package com.CalviTro.earth.nebula.wallpaper;

public class AdConfig {

    /**
     * The fields are public, so any code can change them directly without going through the
     * setters.
     */
    public String peso;
    public long wilson;
    public long mcgregor;
    public long symposium;
    public   String diabetes;
    public long hewitt;
    public String  noticeable;
    public long referenced;
    public String sweater;
    public String roadway;
    public String convey;

    /**
     * Leaves every field at its Java default, which is null for the String fields and 0 for the
     * long fields, until a setter or a direct assignment fills it.
     */
    public AdConfig() {
    }


    public String getDiabetes() {
        return diabetes;
    }

    public void setDiabetes(String diabetes) {
        this.diabetes = diabetes;
    }

    public String getNoticeable() {
        return noticeable;
    }

    public void setNoticeable(String noticeable) {
        this.noticeable = noticeable;
    }

    public long getMcgregor() {
        return mcgregor;
    }

    public void setMcgregor(long mcgregor) {
        this.mcgregor = mcgregor;
    }

    public long getWilson() {
        return wilson;
    }

    public void setWilson(long wilson) {
        this.wilson = wilson;
    }

    public long getHewitt() {
        return hewitt;
    }

    public void setHewitt(long hewitt) {
        this.hewitt = hewitt;
    }

    public long getSymposium() {
        return symposium;
    }

    public void setSymposium(long symposium) {
        this.symposium = symposium;
    }

    public long getReferenced() {
        return referenced;
    }

    public void setReferenced(long referenced) {
        this.referenced = referenced;
    }

    public String getPeso() {
        return peso;
    }

    public void setPeso(String peso) {
        this.peso = peso;
    }

    public String getSweater() {
        return sweater;
    }

    public void setSweater(String sweater) {
        this.sweater = sweater;
    }

    public String getRoadway() {
        return roadway;
    }

    public void setRoadway(String roadway) {
        this.roadway = roadway;
    }

    public String getConvey() {
        return convey;
    }

    public void setConvey(String convey) {
        this.convey = convey;
    }
}
