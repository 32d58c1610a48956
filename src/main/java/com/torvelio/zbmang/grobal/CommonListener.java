/*
 * Callback interface that hands implementers a view and an integer position.
 */
package com.torvelio.zbmang.grobal;

import android.view.View;

public interface CommonListener {

    void commonListener(View view, int position);
}
