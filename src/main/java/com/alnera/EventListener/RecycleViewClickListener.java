/*
 * Callback for a tapped list item, with its data and adapter position.
 */
package com.alnera.EventListener;

import com.app.utils.ItemHolder;

public interface RecycleViewClickListener {
    void onClick(ItemHolder item, int position);
}
