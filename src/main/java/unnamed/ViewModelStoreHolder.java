/*
 * Anything that can hand out a ViewModelStore.
 */
package unnamed;

import androidx.lifecycle.ViewModelStore;

public interface ViewModelStoreHolder {

    ViewModelStore getViewModelStore();
}
