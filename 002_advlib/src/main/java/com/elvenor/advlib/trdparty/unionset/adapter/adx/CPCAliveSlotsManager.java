package com.elvenor.advlib.trdparty.unionset.adapter.adx;

import android.text.TextUtils;

import com.elvenor.advlib.__remote__.framework.UniBundle;
import com.elvenor.advlib.__remote__.framework.config.ABConfigManager;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * The CPC alive slots (pop job and pop-in ads). The AB config "ad_cpc_alive_slots" maps each ad
 * slot id to its alive slot id.
 */
public class CPCAliveSlotsManager {
    private static JSONObject getSlotMap() {
        return ABConfigManager.getInstance().getConfigWithName("ad_cpc_alive_slots");
    }

    /**
     * The alive slot of slotId, or null when it has none.
     */
    public static String getAliveSlot(String slotId) {
        JSONObject slotMap = getSlotMap();
        return slotMap == null ? null : slotMap.optString(slotId, null);
    }

    public static boolean isAliveSlot(String id) {
        JSONObject slotMap = getSlotMap();
        if (slotMap == null || TextUtils.isEmpty(id)) {
            return false;
        }
        for (Iterator<String> keys = slotMap.keys(); keys.hasNext(); ) {
            if (id.equals(slotMap.optString(keys.next()))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Marks the alive slot's task done for adSlotID; getCurrentSlotAdObject resets it on a new day.
     */
    public static void setAliveSlotTaskComplete(String adSlotID, String aliveSlotId) {
        UniBundle.putInt("sp_special_task_complete" + adSlotID + aliveSlotId, 1);
    }
}
