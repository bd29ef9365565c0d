/*
 * Keeps the names of the abilities the current user has, in a lazily created singleton backed by a
 * '#'-joined string in AbilitySettings. The constructor loads the stored string once.
 * updateAbilities merges the map from a MeResponse into the in-memory list and writes the list
 * back, and clearAbilities empties both. hasAbility reads only the in-memory list.
 */
package com.dradatro.android.common.util;

import android.text.TextUtils;

import at.dradatro.server.comm.resources.data.user.MeResponse;

import com.dradatro.android.common.viewmodel.AbilitySettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AbilityUtil {

    private static AbilityUtil instance = null;

    private List<String> abilities;

    private AbilityUtil() {
        // A null or empty stored string gives an empty list; otherwise "a#b" gives [a, b].
        String tempAbilities = AbilitySettings.getInstance().availableAbilities.get();

        if (!TextUtils.isEmpty(tempAbilities)) {
            this.abilities = new ArrayList<String>(Arrays.asList(tempAbilities.split("#")));
        } else {
            this.abilities = new ArrayList<String>();
        }
    }

    public static AbilityUtil getInstance() {
        if (instance == null) {
            instance = new AbilityUtil();
        }

        return instance;
    }

    /**
     * should be called when me response is there
     *
     * @param meResponse with fetched user abilities
     */
    public final void updateAbilities(final MeResponse meResponse) {
        HashMap<String, Boolean> list = meResponse.getAbilities();

        if (list != null) {
            // With an empty list, only entries mapped to TRUE are added. Otherwise FALSE entries
            // remove names that are held and TRUE entries add missing ones, so names absent from
            // the map stay: held [a, b] with map {b=false, c=true} becomes [a, c].
            if (abilities.isEmpty()) {
                for (Map.Entry<String, Boolean> ability : list.entrySet()) {
                    if (ability.getValue() == Boolean.TRUE) {
                        abilities.add(ability.getKey());
                    }
                }
                AbilityUtil.saveAbilities(this.abilities);
            } else {
                for (Map.Entry<String, Boolean> ability : list.entrySet()) {
                    if (hasAbility(ability.getKey())) {
                        if (ability.getValue() == Boolean.FALSE) {
                            abilities.remove(ability.getKey());
                        }
                    } else {
                        if (ability.getValue() == Boolean.TRUE) {
                            abilities.add(ability.getKey());
                        }
                    }
                }
                saveAbilities(this.abilities);
            }
        }
    }

    public final boolean hasAbility(String ability) {
        return abilities.contains(ability);
    }

    private static void saveAbilities(final List<String> abilities) {
        // The constructor splits on '#', so a name containing '#' would come back as separate
        // names after a reload.
        String temp = TextUtils.join("#", abilities.toArray(new String[0]));
        AbilitySettings.getInstance().availableAbilities.set(temp);
    }

    public final void clearAbilities() {
        abilities.clear();
        saveAbilities(abilities);
    }
}
