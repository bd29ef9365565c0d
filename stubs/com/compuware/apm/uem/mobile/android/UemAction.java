// Stand-in for the Compuware APM (UEM) user action, a vendor SDK no registry serves.
// Actions are not reported anywhere; with no monitoring server there is no request tag to give.
package com.compuware.apm.uem.mobile.android;

public class UemAction {
    private final String name;
    private final UemAction parent;

    private UemAction(String name, UemAction parent) {
        this.name = name;
        this.parent = parent;
    }

    public static UemAction enterAction(String name, UemAction parent) {
        return new UemAction(name, parent);
    }

    public void leaveAction() {
    }

    public String getRequestTagHeader() {
        return "X-dynaTrace";
    }

    public String getRequestTag() {
        return "";
    }

    public void reportValue(String valueName, int value) {
    }

    public void reportValue(String valueName, double value) {
    }

    public void reportValue(String valueName, String value) {
    }
}
