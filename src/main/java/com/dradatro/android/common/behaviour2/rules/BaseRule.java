/*
 * Abstract rule type with an id and applicability check, plus an empty long-list factory.
 */
package com.dradatro.android.common.behaviour2.rules;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRule {
    public abstract Long getId();
    public abstract boolean isApplicable();

    public static List<Long> newLongList() {
        return new ArrayList();
    }
}
