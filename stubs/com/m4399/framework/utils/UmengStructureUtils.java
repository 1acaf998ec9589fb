// Stands in for the host's framework (com.m4399.framework.utils.UmengStructureUtils): an event tree
// sent as one event named by its root, with each level's event under its parent's event.
package com.m4399.framework.utils;

import java.util.HashMap;
import java.util.Map;

public class UmengStructureUtils {

    public interface StatStructure {
        StatStructure getParentStructure();

        String getEvent();
    }

    /**
     * LIST_DOWNLOAD (parent GAME_LIST, GAME_RECOMMEND, GAME) sends event "game" with
     * {"game": "game_recommend", "game_recommend": "game_list", "game_list": "list_download"}.
     */
    public static void commitStat(StatStructure structure) {
        if (structure == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        StatStructure node = structure;
        while (node.getParentStructure() != null) {
            params.put(node.getParentStructure().getEvent(), node.getEvent());
            node = node.getParentStructure();
        }
        UMengEventUtils.onEvent(node.getEvent(), params);
    }
}
