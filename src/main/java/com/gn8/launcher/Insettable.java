/*
 * Contract for objects told about insets through one Rect.
 */
package com.gn8.launcher;

import android.graphics.Rect;

public interface Insettable {
    void setInsets(Rect insets);
}
