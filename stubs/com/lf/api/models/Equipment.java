// Stand-in for the equipment model of the Life Fitness USB API, a vendor SDK no registry serves.
package com.lf.api.models;

public class Equipment {
    public String buildVersion;
    public int deviceType;
    public int manufacturerId;
    public String softwareVersion;
    public String osVersion;
    public String mibVersion;
    public String motorControllerVersion;
}
