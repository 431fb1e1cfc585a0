/*
 * Stand-in for androidx.viewbinding.ViewBinding (the view-binding runtime that Android's build
 * plugin adds, not served by a registry): the one member the binding classes implement.
 */
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

public interface ViewBinding {
  @NonNull
  View getRoot();
}
