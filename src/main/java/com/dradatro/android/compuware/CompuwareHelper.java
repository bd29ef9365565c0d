/*
 * Forwards monitoring calls to the CompuwareUEM library and tracks nested timed actions on a
 * stack. beforeInvocation opens an action as a child of the current top and pushes it;
 * afterInvocation pops and closes it, so calls must pair up in nesting order. requestInterception
 * and reportValue work on whichever action is on top, tagging outgoing HTTP requests or attaching
 * values to it.
 */
package com.dradatro.android.compuware;

import android.content.Context;

import com.compuware.apm.uem.mobile.android.CompuwareUEM;
import com.compuware.apm.uem.mobile.android.UemAction;
import com.dradatro.android.interfaces.CompuwareHelperInterface;

import java.security.KeyStore;
import java.util.Stack;

import org.apache.http.HttpRequest;

public class CompuwareHelper implements CompuwareHelperInterface {

    /**
     * Innermost open action is on top; shared by all methods of this instance.
     */
    private final Stack<UemAction> actionStack = new Stack<UemAction>();

    @Override
    public String requestInterception(HttpRequest request, String message) {
        String returnValue = null;
        // With no open action the request is left untouched and null is returned.
        if (!actionStack.isEmpty()) {
            UemAction action = actionStack.peek();
            returnValue = action.getRequestTag();
            request.addHeader(action.getRequestTagHeader(), returnValue);
        }

        return returnValue;
    }

    @Override
    public void startup(Context context, String eueApiKey, String crashReportUrl, boolean reportCrash, KeyStore trustedStore) {
        CompuwareUEM.startup(context, eueApiKey, crashReportUrl, reportCrash, trustedStore);
    }

    @Override
    public void enableCrashReporting(boolean enableCrashReporting) {
        CompuwareUEM.enableCrashReporting(enableCrashReporting);
    }

    @Override
    public void shutdown() {
        CompuwareUEM.shutdown();
    }

    @Override
    public void beforeInvocation(String operationName) {
        // The parent is the current top action, or null for an outermost action.
        UemAction
                action =
                UemAction
                        .enterAction(operationName, actionStack.isEmpty() ? null : actionStack.peek());
        actionStack.push(action);

    }

    @Override
    public void afterInvocation(String operationName) {
        // A call with no open action is ignored rather than failing.
        if (!actionStack.isEmpty()) {
            UemAction action = actionStack.pop();
            action.leaveAction();
        }
    }

    @Override
    public void reportError(String errorMessage, Throwable t) {
        CompuwareUEM.reportError(errorMessage, t);
    }

    @Override
    public void reportValue(String valueName, Object value) {
        // Needs an open action, since peek on an empty Stack throws EmptyStackException, and a
        // non-null value, which the final branch turns into a string with toString.
        if (value instanceof Integer) {
            actionStack.peek().reportValue(valueName, ((Integer) value).intValue());
        } else if (value instanceof Double) {
            actionStack.peek().reportValue(valueName, ((Double) value).doubleValue());
        } else if (value instanceof String) {
            actionStack.peek().reportValue(valueName, (String) value);
        } else {
            actionStack.peek().reportValue(valueName, value.toString());
        }
    }
}
