/** Stand-in for MultiItem's UniqueItemManager (com.freelib.multiitem, JitPack only, not served): a list item drawn by its own manager. */
package com.freelib.multiitem.item;

import com.freelib.multiitem.adapter.holder.BaseViewHolderManager;

public class UniqueItemManager {

    private final BaseViewHolderManager<?> manager;

    public UniqueItemManager(BaseViewHolderManager<?> manager) {
        this.manager = manager;
    }

    public BaseViewHolderManager<?> getManager() {
        return manager;
    }
}
