/*
 * Serializable callback that receives the int index of a clicked item.
 */
package com.dorralin.grapecollege.common.dialog;

import java.io.Serializable;

public interface ItemClickListener extends Serializable {
    void onItemClick(int which);
}
