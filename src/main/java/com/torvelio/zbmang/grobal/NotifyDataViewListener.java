/*
 * Callback interface that passes a Bundle to implementers so they can set their view.
 */
package com.torvelio.zbmang.grobal;

import android.os.Bundle;

public interface NotifyDataViewListener {

    void setView(Bundle bundle);
}
