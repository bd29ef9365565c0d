package com.dradatro.android.common.util.tracking;

import com.google.gson.annotations.SerializedName;

public class AdxCustomData
{
    /**
     * App user id
     */
    @SerializedName("uidt")
    public String userId;

    /**
     * App version
     */
    @SerializedName("appv")
    public String appVersion;

    /**
     * Device model
     */
    @SerializedName("dna")
    public String deviceModel;

    /**
     * Is current user premium
     */
    @SerializedName("chp")
    public boolean isPremium;

    /**
     * Connection type (1 mob, 2 wifi, 9 emu)
     */
    @SerializedName("dcid")
    public int connectionType;

    /**
     * Data format version
     */
    @SerializedName("dfv")
    public int dataFormatVersion;

    /**
     * GMT offset
     */
    @SerializedName("tzo")
    public String timeZoneOffset;

    /**
     * Pro status
     */
    @SerializedName("php")
    public Boolean proStatus;
}
